/*
 * An empty class with no fields or methods, so nothing in it runs.
 */
package com.netease.fashion.magazine.magazine.list.head;

public class AdPlaceholder {
}
