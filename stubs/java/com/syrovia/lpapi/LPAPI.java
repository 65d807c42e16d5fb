package com.syrovia.lpapi;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrovia.printer.IDzPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the printer maker's DT label-printer API (com.syrovia.lpapi.LPAPI), which can't be
 * had here. It keeps a small state machine of its own: openPrinter(name) connects when a paired
 * (bonded) Bluetooth device of that name exists and reports Connected through the callback, else
 * Disconnected; a job (startJob, drawBitmap, commitJobWithParam) is kept with its bitmap and
 * parameters in getCommittedJobs() where a test can read it, and reports Success; with no printer
 * the commit fails with Disconnected. Members are only those the project's callers use.
 */
public class LPAPI {

    /**
     * 回调
     */
    public interface Callback {
        void onPrinterDiscovery(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterInfo printerInfo);

        void onStateChange(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterState printerState);

        void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object addiInfo);

        void onPrintProgress(IDzPrinter.PrinterAddress printerAddress, Object printData,
                             IDzPrinter.PrintProgress printProgress, Object addiInfo);
    }

    public static class Factory {
        public static LPAPI createInstance(Callback callback) {
            return new LPAPI(callback);
        }
    }

    /**
     * 一个已提交的打印作业：页面尺寸（毫米）、方向、位图及其位置、参数
     */
    public static class Job {
        public final double width;
        public final double height;
        public final int orientation;
        public final List<Bitmap> bitmaps = new ArrayList<>();
        public final List<double[]> bitmapRects = new ArrayList<>();
        public Bundle params;

        Job(double width, double height, int orientation) {
            this.width = width;
            this.height = height;
            this.orientation = orientation;
        }
    }

    private static final int DEVICE_DPI = 203;

    private final Callback mCallback;
    private final List<Job> mCommittedJobs = Collections.synchronizedList(new ArrayList<Job>());
    private IDzPrinter.PrinterAddress mAddress;
    private IDzPrinter.PrinterInfo mPrinterInfo;
    private IDzPrinter.PrinterState mState = IDzPrinter.PrinterState.Disconnected;
    private Job mCurrentJob;

    private LPAPI(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * 按名称连接已配对的打印机
     *
     * @return 是否连接成功
     */
    @SuppressLint("MissingPermission")
    public synchronized boolean openPrinter(String printerName) {
        BluetoothDevice device = findBondedDevice(printerName);
        if (device == null) {
            mState = IDzPrinter.PrinterState.Disconnected;
            notifyState(new IDzPrinter.PrinterAddress(printerName, null), mState);
            return false;
        }
        // No Bluetooth connection is opened. Finding a bonded device with that exact name is
        // enough to report Connecting and then Connected in the same call.
        mAddress = new IDzPrinter.PrinterAddress(device.getName(), device.getAddress());
        IDzPrinter.PrinterInfo info = new IDzPrinter.PrinterInfo();
        info.deviceName = device.getName();
        info.deviceAddress = device.getAddress();
        // The DPI and both versions are fixed values here, whatever device matched; they are not
        // read from a printer.
        info.deviceDPI = DEVICE_DPI;
        info.deviceVersion = "1.00";
        info.softwareVersion = "1.00";
        mPrinterInfo = info;
        mState = IDzPrinter.PrinterState.Connecting;
        notifyState(mAddress, mState);
        mState = IDzPrinter.PrinterState.Connected;
        notifyState(mAddress, mState);
        return true;
    }

    @SuppressLint("MissingPermission")
    private static BluetoothDevice findBondedDevice(String printerName) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || printerName == null || adapter.getBondedDevices() == null) {
            return null;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (printerName.equals(device.getName())) {
                return device;
            }
        }
        return null;
    }

    public synchronized boolean isPrinterOpened() {
        return mState == IDzPrinter.PrinterState.Connected || mState == IDzPrinter.PrinterState.Connected2
                || mState == IDzPrinter.PrinterState.Printing;
    }

    /**
     * @return 已连接打印机的信息，未连接时为 null
     */
    public synchronized IDzPrinter.PrinterInfo getPrinterInfo() {
        return isPrinterOpened() ? mPrinterInfo : null;
    }

    /**
     * 开始一个作业，尺寸单位毫米
     */
    public synchronized boolean startJob(double width, double height, int orientation) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        mCurrentJob = new Job(width, height, orientation);
        return true;
    }

    /**
     * 在当前作业中绘制位图，位置与尺寸单位毫米
     */
    public synchronized boolean drawBitmap(Bitmap bitmap, double x, double y, double width, double height) {
        if (mCurrentJob == null || bitmap == null) {
            return false;
        }
        mCurrentJob.bitmaps.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        mCurrentJob.bitmapRects.add(new double[]{x, y, width, height});
        return true;
    }

    /**
     * 提交当前作业并打印
     *
     * @param param 打印参数（如 GAP_TYPE、PRINT_DENSITY、PRINT_COPIES）
     * @return 是否已提交
     */
    public boolean commitJobWithParam(Bundle param) {
        Job job;
        IDzPrinter.PrinterAddress address;
        synchronized (this) {
            job = mCurrentJob;
            mCurrentJob = null;
            address = mAddress;
            if (job == null) {
                return false;
            }
            if (!isPrinterOpened()) {
                notifyProgress(address, job, IDzPrinter.PrintProgress.Failed, IDzPrinter.PrintFailReason.Other);
                return false;
            }
            job.params = param == null ? new Bundle() : new Bundle(param);
            mCommittedJobs.add(job);
        }
        // Nothing is sent to a printer. The job is only kept for getCommittedJobs, and Success is
        // reported at once without the intermediate progress steps.
        notifyProgress(address, job, IDzPrinter.PrintProgress.Success, null);
        return true;
    }

    /**
     * 取消未提交的作业
     */
    public synchronized void cancel() {
        if (mCurrentJob != null) {
            Job job = mCurrentJob;
            mCurrentJob = null;
            notifyProgress(mAddress, job, IDzPrinter.PrintProgress.Failed, IDzPrinter.PrintFailReason.Cancelled);
        }
    }

    public void closePrinter() {
        IDzPrinter.PrinterAddress address;
        synchronized (this) {
            if (mState == IDzPrinter.PrinterState.Disconnected) {
                return;
            }
            address = mAddress;
            mState = IDzPrinter.PrinterState.Disconnected;
            mCurrentJob = null;
        }
        notifyState(address, IDzPrinter.PrinterState.Disconnected);
    }

    /**
     * @return 已提交的作业（按提交顺序）
     */
    public List<Job> getCommittedJobs() {
        synchronized (mCommittedJobs) {
            return new ArrayList<>(mCommittedJobs);
        }
    }

    private void notifyState(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state) {
        if (mCallback != null) {
            mCallback.onStateChange(address, state);
        }
    }

    private void notifyProgress(IDzPrinter.PrinterAddress address, Job job, IDzPrinter.PrintProgress progress, Object info) {
        if (mCallback != null) {
            mCallback.onPrintProgress(address, job, progress, info);
        }
    }
}
