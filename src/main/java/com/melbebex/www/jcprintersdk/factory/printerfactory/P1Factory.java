/*
 * Supplies the P1 model's print task, info getter and info setter as one set through the
 * AbstractFactory methods, so choosing this factory fixes all three for the P1.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.p1.P1PrintTask;
import com.melbebex.www.jcprintersdk.printer.p1.P1PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.p1.P1PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * P1（类型码1024）机型工厂
 */
public class P1Factory extends AbstractFactory {

    @Override
    public PrintTask getPrintTask() {
        // Returns the shared P1 task instance, so every call continues the same job fields and
        // queued page.
        return P1PrintTask.getInstance();
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // A new getter, and below a new setter, is built on every call; nothing is kept between
        // calls here.
        return new P1PrinterInfoGetter();
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new P1PrinterInfoSetter();
    }
}
