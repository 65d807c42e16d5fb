/*
 * Answers device-information queries for the d61 printer model. Supported queries write an
 * instruction to the output stream and read the reply from the input stream through DataSend,
 * passing the expected success head and a length. Some replies are then parsed by DataCheck.
 * Unsupported queries return fixed values without touching either stream: -2 or "-2", empty
 * strings, or an empty list. Where a reply cannot be parsed, the string getters return "-1". The
 * serial-number and RFID-count checks read the software version held in the shared
 * JCPrinter.sPrinterInfo, so their results depend on that value having been set beforehand.
 */
package com.melbebex.www.jcprintersdk.printer.d61;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class D61PrinterInfoGetter implements PrinterInfoGetter {

    @Override
    public int getPrinterElectricity(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // The raw reply from the electricity query goes straight into DataCheck.checkPrinterInfo
        // with 9, which turns it into the returned int.
        return DataCheck.checkPrinterInfo(9, DataSend.printerElectricityGetterInstructionSend(mOutputStream, mInputStream, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD, 8, callback, false));
    }

    @Override
    public String getPrinterSn(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // Firmware below 2.0 is answered with "-2" before anything is sent. For example, 1.5
        // returns "-2", while 2.0 goes on to query the printer.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 2.0) {
            return "-2";
        }
        // parseContainHeadData gives null when the reply cannot be matched against the
        // serial-number success head, and that null drives the "-1" branch below.
        byte[] testSoftVersion = DataCheck.parseContainHeadData(DataSend.printerSnGetterInstructionSend(mOutputStream, mInputStream, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD, 12, callback, true), Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
        if (testSoftVersion != null) {
            return DataCheck.checkPrinterSn(testSoftVersion);
        } else {
            // "-1" marks a failed or unparsed reply, which keeps it apart from the "-2" returned
            // for unsupported firmware.
            return "-1";
        }
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        HashMap<String, Object> rfidHashMap = new HashMap<>(3);
        // Every count is the unsupported value -2, and the printer is never queried.
        rfidHashMap.put("RfidDefaultState", -2);
        rfidHashMap.put("RfidReadTotalNumber", -2);
        rfidHashMap.put("RfidReadSuccessNumber", -2);
        return rfidHashMap;
    }

    @Override
    public int getPrinterDensity(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // The int from DataSend is returned as is, with no DataCheck step, unlike the electricity
        // and auto-shutdown getters.
        return DataSend.printerDensityGetterInstructionSend(mOutputStream, mInputStream, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, callback, false);
    }

    @Override
    public int getPrinterSpeed(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        return DataSend.printerSpeedGetterInstructionSend(mOutputStream, mInputStream, Constant.GET_PRINTER_SPEED_SUCCESS_HEAD, 8, callback, false);
    }

    @Override
    public int getPrintMode(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // A fixed mode of 1 is reported, and nothing is sent to the printer.
        return 1;
    }

    @Override
    public int getPrinterLanguage(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        return -2;
    }

    @Override
    public int getAutoShutDownTime(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // The raw auto-shutdown reply is converted by DataCheck.checkPrinterInfo with 6.
        return DataCheck.checkPrinterInfo(6, DataSend.printerAutoShutDownTimeGetterInstructionSend(mOutputStream, mInputStream, Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD, 8, callback, true));
    }

    @Override
    public int getLabelType(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        return DataSend.printerLabelGetterInstructionSend(mOutputStream, mInputStream, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback, false);
    }

    @Override
    public int getPrinterNetworkState(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        //d61 not support wlan
        return -2;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        //d61 not support bluetooth mac
        return "-2";
    }

    @Override
    public ArrayList<PrintingHistoryData> getPrintingHistory(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // A new empty list is built on each call, which matches isSupportGetPrinterHistory
        // returning false.
        return new ArrayList<PrintingHistoryData>();
    }

    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream mOutputStream, InputStream mInputStream, Callback callback, String uuid) {
        // The uuid argument is ignored. Text fields are empty strings and numeric fields are -2.
        HashMap<String, Object> rfidHashMap = new HashMap<>(7);
        rfidHashMap.put("RfidUuid", "");
        rfidHashMap.put("RfidBarCode", "");
        rfidHashMap.put("RfidBatchSerialNumber", "");
        rfidHashMap.put("RfidAllPaperMetres", -2);
        rfidHashMap.put("RfidUsedPaperMetres", -2);
        rfidHashMap.put("RfidConsumablesType", -2);
        rfidHashMap.put("RfidDefaultState", -2);
        return rfidHashMap;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return false;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        // The comparison is an exact double equality, so a version such as 3.3 or 3.290001 returns
        // false.
        double softWareVersionNumber = JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber();
        //only these firmware versions report RFID read counts
        if (softWareVersionNumber == 3.29 || softWareVersionNumber == 3.64) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return false;
    }

    @Override
    public PrinterInfo getPrinterInformation(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        PrinterInfo printerInfo = new PrinterInfo();
        // Only the support flag is set, to -2, and every other field keeps the PrinterInfo
        // defaults.
        printerInfo.setIsSupportGetPrinterInfo(-2);
        return printerInfo;
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // This follows the serial-number pattern: reply, head match, then version parsing, with
        // "-1" when parsing yields null.
        byte[] testSoftVersion = DataCheck.parseContainHeadData(DataSend.printerSoftWareVersionGetterInstructionSend(mOutputStream, mInputStream, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback, true), Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
        if (testSoftVersion != null) {
            return DataCheck.checkPrinterSoftWareVersion(testSoftVersion, true);
        } else {
            return "-1";
        }
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream mOutputStream, InputStream mInputStream, Callback callback) {
        // This repeats the software-version flow with the hardware-version instruction and head.
        byte[] testHardVersion = DataCheck.parseContainHeadData(DataSend.printerHardWareVersionGetterInstructionSend(mOutputStream, mInputStream, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback, true), Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        if (testHardVersion != null) {
            return DataCheck.checkPrinterHardWareVersion(testHardVersion, true);
        } else {
            return "-1";
        }
    }
}
