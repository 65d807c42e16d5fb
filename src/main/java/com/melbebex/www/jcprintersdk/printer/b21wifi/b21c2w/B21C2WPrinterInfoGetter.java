/*
 * Builds a printer info getter by connection type: zero gives the B21 getter, and any other value
 * gives the WiFi getter.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi.b21c2w;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

public class B21C2WPrinterInfoGetter {
    public static PrinterInfoGetter getB21C2WPrinterInfoGetter(int connectType) {
        if (connectType != 0) {
            // Each call creates a new empty anonymous subclass, so callers never share an
            // instance.
            return new B21WiFiPrinterInfoGetter() {
            };
        } else {
            return new B21PrinterInfoGetter() {
            };
        }
    }
}
