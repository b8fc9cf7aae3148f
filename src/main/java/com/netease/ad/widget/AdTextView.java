/*
 * TextView for layouts built in code, put into single-line mode when it is constructed.
 */
package com.netease.ad.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * 广告条中的单行文字
 */
public class AdTextView extends TextView {

    public AdTextView(Context context) {
        super(context);
        setSingleLine(true);
    }
}
