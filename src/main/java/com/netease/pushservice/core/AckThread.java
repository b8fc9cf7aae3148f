/*
 * Runs on its own thread to turn a batch of received push messages into one ack and send it
 * through the service. run walks the JSON array, collecting message ids into a set, keeping the
 * user and joining the types with semicolons. It then builds the ack body with
 * PushUtils.transformJSONData and hands it to service.send for the domain given at construction. A
 * null array sends nothing, while an empty array still sends an ack with no ids and a null user.
 */
package com.netease.pushservice.core;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.netease.pushservice.config.Logger;
import com.netease.pushservice.config.PushUtils;

class AckThread extends Thread {
    final PushMessageService_V1 service;
    private final String TAG = Logger.getTag(AckThread.class);
    private JSONArray messages;
    private String domain;

    public AckThread(PushMessageService_V1 service, String domain, JSONArray messages) {
        this.service=service;
        this.domain = domain;
        this.messages = messages;
    }

    public void run() {
        Logger.debug(TAG, "AckThread run()...");
        // A set, so a message id repeated in the batch is acked once.
        Set<String> msgIds = new HashSet<String>();
        String user = null;
        String types = "";
        if (messages != null) {

            for (int i = 0; i < messages.length(); i++) {
                try {
                    JSONObject jmsg = messages.getJSONObject(i);
                    // Each message overwrites user, so the ack carries the user of the last
                    // message that parsed.
                    user = jmsg.getString("user");
                    msgIds.add(jmsg.getString("msgId"));
                    if (jmsg.has("type")) {
                        types += jmsg.getString("type");
                    }
                    // The separator depends only on the index, so a message without a type still
                    // keeps its slot: types a, none, c give "a;;c".
                    if (i != messages.length() - 1) {
                        types += ";";
                    }
                } catch (JSONException e) {
                    Logger.info(TAG, "resolve specify message failed --> JSON exception ", e);
                }
            }
            Logger.info(TAG, "ack user:" + user);
            String message = PushUtils.transformJSONData(MessageType.ack, null, msgIds,
                    user, types);
            service.send(MessageType.ack, domain, message);
        } else {
            Logger.debug(TAG, "ack message is null.");
        }

    }
}
