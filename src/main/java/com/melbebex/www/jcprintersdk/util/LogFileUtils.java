/*
 * Thin wrappers over android.util.Log that drop every message while sLogEnabled is false.
 */
package com.melbebex.www.jcprintersdk.util;

import android.util.Log;

/**
 * SDK日志：按级别输出到系统日志，可整体关闭
 */
public class LogFileUtils {
    /**
     * 是否输出日志
     */
    public static boolean sLogEnabled = true;

    public static void d(String tag, String msg) {
        // The flag is read on every call, so changing it takes effect immediately.
        if (sLogEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLogEnabled) {
            Log.i(tag, msg);
        }
    }
}
