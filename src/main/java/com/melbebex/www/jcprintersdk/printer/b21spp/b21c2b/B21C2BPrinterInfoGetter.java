/*
 * Answers status and capability queries for this printer model by writing a request to the given
 * output stream and reading the reply from the input stream, leaving framing and parsing to
 * DataSend and DataCheck. The label type, density and speed queries each pass a fixed success
 * header and the value 8 to a DataSend helper and return its int unchanged. RFID reads and the
 * write-RFID capability both read the shared static JCPrinter.sPrinterInfo, so it must already be
 * set before those methods run. Network state is answered locally with -2 without any I/O, and
 * history and RFID-success support are reported as true.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class B21C2BPrinterInfoGetter extends B21PrinterInfoGetter {

    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLabelGetterInstructionSend(outputStream, inputStream,
                Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback, false);
    }

    @Override
    public int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerDensityGetterInstructionSend(outputStream, inputStream,
                Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, callback, false);
    }

    @Override
    public PrinterInfo getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // This object is returned only for the two marker cases; a normal reply returns
        // DataCheck's own PrinterInfo instead.
        PrinterInfo printerInfo = new PrinterInfo();
        byte[] bytes = DataSend.getPrinterInformation(outputStream, inputStream, callback, false);
        // The not-supported marker is checked before the busy marker, so a reply containing both
        // is recorded as -2, not -3.
        if (DataCheck.isContainData(bytes, Constant.PRINTER_NOT_SUPPORTED)) {
            printerInfo.setIsSupportGetPrinterInfo(-2);
        } else if (DataCheck.isContainData(bytes, Constant.PRINTER_IS_BUSY)) {
            printerInfo.setIsSupportGetPrinterInfo(-3);
        } else {
            return DataCheck.checkPrinterInformation(bytes, false);
        }
        return printerInfo;
    }

    @Override
    public int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String device_address) {
        // The branch depends on shared state from an earlier information query, not on anything
        // read in this call.
        if (JCPrinter.sPrinterInfo.isSupportRfid()) {
            return DataCheck.checkPrinterRfidParameter(DataSend.printerRFIDInfoGetterInstructionSend(outputStream,
                    inputStream, callback, false));
        } else {
            // No RFID request is sent on this path: the map is built locally with the same seven
            // keys, empty strings for text fields and -2 for numeric ones, and the capacity of 7
            // matches the key count.
            HashMap<String, Object> printerInformationSuccessHashMap = new HashMap<>(7);
            printerInformationSuccessHashMap.put("RfidUuid", "");
            printerInformationSuccessHashMap.put("RfidBarCode", "");
            printerInformationSuccessHashMap.put("RfidBatchSerialNumber", "");
            printerInformationSuccessHashMap.put("RfidAllPaperMetres", -2);
            printerInformationSuccessHashMap.put("RfidUsedPaperMetres", -2);
            printerInformationSuccessHashMap.put("RfidConsumablesType", -2);
            printerInformationSuccessHashMap.put("RfidDefaultState", -2);
            return printerInformationSuccessHashMap;
        }
    }

    @Override
    public int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerSpeedGetterInstructionSend(outputStream, inputStream,
                Constant.GET_PRINTER_SPEED_SUCCESS_HEAD, 8, callback, false);
    }

    @Override
    public ArrayList<PrintingHistoryData> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        ArrayList<PrintingHistoryData> printingHistoryDataArrayList = new ArrayList<>();
        //发送财务查询协议期间，关闭心跳检测
        HeartBeatConstant.getInstance().setBeat(false);
        byte[] bytes = DataSend.printerPrintingHistorySend(outputStream, inputStream, callback, false);
        //发送财务查询协议完成，再次打开心跳检测
        HeartBeatConstant.getInstance().setBeat(true);
        // An empty reply skips parsing, so the caller gets an empty list rather than null.
        if (bytes.length > 0) {
            printingHistoryDataArrayList = DataCheck.printingHistoryData(bytes, callback);
        }
        return printingHistoryDataArrayList;
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
       // This reads the same shared JCPrinter.sPrinterInfo as the RFID query and does no I/O.
       return JCPrinter.sPrinterInfo.isPrinterSupportrWriteRfid();
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return true;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return true;
    }
}
