/*
 * Drives a MulitPointTouchImageView with hand-built touch events and checks the drawable's
 * on-screen rectangle after each gesture. It then runs a ReverseAnimation on a plain view and
 * reads its final matrix. The first test is one long sequence in which each assertion depends on
 * the matrix left by the steps before it, so a gesture can't be reordered or removed without
 * recomputing every later expected number.
 */
package org.evrinia.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import java.time.Duration;

import org.evrinia.common.animation.ReverseAnimation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MulitPointTouchImageView gestures and ReverseAnimation, on views laid out in an
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * Builds one pointer per (x, y) pair, with ids 0, 1, … in order; an odd trailing value is
	 * dropped by the integer division. Down time and event time are both 0.
	 */
	private static MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * The 0.01 tolerance absorbs float rounding from chained matrix factors such as 1.5 × 1.1 ×
	 * 0.9.
	 */
	private static void assertRect(float left, float top, float width, float height, RectF r) {
		assertEquals(left, r.left, 0.01f);
		assertEquals(top, r.top, 0.01f);
		assertEquals(width, r.width(), 0.01f);
		assertEquals(height, r.height(), 0.01f);
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void imageIsDraggedClampedZoomedAndRotated() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MulitPointTouchImageView view = new MulitPointTouchImageView(activity);
		view.setScaleType(ImageView.ScaleType.MATRIX);
		// touched before it has an image
		view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		view.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
		// The 400×300 bitmap is larger than the 200×200 view on both axes; the first drag
		// assertion implies that the rectangle starts at (0, 0).
		view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
		activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
		idleFor(100);

		view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 90, 95));
		assertRect(-10, -5, 400, 300, view.getImageViewDrawableRectF());
		// Relative to the down point this is (+90, +95), which would move the left edge to 90. The
		// expected (0, 0) means an image larger than the view is clamped so its left and top edges
		// never pass the view's.
		view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 190, 195));
		assertRect(0, 0, 400, 300, view.getImageViewDrawableRectF());
		view.onTouchEvent(event(MotionEvent.ACTION_UP, 190, 195));

		view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 100));
		view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 50, 100, 150, 100));
		// Finger spacing grows from 100 to 150, a factor of 1.5, so 400×300 becomes 600×450.
		// Scaling about the midpoint (100, 100) maps edge 0 to 100 + (0 − 100) × 1.5 = −50 on both
		// axes.
		view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 25, 100, 175, 100));
		assertRect(-50, -50, 600, 450, view.getImageViewDrawableRectF());
		view.onTouchEvent(event(MotionEvent.ACTION_UP, 25, 100));

		// The expected values are a 1.1 zoom about the rectangle's own centre (250, 175): width
		// 600 × 1.1 = 660, left 250 − 330 = −80, top 175 − 247.5 = −72.5.
		view.zoomIn();
		assertRect(-80, -72.5f, 660, 495, view.getImageViewDrawableRectF());
		// Zooming out applies 0.9 about the same centre, not the inverse of 1.1, so the net factor
		// is 0.99: 594 × 445.5, with left 250 − 297 = −47. The check runs only after the looper
		// has idled 10 ms.
		view.zoomOut();
		idleFor(10);
		assertRect(-47, -47.75f, 594, 445.5f, view.getImageViewDrawableRectF());

		view.rotaRight();
		// A drag made right after rotaRight must leave the rectangle unchanged.
		view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 150));
		assertRect(-47, -47.75f, 594, 445.5f, view.getImageViewDrawableRectF());
		// After 1.5 s the width and height have swapped, as a quarter turn gives; the position is
		// not checked.
		idleFor(1500);
		RectF turned = view.getImageViewDrawableRectF();
		assertEquals(445.5f, turned.width(), 0.01f);
		assertEquals(594, turned.height(), 0.01f);
	}

	@Test
	public void reverseAnimationTurnsAViewOverAndHoldsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = new View(activity);
		activity.setContentView(view, new ViewGroup.LayoutParams(100, 50));
		idleFor(100);
		ReverseAnimation animation = new ReverseAnimation(200);
		assertEquals(200, animation.getDuration());
		view.startAnimation(animation);
		// 1000 ms of looper time is five times the 200 ms duration.
		idleFor(1000);
		assertTrue(animation.hasEnded());

		Transformation t = new Transformation();
		// The transformation is read after the end, so the test checks that the animation keeps
		// its end state instead of resetting.
		animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		float[] corner = { 0, 0 };
		t.getMatrix().mapPoints(corner);
		// The top-left corner (0, 0) must land on the opposite corner (100, 50), which is where a
		// half turn about the centre (50, 25) puts it.
		assertEquals(100, corner[0], 0.01f);
		assertEquals(50, corner[1], 0.01f);
	}
}
