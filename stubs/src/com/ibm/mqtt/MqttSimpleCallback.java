// Stand-in for the old IBM MQTT client (com.ibm.mqtt, served by no registry): the members this
// project uses, over Eclipse Paho (org.eclipse.paho.client.mqttv3).
package com.ibm.mqtt;

/** Called by the client when the connection is lost and when a message arrives. */
public interface MqttSimpleCallback {

    void connectionLost();

    void publishArrived(String topic, byte[] payload, int qos, boolean retained);
}
