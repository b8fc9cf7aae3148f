/*
 * Holds one shared static object for code that synchronizes on it.
 */
package com.netease.fashion.magazine.common;

public class Locks {
    public static final Object lock = new Object();
}
