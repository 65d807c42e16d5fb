/*
 * Provides the P1 model's settings to BasePrintTask through one shared instance. The settings are
 * a multiple of 12 instead of the other models' 8, the maximum label width from BitmapFileUtils,
 * and row packing, which is done by P1BitmapUtil.
 */
package com.melbebex.www.jcprintersdk.printer.p1;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.printer.BasePrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

import java.util.List;

/**
 * @ClassName P1PrintTask
 * @Description P1打印任务：行数据由 P1BitmapUtil 打包，其余见 BasePrintTask
 */
public class P1PrintTask extends BasePrintTask {

    private static P1PrintTask sInstance;

    private P1PrintTask() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls cannot create two tasks.
     */
    public static synchronized PrintTask getInstance() {
        if (sInstance == null) {
            sInstance = new P1PrintTask();
        }
        return sInstance;
    }

    @Override
    protected int getMultiple() {
        return 12;
    }

    @Override
    protected int getMaxLabelWidth() {
        return BitmapFileUtils.MAX_LABEL_WIDTH_P1;
    }

    @Override
    protected List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        return P1BitmapUtil.processingBitmapData(bitmap, width, height);
    }
}
