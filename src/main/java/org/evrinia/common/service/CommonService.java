package org.evrinia.common.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import org.evrinia.common.activity.CommonActivity;
import org.evrinia.common.manager.ServiceManager;
import org.evrinia.common.util.ViewUtil;

/**
 * Base service that registers itself in ServiceManager from onCreate until onDestroy, so the
 * manager sees each running subclass.
 */
public abstract class CommonService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		//注册进管理池:注意，如果泄露的话最好是stop一下
		ServiceManager.add(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//移除管理池
		ServiceManager.remove(this);
	}
	
	
	/**退出程序
	 * 
	 */
	public void exit(){
		//创建意图
		Intent intent = new Intent();
		// The two exit methods differ only in the "method" extra. Receivers read this action and
		// extra, so both must match the receiver side exactly.
		intent.setAction("org.evrinia.common.broadcastreciver.SystemBroadcastReceiver");
		intent.putExtra("method", "METHOD_EXIT");
		//发送广播:目前只对ActivityManager里管理的Activity起作用，其他的Activity要根据 METHOD_EXIT 参数做相应的处理
		sendBroadcast(intent);
	}
	
	/**退出程序:此方法同时逐一退出所有service
	 * 
	 */
	public void exitWithService(){
		//创建意图
		Intent intent = new Intent();
		intent.setAction("org.evrinia.common.broadcastreciver.SystemBroadcastReceiver");
		intent.putExtra("method", "METHOD_EXIT_WITH_SERVICE");
		//发送广播:目前只对ActivityManager里管理的Activity起作用，其他的Activity要根据 METHOD_EXIT_WITH_SERVICE 参数做相应的处理
		sendBroadcast(intent);
	}
	
	
	/**弹出提示框:
	 * 离开Activity上下文的方法鸟~~~直接require toast but got null 当心空指针
	 * @param msg
	 */
	public void toast(String msg){
		// The service itself is the Context here, so a toast works with no Activity in front.
		ViewUtil.toast(this, msg);
	}
	
	/**弹出通知框:适用于任何Activity，但是须在manifest中配置一全局Activity
	 * @param id int类型 - 图标
	 * @param title String类型 - 通知标题
	 * @param msg String 类型 - 通知内容
	 * @param remoteClass Class类型 - 点击通知后打开的Activity.class对象
	 * @return
	 */
	public int showNotification(int id,String title,String msg,Class remoteClass){
		// Default sound, vibration and light; the notification clears when it is tapped.
		return showNotification(id, title, msg, Notification.DEFAULT_ALL, Notification.FLAG_AUTO_CANCEL, remoteClass);
	}
	
	public int showNotification(int id,String title,String msg,int defaults,int flages,Class remoteClass){
		return ViewUtil.showNotification(this, id, title, msg,defaults,flages, remoteClass);
	}
	
	/**取消之前弹出的通知
	 * @param notifyId
	 */
	public void cancelNotification(int notifyId){
		ViewUtil.cancelNotification(this, notifyId);
	}
	

	
	public boolean checkNetWork(){
		// Reuses the Activity helper, with this service as the context.
		return CommonActivity.checkNetWork(this);
	}
	
	
}
