/*
 * Builds and shows a popup list of text rows, each with an optional icon, a check box and a "new"
 * badge, between an optional header view and footer view. The rows come from dataList, which the
 * constructors fill, and the adapter reads that list directly along with selectIndex,
 * isSingleChoice, stateMap, hasNewStateMap and textColor. Because showPopWindow rebuilds the whole
 * layout each time, the setters for background, check box, header and footer should be called
 * before it. A row click flips that row's selection through setSelectIndexOf and reports the new
 * state, with the actionId, to ListPopWindowListener. The popup then closes.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListPopWindow {
    Context mContext = null;
    /**
     * Owned list of rows. The adapter's getCount and getView index it directly, so its positions
     * are the ListView positions.
     */
    ArrayList<DataClass> dataList = new ArrayList<DataClass>();
    boolean isSingleChoice = true;
    /**
     * In single-choice mode getView checks only the row whose position equals this value, whatever
     * its isSelect flag says. setSelectIndexOf stores it even when it is out of range, and then no
     * row is checked.
     */
    int selectIndex = 0;
    ListPopWindowListener mListPopWindowListener = null;
    boolean needCheckBox = true;
    /**
     * Zero means no background color is applied. backgroundRes, when non-zero, takes precedence
     * over it.
     */
    int bgColor = 0;
    int backgroundRes = 0;
    /**
     * -1 marks "no custom color", so a color whose int value is -1 (opaque white) is treated as
     * unset.
     */
    int textColor = -1;
    /**
     * Keyed by row position. When non-null, only positions mapped to true get white text and react
     * to clicks, and absent keys count as disabled. When null, every row is clickable.
     */
    HashMap<Integer,Boolean>  stateMap = null;
    HashMap<Integer,Boolean>  hasNewStateMap = null;
    PopupWindow mPopupWindow = null;
    private ListView listView = null;
    private PopListAdapter adapter = null;

    View headerView;
    View footView;
    BitmapDrawable bitmapDrawable;

    public static final int ACTION_ID_RECYLY_MODE = 1; // 回收模式的ACTIONID
    public static final int ACTION_ID_DECODE_MODE = 2; // 解码模式的ACTIONID
    public static final int ACTION_ID_AUDIOTRACK = 3;  // 声轨的 ACTIONID
    public static final int ACTION_ID_SUBTITLE = 4;
    public static final int ACTION_ID_MORE_MENU = 5;
    public static final int ACTION_ID_LOCAL_LIST_MORE_MENU = 6;
    public static final int ACTION_ID_PLAYER_CLOSE_TIMER = 7;

    int actionId;


    /**
     * Copies the element references into this window's own list, so each DataClass is shared with
     * the caller's list.
     */
    public ListPopWindow(Context con,ArrayList<DataClass> list){
        mContext = con;
        dataList.addAll(list);
    }
    /**
     * Every row starts unselected and has no icon, because imgResourceId keeps its default of -1.
     */
    public ListPopWindow(Context con,String[] array){
        mContext = con;
        for(int i=0;i<array.length;i++){
            DataClass data = new DataClass(array[i],false);
            dataList.add(data);
        }
    }
    /**
     * resArray is read in parallel by index, so it must be at least as long as array or the loop
     * throws ArrayIndexOutOfBoundsException.
     */
    public ListPopWindow(Context con,String[] array, int[] resArray){
        mContext = con;
        for(int i=0;i<array.length;i++){
            DataClass data = new DataClass(resArray[i],array[i],false);
            dataList.add(data);
        }
    }
    public ListPopWindow(Context con,int arrayId){
        this(con,con.getResources().getStringArray(arrayId));
    }
    public void setSingleChoice(boolean singleChoice){
        isSingleChoice = singleChoice;
    }
    /**
     * Example with single choice and three rows: setSelectIndexOf(1, true) sets row 1 to true and
     * clears rows 0 and 2. With multiple choice only row 1 changes. An out-of-range index changes
     * no flags but is still stored in selectIndex.
     */
    public void setSelectIndexOf(int index,boolean select){
        selectIndex = index;
        if(selectIndex >=0 && selectIndex < dataList.size()){
            for(int i=0 ; i<dataList.size() ; i++){
                DataClass data = dataList.get(i);
                if(index == i){
                    data.isSelect = select;
                }else{
                    if(isSingleChoice){
                        data.isSelect = false;
                    }
                }
                dataList.set(i, data);
            }
        }

        // The adapter exists only after showPopWindow, so this refreshes the rows of an open popup
        // and does nothing otherwise.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public void setHeaderView(View view){
        headerView = view;
        // Header clicks are routed to onClickHeader with the actionId given in
        // setListPopWindowListener.
        headerView.setOnClickListener(mOnClickListener);
    }

    public void setFootView(View view){
        footView = view;
        footView.setOnClickListener(mOnClickListener);
    }
    public void setCheckBoxVisible(boolean visible){
        needCheckBox = visible;
    }
    public void setListPopWindowListener(ListPopWindowListener l,int actionId){
        mListPopWindowListener = l;
        this.actionId = actionId;
    }
    public void setBackgroundColor(int color){
        bgColor = color;
    }

    public void setBackgroundResource(int background){
        backgroundRes = background;
    }
    public void setListTextColor(int color){
        this.textColor = color;
    }
    public void setListItemEnable(HashMap<Integer,Boolean> stateMap){
        this.stateMap = stateMap;
    }

    /**
     * 设置每项 item 对应的小红点显示或隐藏
     * @param stateMap
     */
    public void setListItemHasNew(HashMap<Integer ,Boolean> stateMap){
        this.hasNewStateMap = stateMap;
    }

    public void setBitmapDrawable(BitmapDrawable bitmapDrawable){
        this.bitmapDrawable = bitmapDrawable;
    }
    /**
     * Estimates the width a row needs for the given text: the text at 16sp with 15dp padding, plus
     * the icon of the first row only, plus the check box when it is shown, each with one extra
     * padding. Example at a density where 15dp is 30px: text content of 100px measures 160px, so
     * textWidth is 190.
     */
    public int measureWidth(String value){
        TextView textView = new TextView(mContext);
        textView.setText(value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = GlobalUtils.dip2px(mContext, 15);

        textView.setPadding(padding, padding, padding, padding);
        textView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // getMeasuredWidth already includes the left and right padding, and the extra padding is
        // added on top.
        int textWidth = textView.getMeasuredWidth() + padding;

        int imgWidth = 0;
        if(dataList != null && dataList.size() > 0){
            if(dataList.get(0).imgResourceId != -1){
                ImageView imageView = new ImageView(mContext);
                imageView.setBackgroundResource(dataList.get(0).imgResourceId);
                imageView.measure(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                imgWidth = imageView.getMeasuredWidth() + padding;
            }
        }
        int checkImgWidth = 0;
        if(needCheckBox){
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setButtonDrawable(R.drawable.play_select);
            checkBox.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            checkImgWidth = checkBox.getMeasuredWidth() + padding;
        }
        return textWidth + imgWidth + checkImgWidth;
    }
    /**
     * Multiplies one measured row height by the row count and adds one padding. Header and footer
     * are not included. Example: an 80px row, 5 rows and 30px padding give 430.
     */
    public int measureHeight(String value){
        TextView textView = new TextView(mContext);
        textView.setText(value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = GlobalUtils.dip2px(mContext, 15);

        textView.setPadding(padding, padding, padding, padding);
        textView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        return textView.getMeasuredHeight() * dataList.size() + padding ;
    }

    public void showPopWindow(View anchor,boolean dropDown, int width,int height){
        // Any popup already open is closed first, because every call builds a fresh layout,
        // ListView, adapter and PopupWindow.
        dismissPopWindow();
        LinearLayout layout = new LinearLayout(mContext);
        if(backgroundRes != 0){
            layout.setBackgroundResource(backgroundRes);
        }else{
            if(bgColor != 0){
                layout.setBackgroundColor(bgColor);
            }
        }
        layout.setOrientation(LinearLayout.VERTICAL);

        if(headerView != null){
            // A view can have only one parent, and addView throws if it still has one, so the
            // header is detached from the previous popup's layout before being reused.
            if(headerView.getParent() instanceof ViewGroup){
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            layout.addView(headerView);
        }
        listView = new ListView(mContext);
        adapter = new PopListAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        adapter.addData(dataList);
        // In the non-drop-down layout the scroll bar is hidden and the popup is shifted right (see
        // the showAsDropDown call below).
        if(!dropDown){
            listView.setVerticalScrollBarEnabled(false) ;
        }

        listView.setOnItemClickListener(mOnItemClickListener);
        layout.addView(listView);

        if(footView != null){
            if(footView.getParent() instanceof ViewGroup){
                ((ViewGroup) footView.getParent()).removeView(footView);
            }
            layout.addView(footView);
        }

        mPopupWindow = new PopupWindow(mContext);
        if(bitmapDrawable != null){
            mPopupWindow.setBackgroundDrawable(bitmapDrawable);
        }
        // Focusable together with outside-touchable lets a touch outside the popup close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        mPopupWindow.setContentView(layout);        if(!dropDown){
            // Shifted right by a quarter of the anchor's width, so an anchor 400px wide gives an x
            // offset of 100.
            mPopupWindow.showAsDropDown(anchor,(anchor.getWidth()/4),0x0010);
        }else{
            mPopupWindow.showAsDropDown(anchor, 0 , 0);
        }
    }
    /**
     * Does nothing when no popup has been created or it is already closed.
     */
    public void dismissPopWindow(){
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
    /**
     * Reads the outer window's fields directly. Each call inflates a new row and ignores
     * convertView.
     */
    class PopListAdapter extends MoboBaseAdapter<DataClass>{
        public PopListAdapter(Context con) {
            super(con);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.adp_list_popwindow, null);
            TextView title = (TextView) itemLayout.findViewById(R.id.pop_list_title);
            CheckBox checkBox = (CheckBox) itemLayout.findViewById(R.id.pop_list_select);
            ImageView pop_list_img = (ImageView)itemLayout.findViewById(R.id.pop_list_img);
            final ImageView pop_list_has_new = (ImageView)itemLayout.findViewById(R.id.pop_list_has_new);
            // With stateMap set, enabled rows use white text and disabled ones use the dimmer
            // color. Without it, textColor applies only when it was set.
            if(stateMap != null){
                if(stateMap.containsKey(position) && stateMap.get(position)){
                    title.setTextColor(mContext.getResources().getColor(R.color.white));
                }else{
                    title.setTextColor(mContext.getResources().getColor(R.color.player_subtitle_dialog_text_color));
                }
            }else{
                if(textColor != -1){
                    title.setTextColor(textColor);
                }
            }

            if(hasNewStateMap != null){
                if(hasNewStateMap.containsKey(position) && hasNewStateMap.get(position)){
                    pop_list_has_new.setVisibility(View.VISIBLE);
                }else{
                    pop_list_has_new.setVisibility(View.GONE);
                }
            }else{
                pop_list_has_new.setVisibility(View.GONE);
            }


            DataClass data = dataList.get(position);
            // Single choice follows selectIndex; multiple choice follows each row's own isSelect
            // flag.
            if(isSingleChoice){
                checkBox.setChecked(position == selectIndex);
            }else{
                checkBox.setChecked(data.isSelect);
            }

            // The check box only displays state. Making it non-clickable lets the touch reach the
            // ListView's item click listener.
            checkBox.setEnabled(false);
            checkBox.setClickable(false);

            if(!needCheckBox){
                checkBox.setVisibility(View.GONE);
            }

            title.setText(data.title);

            // With no icon, the image is hidden and the title's padding is removed so the text
            // starts at the row's edge.
            if(data.imgResourceId == -1){
                pop_list_img.setVisibility(View.GONE);
                title.setPadding(0, 0, 0, 0);
            }else{
                pop_list_img.setBackgroundResource(data.imgResourceId);
            }
            return itemLayout;
        }

    }

    /**
     * One row: its title, its selection flag and an optional icon resource, where -1 means no
     * icon.
     */
    public class DataClass{
        String title;
        boolean isSelect;
        int imgResourceId = -1;

        public DataClass(String title,boolean isSelect){
            this.title = title;
            this.isSelect = isSelect;
        }
        public DataClass(int imgResourceId, String title, boolean isSelect){
            this.imgResourceId = imgResourceId;
            this.title = title;
            this.isSelect = isSelect;
        }
    }
    /**
     * Header and footer sit outside the ListView, so the click position equals the dataList index.
     * Example in single choice: clicking unselected row 2 calls setSelectIndexOf(2, true), clears
     * the other rows, reports onSelect(actionId, 2, true) and closes the popup. When stateMap is
     * set, clicks on rows not mapped to true are ignored and the popup stays open.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if(stateMap != null){
                if(stateMap.containsKey(position) && stateMap.get(position)){
                    setSelectIndexOf(position,!(dataList.get(position).isSelect));
                    if(mListPopWindowListener != null){
                        mListPopWindowListener.onSelect(actionId, position, (dataList.get(position).isSelect));
                    }
                    dismissPopWindow();
                }

            }else{
                setSelectIndexOf(position,!(dataList.get(position).isSelect));
                if(mListPopWindowListener != null){
                    mListPopWindowListener.onSelect(actionId, position, (dataList.get(position).isSelect));
                }
                dismissPopWindow();
            }
        }
    };
    public interface ListPopWindowListener{
        public void onSelect(int actionId,int position,boolean isSelect);
        public void onClickHeader(int actionId);
        public void onClickFoot(int actionId);
    }
    /**
     * Tells footer from header by object identity against the views currently stored in the
     * fields.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v == footView){
                if(mListPopWindowListener != null){
                    mListPopWindowListener.onClickFoot(actionId);
                }
            }else if(v == headerView){
                if(mListPopWindowListener != null){
                    mListPopWindowListener.onClickHeader(actionId);
                }
            }
        }
    };
}
