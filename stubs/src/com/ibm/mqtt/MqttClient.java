// Stand-in for the old IBM MQTT client (com.ibm.mqtt, served by no registry): the members this
// project uses, over Eclipse Paho (org.eclipse.paho.client.mqttv3).
package com.ibm.mqtt;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient implements IMqttClient, MqttCallback {

    /**
     * Paho cannot send a ping on demand; it pings by itself once the keep-alive is due. The
     * keep-alive is capped so that Paho finds a dead link, and ping() then reports it.
     */
    static final int MAX_KEEP_ALIVE = 120;

    private final String serverURI;
    private final MqttClientPersistence persistence;
    private org.eclipse.paho.client.mqttv3.MqttClient client;
    private MqttSimpleCallback handler;

    private MqttClient(String serverURI, MqttClientPersistence persistence) {
        this.serverURI = serverURI;
        this.persistence = persistence != null ? persistence : new MemoryPersistence();
    }

    /**
     * @param url "tcp://host@port" (the old form) or "tcp://host:port"
     * @param persistence null keeps unacknowledged messages in memory
     */
    public static IMqttClient createMqttClient(String url, MqttClientPersistence persistence)
            throws MqttException {
        int at = url.lastIndexOf('@');
        String serverURI = at < 0 ? url : url.substring(0, at) + ":" + url.substring(at + 1);
        try {
            if (new URI(serverURI).getHost() == null) {
                throw new URISyntaxException(serverURI, "no host");
            }
        } catch (URISyntaxException e) {
            throw new MqttException("bad server address " + url, e);
        }
        return new MqttClient(serverURI, persistence);
    }

    public void registerSimpleHandler(MqttSimpleCallback handler) {
        this.handler = handler;
    }

    public synchronized void connect(String clientId, boolean cleanStart, short keepAlive,
                                     String willTopic, int willQos, String willMessage,
                                     boolean willRetain) throws MqttException {
        try {
            if (client == null || !client.getClientId().equals(clientId)) {
                client = new org.eclipse.paho.client.mqttv3.MqttClient(serverURI, clientId, persistence);
                client.setCallback(this);
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
            options.setCleanSession(cleanStart);
            // For example, a keepAlive of 600 becomes 120, where the IBM client would use 600 as
            // given.
            options.setKeepAliveInterval(Math.min(keepAlive, MAX_KEEP_ALIVE));
            options.setWill(willTopic, willMessage.getBytes(), willQos, willRetain);
            options.setAutomaticReconnect(false);
            client.connect(options);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw convert(e);
        }
    }

    public void publish(String topic, byte[] payload, int qos, boolean retained)
            throws MqttException {
        if (client == null) {
            throw new MqttNotConnectedException("not connected", null);
        }
        MqttMessage message = new MqttMessage(payload);
        message.setQos(qos);
        message.setRetained(retained);
        try {
            client.getTopic(topic).publish(message);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw convert(e);
        }
    }

    public void ping() throws MqttException {
        // Sends no PINGREQ, unlike the IBM client. A dead link shows up here only after Paho's own
        // keep-alive pings fail and isConnected turns false.
        if (!isConnected()) {
            throw new MqttNotConnectedException("not connected", null);
        }
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public synchronized void disconnect() throws MqttPersistenceException {
        if (!isConnected()) {
            return;
        }
        try {
            client.disconnect();
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e.getMessage(), e);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            try {
                client.disconnectForcibly(0, 1000);
            } catch (org.eclipse.paho.client.mqttv3.MqttException ignored) {
                // the connection is closed either way
            }
        }
    }

    private static MqttException convert(org.eclipse.paho.client.mqttv3.MqttException e) {
        if (e.getReasonCode() == org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_NOT_CONNECTED) {
            return new MqttNotConnectedException(e.getMessage(), e);
        }
        if (e instanceof org.eclipse.paho.client.mqttv3.MqttPersistenceException) {
            return new MqttPersistenceException(e.getMessage(), e);
        }
        return new MqttException(e.getMessage(), e);
    }

    // Paho's callbacks, handed on to the simple handler.

    public void connectionLost(Throwable cause) {
        if (handler != null) {
            handler.connectionLost();
        }
    }

    public void messageArrived(String topic, MqttMessage message) {
        if (handler != null) {
            handler.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
        }
    }

    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
