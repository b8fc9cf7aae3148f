/*
 * Turns push-service broadcasts into status-bar notifications that open MainActivity, unless the
 * stored "spPush" flag is false. onReceive reads the topic and message extras and handles topics
 * by suffix: "broadcast" passes through, "specify" is acknowledged and unwrapped, and every other
 * topic is dropped. It then pulls the text from the JSON payload and hands it to showNotification,
 * which posts it under a fresh id.
 */
package com.netease.fashion.magazine.setting.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.phone.MainActivity;
import com.netease.fashion.util.PreferenceUtil;
import com.netease.pushservice.core.ServiceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListener extends BroadcastReceiver{
	
	ServiceManager pushManager;
	/**
	 * Static and incremented after every post, so notifications in one process never replace each
	 * other. It starts again at 1 when the process restarts.
	 */
	private static int notificationId = 1;
	
	private void showNotification(Context context, boolean isBroadcast,
			String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	String title = context.getString(R.string.app_name);    	
        Intent intent = new Intent(context, MainActivity.class);
        Notification notification = new Notification(R.drawable.push_logo, title, System.currentTimeMillis());
        notification.defaults |=Notification.DEFAULT_LIGHTS;
        notification.defaults |=Notification.DEFAULT_VIBRATE;
        notification.defaults |=Notification.DEFAULT_SOUND;
        notification.flags |=Notification.FLAG_AUTO_CANCEL;
        notification.ledARGB = Color.MAGENTA;
    	// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
    	// to MainActivity.
    	PendingIntent sender=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	notification.setLatestEventInfo(context, title, message, sender);
        notificationManager.notify(notificationId, notification);
        notificationId++;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!PreferenceUtil.getBoolean(context, "spPush", true)){
			return;
		}
		boolean isBroadcast = true;
		String topic = intent.getStringExtra("topic");
		String originalMsg = intent.getStringExtra("message");
		pushManager = ServiceManager.getInstance();
		pushManager.init(context);
		Log.i("push","receive topic:"+topic);
		Log.i("push","receive message:"+originalMsg);
		// The "broadcast" suffix is checked first. Topics ending in "specify" are acknowledged and
		// marked non-broadcast, and all other topics, "self" included, return without a
		// notification.
		if(!topic.endsWith("broadcast")){
			if(!topic.endsWith("specify")){
				if(topic.equals("self")){
					return;
				}
				return;
			}
			pushManager.sendAck(context, "fashion.magazine.push.example", originalMsg);
			isBroadcast = false;
		}
		JSONArray json;
		try{
			json = new JSONArray(originalMsg);
		}catch(JSONException e){
			e.printStackTrace();
			// When parsing fails, json stays null. The lookup below then throws, the general catch
			// swallows the exception, and no notification is posted.
			json = null;
		}
		try{
			// Expects a payload shaped like [{"message":{"content":...}}] and reads only the first
			// array element.
			String msg = json.getJSONObject(0).getJSONObject("message").getString("content");
			// targeted messages wrap the text in another JSON object
			showNotification(context, isBroadcast, !isBroadcast ? new JSONObject(msg).getString("content") : msg);
		}catch(JSONException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
