/*
 * Starts the activity that the manifest names as the package's launcher, then dumps what it shows.
 * The text of every shown TextView goes to standard output, and the whole window is rendered to a
 * PNG. It asserts nothing, so it fails only when a step throws.
 */
package org.evrinia.test.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host does: the manifest's launcher activity, under Robolectric. Prints
 * the texts on screen and writes target/&lt;activity&gt;.png. Not part of the test run:
 * mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when no activity has the MAIN/LAUNCHER filter,
		// and the next line would then throw a NullPointerException.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

		View decor = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getName());
		printTexts(decor);
		// createBitmap rejects a zero width or height, so this depends on setup() having laid out
		// the decor view. NATIVE graphics mode makes draw() paint real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder is missing. PNG is lossless, so the quality of 100 is ignored.
		String png = "target/" + launcher.getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot " + png);
	}

	/**
	 * Walks the tree depth-first in child order. isShown() skips TextViews inside hidden
	 * ancestors, but hidden groups are still walked.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
