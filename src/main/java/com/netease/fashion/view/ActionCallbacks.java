package com.netease.fashion.view;

/**
 * Two no-argument callbacks, one for the action and one for cancelling.
 */
public interface ActionCallbacks {

    public void onAction();

    public void onCancel();
}
