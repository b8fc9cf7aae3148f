/*
 * Names the message kinds used by the push code: requests such as register, bind and reportInfo,
 * their ack variants, and service status events.
 */
package com.netease.pushservice.core;

public enum MessageType {
	
	register,
	reg_bind,
	bind,
	cancel_bind,
	ordinary,
	reportInfo,
	reconnect,
	reconnect2,
	reconnect2_ack,
	uninstall,
	verify,
	ack,
	registerack,
	bindack,
	cancel_bindack,
	uninstallack,
	reportInfoack,
	broadcast,
	specify,
	attachment,
	offline,
	service_connect,
	service_connect_failed,
	service_disconnect,
	service_send_failed,
	service_heartbeat_failed

}
