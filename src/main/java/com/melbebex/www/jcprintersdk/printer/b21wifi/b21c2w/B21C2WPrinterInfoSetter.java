/*
 * Builds a printer info setter by connection type: the WiFi setter for nonzero values, the B21
 * setter for zero.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi.b21c2w;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B21C2WPrinterInfoSetter {
    /**
     * This is a static method, not a constructor, because it declares a return type; each call
     * returns a new object.
     */
    public static PrinterInfoSetter B21C2WPrinterInfoSetter(int connectType) {
        if (connectType != 0) {
            return new B21WiFiPrinterInfoSetter() {
            };
        } else {
            return new B21PrinterInfoSetter() {
            };
        }
    }
}
