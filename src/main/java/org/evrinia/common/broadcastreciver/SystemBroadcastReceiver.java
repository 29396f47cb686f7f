/*
 * Shuts the app down when a broadcast carries a "method" string extra. One value finishes every
 * activity tracked by the project's ActivityManager. The other does that and then stops all
 * services through ServiceManager.
 */
package org.evrinia.common.broadcastreciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.evrinia.common.manager.ActivityManager;
import org.evrinia.common.manager.ServiceManager;
import org.evrinia.common.util.StringUtil;

/**
 * 				<receiver android:name="org.evrinia.common.broadcastreciver.SystemBroadcastReceiver">
					<intent-filter >
						<action android:name="org.evrinia.common.broadcastreciver.SystemBroadcastReceiver"/>
					</intent-filter>
				</receiver>
 * 退出系统功能
 *  	Intent exitIntent = new Intent();
			exitIntent.setAction(SystemBroadcastReceiver.ACTION);
			exitIntent.putExtra(SystemBroadcastReceiver.METHOD, SystemBroadcastReceiver.METHOD_EXIT);
			getActivity().sendBroadcast(exitIntent);
 *
 */
public class SystemBroadcastReceiver extends BroadcastReceiver {

	private static final String tag = "SystemBroadcastReceiver";
	// intent 中方法参数的key
	public static final String METHOD= "method";
	// 退出所有activity
	public static final String METHOD_EXIT = "METHOD_EXIT";
	// 退出所有activity并停止所有service
	public static final String METHOD_EXIT_WITH_SERVICE = "METHOD_EXIT_WITH_SERVICE";
	// 表示这个广播接收者的action
	public static final String ACTION = "org.evrinia.common.broadcastreciver.SystemBroadcastReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra(METHOD);
		Log.v(tag, "method = " + method);
		// A missing extra arrives as null, and like an empty string it ends handling here without
		// doing anything.
		if(StringUtil.isEmptyOrNull(method)){
			return;
		}
		// Unrecognised values fall through both branches, so the broadcast is silently dropped.
		if(METHOD_EXIT.equals(method)){
			exitAllActivitys();
		}else if(METHOD_EXIT_WITH_SERVICE.equals(method)){
			exitWithService();
		}
	}
	
	/**
	 * Activities are finished before services are stopped, reusing the plain exit path.
	 */
	private void exitWithService(){
		exitAllActivitys();
		ServiceManager.stopAll();
	}
	
	private void exitAllActivitys(){
		ActivityManager.finishAll();
	}

}
