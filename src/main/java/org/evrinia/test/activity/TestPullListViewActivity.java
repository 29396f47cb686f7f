/*
 * Exercises PullListView with a header and a footer inflated from the same refresh layout, five
 * rows of random numbers, and the activity itself as OnPullListener. The status callbacks swap the
 * arrow, text and progress bar in whichever view they receive. doRefresh replaces the rows and
 * ends the refresh at once. doGetMore appends rows after a three-second wait and then ends the
 * load on the UI thread.
 */
package org.evrinia.test.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.evrinia.common.activity.CommonActivity;
import org.evrinia.common.annotation.Component;
import org.evrinia.common.widget.PullListView;

/**
 * 测试上下拉列表Activity
 * 
 *
 */
public class TestPullListViewActivity extends CommonActivity implements PullListView.OnPullListener {

	@Component
	private PullListView listView;
	private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pul_list_iew);

		View v = LayoutInflater.from(this).inflate(R.layout.drop_down_refresh_header, null);
		// The header and footer are added before setAdapter, so the adapter count includes them
		// and setAdapter's selection of position 1 lands on the first data row.
		listView.addHeaderView(v);

		View view = LayoutInflater.from(this).inflate(R.layout.drop_down_refresh_header, null);
		listView.addFooterView(view);

		for (int i = 0; i < 5; i++) {
			Map<String, String> map = new HashMap<String, String>();
			// Each row's text is a random double in [0, 100) converted to a string.
			map.put("data", Math.random() * 100 + "");
			datas.add(map);
		}
		adapter = new SimpleAdapter(this, datas, R.layout.test_list_item, new String[] { "data" }, new int[] { R.id.textView });
		listView.setAdapter(adapter);
		// The listener is set last; until then pulls only move the padding and request nothing.
		listView.setOnPullListener(this);
	}

	@Override
	public void updateHeaderView(View headerView, int statue) {
		// Two half-turn rotations about the arrow's centre; fill-after keeps the arrow where the
		// animation stops, so "pull" brings it back to 0° and "release" flips it to −180°.
		Animation reversAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		Animation animation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		reversAnimation.setDuration(500);
		reversAnimation.setFillAfter(true);

		ImageView iv = (ImageView) headerView.findViewById(R.id.arrow);
		TextView tv = (TextView) headerView.findViewById(R.id.textView);
		ProgressBar progressBar = (ProgressBar) headerView.findViewById(R.id.progressBar);

		if (statue == PullListView.STATUS_DROP_DOWN_TO_REFRESH) {
			Log.v("", "下拉刷新");
			tv.setText("下拉刷新");
			iv.setVisibility(View.VISIBLE);
			iv.startAnimation(animation);
			progressBar.setVisibility(View.GONE);
		} else if (statue == PullListView.STATUS_RELEASE_TO_REFRESH) {
			Log.v("", "松开刷新");
			tv.setText("松开刷新");
			iv.setVisibility(View.VISIBLE);
			iv.startAnimation(reversAnimation);
			progressBar.setVisibility(View.GONE);
		} else if (statue == PullListView.STATUS_REFRESHING) {
			Log.v("", "正在刷新");
			tv.setText("正在刷新...");
			iv.setVisibility(View.GONE);
			iv.invalidate();
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateButtomView(View footerView, int statue) {
		// The two names are swapped compared with the header, so "push" turns the arrow to −180°
		// and "release" turns it back to 0°.
		Animation animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		Animation reversAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		reversAnimation.setDuration(500);
		reversAnimation.setFillAfter(true);

		TextView tv = (TextView) footerView.findViewById(R.id.textView);
		ImageView iv = (ImageView) footerView.findViewById(R.id.arrow);
		ProgressBar progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
		// Statuses other than the three load states leave the footer unchanged.
		switch (statue) {
			case PullListView.STATUS_PUSH_TO_MORE:
				tv.setText("上推更多");
				Log.v("", "上推更多");
				progressBar.setVisibility(View.GONE);
				footerView.findViewById(R.id.arrayLayout).setVisibility(View.VISIBLE);
				iv.startAnimation(animation);
				break;
			case PullListView.STATUS_RELEASE_TO_MORE:
				tv.setText("松开更多");
				Log.v("", "松开更多");
				footerView.findViewById(R.id.arrayLayout).setVisibility(View.VISIBLE);
				iv.startAnimation(reversAnimation);
				progressBar.setVisibility(View.GONE);
				break;
			case PullListView.STATUS_GETTING_MORE:
				tv.setText("正在获取更多数据...");
				Log.v("", "正在获取更多数据...");
				// While loading, the whole arrow container with the id arrayLayout is hidden, not
				// just the arrow.
				footerView.findViewById(R.id.arrayLayout).setVisibility(View.GONE);
				iv.invalidate();
				progressBar.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void doRefresh() {
		// This runs synchronously inside PullListView's touch-up handling, so afterRefresh clears
		// STATUS_REFRESHING and collapses the header at once.
		datas.clear();
		for (int i = 0; i < 5; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("data", Math.random() * 100 + "");
			datas.add(map);
		}
		adapter.notifyDataSetChanged();
		listView.afterRefresh();
	}

	@Override
	public void doGetMore() {
		// The wait runs off the UI thread; during it the list stays in STATUS_GETTING_MORE and
		// swallows every touch.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Appending the rows and notifying the adapter happen in a posted runnable, so
				// both run on the UI thread that owns the adapter.
				listView.post(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < 5; i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("data", Math.random() * 100 + "");
							datas.add(map);
						}
						adapter.notifyDataSetChanged();
						listView.afterGetMore();
					}
				});
			}
		}.start();

	}
}
