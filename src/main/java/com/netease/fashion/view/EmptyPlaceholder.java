/*
 * Declares an empty package-private class with no members.
 */
package com.netease.fashion.view;

class EmptyPlaceholder{
}
