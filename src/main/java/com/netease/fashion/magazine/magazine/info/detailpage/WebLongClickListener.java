/*
 * Long-click handler, attached only on API level 13 and below. It looks up WebView's method named
 * emulateShiftHeld through ReflectUtil, invokes it on the clicked view, and returns true so the
 * long click counts as handled.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.view.View;
import android.webkit.WebView;

import com.netease.fashion.util.ReflectUtil;

import java.lang.reflect.Method;

class WebLongClickListener implements View.OnLongClickListener {
    final InfoDetailFragment fragment;
    
    WebLongClickListener(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        Method method = ReflectUtil.getMethod(WebView.class, "emulateShiftHeld");
        ReflectUtil.invokeMethod(method, view);
        return true;
    }
}
