/*
 * Checks a server for a newer app version and offers the user an update. Update() starts a worker
 * thread that reads the installed version, calls MainHttpClient.mobileUpdate, and parses the
 * response data into an UpdateModel. When the server's version code is higher, it posts
 * UPDATE_SHOW to the handler, which builds the prompt on the thread that constructed this object.
 * The static isUpdate flag is set to true when the user declines or storage is not mounted, and
 * from then on it makes later Update() calls do nothing for the rest of the process.
 */
package com.welnodor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.UpdateModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.util.IosAlert;
import com.welnodor.util.MessageBox;
import com.welnodor.util.NetWork;
import com.welnodor.util.Util;

public class WelnodorUpdate {
	/**
	 * Created in the constructor with the no-argument Handler constructor, so it is bound to the
	 * Looper of the constructing thread; build this object on a thread that has one, normally the
	 * main thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler hanlder;
	private int oldVerCode;
	private String oldVerName;
	private final int UPDATE_SHOW = 0x000;
	/**
	 * These are overwritten by the worker thread in Update(); doNewVersionUpdate later reads
	 * mUpdate for the dialog text and download URL.
	 */
	private BaseResponse mResponse = new BaseResponse();
	private MainHttpClient mHttpClient = new MainHttpClient();// 请求数据
	private UpdateModel mUpdate = new UpdateModel();// 版本类
	private Context context;
	/**
	 * Ios对话框按钮判断
	 */
	public static Boolean isUpdate;

	public WelnodorUpdate(final Context context) {

		hanlder = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_SHOW:
					doNewVersionUpdate(); // 更新版本
					break;
				}
			}
		};
		this.context = context;// 当前活动页
	}

	/**
	 * 更新软件
	 */
	public void Update() {
		try {
			/**如果是进入软件之后，再次检测的话，不再更新*/
			if (isUpdate == null) {
				/**判断网络*/
				if (NetWork.isConnected(context)) {

					// The network request runs off the calling thread; only the handler message
					// carries the result back to the handler's thread for UI work.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
							getVersion();
							mResponse = mHttpClient.mobileUpdate();
							if (mResponse.getSuccess()) {
								// Concatenating with "" turns the response data into its string
								// form before fastjson parses it; the null check below covers a
								// parse that yields no object.
								mUpdate = JSON.parseObject("" + mResponse.getData(), UpdateModel.class);

								if (mUpdate != null) {
									// Example: server code 12 against installed 11 posts the
									// message; equal codes, such as 11 and 11, show nothing.
									if (mUpdate.getVersioncode() > oldVerCode) {
										hanlder.obtainMessage(UPDATE_SHOW).sendToTarget();
									}
								}
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					// This runs on the caller's thread, so Update() must be called where a toast
					// can be shown.
					Util.showToastLong("当前网络连接出现错误请检查网络", context);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 
	 * 判断是否更新软件
	 */
	public void doNewVersionUpdate() {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("当前版本:" + oldVerName);
			sb.append("\n最新版本:" + mUpdate.getVersionname());
			sb.append("\n建议wifi下更新.");
			sb.append("\n更新内容:" + "\n" + mUpdate.getContent());

			/**如果为1强制更新*/
			if (mUpdate.getIskeep() == 1) {
				// Forced update (iskeep 1) offers only the update button, so isUpdate stays null
				// unless storage is missing, and the next Update() call prompts again.
				IosAlert.Alert(context, "系统提示", sb.toString(),
						// 确定Alert
						"更新", new IosAlert.OnAlertViewClickListener() {

							@Override
							public void OnAlertViewClick() {
								// The URL is opened only when external storage is mounted;
								// otherwise a message is shown and isUpdate is set, so no further
								// checks run.
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									Util.openBrowserUrl(context, mUpdate.getUrl());
								} else {
									MessageBox.show(context, "抱歉，空间不足，您没有插入SDK");
									isUpdate = true;
								}
							}
						});
			} else {
				// Optional update: same update action, plus a cancel button that also ends
				// checking for this process.
				IosAlert.Alert(context, "系统提示", sb.toString(),
						// 确定Alert
						"更新", new IosAlert.OnAlertViewClickListener() {

							@Override
							public void OnAlertViewClick() {
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									Util.openBrowserUrl(context, mUpdate.getUrl());
								} else {
									MessageBox.show(context, "抱歉，空间不足，您没有插入SDK");
									isUpdate = true;
								}
							}
						}, new String[] { "取消" }, new IosAlert.OnAlertViewClickListener[] { new IosAlert.OnAlertViewClickListener() {

							@Override
							public void OnAlertViewClick() {// 不更新
								isUpdate = true;
							}
						} });
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取当前版本号
	 */
	public void getVersion() {
		try {
			// Both values read the installed package "com.welnodor"; if it is not found they keep
			// their defaults of null and 0, so any server version code above 0 counts as newer.
			oldVerName = context.getPackageManager().getPackageInfo("com.welnodor", 0).versionName;
			oldVerCode = context.getPackageManager().getPackageInfo("com.welnodor", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("getVerName exception", e.getMessage());
		}
	}
}
