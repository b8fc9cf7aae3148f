/*
 * Holds public mutable fields only, with no behaviour of its own; callers chain nodes through
 * next.
 */
package com.netease.ad.image;

import android.graphics.Bitmap;

/**
 * 拥有bitmap的链表节点，带有一个index标示。
 *
 */
public class ImageNode {

	public int index;
	public Bitmap bitmap;
	public ImageNode next;
}
