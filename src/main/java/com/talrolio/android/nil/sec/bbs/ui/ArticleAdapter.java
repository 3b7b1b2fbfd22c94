/*
 * Adapts a list of forum articles into list rows, in one of three display modes chosen through
 * setType. A placeholder entry flagged isFakeData can be put into an empty list. setData, addData,
 * the indexed setData and insert then remove it once real entries arrive, so it does not linger
 * beside them. getView draws a placeholder as a bare TextView. It draws a real entry from an
 * inflated layout whose child views are cached in a ViewHolder tag, and the mode decides line
 * limits, selectability, hidden sections and the new-reply label. Every mutation works on the
 * inherited dataList and refreshes through notifyDataSetChanged.
 */
package com.talrolio.android.nil.sec.bbs.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.bbs.data.DataBBSArticle;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ArticleAdapter extends MoboBaseAdapter<DataBBSArticle> {

    /**
     * Values for type. type_article is the default and gets none of the mode-specific view changes
     * in getView.
     */
    public static final int type_article = 1;
    public static final int type_reply = 2;
    public static final int type_article_list = 3;

    /**
     * Read only in getView, so a change shows on the next redraw; setType itself does not call
     * notifyDataSetChanged.
     */
    int type = type_article;

    public ArticleAdapter(Context con) {
        super(con);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAllHasRead() {
        // Sets new_reply to "0" on each entry, which getView in type_article_list mode parses to
        // zero and so shows the no-new-reply label.
        Iterator<DataBBSArticle> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            iterator.next().new_reply = "0";
        }
        notifyDataSetChanged();
    }

    @Override
    public void setData(ArrayList<DataBBSArticle> data) {
        super.setData(data);
        // Placeholder removal runs only for a non-null, non-empty batch.
        if (data != null && data.size() > 0) {
            removeFakeData();
        }
    }

    @Override
    public void addData(ArrayList<DataBBSArticle> data) {
        super.addData(data);
        if (data != null && data.size() > 0) {
            removeFakeData();
        }
    }

    /**
     * Replaces the entry only when index is in range; an out-of-range index changes nothing, but
     * the placeholder is still removed.
     */
    public void setData(DataBBSArticle dataBBSArticle, int index) {
        if (index >= 0 && index < dataList.size()) {
            dataList.set(index, dataBBSArticle);
            notifyDataSetChanged();
        }
        removeFakeData();
    }

    public void insert(DataBBSArticle data, int index) {
        // Any out-of-range index appends instead: with 3 entries, index 3 or -1 both add at the
        // end.
        if (index >= 0 && index < dataList.size())
            dataList.add(index, data);
        else
            dataList.add(data);
        notifyDataSetChanged();
        removeFakeData();
    }

    public void addFakeData() {
        // Adds a placeholder only to an empty list, so repeated calls never stack them; it does
        // not notify the view.
        if (dataList.size() == 0) {
            DataBBSArticle dataBBSArticle = new DataBBSArticle();
            dataBBSArticle.isFakeData = true;
            dataList.add(dataBBSArticle);
        }
    }

    public void removeFakeData() {
        // Breaking right after the remove keeps the for-each iterator from being advanced over a
        // changed list; only the first placeholder found is removed.
        for (DataBBSArticle dataBBSArticle : dataList) {
            if (dataBBSArticle.isFakeData) {
                dataList.remove(dataBBSArticle);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void updateArticle(DataBBSArticle dataBBSArticle) {
        // Matches on id with equals. A null id on either side never matches, only the first match
        // is replaced, and an unknown id leaves the list untouched.
        if (dataBBSArticle.id != null) {
            for (DataBBSArticle dBBSArticle : dataList) {
                if (dBBSArticle.id != null && dataBBSArticle.id.equals(dBBSArticle.id)) {
                    int index = dataList.indexOf(dBBSArticle);
                    dataList.set(index, dataBBSArticle);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        DataBBSArticle dataBBSArticle = getItem(position);
        View view = null;
        // A placeholder row always gets a new empty TextView and never reuses convertView.
        if (dataBBSArticle.isFakeData) {
            view = new TextView(mContext);
        } else {
            // A recycled TextView came from a placeholder row and carries no ViewHolder tag, so
            // the full layout is inflated instead of reading its tag.
            if (convertView == null || convertView instanceof TextView) {
                view = View.inflate(mContext, R.layout.adapter_bbs_article, null);
                viewHolder = new ViewHolder();

                viewHolder.bbs_article_title_layout = (LinearLayout) view.findViewById(R.id.bbs_article_title_layout);
                viewHolder.bbs_article_header_image = (ImageView) view.findViewById(R.id.bbs_article_header_image);
                viewHolder.bbs_article_user_name = (TextView) view.findViewById(R.id.bbs_article_user_name);
                viewHolder.bbs_article_time = (TextView) view.findViewById(R.id.bbs_article_time);
                viewHolder.bbs_article_content = (TextView) view.findViewById(R.id.bbs_article_content);
                viewHolder.bbs_article_info_layout = (LinearLayout) view.findViewById(R.id.bbs_article_info_layout);
                viewHolder.bbs_article_view_count = (TextView) view.findViewById(R.id.bbs_article_view_count);
                viewHolder.bbs_article_reply_count = (TextView) view.findViewById(R.id.bbs_article_reply_count);
                viewHolder.bbs_article_new_reply = (TextView) view.findViewById(R.id.bbs_article_new_reply);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Stores the entry under a keyed tag so code holding only the row view can reach it,
            // while the plain tag keeps the ViewHolder.
            view.setTag(R.id.article_list_data_id, dataBBSArticle);

            // addtime is taken as seconds and scaled to milliseconds: "1500000000" becomes
            // 1500000000000 before formatting.
            viewHolder.bbs_article_time.setText(GlobalUtils.getFormatedTime(GlobalUtils.parseLong(dataBBSArticle.addtime) * 1000, "yyyy/MM/dd HH:mm"));
            viewHolder.bbs_article_content.setText(dataBBSArticle.msg);
            // The count is joined directly with a localized suffix string; the reply count below
            // is built the same way.
            viewHolder.bbs_article_view_count.setText(dataBBSArticle.sum_reads + mContext.getString(R.string.bbs_article_read_count));
            viewHolder.bbs_article_reply_count.setText(dataBBSArticle.replys + mContext.getString(R.string.bbs_article_reply_count));
            // With no userinfo, the name and avatar are reset so a recycled row does not keep what
            // it showed before.
            if (dataBBSArticle.userinfo != null) {
                viewHolder.bbs_article_user_name.setText(dataBBSArticle.userinfo.nicename);
                GlobalUtils.getImageLoader(mContext).displayImage(dataBBSArticle.userinfo.pic, viewHolder.bbs_article_header_image,
                        GlobalUtils.getDisplayImageOptions(mContext, R.drawable.information_default_avatar48));
            } else {
                viewHolder.bbs_article_user_name.setText("");
                GlobalUtils.getImageLoader(mContext).displayImage(null, viewHolder.bbs_article_header_image,
                        GlobalUtils.getDisplayImageOptions(mContext, R.drawable.information_default_avatar48));
            }
            viewHolder.dataBBSArticle = dataBBSArticle;

            // Hidden first because recycled rows keep their earlier visibility; only
            // type_article_list shows it again.
            viewHolder.bbs_article_new_reply.setVisibility(View.GONE);

            if (type == type_reply) {
                // Reply mode shows up to 1000 lines of selectable content and hides the view and
                // reply count row.
                viewHolder.bbs_article_content.setMaxLines(1000);
                viewHolder.bbs_article_info_layout.setVisibility(View.GONE);
                viewHolder.bbs_article_content.setTextIsSelectable(true);
            } else if (type == type_article_list) {
                // List mode clips content to two lines, hides the title row and turns text
                // selection off.
                viewHolder.bbs_article_content.setMaxLines(2);
                viewHolder.bbs_article_title_layout.setVisibility(View.GONE);
                viewHolder.bbs_article_content.setTextIsSelectable(false);

                viewHolder.bbs_article_new_reply.setVisibility(View.VISIBLE);
                // For new_reply "3", the has-new-reply format string gets 3 and the highlight
                // color; a value of 0, as set by setAllHasRead, gets the no-new-reply text.
                int new_reply = GlobalUtils.parseInt(dataBBSArticle.new_reply);
                if (new_reply > 0) {
                    viewHolder.bbs_article_new_reply.setText(String.format(mContext.getString(R.string.bbs_article_has_new_reply), new_reply));

                    viewHolder.bbs_article_new_reply.setTextColor(mContext.getResources().getColor(R.color.user_login_tip_color));
                } else {
                    viewHolder.bbs_article_new_reply.setText(mContext.getString(R.string.bbs_article_no_new_reply));
                    viewHolder.bbs_article_new_reply.setTextColor(mContext.getResources().getColor(R.color.player_subtitle_dialog_text_color));
                }
            }
        }
        return view;
    }

    /**
     * Holds a row's child views, found once at inflate time, plus the entry last bound to that
     * row.
     */
    public class ViewHolder {

        LinearLayout bbs_article_title_layout;
        ImageView bbs_article_header_image;
        TextView bbs_article_user_name;
        TextView bbs_article_time;
        TextView bbs_article_content;

        /**
         * Set in getView to the entry the row currently shows.
         */
        public DataBBSArticle dataBBSArticle;

        LinearLayout bbs_article_info_layout;

        TextView bbs_article_view_count;
        TextView bbs_article_reply_count;
        TextView bbs_article_new_reply;
    }

}
