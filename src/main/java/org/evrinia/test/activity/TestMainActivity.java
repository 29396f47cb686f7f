/*
 * A test menu of four buttons, each opening one test activity with an explicit intent. The
 * listeners are attached right after setContentView, so the @Component button fields must already
 * hold their views by then.
 */
package org.evrinia.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.evrinia.common.activity.CommonActivity;
import org.evrinia.common.annotation.Component;

/**
 * 测试主Activity
 * 
 *
 */
public class TestMainActivity extends CommonActivity {

	/**
	 * 测试TabActivity
	 */
	@Component
	private Button tabActivity;

	/**
	 * 测试ListActivity
	 */
	@Component
	private Button listActivity;

	/**
	 * 测试RatingBarActivity
	 */
	@Component
	private Button ratingbarActivity;

	/**
	 * 测试下拉列表
	 */
	@Component
	private Button pullActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_main);

		tabActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Explicit intents name the target classes directly, so each target activity has
				// to be declared in the manifest.
				startActivity(new Intent(TestMainActivity.this, TestTabActivity.class));
			}
		});

		listActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TestMainActivity.this, TestListActivity.class));
			}
		});

		ratingbarActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TestMainActivity.this, TestRatingBarActivity.class));
			}
		});

		pullActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TestMainActivity.this, TestPullListViewActivity.class));
			}
		});

	}

}
