/*
 * Robolectric tests for the activity and service base classes. They cover field injection of
 * views, the exit broadcast that finishes every base activity, its service-stopping variant, the
 * toast, dialog and notification helpers, and app facts taken from the manifest and from
 * connectivity. Each test builds real activities or services through Robolectric controllers. idle
 * then runs the queued main-thread work, because broadcasts are only delivered when the main
 * looper runs.
 */
package org.evrinia.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.evrinia.common.annotation.Component;
import org.evrinia.common.exception.InjectionException;
import org.evrinia.common.service.CommonService;
import org.evrinia.test.activity.R;
import org.evrinia.test.activity.TestListActivity;
import org.evrinia.test.activity.TestMainActivity;
import org.evrinia.test.activity.TestTabActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Injection, exit, activity helpers, app facts and the service base.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

	/**
	 * Exercises both naming rules: tabActivity binds by its field name, second binds by the id in
	 * its annotation value, and noSuchView names an id the layout lacks.
	 */
	public static class InjectedActivity extends CommonActivity {
		@Component
		Button tabActivity;
		@Component("listActivity")
		TextView second;
		@Component
		TextView noSuchView;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Setting the content view is what triggers injection, as the wrong-type test shows.
			setContentView(R.layout.test_main);
		}
	}

	/**
	 * Binds a RatingBar field to the id of a Button, so injection must fail with
	 * InjectionException.
	 */
	public static class WrongTypeActivity extends CommonActivity {
		@Component("tabActivity")
		RatingBar wrong;
	}

	/**
	 * Checks that injection also works in the list base class.
	 */
	public static class InjectedListActivity extends CommonListActivity {
		@Component
		TextView textView;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout root = new LinearLayout(this);
			ListView list = new ListView(this);
			// The ListView carries android.R.id.list, the id a list activity's content must
			// contain; the inflated row supplies the textView to inject.
			list.setId(android.R.id.list);
			root.addView(list);
			getLayoutInflater().inflate(R.layout.test_list_item, root);
			setContentView(root);
		}
	}

	public static class TestService extends CommonService {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	/**
	 * Runs everything queued on the paused main looper, such as delivered broadcasts and the
	 * finish calls they cause.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void componentsAreInjectedByFieldNameOrValue() {
		InjectedActivity activity = Robolectric.buildActivity(InjectedActivity.class).setup().get();
		assertSame(activity.findViewById(R.id.tabActivity), activity.tabActivity);
		assertSame(activity.findViewById(R.id.listActivity), activity.second);
		// A field with no matching view is left null rather than causing a failure.
		assertNull(activity.noSuchView);

		InjectedListActivity list = Robolectric.buildActivity(InjectedListActivity.class).setup().get();
		assertSame(list.findViewById(R.id.textView), list.textView);

		// Only create is called, so the test itself makes the setContentView call that injects and
		// throws.
		WrongTypeActivity wrong = Robolectric.buildActivity(WrongTypeActivity.class).create().get();
		assertThrows(InjectionException.class, () -> wrong.setContentView(R.layout.test_main));
	}

	@Test
	public void exitFinishesEveryBaseActivityButLeavesServices() {
		TestMainActivity main = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		TestListActivity list = Robolectric.buildActivity(TestListActivity.class).setup().get();
		TestTabActivity tabs = Robolectric.buildActivity(TestTabActivity.class).setup().get();
		TestService service = Robolectric.buildService(TestService.class).create().get();
		// the exit receivers take this app's broadcasts only
		int receivers = 0;
		// Every registered receiver must carry RECEIVER_NOT_EXPORTED, and there must be at least
		// three, one for each base activity.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
			receivers++;
		}
		assertTrue(receivers >= 3);

		// exit is called on one activity but must reach the other two through the broadcast.
		list.exit();
		idle();
		assertTrue(main.isFinishing());
		assertTrue(list.isFinishing());
		assertTrue(tabs.isFinishing());
		// A plain exit leaves services running; only exitWithService stops them.
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void beforeAndroid13TheExitReceiversNeedTheAppsOwnPermission() {
		int sdk = Build.VERSION.SDK_INT;
		// S_V2 is API level 32, one below Android 13, which puts registration on the older path.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
		try {
			TestMainActivity main = Robolectric.buildActivity(TestMainActivity.class).setup().get();
			for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
				// On that path each receiver must be guarded by a permission named after the app's
				// package.
				assertEquals(main.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", receiver.broadcastPermission);
			}
			main.exit();
			idle();
			assertTrue(main.isFinishing());
		} finally {
			// SDK_INT is a static field, so it is restored even after a failure to keep later
			// tests on the real level.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void exitWithServiceFromAServiceStopsRunningServicesToo() {
		TestMainActivity main = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		TestService running = Robolectric.buildService(TestService.class).create().get();
		// This service was created and then destroyed, so it has left the pool and exitWithService
		// must not stop it.
		ServiceController<TestService> destroyed = Robolectric.buildService(TestService.class).create().destroy();

		running.exitWithService();
		idle();
		assertTrue(main.isFinishing());
		assertTrue(shadowOf(running).isStoppedBySelf());
		assertFalse(shadowOf(destroyed.get()).isStoppedBySelf());
	}

	@Test
	public void helpersShowToastDialogsAndNotifications() {
		TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		activity.toast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		activity.messageBox("a message");
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(box.isShowing());
		assertEquals("a message", shadowOf(box).getMessage().toString());

		activity.showProgressDialog("title", "working", false, false, 100);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		activity.setProgressDialogProgress(30, 0);
		assertEquals(30, progress.getProgress());
		activity.hideProgressDialog();
		assertFalse(progress.isShowing());

		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		// The helper must aim the content intent at the given class and set FLAG_AUTO_CANCEL, so a
		// tap removes the notification.
		int id = activity.showNotification(R.drawable.ic_launcher, "title", "content", TestListActivity.class);
		Notification notification = notifications.getNotification(id);
		assertEquals(TestListActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		activity.cancelNotification(id);
		assertNull(notifications.getNotification(id));
	}

	@Test
	public void appFactsComeFromTheManifestAndTheNetwork() {
		TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		// The version name and code come from the test manifest.
		assertEquals("1.0", activity.getVersionName());
		assertEquals(Integer.valueOf(1), activity.getVersionCode());
		assertTrue(activity.checkNetWork());
		// With no active network, checkNetWork must report offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(activity.checkNetWork());
	}
}
