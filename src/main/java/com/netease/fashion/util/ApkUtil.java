/*
 * Reads this app's version code, version name and release channel from the PackageManager, with
 * fallbacks so that callers never see an exception. It also starts the system installer for an APK
 * file. Every method is static and reads its state fresh on each call.
 */
package com.netease.fashion.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Version and channel of this package, and installing a downloaded APK.
 */
public class ApkUtil {

    /**
     * Looks up the app's own package. A NameNotFoundException becomes null, which the version
     * getters below turn into their defaults.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Never null; "" when the info or its name is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The release channel, from the manifest meta-data "UMENG_CHANNEL"; "" when absent.
     */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is needed, or appInfo.metaData is not filled in.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            Object channel = metaData == null ? null : metaData.get("UMENG_CHANNEL");
            // toString gives the text form of a value that the manifest stored as a number.
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Hands the file to the system package installer. The file needs no .apk extension.
     */
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context, such as the application or a receiver, start the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
