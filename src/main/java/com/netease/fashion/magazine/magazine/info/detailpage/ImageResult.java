/*
 * Pairs an image source URL with its loaded result, which PageImageLoader reads when a load comes
 * back.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

class ImageResult {
    String url = "";
    String content = "";
}
