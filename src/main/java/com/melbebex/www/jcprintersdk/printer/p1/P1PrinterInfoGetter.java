/*
 * Answers the PrinterInfoGetter queries for one printer family. Serial number, hardware and
 * software version, density, label type, language, printing history and, from software version
 * 1.01, RFID data each send one instruction through DataSend over the caller's streams. The reply
 * is then decoded by DataSend itself or by DataCheck. Every other query returns a fixed value and
 * never touches the streams. The class holds no state, so calls are independent, but the RFID
 * query needs a software version string such as the one getPrinterSoftWareVersion returns.
 */
package com.melbebex.www.jcprintersdk.printer.p1;

import androidx.annotation.RequiresApi;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class P1PrinterInfoGetter implements PrinterInfoGetter {
    @Override
    public PrinterInfo getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Nothing is sent to the printer here: only the support flag is set, to -2, and every
        // other field keeps PrinterInfo's defaults.
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo.setIsSupportGetPrinterInfo(-2);
        return printerInfo;
    }

    /**
     * Map.replace, used below, is a default method that Android provides only from API 24, which
     * is why the method carries this annotation.
     */
    @RequiresApi(api = 24)
    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback, String softWareVersion) {

        HashMap<String, Object> hashMap = new HashMap<>(7);

        // softWareVersion must parse as a decimal number, or Double.parseDouble throws. For
        // example "1.0", or the "-1" that getPrinterSoftWareVersion returns on failure, falls
        // below 1.01 and takes the else branch without any I/O.
        if (Double.parseDouble(softWareVersion) >= 1.01) {
            byte[] data = DataSend.printerRFIDInfoGetterInstructionSend(printerOutputStream, printerInputStream, callback, true);
            hashMap = DataCheck.checkPrinterRfidParameter(data);

            // Each length value is scaled by 10 only when DataCheck stored it as an Integer and it
            // is not negative, so negative values pass through unchanged; for example 12 becomes
            // 120. replace does nothing when the key is absent.
            Object rfidAllPaperMetresObj = hashMap.get("RfidAllPaperMetres");
            if (rfidAllPaperMetresObj instanceof Integer) {
                int rfidAllPaperMetres = (int) rfidAllPaperMetresObj;
                if (rfidAllPaperMetres >= 0) {
                    hashMap.replace("RfidAllPaperMetres", rfidAllPaperMetres * 10);
                }
            }

            Object rfidUsedPaperMetresObj = hashMap.get("RfidUsedPaperMetres");
            if (rfidUsedPaperMetresObj instanceof Integer) {
                int rfidUsedPaperMetres = (int) rfidUsedPaperMetresObj;
                if (rfidUsedPaperMetres >= 0) {
                    hashMap.replace("RfidUsedPaperMetres", rfidUsedPaperMetres * 10);
                }
            }

        } else {
            // Older firmware gets seven keys without a query, matching the map's initial capacity:
            // string fields empty and numeric fields -2.
            hashMap.put("RfidUuid", "");
            hashMap.put("RfidBarCode", "");
            hashMap.put("RfidBatchSerialNumber", "");
            hashMap.put("RfidAllPaperMetres", -2);
            hashMap.put("RfidUsedPaperMetres", -2);
            hashMap.put("RfidConsumablesType", -2);
            hashMap.put("RfidDefaultState", -2);
        }

        return hashMap;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {

        // Answered locally, with -2 under all three keys; the streams are not used.
        HashMap<String, Object> hashMap = new HashMap<>(3);

        hashMap.put("RfidDefaultState", -2);
        hashMap.put("RfidReadTotalNumber", -2);
        hashMap.put("RfidReadSuccessNumber", -2);

        return hashMap;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return true;
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return false;
    }

    @Override
    public int getAutoShutDownTime(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        return -2;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        return "-2";
    }

    @Override
    public int getPrinterElectricity(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        return -2;
    }

    @Override
    public int getPrinterNetworkState(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        return -2;
    }

    @Override
    public String getPrinterSn(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        // The reply is accepted only if parseContainHeadData finds the serial-number success head.
        // The same search runs a second time to pull out the payload, and "-1" is returned when
        // the head is missing.
        byte[] data = DataSend.printerSnGetterInstructionSend(printerOutputStream, printerInputStream, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD, 12, callback, false);
        boolean isContainId = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD) != null;

        if (isContainId) {
            byte[] responseData = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
            return DataCheck.checkPrinterSn(responseData);
        }
        return "-1";
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        // Same pattern as getPrinterSn, but with the hardware-version success head; false is
        // passed through to the decoder unchanged.
        byte[] data = DataSend.printerHardWareVersionGetterInstructionSend(printerOutputStream, printerInputStream, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        boolean isContainId = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD) != null;

        if (isContainId) {
            byte[] responseData = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
            return DataCheck.checkPrinterHardWareVersion(responseData, false);
        }
        return "-1";
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        // Same pattern again, with the software-version head; a missing head gives "-1", which
        // getPrinterRfidParameter treats as a version below 1.01.
        byte[] data = DataSend.printerSoftWareVersionGetterInstructionSend(printerOutputStream, printerInputStream, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        boolean isContainId = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD) != null;
        if (isContainId) {
            byte[] responseData = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
            return DataCheck.checkPrinterSoftWareVersion(responseData, false);
        }
        return "-1";
    }

    @Override
    public int getPrintMode(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        // Fixed at 2 without asking the printer, unlike the -2 returned by the other getters that
        // do no I/O.
        return 2;
    }

    @Override
    public int getPrinterDensity(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        // This DataSend helper both sends the query and decodes the reply, so its int is returned
        // as is.
        return DataSend.printerDensityGetterInstructionSend(printerOutputStream, printerInputStream, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, callback, false);
    }

    @Override
    public int getPrinterSpeed(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        return -2;
    }

    @Override
    public int getLabelType(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        return DataSend.printerLabelGetterInstructionSend(printerOutputStream, printerInputStream, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback, false);
    }

    @Override
    public int getPrinterLanguage(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        byte[] data = DataSend.printerLanguageGetterInstructionSend(printerOutputStream, printerInputStream, Constant.GET_PRINTER_LANGUAGE_SUCCESS_HEAD, 8, callback, false);
        // The raw reply is decoded by DataCheck.checkPrinterInfo with selector 5, and that result
        // is returned.
        return DataCheck.checkPrinterInfo(5, data);
    }

    @Override
    public ArrayList<PrintingHistoryData> getPrintingHistory(OutputStream printerOutputStream, InputStream printerInputStream, Callback callback) {
        ArrayList<PrintingHistoryData> printingHistoryData = new ArrayList<>();
        byte[] data = DataSend.printerPrintingHistorySend(printerOutputStream,printerInputStream,callback,false);
        // An empty reply leaves the list empty rather than null; a non-empty reply replaces it
        // with the list DataCheck decodes.
        if (data.length > Constant.VALUE_ZERO) {
            printingHistoryData = DataCheck.printingHistoryData(data, callback);
        }

        return printingHistoryData;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return false;
    }

}
