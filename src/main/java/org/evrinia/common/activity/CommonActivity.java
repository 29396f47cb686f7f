/*
 * Base Activity that, on creation, registers a receiver for the app's exit action and adds itself
 * to ActivityManager; onDestroy undoes both. Each setContentView overload fills
 * @Component-annotated fields with views once the layout is attached, through the static injection
 * method that the list and tab activities also use. The rest are helpers for toasts, status-bar
 * notifications, one reused progress dialog, alert boxes, version lookup, exit broadcasts and a
 * network check. The dialog helpers post their work with runOnUiThread. exit() and
 * exitWithService() send the action the receiver listens for, and differ only in the "method"
 * extra.
 */
package org.evrinia.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

import org.evrinia.common.annotation.Component;
import org.evrinia.common.broadcastreciver.SystemBroadcastReceiver;
import org.evrinia.common.exception.InjectionException;
import org.evrinia.common.manager.ActivityManager;
import org.evrinia.common.util.ViewUtil;

/**
 * Activity通用类,使用了Component注解
 * 功能点：
 * 1、Component注解的注入
 * 2、activity的回收
 * 3、显示提示信息、状态栏信息、模式对话框、进度框
 * 4、退出
 * 5、检测网络连接
 */
public class CommonActivity extends Activity
{
	/**
	 * Log tag used by onDestroy and by the static injection and checkNetWork helpers, so their
	 * messages appear under this name even when called for a list or tab activity.
	 */
	private static final String tag = "adCommons CommonActivity";
	
    /**
     * Created by the first showProgressDialog call and kept for the activity's life;
     * hideProgressDialog only cancels it, so later calls reuse the same instance.
     */
    protected   ProgressDialog  progressDialog      = null;	//进度框
	
    /**
     * Held so onDestroy can unregister exactly the receiver created in onCreate.
     */
    private BroadcastReceiver broadcastReceiver          = null;  //系统通知
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each activity instance gets its own receiver, so every live activity hears the broadcast
		// sent by exit() and exitWithService() with this same action string.
		broadcastReceiver = new SystemBroadcastReceiver();
 		IntentFilter intentFilter = new IntentFilter();
 		intentFilter.addAction("org.evrinia.common.broadcastreciver.SystemBroadcastReceiver");
		// Not exported: only this app's own exit broadcasts reach it. Before Android 13 a
		// signature permission of the app's manifest does that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(broadcastReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		
		// Paired with ActivityManager.remove in onDestroy; the two must stay balanced for each
		// instance.
		ActivityManager.add(this);
	}
	
	/**
	 * 设置view跳转动画
	 */
	@Override
	public void startActivity(Intent intent) 
	{
		super.startActivity(intent);
		// overridePendingTransition must follow the start call directly to take effect, so every
		// startActivity(Intent) from a subclass gets the fade-in and slide-out-right animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);	
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Must match the registerReceiver in onCreate; Android throws IllegalArgumentException
		// when unregistering a receiver that is not registered.
		unregisterReceiver(broadcastReceiver);
		
		Log.v(tag, "Destroy "+this.getClass().getName());
		ActivityManager.remove(this);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Injection runs only after the layout is attached, so findViewById can see the new views;
		// the other two overloads follow the same order.
		super.setContentView(layoutResID);
		
		//注入Component组件
		injection(this);
	} 
	@Override
	public void setContentView(View view) {
		super.setContentView(view);

		//注入Component组件
		injection(this);
	}
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);

		//注入Component组件
		injection(this);
	}
	
	/**
	 * 对注解@Component的自动注入
	 * @param activity
	 */
	public static void injection(Activity activity) 
	{
		// getDeclaredFields returns only the fields declared by the runtime class itself, so
		// annotated fields declared in a parent activity class are not filled.
		Field[] field = activity.getClass().getDeclaredFields();
		for (Field f : field)
		{
			if (f.isAnnotationPresent(Component.class)) 
			{
				Component component = f.getAnnotation(Component.class);
				String componentName = component.value();
				// A null, empty or whitespace-only value falls back to the field name: a field
				// okButton whose annotation value is blank is looked up under the id name
				// "okButton".
				if(componentName == null || componentName.trim().length() <= 0)
					componentName = f.getName();
				int id = ViewUtil.getIdByName(activity, componentName);
				// Whatever findViewById returns for that id is stored as is, so the field's
				// declared type must accept that view.
				Object v = activity.findViewById(id);
				
				try {
					// setAccessible lets private fields be written; a type mismatch or access
					// failure is rethrown as InjectionException, which ends the loop at that
					// field.
					f.setAccessible(true);
					f.set(activity, v); 
					Log.v(tag, "注入："+ f.getName() + " id = "+id);
				} 
				catch (Exception e) {
					throw new InjectionException(e);
				}
			}
		}
	}
	
	/**
	 * 系统提示框
	 * @param text
	 */
	public void toast(String text) 
	{
		ViewUtil.toast(this,text);
	}
	
	/**
	 * 显示系统notification消息（默认铃声与震动，FLAG为自动消除）
	 * @param drawableIconId		通知栏图标
	 * @param title					通知栏标题
	 * @param content				通知栏内容
	 * @param remoteClass			跳转Activity
	 * @return
	 */
	public int showNotification(int 	drawableIconId,
								String	title,
								String	content,
								Class	remoteClass)
	{
		// DEFAULT_ALL asks for the default sound, vibration and lights, and FLAG_AUTO_CANCEL
		// clears the notification when it is tapped; the int result comes straight from
		// ViewUtil.showNotification.
		return showNotification(drawableIconId, title, content, 
								Notification.DEFAULT_ALL, 
								Notification.FLAG_AUTO_CANCEL, remoteClass);
	}
	
	/**
	 * 显示系统notification消息
	 * @param drawableIconId		通知栏图标
	 * @param title					通知栏标题
	 * @param content				通知栏内容
	 * @param defaults				Notification.DEFAULT_ALL
	 * @param flags					Notification.FLAG_AUTO_CANCEL
	 * @param remoteClass			跳转Activity
	 */
	public int showNotification(int 	drawableIconId,
								String	title,
								String	content,
								int 	defaults,
								int		flags,
								Class	remoteClass)
	{
		return ViewUtil.showNotification(this, drawableIconId, title, content, defaults, flags, remoteClass);
	}
	
	/**
	 * 关闭状态栏信息
	 * @param NOTITY_ID
	 */
	public void cancelNotification(int NOTITY_ID)
	{
		ViewUtil.cancelNotification(this, NOTITY_ID);
	}
	
	/**
	 * 全屏显示
	 */
	public void fullScreen()
	{
		// requestWindowFeature has to run before setContentView, so fullScreen belongs early in a
		// subclass's onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	
	/**
	 * 显示等待进度框,主线程使用(不可取消)
	 * @param title
	 * @param message
	 */
	public void showProgressDialog(String title, String message)
	{
		// Defaults: not cancelable, spinner style, max 0; max only matters for the horizontal
		// style.
		showProgressDialog(title, message, false, true, 0);
	}
	
	/**
	 * 显示等待进度框,主线程使用
	 * @param title
	 * @param message
	 * @param cancelable
	 * @param isSpinner 是否为进度效果（true：设置为Spinner，false：设置为ProgressBar）
	 * @param max 进度最大值
	 */
	public void showProgressDialog(final String title, 
								   final String message, 
								   final boolean cancelable,
								   final boolean isSpinner,
								   final int max)
	{
    	if(progressDialog == null)
    		progressDialog = new ProgressDialog(this);
    	
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	// If the dialog is already showing, this call has no effect: the new title,
		    	// message, style, max and cancelable values are dropped, so later text changes go
		    	// through setProgressDialogMessage.
		    	if(!progressDialog.isShowing())
		    	{ 
		    		if(!isSpinner) //进度模式
		    			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		    		else
		    			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	
		    		progressDialog.setTitle(title);
		    		progressDialog.setMessage(message);
			    	progressDialog.setMax(max);
			    	progressDialog.setCancelable(cancelable);
			    	progressDialog.show();
		    	}	
			}
		});
	}
	
	/**
	 * 设置等待进度子线程更新消息
	 * @param message
	 */
	public void setProgressDialogMessage(final String message)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check makes this a no-op before the first showProgressDialog.
				if (progressDialog != null)
			    	progressDialog.setMessage(message);
			}
		});
	}
	
	/**
	 * 设置等待进度子线程更新消息
	 * @param progress
	 * @param secondaryProgress 为0，则不显示第二进度条
	 */
	public void setProgressDialogProgress(final int progress, final int secondaryProgress)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null)
				{
					// Progress is relative to the max given to showProgressDialog: with max 100
					// and progress 40 the horizontal bar is 40 percent full.
					progressDialog.setProgress(progress);
					progressDialog.setSecondaryProgress(secondaryProgress);
				}
			}
		});
	}
	
	/**
	 * 隐藏等待进度框
	 */
	public void hideProgressDialog()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// cancel closes the dialog and triggers a cancel listener if one is set; the
				// instance stays in progressDialog for the next show.
				if (progressDialog != null)
					progressDialog.cancel();
			}
		});
	}
	
	/**
	 * 显示通知
	 * @param message
	 */
	public void messageBox(String message)
	{
		// Shortcut that supplies a fixed title and goes on to the two-argument form.
		messageBox("消息", message);
	}
	
	/**
	 * 显示通知
	 * @param title
	 * @param message
	 */
	public void messageBox(String title, String message)
	{
		// A null positive listener means the button click only closes the dialog; the negative
		// text and listener are passed on as null.
		messageBox(title, message, "确定", null, null, null);
	}
	/**
	 * 显示通知 
	 * @param title
	 * @param message
	 * @param psStr
	 * @param psListener
	 * @param ngStr
	 * @param ngLister
	 */
	public void messageBox(final String title, 
						   final String message, 
						   final String psStr,
						   final DialogInterface.OnClickListener psListener,
						   final String ngStr,
						   final DialogInterface.OnClickListener ngLister)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Built inside the runnable so the dialog is created and shown on the UI thread;
				// each call creates a new dialog, so repeated calls stack dialogs.
				new AlertDialog.Builder(CommonActivity.this).
				setTitle(title)
				.setMessage(message)
				.setPositiveButton(psStr, psListener)
				.setNegativeButton(ngStr, ngLister)
				.show();
			}
		});
	}
	
	/**
	 * 获取程序版本名
	 * @return
	 */
	public String getVersionName()
	{
		String currentVersion = null;  
		try {  
			// Flag 0 asks for no extra package details; if the package is not found, the stack
			// trace is printed and null is returned.
			currentVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;  
		} 
		catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
		}  
		return currentVersion;
	}
	
	/**
	 * 获取程序版本号
	 * @return
	 */
	public Integer getVersionCode()
	{
		Integer verCode = null;
		try {
			// A boxed Integer so the not-found case can return null; a caller that unboxes it into
			// an int would then get a NullPointerException.
			verCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}
	
	/**
	 * 广播退出通知（不含Service）
	 */
	public void exit()
	{
		Intent intent = new Intent();
		intent.setAction("org.evrinia.common.broadcastreciver.SystemBroadcastReceiver");
		// The "method" extra tells receivers which exit to perform; exitWithService sends the same
		// action with a different value.
		intent.putExtra("method", "METHOD_EXIT");
	    sendBroadcast(intent);
	}
	
	/**
	 * 广播退出通知（含Service）
	 */
	public void exitWithService()
	{
		Intent intent = new Intent();
		intent.setAction("org.evrinia.common.broadcastreciver.SystemBroadcastReceiver");
		intent.putExtra("method", "METHOD_EXIT_WITH_SERVICE");
	    sendBroadcast(intent);
	}
	
	/**
	 * 获取网络状态
	 * @return
	 */
	public boolean checkNetWork()
	{
		// Delegates to the static form so the list and tab activities can share the same check.
		return checkNetWork(this);
	}
	
	/**
	 * 获取网络状态
	 * @return
	 */
	public static boolean checkNetWork(Context context)
	{
		try
		{
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm==null)
				return false;
			NetworkInfo netinfo = cm.getActiveNetworkInfo(); 
			// A network that is still connecting counts as available; false comes only from no
			// manager, no active network or one that is neither connected nor connecting.
			if(netinfo == null || !netinfo.isConnectedOrConnecting())  
			{  
			    return false;
			}
		}
		catch(Exception ex)
		{
			// Any exception, such as a missing network-state permission, shows a toast, is logged
			// and reports no network instead of propagating.
			ViewUtil.toast(context, "网络状态获取异常");
			Log.v(tag, "网络状态获取异常:" + ex.toString());
			return false;
		}
	    return true;
	}
}
