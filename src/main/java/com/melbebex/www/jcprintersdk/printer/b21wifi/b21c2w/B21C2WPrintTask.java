/*
 * Returns the print task for a connection type and stores that choice in a shared static field.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi.b21c2w;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrintTask;
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;

public class B21C2WPrintTask {
    /**
     * Overwritten on every getInstance call, so it holds only the latest choice.
     */
    public static PrintTask sB21C2WPrintTask;
    private int connectType;

    public static PrintTask getInstance(int connectType) {

        // 非0连接类型使用WiFi打印任务
        if (connectType != 0) {
            // Any nonzero value, negatives included, takes the WiFi branch; only zero reaches
            // B21PrintTask.
            sB21C2WPrintTask = B21WiFiPrintTask.getInstance();
        } else {
            sB21C2WPrintTask = B21PrintTask.getInstance();
        }

        return sB21C2WPrintTask;
    }
}
