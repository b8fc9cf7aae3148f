// Stand-in for the old IBM MQTT client (com.ibm.mqtt, served by no registry): the members this
// project uses, over Eclipse Paho (org.eclipse.paho.client.mqttv3).
package com.ibm.mqtt;

/** An MQTT 3.1 client; MqttClient.createMqttClient makes one. */
public interface IMqttClient {

    void registerSimpleHandler(MqttSimpleCallback handler);

    /** Connects with the client id and a Last Will of willMessage on willTopic. */
    void connect(String clientId, boolean cleanStart, short keepAlive, String willTopic,
                 int willQos, String willMessage, boolean willRetain) throws MqttException;

    /** Queues the message; it does not wait for the server's acknowledgement. */
    void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException;

    /** Throws MqttNotConnectedException when the connection is down. */
    void ping() throws MqttException;

    boolean isConnected();

    void disconnect() throws MqttPersistenceException;
}
