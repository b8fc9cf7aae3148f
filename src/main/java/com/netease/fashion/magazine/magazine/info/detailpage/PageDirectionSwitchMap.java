/*
 * Maps each PageDirection ordinal to an int case, PREVIOUS to 1 and NEXT to 2, so callers can
 * switch on the number.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

class PageDirectionSwitchMap {
    static final int[] CASES = new int[PageDirection.values().length];

    static {
        try {
            CASES[PageDirection.PREVIOUS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASES[PageDirection.NEXT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
