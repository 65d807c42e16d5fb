/*
 * Answers printer queries for this printer family. Label type, print mode, density and speed are
 * read from the device; every other query returns -2, an empty value or a placeholder without
 * touching the streams. Each live query follows one pattern: it builds a query command, sends it
 * and waits for the reply through repeatRequestAndTimeout, drops the last two reply bytes, and
 * hands the rest to the matching DataCheckWithCommand parser. No state is kept between calls, and
 * no method uses the callback.
 */
package com.melbebex.www.jcprintersdk.printer.tsc

import com.melbebex.www.jcprintersdk.bean.PrinterInfo
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData
import com.melbebex.www.jcprintersdk.callback.Callback
import com.melbebex.www.jcprintersdk.data.DataCheckWithCommand
import com.melbebex.www.jcprintersdk.data.DataGeneratorWithCommand
import com.melbebex.www.jcprintersdk.data.DataSendWithCommand
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter

import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.HashMap

/**
 * TSC打印机信息获取实现
 */
class TSCPrinterInfoGetter : PrinterInfoGetter {

    /**
     * Returns a new PrinterInfo with only isSupportGetPrinterInfo set, to -2. No command is sent,
     * so every other field keeps its PrinterInfo default.
     */
    override fun getPrinterInformation(outputStream: OutputStream?, inputStream: InputStream?, callBack: Callback?): PrinterInfo? {
        val printerInfo = PrinterInfo()
        printerInfo.isSupportGetPrinterInfo = -2
        return printerInfo
    }

    override fun getPrinterSoftWareVersion(outputStream: OutputStream?, inputStream: InputStream?, callBack: Callback?): String {
        return "-2"
    }

    override fun getPrinterLanguage(outputStream: OutputStream?, inputStream: InputStream?, callBack: Callback?): Int {
        return -2
    }

    override fun getLabelType(outputStream: OutputStream?, inputStream: InputStream?, callBack: Callback?): Int {
        val linkCmd = DataGeneratorWithCommand.generateGetPrinterLabelTypeInstruction()
        val bytesOfResponse = DataSendWithCommand.repeatRequestAndTimeout(outputStream, inputStream, linkCmd)
        // copyOf(size - 2) passes all but the last two reply bytes to the parser. A reply shorter
        // than two bytes gives a negative size, and copyOf then throws.
        return DataCheckWithCommand.checkPrinterLabelType(bytesOfResponse.copyOf(bytesOfResponse.size - 2))
    }

    override fun getPrinterElectricity(outputStream: OutputStream?, inputStream: InputStream?, callBack: Callback?): Int {
        return -2
    }

    /**
     * The RIBBON reply is parsed by checkPrintMode: 0 ribbon, 1 thermal, -1 unknown.
     */
    override fun getPrintMode(outputStream: OutputStream?, inputStream: InputStream?, callBack: Callback?): Int {
        val linkCmd = DataGeneratorWithCommand.generateGetPrinterModeInstruction()
        val bytesOfResponse = DataSendWithCommand.repeatRequestAndTimeout(outputStream, inputStream, linkCmd)
        // Uses the same send, trim and parse pattern as getLabelType; only the query command and
        // the parser differ.
        return DataCheckWithCommand.checkPrintMode(bytesOfResponse.copyOf(bytesOfResponse.size - 2))
    }

    override fun isSupportGetPrinterHistory(): Boolean {
        return false
    }

    override fun getPrinterDensity(outputStream: OutputStream?, inputStream: InputStream?, callBack: Callback?): Int {
        val linkCmd = DataGeneratorWithCommand.generateGetPrinterDensityInstruction()
        val bytesOfResponse = DataSendWithCommand.repeatRequestAndTimeout(outputStream, inputStream, linkCmd)
        // Reports the raw parsed density. TSCPrinterInfoSetter.setPrinterDensity compares this
        // same value with its clamped 0..15 level.
        return DataCheckWithCommand.checkPrinterDensity(bytesOfResponse.copyOf(bytesOfResponse.size - 2))
    }

    override fun getAutoShutDownTime(outputStream: OutputStream?, inputStream: InputStream?, callBack: Callback?): Int {
        return -2
    }

    override fun getPrintingHistory(
        outputStream: OutputStream,
        inputStream: InputStream,
        callBack: Callback
    ): ArrayList<PrintingHistoryData>? {
        // Returns an empty mutable list rather than null, so callers can iterate it directly.
        return arrayListOf()
    }

    override fun isSupportGetPrinterSuccessRfid(): Boolean {
        return false
    }

    override fun getPrinterRfidSuccessTimes(
        outputStream: OutputStream,
        inputStream: InputStream,
        callBack: Callback
    ): HashMap<String, Any> {
        // Builds a new map on each call with all three RFID counts set to -2, so lookups by these
        // keys find a value instead of null.
        return hashMapOf<String, Any>().apply {
            put("RfidDefaultState", -2)
            put("RfidReadTotalNumber", -2)
            put("RfidReadSuccessNumber", -2)
        }
    }

    override fun isPrinterSupportrWriteRfid(): Boolean {
        return false
    }

    override fun getPrinterRfidParameter(
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callBack: Callback?,
        printerHardwareVersionL: String?
    ): HashMap<String, Any> {
        // Text fields default to empty strings and numeric fields to -2. printerHardwareVersionL
        // is ignored.
        return hashMapOf<String, Any>().apply {
            put("RfidUuid", "")
            put("RfidBarCode", "")
            put("RfidBatchSerialNumber", "")
            put("RfidAllPaperMetres", -2)
            put("RfidUsedPaperMetres", -2)
            put("RfidConsumablesType", -2)
            put("RfidDefaultState", -2)
        }
    }

    override fun getPrinterNetworkState(outputStream: OutputStream, inputStream: InputStream, callBack: Callback): Int {
        return -2
    }

    override fun getPrinterHardWareVersion(outputStream: OutputStream?, inputStream: InputStream?, callBack: Callback?): String {
        return "-2"
    }

    override fun getPrinterSpeed(outputStream: OutputStream, inputStream: InputStream, callBack: Callback): Int {
        val linkCmd = DataGeneratorWithCommand.generateGetPrinterSpeedInstruction()
        val bytesOfResponse = DataSendWithCommand.repeatRequestAndTimeout(outputStream, inputStream, linkCmd)
        // Returns the parsed reply unshifted. setPrinterSpeed writes and compares level + 1, so
        // after a successful set of level 3 this method returns 4.
        return DataCheckWithCommand.checkPrinterSpeed(bytesOfResponse.copyOf(bytesOfResponse.size - 2))
    }

    override fun getPrinterBluetoothAddress(outputStream: OutputStream, inputStream: InputStream, callBack: Callback): String? {
        // Returns the string "-2" and never reads the device.
        return "-2"
    }

    override fun getPrinterSn(outputStream: OutputStream, inputStream: InputStream, callBack: Callback): String? {
        return "-2"
    }
}
