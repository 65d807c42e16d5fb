/*
 * Builds the B21-C3W print task, info getter and info setter for the connection type given at
 * construction, so one factory always hands out parts for the same connection.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c3;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b21wifi.b21c3w.B21C3WPrintTask;
import com.melbebex.www.jcprintersdk.printer.b21wifi.b21c3w.B21C3WPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21wifi.b21c3w.B21C3WPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21-C3W（类型码774，蓝牙或Wi-Fi）机型工厂
 */
public class B21C3WFactory extends AbstractFactory {
    /**
     * Fixed for the factory's life; switching between Bluetooth and Wi-Fi needs a new factory.
     */
    private final int mConnectType;

    /**
     * @param connectType 0为蓝牙，1为Wi-Fi
     */
    public B21C3WFactory(int connectType) {
        // Not checked here; the value goes unchanged to all three static calls below.
        this.mConnectType = connectType;
    }

    @Override
    public PrintTask getPrintTask() {
        // Each call passes mConnectType, and the choice of variant is left to the callee.
        return B21C3WPrintTask.getInstance(mConnectType);
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return B21C3WPrinterInfoGetter.getB21C3WPrinterInfoGetter(mConnectType);
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return B21C3WPrinterInfoSetter.B21C3WPrinterInfoSetter(mConnectType);
    }
}
