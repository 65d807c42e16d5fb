/*
 * Creates a printer info getter by connection type: B21 for zero and WiFi for any other value.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi.b21c3w;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

public class B21C3WPrinterInfoGetter {
    public static PrinterInfoGetter getB21C3WPrinterInfoGetter(int connectType) {
        if (connectType != 0) {
            // A new empty anonymous subclass is made on each call, so no instance is shared.
            return new B21WiFiPrinterInfoGetter() {
            };
        } else {
            return new B21PrinterInfoGetter() {
            };
        }
    }
}
