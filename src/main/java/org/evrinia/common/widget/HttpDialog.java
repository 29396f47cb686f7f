/*
 * Runs one HTTP request per call on an AsyncTask while a ProgressDialog is shown, then hands the
 * response text and a success flag to the result listener on the UI thread. Each of the three
 * request methods builds its own task and dialog. All tasks share this object's dialog text,
 * cancelable flag, encoding, listeners and one HttpClientUtil. Setters affect only requests whose
 * task reads the field after the change. Cancelling the dialog only closes it and calls the cancel
 * listener; the task keeps running and onResult still follows.
 */
package org.evrinia.common.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.File;
import java.util.Map;

import org.evrinia.common.util.http.HttpClientUtil;

/**这个特定的Dialog的作用在于提交数据并通过回调的方式获得返回数据，让开发者专注于数据
 * 
 *
 */
public class HttpDialog {
	private Context context;

	private String title;//进度条样式的对话框的标题栏
	private String message;//进度条样式的对话框内容
	
	/**
	 * Passed to ProgressDialog.setCancelable; when false, neither the back key nor a tap outside
	 * closes the dialog, so the cancel listener is never called.
	 */
	private boolean cancelable=true;//是否可以取消（即点外面是否可以取消）
	
	/**
	 * One instance serves every request started from this object, including requests that overlap.
	 */
	private HttpClientUtil hcu = new HttpClientUtil();//Http提交 数据助手

	/**
	 * Read on the background thread by each request and passed to HttpClientUtil as the character
	 * encoding.
	 */
	private String encode = "UTF-8";//默认编码格式:UTF-8

	private OnResultListener resultListener = null;//监听器
	
	private OnCancelListener cancelListener = null;//监听器
	
	public HttpDialog(Context context){
		this.context = context;
	}
	

	/**此方法用于设置默认标题和内容
	 * @param title
	 * @param message
	 */
	public void setText(String title,String message){
		this.title = title;
		this.message = message;
	}
	
	
	
	/**
	 * 标准post提交（key-value性质）
	 * @param postUrl
	 */
	public void doPost(String postUrl){
		// Passes a null parameter map straight through to HttpClientUtil.
		doPost(postUrl, null);
	}
	
	
	
	/**标准post提交（key-value性质）
	 * @param postUrl
	 * @param pramas
	 */
	public void doPost(String postUrl,Map<String,String>  pramas){
		//一大堆初始化工作
		new AsyncTask<Void,Void,String>(){

			// A new dialog for each request, built on the calling thread when doPost constructs
			// the task.
			private ProgressDialog dialog=new ProgressDialog(context);
			
			// Written in doInBackground and read in onPostExecute, which AsyncTask runs only after
			// doInBackground has returned.
			private boolean success=false;

			@Override
			protected void onPreExecute() {
				// The defaults are written back into the fields, so later requests reuse them
				// until setText replaces them.
				if(title==null)title="\u8bf7\u7a0d\u540e";
				if(message==null)message="\u6b63\u5728\u5904\u7406\u4e2d...";
				dialog.setTitle(title);
				dialog.setMessage(message);
				dialog.setCancelable(cancelable);
				// Fires only when the user cancels the dialog; onPostExecute closes it with dismiss().
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(cancelListener != null){
							cancelListener.onCancle();
						}
					}
				});
				dialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String rs=null;
				try {
					// Any exception, such as a bad URL or a network failure, becomes a result
					// instead of propagating.
					rs = hcu.doPost(postUrl, pramas,encode);
					success=true;
				} catch (Exception e) {
					success=false;
					// On failure the result is the exception message, which may be null, and
					// success is false.
					rs=e.getMessage();
					e.printStackTrace();
				}
				return rs;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs even if the user already cancelled the dialog, and the result listener is
				// still called afterwards.
				dialog.dismiss();
				if(resultListener!=null){
					resultListener.onResult(result,success);
				}
			}
		}.execute();
	}
	
	
	/**带文件上传的post提交
	 * @param postUrl
	 * @param pramas
	 * @param files 要上传的文件
	 */
	public void doPost(String postUrl,Map<String,String> pramas,Map<String,File> files){
		//一大堆初始化工作
		new AsyncTask<Void,Void,String>(){

			private ProgressDialog dialog=new ProgressDialog(context);
			
			private boolean success=false;

			@Override
			protected void onPreExecute() {
				if(title==null)title="\u8bf7\u7a0d\u540e";
				if(message==null)message="\u6b63\u5728\u5904\u7406\u4e2d...";
				dialog.setTitle(title);
				dialog.setMessage(message);
				dialog.setCancelable(cancelable);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(cancelListener != null){
							cancelListener.onCancle();
						}
					}
				});
				dialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String rs=null;
				try {
					// Same flow as the key-value post; only this call adds the file map.
					rs = hcu.doPost(postUrl, pramas,files,encode);
					success=true;
				} catch (Exception e) {
					success=false;
					rs=e.getMessage();
					e.printStackTrace();
				}
				return rs;
			}

			@Override
			protected void onPostExecute(String result) {
				dialog.dismiss();
				if(resultListener!=null){
					resultListener.onResult(result,success);
				}
			}
		}.execute();
	}
	
	/**标准get提交
	 * @param getUrl
	 */
	public void doGet(String getUrl){
		// Passes a null parameter map straight through to the GET call.
		doGet(getUrl,null);
	}
	
	/**标准get提交:url拼接
	 * @param getUrl
	 * @param pramas
	 */
	public void doGet(String getUrl,Map<String,String> pramas){
		//一大堆初始化工作
		new AsyncTask<Void,Void,String>(){

			private ProgressDialog dialog=new ProgressDialog(context);
			
			private boolean success=false;

			@Override
			protected void onPreExecute() {
				if(title==null)title="\u8bf7\u7a0d\u540e";
				if(message==null)message="\u6b63\u5728\u5904\u7406\u4e2d...";
				dialog.setTitle(title);
				dialog.setMessage(message);
				dialog.setCancelable(cancelable);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(cancelListener != null){
							cancelListener.onCancle();
						}
					}
				});
				dialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String rs=null;
				try {
					rs = hcu.doGet(getUrl, pramas,encode);
					success=true;
				} catch (Exception e) {
					success=false;
					rs=e.getMessage();
					e.printStackTrace();
				}
				return rs;
			}

			@Override
			protected void onPostExecute(String result) {
				dialog.dismiss();
				if(resultListener!=null){
					resultListener.onResult(result,success);
				}
			}
		}.execute();
	}

	public OnResultListener getResultListener() {
		return resultListener;
	}

	public void setResultListener(OnResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public OnCancelListener getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	/**接口:用户里实现这两个Listener让用户专注于结果处理
	 * 
	 *
	 */
	public interface OnResultListener {
		/**此方法是请求返回的响应
		 * @param result String 类型:请求返回结果  为String
		 * @paran success boolean 类型：请求成功 为true;请求失败 为false;
		 */
		public void onResult(String result,boolean sussess);
	}
	
	/**
	 * Called on the UI thread only when the dialog is cancelled, not when onPostExecute dismisses
	 * it.
	 */
	public interface OnCancelListener {
		/**此方法是请求取消的响应
		 */
		public void onCancle();
	}

}
