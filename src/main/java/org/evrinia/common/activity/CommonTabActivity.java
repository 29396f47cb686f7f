/*
 * TabActivity counterpart of CommonActivity: onCreate registers a receiver for the app's exit
 * action and adds the activity to ActivityManager, and onDestroy reverses both in order. Each
 * setContentView overload passes the activity to CommonActivity.injection, and checkNetWork uses
 * CommonActivity's static check. addTab builds tabs whose content is another activity started from
 * an explicit Intent. The remaining helpers (toast, notifications, the reused progress dialog,
 * alert boxes, version lookup, exit broadcasts) behave as they do in CommonActivity.
 */
package org.evrinia.common.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import org.evrinia.common.broadcastreciver.SystemBroadcastReceiver;
import org.evrinia.common.manager.ActivityManager;
import org.evrinia.common.util.ViewUtil;

/**
 * TabActivity通用类
 * 功能：显示提示信息、状态栏信息、模式对话框、进度框
 */
public class CommonTabActivity extends TabActivity
{
	/**
	 * Used only for the destroy log of this tab activity.
	 */
	private static final String tag = "adCommons CommonActivity";
	
    /**
     * Created on first use by showProgressDialog and reused by all later progress calls.
     */
    protected   ProgressDialog  progressDialog      = null;	//进度框
	
    /**
     * Stored so onDestroy can unregister the same receiver object.
     */
    private BroadcastReceiver broadcastReceiver          = null;  //系统通知
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Listens for the action that exit() and exitWithService() broadcast, like the other base
		// activities.
		broadcastReceiver = new SystemBroadcastReceiver();
 		IntentFilter intentFilter = new IntentFilter();
 		intentFilter.addAction("org.evrinia.common.broadcastreciver.SystemBroadcastReceiver");
		// Not exported: only this app's own exit broadcasts reach it. Before Android 13 a
		// signature permission of the app's manifest does that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(broadcastReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		
		// Balanced by ActivityManager.remove in onDestroy.
		ActivityManager.add(this);
	}
	
	/**
	 * 设置view跳转动画
	 */
	@Override
	public void startActivity(Intent intent) 
	{
		super.startActivity(intent);
		// Applied directly after the start so activities started through this method use the
		// fade-in and slide-out-right animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);	
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Must match the registration in onCreate, or Android throws IllegalArgumentException.
		unregisterReceiver(broadcastReceiver);
		
		Log.v(tag, "Destroy "+this.getClass().getName());
		ActivityManager.remove(this);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Injection after the layout is set, so views in the tab host layout can be found by id.
		super.setContentView(layoutResID);
		
		//注入Component组件
		CommonActivity.injection(this);
	} 
	@Override
	public void setContentView(View view) {
		super.setContentView(view);

		//注入Component组件
		CommonActivity.injection(this);
	}
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);

		//注入Component组件
		CommonActivity.injection(this);
	}
	
	
	/**
	 * 添加Tab版面
	 * @param activity
	 * @param tag
	 * @param lab
	 * @param resid
	 */
	public void addTab(Class activity, String tag, String lab, int resid)
	{
		// getTabHost returns the host from this activity's content, so addTab is normally called
		// after the layout is set.
		TabHost tabHost = this.getTabHost();  
        
        Intent remoteIntent = new Intent();
        // An explicit Intent for the given activity class; the tab host starts that activity as
        // the tab's content.
        remoteIntent.setClass(this, activity);
        
        // The tag identifies the tab inside the TabHost; this method does not check for duplicate
        // tags.
        TabHost.TabSpec remoteTabSpec = tabHost.newTabSpec(tag);
    	Resources resources = getResources();
        // The indicator shows the label text above the drawable loaded from resid, which must name
        // a drawable resource.
        remoteTabSpec.setIndicator(lab, resources.getDrawable(resid));
        remoteTabSpec.setContent(remoteIntent);

        // Each call appends one tab after the existing ones.
        tabHost.addTab(remoteTabSpec);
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
		// DEFAULT_ALL and FLAG_AUTO_CANCEL give default sound, vibration and lights and a
		// notification that clears on tap.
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
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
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
		// Spinner that cannot be cancelled; max 0 is only used by the horizontal style.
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
		    	// Repeated calls while the dialog is visible are ignored, including their new
		    	// title and message.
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
				// Does nothing until showProgressDialog has created the dialog.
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
					// With max 100, a progress of 25 fills a quarter of the horizontal bar; the
					// secondary value is drawn on the same scale.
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
				// cancel closes the dialog; the instance stays for reuse by the next show.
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
		messageBox("消息", message);
	}
	
	/**
	 * 显示通知
	 * @param title
	 * @param message
	 */
	public void messageBox(String title, String message)
	{
		// One button with a null listener, which only closes the dialog.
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
				// A new dialog is built and shown on the UI thread for every call.
				new AlertDialog.Builder(CommonTabActivity.this).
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
			// Null is returned if the package cannot be found.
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
			// The failure case returns null, so callers must check before unboxing.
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
		// Same action as exitWithService; only the "method" extra differs.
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
		// Reuses CommonActivity's static check, so behaviour and logging match the other base
		// activities.
		return CommonActivity.checkNetWork(this);
	}
}
