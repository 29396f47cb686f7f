/*
 * Starts the demo app's activities under Robolectric and checks what each screen does: the main
 * buttons start the other screens, tabs follow radio buttons, the list fills, the rating bar
 * counts up and hides, and the pull list refreshes, loads more and scrolls. Work that finishes off
 * the main thread is polled with waitFor. Everything else is asserted right after the event that
 * should cause it.
 */
package org.evrinia.test.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.evrinia.common.widget.PullListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo app's screens, started as the manifest declares them.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {

	/** Idles the main looper until the condition holds or the real-time limit passes. */
	static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		// Both the limit and the sleep use real time: each round sleeps 20 ms so that other
		// threads can run, then idle() runs the main-looper tasks already due. The condition is
		// evaluated once more at the end, so a condition with side effects runs on every round.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	@Test
	public void mainButtonsOpenTheirScreens() {
		TestMainActivity main = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		// The arrays are parallel: button i must start screens[i]. getNextStartedActivity removes
		// the intent it returns, so each check sees only the intent from the click just before it.
		int[] ids = { R.id.tabActivity, R.id.listActivity, R.id.ratingbarActivity, R.id.pullActivity };
		Class<?>[] screens = { TestTabActivity.class, TestListActivity.class, TestRatingBarActivity.class,
				TestPullListViewActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void checkingARadioButtonToastsItsTagAndSwitchesTab() {
		TestTabActivity tabs = Robolectric.buildActivity(TestTabActivity.class).setup().get();
		TabHost tabHost = tabs.getTabHost();
		assertEquals("tag0", tabHost.getCurrentTabTag());
		((RadioButton) tabs.findViewById(R.id.radioBtn2)).setChecked(true);
		assertEquals("tab 2", ShadowToast.getTextOfLatestToast());
		assertEquals("tag2", tabHost.getCurrentTabTag());
	}

	@Test
	public void listScreenShowsItsRows() {
		TestListActivity list = Robolectric.buildActivity(TestListActivity.class).setup().get();
		ListView listView = list.getListView();
		assertEquals(10, listView.getAdapter().getCount());
		assertTrue(listView.getChildCount() > 0);
		assertEquals("item 0", ((TextView) listView.getChildAt(0).findViewById(R.id.textView)).getText().toString());
	}

	@Test
	public void ratingStepsOnceASecondThenHides() throws InterruptedException {
		RatingBar bar = Robolectric.buildActivity(TestRatingBarActivity.class).setup().get().getRatingBar();
		List<Float> seen = new ArrayList<Float>();
		// Records each rating that differs from the last one recorded until the bar is GONE. The
		// list must then be exactly 0 to 4, so a skipped, repeated or extra step fails, as does
		// taking longer than 8 s of real time.
		assertTrue(waitFor(() -> {
			// seen.get returns a Float and getRating a float, so != unboxes and compares values,
			// not references.
			if (seen.isEmpty() || seen.get(seen.size() - 1) != bar.getRating()) {
				seen.add(bar.getRating());
			}
			return bar.getVisibility() == View.GONE;
		}, 8000));
		assertEquals(List.of(0f, 1f, 2f, 3f, 4f), seen);
	}

	private static void touch(View view, int action, float y) {
		view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void pullDownRefreshesAndPushUpLoadsMore() throws InterruptedException {
		TestPullListViewActivity activity = Robolectric.buildActivity(TestPullListViewActivity.class).setup().get();
		PullListView list = activity.findViewById(R.id.listView);
		View header = list.getChildAt(0);
		// Adds the negated top padding to the measured height. Once the refresh is over, the
		// padding is expected to be exactly −height again.
		int height = header.getMeasuredHeight() + header.getPaddingTop() * -1;
		TextView headerText = header.findViewById(R.id.textView);
		Object firstRow = ((Map<?, ?>) list.getAdapter().getItem(1)).get("data");

		touch(list, MotionEvent.ACTION_DOWN, 10);
		// The header texts read "pull to refresh", "release to refresh" and "refreshing...", and
		// the footer ones read "release for more" and "fetching more data...".
		assertEquals("下拉刷新", headerText.getText().toString());
		// Drags three times (height + 5) below the down point; for a height of 60 that is y = 205.
		touch(list, MotionEvent.ACTION_MOVE, 10 + 3 * (height + 5));
		assertEquals("松开刷新", headerText.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 10 + 3 * (height + 5));
		assertEquals("正在刷新...", headerText.getText().toString());
		// The refresh completes before UP returns: 7 items and a new data value in row 1, while
		// the label still reads "refreshing...".
		assertEquals(7, list.getAdapter().getCount());
		assertNotEquals(firstRow, ((Map<?, ?>) list.getAdapter().getItem(1)).get("data"));
		assertEquals(-height, header.getPaddingTop());

		View footer = list.getChildAt(list.getChildCount() - 1);
		TextView footerText = footer.findViewById(R.id.textView);
		int footerHeight = -footer.getPaddingBottom();
		touch(list, MotionEvent.ACTION_DOWN, 400);
		touch(list, MotionEvent.ACTION_MOVE, 400 - 3 * (footerHeight + 5));
		assertEquals("松开更多", footerText.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 400 - 3 * (footerHeight + 5));
		assertEquals("正在获取更多数据...", footerText.getText().toString());
		// Loading more completes later. The test polls up to 6 s of real time for 12 items, then
		// expects the footer's padding back at −footerHeight.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 12, 6000));
		assertEquals(-footerHeight, footer.getPaddingBottom());

		// at the bottom of a long list a downward drag scrolls back up
		list.setAdapter(new ArrayAdapter<String>(activity, R.layout.test_list_item, R.id.textView, Collections.nCopies(40, "row")));
		list.setSelection(40);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int bottom = list.getFirstVisiblePosition();
		touch(list, MotionEvent.ACTION_DOWN, 200);
		// Twenty moves of 10 px, from y = 210 to 400, drag 200 px downward; the first visible
		// position must then fall below where the list stood at its end.
		for (int y = 210; y <= 400; y += 10) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		assertTrue(list.getFirstVisiblePosition() < bottom);
	}
}
