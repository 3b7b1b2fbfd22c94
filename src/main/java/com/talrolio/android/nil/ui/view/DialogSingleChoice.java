/*
 * Shows the strings in dialogTitleArray as a list with one checkbox per row, marks the row at
 * selectIndex, and reports the chosen row's index tagged with dialogId. setTitle has to be called
 * before showDialog, because initViews reads title only then. A row tap and a checkbox change both
 * lead to onItemClickListener, which stores the position and sends it in a map under
 * DIALOG_DATA_KEY_SELECT_INDEX. It then closes the dialog through cancelDialog.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

public class DialogSingleChoice extends DialogLibBase {
    LinearLayout dialogLayout;
    TextView dialog_single_choice_title;
    ListView dialog_single_choice_list;

    SingleChoiceAdapter singleChoiceAdapter;
    /**
     * Row labels. getCount reads its length, so it must be non-null by the time the list is shown.
     */
    String[] dialogTitleArray = null;
    public static final String DIALOG_DATA_KEY_SELECT_INDEX = "DIALOG_DATA_KEY_SELECT_INDEX";
    /**
     * 当前被选择的项目
     */
    int selectIndex;

    String title;
    /**
     * Sent with every report, so one listener can tell several of these dialogs apart.
     */
    int dialogId;

    public DialogSingleChoice(Context con, String[] titleArray, int selectIndex, int dialogId) {
        context = con;
        dialogTitleArray = titleArray;
        this.selectIndex = selectIndex;
        this.dialogId = dialogId;
    }

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_single_choice, null);
        dialogLayout.setBackgroundColor(0xffffffff);

        dialog_single_choice_title = (TextView) dialogLayout.findViewById(R.id.dialog_single_choice_title);
        dialog_single_choice_list = (ListView) dialogLayout.findViewById(R.id.dialog_single_choice_list);

        singleChoiceAdapter = new SingleChoiceAdapter(context);
        dialog_single_choice_list.setAdapter(singleChoiceAdapter);
        dialog_single_choice_list.setOnItemClickListener(onItemClickListener);

        // A null or empty title leaves the title text from the layout.
        if (title != null && !"".equals(title)) {
            dialog_single_choice_title.setText(title);
        }
    }


    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void showDialog() {
        initViews();
        /**
         * 设置Dialog
         */
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        if (cancelable) {
            dialog.setCancelable(true);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);

        // On screens of size 7 or more the first size is 15/36 of screen height, otherwise 28/36;
        // a height of 720 gives 300 or 560.
        if (GlobalUtils.screenSize >= 7) {
            setDialogSize(GlobalUtils.screenHeight * 15 / 36, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setDialogSize(GlobalUtils.screenHeight * 28 / 36, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(dialogId, ACTION_ID_CANCEL, null);
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position is the row index, which is also the index into dialogTitleArray.
            selectIndex = position;
            // 进行刷新
            singleChoiceAdapter.notifyDataSetChanged();
            // 返回结果
            HashMap<String, Object> retMap = new HashMap<String, Object>();
            retMap.put(DIALOG_DATA_KEY_SELECT_INDEX, selectIndex);
            if (dialogActionListener != null) {
                dialogActionListener.onAction(dialogId, ACTION_ID_OK, retMap);
            }
            // The listener gets the index before the dialog is closed.
            cancelDialog();
        }
    };

    /**
     * Reads the row position from the tag set in getView. It reports on both check and uncheck, so
     * a tap on the already checked box still reports that row.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            Object object = buttonView.getTag();
            if (object != null) {
                selectIndex = GlobalUtils.parseInt(object.toString());
            }
            // Reports the choice as a row tap does, then closes.
            onItemClickListener.onItemClick(null, buttonView, selectIndex, 0);
        }
    };

    class SingleChoiceAdapter extends MoboBaseAdapter {

        public SingleChoiceAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return dialogTitleArray.length;
        }

        class ViewHolder {
            TextView adp_dsc_title;
            CheckBox adp_dsc_single_choice;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not used, so every call inflates a new row.
            View v = LayoutInflater.from(DialogSingleChoice.this.context).inflate(R.layout.adp_dialog_single_choice, null);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.adp_dsc_title = (TextView) v.findViewById(R.id.adp_dsc_title);
            viewHolder.adp_dsc_single_choice = (CheckBox) v.findViewById(R.id.adp_dsc_single_choice);


            v.setTag(viewHolder);

            // The position tag is what onCheckedChangeListener reads to find the row.
            viewHolder.adp_dsc_single_choice.setTag(position);
            // The checked state is set before the listener is attached, so filling a row does not
            // report a choice.
            if (selectIndex == position) {
                viewHolder.adp_dsc_single_choice.setChecked(true);
            } else {
                viewHolder.adp_dsc_single_choice.setChecked(false);
            }
            // A focusable checkbox inside a row would stop ListView from delivering item clicks
            // for that row.
            viewHolder.adp_dsc_single_choice.setFocusable(false);
            viewHolder.adp_dsc_single_choice.setOnCheckedChangeListener(onCheckedChangeListener);

            viewHolder.adp_dsc_title.setText(dialogTitleArray[position]);
            return v;
        }

    }

}
