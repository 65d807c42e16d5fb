/*
 * Receives JPush broadcasts and dispatches them on the intent action. Custom messages go to
 * handleMessage, which posts, replaces or clears a system notification keyed by the message id and
 * updates the launcher badge. A tapped notification goes to handleMenu, which clears that
 * notification and brings up MainActivity. Both handlers parse the JSON string under the EXTRA key
 * into MessageModel, so the message id ties together the posted notification, its PendingIntent
 * and the later cancel.
 */
package com.welnodor.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.entities.MessageModel;
import com.welnodor.ui.main.MainActivity;
import com.welnodor.util.GlobalData;
import com.welnodor.util.RomUtil;

@SuppressLint("NewApi")
public class WelnodorReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	
	@SuppressLint("DefaultLocale")
	private void handleMenu(Context context, Bundle bundle) {
		// An empty extra means there is no custom payload, so opening the notification keeps its
		// default behaviour.
		String strExtra = bundle.getString("cn.jpush.android.EXTRA");
		if (strExtra.length() == 0) {
			return; // 默认模式
		}
		try {
			// 处理自定义的动作
			MessageModel message = JSONObject.parseObject(strExtra,
					MessageModel.class);
			//通知栏消失
		    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);        
	        // Cancelling by the id from the payload removes the notification that handleMessage
	        // posted under the same id.
	        mNotificationManager.cancel(message.getId());
			//跳转界面
			Intent intent = new Intent(context, MainActivity.class);
			// NEW_TASK is needed because a receiver's context is not an Activity and cannot start
			// one without it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 新的消息
	 * @param context
	 * @param bundle
	 */
	@SuppressLint("NewApi")
	private void handleMessage(Context context, Bundle bundle) {
		String strMessage = bundle.getString("cn.jpush.android.MESSAGE");
		String strExtra = bundle.getString("cn.jpush.android.EXTRA");
		try {
			// The message body holds a code, and the extra holds the payload for that code.
			if (strMessage.equals("1000")) {// 1000 --> 登录
				// Strips the braces and splits on the colon, so a payload like {"uid":"42"} yields
				// two parts, and the second is checked against the stored user id. Any extra colon
				// makes the length test fail.
				String[] parts = strExtra.replace("{", "").replace("}", "").split("\\:");
				if (parts.length == 2
						&& parts[1].contains(GlobalData.getUserId())) {
					
				}
			} else if (strMessage.equals("1001")) {// 1001 -->	退出

			} else if (strMessage.equals("1002")// 1002 -->	推送消息
					|| strMessage.equals("1003")) {// 1003 -->	推送公告
				MessageModel message = JSONObject.parseObject(strExtra,
						MessageModel.class);
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);        
				// A total of zero clears the notification for this id instead of posting one.
				if(message.getTotal() == 0){
					mNotificationManager.cancel(message.getId());
				}else{
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("message_open", "1");
				    intent.putExtra("message_extras", strExtra);		        			     		
					// Using the message id as the request code keeps one PendingIntent per
					// message. FLAG_UPDATE_CURRENT replaces the extras when the same id arrives
					// again, so a tap opens MainActivity with the latest payload.
					PendingIntent pIntent = PendingIntent.getActivity(context, message.getId(), intent,PendingIntent.FLAG_UPDATE_CURRENT);
				    Notification.Builder mBuilder = new Notification.Builder(context)
				         .setContentTitle(message.getTitle())
				         .setContentText(message.getDesc())
				         .setSmallIcon(R.mipmap.logo_default)
				         .setDefaults(Notification.FLAG_ONGOING_EVENT)
				         .setContentIntent(pIntent)
				         .setDefaults(Notification.DEFAULT_SOUND);
				    mNotificationManager.notify(message.getId(), mBuilder.build());
				}
				// The badge receives total on both branches, including zero.
				RomUtil.setAndroidBadge(context, message.getTotal());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		// Registration takes no action here.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
						
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			handleMessage(context, bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			System.out.println("收到了通知");
			// 在这里可以做些统计，或者做些其他工作
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
			handleMenu(context, bundle);
			// 在这里可以自己写代码去定义用户点击后的行为
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

}
