/*
 * Direction of a page move: previous or next.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

public enum PageDirection {
    PREVIOUS, NEXT
}
