/*
 * Shows one course or a whole course package, loads its lesson list from the network, and sends
 * taps on to playback, login or payment. onCreate reads the intent extras and, when they identify
 * a course, initViews builds the list with an inflated header and may start the detail request
 * through getData. simpleNetListener parses the reply and fills or patches dataCourse, then
 * setData, the adapter and changeButtonState redraw the screen. Taps on lessons or the play button
 * go through playOrPay, which asks for login, fetches a play URL, or offers payment.
 * clickedDataCourse is shared state and must hold the chosen course before playUrlListener or the
 * pay dialog reads it.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.online_teaching.data.DataCourseUrlRes;
import com.talrolio.android.nil.sec.online_teaching.util.DataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.DialogNetworkTip;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The screen has two modes, chosen by the same test wherever it appears. Package mode applies when
 * dataCourse is null, course_type is 1 or showCoursePkgDetail is true, and it lists every lesson.
 * Single-course mode shows one course, with a link to its package.
 */
public class CourseDetailActivity extends BaseActivity {

    /**
     * When true, this activity is forced into package mode even for a single course;
     * course_pkg_view sets it when it opens the package screen.
     */
    public static final String data_key_show_detail_info = "data_key_show_detail_info";
    /**
     * Carries a Serializable DataCourse to start from; without it, courseId or seriousName plus
     * sourceCode must identify the course.
     */
    public static final String data_key_course_data = "data_key_course_data";
    public static final String data_key_course_id = "data_key_course_id";
    public static final String data_key_course_source_code = "data_key_course_source_code";
    public static final String data_key_course_type = "data_key_course_type";
    public static final String data_key_serious_name = "data_key_serious_name";
    /**
     * Request code for CoursePayActivity; onActivityResult reloads the details for it whatever the
     * resultCode.
     */
    public static final int request_pay_for_course = 1112;

    /**
     * Inflated without a parent and added as the list header, so it scrolls with the lessons and
     * shifts every list position by the header count.
     */
    LinearLayout activity_course_detail_header;

    ImageView header_back;
    TextView header_title;
    TextView header_right_title; // 不使用

    TextView course_detail_title;
    TextView course_detail_teacher;
    TextView course_detail_play_times;
    TextView course_detail_summary;
    TextView course_detail_buy;
    TextView course_detail_play;
    TextView course_detail_download;
    TextView course_detail_related_classes_select;
    RelativeLayout course_detail_list_title_layout;
    View course_pkg_detail_sep;
    TextView course_pkg_detail_title;
    TextView course_pkg_view;
    TextView course_pkg_name;

    ListView course_detail_related_classes;
    RelatedClassesAdapter relatedClassesAdapter;

    ProgressBar course_detail_loading;

    TextView course_select_ok;

    DataManager dataManager;

    DataCourseBean.DataCourse dataCourse;
    /**
     * Defaults to 1 when the extra is absent; it is copied onto dataCourse only when dataCourse is
     * built from the network reply.
     */
    int course_type = 1;
    String courseId = null;
    String sourceCode;
    String seriousName;

    /**
     * The course last chosen for play or pay; playUrlListener counts the play against it and the
     * pay dialog sends it to CoursePayActivity.
     */
    DataCourseBean.DataCourse clickedDataCourse;
    /**
     * The latest parsed detail reply, replaced on each getData response.
     */
    DataCourseBean dataCourseBean;

    boolean hasPlayDataChanged = false;

    boolean showCoursePkgDetail;

    UserInfoBean mUserInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        dataCourse = (DataCourseBean.DataCourse) getIntent().getSerializableExtra(data_key_course_data);
        courseId = getIntent().getStringExtra(data_key_course_id);
        sourceCode = getIntent().getStringExtra(data_key_course_source_code);
        course_type = getIntent().getIntExtra(data_key_course_type, 1);
        showCoursePkgDetail = getIntent().getBooleanExtra(data_key_show_detail_info, false);
        seriousName = getIntent().getStringExtra(data_key_serious_name);

        mUserInfoBean = GlobalUtils.getUserInfo(this);

        // Because && binds tighter than ||, the screen closes when there is no course object and
        // either both courseId and seriousName are null or sourceCode is null; for example,
        // courseId "12" with a null sourceCode closes it.
        if (dataCourse == null && (courseId == null && seriousName == null || sourceCode == null)) { // 都是空
            finish();
        } else {

            initViews();
            dataManager = DataManager.getInstance(this);

            if (!showCoursePkgDetail) {
                // Auto-play on open happens only outside package detail, for a logged-in user,
                // when netschool_source equals the fixed value in the condition and the course is
                // type 2 or has exactly one lesson.
                if (hasLogin() && dataCourse != null && dataCourse.netschool_source != null
                        && "\u5987\u5e7c".equals(dataCourse.netschool_source)
                        && (dataCourse.course_type == 2
                        || dataCourse.sum_course == 1)) {
                    if (dataCourse.sum_course == dataCourse.payNum) {// 多课程包：本课程被全部购买
                        // playUrlListener counts the play against clickedDataCourse.courseID,
                        // so it must be set before the URL request starts.
                        clickedDataCourse = new DataCourseBean().new DataCourse();
                        clickedDataCourse.courseID = dataCourse.courseID;
                        getPlayFuYouUrl(dataCourse.courseID);
                    }
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is login, started by playOrPay and by playUrlListener; if no user info is
        // stored on return, the screen closes, whatever the resultCode.
        if (requestCode == 1) { // 登录
            mUserInfoBean = GlobalUtils.getUserInfo(this);
            if (mUserInfoBean == null) {
                finish();
            }
        } else if (requestCode == request_pay_for_course) { // 支付购买课程
            // Reloads so that payNum and the buy and play buttons reflect the purchase.
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dataManager is not created when onCreate finished early
        if (dataManager != null) {
            dataManager.saveData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In lesson-selection mode, back leaves selection and hides the confirm button instead
            // of closing the screen.
            if (relatedClassesAdapter.isEditing) {
                course_select_ok.setVisibility(View.GONE);
                relatedClassesAdapter.setEditable(false);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts as logged in only when user info exists and login_state is exactly "1".
     */
    boolean hasLogin() {
        boolean hasLogined = false;
        if (mUserInfoBean != null) {
            if (mUserInfoBean.login_state.equals("1")) {
                hasLogined = true;
            }
        }
        return hasLogined;
    }

    void initViews() {
        activity_course_detail_header = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_course_detail_header, null);

        // The header bar views come from the activity layout, unlike the course fields below,
        // which live in the inflated list header.
        header_back = (ImageView) findViewById(R.id.header_back);
        header_title = (TextView) findViewById(R.id.header_title);
        header_right_title = (TextView) findViewById(R.id.header_right_title);

        course_detail_title = (TextView) activity_course_detail_header.findViewById(R.id.course_detail_title);
        course_detail_teacher = (TextView) activity_course_detail_header.findViewById(R.id.course_detail_teacher);
        course_detail_play_times = (TextView) activity_course_detail_header.findViewById(R.id.course_detail_play_times);
        course_detail_summary = (TextView) activity_course_detail_header.findViewById(R.id.course_detail_summary);
        course_detail_buy = (TextView) activity_course_detail_header.findViewById(R.id.course_detail_buy);
        course_detail_play = (TextView) activity_course_detail_header.findViewById(R.id.course_detail_play);
        course_detail_download = (TextView) activity_course_detail_header.findViewById(R.id.course_detail_download);
        course_detail_related_classes_select = (TextView) activity_course_detail_header.findViewById(R.id.course_detail_related_classes_select);

        course_pkg_detail_sep = activity_course_detail_header.findViewById(R.id.course_pkg_detail_sep);
        course_pkg_detail_title = (TextView) activity_course_detail_header.findViewById(R.id.course_pkg_detail_title);
        course_pkg_view = (TextView) activity_course_detail_header.findViewById(R.id.course_pkg_view);
        course_pkg_name = (TextView) activity_course_detail_header.findViewById(R.id.course_pkg_name);

        course_detail_list_title_layout = (RelativeLayout) activity_course_detail_header.findViewById(R.id.course_detail_list_title_layout);

        // All three buttons start hidden; setData and changeButtonState decide which ones to
        // reveal.
        course_detail_buy.setVisibility(View.GONE);
        course_detail_play.setVisibility(View.GONE);
        course_detail_download.setVisibility(View.GONE);

        course_detail_related_classes = (ListView) findViewById(R.id.course_detail_related_classes);
        relatedClassesAdapter = new RelatedClassesAdapter(this);

        course_detail_related_classes.setAdapter(relatedClassesAdapter);

        course_detail_related_classes.setOnItemClickListener(onItemClickListener);
        course_detail_related_classes.setDivider(null);

        header_back.setOnClickListener(onClickListener);

        course_detail_related_classes.addHeaderView(activity_course_detail_header);

        course_detail_loading = (ProgressBar) findViewById(R.id.course_detail_loading);

        course_select_ok = (TextView) findViewById(R.id.course_select_ok);

        // Only package mode loads from the network here; single-course mode shows the intent data
        // as it is.
        if (dataCourse == null || dataCourse.course_type == 1 || showCoursePkgDetail) { // 课程包详细信息
            getData();
        }

        // Fills the header from the intent data straight away; it runs again once the reply
        // arrives.
        setData();

        course_detail_buy.setOnClickListener(onClickListener);
        course_detail_play.setOnClickListener(onClickListener);
        course_detail_download.setOnClickListener(onClickListener);
        course_detail_related_classes_select.setOnClickListener(onClickListener);
        course_select_ok.setOnClickListener(onClickListener);
    }

    /**
     * Acts only for codes "fuyou" and "qingbeiyantu" when a reply with lessons is present. The
     * loop scans the lessons: the first one that is not fully paid (sum_course 0 or payNum
     * different from sum_course) turns the button into an enabled buy button and stops. The
     * purchased, disabled state is set only when the last lesson is reached with all paid. For
     * example, lessons paid 2/2, 1/1 and 0/3 give buy, while 2/2 and 1/1 give purchased. An empty
     * list leaves the button text unchanged.
     */
    void changeButtonState(DataCourseBean dataCourseBean) {

        if (dataCourse != null && dataCourseBean != null && dataCourseBean.data != null) {
            if (dataCourse.code != null) {
                if ("fuyou".equals(dataCourse.code)
                        || "qingbeiyantu".equals(dataCourse.code)) {
                    course_detail_buy.setVisibility(View.VISIBLE);
                    // Play shows only in single-course mode when every lesson of the course is
                    // paid, for example payNum 3 of sum_course 3; 0 of 0 keeps it hidden.
                    course_detail_play.setVisibility(dataCourse.course_type != 1 && !showCoursePkgDetail
                            && dataCourse.payNum > 0 && dataCourse.payNum == dataCourse.sum_course
                            ? View.VISIBLE : View.GONE);
                    course_detail_download.setVisibility(View.GONE);

                    DataCourseBean.DataCourse tmpDataCourse;
                    for (int i = 0; i < dataCourseBean.data.size(); i++) {
                        tmpDataCourse = dataCourseBean.data.get(i);
                        if (tmpDataCourse.sum_course > 0
                                && tmpDataCourse.payNum == tmpDataCourse.sum_course) {
                            // Fully paid lessons before the last are skipped, so purchased is
                            // decided only after every lesson has passed.
                            if (i < dataCourseBean.data.size() - 1) continue;
                            course_detail_buy.setText(getString(R.string.ot_my_purchased));
                            course_detail_buy.setEnabled(false);
                            course_detail_buy.setBackgroundColor(getResources().getColor(R.color.scrollbar_thumb_gray));
                        } else {
                            course_detail_buy.setText(getString(R.string.vip_buy));
                            course_detail_buy.setEnabled(true);
                            course_detail_buy.setBackgroundResource(R.drawable.ot_detail_button);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the header from dataCourse and does nothing while it is null. Package mode titles the
     * screen by series and hides the package link. Single-course mode titles by course name,
     * offers the series as a link, and shows play when fully paid or buy otherwise.
     */
    void setData() {
        if (dataCourse != null) {

            if (dataCourse == null || dataCourse.course_type == 1 || showCoursePkgDetail) {
                course_detail_title.setText(dataCourse.seriesName);
                course_pkg_detail_sep.setVisibility(View.GONE);
                course_pkg_detail_title.setVisibility(View.GONE);
                course_pkg_view.setVisibility(View.GONE);
                course_pkg_name.setVisibility(View.GONE);
                course_detail_list_title_layout.setVisibility(View.VISIBLE);

            } else {
                course_detail_title.setText(dataCourse.courseName);
                course_pkg_name.setText(dataCourse.seriesName);
                course_pkg_view.setOnClickListener(onClickListener);

                course_detail_list_title_layout.setVisibility(View.GONE);

                if (dataCourse.code != null) {
                    if ("fuyou".equals(dataCourse.code)
                            || "qingbeiyantu".equals(dataCourse.code)) {
                        if (dataCourse.payNum > 0
                                && dataCourse.payNum == dataCourse.sum_course) {
                            // 已购买
                            course_detail_play.setVisibility(View.VISIBLE);
                        } else {
                            course_detail_buy.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            // The teacher line and hit count are built by string concatenation, so a null field
            // prints as "null".
            course_detail_teacher.setText(getString(R.string.ot_list_main_teacher) + " "
                    + dataCourse.teacherName);
            course_detail_play_times.setText(dataCourse.now_hits + getString(R.string.ot_list_play_times));
            course_detail_summary.setText(dataCourse.courseDescription);
        }
    }

    /**
     * Without network this shows a toast and closes the screen, including when it is called after
     * a payment returns.
     */
    void getData() {
        if (!Global.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            course_detail_loading.setVisibility(View.VISIBLE);
            String userId;
            // A guest user requests the details with an empty user id.
            if (mUserInfoBean == null) {
                userId = "";
            } else {
                userId = mUserInfoBean.id;
            }

            // Lookup priority is the course object's series name and code, then courseId with
            // sourceCode, then seriousName with sourceCode; every reply goes to simpleNetListener.
            if (dataCourse != null)
                MoboNetUtil.ot_getCourseDetail(this, null, dataCourse.seriesName, dataCourse.code,
                        userId, simpleNetListener);
            else if (courseId != null && !"".equals(courseId)) {
                MoboNetUtil.ot_getCourseDetail(this, courseId, null, sourceCode, userId,
                        simpleNetListener);
            } else {
                MoboNetUtil.ot_getCourseDetail(this, null, seriousName, sourceCode,
                        userId, simpleNetListener);
            }
        }
    }

    /**
     * Without stored user info, nothing happens: no spinner and no request. The fixed "flash_g"
     * and 1.0f arguments are passed through unchanged.
     */
    void getPlayFuYouUrl(String courseSectionId) {
        if (mUserInfoBean != null) {
            course_detail_loading.setVisibility(View.VISIBLE);
            MoboNetUtil.ot_getPlayUrl(this, mUserInfoBean.id, courseSectionId,
                    "flash_g", 1.0f, mUserInfoBean.token,
                    playUrlListener);
        }
    }

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // The spinner is hidden before parsing, so a reply that fails to parse still clears
            // it.
            course_detail_loading.setVisibility(View.GONE);
            try {
                if (result != null) {
                    dataCourseBean = new Gson().fromJson(result,
                            DataCourseBean.class);
                    // True when the screen was opened without a course object; dataCourse is then
                    // assembled from the lessons. Most fields are taken from the first lesson that
                    // has them, since they are copied only while still null.
                    boolean updateMainDataCourse = false;
                    if (dataCourse == null) {
                        dataCourse = new DataCourseBean().new DataCourse();
                        updateMainDataCourse = true;
                    }

                    if (dataCourseBean != null && dataCourseBean.data != null) {
                        dataCourse.courseDescription = dataCourseBean.description;
                        if (dataCourseBean.data.size() > 0) {
                            DataCourseBean.DataCourse tmpDataCourse;
                            for (int i = 0; i < dataCourseBean.data.size(); i++) {
                                tmpDataCourse = dataCourseBean.data.get(i);
                                if (updateMainDataCourse && dataCourse.teacherName == null) {
                                    dataCourse.teacherName = tmpDataCourse.teacherName;
                                }
                                if (updateMainDataCourse && dataCourse.seriesName == null) {
                                    dataCourse.seriesName = tmpDataCourse.seriesName;
                                }

                                // sum_course and payNum are copied as a pair from the first lesson
                                // whose sum_course is not 0, and they stay fixed after that.
                                if (updateMainDataCourse && dataCourse.sum_course == 0) {
                                    dataCourse.sum_course = tmpDataCourse.sum_course;
                                    dataCourse.payNum = tmpDataCourse.payNum;
                                }

                                // For a course passed in the intent, only payNum is refreshed,
                                // from the lesson with the same courseID; this is how a payment
                                // shows up after reloading.
                                if (!updateMainDataCourse && dataCourse.courseID != null
                                        && dataCourse.courseID.equals(tmpDataCourse.courseID)) {
                                    dataCourse.payNum = tmpDataCourse.payNum;
                                }

                                if (updateMainDataCourse && dataCourse.code == null) {
                                    dataCourse.code = tmpDataCourse.code;
                                }

                                if (updateMainDataCourse && dataCourse.netschool_source == null) {
                                    dataCourse.netschool_source = tmpDataCourse.netschool_source;
                                }


                                // These are overwritten on every pass, so money ends up as the
                                // last lesson's value and course_type as the intent extra.
                                if (updateMainDataCourse) {
                                    dataCourse.course_type = course_type;
                                    dataCourse.money = tmpDataCourse.money;
                                }

                                if (updateMainDataCourse && dataCourse.courseName == null) {
                                    dataCourse.courseName = tmpDataCourse.courseName;
                                }

                                if (updateMainDataCourse) {
                                    // Hit counts are summed across the lessons and kept as a
                                    // string; lessons with "10" and "5" add 15 to the running
                                    // value.
                                    dataCourse.now_hits = "" + (GlobalUtils.parseInt(dataCourse.now_hits) + GlobalUtils.parseInt(tmpDataCourse.now_hits));
                                }
                            }
                        }

                        // The header is refreshed before the list and buttons, so
                        // changeButtonState can override the button states that setData set.
                        setData();

                        // The lesson list is filled only in package mode; single-course mode keeps
                        // the list empty under its header.
                        if (dataCourse == null || dataCourse.course_type == 1 || showCoursePkgDetail) {
                            relatedClassesAdapter
                                    .setData(dataCourseBean.data);
                        }

                        changeButtonState(dataCourseBean);
                    }

                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };

    SimpleNetAsyncTask.SimpleNetListener playUrlListener = new SimpleNetAsyncTask.SimpleNetListener() {

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            course_detail_loading.setVisibility(View.GONE);
            try {
                if (result != null) {
                    DataCourseUrlRes dataCourseUrlRes = new Gson().fromJson(
                            result, DataCourseUrlRes.class);
                    // Playback starts only for a non-empty URL with sso 1. sso 0 is treated as an
                    // expired login, and any other sso value does nothing.
                    if (dataCourseUrlRes.data != null
                            && !"".equals(dataCourseUrlRes.data)
                            && dataCourseUrlRes.sso == 1) {
                        Intent intent = new Intent(CourseDetailActivity.this,
                                ActivityPlayerNormal.class);
                        intent.putExtra("KEY_VIDEO_PATH",
                                dataCourseUrlRes.data);
                        startActivity(intent);
                        // The play is counted only after the player has been launched, under the
                        // id stored in clickedDataCourse.
                        dataManager.playTimesCount(clickedDataCourse.courseID);
                    } else if (dataCourseUrlRes.sso == 0) {
                        Toast.makeText(CourseDetailActivity.this,
                                getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                        // The stored user info is cleared, so returning from login without signing
                        // in closes this screen through onActivityResult.
                        GlobalUtils.setUserInfo(CourseDetailActivity.this, null);

                        Intent intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The back arrow is matched by id, and the other views by reference to the fields set
            // in initViews.
            if (v.getId() == R.id.header_back) {
                finish();
            } else if (v == course_detail_buy) {
                Intent intent = new Intent(CourseDetailActivity.this,
                        CoursePayActivity.class);
                // In package mode, edit mode sends the checked lessons and otherwise sends all
                // unpaid ones. Single-course mode sends a one-element list. A payment made here
                // reloads the course.
                if (dataCourse == null || dataCourse.course_type == 1 || showCoursePkgDetail) {
                    if (relatedClassesAdapter.isEditing) {
                        intent.putExtra("key_data", relatedClassesAdapter.getCheckedList());
                    } else {
                        intent.putExtra("key_data", relatedClassesAdapter.getUnpayedList());
                    }
                } else {
                    ArrayList<DataCourseBean.DataCourse> arrayList = new ArrayList<DataCourseBean.DataCourse>();
                    arrayList.add(dataCourse);
                    intent.putExtra("key_data", arrayList);
                }
                startActivityForResult(intent, request_pay_for_course);
            } else if (v == course_detail_play) {
                // The play button acts only in single-course mode and plays the screen's own
                // course.
                if (dataCourse != null && dataCourse.course_type != 1 && !showCoursePkgDetail) { // 多课时包
                    clickedDataCourse = dataCourse;
                    playOrPay();
                }
            } else if (v == course_detail_download) {

            } else if (v == course_detail_related_classes_select) {
                // Turns on checkbox selection in the adapter; course_select_ok then sends the
                // checked lessons to payment, and back leaves selection.
                course_select_ok.setVisibility(View.VISIBLE);
                relatedClassesAdapter.setEditable(true);
            } else if (v == course_select_ok) {
                Intent intent = new Intent(CourseDetailActivity.this,
                        CoursePayActivity.class);
                intent.putExtra("key_data", relatedClassesAdapter.getCheckedList());
                startActivityForResult(intent, request_pay_for_course);
            } else if (v == course_pkg_view) {
                // Opens a second instance of this screen in package mode for the same course,
                // which then loads the package by seriesName and code.
                Intent intent = new Intent(CourseDetailActivity.this,
                        CourseDetailActivity.class);
                intent.putExtra(data_key_show_detail_info, true);
                intent.putExtra(data_key_course_data, dataCourse);
                startActivity(intent);
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // List positions include the header, so they are shifted by the header count; with one
            // header, position 3 is lesson index 2.
            if (relatedClassesAdapter.isEditing) {
                relatedClassesAdapter.exchangeStateOf(position - course_detail_related_classes.getHeaderViewsCount());
            } else {
                // The row's tag is preferred, with the adapter item as the fallback. A tap on the
                // header gives a negative index, which leaves clickedDataCourse null, so playOrPay
                // does nothing.
                clickedDataCourse = (DataCourseBean.DataCourse) view.getTag();
                if (clickedDataCourse == null) {
                    if (position - course_detail_related_classes.getHeaderViewsCount() >= 0) {
                        clickedDataCourse = relatedClassesAdapter.getItem(position - course_detail_related_classes.getHeaderViewsCount());
                    }
                }

                playOrPay();
            }
        }
    };

    /**
     * Login is checked first. Only courses with the fixed netschool_source value or code
     * "qingbeiyantu" go on. A sum_course of 0 or less does nothing, a fully paid course fetches
     * its play URL, and a partly paid one opens a dialog that offers payment.
     */
    void playOrPay() {
        if (clickedDataCourse != null) {
            if (!hasLogin()) {
                Intent intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1);
            } else if (clickedDataCourse.netschool_source != null && "\u5987\u5e7c".equals(clickedDataCourse.netschool_source)
                    || (clickedDataCourse.code != null && clickedDataCourse.code.equals("qingbeiyantu"))) {
                if (clickedDataCourse.sum_course <= 0) {
                } else if (clickedDataCourse.sum_course == clickedDataCourse.payNum) { // 该课程被全部购买
                    getPlayFuYouUrl(clickedDataCourse.courseID);
                } else { // 该课程没有被全部购买
                    DialogNetworkTip dialogNetworkTip = new DialogNetworkTip(CourseDetailActivity.this);
                    dialogNetworkTip.setMessage(getString(R.string.ot_detail_pay_dialog_msg));
                    dialogNetworkTip.setButton1Title(getString(R.string.ot_detail_pay_dialog_button_cancel));
                    dialogNetworkTip.setButton2Title(getString(R.string.ot_detail_pay_dialog_button_ok));
                    dialogNetworkTip.setDialogActionListener(dialogActionListener);
                    dialogNetworkTip.showDialog();
                }
            }
        }
    }

    /**
     * Handles the pay prompt from playOrPay and sends clickedDataCourse to CoursePayActivity as a
     * one-element list.
     */
    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {

        @Override
        public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
            // Only ACTION_ID_OK from DIALOG_ID_NETWORK_TIP opens payment. The result comes back as
            // request_pay_for_course, which reloads the details.
            if (actionId == DialogLibBase.ACTION_ID_OK
                    && dialogId == DialogLibBase.DIALOG_ID_NETWORK_TIP) { // 到付费界面
                Intent intent = new Intent(CourseDetailActivity.this, CoursePayActivity.class);
                ArrayList<DataCourseBean.DataCourse> arrayList = new ArrayList<DataCourseBean.DataCourse>();
                arrayList.add(clickedDataCourse);
                intent.putExtra("key_data", arrayList);
                startActivityForResult(intent, request_pay_for_course);
            }
        }
    };

}
