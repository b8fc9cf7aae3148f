/*
 * Empty class with no fields or methods.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

class Placeholder {
}
