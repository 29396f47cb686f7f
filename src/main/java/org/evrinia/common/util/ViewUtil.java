/*
 * Static helpers built on a Context: view id lookup by resource name, short toasts, status bar
 * notifications, and measuring a view before layout. All notifications share one channel and draw
 * their ids from a class-wide counter. The id that showNotification returns is the one
 * cancelNotification needs to remove the notification.
 */
package org.evrinia.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * View工具类
 * 提示框、状态栏通知、id查找与view测量
 */
public class ViewUtil {

	/**
	 * Channel every notification is posted on (Android 8 and later need one).
	 */
	private static final String CHANNEL_ID = "org.evrinia.common";

	/**
	 * 上一个通知的id，每次通知加一
	 */
	private static int notifyId = 0;

	/**
	 * 根据名字获取程序中view的id，找不到时返回0
	 */
	public static int getIdByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	/**
	 * 系统提示框
	 */
	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示状态栏通知，点击后打开remoteClass
	 * @return 通知的id，用于cancelNotification
	 */
	public static int showNotification(Context context, int drawableIconId, String title, String content,
			int defaults, int flags, Class remoteClass) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android 8 on, a notification must name a channel, so the channel is registered at
		// default importance before the builder is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		int id;
		// The counter is raised under the class lock, so concurrent callers get distinct ids; the
		// first call returns 1.
		synchronized (ViewUtil.class) {
			id = ++notifyId;
		}
		Intent intent = new Intent(context, remoteClass);
		// The notification starts the activity outside any task, which needs this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The notification id is also the request code, so each notification keeps its own
		// PendingIntent and FLAG_UPDATE_CURRENT does not overwrite an earlier one that has the
		// same target.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = builder.setSmallIcon(drawableIconId)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.build();
		// defaults replaces whatever the builder set, while flags is ORed in so the builder's own
		// flags are kept.
		notification.defaults = defaults;
		notification.flags |= flags;
		manager.notify(id, notification);
		return id;
	}

	/**
	 * 关闭状态栏通知
	 */
	public static void cancelNotification(Context context, int id) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}

	/**
	 * 测量还没有布局的view，之后可以使用getMeasuredHeight
	 */
	public static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 means UNSPECIFIED with size 0, so only a fixed width is measured
		// exactly; MATCH_PARENT and WRAP_CONTENT leave the width open.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int heightSpec;
		// A height of 0, MATCH_PARENT or WRAP_CONTENT is measured without a bound, so the view
		// takes its natural height.
		if (p.height > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
		} else {
			heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}
}
