/*
 * Error listener for the scaled, blurred thumbnail request in bindHeaderViews. A failure is only
 * logged at debug level, and thumbImage keeps whatever it showed before.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ClipErrorListener implements Response.ErrorListener {
    final InfoDetailFragment fragment;
    
    ClipErrorListener(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("clip bitmap error: ", error.toString());
    }

}
