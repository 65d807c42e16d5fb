/*
 * Answers printer-information queries for a B21 printer over a Wi-Fi stream pair by sending
 * instructions through DataSendWiFi and decoding the replies with DataCheckWiFi. Most queries
 * first send a busy query: a result of -3 or -1 is returned at once as the query's own result, and
 * any other value goes on to the specific instruction. That instruction is sent with the expected
 * success head from the InstructionSetWiFi singleton and a fixed reply length. Some queries skip
 * the printer entirely and return fixed values. The RFID success-count and printing-history
 * features are gated on the software version held in the static JCPrinter.sPrinterInfo, which must
 * be filled before those methods are called.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataCheckWiFi;
import com.melbebex.www.jcprintersdk.data.DataSendWiFi;
import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @描述 B21 wifi连接打印机信息获取者
 */
public class B21WiFiPrinterInfoGetter implements PrinterInfoGetter {
    /**
     * Reads the auto-shutdown time: any busy result other than -3 or -1, including 0 or positive
     * values, leads to the shutdown instruction with an 8-byte reply, which checkPrinterInfo
     * decodes using selector 6.
     */
    @Override
    public int getAutoShutDownTime(OutputStream outputStream, InputStream inputStream, Callback callback) {
        int busy = DataSendWiFi.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
        switch (busy) {
            case -3:
                return -3;
            case -1:
                return -1;
            default:
                return DataCheckWiFi.checkPrinterInfo(6, DataSendWiFi.printerAutoShutDownTimeGetterInstructionSend(outputStream, inputStream, InstructionSetWiFi.getInstance().getPrinterAutoShutdownSuccessHead(), 8, callback, false));
        }
    }

    /**
     * Reads the label type the same way as the shutdown time: busy check first, then an 8-byte
     * reply decoded by checkPrinterInfo with selector 2.
     */
    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback) {
        int busy = DataSendWiFi.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
        switch (busy) {
            case -3:
                return -3;
            case -1:
                return -1;
            default:
                return DataCheckWiFi.checkPrinterInfo(2, DataSendWiFi.printerLabelGetterInstructionSend(outputStream, inputStream, InstructionSetWiFi.getInstance().getPrinterLabelTypeSuccessHead(), 8, callback, false));
        }
    }

    /**
     * Always reports print mode 1 without touching the streams.
     */
    @Override
    public int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return 1;
    }

    /**
     * Unlike the other queries, no busy pre-query is sent; the reply itself is inspected instead.
     */
    @Override
    public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] bytes = DataSendWiFi.getPrinterBluetoothAddress(outputStream, inputStream, InstructionSetWiFi.getInstance().getPrinterBluetoothAddressSuccessHead(), 13, callback, false);
        // The not-supported marker is checked before the busy marker, so a reply containing both
        // yields "-2" rather than "-3".
        if (DataCheckWiFi.isContainData(bytes, InstructionSetWiFi.getInstance().getprinterNotSupported())) return "-2";
        if (DataCheckWiFi.isContainData(bytes, InstructionSetWiFi.getInstance().getPrinterIsBusy())) return "-3";
        // Strips the success head and hands the remaining bytes to checkPrinterMacAddress for
        // formatting as a string.
        return DataCheckWiFi.checkPrinterMacAddress(DataCheckWiFi.parseContainHeadData(bytes, InstructionSetWiFi.getInstance().getPrinterBluetoothAddressSuccessHead()));
    }

    /**
     * Reads the print density after the busy check: an 8-byte reply decoded by checkPrinterInfo
     * with selector 0.
     */
    @Override
    public int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback) {
        int busy = DataSendWiFi.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
        switch (busy) {
            case -3:
                return -3;
            case -1:
                return -1;
            default:
                return DataCheckWiFi.checkPrinterInfo(0, DataSendWiFi.printerDensityGetterInstructionSend(outputStream, inputStream, InstructionSetWiFi.getInstance().getPrinterDensitySuccessHead(), 8, callback, false));
        }
    }

    /**
     * Reads the battery level after the busy check: an 8-byte reply decoded by checkPrinterInfo
     * with selector 9.
     */
    @Override
    public int getPrinterElectricity(OutputStream outputStream, InputStream inputStream, Callback callback) {
        int busy = DataSendWiFi.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
        switch (busy) {
            case -3:
                return -3;
            case -1:
                return -1;
            default:
                return DataCheckWiFi.checkPrinterInfo(9, DataSendWiFi.printerElectricityGetterInstructionSend(outputStream, inputStream, InstructionSetWiFi.getInstance().getPrinterElectricitySuccessHead(), 8, callback, false));
        }
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
        int busy = DataSendWiFi.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
        switch (busy) {
            case -3:
                return "-3";
            case -1:
                return "-1";
            default:
                // Expects a 9-byte reply; parseContainHeadData returns the payload after the
                // hardware-version head, or null when it cannot locate it.
                byte[] data = DataCheckWiFi.parseContainHeadData(DataSendWiFi.printerHardWareVersionGetterInstructionSend(outputStream, inputStream, InstructionSetWiFi.getInstance().getPrinterHardwareVersionSuccessHead(), 9, callback, false), InstructionSetWiFi.getInstance().getPrinterHardwareVersionSuccessHead());
                // A null payload maps to "-1", the same string as the busy -1 branch, so callers
                // cannot tell the two cases apart.
                return data != null ? DataCheckWiFi.checkPrinterHardWareVersion(data) : "-1";
        }
    }

    /**
     * 获取打印机信息
     */
    @Override
    public PrinterInfo getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // No instruction is sent; the returned object carries only the support flag, set to -2,
        // and every other field is left at its default.
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo.setIsSupportGetPrinterInfo(-2);
        return printerInfo;
    }

    /**
     * Fixed -2 with no I/O; the same value the Bluetooth-address query gives for a not-supported
     * reply.
     */
    @Override
    public int getPrinterLanguage(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    /**
     * Fixed -2 with no I/O, like the language query.
     */
    @Override
    public int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String paperId) {
        // Initial capacity 7 matches the seven keys the -3 branch fills.
        HashMap<String, Object> maps = new HashMap<>(7);
        int busy = DataSendWiFi.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
        switch (busy) {
            case -3:
                // In the -3 branch, string fields become empty, numeric fields become -1, and
                // RfidDefaultState carries the -3 code.
                maps.put("RfidUuid", "");
                maps.put("RfidBarCode", "");
                maps.put("RfidBatchSerialNumber", "");
                maps.put("RfidAllPaperMetres", -1);
                maps.put("RfidUsedPaperMetres", -1);
                maps.put("RfidConsumablesType", -1);
                maps.put("RfidDefaultState", -3);
                return maps;
            case -1:
                DataCheckWiFi.setFailData(maps);
                return maps;
            default:
                // The RFID info instruction takes no expected head, reply length or trailing flag;
                // all decoding of its reply is left to checkPrinterRfidParameter.
                return DataCheckWiFi.checkPrinterRfidParameter(DataSendWiFi.printerRFIDInfoGetterInstructionSend(outputStream, inputStream, callback));
        }
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Capacity 3 matches the three keys set in each sentinel branch.
        HashMap<String, Object> maps = new HashMap<>(3);
        int busy = DataSendWiFi.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
        switch (busy) {
            case -3:
                // Both sentinel branches set the two counts to -1 and differ only in
                // RfidDefaultState, which carries the busy code (-3 or -1).
                maps.put("RfidDefaultState", -3);
                maps.put("RfidReadTotalNumber", -1);
                maps.put("RfidReadSuccessNumber", -1);
                return maps;
            case -1:
                maps.put("RfidDefaultState", -1);
                maps.put("RfidReadTotalNumber", -1);
                maps.put("RfidReadSuccessNumber", -1);
                return maps;
            default:
                return DataCheckWiFi.getPrinterRfidSuccessTimes(DataSendWiFi.getPrinterRfidSuccessTimes(outputStream, inputStream, callback, false));
        }
    }

    /**
     * Support depends only on the cached software version number; for example, 1.18 gives false
     * and 1.20 gives true. No printer query is made here.
     */
    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 1.19;
    }

    /**
     * Writing RFID is always reported as unsupported.
     */
    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return false;
    }

    /**
     * Uses the same 1.19 version gate as the RFID success-count support check.
     */
    @Override
    public boolean isSupportGetPrinterHistory() {
        return JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 1.19;
    }

    @Override
    public ArrayList<PrintingHistoryData> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        ArrayList<PrintingHistoryData> printingHistoryData = new ArrayList<>();
        // Below version 1.19 an empty list is returned without any I/O, so an empty result can
        // mean either an old printer or no history.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 1.19) {
            return printingHistoryData;
        } else {
            int busy = DataSendWiFi.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
            switch (busy) {
                case -3:
                    // A sentinel entry whose count, limit and id all carry -3, letting callers
                    // detect this case from a non-empty list.
                    PrintingHistoryData printingHistoryData1 = new PrintingHistoryData();
                    printingHistoryData1.setAlreadyUsedNumberl(-3);
                    printingHistoryData1.setLimitNumber(-3);
                    printingHistoryData1.setUuId("-3");
                    printingHistoryData.add(printingHistoryData1);
                    return printingHistoryData;
                case -1:
                    // Same sentinel shape as the -3 branch, with every field set to -1.
                    PrintingHistoryData printingHistoryData2 = new PrintingHistoryData();
                    printingHistoryData2.setAlreadyUsedNumberl(-1);
                    printingHistoryData2.setLimitNumber(-1);
                    printingHistoryData2.setUuId("-1");
                    printingHistoryData.add(printingHistoryData2);
                    return printingHistoryData;
                default:
                    byte[] bytes = DataSendWiFi.printerPrintingHistorySend(outputStream, inputStream, callback, false);
                    // An empty reply yields the empty list; otherwise printingHistoryData decodes
                    // the entries and also receives the callback.
                    return bytes.length > 0 ? DataCheckWiFi.printingHistoryData(bytes, callback) : printingHistoryData;
            }
        }
    }

    @Override
    public String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback) {
        int busy = DataSendWiFi.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
        switch (busy) {
            case -3:
                return "-3";
            case -1:
                return "-1";
            default:
                // Expects a 12-byte reply for the serial number; a missing success head gives
                // null, which becomes "-1" below.
                byte[] data = DataCheckWiFi.parseContainHeadData(DataSendWiFi.printerSnGetterInstructionSend(outputStream, inputStream, InstructionSetWiFi.getInstance().getPrinterSerialNumberSuccessHead(), 12, callback, false), InstructionSetWiFi.getInstance().getPrinterSerialNumberSuccessHead());
                return data != null ? DataCheckWiFi.checkPrinterSn(data) : "-1";
        }
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
        int busy = DataSendWiFi.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
        switch (busy) {
            case -3:
                return "-3";
            case -1:
                return "-1";
            default:
                // Software version follows the hardware-version pattern: a 9-byte reply, head
                // stripped, null mapped to "-1".
                byte[] data = DataCheckWiFi.parseContainHeadData(DataSendWiFi.printerSoftWareVersionGetterInstructionSend(outputStream, inputStream, InstructionSetWiFi.getInstance().getPrinterSoftwareVersionSuccessHead(), 9, callback, false), InstructionSetWiFi.getInstance().getPrinterSoftwareVersionSuccessHead());
                return data != null ? DataCheckWiFi.checkPrinterSoftWareVersion(data) : "-1";
        }
    }

    @Override
    public int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Print speed is always reported as -2 without querying the printer.
        return -2;
    }
}
