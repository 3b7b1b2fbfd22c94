/*
 * Offers ten sort choices, five keys each with a descending and an ascending button, and returns
 * the chosen sort under DIALOG_ID_SORT_NEW. Clicks change the object returned by cloneData, which
 * is handed back in a map under "data" only when OK is pressed. initViews turns that object's
 * sortTypeIndex and isSortDesc into one position in imageArray and marks that button selected.
 * Each button click clears every selection, selects the clicked button and writes its key index
 * and direction into dataSort.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

public class DialogSort extends DialogLibBase {
    RelativeLayout dialogLayout;
    DataSort dataSort;

    ImageView sort_by_name_desc, sort_by_name_asc, sort_by_size_desc, sort_by_size_asc, sort_by_length_desc, sort_by_length_asc, sort_by_modify_time_desc, sort_by_modify_time_asc, sort_by_number_desc, sort_by_number_asc;
    TextView dialog_sort_ok;
    ImageView[] imageArray = null;

    public DialogSort(Context context, DataSort dataSort) {
        this.context = context;
        // Clicks write into the object cloneData returns; it reaches the listener only on OK.
        this.dataSort = dataSort.cloneData();
    }

    void initViews() {
        dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_sort, null);
        sort_by_name_desc = (ImageView) dialogLayout.findViewById(R.id.sort_by_name_desc);
        sort_by_name_asc = (ImageView) dialogLayout.findViewById(R.id.sort_by_name_asc);
        sort_by_size_desc = (ImageView) dialogLayout.findViewById(R.id.sort_by_size_desc);
        sort_by_size_asc = (ImageView) dialogLayout.findViewById(R.id.sort_by_size_asc);
        sort_by_length_desc = (ImageView) dialogLayout.findViewById(R.id.sort_by_length_desc);
        sort_by_length_asc = (ImageView) dialogLayout.findViewById(R.id.sort_by_length_asc);
        sort_by_modify_time_desc = (ImageView) dialogLayout.findViewById(R.id.sort_by_modify_time_desc);
        sort_by_modify_time_asc = (ImageView) dialogLayout.findViewById(R.id.sort_by_modify_time_asc);
        sort_by_number_desc = (ImageView) dialogLayout.findViewById(R.id.sort_by_number_desc);
        sort_by_number_asc = (ImageView) dialogLayout.findViewById(R.id.sort_by_number_asc);

        // The order must match the index scheme: key 0 modify time, 1 name, 2 length, 3 size, 4
        // number, with the descending button at sortTypeIndex*2 and the ascending one next to it.
        imageArray = new ImageView[]{sort_by_modify_time_desc, sort_by_modify_time_asc, sort_by_name_desc, sort_by_name_asc, sort_by_length_desc, sort_by_length_asc, sort_by_size_desc, sort_by_size_asc, sort_by_number_desc, sort_by_number_asc};

        // 每种排序方式占两项：降序在前，升序在后
        int selectIndex = dataSort.sortTypeIndex * 2;

        // Example: sortTypeIndex 2 ascending gives 4 + 1 = 5, the sort_by_length_asc button. An
        // index outside 0 to 9 leaves no button selected.
        if (!dataSort.isSortDesc) {
            selectIndex++;
        }

        // Every sort button shares onClickListener with the OK button.
        for (int i = 0; i < imageArray.length; i++) {
            ImageView imageView = imageArray[i];
            imageView.setOnClickListener(onClickListener);
            if (selectIndex == i) {
                imageView.setSelected(true);
            }
        }

        dialog_sort_ok = (TextView) dialogLayout.findViewById(R.id.dialog_sort_ok);
        dialog_sort_ok.setOnClickListener(onClickListener);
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

        // On screens of size 7 or more the sizes are 18/36 of height and 30/64 of width, otherwise
        // 28/36 and 46/64.
        if (GlobalUtils.screenSize >= 7) {
            setDialogSize(GlobalUtils.screenHeight * 18 / 36, GlobalUtils.screenWidth * 30 / 64);
        } else {
            setDialogSize(GlobalUtils.screenHeight * 28 / 36, GlobalUtils.screenWidth * 46 / 64);
        }
        dialog.show();
    }

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_SORT_NEW, ACTION_ID_CANCEL, null);
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // OK passes dataSort even if nothing was clicked. dismiss does not trigger
            // onCancelListener, so no cancel report follows.
            if (v == dialog_sort_ok) {
                if (dialogActionListener != null) {
                    HashMap<String, Object> retMap = new HashMap<String, Object>();
                    retMap.put("data", dataSort);
                    dialogActionListener.onAction(DIALOG_ID_SORT_NEW, ACTION_ID_OK, retMap);
                }
                dialog.dismiss();
            } else {

                // Clearing every button first leaves exactly one selected, the one just clicked.
                for (ImageView imageView : imageArray) {
                    imageView.setSelected(false);
                }

                v.setSelected(true);

                // These key numbers must stay in step with the imageArray order that initViews
                // uses to pick the selected button.
                if (v == sort_by_modify_time_desc) {
                    dataSort.sortTypeIndex = 0;
                    dataSort.isSortDesc = true;
                } else if (v == sort_by_modify_time_asc) {
                    dataSort.sortTypeIndex = 0;
                    dataSort.isSortDesc = false;
                } else if (v == sort_by_name_desc) {
                    dataSort.sortTypeIndex = 1;
                    dataSort.isSortDesc = true;
                } else if (v == sort_by_name_asc) {
                    dataSort.sortTypeIndex = 1;
                    dataSort.isSortDesc = false;
                } else if (v == sort_by_length_desc) {
                    dataSort.sortTypeIndex = 2;
                    dataSort.isSortDesc = true;
                } else if (v == sort_by_length_asc) {
                    dataSort.sortTypeIndex = 2;
                    dataSort.isSortDesc = false;
                } else if (v == sort_by_size_desc) {
                    dataSort.sortTypeIndex = 3;
                    dataSort.isSortDesc = true;
                } else if (v == sort_by_size_asc) {
                    dataSort.sortTypeIndex = 3;
                    dataSort.isSortDesc = false;
                } else if (v == sort_by_number_desc) {
                    dataSort.sortTypeIndex = 4;
                    dataSort.isSortDesc = true;
                } else if (v == sort_by_number_asc) {
                    dataSort.sortTypeIndex = 4;
                    dataSort.isSortDesc = false;
                }
            }

        }
    };
}
