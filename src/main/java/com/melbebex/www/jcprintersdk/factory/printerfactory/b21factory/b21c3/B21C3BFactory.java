/*
 * Pairs the B21-C3B with the print task shared by the Bluetooth B21 models and with the common B21
 * info getter and setter.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c3;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrintTask;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21-C3B（类型码773，仅蓝牙）机型工厂
 */
public class B21C3BFactory extends AbstractFactory {

    @Override
    public PrintTask getPrintTask() {
        // The same instance the B21-C2B and B21-L2B factories return, so these models share one
        // set of job fields.
        return B21PrintTask.getInstance();
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // A new common B21 getter, and below a new setter, on every call, identical to the B21-L2B
        // factory.
        return new B21PrinterInfoGetter();
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B21PrinterInfoSetter();
    }
}
