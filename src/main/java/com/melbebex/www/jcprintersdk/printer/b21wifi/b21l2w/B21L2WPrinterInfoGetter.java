/*
 * Returns a printer info getter chosen by connection type, a B21WiFiPrinterInfoGetter for nonzero
 * values and a B21PrinterInfoGetter for zero.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi.b21l2w;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

/**
 * B21L2W打印信息获取器
 */
public class B21L2WPrinterInfoGetter {

    /**
     * 获取B21L2W打印信息获取器
     */
    public static PrinterInfoGetter getB21L2WPrinterInfoGetter(int connectType) {
        if (connectType != 0) {
            // Each call builds a new empty anonymous subclass, so repeated calls never return the
            // same object.
            return new B21WiFiPrinterInfoGetter() {
            };
        } else {
            return new B21PrinterInfoGetter() {
            };
        }
    }
}
