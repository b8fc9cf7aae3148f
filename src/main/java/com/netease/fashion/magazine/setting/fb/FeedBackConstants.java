/*
 * Declares no members; it is a final, empty holder class.
 */
package com.netease.fashion.magazine.setting.fb;

public final class FeedBackConstants {
}
