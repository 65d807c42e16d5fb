/*
 * Provides the D61 model's settings to BasePrintTask through one shared instance. The settings are
 * a multiple of 8, a maximum label width derived from that multiple, and row packing, which is
 * delegated to D61BitmapUtil.
 */
package com.melbebex.www.jcprintersdk.printer.d61;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.printer.BasePrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;

import java.util.List;

/**
 * @ClassName D61PrintTask
 * @Description D61打印任务：行数据由 D61BitmapUtil 打包，其余见 BasePrintTask
 */
public class D61PrintTask extends BasePrintTask {

    private static D61PrintTask sInstance;

    private D61PrintTask() {
    }

    /**
     * Synchronized lazy creation keeps a single instance even when several threads make the first
     * call together.
     */
    public static synchronized PrintTask getInstance() {
        if (sInstance == null) {
            sInstance = new D61PrintTask();
        }
        return sInstance;
    }

    @Override
    protected int getMultiple() {
        return 8;
    }

    /**
     * D61BitmapUtil/D61DataUtil 每行最多打包 120 点（15 mm），更宽的页面在预览中即被裁切
     */
    @Override
    protected int getMaxLabelWidth() {
        // With the multiple at 8 this yields 120 / 8 = 15. Integer division rounds down, so a
        // multiple of 7 would give 17.
        return 120 / getMultiple();
    }

    @Override
    protected List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        return D61BitmapUtil.processingBitmapData(bitmap, width, height);
    }
}
