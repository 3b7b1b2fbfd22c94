/*
 * Lists the category names from the "clist" extra in a grid and, on a tap, opens AlbumListActivity
 * for that category. The portal domain and the poster shape are forwarded unchanged from this
 * screen's own intent. The names list is built in the same order as the categories, so one grid
 * position indexes both lists.
 */
package com.talrolio.android.nil.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talrolio.android.nil.online.entity.AiqiyiCategoryData;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

/**
 * All categories of a video portal (extra "clist", at "webdomain"); a category opens its albums
 * in AlbumListActivity.
 */
public class CategoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_category);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		@SuppressWarnings("unchecked")
		final ArrayList<AiqiyiCategoryData> categories = (ArrayList<AiqiyiCategoryData>) getIntent().getSerializableExtra("clist");
		ArrayList<String> names = new ArrayList<String>();
		for (AiqiyiCategoryData category : categories) {
			names.add(category.categoryName);
		}
		GridView grid = (GridView) findViewById(R.id.category_grid);
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.online_category_item, names));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AiqiyiCategoryData item = categories.get(position);
				Intent intent = new Intent(CategoryActivity.this, AlbumListActivity.class);
				intent.putExtra("title", item.categoryName);
				// Passes on the caller's height-to-width ratio, defaulting to 4:3 (1.333…) when
				// the incoming intent has none.
				intent.putExtra("heightWidthScale", getIntent().getDoubleExtra("heightWidthScale", 1.3333333333333333d));
				intent.putExtra("webdomain", getIntent().getStringExtra("webdomain"));
				// Sent as a String; the concatenation turns a null id into the text "null" rather
				// than leaving the extra null.
				intent.putExtra("categoryID", item.categoryId + "");
				startActivity(intent);
			}
		});
	}
}
