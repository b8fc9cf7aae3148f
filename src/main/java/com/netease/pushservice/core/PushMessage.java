/*
 * Wraps one pushed message's JSON body so that duplicate messages can be found through equals and
 * hashCode.
 */
package com.netease.pushservice.core;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.pushservice.config.Logger;

/**
 * 服务器发送的推送消息的封装，重写equal方法，方便判断是否重复消息
 */
public class PushMessage {

	private JSONObject message;
	private String msgId;

	private static final String TAG = Logger.getTag(PushMessage.class);

	public PushMessage(String msgId, JSONObject message) {
		this.msgId = msgId;
		this.message = message;
	}

	protected JSONObject getMessage() {
		return message;
	}

	/**
	 * Compares the msgId inside each JSON body, not the msgId field. If either body lacks msgId,
	 * the JSONException is logged and the two count as unequal, even to themselves.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;

		if (o instanceof PushMessage) {
			JSONObject another = ((PushMessage) o).getMessage();
			JSONObject own = this.getMessage();

			try {
				String ownId = own.getString("msgId");
				String otherId = another.getString("msgId");

				if (ownId.equals(otherId)) {
					result = true;
				}
			} catch (JSONException e) {
				Logger.info(TAG, "transform to json failed --> exception ", e);
			}
		}
		return result;
	}

	/**
	 * Agrees with equals: the body's "msgId" decides.
	 */
	@Override
	public int hashCode() {
		return message.optString("msgId").hashCode();
	}

}
