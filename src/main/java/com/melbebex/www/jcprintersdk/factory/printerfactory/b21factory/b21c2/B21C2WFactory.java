/*
 * Builds the B21-C2W print task, info getter and info setter for the connection type given at
 * construction, so one factory always hands out parts for the same connection.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b21wifi.b21c2w.B21C2WPrintTask;
import com.melbebex.www.jcprintersdk.printer.b21wifi.b21c2w.B21C2WPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21wifi.b21c2w.B21C2WPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21-C2W（类型码772，蓝牙或Wi-Fi）机型工厂
 */
public class B21C2WFactory extends AbstractFactory {
    /**
     * Fixed for the factory's life; switching between Bluetooth and Wi-Fi needs a new factory.
     */
    private final int mConnectType;

    /**
     * @param connectType 0为蓝牙，1为Wi-Fi
     */
    public B21C2WFactory(int connectType) {
        // Not checked here; the value goes unchanged to all three static calls below.
        this.mConnectType = connectType;
    }

    @Override
    public PrintTask getPrintTask() {
        // Each call passes mConnectType, and the choice of variant is left to the callee.
        return B21C2WPrintTask.getInstance(mConnectType);
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return B21C2WPrinterInfoGetter.getB21C2WPrinterInfoGetter(mConnectType);
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return B21C2WPrinterInfoSetter.B21C2WPrinterInfoSetter(mConnectType);
    }
}
