/*
 * Volley success listener that hands each string response to
 * ClothingResultActivity.onClothingLoaded along with the activity given at construction;
 * onResponse only delegates to handleResult, which does the forwarding.
 */
package com.netease.fashion.magazine.clothing;

import com.android.volley.Response;

class ClothingResponseListener implements Response.Listener<String> {
    final ClothingResultActivity activity;

    ClothingResponseListener(ClothingResultActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleResult(String response) {
        ClothingResultActivity.onClothingLoaded(activity, response);
    }

    @Override
    public void onResponse(String response) {
        handleResult(response);
    }
}
