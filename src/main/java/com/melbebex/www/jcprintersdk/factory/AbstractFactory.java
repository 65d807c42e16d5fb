/*
 * Per-model contract. Each subclass supplies the print task, info getter and info setter for its
 * model, so callers pick a factory once and reach all three through it.
 */
package com.melbebex.www.jcprintersdk.factory;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * 打印机机型工厂：给出该机型的打印任务、信息获取与设置类
 */
public abstract class AbstractFactory {

    public abstract PrintTask getPrintTask();

    public abstract PrinterInfoGetter getPrinterGetter();

    public abstract PrinterInfoSetter getPrinterSetter();
}
