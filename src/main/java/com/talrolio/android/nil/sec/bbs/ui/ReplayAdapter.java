/*
 * Adapts a list of reply entries into rows. Each row shows the reply text and time beside the
 * parent article's text and time and its author's name and avatar. A convertView passed in is
 * reused as it is, but child views are looked up again on every bind because no holder is kept. A
 * missing parentinfo or parentuser blanks the matching fields, so a recycled row never shows an
 * earlier entry's values.
 */
package com.talrolio.android.nil.sec.bbs.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.bbs.data.DataMyReplies;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

public class ReplayAdapter extends MoboBaseAdapter<DataMyReplies.ReplyBean> {

    public ReplayAdapter(Context con) {
        super(con);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        // Only one row layout is used, so any recycled view can be rebound directly.
        if (convertView == null)
            view = View.inflate(mContext, R.layout.adp_reply, null);
        else
            view = convertView;
        // Found on each call because no views are cached between binds.
        TextView replay_title = (TextView) view.findViewById(R.id.replay_title);
        TextView replay_content = (TextView) view.findViewById(R.id.replay_content);
        TextView replay_article_content = (TextView) view.findViewById(R.id.replay_article_content);
        TextView reply_time = (TextView) view.findViewById(R.id.reply_time);
        ImageView bbs_article_header_image = (ImageView) view.findViewById(R.id.bbs_article_header_image);
        TextView bbs_article_user_name = (TextView) view.findViewById(R.id.bbs_article_user_name);
        TextView bbs_article_time = (TextView) view.findViewById(R.id.bbs_article_time);

        DataMyReplies.ReplyBean replyBean = getItem(position);
        replay_content.setText(replyBean.msg);
        if (replyBean.parentinfo != null) {
            replay_article_content.setText(replyBean.parentinfo.msg);
            // The parent's addtime is taken as seconds and scaled to milliseconds: "60" becomes
            // 60000.
            bbs_article_time.setText(GlobalUtils.getFormatedTime(GlobalUtils.parseLong(replyBean.parentinfo.addtime) * 1000, "yyyy/MM/dd HH:mm"));
        } else {
            replay_article_content.setText("");
            bbs_article_time.setText("");
        }
        // With no parentuser, or no pic, the name or avatar is reset so a recycled row does not
        // keep what it showed before.
        if (replyBean.parentuser != null) {
            // A null name is shown as empty text rather than passed to setText.
            if (replyBean.parentuser.nicename != null)
                bbs_article_user_name.setText(replyBean.parentuser.nicename);
            else
                bbs_article_user_name.setText("");
            GlobalUtils.getImageLoader(mContext).displayImage(replyBean.parentuser.pic, bbs_article_header_image, GlobalUtils.getDisplayImageOptions(mContext, R.drawable.information_default_avatar48));
        } else {
            bbs_article_user_name.setText("");
            GlobalUtils.getImageLoader(mContext).displayImage(null, bbs_article_header_image, GlobalUtils.getDisplayImageOptions(mContext, R.drawable.information_default_avatar48));
        }

        // The title is always the localized reply label followed by ": ", whatever the entry
        // holds.
        replay_title.setText(mContext.getString(R.string.bbs_article_reply_ok) + ": ");

        // The reply's own addtime is scaled from seconds to milliseconds the same way as the
        // parent's.
        reply_time.setText(GlobalUtils.getFormatedTime(GlobalUtils.parseLong(replyBean.addtime) * 1000, "yyyy/MM/dd HH:mm"));

        return view;
    }
}
