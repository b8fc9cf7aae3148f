/*
 * Package-private class with no fields, methods or behavior.
 */
package com.netease.fashion.magazine.magazine.detail;

class EmptyPlaceholder {
}
