/*
 * Backs the player's playlist, drawing each DataVideo of the inherited dataList as a row with a
 * title, highlight and thumbnail. selectIndex marks the row being played. setSortIndex reorders
 * dataList in place and then finds the same video again so the highlight follows it. For encrypted
 * files, both the title and the thumbnail type can come from the real path the LocalDataManager
 * maps them to.
 */
package com.talrolio.android.nil.sec.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.VideoDataSort;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

public class PlayerListAdapter extends MoboBaseAdapter<DataVideo> {

    int selectIndex = 0;
    int sortIndex = 0;

    public PlayerListAdapter(Context con) {
        super(con);
    }
    /**
     * The selected video is read before sorting and found again by toString. With [a, b, c], c
     * selected and the order reversed, c moves to 0, which is set and returned. If nothing
     * matches, the old index comes back and nothing is redrawn.
     */
    public int setSortIndex(int sortIndex,boolean isPositive){
        this.sortIndex = sortIndex;
        DataVideo dataVideo = getItem(selectIndex);
        VideoDataSort fileSort = new VideoDataSort();
        fileSort.sortBy(dataList, sortIndex, isPositive);

        for(int i = 0; i < dataList.size(); i++){
            DataVideo data = dataList.get(i);
            if(data.toString().equals(dataVideo.toString())){
                setSelectIndex(i);
                return i;
            }
        }
        return selectIndex;
    }
    /**
     * Redraws all rows so the highlight moves to the new index.
     */
    public void setSelectIndex(int selectIndex){
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }
    public int getSelectIndex(){
        return selectIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataVideo dataVideo = getItem(position);

        // Each call inflates a new row and ignores convertView, so no state carries over from a
        // previously drawn item.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.adp_player_list, null);
        ImageView adp_player_list_thumbnail = (ImageView) linearLayout.findViewById(R.id.adp_player_list_thumbnail);
        TextView adp_player_list_title = (TextView) linearLayout.findViewById(R.id.adp_player_list_title);
        TextView adp_player_list_indicate = (TextView) linearLayout.findViewById(R.id.adp_player_list_indicate);

        String path = dataVideo.filefullpath;
        // For encrypted names, path becomes the mapped real path, which may be null. The original
        // name is shown only when encryption settings exist, the path resolved and
        // show_original_file_name is on; otherwise the stored fileName is shown.
        if (LocalDecodeModelLib.getInstance(mContext).isEncryptType(dataVideo.fileName)) {
            DataEncrypt dataEncrypt = LocalDataManager.getInstance(mContext).getDataEncrypt();
            path = LocalDataManager.getInstance(mContext).getRealPathOfEncryptPath(dataVideo.filefullpath);
            if (dataEncrypt != null && path != null && dataEncrypt.show_original_file_name) {
                String title = Global.getNameOfAbsPath(path);
                adp_player_list_title.setText(title);
            } else {
                adp_player_list_title.setText(dataVideo.fileName);
            }
        } else {
            adp_player_list_title.setText(dataVideo.fileName);
        }
        // Only the row at selectIndex gets the main colour on both its indicator and its title.
        if (selectIndex == position) {
            adp_player_list_indicate.setBackgroundColor(mContext.getResources().getColor(R.color.main_color));
            adp_player_list_title.setTextColor(mContext.getResources().getColor(R.color.main_color));
        } else {
            adp_player_list_indicate.setBackgroundColor(mContext.getResources().getColor(R.color.player_dialog_bg_color));
            adp_player_list_title.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // The type is detected from path, so for an encrypted file the original file's type
        // decides the icon. Files that are neither music nor media get no thumbnail set here.
        if (LocalDecodeModelLib.checkIsMusic(path)) {
            adp_player_list_thumbnail.setBackgroundResource(R.drawable.set_icon_music);

            adp_player_list_thumbnail.setImageBitmap(null);

            if (LocalDataManager.getInstance(mContext).getSetting().isCreate_thumbnail()) {
                Bitmap bitmap = Global.getRoundedCornerScaledBitmap(path, GlobalUtils.media_path_list_img_width, GlobalUtils.media_path_list_img_height);
                // A recycled bitmap can no longer be drawn, so it is skipped and the music icon
                // stays.
                if (bitmap != null && !bitmap.isRecycled()) {
                    adp_player_list_thumbnail.setBackgroundResource(0);
                    adp_player_list_thumbnail.setImageBitmap(bitmap);
                }
            }
        } else if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(path)) {
            adp_player_list_thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            adp_player_list_thumbnail.setBackgroundResource(R.drawable.set_icon_video);

            adp_player_list_thumbnail.setImageBitmap(null);

            if (LocalDataManager.getInstance(mContext).getSetting().isCreate_thumbnail()) {
                // Only the cached thumbnail under MediaLibrary.getThumbPath is used here. A miss
                // keeps the video icon and starts no loading.
                Bitmap bitmap = Global.roundedCornerimagesMap.get(MediaLibrary.getThumbPath(path));
                if (bitmap != null) {
                    adp_player_list_thumbnail.setImageBitmap(bitmap);
                    adp_player_list_thumbnail.setBackgroundResource(0);
                } else {
                    adp_player_list_thumbnail.setBackgroundResource(R.drawable.set_icon_video);
                    adp_player_list_thumbnail.setImageBitmap(null);
                }
            }
        }


        return linearLayout;
    }

}
