/*
 * Runs PostURL on a new thread, parses the saved body into a BasicModel subtype chosen by the
 * caller with fastjson, and reports back on the Handler given at construction. The model's
 * getSuccess flag decides success, not only the HTTP status. An empty body, a false flag or any
 * exception goes to onErr.
 */
package com.welnodor.net;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welnodor.model.BasicModel;
import com.welnodor.util.Constants;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class SimpleHttpClient<T extends BasicModel> extends HttpClient {
	/**
	 * Every callback is posted here, so callbacks run on this handler's thread; it must be
	 * non-null.
	 */
	private Handler myHandler;
	private Class<T> tClass;
	private String netAction;
	private T obj;
	private final static String TAG = "nono_SimpleHttpClient";
	private String errorMsg;
	
	public SimpleHttpClient(Handler myHandler) {
		super();
		this.myHandler = myHandler;
	}
	/**
	 * Written by the worker thread and null until a response has parsed; it holds the parsed model
	 * even when getSuccess was false.
	 */
	public T getData(){
	   return obj;	
	}
	/**
	 * Each getData call posts exactly one of these, or nothing when the callback is null.
	 */
	public interface NetCallback<T>{
		public void callback(T data);
		public void onErr(String errMsg);
	}
	/**
	 * tClass and netAction are stored on the instance before the thread starts, but the thread
	 * uses the values passed to this call.
	 */
	public void getData(final Class<T> tclass, final String netAction, final List<NameValuePair> data, final NetCallback<T> callback) {
		this.tClass = tclass;
		this.netAction = netAction;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The returned BaseResponse is ignored and the body is read from netData. A
					// call without a 200 response therefore sees an earlier call's body on this
					// instance, or null, which leads to onErr.
					PostURL(netAction, data);
					String strResult = getNetData();
					if (TextUtils.isEmpty(strResult)) {
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								if(callback != null)
									callback.onErr("空数据异常");
							}
						});
					} else {
						// Throws if parsing fails; the exception is caught below and reported
						// through onErr.
						final T result = JSON.parseObject(strResult, tclass);
						obj = result;
						if (result.getSuccess()) {
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									if(callback != null)
										callback.callback(result);
								}
							});
						} else {
							if (Constants.DEBUG) {
								Log.i(TAG, "response msg : " + result.msg + " inner msg : " + result.innerMsg);
							}
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									if(callback != null)
										callback.onErr(result.msg);
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Shared field read later by the posted task; it is null when the exception
					// has no message.
					errorMsg = e.getMessage();
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							if(callback != null)
								callback.onErr(errorMsg);
						}
					});
				}
			}
		}).start();
	}
}
