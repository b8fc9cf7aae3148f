/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.netease.fashion.magazine.setting.about;

class AboutPlaceholder {
}
