/*
 * Shows an order summary for the courses passed in under key_data and hands payment to a separate
 * pay-selection activity. onCreate rejects a missing or empty list, then initViews binds the
 * views, inflates one row per course, and works out the count, price, discount and total. The
 * source code carried by the courses decides both the discount and the pay type sent onward. When
 * the pay screen returns RESULT_OK, this activity passes RESULT_OK back to its caller and closes.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class CoursePayActivity extends BaseActivity {

	ImageView header_back;
	TextView header_title;
	LinearLayout course_pay_list_layout;
	TextView course_pay_count;
	TextView course_pay_price;
	TextView course_pay_total_price;
	TextView course_pay_discount;
	TextView course_pay_ok;

	/**
	 * Sum of the course prices, set by initCourseOrderInfo and used again by the pay button.
	 */
	float totalPrice = 0;
	/**
	 * Amount taken off totalPrice; it stays 0 unless the source code calls for a discount.
	 */
	float discount = 0;

	ArrayList<DataCourseBean.DataCourse> dataCourseList = new ArrayList<>();

	public static final String key_data = "key_data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_pay);

		// Unchecked cast of the serializable list that CourseListActivity puts under key_data.
		dataCourseList = (ArrayList<DataCourseBean.DataCourse>) getIntent().getSerializableExtra(key_data);
		if (dataCourseList == null || dataCourseList.size() == 0) {
			Toast.makeText(CoursePayActivity.this, getString(R.string.ot_pay_no_select_course), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		initViews();

	}

	void initViews() {
		header_back = (ImageView) findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		course_pay_list_layout = (LinearLayout) findViewById(R.id.course_pay_list_layout);
		course_pay_count = (TextView) findViewById(R.id.course_pay_count);
		course_pay_price = (TextView) findViewById(R.id.course_pay_price);
		course_pay_discount = (TextView) findViewById(R.id.course_pay_discount);
		course_pay_ok = (TextView) findViewById(R.id.course_pay_ok);
		course_pay_total_price = (TextView) findViewById(R.id.course_pay_total_price);

		course_pay_ok.setOnClickListener(onClickListener);
		header_back.setOnClickListener(onClickListener);

		initCourseOrderList();

		initCourseOrderInfo();
	}

	void initCourseOrderList() {
		// Old rows are cleared first, so a second call does not add the rows twice.
		course_pay_list_layout.removeAllViews();
		for (int i = 0; i < dataCourseList.size(); i++) {
			DataCourseBean.DataCourse dataCourse = dataCourseList.get(i);
			// Inflated with a null parent, so the layout params set on the row's root in XML are
			// not applied.
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(CoursePayActivity.this).inflate(R.layout.adp_course_order, null);

			TextView course_index = (TextView) layout.findViewById(R.id.course_index);
			TextView course_title = (TextView) layout.findViewById(R.id.course_title);
			TextView course_teacher = (TextView) layout.findViewById(R.id.course_teacher);
			TextView course_time = (TextView) layout.findViewById(R.id.course_time);
			TextView course_price = (TextView) layout.findViewById(R.id.course_price);

			course_title.setText(dataCourse.courseName);
			// Rows are numbered from one; for example, the third course shows as "3. ".
			course_index.setText((i + 1) + ". ");
			course_teacher.setText(getString(R.string.ot_list_main_teacher) + dataCourse.teacherName);
			course_time.setText(getString(R.string.ot_list_class_hour) + dataCourse.sum_course);
			course_price.setText("￥ " + dataCourse.money);
			course_pay_list_layout.addView(layout);
		}
	}

	void initCourseOrderInfo() {
		course_pay_count.setText(dataCourseList.size() + "");

		totalPrice = 0;
		for (DataCourseBean.DataCourse dataCourse : dataCourseList) {
			// GlobalUtils.parseFloat turns each money string into a number before it is added.
			totalPrice += GlobalUtils.parseFloat(dataCourse.money);

			// Overwritten on every pass, so the code of the last course decides both the discount
			// and the pay type.
			courseFrom = dataCourse.code;
		}

		if ("fuyou".equals(courseFrom)) {
			// Half the total, cut to a whole number: a total of 99.5 gives 49.75, which is
			// truncated to 49.
			discount = (int) (totalPrice / 2);
		} else if ("qingbeiyantu".equals(courseFrom)) {
			// Any other code, or null, leaves discount at its current value, which is 0 on the
			// first call.
			discount = 0f;
		}

		course_pay_price.setText(totalPrice + "");
		course_pay_discount.setText("-" + discount);
		// For example, a 99.5 total with a 49 discount shows ￥50.5.
		course_pay_total_price.setText("￥" + (totalPrice - discount));
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == header_back) {
				finish();
			} else if (v == course_pay_ok) {
				Intent it = new Intent();
				it.setClassName(CoursePayActivity.this, "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
				// The pay type follows the same source code as the discount; for any other code
				// the extra is left out.
				if ("fuyou".equals(courseFrom)) {
					it.putExtra("data_key_pay_for_type", 2);
				} else if ("qingbeiyantu".equals(courseFrom)) {
					it.putExtra("data_key_pay_for_type", 3);
				}
				String[] ids = new String[dataCourseList.size()];
				boolean isCoursePackage = false;
				for (int i = 0; i < dataCourseList.size(); i++) {
					DataCourseBean.DataCourse item = dataCourseList.get(i);
					ids[i] = item.courseID;

					// The flag is rewritten on each pass, so only the last course's course_type
					// decides it.
					if (item.course_type == 1) {// 打包
						isCoursePackage = true;
					} else {
						isCoursePackage = false;
					}
				}
				it.putExtra("data_key_pay_order_array", ids);
				// Sends the discounted amount, which matches the total shown on screen.
				it.putExtra("data_key_pay_order_price", totalPrice - discount);
				it.putExtra("data_key_is_course_package", isCoursePackage);
				// 111 is the request code checked in onActivityResult.
				startActivityForResult(it, 111);
			}
		}
	};

	/**
	 * Set in initCourseOrderInfo from the courses; it is null until then.
	 */
	String courseFrom = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 111 && resultCode == RESULT_OK) {
			// Passes success back, so CourseListActivity loads its list again.
			setResult(RESULT_OK);
			finish();
		}
	}
}
