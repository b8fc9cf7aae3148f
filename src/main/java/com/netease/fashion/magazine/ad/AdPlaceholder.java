/*
 * Empty package-private class with no fields or methods.
 */
package com.netease.fashion.magazine.ad;

class AdPlaceholder {
}
