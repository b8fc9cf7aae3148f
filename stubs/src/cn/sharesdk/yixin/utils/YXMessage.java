package cn.sharesdk.yixin.utils;

/**
 * Stand-in for Yixin's message (an outside SDK that can't be had); the app reads nothing from it.
 */
public class YXMessage {
}
