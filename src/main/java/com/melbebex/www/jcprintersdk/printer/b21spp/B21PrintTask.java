/*
 * Provides the Bluetooth B21 print task as one lazily created instance with 8 pixels per
 * millimetre, the B21 maximum label width and B21BitmapUtil packing; every protocol step is
 * inherited.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.printer.BasePrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

import java.util.List;

/**
 * @ClassName B21PrintTask
 * @Description B21系列（蓝牙）打印任务：行数据由 B21BitmapUtil 打包，其余见 BasePrintTask
 */
public class B21PrintTask extends BasePrintTask {

    private static B21PrintTask sInstance;

    private B21PrintTask() {
    }

    public static synchronized PrintTask getInstance() {
        // Synchronized so callers on different threads all get the one instance and its job
        // fields.
        if (sInstance == null) {
            sInstance = new B21PrintTask();
        }
        return sInstance;
    }

    @Override
    protected int getMultiple() {
        // A 40 mm width becomes 320 pixels.
        return 8;
    }

    @Override
    protected int getMaxLabelWidth() {
        return BitmapFileUtils.MAX_LABEL_WIDTH_B21;
    }

    @Override
    protected List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        return B21BitmapUtil.processingBitmapData(bitmap, width, height);
    }
}
