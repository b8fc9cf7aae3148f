// Stand-in for the old IBM MQTT client (com.ibm.mqtt, served by no registry): the members this
// project uses, over Eclipse Paho (org.eclipse.paho.client.mqttv3).
package com.ibm.mqtt;

public class MqttNotConnectedException extends MqttException {

    public MqttNotConnectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
