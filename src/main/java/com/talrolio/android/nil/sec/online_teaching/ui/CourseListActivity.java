/*
 * Shows a list of courses, either those bought by the current user or those in one category,
 * chosen by an int intent extra, and lets the user pick several of them to pay for. onCreate reads
 * the extras, binds the views and listeners, and starts one network request. The JSON reply
 * arrives in simpleNetListener, which parses it with Gson, stamps each course with the source code
 * and hands the list to CourseAdapter. A selection mode, entered through the right title or a long
 * press and left through cancel or any key, swaps the title bar for the edit bar. The chosen
 * courses go to CoursePayActivity, and a successful payment result fetches the category list
 * again.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class CourseListActivity extends BaseActivity {

	/**
	 * Intent extra key holding data_of_purchased or data_of_category; a missing extra reads as 0,
	 * which onCreate treats as invalid and closes the activity.
	 */
	public static final String key_of_data_type = "key_of_data_type";
	public static final int data_of_purchased = 1;
	public static final int data_of_category = data_of_purchased + 1;

	public static final String key_of_category_id = "key_of_category_id";
	public static final String key_of_category_name = "key_of_category_name";

	ImageView header_back;
	TextView header_title;
	TextView header_right_title;
	View title_bar;// 占位foundbar与editbar重合时

	View header_edit;// 编辑状态下的bar
	View cancel;
	View check_num;
	View check_all;
	TextView course_select_ok;

	TextView course_list_null;// 空
	ProgressBar loading;
	ListView course_list;

	CourseAdapter courseAdapter = null;

	int data_type = data_of_purchased;

	String categoryItemName = null;
	String lastCourseId = null;

	UserInfoBean mUserInfoBean;

	/**
	 * One callback serves both the purchased and the category requests, so a single reply path
	 * fills the adapter whichever list was asked for.
	 */
	SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onProgressUpdate(float value) {

		}

		@Override
		public void onPre() {

		}

		@Override
		public void onFinish(String json) {
			// The spinner is hidden before parsing, so a null or malformed reply still stops it.
			loading.setVisibility(View.GONE);
			if (json != null) {
				// Any parse error is swallowed; the adapter keeps whatever rows it had, and the
				// empty check below decides what shows.
				try {
					Gson g = new Gson();
					DataCourseBean data_bean = g.fromJson(json, DataCourseBean.class);
					if (data_bean != null && data_bean.data != null) {

						// 增加CODE
						for (DataCourseBean.DataCourse item : data_bean.data) {
							// Copies the activity's courseSourceCode into every row; on the
							// purchased path that field is never assigned, so the rows get null.
							// CoursePayActivity later reads this code to choose the discount and
							// the pay type.
							item.code = courseSourceCode;
						}

						courseAdapter.setData(data_bean.data);
					}
				} catch (Exception e) {
				}

			}

			// Runs even when json is null, so a failed request with no rows loaded shows the empty
			// text instead of a blank list.
			if (courseAdapter.getCount() <= 0) {
				course_list_null.setVisibility(View.VISIBLE);
			} else {
				course_list_null.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Request code for CoursePayActivity, matched in onActivityResult.
	 */
	public static final int request_pay_for_course = 1112;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data_type = getIntent().getIntExtra(key_of_data_type, 0);
		// Read before the type branch because the purchased list needs the user id, and the
		// category request sends it when present.
		mUserInfoBean = GlobalUtils.getUserInfo(CourseListActivity.this);
		setContentView(R.layout.activity_course_list);
		header_back = (ImageView) findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_right_title = (TextView) findViewById(R.id.header_right_title);

		header_title.setTextColor(Color.BLACK);
		header_right_title.setTextColor(Color.BLACK);

		header_edit = findViewById(R.id.header_edit);
		title_bar = findViewById(R.id.title_bar);
		cancel = findViewById(R.id.cancel);
		check_num = findViewById(R.id.check_num);
		check_all = findViewById(R.id.check_all);
		course_select_ok = (TextView) findViewById(R.id.course_select_ok);
		// The screen starts outside selection mode; header_right_title is the button that enters
		// it.
		header_edit.setVisibility(View.GONE);
		header_right_title.setText(getString(R.string.ot_select_course));

		loading = (ProgressBar) findViewById(R.id.loading);
		course_list_null = (TextView) findViewById(R.id.course_list_null);
		course_list = (ListView) findViewById(R.id.course_list);

		course_list.setDivider(null);

		courseAdapter = new CourseAdapter(CourseListActivity.this);

		course_list.setAdapter(courseAdapter);

		// The adapter reports check changes through this listener, so the OK button state and the
		// count label stay in step with the rows.
		courseAdapter.setOnCheckedChangedListener(onCheckedChangedListener);

		course_list.setOnItemClickListener(onItemClickListener);
		course_list.setOnItemLongClickListener(onItemLongClickListener);

		// Any non-zero type other than the two constants matches no branch: the activity stays
		// open with an empty list and sends no request.
		if (data_type == data_of_category) {// 课程，分类列表
			categoryItemName = getIntent().getStringExtra(key_of_category_name);
			courseSourceCode = getIntent().getStringExtra("data_key_course_source_code");
			// Both extras are needed: the name selects the category, and the source code is sent
			// with the request and copied into each row.
			if (categoryItemName == null || courseSourceCode == null) {
				finish();
				return;
			}
			getDataOfCategory(categoryItemName);

		} else if (data_type == data_of_purchased) {// 已购课程
			if (mUserInfoBean == null) {
				finish();
				return;
			}
			getDataOfUser(mUserInfoBean.id);
		} else if (data_type == 0) {// 无效数据
			finish();
			return;
		}

		// Clicks are wired only after the checks above pass, because every invalid path returns
		// early after finish.
		cancel.setOnClickListener(onClickListener);
		check_num.setOnClickListener(onClickListener);
		check_all.setOnClickListener(onClickListener);
		course_select_ok.setOnClickListener(onClickListener);
		header_back.setOnClickListener(onClickListener);
		header_right_title.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views are matched by identity, so one listener serves all six views; a tap on
			// check_num does nothing.
			if (v == cancel) {
				// Reverses the header_right_title branch: the edit bar and OK button are hidden,
				// and the title bar comes back.
				header_edit.setVisibility(View.GONE);
				title_bar.setVisibility(View.VISIBLE);

				course_select_ok.setVisibility(View.GONE);
				courseAdapter.setSelectable(false);
			} else if (v == check_num) {

			} else if (v == check_all) {
				courseAdapter.selectAll();
			} else if (v == header_back) {
				finish();
			} else if (v == header_right_title) {
				header_edit.setVisibility(View.VISIBLE);
				title_bar.setVisibility(View.GONE);

				course_select_ok.setVisibility(View.VISIBLE);
				courseAdapter.setSelectable(true);

				((TextView) check_num).setText(String.format(getString(R.string.comm_check_num), courseAdapter.getSelectCount()));

			} else if (v == course_select_ok) {
				Intent it = new Intent(CourseListActivity.this, CoursePayActivity.class);
				// The selected rows travel as a serializable list; CoursePayActivity shows a toast
				// and closes if the list is empty.
				ArrayList<DataCourseBean.DataCourse> data = courseAdapter.getSelectList();
				it.putExtra(CoursePayActivity.key_data, data);
				// Started for a result so that a completed payment comes back here and the list is
				// loaded again.
				startActivityForResult(it, request_pay_for_course);
			}
		}
	};

	CourseAdapter.OnCheckedChangedListener onCheckedChangedListener = new CourseAdapter.OnCheckedChangedListener() {

		@Override
		public void onCheckedChanged() {
			int selected_count = courseAdapter.getSelectCount();
			// With zero rows selected, OK is disabled, so a check change can never leave an empty
			// order ready to send.
			if (selected_count == 0) {
				course_select_ok.setEnabled(false);
			} else {
				course_select_ok.setEnabled(true);
			}

			((TextView) check_num).setText(String.format(getString(R.string.comm_check_num), courseAdapter.getSelectCount()));
		}
	};

	// 下拉和加载更多
	PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// A pull-up loads the current category again; a pull-down does nothing.
			getDataOfCategory(categoryItemName);
		}
	};

	// 列表项点击、长按事件
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// In selection mode a tap goes to checkIndex for that row instead of opening its
			// details.
			if (courseAdapter.isSelectedState()) {
				courseAdapter.checkIndex(position);
			} else {
				DataCourseBean.DataCourse dataCourse = courseAdapter.getItem(position);
				// A null item opens nothing.
				if (dataCourse != null) {
					Intent it = new Intent(CourseListActivity.this, CourseDetailActivity.class);
					it.putExtra("data_key_course_data", dataCourse);
					startActivity(it);
				}
			}
		}
	};

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
			// Goes through header_right_title's click so the edit bar, OK button and count update
			// the same way as entering by button, before the row is checked (entering clears the
			// checks). Returning true consumes the event so no item click follows.
			if (!courseAdapter.isSelectedState()) {
				header_right_title.performClick();
			}
			courseAdapter.checkIndex(index);
			return true;
		}
	};

	/**
	 * Assigned only on the category path in onCreate; it is copied into every loaded row and sent
	 * with category requests.
	 */
	String courseSourceCode;

	/**
	 * Purchased courses are fetched by user id, and the reply goes through simpleNetListener just
	 * as the category list does.
	 */
	void getDataOfUser(String id) {
		MoboNetUtil.ot_getPayedCourse(CourseListActivity.this, id, null, simpleNetListener);
	}

	void getDataOfCategory(String categoryItemName) {
		// Without a network the activity shows a toast and closes, including when this runs after
		// a payment returns.
		if (!Global.isNetworkAvailable(this)) {// 没网
			Toast.makeText(CourseListActivity.this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The spinner is shown only here, not in getDataOfUser, while onFinish hides it in
			// both cases.
			loading.setVisibility(View.VISIBLE);
			lastCourseId = courseAdapter.getLastId();
			// Category requests also work without a logged-in user: a null user sends an empty
			// user id.
			String userid = mUserInfoBean == null ? "" : mUserInfoBean.id;
			MoboNetUtil.ot_getCourseDetail(CourseListActivity.this, null, categoryItemName, courseSourceCode, userid, simpleNetListener);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == request_pay_for_course) {
			if (requestCode == request_pay_for_course && resultCode == Activity.RESULT_OK) {
				// After a paid order returns RESULT_OK, the category list is requested again.
				getDataOfCategory(categoryItemName);// 重新更新数据
			}
		}
	}

	// 选择状态下拦截按键，退出选择
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While selecting, any key, not only back, leaves selection mode and is consumed;
		// otherwise the base class handles the key.
		boolean result = false;
		if (courseAdapter.isSelectedState()) {
			cancel.performClick();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	};

	void initTestData() {
	}

}
