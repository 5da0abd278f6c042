/*
 * Static read-outs of the device maker and model from Build, and of the app's package name from a
 * given Context.
 */
package com.pritator.Identity.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备系统信息
 */
public class SystemInfoUtils {

    /** 设备厂商 */
    public static String getSystemManufacturer() {
        return Build.MANUFACTURER;
    }

    /** 设备型号 */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** 当前应用包名 */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
