/*
 * Builds the byte frames sent to and expected from a label printer over Wi-Fi. Each frame begins
 * with 0x57 0x46, ends with 0xAA 0xAA, and holds an XOR checksum in the byte just before those
 * two. Command templates from Constant go through bytesDataProcessing, which inserts the last
 * octet of the phone's IPv4 address as the third byte and folds that octet into the checksum.
 * Status templates go through generateData, which only restamps the markers. The octet sits in a
 * static field that setIpEnd fills, and getInstance calls setIpEnd once when it creates the shared
 * instance.
 */
package com.melbebex.www.jcprintersdk.data;

import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.util.WifiSupport;

public class InstructionSetWiFi {
    /**
     * 数据包头部数据
     */
    public static final byte FRAME_HEADER = 0x57;
    /**
     * Second byte of every frame. Each built frame and each three-byte prefix below starts with
     * FRAME_HEADER followed by this byte.
     */
    public static final byte FRAME_HEADER_TAIL = 0x46;
    /**
     * 数据包尾部数据
     */
    public static final byte FRAME_END_TAIL = (byte) 0xAA;

    /**
     * 数据包尾部数据
     */
    public static final byte FRAME_END = (byte) 0xAA;

    /**
     * 异常包头数据
     */
    public static final byte[] ISERROR_HEAD = {FRAME_HEADER, FRAME_HEADER_TAIL, (byte) 0xDB};

    /**
     * 历史打印单纸打印数据头部获取
     */
    public static final byte[] GET_HISTORY_PRINTING_SINGLE_PRINT_DATA_ACQUISITION_HEADER = {FRAME_HEADER, FRAME_HEADER_TAIL, 98};

    /**
     * 历史打印单纸打印返回成功头部获取
     */
    public static final byte[] GET_HISTORY_PRINTING_RETURN_PASS_HEADER = {FRAME_HEADER, FRAME_HEADER_TAIL, 99, 1};

    /**
     * Shared instance that getInstance creates lazily. The constructor is private, so it is the
     * only way to get an instance.
     */
    private static InstructionSetWiFi singleton;

    private InstructionSetWiFi() {
    }

    public static InstructionSetWiFi getInstance() {
        if (singleton == null) {
            singleton = new InstructionSetWiFi();
            // setIpEnd runs only when the instance is first created. If the phone's address
            // changes later, setIpEnd must be called again, or every frame keeps carrying the old
            // octet.
            singleton.setIpEnd();
        }
        return singleton;
    }


    /**
     * Static, so getInstance, setIpEnd and every builder share one value. It holds -1 when no IPv4
     * address string was available.
     */
    private static byte ipByte;

    /**
     * Returns a new array one byte longer than data, with ipByte inserted at index 2; data must
     * hold at least two bytes. For example, {0x57,0x46,0x10,1,5,k,0xAA,0xAA} with ipByte 23
     * becomes {0x57,0x46,23,0x10,1,5,k^23,0xAA,0xAA}.
     */
    public static byte[] insertIpData(byte[] data, byte ipByte) {
        byte[] ipData = new byte[data.length + 1];
        System.arraycopy(data, 0, ipData, 0, 2);
        ipData[2] = ipByte;
        System.arraycopy(data, 2, ipData, 3, data.length - 2);
        // The checksum is an XOR over the frame fields, so XOR-ing the inserted octet into the
        // byte before the two end markers keeps it covering the new field.
        ipData[ipData.length - 3] = (byte) (ipData[ipData.length - 3] ^ ipByte);
        return ipData;
    }

    /**
     * Copies a fixed template and overwrites its first two and last two bytes with the frame
     * markers. Unlike bytesDataProcessing, it inserts no IP octet, so the length stays the same.
     */
    private byte[] generateData(byte[] data) {
        byte[] bytes = new byte[data.length];
        System.arraycopy(data, 0, bytes, 0, bytes.length);
        bytes[0] = FRAME_HEADER;
        bytes[1] = FRAME_HEADER_TAIL;
        bytes[bytes.length - 2] = FRAME_END;
        bytes[bytes.length - 1] = FRAME_END_TAIL;
        return bytes;
    }

    /**
     * 断开wifi连接指令
     *
     * @return 数据
     */
    public byte[] Disconnect() {
        return generateData(Constant.DISCONNECT);
    }

    /**
     * 准许结束页打印
     *
     * @return 数据
     */
    byte[] allowEndPagePrint() {
        return generateData(Constant.ALLOW_END_PAGE_PRINT);
    }

    /**
     * 准许结束打印
     *
     * @return 数据
     */
    byte[] allowEndPrint() {
        return generateData(Constant.ALLOW_END_PRINT);
    }

    /**
     * 准许页打印
     *
     * @return 数据
     */
    byte[] allowPagePrint() {
        return generateData(Constant.ALLOW_PAGE_PRINT);
    }

    /**
     * 准许开始打印
     *
     * @return 数据
     */
    byte[] allowStartPrint() {
        return generateData(Constant.ALLOW_START_PRINT);
    }

    /**
     * 数据处理
     *
     * @param data 数据
     * @return 待发送数据
     */
    byte[] bytesDataProcessing(byte[] data) {
        byte[] bytes = new byte[data.length];
        System.arraycopy(data, 0, bytes, 0, bytes.length);
        // The result is one byte longer than data. The four marker bytes are written after
        // insertion, so whatever the template holds in those positions is replaced.
        byte[] bytes1 = insertIpData(bytes, getIpEndByte());
        bytes1[0] = FRAME_HEADER;
        bytes1[1] = FRAME_HEADER_TAIL;
        bytes1[bytes1.length - 2] = FRAME_END;
        bytes1[bytes1.length - 1] = FRAME_END_TAIL;
        return bytes1;
    }

    /**
     * 标定失败指令
     *
     * @return 数据
     */
    byte[] calibrationFail() {
        return generateData(Constant.CALIBRATION_FAIL);
    }

    /**
     * 标定成功指令
     *
     * @return 数据
     */
    byte[] calibrationSuccess() {
        return generateData(Constant.CALIBRATION_SUCCESS);
    }

    /**
     * 接收数据确认校验的成功指令
     *
     * @return 数据
     */
    public byte[] confirmReceiveDataSuccessCrc() {
        // Built directly rather than through bytesDataProcessing: the header pair, the current IP
        // octet, then five literal bytes, with no 0xAA end markers. requestCrc and both
        // updateDataSendComplete methods follow the same eight-byte shape.
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, getIpEndByte(), -110, 0, 0, 1, 1};
    }

    /**
     * 连接 wifi 的指令
     *
     * @return 数据
     */
    byte[] connect() {
        return bytesDataProcessing(Constant.CONNECT);
    }

    /**
     * 打印机 Wi-Fi 连接成功的指令
     *
     * @return 数据
     */
    public byte[] connected() {
        return generateData(Constant.CONNECTED);
    }

    /**
     * 结束页打印
     *
     * @return 数据
     */
    byte[] endPagePrint() {
        return bytesDataProcessing(Constant.END_PAGE_PRINT);
    }

    /**
     * 结束打印
     *
     * @return 数据
     */
    byte[] endPrint() {
        return bytesDataProcessing(Constant.END_PRINT);
    }

    /**
     * 当前尾部ip地址数值
     *
     * @return 数值
     */
    public byte getIpByte() {
        // Reads the same static octet as getIpEndByte. It does not refresh it; only setIpEnd does.
        return ipByte;
    }

    /**
     * 获取打印机工作参数的指令
     *
     * @return 数据
     */
    public byte[] getPrinterAdvancedParameters() {
        return bytesDataProcessing(Constant.GET_PRINTER_ADVANCED_PARAMETERS);
    }

    /**
     * 查询打印机实时工作参数的头部 byte 数组
     *
     * @return 数据
     */
    byte[] getPrinterAdvancedParametersSuccessHead() {
        // Like the other SuccessHead and Header methods, it returns a new three-byte array: the
        // two header bytes and one literal, with no IP octet and no end markers.
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, -35};
    }

    /**
     * 查询打印机自动关机时间指令成功的头部 byte 数组
     *
     * @return 数据
     */
    public byte[] getPrinterAutoShutdownSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, 71};
    }

    public byte[] getPrinterBluetoothAddressSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, 77};
    }

    /**
     * 查询打印机浓度的头部 byte 数组
     *
     * @return 数据
     */
    public byte[] getPrinterDensitySuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, 65};
    }

    /**
     * 查询打印机电量的头部 byte 数组
     *
     * @return 数据
     */
    public byte[] getPrinterElectricitySuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, 74};
    }

    /**
     * 获取打印机空闲状态的头部 byte 数组
     *
     * @return 数据
     */
    public byte[] getPrinterFreeResultSuccess() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, -60};
    }

    /**
     * 查询打印机硬件版本的头部 byte 数组
     *
     * @return 数据
     */
    public byte[] getPrinterHardwareVersionSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, 76};
    }

    /**
     * 当前打印机处在忙状态的指令
     *
     * @return 数据
     */
    public byte[] getPrinterIsBusy() {
        return generateData(Constant.PRINTER_IS_BUSY);
    }

    /**
     * 当前打印机处在空闲状态指令
     *
     * @return 数据
     */
    byte[] getPrinterIsFree() {
        return generateData(Constant.PRINTER_IS_FREE);
    }

    /**
     * 查询打印机纸类型的头部 byte 数组
     *
     * @return 数据
     */
    public byte[] getPrinterLabelTypeSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, 67};
    }

    /**
     * 获取打印机状态指令
     *
     * @return 数据
     */
    byte[] getPrinterQueryFree() {
        return bytesDataProcessing(Constant.PRINTER_FREE);
    }

    /**
     * 获取设置的 RFID 写卡成功次数
     */
    public byte[] getPrinterRfidSuccessTimes() {
        return bytesDataProcessing(Constant.GET_PRINTER_RFID_SUCCESS_TIMES);
    }

    /**
     * 获取 RFID 写卡成功次数的头部 byte 数组
     */
    public byte[] getPrinterRfidSuccessTimesHeader() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, 100};
    }

    /**
     * 查询打印机序列号的头部 byte 数组
     *
     * @return 数据
     */
    public byte[] getPrinterSerialNumberSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, 75};
    }

    /**
     * 查询打印机软件版本的头部 byte 数组
     *
     * @return 数据
     */
    public byte[] getPrinterSoftwareVersionSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, 73};
    }

    /**
     * 查询打印机型号的头部 byte 数组
     *
     * @return 数据
     */
    public byte[] getPrinterTypeSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, 72};
    }

    /**
     * 查询 RFID 参数的指令
     *
     * @return 数据
     */
    byte[] getQueryRfidParameter() {
        return bytesDataProcessing(Constant.QUERY_RFID_PARAMETER);
    }

    /**
     * 查询 RFID 成功的头部 byte 数组
     *
     * @return 数据
     */
    byte[] getQueryRfidSuccessHead() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, 27};
    }

    /**
     * 返回打印机不支持当前指令的指令
     *
     * @return 数据
     */
    public byte[] getprinterNotSupported() {
        return generateData(Constant.PRINTER_NOT_SUPPORTED);
    }

    /**
     * 不合法的 RFID 参数指令
     *
     * @return 数据
     */
    byte[] illegalRfidParameter() {
        return generateData(Constant.ILLEGAL_RFID_PARAMETER);
    }

    /**
     * 定位校准指令
     *
     * @return 数据
     */
    byte[] positioningCalibration() {
        return bytesDataProcessing(Constant.POSITIONING_CALIBRATION);
    }

    /**
     * 已经接收了打印页高和页宽的指令
     *
     * @return 数据
     */
    public byte[] receivedPageHeight() {
        return generateData(Constant.RECEIVED_PAGE_HEIGHT);
    }

    /**
     * 已经接收打印分数指令
     *
     * @return 数据
     */
    public byte[] receivedPrintQuantity() {
        return generateData(Constant.RECEIVED_PRINT_QUANTITY);
    }

    /**
     * 拒绝结束页打印
     *
     * @return 数据
     */
    byte[] refuseEndPagePrint() {
        return generateData(Constant.REFUSE_END_PAGE_PRINT);
    }

    /**
     * 拒绝结束打印
     *
     * @return 数据
     */
    byte[] refuseEndPrint() {
        return generateData(Constant.REFUSE_END_PRINT);
    }

    /**
     * 拒绝页打印
     *
     * @return 数据
     */
    byte[] refusePagePrint() {
        return generateData(Constant.REFUSE_PAGE_PRINT);
    }

    /**
     * 拒绝开始打印
     *
     * @return 数据
     */
    byte[] refuseStartPrint() {
        return generateData(Constant.REFUSE_START_PRINT);
    }

    /**
     * 向打印机请求接收数据的crc校验
     *
     * @return 数据
     */
    public byte[] requestCrc() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, getIpEndByte(), -112, 0, 0, 1, 1};
    }

    /**
     * 设置自动关机时间成功的指令
     *
     * @return 数据
     */
    byte[] setAutoShutDownTimeSuccess() {
        return generateData(Constant.SET_AUTO_SHUT_DOWN_TIME_SUCCESS);
    }

    /**
     * 发送 0x21 单参数设置指令
     *
     * @return 数据
     */
    byte[] setInstructions(int instructions) {
        //参数长度
        int dataLength = 1;
        // Maps -128..-1 to 128..255. Only the low eight bits reach parameterByte.
        if (instructions < 0) {
            instructions = instructions + 256;
        }
        //头部byte数组
        byte[] title = {FRAME_HEADER, FRAME_HEADER_TAIL, ipByte};
        //指令
        byte commandByte = (byte) Integer.parseInt(Integer.toHexString(0x21), 16);
        //参数
        byte parameterByte = (byte) instructions;
        //校验码
        byte checkByte = (byte) (commandByte ^ dataLength ^ parameterByte ^ ipByte);
        //尾部 byte 数组
        byte[] end = {FRAME_END, FRAME_END_TAIL};
        // Builds the nine-byte IP-bearing layout by hand instead of through insertIpData. For
        // instructions 5 and ipByte 23, the frame is {0x57,0x46,23,0x21,1,5,50,0xAA,0xAA}, because
        // 0x21^1^5^23 = 50.
        return new byte[]{title[0], title[1], title[2], commandByte, (byte) dataLength,
                parameterByte, checkByte, end[0], end[1]};
    }

    public byte setIpEnd() {
        String ipAddressString = WifiSupport.getIpAddressString();
        byte b = -1;
        // TextUtils.isEmpty treats null and "" alike, so both leave the octet at -1. A last
        // segment that is not a decimal integer makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(ipAddressString)) {
            String[] strings = ipAddressString.split("\\.");
            b = (byte) Integer.parseInt(strings[strings.length - 1]);
        }
        ipByte = b;
        return ipByte;
    }

    /**
     * 发送标定类型拒绝的指令
     *
     * @return 数据
     */
    byte[] setLabelTypeRefuse() {
        return generateData(Constant.SET_LABEL_TYPE_REFUSE);
    }

    /**
     * 发送标定类型成功的指令
     *
     * @return 数据
     */
    byte[] setLabelTypeSuccess() {
        return generateData(Constant.SET_LABEL_TYPE_SUCCESS);
    }

    /**
     * 设置打印默认页高和页宽
     *
     * @return 数据
     */
    byte[] setPageHeight(byte b1, byte b2) {
        //参数长度
        int dataLength = 2;
        //头部byte数组
        byte[] title = {FRAME_HEADER, FRAME_HEADER_TAIL, 19};
        //指令
        byte commandByte = (byte) Integer.parseInt(Integer.toHexString(0x11), 16);
        byte[] end = {FRAME_END, FRAME_END_TAIL};
        //校验码
        byte checkByte = (byte) (commandByte ^ b1 ^ b2);
        // Produces {0x57,0x46,19,2,b1,b2,0x11^b1^b2,0xAA,0xAA}. The 0x11 value appears here only
        // inside the checksum.
        byte[] bytes = {title[0], title[1], title[2], (byte) dataLength,
                b1, b2, checkByte, end[0], end[1]};

        // After insertion the frame is ten bytes long:
        // {0x57,0x46,ip,19,2,b1,b2,0x11^b1^b2^ip,0xAA,0xAA}.
        return bytesDataProcessing(bytes);
    }

    /**
     * 发送设置浓度拒绝的指令
     *
     * @return 数据
     */
    byte[] setPrinterDensityRefuse() {
        return generateData(Constant.SET_PRINT_DENSITY_REFUSE);
    }

    /**
     * 发送设置浓度成功的指令
     *
     * @return 数据
     */
    byte[] setPrinterDensitySuccess() {
        return generateData(Constant.SET_PRINT_DENSITY_SUCCESS);
    }

    /**
     * 设置重置的功能
     *
     * @return 数据
     */
    public byte[] setPrinterReset() {
        //参数长度
        int dataLength = 1;
        //头部byte数组
        byte[] title = {FRAME_HEADER, FRAME_HEADER_TAIL, ipByte};
        //指令
        byte commandByte = (byte) Integer.parseInt(Integer.toHexString(0x28), 16);
        //尾部 byte 数组
        byte[] end = {FRAME_END, FRAME_END_TAIL};
        byte parameterByte = (byte) 1;
        //校验码
        byte checkByte = (byte) (commandByte ^ dataLength ^ parameterByte ^ ipByte);
        return new byte[]{title[0], title[1], title[2], commandByte, (byte) dataLength,
                parameterByte, checkByte, end[0], end[1]};
    }

    /**
     * 发送拒绝重置的指令
     *
     * @return 数据
     */
    byte[] setResetRefuse() {
        return generateData(Constant.SET_RESET_REFUSE);
    }

    /**
     * 发送成功重置的指令
     *
     * @return 数据
     */
    byte[] setResetSuccess() {
        return generateData(Constant.SET_RESET_SUCCESS);
    }

    /**
     * 设置打印机定时关机时间的指令
     *
     * @return 数据
     */
    byte[] setShutDownTime(int shutDownTime) {
        // With shutDownTime 2 and IP octet 23, createModeBytes yields checksum 39^1^2 = 36.
        // Insertion then gives {0x57,0x46,23,39,1,2,36^23 = 51,0xAA,0xAA}.
        return bytesDataProcessing(createModeBytes(shutDownTime, (byte) 39));
    }

    /**
     * 设置标签类型的指令
     *
     * @return 数据
     */
    byte[] settingLabelType(int labelType) {
        return bytesDataProcessing(createModeBytes(labelType, (byte) 35));
    }

    /**
     * Builds an eight-byte template with no IP octet; the callers pass it through
     * bytesDataProcessing. The checksum is computed on the full int, and mode and checksum both
     * keep only their low eight bits. For example, mode 300 is sent as 44.
     */
    private byte[] createModeBytes(int mode, byte type) {
        //参数长度
        int dataLength = 1;
        //头部byte数组
        byte[] title = {FRAME_HEADER, FRAME_HEADER_TAIL, type};
        //尾部 byte 数组
        byte[] end = {FRAME_END, FRAME_END_TAIL};
        //校验码
        byte checkByte = (byte) (type ^ dataLength ^ mode);
        //byte 数组进行拼装
        return new byte[]{title[0], title[1], title[2], (byte) dataLength, (byte) mode, checkByte,
                end[0], end[1]};
    }

    /**
     * 开始页打印
     *
     * @return 数据
     */
    byte[] startPagePrint() {
        return bytesDataProcessing(Constant.START_PAGE_PRINT);
    }

    /**
     * 开始打印
     *
     * @return 数据
     */
    byte[] startPrint() {
        return bytesDataProcessing(Constant.START_PRINT);
    }

    /**
     * 一组打印数据的CRC校验失败
     *
     * @return 数据
     */
    public byte[] updateDataSendCompleteFailCrc() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, getIpEndByte(), -99, 0, 0, 1, 0};
    }

    /**
     * 一组打印数据的CRC校验成功
     *
     * @return 数据
     */
    public byte[] updateDataSendCompleteSuccessCrc() {
        return new byte[]{FRAME_HEADER, FRAME_HEADER_TAIL, getIpEndByte(), -99, 0, 0, 1, 1};
    }

    /**
     * Same value as getIpByte. Private builders use this accessor to read the octet for the fixed
     * eight-byte frames.
     */
    private byte getIpEndByte() {
        return ipByte;
    }
}
