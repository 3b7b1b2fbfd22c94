/*
 * Shows the online-course categories. When its view is created, the fragment requests the category
 * list, parses the JSON reply with Gson into DataCourseCategoryBean, and fills ot_category_layout
 * with one inflated section per category. Each section holds a title and a wrapping row of
 * tappable labels. The result reaches the UI only through simpleNetListener, which calls
 * initCategoryView, which calls addCategory for each category. Tapping a label opens
 * CourseListActivity with the label's full text and the category code, both read back from view
 * tags set in addCategory.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseCategoryBean;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

public class CategoryFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    LinearLayout ot_category_layout;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CategoryFragment.
     */
    public static CategoryFragment newInstance(String param1, String param2) {
        // Parameters go into the arguments bundle rather than fields, so the framework can hand
        // them back to onCreate when it recreates the fragment.
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mPageName = "在线教育-分类";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LinearLayout layout=(LinearLayout) inflater.inflate(R.layout.fragment_category, container, false);
        // The container must be found before getData runs, because the network callback writes its
        // sections into it.
        ot_category_layout=(LinearLayout) layout.findViewById(R.id.ot_category_layout);
        // Every view creation starts a new request, so a fragment whose view is rebuilt fetches
        // the categories again.
        getData();
        return layout;
    }

    void getData(){
        // Without a network the user sees a short toast (duration 0 is Toast.LENGTH_SHORT), no
        // request is made and the list stays empty.
        if(!Global.isNetworkAvailable(getActivity())){
            Toast.makeText(getActivity() , getString(R.string.no_net) , 0)
                    .show();
            return;
        }
        MoboNetUtil.ot_getAssortment(getActivity(), simpleNetListener);
    }
    /**
     * 数据返回监听
     */
    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener(){
        @Override
        public void onPre() {
        }
        @Override
        public void onProgressUpdate(float progress) {
        }
        @Override
        public void onFinish(String result) {
            // A null result is ignored. Any parsing or view-building exception is caught and
            // dropped, so the screen keeps whatever it showed before.
            if(result!=null){
                try{
                    Gson gson = new Gson();
                    DataCourseCategoryBean dataCourseCategory=gson.fromJson(result,
                            DataCourseCategoryBean.class);
                    initCategoryView(dataCourseCategory);
                }catch(Exception e){

                }

            }

        }

    };

    /**
     * 初始化分类界面
     * @param dataCourseCategory
     */
    void initCategoryView(DataCourseCategoryBean dataCourseCategory){
        // Clearing first keeps a repeated result from adding a second copy of every section. A
        // null or empty data list leaves the screen blank.
        ot_category_layout.removeAllViews();
        if(dataCourseCategory.data!=null&&dataCourseCategory.data.size()>0){
            for(int i=0;i<dataCourseCategory.data.size();i++){
                DataCourseCategoryBean.DataCourseCategory dataClassCategory=dataCourseCategory.data.get(i);
                LinearLayout layout_online_school_category_item=(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_online_school_category_item, null);
                addCategory(dataClassCategory,layout_online_school_category_item);
                ot_category_layout.addView(layout_online_school_category_item);
            }
        }
    }

    /**
     * Fills one inflated section. The title shows assortment_name, and each entry of
     * assortment_list becomes a centred label wrapped in its own LinearLayout inside the
     * AutoLinefeedLayout.
     */
    void addCategory(DataCourseCategoryBean.DataCourseCategory dataClassCategory,LinearLayout layout_online_school_category_item){
        TextView ot_category_title=(TextView) layout_online_school_category_item.findViewById(R.id.ot_category_title);
        AutoLinefeedLayout ot_category_item_layout=(AutoLinefeedLayout) layout_online_school_category_item.findViewById(R.id.ot_category_item_layout);
        ot_category_title.setText(dataClassCategory.assortment_name);
        if(dataClassCategory.assortment_list!=null){
            for(int i=0;i<dataClassCategory.assortment_list.size();i++){
                String text=dataClassCategory.assortment_list.get(i);
                LinearLayout itemLayout=new LinearLayout(getActivity());
                TextView textView=new TextView(getActivity());
                textView.setTextSize(14.0f);
                // Labels get 12 dp padding and 7 dp horizontal by 6 dp vertical margins, turned
                // into pixels through GlobalUtils.dip2px.
                int padding=GlobalUtils.dip2px(getActivity(), 12);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextColor(getResources().getColor(R.color.black));
                // The shown text is cut before the first 系列课程 or, failing that, the first 系列. So
                // 数学系列课程 becomes 数学 and 英语系列 becomes 英语, while text with neither stays whole.
                if(text!=null){
                    if(text.contains("系列课程")){
                        text=text.substring(0, text.indexOf("系列课程"));
                    }else if (text.contains("系列")) {
                        text=text.substring(0, text.indexOf("系列"));
                    }
                }
                textView.setText(text);
                textView.setBackgroundResource(R.drawable.school_btn_classify);
                textView.setGravity(Gravity.CENTER);
                // The label's tag is the category code, the same for every label in this section;
                // the click handler reads it back from the wrapper's first child.
                textView.setTag(dataClassCategory.code);
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin_H=GlobalUtils.dip2px(getActivity(), 7);
                int margin_V = GlobalUtils.dip2px(getActivity(), 6);
                layoutParams.setMargins(margin_H, margin_V, margin_H, margin_V);
                itemLayout.addView(textView, layoutParams);
                // The wrapper's tag is the untrimmed list entry, so the full name such as 数学系列课程
                // is passed on, not the shortened text on screen.
                itemLayout.setTag(dataClassCategory.assortment_list.get(i));
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a String tag starts navigation. The code extra stays null when the
                        // wrapper has no child or the child has no tag.
                        Object dataTag=v.getTag();
                        if(dataTag!=null&&dataTag instanceof String){
                            String dataTagItem=dataTag.toString();
                            String dataCode=null;
                            if (v instanceof LinearLayout) {
                                LinearLayout layout=(LinearLayout) v;
                                if (layout.getChildCount()>0) {
                                    Object dataObj=layout.getChildAt(0).getTag();
                                    if (dataObj != null) {
                                        dataCode=dataObj.toString();
                                    }
                                }
                            }
                            Intent intent=new Intent(getActivity(), CourseListActivity.class);
                            // Data type 2, the category name and the source code are the extras
                            // this screen puts on the intent for CourseListActivity.
                            intent.putExtra("key_of_data_type", 2);
                            intent.putExtra("key_of_category_name", dataTagItem);
                            intent.putExtra("data_key_course_source_code", dataCode);
                            startActivity(intent);
                        }
                    }
                });
                ot_category_item_layout.addView(itemLayout);
            }
        }

    }

    /**
     * Does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach stops callbacks from reaching a host the fragment no
        // longer belongs to.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }


}
