/*
 * Provides the B3S model's settings to BasePrintTask through one shared instance. The settings are
 * a multiple of 8, the maximum label width from BitmapFileUtils, and row packing, which is handed
 * to B3SBitmapUtil.
 */
package com.melbebex.www.jcprintersdk.printer.b3s;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.printer.BasePrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

import java.util.List;

/**
 * @ClassName B3SPrintTask
 * @Description B3S打印任务：行数据由 B3SBitmapUtil 打包，其余见 BasePrintTask
 */
public class B3SPrintTask extends BasePrintTask {

    private static B3SPrintTask sInstance;

    private B3SPrintTask() {
    }

    /**
     * The lazy creation is synchronized, so concurrent first calls still get the same instance.
     * The private constructor makes this the only way to obtain one.
     */
    public static synchronized PrintTask getInstance() {
        if (sInstance == null) {
            sInstance = new B3SPrintTask();
        }
        return sInstance;
    }

    @Override
    protected int getMultiple() {
        return 8;
    }

    @Override
    protected int getMaxLabelWidth() {
        return BitmapFileUtils.MAX_LABEL_WIDTH_B3S;
    }

    @Override
    protected List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        return B3SBitmapUtil.processingBitmapData(bitmap, width, height);
    }
}
