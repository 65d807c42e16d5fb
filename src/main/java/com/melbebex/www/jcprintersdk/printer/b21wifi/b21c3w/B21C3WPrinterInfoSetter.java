/*
 * Creates a printer info setter by connection type, the WiFi one for nonzero values and the B21
 * one for zero.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi.b21c3w;

import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b21wifi.B21WiFiPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B21C3WPrinterInfoSetter {
    /**
     * A static method despite sharing the class name, since it has a return type; each call gives
     * a new object.
     */
    public static PrinterInfoSetter B21C3WPrinterInfoSetter(int connectType) {
        if (connectType != 0) {
            return new B21WiFiPrinterInfoSetter() {
            };
        } else {
            return new B21PrinterInfoSetter() {
            };
        }
    }
}
