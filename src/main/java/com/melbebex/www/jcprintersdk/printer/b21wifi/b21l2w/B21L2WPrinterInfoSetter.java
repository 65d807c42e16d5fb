/*
 * Returns a printer info setter chosen by connection type, a B21WiFiPrinterInfoSetter for nonzero
 * values and a B21PrinterInfoSetter for zero.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi.b21l2w;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21L2W打印信息设置器
 */
public class B21L2WPrinterInfoSetter {

    /**
     * 获取B21L2W打印信息设置器
     */
    public static PrinterInfoSetter getB21L2WPrinterInfoSetter(int connectType) {
        if (connectType != 0) {
            // A new empty anonymous subclass is created on every call, so no setter instance is
            // reused.
            return new B21WiFiPrinterInfoSetter() {
            };
        } else {
            return new B21PrinterInfoSetter() {
            };
        }
    }
}
