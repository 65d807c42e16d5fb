/*
 * Supplies the D61 model's print task, info getter and info setter as one set through the
 * AbstractFactory methods, so choosing this factory fixes all three for the D61.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.d61.D61PrintTask;
import com.melbebex.www.jcprintersdk.printer.d61.D61PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.d61.D61PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * D61（类型码1536）机型工厂
 */
public class D61Factory extends AbstractFactory {

    @Override
    public PrintTask getPrintTask() {
        // Returns the shared D61 task instance, so every call continues the same job fields and
        // queued page.
        return D61PrintTask.getInstance();
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // A new getter, and below a new setter, is built on every call; nothing is kept between
        // calls here.
        return new D61PrinterInfoGetter();
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new D61PrinterInfoSetter();
    }
}
