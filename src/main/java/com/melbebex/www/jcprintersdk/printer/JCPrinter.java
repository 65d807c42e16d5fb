/*
 * Connects to label printers and prints on them through three routes chosen when the connection
 * opens: the LPAPI library (type 99), the zpBluetoothPrinter library (type 52993), and a raw
 * socket route where a factory picked by the printer type reported over the socket supplies the
 * print task, getter and setter objects. openPrinterByAddress sorts a Bluetooth device by its
 * name, or connects over Wi-Fi, and fills the shared fields sPrinterType, sConnectionStatus,
 * sAbstractFactory and sAbsDeviceAttributesConnect that the later calls branch on. A print job
 * runs startJob, then draw calls, endPage, commitJob and endJob. The draw calls do nothing until
 * startJob has created mCanvas. On the socket route most queries switch the HeartBeatConstant beat
 * flag off before talking to the printer and back on afterwards, so the heartbeat thread and the
 * query do not share the stream at once.
 */
package com.melbebex.www.jcprintersdk.printer;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.syrovia.lpapi.LPAPI;
import com.syrovia.printer.IDzPrinter;
import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataCheckWiFi;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.data.DataSendWiFi;
import com.melbebex.www.jcprintersdk.data.DataSendWithCommand;
import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi;
import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;
import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.factory.connecttype.BluetoothDeviceAttributes;
import com.melbebex.www.jcprintersdk.factory.connecttype.WiFiDeviceAttributes;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B3SFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.D11Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.D61Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.P1Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.TSCFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2.B21C2BFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2.B21C2WFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c3.B21C3BFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c3.B21C3WFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2.B21L2BFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2.B21L2WFactory;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartbeatThread;
import com.melbebex.www.jcprintersdk.util.BarCodeUtil;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.CommonDraw;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;
import com.melbebex.www.jcprintersdk.util.ThreadUtil;
import com.melbebex.www.jcprintersdk.util.WifiSupport;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

import talsaLin.talsaLin.zpBluetoothPrinter;

/**
 * @ClassName JCPrinter
 * @Description 打印机功能相关类
 */
public class JCPrinter {

    private static final String TAG = "JCPrinter";

    /**
     * D11打印机添加标签类型指令起始硬件版本
     */
    private static final String D11_START_HARDWARE_VERSION = "1";
    /**
     * D11/D61硬件添加标签类型指令硬件版本
     */
    private static final double D11_D61_ADD_LABEL_HARDWARE_VERSION = 2;
    /**
     * D61打印机添加标签类型指令最初额软件版本
     */
    private static final double D61_ADD_LABEL_SOFTWARE_VERSION_START = 1;
    /**
     * D11打印机添加标签类型指令最初额软件版本
     */
    private static final double D11_ADD_LABEL_SOFTWARE_VERSION_START = 2;
    /**
     * D61打印机标签类型指令软件版本
     */
    private static final double D61_ADD_LABEL_SOFTWARE_VERSION = 1.1;
    /**
     * D11打印机标签类型指令软件版本
     */
    private static final double D11_ADD_LABEL_SOFTWARE_VERSION = 2.1;
    /**
     * 普通标签
     */
    private static final int GAP_GAP = 0x01;
    /**
     * 透明标签
     */
    private static final int GAP_TRANSPARENT = 0x05;
    /**
     * Set only by the Wi-Fi connect. While it is non-null, isInitForConnectSuccess asks the
     * connection attributes whether the link is enabled instead of asking the default Bluetooth
     * adapter. cleanLocalData and connectFailClose reset it to null.
     */
    private Context mContext;
    /**
     * Receives connect and disconnect events from every route. setCallBack can replace it but
     * ignores null, so once the constructor sets it the field stays non-null if the constructor
     * got a non-null callback.
     */
    private Callback mCallback;
    /**
     * Taken from the latest commitJob call. The LPAPI progress callback reports copies and
     * failures to it. On the socket route, endJob and cancelJob send nothing while it is still
     * null.
     */
    private PrintCallback mPrintCallback;
    /**
     * 最新连接的打印机地址
     */
    private String mDeviceAddress = "";
    /**
     * 已打印总份数
     */
    private int printCopies;
    /**
     * 是否取消打印
     */
    private boolean isCancelJob;
    /**
     * 打印页宽高、边距以及方向
     */
    private int mWidth = 0, mHeight = 0, mOrientation = 0;
    /**
     * Page margins in printer pixels. startJob converts them from millimetres with mm2Pix, on the
     * LPAPI and zp routes only. commitJob and the trimming calls read them together with mWidth
     * and mHeight.
     */
    int mMarginTop, mMarginLeft, mMarginBottom, mMarginRight;
    /**
     * 打印分辨率倍数
     */
    private static int sMultiple = 8;
    /**
     * 基类连接状态
     */
    private static volatile boolean sConnectionStatus = false;
    /**
     * 打印机类型
     */
    private static volatile int sPrinterType = -1;
    /**
     * 打印机连接方式,0为蓝牙连接，1为Wi-Fi连接
     */
    private static int sConnectType = 0;
    /**
     * 当前连接打印机蓝牙地址
     */
    private volatile String sBluetoothAddress = "-1";
    /**
     * 当前连接打印机蓝牙名称
     */
    private volatile String sDeviceName;
    /**
     * 当前连接打印机SN
     */
    private volatile String sPrinterSn = "-1";
    /**
     * 打印机信息
     */
    public static PrinterInfo sPrinterInfo = new PrinterInfo();
    /**
     * 打印机默认的硬件和软件版本号
     */
    private static String sPrinterDefaultHardwareAndSoftwareVersion = "-1";
    /**
     * DT厂商打印SDK
     */
    private LPAPI mLPAPI = null;
    /**
     * Built once in initLPAPI and handed to LPAPI.Factory.createInstance. Connection state and
     * print progress for type 99 arrive only through this object.
     */
    private LPAPI.Callback mLPAPICallback;
    /**
     * Recreated by each startJob. Every draw method and endPage first checks it for null, so
     * drawing before the first startJob is silently ignored.
     */
    private Canvas mCanvas;
    /**
     * On the LPAPI and zp routes, endPage fills it from CommonDraw.endPage. commitJob then
     * replaces it with the trimmed version before sending, so a second commitJob without a new
     * endPage trims the already trimmed bitmap.
     */
    private Bitmap mPageBitmap;
    /**
     * Non-null only while a socket-route printer is connected. A null check on this field is how
     * the print and draw methods choose between the library routes and the factory route. The
     * LPAPI connect callback and the zp connect path set it back to null.
     */
    private volatile AbstractFactory sAbstractFactory;
    /**
     * ZP厂商打印SDK
     */
    private zpBluetoothPrinter mZpBluetoothPrinter = null;
    /**
     * Becomes true once openPrinterSync succeeds. close and switchClose call
     * mZpBluetoothPrinter.close only while it is true.
     */
    private static boolean mZpConnectionStatus = false;
    /**
     * 是否上报打印机当前异常
     */
    private static boolean sAllowReportException = true;
    /**
     * DT打印机总打印份数
     */
    private int mTotalPrintCopies;
    /**
     * 是否允许取消，true为可以，false为不可以
     */
    private boolean mAllowCancel;
    /**
     * 基类连接属性类
     */
    private volatile AbstractDeviceAttributes sAbsDeviceAttributesConnect;
    /**
     * Static, so one heartbeat thread is shared by all instances. createBeatThread replaces it,
     * and close and switchClose mark it disconnected and drop the reference.
     */
    private static HeartbeatThread mHeartBeatThread;
    /**
     * 是打印作业的第一页
     */
    private boolean isPrintFirstPage;
    /**
     * 旋转角度0度
     */
    private final static int ROTATION_ANGLE_0 = 0;
    /**
     * 旋转角度90度
     */
    private final static int ROTATION_ANGLE_90 = 90;
    /**
     * 旋转角度180度
     */
    private final static int ROTATION_ANGLE_180 = 180;
    /**
     * 旋转角度270度
     */
    private final static int ROTATION_ANGLE_270 = 270;
    /**
     * 打印机分辨率：203dpi
     */
    private static final int PRINTER_ACCURACY_203 = 203;
    /**
     * 打印机分辨率：300dpi
     */
    private static final int PRINTER_ACCURACY_300 = 300;

    /**
     * @param cb Callback
     * @Title JCPrinter
     * @Description 构造方法
     */
    public JCPrinter(Callback cb) {
        // The callback must be stored before initLPAPI, because the LPAPI callback built there
        // reports through mCallback.
        this.mCallback = cb;
        // Builds the LPAPI callback before the LPAPI instance, because createInstance needs the
        // callback.
        initLPAPI();
        initZPAPI();
    }

    /**
     * @Title initZPAPI
     * @Description 初始化ZP厂PAPI
     */
    private void initZPAPI() {
        // One zpBluetoothPrinter is made per JCPrinter, with a null argument, and reused for every
        // zp connection.
        if (mZpBluetoothPrinter == null) {
            mZpBluetoothPrinter = new zpBluetoothPrinter(null);
        }
    }

    /**
     * @param macAddress 设备地址
     * @Return int 错误码：0为成功，-1为连接失败
     * @Title openPrinterByAddress
     * @Description 通过地址连接打印机
     */
    private int openPrinterByAddress(String macAddress) {
        // Returns 0 on success and -1 on failure. On the socket route it returns whatever
        // checkPrinterConnect gives, which may also be -3. The device name decides the route: the
        // LPAPI patterns first, then the zp pattern, then an "RF-BHS" prefix, and any other
        // non-empty name goes to the generic socket route.
        int returns = 0;
        this.mDeviceAddress = macAddress;
        // Cleared first so that the LPAPI wait loops below poll a value this call set, not a
        // status left over from an earlier printer.
        sConnectionStatus = false;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getRemoteDevice throws IllegalArgumentException for a malformed address, and that
        // exception reaches the caller uncaught.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);

        // An unpaired device is refused before its name is read. The caller gets onDisConnect and
        // -1.
        boolean unBonded = device.getBondState() == BluetoothDevice.BOND_NONE;
        // A null or empty name skips every route and ends in the final else, which reports a
        // disconnect.
        String deviceName = device.getName();
        if (unBonded) {
            sConnectionStatus = false;
            mCallback.onDisConnect();
            returns = -1;
        } else if (!TextUtils.isEmpty(deviceName)) {
            //DT打印机型号规则
            boolean dtPrinterRegular = Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                    || Pattern.compile("^B[5][0][a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                    || Pattern.compile("^U\\d{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                    || Pattern.compile("^[ST]\\d-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                    || Pattern.compile("^JC-M[9][0]-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                    || deviceName.startsWith("DT60S")
                    || deviceName.startsWith("DP30S");

            //ZP点阵机型号规则
            boolean zpPrinterRegular = Pattern.compile("^B[3]_\\d{4,6}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches();
            //RF点阵机型号规则
            boolean rfPrinterRegular = Pattern.compile("^RF-BHS", Pattern.CASE_INSENSITIVE).matcher(deviceName).find();
            // Examples of the name matching: "B11-12345678" and "T7-123456789" take the LPAPI
            // route, "B3_12345" takes the zp route, and "RF-BHS01" matches the RF check because
            // find with a leading anchor tests only the start of the name. The LPAPI patterns
            // ignore case.
            if (dtPrinterRegular) {
                //设置打印机标签宽度，单位：mm
                if (deviceName.startsWith("DP30S")) {
                    // This static width, in millimetres, is what commitJob and getPreviewBitmap
                    // pass to BitmapFileUtils.getTrimmingData for type 99. Any DT name other than
                    // one starting with "DP30S" gets 48.
                    BitmapFileUtils.MAX_LABEL_WIDTH_B11_B50 = 72;
                } else {
                    BitmapFileUtils.MAX_LABEL_WIDTH_B11_B50 = 48;
                }

                //DT打印机连接
                if (isConnection() != 0) {
                    sConnectType = 0;
                    // openPrinter's return value is only a first reading. sConnectionStatus is
                    // volatile, and the onStateChange callback sets it to true when LPAPI reports
                    // Connected, which ends the wait below.
                    sConnectionStatus = mLPAPI.openPrinter(deviceName);
                    //最多等待5s连接结果
                    int check = 0;
                    try {
                        // Polls every 100 ms for at most 50 rounds, so the wait lasts at most
                        // about 5 seconds. An interrupt ends the wait early with whatever status
                        // was reached.
                        while (check < 50 && !sConnectionStatus) {
                            Thread.sleep(100);
                            check++;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (sConnectionStatus) {
                        sPrinterType = 99;
                        sDeviceName = deviceName;
                        mDeviceAddress = macAddress;
                    } else {
                        // A timeout drops any factory and calls switchClose. switchClose acts on
                        // whatever sPrinterType holds at this point.
                        sAbstractFactory = null;
                        switchClose();
                    }
                } else {
                    // A printer is still connected, so it is closed before LPAPI opens the new
                    // one.
                    switchClose();
                    sConnectType = 0;
                    mDeviceAddress = macAddress;
                    sConnectionStatus = mLPAPI.openPrinter(deviceName);
                    // The type is set to 99 before the wait. If the wait times out, switchClose
                    // then takes its LPAPI branch, which sets DT_PRINTER_CLOSE_TYPE to 1, and
                    // onStateChange reads that to skip reporting the resulting disconnect.
                    sPrinterType = 99;

                    //最多等待5s连接结果
                    int check = 0;
                    try {
                        while (check < 50 && !sConnectionStatus) {
                            Thread.sleep(100);
                            check++;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (sConnectionStatus) {
                        sPrinterType = 99;
                        mDeviceAddress = macAddress;
                        sDeviceName = deviceName;
                    } else {
                        sAbstractFactory = null;
                        switchClose();
                    }
                }

                // The LPAPI route finishes with 0 or -1, taken only from sConnectionStatus after
                // the wait.
                returns = sConnectionStatus ? 0 : -1;
            } else if (zpPrinterRegular) {
                //ZP打印机连接
                boolean status;
                if (isConnection() != 0) {
                    sConnectType = 0;
                    // openPrinterSync returns its result directly, so unlike the LPAPI route there
                    // is no polling loop.
                    status = mZpBluetoothPrinter.openPrinterSync(macAddress);
                    // The zp type is set before the result is checked, so a failure's switchClose
                    // takes the zp branch.
                    sPrinterType = 52993;

                    if (!status) {
                        sAbstractFactory = null;
                        switchClose();

                    } else {
                        sAbstractFactory = null;
                        mDeviceAddress = macAddress;
                        mZpConnectionStatus = true;
                        sConnectionStatus = true;
                        sPrinterType = 52993;
                        sDeviceName = deviceName;
                        // The zp route always draws at 8 pixels per millimetre, whatever an
                        // earlier LPAPI connection set from its DPI.
                        sMultiple = 8;
                        // The zp route reports success here. The LPAPI route reports it from
                        // onStateChange instead.
                        mCallback.onConnectSuccess(mDeviceAddress, sConnectType);
                    }
                } else {
                    switchClose();
                    sConnectType = 0;
                    // Here the type is still the previous printer's until the open succeeds, and
                    // switchClose has already reset it to -1.
                    status = mZpBluetoothPrinter.openPrinterSync(macAddress);
                    if (!status) {
                        sAbstractFactory = null;
                        switchClose();
                    } else {
                        sAbstractFactory = null;
                        mDeviceAddress = macAddress;
                        mZpConnectionStatus = true;
                        sConnectionStatus = true;
                        sPrinterType = 52993;
                        sDeviceName = deviceName;
                        sMultiple = 8;
                        mCallback.onConnectSuccess(mDeviceAddress, sConnectType);
                    }
                }

                returns = sConnectionStatus ? 0 : -1;
            } else if (rfPrinterRegular){
                sConnectType = 0;
                try {
                    // Any earlier socket is closed before a new attributes object replaces it, so
                    // the old connection is not left open.
                    if (sAbsDeviceAttributesConnect != null) {
                        sAbsDeviceAttributesConnect.closeSocket();
                    }
                    // A fresh attributes object for this address; a failed socket goes to the catch
                    // below, which repeats the same sequence once more.
                    sAbsDeviceAttributesConnect = new BluetoothDeviceAttributes(macAddress);
                    // A socket that fails to open is turned into an exception, so the catch block
                    // makes exactly one more attempt with the same steps.
                    if (!sAbsDeviceAttributesConnect.createSocket()) {
                        throw new IOException("RF-BHS socket not connected");
                    }
                    sConnectionStatus = true;
                    // Type 255 makes getPrinterFactory return a TSCFactory, and that type starts
                    // no heartbeat thread.
                    sPrinterType = 255;
                    sAbstractFactory = getPrinterFactory(sConnectType, mCallback);

                    if (null == sAbstractFactory) {
                        switchClose();
                        mCallback.onDisConnect();
                        return -1;
                    } else {
                        sConnectionStatus = true;
                        mDeviceAddress = macAddress;
                        sDeviceName = deviceName;
                        mCallback.onConnectSuccess(mDeviceAddress, sConnectType);
                    }
                } catch (Exception e) {
                    // Second and last attempt. If it also fails, the exception is only printed,
                    // and the result below comes from sConnectionStatus, which is still false
                    // unless the first attempt had already set it.
                    sConnectType = 0;
                    try {
                        if (sAbsDeviceAttributesConnect != null) {
                            sAbsDeviceAttributesConnect.closeSocket();
                        }
                        sAbsDeviceAttributesConnect = new BluetoothDeviceAttributes(macAddress);
                        if (!sAbsDeviceAttributesConnect.createSocket()) {
                            throw new IOException("RF-BHS socket not connected");
                        }
                        sPrinterType = 255;
                        sAbstractFactory = getPrinterFactory(sConnectType, mCallback);

                        if (null == sAbstractFactory) {
                            switchClose();
                            mCallback.onDisConnect();
                            return -1;
                        } else {
                            sConnectionStatus = true;
                            mDeviceAddress = macAddress;
                            sDeviceName = deviceName;
                            mCallback.onConnectSuccess(mDeviceAddress, sConnectType);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // The RF route returns 0 if either attempt left sConnectionStatus true, otherwise
                // -1.
                returns = sConnectionStatus ? 0 : -1;
            } else {
                // Unknown names go to the generic socket route. The previous connection is closed
                // first so its socket and heartbeat do not stay alive.
                switchClose();
                sConnectType = 0;
                this.mDeviceAddress = macAddress;
                sAbsDeviceAttributesConnect = new BluetoothDeviceAttributes(macAddress);
                // 256 is provisional. checkPrinterConnect asks the printer for its real type and
                // overwrites sPrinterType before choosing a factory.
                sPrinterType = 256;
                sDeviceName = deviceName;
                boolean connection = sAbsDeviceAttributesConnect.createSocket();

                if (!connection) {
                    sConnectionStatus = false;
                    mCallback.onDisConnect();
                    returns = -1;
                } else {
                    // Codes from checkPrinterConnect: 0 when connected, -3 when the printer
                    // answered busy, -1 for any other failure.
                    returns = checkPrinterConnect(0);
                }
            }
        } else {
            // Reached when the device name is null or empty.
            mCallback.onDisConnect();
            returns = -1;
        }

        return returns;
    }

    /**
     * @param ipEnd Wi-Fi设备地址
     * @param app   Application实例
     * @Return int 错误码：0为成功
     * @Title openPrinterByAddress
     * @Description 通过Wi-Fi连接打印机
     */
    private int openPrinterByAddress(String ipEnd, Application app) {
        // Starts at -1, so every path that does not reach the handshake returns failure.
        int returns = -1;
        // Set before switchClose, because checkPrinterConnect and getPrinterFactory read the
        // connection type later.
        sConnectType = 1;

        switchClose();
        this.mDeviceAddress = ipEnd;
        sConnectionStatus = false;

        // An empty address or a null Application is refused before any socket is made.
        if (TextUtils.isEmpty(ipEnd) || app == null) {
            mCallback.onDisConnect();
        } else {
            WiFiDeviceAttributes attributes = new WiFiDeviceAttributes(ipEnd);
            sAbsDeviceAttributesConnect = attributes;
            // Keeping the Application makes isInitForConnectSuccess test Wi-Fi availability
            // through the attributes instead of the Bluetooth adapter.
            mContext = app;

            if (WifiSupport.isOpenWifi(app)) {
                // A socket that is already connected on this attributes object is closed before
                // createSocket opens a fresh one.
                if (attributes.getSocket() != null) {
                    if (attributes.getSocket().isConnected()) {
                        attributes.closeSocket();
                    }
                }

                if (attributes.createSocket()) {
                    // Runs after the socket opens and before the handshake that reads
                    // InstructionSetWiFi replies.
                    InstructionSetWiFi.getInstance().setIpEnd();
                    returns = checkPrinterConnect(1);
                    // Only a handshake result of 0 marks the Wi-Fi connection as live. -1 and -3
                    // leave it false.
                    sConnectionStatus = returns == 0 ? true : false;
                } else {
                    mCallback.onDisConnect();
                }
            } else {
                mCallback.onDisConnect();
            }
        }

        return returns;
    }

    /**
     * @param connectType 连接方式
     * @Return int
     * @Title checkPrinterConnect
     * @Description 检测打印机通讯状态
     */
    private int checkPrinterConnect(int connectType) {
        // Sends the connect instruction and sorts the reply. 0 means connected, -3 means a busy
        // reply, and -4 (Bluetooth only) is a firmware-error reply. It then reads the printer type
        // and builds the factory. The result is 0 on full success, -3 when busy, otherwise -1.
        int returns;
        if (isInitForConnectSuccess()) {
            // Any value other than 1 uses the Bluetooth instruction set and reply checks. 1 uses
            // the Wi-Fi ones, which have no firmware-error case.
            if (1 != connectType) {
                byte[] connectedData = DataSend.getConnectData(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream());
                if (DataCheck.isContainData(connectedData, Constant.CONNECTED)) {
                    returns = 0;
                } else if (DataCheck.isContainDataHead(connectedData, Constant.PRINTER_FREE_RESULT_SUCCESS, 8)) {
                    returns = -3;
                } else if (DataCheck.isContainData(connectedData, Constant.FIRM_ERRORS)) {
                    returns = -4;
                } else {
                    returns = -1;
                }
            } else {
                byte[] connectedData = DataSendWiFi.getConnectData(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream());
                if (DataCheckWiFi.isContainData(connectedData, InstructionSetWiFi.getInstance().connected())) {
                    returns = 0;
                } else if (DataCheckWiFi.isContainDataHead(connectedData, InstructionSetWiFi.getInstance().getPrinterFreeResultSuccess(), 8)) {
                    returns = -3;
                } else {
                    returns = -1;
                }
            }

            // A firmware-error reply is treated like a normal connection. If a type and a factory
            // are found it ends as 0, so callers never see -4 from this method.
            if (returns == 0 || returns == -4) {
                sConnectionStatus = true;
                sPrinterType = getPrinterType(connectType);
                // -1 means the type reply could not be read, so the socket is closed and the
                // connect fails.
                if (sPrinterType == -1) {
                    sConnectionStatus = false;
                    connectFailClose();

                    returns = -1;
                } else {
                    // Besides choosing the factory, getPrinterFactory starts the heartbeat thread
                    // for several types. It returns null for an unknown type and for the
                    // Bluetooth-only models when connected over Wi-Fi.
                    sAbstractFactory = getPrinterFactory(connectType, mCallback);
                    if (null == sAbstractFactory) {
                        switchClose();
                        mCallback.onDisConnect();
                        returns = -1;
                    } else {
                        // Printer info is refreshed before the connect is reported, so the version
                        // getters start from the reset values for the new printer.
                        sPrinterInfo.refreshData();
                        mCallback.onConnectSuccess(mDeviceAddress, sConnectType);
                        returns = 0;
                    }
                }
            } else {
                // After the checks above, the only value left that is not -1 is the busy code -3.
                // It is logged and returned after the socket closes.
                if (-1 != returns) {
                    LogFileUtils.e(TAG, "SDK-功能测试-打印机忙碌-退出连接");
                    connectFailClose();

                    returns = -3;
                } else {
                    connectFailClose();
                    returns = -1;
                }
            }
        } else {
            // The socket or its streams are missing, or the link is disabled, so nothing is sent.
            mCallback.onDisConnect();
            returns = -1;
        }
        return returns;
    }

    /**
     * @Title initLPAPI
     * @Description 初始化LPAPI回调
     */
    private void initLPAPI() {
        // mPrintCallback is null when the constructor runs this, so the LPAPI callback is built
        // then.
        if (mPrintCallback == null) {
            mLPAPICallback = new LPAPI.Callback() {

                @Override
                public void onPrinterDiscovery(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterInfo printerInfo) {
                }

                @Override
                public void onStateChange(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterState printerState) {

                    // Reacts only to the connected and disconnected states. Discovery and other
                    // progress events are ignored.
                    switch (printerState) {
                        case Connected:
                        case Connected2: {
                            //获取DT打印机信息
                            if (null != sAbstractFactory) {
                                // LPAPI now owns the connection, so any socket-route factory is
                                // dropped, and every later call takes the type 99 branches.
                                sAbstractFactory = null;
                            }
                            sPrinterType = 99;
                            IDzPrinter.PrinterInfo info = mLPAPI.getPrinterInfo();
                            int deviceDPI = info.deviceDPI;
                            String deviceAddress = info.deviceAddress;
                            // 203 dpi gives 8 pixels per millimetre and 300 dpi gives 12. For
                            // example, at 300 dpi mm2Pix(10) is 120. Any other DPI leaves
                            // sMultiple as it was.
                            if (PRINTER_ACCURACY_203 == (deviceDPI)) {
                                sMultiple = 8;
                            } else if (PRINTER_ACCURACY_300 == (deviceDPI)) {
                                sMultiple = 12;
                            }
                            mDeviceAddress = deviceAddress;
                            mCallback.onConnectSuccess(mDeviceAddress, sConnectType);

                            sDeviceName = info.deviceName;
                            // Setting the volatile status here ends the wait loop in
                            // openPrinterByAddress.
                            sConnectionStatus = true;
                        }
                        break;

                        case Disconnected: {
                            // 0 means a real disconnect, which is reported. switchClose sets the
                            // flag to 1 before it closes LPAPI, so that one disconnect is
                            // swallowed and the flag goes back to 0 for the next one.
                            if (Constant.DT_PRINTER_CLOSE_TYPE == 0) {
                                mCallback.onDisConnect();
                            } else {
                                Constant.DT_PRINTER_CLOSE_TYPE = 0;
                            }

                            sConnectionStatus = false;
                        }
                        break;
                        default:
                            break;
                    }

                }

                @Override
                public void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object o) {
                }

                @Override
                public void onPrintProgress(IDzPrinter.PrinterAddress printerAddress, Object o, IDzPrinter.PrintProgress printProgress, Object o1) {
                    switch (printProgress) {
                        case Success: {
                            // Each successful copy raises printCopies. When it reaches
                            // mTotalPrintCopies, the sum of the quantities committed in this job,
                            // the callback waits 500 ms and then reports the page completed. For
                            // example, commits of 2 and 3 copies give a total of 5, and the fifth
                            // Success completes the job.
                            if (!isCancelJob) {
                                printCopies++;
                                if (null != mPrintCallback) {
                                    mPrintCallback.onPrintProgress(printCopies);
                                    if (printCopies == mTotalPrintCopies) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        mPrintCallback.onPrintPageCompleted();
                                    }
                                }
                            } else {
                                // While a cancel is pending, the first Success or Failed event
                                // releases cancelJob's wait loop.
                                mAllowCancel = true;
                            }

                        }
                        break;

                        case Failed: {
                            if (!isCancelJob) {
                                if (null != mPrintCallback) {
                                    // The library's failure name is mapped to a numeric code for
                                    // onAbnormalResponse. sAllowReportException lets only the
                                    // first failure of a job through, and startJob turns it back
                                    // on.
                                    switch (o1.toString()) {
                                        case "TphNotFound": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(10);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        // Besides reporting, a library-side cancel marks the job
                                        // cancelled, so commitJob's copy loop stops submitting
                                        // further copies.
                                        case "Cancelled": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(4);
                                                sAllowReportException = false;
                                                isCancelJob = true;
                                            }
                                        }
                                        break;

                                        case "CoverOpened": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(0);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "No_Paper": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(1);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "No_Ribbon": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(13);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "Unmatched_Ribbon": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(14);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "Usedup_Ribbon":
                                        case "Usedup_Ribbon2": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(15);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "TphTooHot": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(6);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "TphTooCold": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(11);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "TphOpened": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(12);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "IsRotating": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(9);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "Timeout": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(16);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "IsPrinting": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(8);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "VolTooLow": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(2);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "VolTooHigh": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(3);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        case "Other": {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(17);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;

                                        // Unlisted failure names get the same code as "Other".
                                        default: {
                                            if (sAllowReportException) {
                                                mPrintCallback.onAbnormalResponse(17);
                                                sAllowReportException = false;
                                            }
                                        }
                                        break;
                                    }
                                }
                            } else {
                                mAllowCancel = true;
                            }

                        }
                        break;

                        default:
                            break;
                    }
                }
            };
        }

        // The LPAPI instance is created once, and later calls keep using it.
        if (mLPAPI == null) {
            mLPAPI = LPAPI.Factory.createInstance(mLPAPICallback);
        }
    }

    /**
     * @param pageWidth       页面宽度，单位：mm
     * @param pageHeight      页面高度，单位：mm
     * @param pageOrientation 页面旋转角度
     * @Title startJob
     * @Description 开始一个新的打印作业
     */
    protected void startJob(double pageWidth, double pageHeight, int pageOrientation, double marginTop, double marginLeft, double marginBottom, double marginRight) {
        // With no factory, page size and margins are kept here for the LPAPI or zp route. With a
        // factory, the page setup goes to its print task.
        if (null == sAbstractFactory) {
            switch (sPrinterType) {
                case 99: {
                    isCancelJob = false;
                    mCanvas = new Canvas();
                    // Millimetres become printer pixels at the current multiple. At 8 pixels per
                    // millimetre, a 40 × 30 mm page becomes 320 × 240.
                    this.mWidth = mm2Pix(pageWidth);
                    this.mHeight = mm2Pix(pageHeight);
                    this.mMarginTop = mm2Pix(marginTop);
                    this.mMarginLeft = mm2Pix(marginLeft);
                    this.mMarginBottom = mm2Pix(marginBottom);
                    this.mMarginRight = mm2Pix(marginRight);
                    this.mOrientation = pageOrientation;
                    // Turns reporting back on and clears both copy counters, so onPrintProgress
                    // numbering and the completion check in the LPAPI callback restart for this
                    // job.
                    sAllowReportException = true;
                    mTotalPrintCopies = 0;
                    printCopies = 0;
                }
                break;

                // The zp route resets printCopies, which commitJob then adds each page's quantity
                // to for progress numbering. It keeps mTotalPrintCopies and sAllowReportException
                // as they were.
                case 52993: {
                    isCancelJob = false;
                    mAllowCancel = false;
                    mCanvas = new Canvas();
                    this.mWidth = mm2Pix(pageWidth);
                    this.mHeight = mm2Pix(pageHeight);
                    this.mMarginTop = mm2Pix(marginTop);
                    this.mMarginLeft = mm2Pix(marginLeft);
                    this.mMarginBottom = mm2Pix(marginBottom);
                    this.mMarginRight = mm2Pix(marginRight);
                    this.mOrientation = pageOrientation;
                    printCopies = 0;
                }
                default:
                    break;
            }
        } else {
            // Clears the shared cancel and exception-exit flags and marks the first page, so
            // commitJob sends label type and density only once per job.
            Constant.isExceptionExitPrint = false;
            DataSend.sCancelJob = false;
            isPrintFirstPage = true;
            // The canvas is still created on the factory route, because every draw method checks
            // mCanvas before it delegates.
            mCanvas = new Canvas();
            this.mOrientation = pageOrientation;
            sAbstractFactory.getPrintTask().startJob(pageWidth, pageHeight, pageOrientation, marginTop, marginLeft, marginBottom, marginRight);
        }
    }

    /**
     * @param printQuantity 打印份数
     * @param labelGap      标签类型
     * @param printDensity  打印浓度
     * @Description 开始打印
     */
    protected void commitJob(int printQuantity, int labelGap, int printDensity, PrintCallback cb) {
        // Reporting in the data checker for the active connection type is switched off before the
        // job is submitted.
        if (1 == sConnectType) {
            DataCheckWiFi.sAllowReportException = false;
        } else {
            DataCheck.sAllowReportException = false;
        }
        // Only the first page checks the connection. -1 is reported as code 19 and -3 as code 22,
        // and the heartbeat is turned back on before returning.
        if (isPrintFirstPage) {
            int connection = isConnection();
            if (-1 == connection) {
                LogFileUtils.e(TAG, "SDK-功能测试-打印提交检查打印机是否连接-打印机断开连接");
                cb.onAbnormalResponse(19);
                HeartBeatConstant.getInstance().setBeat(true);
                return;
            } else if (-3 == connection) {
                cb.onAbnormalResponse(22);
                HeartBeatConstant.getInstance().setBeat(true);
                return;
            }
        }

        // Stored before the route split, so LPAPI progress events and endJob or cancelJob use this
        // job's callback.
        this.mPrintCallback = cb;
        if (null == sAbstractFactory) {
            switch (sPrinterType) {
                case 99: {
                    //检查页面边距是否合法
                    if (CommonDraw.marginError(mOrientation, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, this.mWidth, this.mHeight)) {
                        cb.onAbnormalResponse(24);
                        return;
                    }

                    //判断当前作业是否取消
                    if (!isCancelJob) {
                        mAllowCancel = false;
                        // A quantity below 1 is raised to 1, so a page is always printed at least
                        // once.
                        if (printQuantity < 1) {
                            printQuantity = 1;
                        }
                        // Adds up across the pages of one job. The LPAPI callback compares
                        // printCopies with this sum to know when the job is complete.
                        mTotalPrintCopies += printQuantity;
                        int gap;
                        // The caller's label types 1, 2 and 3 become LPAPI gap values 2, 3 and 0.
                        // Any other value is reported as code 21 and nothing prints.
                        switch (labelGap) {
                            case 1: {
                                gap = 2;
                            }
                            break;

                            case 2: {
                                gap = 3;
                            }
                            break;

                            case 3: {
                                gap = 0;
                            }
                            break;

                            default: {
                                cb.onAbnormalResponse(21);
                                return;
                            }
                        }

                        // Density is clamped to 1..15 and then lowered by one, giving 0..14. For
                        // example, 20 becomes 14 and 0 becomes 0. After the clamp the third test
                        // always passes.
                        if (printDensity > 15) {
                            printDensity = 15;
                        }
                        if (printDensity < 1) {
                            printDensity = 1;
                        }
                        if (printDensity >= 1) {
                            printDensity--;
                        }
                        // The page is cut to the DT label width from the left. A null result is
                        // reported once as code 5.
                        mPageBitmap = BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple()
                                , BitmapFileUtils.MAX_LABEL_WIDTH_B11_B50, BitmapFileUtils.CUTTING_POSITION_LEFT);
                        if (mPageBitmap == null) {
                            if (sAllowReportException) {
                                cb.onAbnormalResponse(5);
                                sAllowReportException = false;
                            }
                        } else {
                            //设置打印页宽高
                            int width;
                            int height;
                            // At 90 or 270 degrees the page sent to LPAPI swaps sides. For
                            // example, a 320 × 240 pixel page becomes 240 wide and 320 high.
                            switch (mOrientation) {
                                case ROTATION_ANGLE_90:
                                case ROTATION_ANGLE_270: {
                                    width = this.mHeight;
                                    height = this.mWidth;
                                }
                                break;

                                default: {
                                    width = this.mWidth;
                                    height = this.mHeight;
                                }
                                break;
                            }

                            //开始打印
                            for (int i = 0; i < printQuantity; i++) {
                                //判断当前打印任务是否取消
                                if (!isCancelJob) {
                                    // mAllowCancel turns true only when the last copy is
                                    // submitted, so a cancelJob waiting during the loop is
                                    // released at that point or when a library event arrives.
                                    mAllowCancel = i == printQuantity - 1 ? true : false;
                                    // Each copy is its own LPAPI job. Pixel sizes go back to
                                    // millimetres, for example 240 / 8 = 30 mm, so the bitmap
                                    // fills the page it was drawn for.
                                    mLPAPI.startJob(pix2Mm(width), pix2Mm(height), 0);
                                    mLPAPI.drawBitmap(mPageBitmap, 0, 0, pix2Mm(width), pix2Mm(height));
                                    Bundle param = getPrintQuantityParam(gap, printDensity);
                                    // If LPAPI rejects a copy, the remaining copies are abandoned
                                    // and the send failure is reported.
                                    if (!mLPAPI.commitJobWithParam(param)) {
                                        mAllowCancel = true;
                                        if (sAllowReportException) {
                                            cb.onAbnormalResponse(20);
                                            sAllowReportException = false;
                                        }
                                        return;
                                    }
                                } else {
                                    mAllowCancel = true;
                                    return;
                                }
                            }
                        }
                    } else {
                        mAllowCancel = true;
                    }

                }
                break;

                case 52993: {
                    //检查页面边距是否合法
                    if (CommonDraw.marginError(mOrientation, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, this.mWidth, this.mHeight)) {
                        cb.onAbnormalResponse(24);
                        return;
                    }

                    if (printQuantity < 1) {
                        printQuantity = 1;
                    }
                    // printCopies counts every zp copy in the job. The print thread numbers
                    // progress as printCopies - quantity + i + 1. For example, pages of 2 and 3
                    // copies report 1, 2 and then 3, 4, 5.
                    this.printCopies += printQuantity;
                    //判断当前作业是否取消
                    if (!isCancelJob) {
                        mAllowCancel = false;
                        // zp printing runs on its own thread, so commitJob returns before the
                        // copies are sent.
                        B3CommitJobThreadWithSetLabelAndPrintDensity b3CommitJobThreadWithSetLabelAndPrintDensity = new B3CommitJobThreadWithSetLabelAndPrintDensity(printQuantity, labelGap, printDensity, cb);
                        b3CommitJobThreadWithSetLabelAndPrintDensity.start();
                    } else {
                        mAllowCancel = true;
                    }

                }
                break;

                default: {
                    // Without a factory, any type other than 99 or 52993 cannot print and gets
                    // code 17.
                    cb.onAbnormalResponse(17);
                    HeartBeatConstant.getInstance().setBeat(true);
                }
                break;
            }
        } else {
            //是打印作业第一页设置标签类型和浓度
            if (isPrintFirstPage) {
                // -2 means the label type is unsupported for this printer. The shared cancel flag
                // is set and code 21 is reported. A -1 (not connected) does not stop the job here.
                if (setLabelTypeInternal(labelGap) == -2) {
                    DataSend.sCancelJob = true;
                    cb.onAbnormalResponse(21);
                    return;
                }
                // On RFID-capable printers, used-up paper or unreadable RFID counters replace the
                // density with -1 before it goes to setPrinterDensity. For example, 500 of 500
                // used gives -1.
                if (isSupportRFID()) {
                    HashMap<String, Object> rfid = getPrinterRfidParameter();
                    if (rfid != null) {
                        Integer allLength = (Integer) rfid.get("RfidAllPaperMetres");
                        Integer usedLength = (Integer) rfid.get("RfidUsedPaperMetres");
                        if (allLength != null && usedLength != null) {
                            if (usedLength >= allLength) {
                                printDensity = -1;
                            }
                        } else {
                            printDensity = -1;
                        }
                    } else {
                        printDensity = -1;
                    }
                }
                setPrinterDensity(printDensity);
            }

            if (printQuantity < 1) {
                printQuantity = 1;
            }

            // Makes sure the hardware version is cached, because it is passed to the print task's
            // commitJob.
            getPrinterHardWareVersion();
            //打印
            if (!isPrintFirstPage) {
                sAbstractFactory.getPrintTask().commitJob(isPrintFirstPage, printQuantity, mOrientation, sPrinterInfo.getPrinterHardwareVersion(),
                        sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), cb);
            } else {
                sAbstractFactory.getPrintTask().commitJob(isPrintFirstPage, printQuantity, mOrientation, sPrinterInfo.getPrinterHardwareVersion(),
                        sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), cb);
                // Cleared only after the first page is committed, so later pages of the same job
                // skip the label type, RFID and density steps.
                isPrintFirstPage = false;
            }
        }
    }

    /**
     * @param content 条码内容
     * @param format  条码格式
     * @return 4：内容为空，-1：不支持的条码格式，其余为条码格式检查结果
     * @Description 检查条码内容
     */
    protected int checkBarcodeContent(String content, int format) {
        // Null, empty or blank content returns 4 before the format is looked at.
        if (content == null || "".equals(content.trim())) {
            return 4;
        }
        switch (format) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                // Formats 20 to 28 are checked by BarCodeUtil. Any other format returns -1.
                return BarCodeUtil.barcodeFormatCheck(format, content);

            default:
                return -1;
        }
    }

    /**
     * @param format 条码格式
     * @param width  需要生成的位图宽度，单位：像素
     * @param height 需要生成的位图高度，单位：像素
     * @return 生成好的位图，不支持的条码格式返回空白位图
     * @Description 生成空白数据条码
     */
    protected Bitmap createEmptyDataBarCode(String barCode, String spacing, int format, int width, int height, int margin, int offset, int align) {
        switch (format) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                return CommonDraw.generateEmptyBarCode(barCode, spacing, format, width, height, margin, offset, align);

            default:
                // An unsupported format gives a transparent ARGB_8888 bitmap of the requested
                // size. createBitmap throws IllegalArgumentException when either size is not
                // positive.
                return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * @param barCode 需要生成的条码内容
     * @param format  条码格式
     * @Description 绘制条码
     */
    protected void drawBarCode(String barCode, int format, double x, double y, double width, double height, double lineWidth, double space, int position, int orientation) {
        if (null != mCanvas) {
            // Minimum sizes in millimetres are applied before conversion: height 8.5, space 3.5,
            // line width 2.
            if (height < 8.5) {
                height = 8.5;
            }
            if (space < 3.5) {
                space = 3.5;
            }
            if (lineWidth < 2) {
                lineWidth = 2;
            }

            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    // The library routes convert every length to pixels and pass the page size in
                    // pixels so CommonDraw can place the code on the page.
                    CommonDraw.drawBarCode(mCanvas, barCode, format, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height)
                            , mm2Pix(lineWidth), mm2Pix(space), position, orientation, this.mWidth, this.mHeight);
                }
            } else {
                // The factory route gets millimetre values and an orientation forced by
                // checkRotate to 0, 90, 180 or 270.
                sAbstractFactory.getPrintTask().drawBarCode(mCanvas, barCode, format, x, y, width, height, lineWidth, space, position, checkRotate(orientation));
            }
        }
    }

    /**
     * @param x 相对画布原点的x轴位置,单位：mm
     * @param y 相对画布原点的y轴位置，单位：mm
     * @Title drawBitmap
     * @Description 根据Bitmap位图绘制图形
     */
    protected void drawBitmap(Bitmap bitmap, double x, double y, double width, double height, int orientation) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    // Without a factory, only types 99 and 52993 draw. With any other type the
                    // call has no effect.
                    CommonDraw.drawBitmap(mCanvas, bitmap, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), checkRotate(orientation));
                }
            } else {
                sAbstractFactory.getPrintTask().drawBitmap(mCanvas, bitmap, x, y, width, height, checkRotate(orientation));
            }
        }
    }

    /**
     * @Title drawCircle
     * @Description 绘制圆形，单位：mm
     */
    protected void drawCircle(double ellipseX, double ellipseY, double horizontalRadius, double verticalRadius, double leftMarge, double rightMarge, int orientation) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    // Unlike most draw calls here, the circle passes orientation through without
                    // checkRotate.
                    CommonDraw.drawCircle(mCanvas, mm2Pix(ellipseX), mm2Pix(ellipseY), mm2Pix(horizontalRadius), mm2Pix(verticalRadius), mm2Pix(leftMarge), mm2Pix(rightMarge), orientation);
                }
            } else {
                sAbstractFactory.getPrintTask().drawCircle(mCanvas, ellipseX, ellipseY, horizontalRadius, verticalRadius, leftMarge, rightMarge, orientation);
            }
        }
    }

    protected void drawCircle(double ellipseX, double ellipseY, double horizontalRadius, double verticalRadius, int orientation) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    CommonDraw.drawCircle(mCanvas, mm2Pix(ellipseX), mm2Pix(ellipseY), mm2Pix(horizontalRadius), mm2Pix(verticalRadius), orientation);
                }
            } else {
                sAbstractFactory.getPrintTask().drawCircle(mCanvas, ellipseX, ellipseY, horizontalRadius, verticalRadius, orientation);
            }
        }
    }

    /**
     * @Title drawLine
     * @Description 绘制虚线
     * @param startX        开始绘制位置X坐标，单位：mm
     * @param startY        开始绘制位置Y坐标，单位：mm
     * @param stopX            结束绘制位置X坐标，单位：mm
     * @param stopY       结束绘制位置Y坐标，单位：mm
     * @param borderWidth  直线宽度，单位：mm
     * @param intervalLength   虚线间隙距离，单位：mm
     * @param dashLength   虚线长度，单位：mm
     */
   protected void drawLine(double startX, double startY, double stopX, double stopY, double borderWidth,  double intervalLength, double dashLength, int orientation, boolean isDash) {
       if (null != mCanvas) {
           if (null == sAbstractFactory) {
               if (sPrinterType == 99 || sPrinterType == 52993) {
                   // The dashed overload converts the dash and gap lengths to pixels as well.
                   // isDash is not read by either route.
                   CommonDraw.drawLine(mCanvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(stopX), mm2Pix(stopY), mm2Pix(borderWidth), mm2Pix(intervalLength), mm2Pix(dashLength), orientation);
               }
           } else {
               sAbstractFactory.getPrintTask().drawLine(mCanvas, startX, startY, stopX, stopY, borderWidth, intervalLength, dashLength, orientation);
           }
       }
   }

    protected void drawLine(double startX, double startY, double stopX, double stopY, double borderWidth, int orientation) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    CommonDraw.drawLine(mCanvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(stopX), mm2Pix(stopY), mm2Pix(borderWidth), orientation);
                }
            } else {
                sAbstractFactory.getPrintTask().drawLine(mCanvas, startX, startY, stopX, stopY, borderWidth, orientation);
            }
        }
    }

    /**
     * @Title drawOval
     * @Description 绘制椭圆，单位：mm
     */
    protected void drawOval(double radiusX, double radiusY, double horizontalRadius, double verticalRadius, double leftMarge, double rightMarge, double wY, int orientation, int strokeFillingOlorationMode) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    // Every length, including the extra wY value, is converted. The stroke or fill
                    // mode is passed through unchanged.
                    CommonDraw.drawOval(mCanvas, mm2Pix(radiusX), mm2Pix(radiusY), mm2Pix(horizontalRadius), mm2Pix(verticalRadius), mm2Pix(leftMarge)
                            , mm2Pix(rightMarge), mm2Pix(wY), checkRotate(orientation), strokeFillingOlorationMode);
                }
            } else {
                sAbstractFactory.getPrintTask().drawOval(mCanvas, radiusX, radiusY, horizontalRadius, verticalRadius, leftMarge, rightMarge, wY, checkRotate(orientation)
                        , strokeFillingOlorationMode);
            }
        }
    }

    protected void drawOval(double radiusX, double radiusY, double horizontalRadius, double verticalRadius, double leftMarge, int orientation, int strokeFillingOlorationMode) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    CommonDraw.drawOval(mCanvas, mm2Pix(radiusX), mm2Pix(radiusY), mm2Pix(horizontalRadius), mm2Pix(verticalRadius), mm2Pix(leftMarge)
                            , checkRotate(orientation), strokeFillingOlorationMode);
                }
            } else {
                sAbstractFactory.getPrintTask().drawOval(mCanvas, radiusX, radiusY, horizontalRadius, verticalRadius, leftMarge, checkRotate(orientation), strokeFillingOlorationMode);
            }
        }
    }

    /**
     * @param data 二维码内容
     * @param x    相对画布原点的x轴位置，单位：mm
     * @param y    相对画布原点的y轴位置，单位：mm
     * @param qrW  二维码宽度，单位：mm
     * @Title drawQrCode
     * @Description 绘制二维码
     */
    protected void drawQrCode(String data, double x, double y, double qrW, int orientation) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    // The code's width is converted to pixels. The content string goes to
                    // CommonDraw as given.
                    CommonDraw.drawQrCode(mCanvas, data, mm2Pix(x), mm2Pix(y), mm2Pix(qrW), checkRotate(orientation));
                }
            } else {
                sAbstractFactory.getPrintTask().drawQrCode(mCanvas, data, x, y, qrW, checkRotate(orientation));
            }
        }
    }

    /**
     * @param x0            绘制矩形左上角x轴轨迹点坐标
     * @param y0            绘制矩形左上角y轴轨迹点坐标
     * @param witdh            矩形宽度
     * @param height        矩形高度
     * @param lineWitdh     矩形框线框厚度
     * @param intervalLength    虚线间隙长度
     * @param borderSolidline    虚线线段长度
     * @Title drawRectangle
     * @Description 绘制矩形
     */
    protected void drawRectangle(double x0, double y0, double witdh, double height, double lineWitdh, double intervalLength, double borderSolidline, int orientation, int level) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    // The dashed rectangle converts the gap and the solid-segment lengths. level
                    // is passed through unchanged.
                    CommonDraw.drawRectangle(mCanvas, mm2Pix(x0), mm2Pix(y0), mm2Pix(witdh), mm2Pix(height), mm2Pix(lineWitdh), mm2Pix(intervalLength), mm2Pix(borderSolidline), checkRotate(orientation), level);
                }
            } else {
                sAbstractFactory.getPrintTask().drawRectangle(mCanvas, x0, y0, witdh, height, lineWitdh, intervalLength, borderSolidline, checkRotate(orientation), level);
            }
        }
    }

    protected void drawRectangle(double x0, double y0, double witdh, double height, double lineWitdh, int orientation, int level) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    CommonDraw.drawRectangle(mCanvas, mm2Pix(x0), mm2Pix(y0), mm2Pix(witdh), mm2Pix(height), mm2Pix(lineWitdh), checkRotate(orientation), level);
                }
            } else {
                sAbstractFactory.getPrintTask().drawRectangle(mCanvas, x0, y0, witdh, height, lineWitdh, checkRotate(orientation), level);
            }
        }
    }

    /**
     * @param x            绘制矩形左上角x轴轨迹点坐标
     * @param y            绘制矩形左上角y轴轨迹点坐标
     * @param witdh            矩形宽度
     * @param height        矩形高度
     * @Title drawRoundRect
     * @Description 绘制圆角矩形
     */
    protected void drawRoundRect(double x, double y, double witdh, double height, double lineWitdh, double intervalLength, double rX, double rY, int orientation, int level) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    // Corner radii rX and rY are converted to pixels along with the other lengths.
                    CommonDraw.drawRoundRect(mCanvas, mm2Pix(x), mm2Pix(y), mm2Pix(witdh), mm2Pix(height), mm2Pix(lineWitdh), mm2Pix(intervalLength), mm2Pix(rX), mm2Pix(rY), checkRotate(orientation), level);
                }
            } else {
                sAbstractFactory.getPrintTask().drawRoundRect(mCanvas, x, y, witdh, height, lineWitdh, intervalLength, rX, rY, checkRotate(orientation), level);
            }
        }
    }

    protected void drawRoundRect(double x, double y, double witdh, double height, double rX, double rY, int orientation, int level) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    CommonDraw.drawRoundRect(mCanvas, mm2Pix(x), mm2Pix(y), mm2Pix(witdh), mm2Pix(height), mm2Pix(rX), mm2Pix(rY), checkRotate(orientation), level);
                }
            } else {
                sAbstractFactory.getPrintTask().drawRoundRect(mCanvas, x, y, witdh, height, rX, rY, checkRotate(orientation), level);
            }
        }
    }

    /**
     * @param text             绘制文本的内容
     * @param x0               文本起始横坐标，单位：mm
     * @param y0               文本起始纵坐标，单位：mm
     * @param width            文本宽度，单位：mm
     * @param height           文本高度，单位：mm
     * @param textSize         文本字号
     * @param textStyle        文本字体样式
     * @param horizontal       文本水平对齐方式
     * @param rotationAngle    文本旋转角度
     * @param isThickenBold    是否加粗
     * @param typefaceName     文本字体
     * @Description 绘制文本
     */
    protected void drawText(String text, double x0, double y0, double width, double height, double lineSpacing, double word,
                            float textSize, byte textStyle, int horizontal, int rotationAngle, boolean isThickenBold
            , String typefaceName) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    // Line spacing and the word value are lengths and are converted. textSize is
                    // passed unconverted, so it keeps its own unit.
                    CommonDraw.drawText(mCanvas, text, mm2Pix(x0), mm2Pix(y0), mm2Pix(width), mm2Pix(height), mm2Pix(lineSpacing), mm2Pix(word)
                            , textSize, textStyle, horizontal, checkRotate(rotationAngle), isThickenBold, typefaceName);
                }
            } else {
                sAbstractFactory.getPrintTask().drawText(mCanvas, text, x0, y0, width, height, lineSpacing, word, textSize, textStyle, horizontal, checkRotate(rotationAngle)
                        , isThickenBold, typefaceName);
            }
        }
    }

    protected void drawText(String text, double x0, double y0, double width, double height, double lineSpacing, double word, float textSize, byte textStyle, int horizontal, int rotationAngle, boolean isThickenBold, Typeface typeface) {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    // Same as the font-name overload, except an already loaded Typeface is passed.
                    CommonDraw.drawText(mCanvas, text, mm2Pix(x0), mm2Pix(y0), mm2Pix(width), mm2Pix(height), mm2Pix(lineSpacing), mm2Pix(word), textSize, textStyle, horizontal, checkRotate(rotationAngle), isThickenBold, typeface);
                }
            } else {
                sAbstractFactory.getPrintTask().drawText(mCanvas, text, x0, y0, width, height, lineSpacing, word, textSize, textStyle, horizontal, checkRotate(rotationAngle), isThickenBold, typeface);
            }
        }
    }

    /**
     * @Title endPage
     * @Description 结束当前页绘制
     */
    protected void endPage() {
        if (null != mCanvas) {
            if (null == sAbstractFactory) {
                if (sPrinterType == 99 || sPrinterType == 52993) {
                    // On the library routes the finished page becomes mPageBitmap at its pixel
                    // size and orientation, and commitJob and getPreviewBitmap read it. The
                    // factory route keeps the page inside its print task.
                    mPageBitmap = CommonDraw.endPage(mWidth, mHeight, mOrientation);
                }
            } else {
                sAbstractFactory.getPrintTask().endPage(mOrientation);
            }
        }
    }

    /**
     * @return true  数据发出成功  false 发送失败
     * @Title endJob
     * @Description 结束打印任务
     */
    protected boolean endJob() {
        boolean result = false;
        LogFileUtils.d(TAG, "SDK-功能测试-调用endJob方法");

        // The end command is sent only on the socket route, after a connection check and a
        // commitJob that set the callback. The heartbeat stays paused if sending fails. The
        // library routes return true without sending anything.
        if (null != sAbstractFactory && isInitForConnectSuccess() && null != mPrintCallback) {
            //设置心跳状态为暂停
            LogFileUtils.d(TAG, "SDK-调用endJob方法指令发送前：心跳状态：" + HeartBeatConstant.getInstance().isBeat());
            HeartBeatConstant.getInstance().setBeat(false);
            result = sAbstractFactory.getPrintTask().endJob(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mPrintCallback);//结束打印任务指令发送，不判断打印机状态
            LogFileUtils.d(TAG, "SDK-调用endJob方法指令发送完成：心跳状态：" + HeartBeatConstant.getInstance().isBeat());
            //指令发送成功后恢复心跳
            if (result) {
                HeartBeatConstant.getInstance().setBeat(true);
            }
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            result = true;
        }
        return result;
    }

    /**
     * @return true  数据发出成功  false 发送失败
     * @Title cancelJob
     * @Description 取消打印任务
     */
    protected boolean cancelJob() {
        LogFileUtils.d(TAG, "SDK-功能测试-调用cancelJob方法");

        switch (sPrinterType) {
            case 99: {
                // Marks the job cancelled, asks LPAPI to cancel, then waits up to 300 × 10 ms = 3
                // s for mAllowCancel, which a library event or commitJob's loop sets. It returns
                // false on timeout or when a cancel was already pending.
                if (!isCancelJob) {
                    isCancelJob = true;
                    mLPAPI.cancel();

                    for (int i = 0; i < 300; i++) {
                        if (mAllowCancel == true) {
                            return true;
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                } else {
                    HeartBeatConstant.getInstance().setBeat(true);
                    return false;
                }
            }

            // zp has no library cancel. The print thread sees isCancelJob after its current copy
            // and sets mAllowCancel, and this loop waits for that for up to 3 s.
            case 52993: {
                if (!isCancelJob) {
                    isCancelJob = true;
                    for (int i = 0; i < 300; i++) {
                        if (mAllowCancel == true) {
                            return true;
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            }

            default: {
                //检查打印机是否连接
                if (null != sAbsDeviceAttributesConnect) {
                    // With no socket or no streams there is nothing to stop, so the cancel counts
                    // as done.
                    if (sAbsDeviceAttributesConnect.hasSocket() && sAbsDeviceAttributesConnect.getOutputStream() != null && sAbsDeviceAttributesConnect.getInputStream() != null) {
                        //发送取消指令，不判断打印机状态
                        if (sAbstractFactory != null && mPrintCallback != null) {
                            if (sAbstractFactory.getPrintTask().cancelJob(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mPrintCallback)) {
                                HeartBeatConstant.getInstance().setBeat(true);
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }

                    } else {
                        //socket处于未连接状态，默认取消成功
                        return true;
                    }
                } else {
                    //socket处于未连接状态，默认取消成功
                    return true;
                }
            }
        }
    }

    /**
     * @return 0：已连接，-1：未连接，其余为打印机状态检查结果
     * @Title isConnection
     * @Description 检查打印机连接状态
     */
    @RequiresApi(api = 5)
    protected int isConnection() {
        // 0 means connected and -1 means not. On the generic socket route the code from the
        // connect instruction is returned as is, and commitJob also checks it for -3.
        int checkFail = -1;
        switch (sPrinterType) {
            case 99: {
                return dtPrinterIsConnection() ? 0 : checkFail;
            }

            case 52993: {
                return zpPrinterIsConnection() ? 0 : checkFail;
            }

            default: {
                if (isInitForConnectSuccess()) {
                    // The RF type uses a separate status query that answers only yes or no.
                    if (sPrinterType == 255) {
                        return DataSendWithCommand.getPrinterState(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream()) ? 0 : checkFail;
                    }

                    if (1 != sConnectType) {
                        return DataSend.printerConnectInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback, false);
                    } else {
                        return DataSendWiFi.printerConnectInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback, false);
                    }
                }
                return checkFail;
            }
        }
    }

    /**
     * @param v 定位校准参数
     * @Description 设置定位校准
     */
    protected int setPositioningCalibration(int v) {
        // The library routes have no calibration command, so they get -2.
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        } else {
            // The heartbeat is paused for the exchange. The software version is fetched first
            // because the setter needs it.
            HeartBeatConstant.getInstance().setBeat(false);
            getPrinterSoftWareVersion();
            int result = sAbstractFactory.getPrinterSetter().setPositioningCalibration(v, sPrinterInfo.getPrinterSoftwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
    }

    /**
     * @param labelType 标签类型
     * @Description 设置标签类型
     */
    protected int setLabelType(int labelType) {
        // Public entry point. The version rules live in setLabelTypeInternal, which commitJob also
        // uses.
        return setLabelTypeInternal(labelType);
    }

    /**
     * @Description 打印机复位
     */
    protected int setPrinterReset() throws IOException {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            return -1;
        }

        // Unlike several setters, a missing connection returns -1 without touching the heartbeat
        // flag.
        HeartBeatConstant.getInstance().setBeat(false);
        int result = sAbstractFactory.getPrinterSetter().setPrinterReset(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
        HeartBeatConstant.getInstance().setBeat(true);
        return result;
    }

    /**
     * @param v 打印浓度
     * @Description 设置打印机打印浓度
     */
    protected int setPrinterDensity(int v) {
        switch (sPrinterType) {
            case 99: {
                return -2;
            }

            case 52993: {
                // zp density is clamped to 1..5 and sent at once, so 9 becomes 5 and 0 becomes 1.
                // The zp route always returns 0.
                if (v > 5) {
                    v = 5;
                }
                if (v < 1) {
                    v = 1;
                }
                mZpBluetoothPrinter.settingblackness(v);
                return 0;
            }

            default: {
                if (null == sAbstractFactory || !isInitForConnectSuccess()) {
                    HeartBeatConstant.getInstance().setBeat(true);
                    return -1;
                } else {
                    // The hardware version is cached first, because the density setter depends on
                    // it.
                    getPrinterHardWareVersion();
                    HeartBeatConstant.getInstance().setBeat(false);
                    int result = sAbstractFactory.getPrinterSetter().setPrinterDensity(sPrinterInfo.getPrinterHardwareVersion(), v, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                    HeartBeatConstant.getInstance().setBeat(true);
                    return result;
                }
            }
        }
    }

    /**
     * @param v 打印速度
     * @Description 设置打印机打印速度
     */
    protected int setPrinterSpeed(int v) {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        } else {
            HeartBeatConstant.getInstance().setBeat(false);
            // The software version is fetched as an argument, which can itself query the printer
            // when nothing is cached.
            int result = sAbstractFactory.getPrinterSetter().setPrinterSpeed(getPrinterSoftWareVersion(), v, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
    }

    /**
     * @return 打印机浓度值
     * @Description 获取打印机打印浓度
     */
    protected int getPrinterDensity() {
        LogFileUtils.d(TAG, "SDK-功能测试-方法名:getPrinterDensity-打印机类型: " + sPrinterType);
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }
        LogFileUtils.d(TAG, "SDK-功能测试-方法名:getPrinterDensity-开始判断工厂类是否实例化以及蓝牙socket是否连接");
        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        } else {
            LogFileUtils.d(TAG, "SDK-功能测试-方法名:getPrinterDensity-工厂类已实例化以及蓝牙socket已连接-开始暂停心跳");
            HeartBeatConstant.getInstance().setBeat(false);
            LogFileUtils.d(TAG, "SDK-功能测试-方法名:getPrinterDensity-心跳已暂停-进入子类获取打印浓度");
            int result = sAbstractFactory.getPrinterGetter()
                    .getPrinterDensity(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            LogFileUtils.d(TAG, "SDK-功能测试-方法名:getPrinterDensity-心跳已暂停-获取打印浓度完成-开启心跳");
            HeartBeatConstant.getInstance().setBeat(true);
            LogFileUtils.d(TAG, "SDK-功能测试-方法名:getPrinterDensity-向接口调用方返回浓度-浓度为:" + result);
            return result;
        }
    }

    /**
     * @return 打印机打印速度
     * @Description 获取打印机速度
     */
    protected int getPrinterSpeed() {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        } else {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = sAbstractFactory.getPrinterGetter().getPrinterSpeed(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
    }

    /**
     * @return 当前标签纸类型
     * @Description 获取打印机使用标签纸类型
     */
    protected int getLabelType() {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        } else {
            HeartBeatConstant.getInstance().setBeat(false);

            // Type 512 answers from its hardware version. A version starting with "1" returns 1
            // without asking the printer. A version number below 2 returns -1. From 2 upward the
            // printer is asked.
            if (sPrinterType == 512) {
                getPrinterHardWareVersion();

                if (sPrinterInfo.getPrinterHardwareVersion().startsWith(D11_START_HARDWARE_VERSION)) {
                    HeartBeatConstant.getInstance().setBeat(true);
                    return 1;
                } else {
                    if (sPrinterInfo.getPrinterHardwareVersionNumber() < D11_D61_ADD_LABEL_HARDWARE_VERSION) {
                        HeartBeatConstant.getInstance().setBeat(true);
                        return -1;
                    }
                }

            }

            HeartBeatConstant.getInstance().setBeat(false);
            int result = sAbstractFactory.getPrinterGetter().getLabelType(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
    }

    /**
     * @return 0 关闭
     * x 分钟数
     * @Description 获取打印机自动关机时间
     */
    protected int getAutoShutDownTime() {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        // When not connected it returns -1 and leaves the heartbeat flag as it was.
        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            return -1;
        } else {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = sAbstractFactory.getPrinterGetter().getAutoShutDownTime(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
    }

    /**
     * @return 打印机电量
     * @Description 获取打印机电量
     */
    protected int getPrinterElectricity() {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            return -1;
        } else {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = sAbstractFactory.getPrinterGetter().getPrinterElectricity(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
    }

    /**
     * @param time 打印机关机时间
     * @Description 设置打印机自动关机时间
     */
    protected int setPrinterAutoShutdownTime(int time) {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            return -1;
        } else {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = sAbstractFactory.getPrinterSetter().setPrinterAutoShutDownTime(getPrinterSoftWareVersion(), time, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
    }

    /**
     * @param v 打印方式
     * @Description 设置打印机打印方式
     */
    protected int setPrinterMode(int v) {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            return -1;
        } else {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = sAbstractFactory.getPrinterSetter().setPrintMode(getPrinterSoftWareVersion(), v, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
    }

    /**
     * @return 打印模式
     * @Description 获取打印机打印模式
     */
    protected int getPrinterMode() {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            return -1;
        } else {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = sAbstractFactory.getPrinterGetter().getPrintMode(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
    }

    /**
     * @return 打印机硬件版本
     * @Description 获取打印机硬件信息
     */
    protected synchronized String getPrinterHardWareVersion() {
        // Synchronized so concurrent callers do not query the printer twice. The cached version is
        // reused unless it still equals the default "-1" or is "-3".
        if (sPrinterType == 52993) {
            return "-2";
        }

        if (sPrinterInfo.getPrinterHardwareVersion().equals(sPrinterDefaultHardwareAndSoftwareVersion) || sPrinterInfo.getPrinterHardwareVersion().equals("-3")) {
            switch (sPrinterType) {
                case 99: {
                    // For type 99 the version comes from LPAPI. An empty answer keeps the old
                    // cached value.
                    String deviceVersion = mLPAPI.getPrinterInfo().deviceVersion;
                    if (!TextUtils.isEmpty(deviceVersion)) {
                        sPrinterInfo.setPrinterHardwareVersion(deviceVersion);
                    }
                }
                break;

                default: {
                    if (null == sAbstractFactory || !isInitForConnectSuccess()) {
                        // When not connected, the cached value, possibly still "-1", is returned
                        // without a query.
                        return sPrinterInfo.getPrinterHardwareVersion();
                    }

                    HeartBeatConstant.getInstance().setBeat(false);
                    PrinterInfo info = getPrinterInformation();
                    // Printers that support the full info query refresh all cached fields at once.
                    // A -2 support flag falls back to the single hardware-version query.
                    if (info.getIsSupportGetPrinterInfo() != -2) {
                        sPrinterInfo.setData(info);
                    } else {
                        sPrinterInfo.setPrinterHardwareVersion(sAbstractFactory.getPrinterGetter().getPrinterHardWareVersion(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback));
                    }
                    HeartBeatConstant.getInstance().setBeat(true);
                }
                break;
            }

            return sPrinterInfo.getPrinterHardwareVersion();
        } else {
            return sPrinterInfo.getPrinterHardwareVersion();
        }
    }

    /**
     * @return 打印机软件版本
     * @Description 获取打印机软件信息
     */
    protected synchronized String getPrinterSoftWareVersion() {
        if (sPrinterType == 52993) {
            return "-2";
        }

        // Refreshes only when the cached software version is the default "-1" or "-3", otherwise
        // the cache is returned.
        if (sPrinterInfo.getPrinterSoftwareVersion().equals(sPrinterDefaultHardwareAndSoftwareVersion)
                || sPrinterInfo.getPrinterSoftwareVersion().equals("-3")) {
            switch (sPrinterType) {
                case 99: {
                    String softwareVersion = mLPAPI.getPrinterInfo().softwareVersion;
                    if (!TextUtils.isEmpty(softwareVersion)) {
                        sPrinterInfo.setPrinterSoftwareVersion(softwareVersion);
                    }
                }
                break;

                default: {
                    if (null != sAbstractFactory && isInitForConnectSuccess()) {
                        HeartBeatConstant.getInstance().setBeat(false);
                        PrinterInfo info = getPrinterInformation();
                        if (info.getIsSupportGetPrinterInfo() != -2) {
                            sPrinterInfo.setData(info);
                        } else {
                            sPrinterInfo.setPrinterSoftwareVersion(sAbstractFactory.getPrinterGetter().getPrinterSoftWareVersion(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback));
                        }
                    }
                }
                break;
            }

            // Runs on every refresh path, including type 99 and the not-connected case, so the
            // heartbeat is on when this returns from a refresh.
            HeartBeatConstant.getInstance().setBeat(true);
            return sPrinterInfo.getPrinterSoftwareVersion();
        } else {
            return sPrinterInfo.getPrinterSoftwareVersion();
        }
    }

    /**
     * @return 打印机sn码
     * @Description 获取打印机sn
     */
    protected String getPrinterSn() {
        if (sPrinterType == 52993) {
            return "-2";
        }

        // Null, "-1", "-2" and "-3" all count as not read. The field is set to "-2" first, so a
        // failed attempt on the socket route returns "-2".
        if (sPrinterSn == null || "-3".equals(sPrinterSn) || "-1".equals(sPrinterSn) || "-2".equals(sPrinterSn)) {
            sPrinterSn = "-2";
            switch (sPrinterType) {
                case 99: {
                    // For type 99 the LPAPI device name is returned and nothing is cached, so each
                    // call asks LPAPI again.
                    return mLPAPI.getPrinterInfo().deviceName;
                }

                default: {
                    if (null != sAbstractFactory && isInitForConnectSuccess()) {
                        // Fetching the software version may refresh all printer info. An empty
                        // hardware version afterwards makes the method return "-1" without asking
                        // for the serial.
                        getPrinterSoftWareVersion();
                        if (TextUtils.isEmpty(sPrinterInfo.getPrinterHardwareVersion())) {
                            return "-1";
                        }

                        HeartBeatConstant.getInstance().setBeat(false);
                        sPrinterSn = sAbstractFactory.getPrinterGetter().getPrinterSn(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                        HeartBeatConstant.getInstance().setBeat(true);
                    }
                }
                break;
            }

            return sPrinterSn;
        } else {
            return sPrinterSn;
        }
    }

    /**
     * @return 打印机语言
     * @Description 获取打印机语言
     */
    protected int getPrinterLanguage() {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            return -1;
        } else {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = sAbstractFactory.getPrinterGetter().getPrinterLanguage(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
    }

    /**
     * @Description 设置打印机语言
     */
    protected int setPrintLanguage(int v) {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        // When not connected, this setter returns -2, not the -1 the other setters use.
        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            return -2;
        } else {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = sAbstractFactory.getPrinterSetter().setPrinterLanguage(getPrinterSoftWareVersion(), v, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
    }

    /**
     * @return 打印机蓝牙地址，"-1"：未连接，"-2"：不支持
     * @Description 获取打印机蓝牙地址
     */
    protected String getPrinterBluetoothAddress() {
        if (sPrinterType == 52993) {
            return "-2";
        }

        // Cached after the first successful read. Null, "-1" and "-2" force a new read.
        if (sBluetoothAddress == null || sBluetoothAddress.equals("-2") || sBluetoothAddress.equals("-1")) {
            switch (sPrinterType) {
                case 99: {
                    sBluetoothAddress = mLPAPI.getPrinterInfo().deviceAddress;
                    return sBluetoothAddress;
                }

                default: {
                    // Not connected on the socket route returns "-1" and keeps the cache empty.
                    if (null == sAbstractFactory || !isInitForConnectSuccess()) {
                        return "-1";
                    }

                    HeartBeatConstant.getInstance().setBeat(false);
                    sBluetoothAddress = sAbstractFactory.getPrinterGetter().getPrinterBluetoothAddress(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                    HeartBeatConstant.getInstance().setBeat(true);
                }
                break;
            }

            return sBluetoothAddress;
        } else {
            return sBluetoothAddress;
        }
    }

    /**
     * @param callback 回调
     * @Description 设置回调
     */
    protected void setCallBack(Callback callback) {
        // A null callback is ignored, so mCallback keeps its earlier value.
        if (null != callback) {
            this.mCallback = callback;
        }
    }

    /**
     * @return 打印机类型
     * @Description 返回封装打印机类型
     */
    protected int getPrinterType() {
        //DT打印机根据名称获取型号
        if (sPrinterType == 99) {
            // For type 99 the model code is worked out from the device name. With no name the
            // plain 99 is returned.
            if (!TextUtils.isEmpty(sDeviceName)) {
                return getDeTonggerDeviceType(sDeviceName);
            } else {
                return sPrinterType;
            }
        } else {
            return sPrinterType;
        }
    }

    /**
     * @return 根据设备名称匹配的DT打印机型号，无匹配时返回当前打印机类型
     * @Description 返回DT打印机型号
     */
    private int getDeTonggerDeviceType(String deviceName) {
        //获取DT指令打印机型号
        int deviceType = sPrinterType;
        // Unlike the connect patterns, these are case-sensitive. Names that connect but match none
        // of them, such as the U or DT60S names, keep type 99.
        boolean regex1 = deviceName.matches("^S[1][a-zA-Z]?-\\d{8,12}$");
        boolean regex2 = deviceName.matches("^S[2][a-zA-Z]?-\\d{8,12}$");
        boolean regex3 = deviceName.matches("^S[3][a-zA-Z]?-\\d{8,12}$");
        boolean regex4 = deviceName.matches("^B[5][0]-\\d{8,12}$");
        boolean regex4_1 = deviceName.matches("^B[5][0][W]?-\\d{8,12}$");
        boolean regex5 = deviceName.matches("^B[1]{2}[a-zA-Z]?-\\d{8,12}$");
        boolean regex6 = deviceName.matches("^[T][6]-\\d{8,12}$");
        boolean regex7 = deviceName.matches("^[T][7]-\\d{8,12}$");
        boolean regex8 = deviceName.matches("^[T][8]-\\d{8,12}$");
        boolean regex9 = deviceName.matches("^JC-M[9][0]-\\d{8,12}$");

        if (regex1) {
            deviceType = 51458;
        } else if (regex2) {
            deviceType = 51459;
        } else if (regex3) {
            deviceType = 51460;
        } else if (regex4) {
            // The plain B50 pattern is tested before the one allowing W. "B50-12345678" gives
            // 51713 and "B50W-12345678" gives 51714, even though the second pattern would also
            // match the first name.
            deviceType = 51713;
        } else if (regex4_1) {
            deviceType = 51714;
        } else if (regex5) {
            deviceType = 51457;
        } else if (regex6) {
            deviceType = 51715;
        } else if (regex7) {
            deviceType = 51716;
        } else if (regex8) {
            deviceType = 51717;
        } else if (regex9) {
            deviceType = 51461;
        }
        return deviceType;
    }

    /**
     * @return RFID参数，数值项：-2：当前打印机无此功能，-1：打印机未连接
     * @Description 获取打印机RFID参数
     */
    protected HashMap<String, Object> getPrinterRfidParameter() {

        // The map always has the same seven keys. Library routes get -2 in the numeric fields and
        // a disconnected socket route gets -1. The heartbeat is paused at the start and turned
        // back on before each return.
        HeartBeatConstant.getInstance().setBeat(false);
        HashMap<String, Object> map = new HashMap<>(7);
        if (sPrinterType == 99 || sPrinterType == 52993) {
            map.put("RfidUuid", "");
            map.put("RfidBarCode", "");
            map.put("RfidBatchSerialNumber", "");
            map.put("RfidAllPaperMetres", -2);
            map.put("RfidUsedPaperMetres", -2);
            map.put("RfidConsumablesType", -2);
            map.put("RfidDefaultState", -2);
        } else {
            if (null == sAbstractFactory || !isInitForConnectSuccess()) {
                map.put("RfidUuid", "");
                map.put("RfidBarCode", "");
                map.put("RfidBatchSerialNumber", "");
                map.put("RfidAllPaperMetres", -1);
                map.put("RfidUsedPaperMetres", -1);
                map.put("RfidConsumablesType", -1);
                map.put("RfidDefaultState", -1);
            } else {
                getPrinterHardWareVersion();
                HeartBeatConstant.getInstance().setBeat(false);
                // The hardware version is passed along, so it is cached just before the RFID read.
                HashMap<String, Object> result = sAbstractFactory.getPrinterGetter().getPrinterRfidParameter(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback, sPrinterInfo.getPrinterHardwareVersion());
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return map;
    }

    /**
     * @param total 所有的打印份数
     * @Description 设置所有打印份数
     */
    protected void setTotalQuantityOfPrints(int total) {
        // Only the factory route tracks the total, and only after startJob has created the canvas.
        if (null != mCanvas) {
            if (null != sAbstractFactory) {
                sAbstractFactory.getPrintTask().setTotalQuantityOfPrints(total);
            }
        }
    }

    /**
     * @param address     打印机地址
     * @param connectType 连接方式：0为蓝牙，1为Wi-Fi
     * @return 错误码：0为成功，-1为失败
     * @Description 连接指定地址的打印机
     */
    protected synchronized int openPrinterByAddress(Application app, String address, int connectType) {
        // Synchronized so two connects cannot run at once. 0 selects Bluetooth and 1 selects
        // Wi-Fi, and only Wi-Fi uses the Application. Any other type returns -1.
        switch (connectType) {
            case 0: {
                return openPrinterByAddress(address);
            }

            case 1: {
                return openPrinterByAddress(address, app);
            }

            default:
                break;
        }
        return -1;
    }

    /**
     * @Description 断开打印机连接
     */
    protected synchronized void close() {
        mDeviceAddress = "";
        // The heartbeat is stopped first so it does not query a socket that is about to close.
        if (null != mHeartBeatThread) {
            mHeartBeatThread.setConnectionStatus(false);
            mHeartBeatThread = null;
        }
        switch (sPrinterType) {
            case 99: {
                // Unlike switchClose, this leaves DT_PRINTER_CLOSE_TYPE alone, so a Disconnected
                // state from LPAPI is reported to mCallback by onStateChange.
                mLPAPI.closePrinter();
                cleanLocalData();
            }
            break;

            case 52993: {
                if (mZpConnectionStatus) {
                    mZpBluetoothPrinter.close();
                }
                cleanLocalData();
                mCallback.onDisConnect();
            }
            break;

            default: {
                // The socket is closed but the attributes object is kept. A later connect replaces
                // it.
                if (null != sAbsDeviceAttributesConnect) {
                    if (sAbsDeviceAttributesConnect.hasSocket()) {
                        sAbsDeviceAttributesConnect.closeSocket();
                    }

                    if (null != sAbstractFactory) {
                        sAbstractFactory = null;
                    }
                }
                cleanLocalData();
                mCallback.onDisConnect();
            }
            break;
        }
    }

    /**
     * @param pix 像素单位：像素
     * @return 对应实际打印长度或宽度，单位：mm
     * @Description 像素转换成毫米单位换算公式
     */
    private double pix2Mm(int pix) {
        // Reverses mm2Pix for whole pixels at the current multiple. For example, 240 pixels at 8
        // gives 30.0 mm.
        return (double) pix / (double) sMultiple;
    }

    /**
     * @param mm 毫米单位
     * @return 对应实际打印长度或宽度，单位：像素
     * @Description 毫米转换成像素单位换算公式
     */
    protected int mm2Pix(double mm) {
        double hold = sMultiple * mm;
        double v;
        v = hold - Math.floor(hold);
        // Whole-pixel products are returned as they are, and fractional ones are rounded up. For
        // example, 2.3 mm at a multiple of 8 gives a hold of 18.4, so the result is 19.
        return (int) (v >= (1e-10) ? (int) hold + 1 : hold);
    }

    /**
     * @return 返回当前打印分辨倍率
     */
    protected int getMultiple() {
        // Socket types 256, 512 and 1536 fix the multiple at 8 and type 1024 at 12. Other types
        // keep the value set by the LPAPI DPI or the zp connect.
        if (sPrinterType == 256) {
            sMultiple = 8;
        } else if (sPrinterType == 512) {
            sMultiple = 8;
        } else if (sPrinterType == 1536) {
            sMultiple = 8;
        } else if (sPrinterType == 1024) {
            sMultiple = 12;
        }
        return sMultiple;
    }

    /**
     * @return 返回预览位图
     */
    protected Bitmap getPreviewBitmap() {
        // Each route trims the preview with its own label width and cutting side, the same way
        // commitJob does before printing. The factory route asks its print task.
        if (null == sAbstractFactory) {
            switch (sPrinterType) {
                case 52993: {
                    return BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple()
                            , BitmapFileUtils.MAX_LABEL_WIDTH_B3, BitmapFileUtils.CUTTING_POSITION_RIGHT);
                }
                case 99: {
                    return BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple()
                            , BitmapFileUtils.MAX_LABEL_WIDTH_B11_B50, BitmapFileUtils.CUTTING_POSITION_LEFT);
                }

                default: {
                    return BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple()
                            , BitmapFileUtils.MAX_LABEL_WIDTH_B3S, BitmapFileUtils.CUTTING_POSITION_RIGHT);
                }
            }
        } else {
            return sAbstractFactory.getPrintTask().getPreview();
        }
    }

    /**
     * @return 当前连接打印机是否存在RFID盲区
     */
    protected boolean isHasRFIDBlindZone() {
        // Only the B21 range counts as having an RFID blind zone.
        return isB21Printer();
    }

    /**
     * @return 当前连接打印机是否为B21系列打印机
     */
    private boolean isB21Printer() {
        // Integer division puts types 768 to 1023 in the B21 range. For example, 770 / 256 = 3,
        // while 1024 / 256 = 4.
        return sPrinterType / 256 == 3;
    }

    /**
     * @Description B3S打印机打印线程
     */
    class B3CommitJobThreadWithSetLabelAndPrintDensity extends Thread {

        /**
         * Values captured on the commitJob thread and used by run. The callback is this job's
         * callback, not the field in the outer class.
         */
        private int mQuantity, mLabelType, mPrintDensity;
        private PrintCallback mPrintCallback;

        B3CommitJobThreadWithSetLabelAndPrintDensity(int quantity, int labelType, int printDensity, PrintCallback callback) {
            this.mQuantity = quantity;
            this.mLabelType = labelType;
            this.mPrintDensity = printDensity;
            this.mPrintCallback = callback;
        }

        @Override
        public void run() {
            // Thread.run with no Runnable does nothing, so the work is only the synchronous zp
            // print call.
            super.run();
            b3CommitJobSyncWithSetLabelAndPrintDensity(mQuantity, mLabelType, mPrintDensity, mPrintCallback);//打印
        }
    }

    /**
     * @Description 根据连接状态切换相应的关闭连接机制
     */
    private void switchClose() {
        // Closes the current connection before a new one or after a failed one. Unlike close, it
        // never calls onDisConnect, and on the LPAPI route it sets DT_PRINTER_CLOSE_TYPE to 1 so
        // the disconnect event is not reported either.
        mDeviceAddress = "";
        switch (sPrinterType) {
            case 99: {
                Constant.DT_PRINTER_CLOSE_TYPE = 1;
                mLPAPI.closePrinter();
                sPrinterType = -1;
                sDeviceName = "";
                sBluetoothAddress = "-1";
                sPrinterSn = "-1";
            }
            break;

            case 52993: {
                if (mZpConnectionStatus) {
                    mZpBluetoothPrinter.close();
                }
                sPrinterType = -1;
                sDeviceName = "";
                sBluetoothAddress = "-1";
                sPrinterSn = "-1";
            }
            break;

            default: {
                if (null != sAbsDeviceAttributesConnect) {
                    // The heartbeat is stopped before the socket closes, so it does not write to a
                    // closed stream.
                    if (null != mHeartBeatThread) {
                        mHeartBeatThread.setConnectionStatus(false);
                        mHeartBeatThread = null;
                    }

                    if (sAbsDeviceAttributesConnect.hasSocket()) {
                        sAbsDeviceAttributesConnect.closeSocket();
                        // The attributes are dropped only when a socket existed. Otherwise the
                        // object stays and the next connect replaces it.
                        sAbsDeviceAttributesConnect = null;
                    }

                    if (null != sAbstractFactory) {
                        sAbstractFactory = null;
                    }

                    cleanLocalData();
                } else {
                    cleanLocalData();
                }
            }
            break;
        }
    }

    /**
     * @Title connectFailClose
     * @Description 连接失败时清空连接资源
     */
    private void connectFailClose() {
        // Callers reach this only after isInitForConnectSuccess returned true, so the attributes
        // are non-null here. A disconnect is reported only if a socket was actually open.
        if (sAbsDeviceAttributesConnect.hasSocket()) {
            sAbsDeviceAttributesConnect.closeSocket();
            sPrinterInfo.refreshData();
            sConnectionStatus = false;
            mContext = null;

            mCallback.onDisConnect();
        } else {
            sConnectionStatus = false;
        }
    }

    /**
     * @Title cleanLocalData
     * @Description 清空数据
     */
    private void cleanLocalData() {
        // Resets the cached name, address, serial and printer info so the getters query the next
        // printer again. The factory and the attributes are left to the callers.
        sDeviceName = "";
        mDeviceAddress = "";
        sPrinterInfo.refreshData();
        sPrinterType = -1;
        mContext = null;
        sConnectionStatus = false;
        sBluetoothAddress = "-1";
        sPrinterSn = "-1";
    }

    /**
     * @return
     * @Title dtPrinterIsConnection
     * @Description 当前DT厂商打印机连接状态
     */
    private boolean dtPrinterIsConnection() {
        if (mLPAPI != null) {
            return mLPAPI.isPrinterOpened();
        } else {
            return false;
        }
    }

    /**
     * @return
     * @Title zpPrinterIsConnection
     * @Description 当前ZP厂商打印机连接状态
     */
    private boolean zpPrinterIsConnection() {
        // The zp link counts as connected only when getPrintersState returns 3.
        return mZpBluetoothPrinter.getPrintersState() == 3;
    }

    /**
     * @return
     * @Title isInitForConnectSuccess
     * @Description 当前连接工厂类打印机连接状态
     */
    private boolean isInitForConnectSuccess() {
        // True only with attributes, a socket and both streams present, and the link enabled.
        // Missing streams also mark the shared status as disconnected.
        if (null == sAbsDeviceAttributesConnect) {
            return false;
        } else if (!sAbsDeviceAttributesConnect.hasSocket() || sAbsDeviceAttributesConnect.getOutputStream() == null || sAbsDeviceAttributesConnect.getInputStream() == null) {
            LogFileUtils.e(TAG, "SDK-功能测试-socket连接状态为未连接；socket状态:" + sAbsDeviceAttributesConnect.hasSocket()
                    + "socketOutput状态:" + sAbsDeviceAttributesConnect.getOutputStream()
                    + "socketInput状态:" + sAbsDeviceAttributesConnect.getInputStream());
            sConnectionStatus = false;
            return false;
        } else {
            if (null == mContext) {
                // With no stored Application, as on Bluetooth connects, being enabled means the
                // default Bluetooth adapter is on.
                return BluetoothAdapter.getDefaultAdapter().isEnabled();
            } else {
                return sAbsDeviceAttributesConnect.isEnabled(mContext);
            }
        }
    }

    /**
     * 设置标签类型，按打印机硬件和软件版本判断是否支持
     *
     * @param gap 标签类型
     * @return -2：不支持，-1：未连接，其余为设置结果
     */
    private int setLabelTypeInternal(int gap) {
        // -2 means unsupported and -1 means not connected. Otherwise the setter's result is
        // returned. Both versions are cached first, because the type 512 rules below read them.
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }

        if (null == sAbstractFactory || !isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        } else {
            HeartBeatConstant.getInstance().setBeat(false);
            int result;
            getPrinterHardWareVersion();
            getPrinterSoftWareVersion();

            // Type 512 with label type 5 needs a hardware number of at least 2. The two software
            // checks together send only when the software version parses to at least 1.1, so "1.0"
            // returns -2 and "1.2" sends.
            if (sPrinterType == 512 && gap == 5) {
                if (sPrinterInfo.getPrinterHardwareVersionNumber() >= D11_D61_ADD_LABEL_HARDWARE_VERSION) {
                    if (Double.parseDouble(sPrinterInfo.getPrinterSoftwareVersion()) >= D61_ADD_LABEL_SOFTWARE_VERSION_START
                            && Double.parseDouble(sPrinterInfo.getPrinterSoftwareVersion()) >= D61_ADD_LABEL_SOFTWARE_VERSION) {
                        result = sAbstractFactory.getPrinterSetter().setLabelType(gap, sPrinterInfo.getPrinterSoftwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                        HeartBeatConstant.getInstance().setBeat(true);
                        return result;
                    }

                    if (Double.parseDouble(sPrinterInfo.getPrinterSoftwareVersion()) >= D11_ADD_LABEL_SOFTWARE_VERSION_START
                            && Double.parseDouble(sPrinterInfo.getPrinterSoftwareVersion()) >= D11_ADD_LABEL_SOFTWARE_VERSION) {
                        result = sAbstractFactory.getPrinterSetter().setLabelType(gap, sPrinterInfo.getPrinterSoftwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                        HeartBeatConstant.getInstance().setBeat(true);
                        return result;
                    }
                }
                HeartBeatConstant.getInstance().setBeat(true);
                return -2;
            } else {
                // Type 512 with label type 1 returns 0 without sending when the hardware version
                // starts with "1", and sends when the hardware number is at least 2. Other
                // versions fall through to the general send below.
                if (sPrinterType == 512 && gap == 1) {
                    if (sPrinterInfo.getPrinterHardwareVersion().startsWith(D11_START_HARDWARE_VERSION)) {
                        HeartBeatConstant.getInstance().setBeat(true);
                        return 0;
                    } else {
                        if (sPrinterInfo.getPrinterHardwareVersionNumber() >= D11_D61_ADD_LABEL_HARDWARE_VERSION) {
                            result = sAbstractFactory.getPrinterSetter().setLabelType(gap, sPrinterInfo.getPrinterSoftwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                            HeartBeatConstant.getInstance().setBeat(true);
                            return result;
                        }
                    }

                }
            }

            // Every other type and label combination is sent straight to the printer with the
            // software version.
            result = sAbstractFactory.getPrinterSetter().setLabelType(gap, sPrinterInfo.getPrinterSoftwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
    }

    /**
     * 心跳包处理
     *
     * @param sAbsDeviceAttributesConnect 连接属性
     * @param callback                    回调
     * @param instruction                 心跳指令
     */
    private void createBeatThread(AbstractDeviceAttributes sAbsDeviceAttributesConnect, Callback callback, byte[] instruction, int printType, int connectType) {
        // The old thread reference is dropped and a new thread is built around the current
        // attributes and the instruction it should repeat.
        if (null != mHeartBeatThread) {
            sConnectionStatus = false;
            mHeartBeatThread = null;
        }
        //初始化信息值
        Constant.lastPowerLevel = -1;
        Constant.lastClosingState = -1;
        Constant.lastFreeOrBusy = -1;
        Constant.lastRfidReadState = -1;
        Constant.lastPaperState = -1;
        mHeartBeatThread = new HeartbeatThread(sAbsDeviceAttributesConnect, callback, instruction, printType, connectType);

        sConnectionStatus = true;
        mHeartBeatThread.setConnectionStatus(sConnectionStatus);
        HeartBeatConstant.getInstance().setBeat(true);
        // The beat flag is turned on before the thread is queued on the shared single-thread pool.
        ThreadUtil.getSingleThreadPool().execute(mHeartBeatThread);
    }

    /**
     * @param connectType 连接方式
     * @return 当前打印机类型对应的工厂类
     */
    private AbstractFactory getPrinterFactory(int connectType, Callback callback) {
        // Picks a factory from sPrinterType and starts the heartbeat for types 512, 768 to 774 and
        // 1024. Types 255, 256 and 1536 get no heartbeat. Unknown types return null.
        AbstractFactory abstractFactory;
        switch (sPrinterType) {
            case 255:
                abstractFactory = new TSCFactory();
                break;

            case 256: {
                abstractFactory = new B3SFactory();
            }
            break;

            case 512: {
                createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                abstractFactory = new D11Factory();
            }
            break;

            case 768:
            case 769: {
                // Types 768, 769, 771 and 773 work only over Bluetooth. On Wi-Fi they return null,
                // and the connect then fails.
                if (1 != connectType) {
                    sConnectType = 0;
                    createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                    abstractFactory = new B21L2BFactory();
                } else {
                    abstractFactory = null;
                }
                break;
            }
            case 770: {
                if (1 != connectType) {
                    sConnectType = 0;
                    createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                } else {
                    sConnectType = 1;
                    createBeatThread(sAbsDeviceAttributesConnect, callback, InstructionSetWiFi.getInstance().getPrinterAdvancedParameters(), sPrinterType, connectType);
                }

                abstractFactory = new B21L2WFactory(connectType);
                break;
            }
            case 771: {
                if (1 != connectType) {
                    sConnectType = 0;
                    createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                    abstractFactory = new B21C2BFactory();
                } else {
                    abstractFactory = null;
                }
                break;
            }
            case 772: {
                if (1 != connectType) {
                    sConnectType = 0;
                    createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                } else {
                    sConnectType = 1;
                    createBeatThread(sAbsDeviceAttributesConnect, callback, InstructionSetWiFi.getInstance().getPrinterAdvancedParameters(), sPrinterType, connectType);
                }

                abstractFactory = new B21C2WFactory(connectType);
                break;
            }
            case 773: {
                    if(1 != connectType){
                        sConnectType = 0;
                        createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                        abstractFactory = new B21C3BFactory();
                    }else{
                        abstractFactory = null;
                    }
                    break;
                }
            case 774: {
                if (1 != connectType) {
                    sConnectType = 0;
                    createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                } else {
                    sConnectType = 1;
                    createBeatThread(sAbsDeviceAttributesConnect, callback, InstructionSetWiFi.getInstance().getPrinterAdvancedParameters(), sPrinterType, connectType);
                }

                abstractFactory = new B21C3WFactory(connectType);
                break;
            }
            case 1024:
                createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                abstractFactory = new P1Factory();
                break;

            case 1536: {
                abstractFactory = new D61Factory();
            }
            break;

            default:
                abstractFactory = null;
                break;
        }
        return abstractFactory;
    }

    /**
     * @param printQuantity 打印份数
     * @param labelGap      标签类型
     * @param printDensity  打印浓度
     * @param cb            打印回调
     * @Description ZP打印机同步打印
     */
    private void b3CommitJobSyncWithSetLabelAndPrintDensity(int printQuantity, int labelGap, int printDensity, PrintCallback cb) {
        //未取消打印
        if (!isCancelJob) {
            //位图数据不为null
            if (mPageBitmap != null) {
                //根据打印浓度设置指令发送
                setPrinterDensity(printDensity);
                // Density is sent before the label mapping, so an invalid label type still sets
                // density before it is reported as code 21.
                int gap;
                // The caller's label types 1, 2, 3 and 4 become zp gap values 1, 5, 0 and 4.
                switch (labelGap) {
                    case 1: {
                        gap = 1;
                    }
                    break;

                    case 2: {
                        gap = 5;
                    }
                    break;

                    case 3: {
                        gap = 0;
                    }
                    break;

                    case 4: {
                        gap = 4;
                    }
                    break;

                    default: {
                        cb.onAbnormalResponse(21);
                        return;
                    }
                }

                // The page is cut to the zp label width from the right before any copy is sent.
                mPageBitmap = BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple()
                        , BitmapFileUtils.MAX_LABEL_WIDTH_B3, BitmapFileUtils.CUTTING_POSITION_RIGHT);
                //指令发送结果
                boolean isSuccess = true;

                //打印多份
                for (int i = 0; i < printQuantity; i++) {
                    // Each copy is drawn at full page size. A copy that fails stops the loop after
                    // the cancel check, and code 20 is reported.
                    isSuccess = mZpBluetoothPrinter.drawBitmap(mPageBitmap, 0, 0, mWidth, mHeight, 0, gap);

                    if (isSuccess) {
                        cb.onPrintProgress(this.printCopies - printQuantity + i + 1);
                    }

                    // Marks the cancel point as reached once the last copy is sent. A cancel seen
                    // afterwards returns at once without reporting completion.
                    mAllowCancel = i == printQuantity - 1 ? true : false;
                    //判断用户是否取消任务
                    if (isCancelJob) {
                        mAllowCancel = true;
                        return;
                    }

                    //数据发送失败
                    if (!isSuccess) {
                        break;
                    }

                    //指令发送成功
                    try {
                        // The pause grows with page height. A 240-pixel-high page waits 960 ms
                        // before the next copy.
                        Thread.sleep(mHeight * 4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (!isSuccess) {
                    cb.onAbnormalResponse(20);
                } else {
                    //关闭打印任务
                    if (!isCancelJob) {
                        cb.onPrintPageCompleted();
                    } else {
                        mAllowCancel = true;
                    }
                }
            } else {
                cb.onAbnormalResponse(5);
            }
        } else {
            mAllowCancel = true;
        }
    }

    /**
     * @param gap          标签间隙类型
     * @param printDensity 打印浓度
     * @return Bundle 打包的参数
     */
    private Bundle getPrintQuantityParam(int gap, int printDensity) {
        Bundle bundle = new Bundle();

        // Negative values are left out of the bundle. commitJob's values, gap 0, 2 or 3 and
        // density 0 to 14, are always included.
        if (gap >= 0) {
            bundle.putInt("GAP_TYPE", gap);
        }

        if (printDensity >= 0) {
            bundle.putInt("PRINT_DENSITY", printDensity);
        }
        return bundle;
    }

    /**
     * @Title getPrinterType
     * @Description 获取打印机型号
     */
    private int getPrinterType(int connectType) {
        // Asks the printer for its type over the active transport. -1 means no reply with the
        // expected head was found.
        byte[] printerTypeData;
        if (1 != connectType) {
            printerTypeData = DataCheck.parseContainHeadData(DataSend.printerTypeGetterInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), Constant.GET_PRINTER_TYPE_SUCCESS_HEAD, 8, mCallback, false), Constant.GET_PRINTER_TYPE_SUCCESS_HEAD);
        } else {
            printerTypeData = DataCheckWiFi.parseContainHeadData(DataSendWiFi.printerTypeGetterInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), InstructionSetWiFi.getInstance().getPrinterTypeSuccessHead(), 8, mCallback, false), InstructionSetWiFi.getInstance().getPrinterTypeSuccessHead());
        }

        int responseType = -1;
        if (null != printerTypeData) {
            // Both transports decode the payload with the same Bluetooth-side checker.
            responseType = DataCheck.checkPrinterType(printerTypeData);
        }
        return responseType;
    }

    /**
     * @Return boolean 是否支持RFID
     * @Title isSupportRFID
     * @Description 检测打印机是否存在RFID功能
     */
    private boolean isSupportRFID() {
        boolean isSupportRFID = false;
        // The loop body runs once. Each branch breaks with its answer, and the last break ends any
        // case that set nothing.
        for (; ; ) {
            if (sPrinterType == 512) {
                getPrinterHardWareVersion();

                // Type 512 supports RFID from hardware number 3.0.
                if (sPrinterInfo.getPrinterHardwareVersionNumber() >= 3.0) {
                    isSupportRFID = true;
                }

                break;
            } else if (isB21Printer()) {
                // For B21 printers, a non-zero info-support flag or the cached RFID flag is
                // enough.
                if (sPrinterInfo.getIsSupportGetPrinterInfo() != 0) {
                    isSupportRFID = true;
                    break;
                }

                if (sPrinterInfo.isSupportRfid()) {
                    isSupportRFID = true;
                    break;
                }
            } else if (sPrinterType == 1024) {
                isSupportRFID = true;
                break;
            }
            break;
        }
        return isSupportRFID;
    }

    /**
     * 获取打印机基础信息
     *
     * @return 打印机信息
     */
    private PrinterInfo getPrinterInformation() {
        // Needs a factory and an open connection. Both version getters check these before calling.
        return sAbstractFactory.getPrinterGetter().getPrinterInformation(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
    }

    /**
     * 检查旋转角度正确性，不合法时返回0
     *
     * @param rotation 旋转角度
     * @return 合法的旋转角度
     */
    private int checkRotate(int rotation) {
        // Any angle other than 0, 90, 180 or 270 falls back to 0. For example, 45 gives 0.
        switch (rotation) {
            case ROTATION_ANGLE_0:
            case ROTATION_ANGLE_90:
            case ROTATION_ANGLE_180:
            case ROTATION_ANGLE_270: {
                return rotation;
            }

            default:
                return  ROTATION_ANGLE_0;
        }
    }
}
