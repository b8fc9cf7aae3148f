/*
 * Callback told, with the header view, whenever ItemAdapter hides or shows that header.
 */
package com.netease.fashion.view.pullrefresh;

import android.view.View;

/**
 * Told when ItemAdapter shows or hides its header view.
 */
public interface ItemVisibilityListener {

    void onVisibilityChanged(View view, boolean visible);
}
