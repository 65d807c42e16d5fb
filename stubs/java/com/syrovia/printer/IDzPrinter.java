package com.syrovia.printer;

/**
 * STAND-IN for the printer maker's DT printer API types (com.syrovia.printer.IDzPrinter), which
 * can't be had here. Only the types and members the project's callers use: the printer address and
 * information, the connection states, the progress values and the failure reasons.
 */
public interface IDzPrinter {

    /**
     * 打印机地址（名称与蓝牙MAC）
     */
    class PrinterAddress {
        public final String shownName;
        public final String macAddress;

        public PrinterAddress(String shownName, String macAddress) {
            this.shownName = shownName;
            this.macAddress = macAddress;
        }

        @Override
        public String toString() {
            return shownName + "(" + macAddress + ")";
        }
    }

    /**
     * 已连接打印机的信息
     */
    class PrinterInfo {
        public String deviceName;
        public String deviceAddress;
        public int deviceDPI;
        public String deviceVersion;
        public String softwareVersion;
    }

    enum PrinterState {
        Disconnected, Connecting, Connected, Connected2, Printing
    }

    enum ProgressInfo {
        DataStarted, DataEnded, PrintStarted, PrintEnded
    }

    enum PrintProgress {
        Connected, StartCopy, DataEnded, Success, Failed
    }

    /**
     * 打印失败原因，随 PrintProgress.Failed 一起回调
     */
    enum PrintFailReason {
        TphNotFound, Cancelled, CoverOpened, No_Paper, No_Ribbon, Unmatched_Ribbon, Usedup_Ribbon,
        Usedup_Ribbon2, TphTooHot, TphTooCold, TphOpened, IsRotating, Timeout, IsPrinting, VolTooLow,
        VolTooHigh, Other
    }
}
