/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.netease.fashion.magazine.magazine.download;

class EmptyDownloadHolder {
}
