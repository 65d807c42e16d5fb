/*
 * Supplies the TSC implementations for AbstractFactory. The print task comes from
 * TSCPrintTask.get(), while a new info getter and a new info setter are constructed on every call.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory

import com.melbebex.www.jcprintersdk.factory.AbstractFactory
import com.melbebex.www.jcprintersdk.printer.tsc.TSCPrintTask
import com.melbebex.www.jcprintersdk.printer.tsc.TSCPrinterInfoGetter
import com.melbebex.www.jcprintersdk.printer.tsc.TSCPrinterInfoSetter
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter

class TSCFactory :AbstractFactory(){
    override fun getPrintTask(): PrintTask = TSCPrintTask.get()

    override fun getPrinterGetter(): PrinterInfoGetter = TSCPrinterInfoGetter()

    override fun getPrinterSetter(): PrinterInfoSetter  = TSCPrinterInfoSetter()

}
