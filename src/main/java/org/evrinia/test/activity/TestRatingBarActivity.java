/*
 * Animates a rating bar from a background thread: the rating steps up once per second, each step
 * posted to the bar so setRating runs on the UI thread, and the bar is hidden at the end.
 */
package org.evrinia.test.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import org.evrinia.common.activity.CommonActivity;
import org.evrinia.common.annotation.Component;

/**
 * 测试RatingBarActivity
 * 
 *
 */
public class TestRatingBarActivity extends CommonActivity {

	@Component
	private RatingBar ratingBar;

	public TestRatingBarActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_ratingbar);
		new Thread() {
			@Override
			public void run() {
				final int max = ratingBar.getNumStars();
				// With five stars the bar shows 0, 1, 2, 3 and 4 and is hidden about five seconds
				// later, so it never shows the full star count.
				for (int i = 0; i < max; i++) {
					final int pro = i;
					ratingBar.post(new Runnable() {
						@Override
						public void run() {
							ratingBar.setRating(pro);
						}
					});
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				ratingBar.post(new Runnable() {
					@Override
					public void run() {
						ratingBar.setVisibility(View.GONE);
					}
				});
			}
		}.start();
	}

	public RatingBar getRatingBar() {
		return ratingBar;
	}

	public void setRatingBar(RatingBar ratingBar) {
		this.ratingBar = ratingBar;
	}
}
