/*
 * Binds one printer model to the B3S print task, info getter and info setter. Code holding an
 * AbstractFactory reaches all three model-specific parts through it.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b3s.B3SPrintTask;
import com.melbebex.www.jcprintersdk.printer.b3s.B3sPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b3s.B3SPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B3S（类型码256）机型工厂
 */
public class B3SFactory extends AbstractFactory {

    @Override
    public PrintTask getPrintTask() {
        // The task comes from getInstance, while the getter and setter are built new on each call.
        // Repeated calls may therefore share one task, but never a getter or setter.
        return B3SPrintTask.getInstance();
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new B3sPrinterInfoGetter();
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B3SPrinterInfoSetter();
    }
}
