/*
 * One-method callback; JsonMapTask passes it a Map<String, Object> typed as Object.
 */
package com.netease.fashion.util.request;

/**
 * Receives the result of a JsonMapTask on the main thread.
 */
public interface ResponseCallback {

    void onResponse(Object response);
}
