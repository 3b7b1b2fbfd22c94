/*
 * Lists the signed-in user's paid courses. onCreate requires a stored user, binds the views and
 * the list adapter, then calls getData. getData checks connectivity and starts the paid-course
 * request with the user's id and token. simpleNetListener parses the reply, appends courses or
 * sends the user to login when the session is rejected, and toggles the empty-state label. The
 * login screen uses request code 1, and onActivityResult reloads only when login returns a
 * different token. Tapping a row opens the course detail screen for that course.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

public class MyPurchasedActivity extends BaseActivity {
    ImageView header_back;
    TextView header_title;
    TextView header_right_title;
    ListView course_list;
    TextView course_purchased_null;
    ProgressBar loading;

    UserInfoBean mUserInfoBean;
    /**
     * Created in onCreate. onFinish and the click listener both use it, so they rely on onCreate
     * having passed the login check.
     */
    CourseAdapter courseAdapter = null;


    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // Hides the spinner on every reply, including a null result.
            loading.setVisibility(View.GONE);

            if (result != null) {
                try {
                    Gson gson = new Gson();
                    DataCourseBean dataCourseBean = gson.fromJson(result, DataCourseBean.class);
                    // An sso of 1 with a data list means the server accepted the token. The
                    // courses are appended to whatever the adapter already holds.
                    if (dataCourseBean != null && dataCourseBean.data != null && dataCourseBean.sso == 1) {
                        courseAdapter.addData(dataCourseBean.data);
                    } else if (dataCourseBean.sso == 0) {
                        // Session expired: clear the stored user and ask for a new login
                        Toast.makeText(MyPurchasedActivity.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                        GlobalUtils.setUserInfo(MyPurchasedActivity.this, null);
                        Intent intent = new Intent(MyPurchasedActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    }
                } catch (Exception e) {

                }
            }

            // Any parse or handling exception is swallowed above, and this count check still runs.
            // So a failed or empty reply shows the empty-state label whenever the adapter has no
            // items.
            if (courseAdapter.getCount() <= 0)
                course_purchased_null.setVisibility(View.VISIBLE);
            else {
                course_purchased_null.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchased);
        mUserInfoBean=GlobalUtils.getUserInfo(this);
        // Without a stored user there is no id or token for the request, so the screen closes
        // before any view is bound. The return keeps the rest of onCreate from running.
        if(mUserInfoBean==null){
            Toast.makeText(this,getString(R.string.not_login),Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        header_back = findViewById(R.id.header_back);
        header_title = findViewById(R.id.header_title);
        header_right_title = findViewById(R.id.header_right_title);
        course_list = findViewById(R.id.course_list);
        course_list.setDivider(null);
        courseAdapter = new CourseAdapter(this);
        course_list.setAdapter(courseAdapter);
        course_purchased_null = findViewById(R.id.course_purchased_null);
        course_list.setOnItemClickListener(onItemClickListener);
        loading = findViewById(R.id.loading);
        course_purchased_null.setVisibility(View.GONE);
        header_back.setOnClickListener(onClickListener);
        // Starts the first load only after loading and course_purchased_null are bound, since
        // getData and onFinish both touch them.
        getData();
    }


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DataCourseBean.DataCourse dataCourse = courseAdapter.getItem(position);
            if (dataCourse != null) {
                Intent intent = new Intent(MyPurchasedActivity.this, CourseDetailActivity.class);
                // The course object travels to CourseDetailActivity under this key. Because
                // putExtra accepts it, DataCourse is Serializable or Parcelable.
                intent.putExtra("data_key_course_data", dataCourse);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login screen started from onFinish after an sso of 0, which also
        // cleared the stored user. A null user here therefore means login did not complete, and
        // the screen closes.
        if (requestCode == 1) {
            UserInfoBean tmpData = GlobalUtils.getUserInfo(MyPurchasedActivity.this);
            if (tmpData == null)
                finish();
            else {
                if (resultCode == RESULT_OK) {
                    // Reloads only when login succeeded with a new token. E.g. an old token "a"
                    // and a new token "b" trigger getData, while an equal token leaves the list as
                    // is.
                    if (tmpData != null && tmpData.token != null && mUserInfoBean.token != null && !tmpData.token.equals(mUserInfoBean.token)) {
                        mUserInfoBean = tmpData;
                        getData();
                    }
                }
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (header_back == view) {
                finish();
            }
        }
    };

    void getData() {
        // With no network the screen closes instead of showing an empty list.
        if (!Global.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            loading.setVisibility(View.VISIBLE);
            // The reply arrives in simpleNetListener.onFinish.
            MoboNetUtil.ot_getPayedCourse(this, mUserInfoBean.id, mUserInfoBean.token, simpleNetListener);
        }
    }
}
