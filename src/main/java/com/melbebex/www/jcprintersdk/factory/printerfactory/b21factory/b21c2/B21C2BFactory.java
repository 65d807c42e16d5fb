/*
 * Pairs the B21-C2B with the print task shared by the Bluetooth B21 models and with its own C2B
 * info getter and setter.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrintTask;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b.B21C2BPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b.B21C2BPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21-C2B（类型码771，仅蓝牙）机型工厂
 */
public class B21C2BFactory extends AbstractFactory {

    @Override
    public PrintTask getPrintTask() {
        // The same instance the B21-C3B and B21-L2B factories return, so those models share one
        // set of job fields.
        return B21PrintTask.getInstance();
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // Only the getter and setter differ from the other Bluetooth B21 factories; both are new
        // objects per call.
        return new B21C2BPrinterInfoGetter();
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B21C2BPrinterInfoSetter();
    }
}
