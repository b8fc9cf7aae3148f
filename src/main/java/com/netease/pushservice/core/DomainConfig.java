/*
 * Per-domain settings stored in the service's reconnect data: two strings that start as "0", and
 * header and extra maps that start empty, each exposed through plain getters and setters.
 */
package com.netease.pushservice.core;

import java.util.HashMap;
import java.util.Map;

//域名相关的配置值
public 		class DomainConfig {
    private String primary = "0";
    private String secondary = "0";
    /**
     * bindAccount reads this map as account to bind id.
     */
    private Map<String, String> headers = new HashMap<String, String>(); //头信息
    private Map<String, String> extras = new HashMap<String, String>(); //扩展信息

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    /**
     * Replaces the map itself; passing null makes getHeaders return null, a case bindAccount
     * checks for.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
