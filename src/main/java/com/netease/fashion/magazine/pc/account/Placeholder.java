/*
 * Empty package-private class with no members or behavior.
 */
package com.netease.fashion.magazine.pc.account;

class Placeholder {}
