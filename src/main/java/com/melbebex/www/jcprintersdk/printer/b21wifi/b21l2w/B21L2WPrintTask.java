/*
 * Returns the print task matching a connection type and remembers it in a shared static field.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi.b21l2w;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrintTask;
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;

public class B21L2WPrintTask {
    /**
     * Each getInstance call overwrites this, leaving only the last returned task.
     */
    public static PrintTask sB21L2WPrintTask;

    public static PrintTask getInstance(int connectType) {

        // 非0连接类型使用WiFi打印任务
        if (connectType != 0) {
            // Nonzero values, negatives among them, use WiFi; only zero falls through to
            // B21PrintTask.
            sB21L2WPrintTask = B21WiFiPrintTask.getInstance();
        } else {
            sB21L2WPrintTask = B21PrintTask.getInstance();
        }

        return sB21L2WPrintTask;
    }
}
