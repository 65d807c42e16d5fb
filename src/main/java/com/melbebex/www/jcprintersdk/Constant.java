/*
 * Holds the printer protocol as fixed byte arrays: complete request frames, the exact reply frames
 * they are matched against, three-byte headers for replies that carry variable data, and CRC frame
 * prefixes completed elsewhere. Each complete frame follows the XOR rule. For example, DISCONNECT
 * has command 0xC2, length 0x01 and data 0x00, so its checksum is 0xC2^0x01^0x00 = 0xC3. In
 * CONNECTED the data 0x01 cancels the length and leaves 0xC2. Get-type reply headers carry 0x40+n,
 * so GET_PARAMETER_COMMAND_WORD shares bytes with those headers, such as 0x41 for density. The
 * class also keeps mutable static fields shared across the process.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 打印机通讯常量。蓝牙帧格式：0x55 0x55 指令 长度 数据 校验 0xAA 0xAA，校验为指令、长度与数据的异或；
 * Wi-Fi帧由蓝牙帧得出（帧头 0x57 0x46，请求帧在下标2插入本机IP末段并异或进校验）。
 * 设置类指令的应答为“指令+0x10，数据1成功/0拒绝”；获取类指令（0x40 类型n）的应答指令为 0x40+n。
 */
public class Constant {

    /**
     * Plain named values 0, 1 and 2 for code that compares or passes small numbers. Nothing in
     * this class gives them further meaning.
     */
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;

    /**
     * Wi-Fi帧头
     */
    public static final int FRAME_HEADER_WIFI = 0x57;
    /**
     * Together with FRAME_HEADER_WIFI, replaces the Bluetooth 0x55 0x55 header, as
     * SEARCH_PRINTER_DEVICE shows. A request also gets the host IP's last octet inserted at index
     * 2, XOR-ed into the checksum. With an octet of 0x64, 57 46 17 01 01 17 AA AA becomes 57 46 64
     * 17 01 01 73 AA AA, since 0x17^0x64 = 0x73.
     */
    public static final int FRAME_HEADER_TAIL_WIFI = 0x46;

    /**
     * 获取参数的应答指令字：浓度、速度、标签类型、语言、自动关机、机型、电量
     */
    public static final byte[] GET_PARAMETER_COMMAND_WORD = {0x41, 0x42, 0x43, 0x46, 0x47, 0x48, 0x4A};

    /**
     * 心跳解析得到的上一次状态，-1为未知
     */
    public static int lastPowerLevel = -1;
    /**
     * Like lastPowerLevel, starts at -1 for unknown and is a plain static, so every connection in
     * the process reads and overwrites the same value. A value from an earlier connection stays
     * until some caller assigns a new one.
     */
    public static int lastClosingState = -1;
    /**
     * Shared the same way, and -1 until a heartbeat has been parsed, so callers can tell a missing
     * report apart from a reported state.
     */
    public static int lastFreeOrBusy = -1;
    /**
     * Same -1 convention and process-wide sharing as the fields above.
     */
    public static int lastRfidReadState = -1;
    /**
     * Same convention. These fields change only by explicit assignment, so after a reconnect they
     * hold the previous values until reassigned.
     */
    public static int lastPaperState = -1;

    /**
     * 打印过程是否因异常退出
     */
    public static boolean isExceptionExitPrint = false;

    /**
     * DT打印机关闭方式：0为打印机断开，1为主动关闭
     */
    public static int DT_PRINTER_CLOSE_TYPE = 0;

    /**
     * 连接打印机请求
     */
    public static final byte[] CONNECT = {(byte) 0x55, (byte) 0x55, (byte) 0xC1, (byte) 0x01, (byte) 0x01, (byte) 0xC1, (byte) 0xAA, (byte) 0xAA};

    /**
     * 连接成功应答
     */
    public static final byte[] CONNECTED = {(byte) 0x55, (byte) 0x55, (byte) 0xC2, (byte) 0x01, (byte) 0x01, (byte) 0xC2, (byte) 0xAA, (byte) 0xAA};

    /**
     * 连接被拒绝应答（Wi-Fi断开指令同帧）
     */
    public static final byte[] DISCONNECT = {(byte) 0x55, (byte) 0x55, (byte) 0xC2, (byte) 0x01, (byte) 0x00, (byte) 0xC3, (byte) 0xAA, (byte) 0xAA};

    /**
     * 查询打印机是否空闲
     */
    public static final byte[] PRINTER_FREE = {(byte) 0x55, (byte) 0x55, (byte) 0xC3, (byte) 0x01, (byte) 0x01, (byte) 0xC3, (byte) 0xAA, (byte) 0xAA};

    /**
     * 打印机空闲应答
     */
    public static final byte[] PRINTER_IS_FREE = {(byte) 0x55, (byte) 0x55, (byte) 0xC4, (byte) 0x01, (byte) 0x00, (byte) 0xC5, (byte) 0xAA, (byte) 0xAA};

    /**
     * 打印机忙碌应答
     */
    public static final byte[] PRINTER_IS_BUSY = {(byte) 0x55, (byte) 0x55, (byte) 0xC4, (byte) 0x01, (byte) 0x01, (byte) 0xC4, (byte) 0xAA, (byte) 0xAA};

    /**
     * 空闲查询应答头（连接时收到即表示打印机正在作业）
     */
    public static final byte[] PRINTER_FREE_RESULT_SUCCESS = {(byte) 0x55, (byte) 0x55, (byte) 0xC4};

    /**
     * 打印机不支持该指令
     */
    public static final byte[] PRINTER_NOT_SUPPORTED = {(byte) 0x55, (byte) 0x55, (byte) 0xC5, (byte) 0x01, (byte) 0x01, (byte) 0xC5, (byte) 0xAA, (byte) 0xAA};

    /**
     * 固件异常
     */
    public static final byte[] FIRM_ERRORS = {(byte) 0x55, (byte) 0x55, (byte) 0xC6, (byte) 0x01, (byte) 0x01, (byte) 0xC6, (byte) 0xAA, (byte) 0xAA};

    /**
     * 获取打印机信息
     */
    public static final byte[] GET_PRINTER_INFORMATION = {(byte) 0x55, (byte) 0x55, (byte) 0xAF, (byte) 0x01, (byte) 0x01, (byte) 0xAF, (byte) 0xAA, (byte) 0xAA};

    /**
     * 打印机信息应答头
     */
    public static final byte[] GET_PRINTER_INFORMATION_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0xBF};

    /**
     * 获取高级参数（心跳）
     */
    public static final byte[] GET_PRINTER_ADVANCED_PARAMETERS = {(byte) 0x55, (byte) 0x55, (byte) 0xDD, (byte) 0x01, (byte) 0x01, (byte) 0xDD, (byte) 0xAA, (byte) 0xAA};

    /**
     * 高级参数应答头
     */
    public static final byte[] GET_PRINTER_ADVANCED_PARAMETERS_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0xDD};

    /**
     * 浓度应答头
     */
    public static final byte[] GET_PRINTER_DENSITY_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0x41};

    /**
     * 速度应答头
     */
    public static final byte[] GET_PRINTER_SPEED_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0x42};

    /**
     * 标签类型应答头
     */
    public static final byte[] GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0x43};

    /**
     * 语言应答头
     */
    public static final byte[] GET_PRINTER_LANGUAGE_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0x46};

    /**
     * 自动关机时间应答头
     */
    public static final byte[] GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0x47};

    /**
     * 机型应答头
     */
    public static final byte[] GET_PRINTER_TYPE_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0x48};

    /**
     * 软件版本应答头
     */
    public static final byte[] GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0x49};

    /**
     * 电量应答头
     */
    public static final byte[] GET_PRINTER_ELECTRICITY_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0x4A};

    /**
     * 序列号应答头
     */
    public static final byte[] GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0x4B};

    /**
     * 硬件版本应答头
     */
    public static final byte[] GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0x4C};

    /**
     * 蓝牙地址应答头
     */
    public static final byte[] GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0x4D};

    /**
     * 查询RFID参数
     */
    public static final byte[] QUERY_RFID_PARAMETER = {(byte) 0x55, (byte) 0x55, (byte) 0x1A, (byte) 0x01, (byte) 0x01, (byte) 0x1A, (byte) 0xAA, (byte) 0xAA};

    /**
     * RFID参数应答头
     */
    public static final byte[] QUERY_RFID_SUCCESS_HEAD = {(byte) 0x55, (byte) 0x55, (byte) 0x1B};

    /**
     * RFID参数非法
     */
    public static final byte[] ILLEGAL_RFID_PARAMETER = {(byte) 0x55, (byte) 0x55, (byte) 0x1B, (byte) 0x01, (byte) 0x00, (byte) 0x1A, (byte) 0xAA, (byte) 0xAA};

    /**
     * 查询RFID成功次数
     */
    public static final byte[] GET_PRINTER_RFID_SUCCESS_TIMES = {(byte) 0x55, (byte) 0x55, (byte) 0x54, (byte) 0x01, (byte) 0x01, (byte) 0x54, (byte) 0xAA, (byte) 0xAA};

    /**
     * RFID成功次数应答头
     */
    public static final byte[] GET_PRINTER_RFID_SUCCESS_TIMES_HEADER = {(byte) 0x55, (byte) 0x55, (byte) 0x64};

    /**
     * 历史打印单条数据头
     */
    public static final byte[] GET_HISTORY_PRINTING_SINGLE_PRINT_DATA_ACQUISITION_HEADER = {(byte) 0x55, (byte) 0x55, (byte) 0x62};

    /**
     * 历史打印全部返回完成头
     */
    public static final byte[] GET_HISTORY_PRINTING_RETURN_PASS_HEADER = {(byte) 0x55, (byte) 0x55, (byte) 0x63, (byte) 0x01};

    /**
     * 查询打印机Wi-Fi IP
     */
    public static final byte[] GET_PRINTER_WIFI_IP = {(byte) 0x55, (byte) 0x55, (byte) 0xA7, (byte) 0x01, (byte) 0x01, (byte) 0xA7, (byte) 0xAA, (byte) 0xAA};

    /**
     * Wi-Fi IP应答头
     */
    public static final byte[] GET_PRINTER_WIFI_IP_RETURN_HEADER = {(byte) 0x55, (byte) 0x55, (byte) 0xA8};

    /**
     * 配网（Wi-Fi名称与密码）指令头
     */
    public static final byte[] SET_PRINTER_WIFI_NAME_AND_PASSWORD_HEADER = {(byte) 0x55, (byte) 0x55, (byte) 0xA9};

    /**
     * 配网成功
     */
    public static final byte[] SET_PRINTER_WIFI_NAME_AND_PASSWORD_SUCCESS = {(byte) 0x55, (byte) 0x55, (byte) 0xB9, (byte) 0x01, (byte) 0x01, (byte) 0xB9, (byte) 0xAA, (byte) 0xAA};

    /**
     * 配网失败
     */
    public static final byte[] SET_PRINTER_WIFI_NAME_AND_PASSWORD_FAIL = {(byte) 0x55, (byte) 0x55, (byte) 0xB9, (byte) 0x01, (byte) 0x00, (byte) 0xB8, (byte) 0xAA, (byte) 0xAA};

    /**
     * Wi-Fi搜索打印机（Wi-Fi帧，发送前插入本机IP末段）
     */
    public static final byte[] SEARCH_PRINTER_DEVICE = {(byte) 0x57, (byte) 0x46, (byte) 0x17, (byte) 0x01, (byte) 0x01, (byte) 0x17, (byte) 0xAA, (byte) 0xAA};

    /**
     * 设置浓度成功
     */
    public static final byte[] SET_PRINT_DENSITY_SUCCESS = {(byte) 0x55, (byte) 0x55, (byte) 0x31, (byte) 0x01, (byte) 0x01, (byte) 0x31, (byte) 0xAA, (byte) 0xAA};

    /**
     * 设置浓度被拒绝
     */
    public static final byte[] SET_PRINT_DENSITY_REFUSE = {(byte) 0x55, (byte) 0x55, (byte) 0x31, (byte) 0x01, (byte) 0x00, (byte) 0x30, (byte) 0xAA, (byte) 0xAA};

    /**
     * 设置速度成功
     */
    public static final byte[] SET_PRINT_SPEED_SUCCESS = {(byte) 0x55, (byte) 0x55, (byte) 0x32, (byte) 0x01, (byte) 0x01, (byte) 0x32, (byte) 0xAA, (byte) 0xAA};

    /**
     * 设置速度被拒绝
     */
    public static final byte[] SET_PRINT_SPEED_REFUSE = {(byte) 0x55, (byte) 0x55, (byte) 0x32, (byte) 0x01, (byte) 0x00, (byte) 0x33, (byte) 0xAA, (byte) 0xAA};

    /**
     * 设置标签类型成功
     */
    public static final byte[] SET_LABEL_TYPE_SUCCESS = {(byte) 0x55, (byte) 0x55, (byte) 0x33, (byte) 0x01, (byte) 0x01, (byte) 0x33, (byte) 0xAA, (byte) 0xAA};

    /**
     * 设置标签类型被拒绝
     */
    public static final byte[] SET_LABEL_TYPE_REFUSE = {(byte) 0x55, (byte) 0x55, (byte) 0x33, (byte) 0x01, (byte) 0x00, (byte) 0x32, (byte) 0xAA, (byte) 0xAA};

    /**
     * 设置自动关机时间成功
     */
    public static final byte[] SET_AUTO_SHUT_DOWN_TIME_SUCCESS = {(byte) 0x55, (byte) 0x55, (byte) 0x37, (byte) 0x01, (byte) 0x01, (byte) 0x37, (byte) 0xAA, (byte) 0xAA};

    /**
     * 设置自动关机时间被拒绝
     */
    public static final byte[] SET_AUTO_SHUT_DOWN_TIME_REFUSE = {(byte) 0x55, (byte) 0x55, (byte) 0x37, (byte) 0x01, (byte) 0x00, (byte) 0x36, (byte) 0xAA, (byte) 0xAA};

    /**
     * 设置复位成功
     */
    public static final byte[] SET_RESET_SUCCESS = {(byte) 0x55, (byte) 0x55, (byte) 0x38, (byte) 0x01, (byte) 0x01, (byte) 0x38, (byte) 0xAA, (byte) 0xAA};

    /**
     * 设置复位被拒绝
     */
    public static final byte[] SET_RESET_REFUSE = {(byte) 0x55, (byte) 0x55, (byte) 0x38, (byte) 0x01, (byte) 0x00, (byte) 0x39, (byte) 0xAA, (byte) 0xAA};

    /**
     * 设置语言成功
     */
    public static final byte[] SET_LANGUAGE_TYPE_SUCCESS = {(byte) 0x55, (byte) 0x55, (byte) 0x36, (byte) 0x01, (byte) 0x01, (byte) 0x36, (byte) 0xAA, (byte) 0xAA};

    /**
     * 打印机复位
     */
    public static final byte[] SET_PRINTER_RESET = {(byte) 0x55, (byte) 0x55, (byte) 0x28, (byte) 0x01, (byte) 0x01, (byte) 0x28, (byte) 0xAA, (byte) 0xAA};

    /**
     * 定位校准（Wi-Fi）
     */
    public static final byte[] POSITIONING_CALIBRATION = {(byte) 0x55, (byte) 0x55, (byte) 0x8E, (byte) 0x01, (byte) 0x01, (byte) 0x8E, (byte) 0xAA, (byte) 0xAA};

    /**
     * 定位校准成功
     */
    public static final byte[] CALIBRATION_SUCCESS = {(byte) 0x55, (byte) 0x55, (byte) 0x9E, (byte) 0x01, (byte) 0x01, (byte) 0x9E, (byte) 0xAA, (byte) 0xAA};

    /**
     * 定位校准失败
     */
    public static final byte[] CALIBRATION_FAIL = {(byte) 0x55, (byte) 0x55, (byte) 0x9E, (byte) 0x01, (byte) 0x00, (byte) 0x9F, (byte) 0xAA, (byte) 0xAA};

    /**
     * 开始打印
     */
    public static final byte[] START_PRINT = {(byte) 0x55, (byte) 0x55, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0xAA, (byte) 0xAA};

    /**
     * 允许开始打印
     */
    public static final byte[] ALLOW_START_PRINT = {(byte) 0x55, (byte) 0x55, (byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x02, (byte) 0xAA, (byte) 0xAA};

    /**
     * 拒绝开始打印
     */
    public static final byte[] REFUSE_START_PRINT = {(byte) 0x55, (byte) 0x55, (byte) 0x02, (byte) 0x01, (byte) 0x00, (byte) 0x03, (byte) 0xAA, (byte) 0xAA};

    /**
     * 开始页打印
     */
    public static final byte[] START_PAGE_PRINT = {(byte) 0x55, (byte) 0x55, (byte) 0x03, (byte) 0x01, (byte) 0x01, (byte) 0x03, (byte) 0xAA, (byte) 0xAA};

    /**
     * 允许页打印
     */
    public static final byte[] ALLOW_PAGE_PRINT = {(byte) 0x55, (byte) 0x55, (byte) 0x04, (byte) 0x01, (byte) 0x01, (byte) 0x04, (byte) 0xAA, (byte) 0xAA};

    /**
     * 拒绝页打印
     */
    public static final byte[] REFUSE_PAGE_PRINT = {(byte) 0x55, (byte) 0x55, (byte) 0x04, (byte) 0x01, (byte) 0x00, (byte) 0x05, (byte) 0xAA, (byte) 0xAA};

    /**
     * 已收到页码（页码指令0x05）
     */
    public static final byte[] RECEIVED_PAGE_NUMBER = {(byte) 0x55, (byte) 0x55, (byte) 0x06, (byte) 0x01, (byte) 0x01, (byte) 0x06, (byte) 0xAA, (byte) 0xAA};

    /**
     * 已收到页高（页高指令0x13）
     */
    public static final byte[] RECEIVED_PAGE_HEIGHT = {(byte) 0x55, (byte) 0x55, (byte) 0x14, (byte) 0x01, (byte) 0x01, (byte) 0x14, (byte) 0xAA, (byte) 0xAA};

    /**
     * 已收到打印份数（份数指令0x15）
     */
    public static final byte[] RECEIVED_PRINT_QUANTITY = {(byte) 0x55, (byte) 0x55, (byte) 0x16, (byte) 0x01, (byte) 0x01, (byte) 0x16, (byte) 0xAA, (byte) 0xAA};

    /**
     * 已收到上边距（上边距指令0x1E）
     */
    public static final byte[] RECEIVED_MARGIN_TOP_HEIGHT = {(byte) 0x55, (byte) 0x55, (byte) 0x1F, (byte) 0x01, (byte) 0x01, (byte) 0x1F, (byte) 0xAA, (byte) 0xAA};

    /**
     * 结束页打印
     */
    public static final byte[] END_PAGE_PRINT = {(byte) 0x55, (byte) 0x55, (byte) 0xE3, (byte) 0x01, (byte) 0x01, (byte) 0xE3, (byte) 0xAA, (byte) 0xAA};

    /**
     * 允许结束页打印
     */
    public static final byte[] ALLOW_END_PAGE_PRINT = {(byte) 0x55, (byte) 0x55, (byte) 0xE4, (byte) 0x01, (byte) 0x01, (byte) 0xE4, (byte) 0xAA, (byte) 0xAA};

    /**
     * 拒绝结束页打印
     */
    public static final byte[] REFUSE_END_PAGE_PRINT = {(byte) 0x55, (byte) 0x55, (byte) 0xE4, (byte) 0x01, (byte) 0x00, (byte) 0xE5, (byte) 0xAA, (byte) 0xAA};

    /**
     * 结束打印
     */
    public static final byte[] END_PRINT = {(byte) 0x55, (byte) 0x55, (byte) 0xF3, (byte) 0x01, (byte) 0x01, (byte) 0xF3, (byte) 0xAA, (byte) 0xAA};

    /**
     * 允许结束打印
     */
    public static final byte[] ALLOW_END_PRINT = {(byte) 0x55, (byte) 0x55, (byte) 0xF4, (byte) 0x01, (byte) 0x01, (byte) 0xF4, (byte) 0xAA, (byte) 0xAA};

    /**
     * 拒绝结束打印
     */
    public static final byte[] REFUSE_END_PRINT = {(byte) 0x55, (byte) 0x55, (byte) 0xF4, (byte) 0x01, (byte) 0x00, (byte) 0xF5, (byte) 0xAA, (byte) 0xAA};

    /**
     * 清除打印缓存
     */
    public static final byte[] ALLOW_PRINT_CLEAR = {(byte) 0x55, (byte) 0x55, (byte) 0x20, (byte) 0x01, (byte) 0x01, (byte) 0x20, (byte) 0xAA, (byte) 0xAA};

    /**
     * 清除打印缓存成功
     */
    public static final byte[] ALLOW_PRINT_CLEAR_SUCCESS = {(byte) 0x55, (byte) 0x55, (byte) 0x30, (byte) 0x01, (byte) 0x01, (byte) 0x30, (byte) 0xAA, (byte) 0xAA};

    /**
     * 取消打印
     */
    public static final byte[] CANCEL_PRINT_JOB = {(byte) 0x55, (byte) 0x55, (byte) 0xDA, (byte) 0x01, (byte) 0x01, (byte) 0xDA, (byte) 0xAA, (byte) 0xAA};

    /**
     * 允许取消打印
     */
    public static final byte[] ALLOW_CANCEL_PRINT_JOB = {(byte) 0x55, (byte) 0x55, (byte) 0xD9, (byte) 0x01, (byte) 0x01, (byte) 0xD9, (byte) 0xAA, (byte) 0xAA};

    /**
     * 拒绝取消打印
     */
    public static final byte[] REFUSE_CANCEL_PRINT_JOB = {(byte) 0x55, (byte) 0x55, (byte) 0xD9, (byte) 0x01, (byte) 0x00, (byte) 0xD8, (byte) 0xAA, (byte) 0xAA};

    /**
     * 固件数据发送完成-成功（异或校验）
     */
    public static final byte[] UPDATE_DATA_SEND_COMPLETE_SUCCESS = {(byte) 0x55, (byte) 0x55, (byte) 0x9D, (byte) 0x01, (byte) 0x01, (byte) 0x9D, (byte) 0xAA, (byte) 0xAA};

    /**
     * 固件数据发送完成-失败（异或校验）
     */
    public static final byte[] UPDATE_DATA_SEND_COMPLETE_FAIL = {(byte) 0x55, (byte) 0x55, (byte) 0x9D, (byte) 0x01, (byte) 0x00, (byte) 0x9C, (byte) 0xAA, (byte) 0xAA};

    /**
     * 打印机请求CRC校验（CRC帧前缀，尾部由DataGenerator.generateCyclicRedundancyCheck补齐）
     */
    public static final byte[] REQUEST_CRC = {(byte) 0x55, (byte) 0x55, (byte) 0x90, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x01};

    /**
     * 确认接收数据成功（CRC帧前缀）
     */
    public static final byte[] CONFIRM_RECEIVE_DATA_SUCCESS_CRC = {(byte) 0x55, (byte) 0x55, (byte) 0x92, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x01};

    /**
     * 固件数据发送完成-成功（CRC帧前缀）
     */
    public static final byte[] UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC = {(byte) 0x55, (byte) 0x55, (byte) 0x9D, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x01};

    /**
     * 固件数据发送完成-失败（CRC帧前缀）
     */
    public static final byte[] UPDATE_DATA_SEND_COMPLETE_FAIL_CRC = {(byte) 0x55, (byte) 0x55, (byte) 0x9D, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x00};

}
