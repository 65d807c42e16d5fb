/*
 * Supplies the D11 model's print task, info getter and info setter as one set through the
 * AbstractFactory methods, so choosing this factory fixes all three for the D11.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * D11（类型码512）机型工厂
 */
public class D11Factory extends AbstractFactory {

    @Override
    public PrintTask getPrintTask() {
        // Returns the shared D11 task instance, so every call continues the same job fields and
        // queued page.
        return D11PrintTask.getInstance();
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // A new getter, and below a new setter, is built on every call; nothing is kept between
        // calls here.
        return new D11PrinterInfoGetter();
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new D11PrinterInfoSetter();
    }
}
