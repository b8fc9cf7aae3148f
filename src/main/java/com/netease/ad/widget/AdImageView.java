/*
 * ImageView built from code; setImageNode passes the node's bitmap field to setImageBitmap.
 */
package com.netease.ad.widget;

import android.content.Context;
import android.widget.ImageView;

import com.netease.ad.image.ImageNode;

/**
 * 显示广告图片节点的ImageView
 */
public class AdImageView extends ImageView {

    public AdImageView(Context context) {
        super(context);
    }

    /**
     * 显示节点的图片, null时清空
     */
    public void setImageNode(ImageNode node) {
        setImageBitmap(node == null ? null : node.bitmap);
    }
}
