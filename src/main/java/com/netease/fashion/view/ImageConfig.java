/*
 * Groups a Volley ImageLoader with a URL string; both fields start null.
 */
package com.netease.fashion.view;

import com.android.volley.toolbox.ImageLoader;

class ImageConfig {

    ImageLoader imageLoader;
    String url;
}
