/*
 * Provides the D11 model's settings to BasePrintTask through one shared instance. The settings are
 * a multiple of 8, the maximum label width from BitmapFileUtils, and row packing, which
 * D11BitmapUtil does.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.printer.BasePrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

import java.util.List;

/**
 * @ClassName D11PrintTask
 * @Description D11打印任务：行数据由 D11BitmapUtil 打包，其余见 BasePrintTask
 */
public class D11PrintTask extends BasePrintTask {

    private static D11PrintTask sInstance;

    private D11PrintTask() {
    }

    /**
     * Synchronized lazy creation, so threads racing on the first call still share one instance.
     * The private constructor leaves no other way to create one.
     */
    public static synchronized PrintTask getInstance() {
        if (sInstance == null) {
            sInstance = new D11PrintTask();
        }
        return sInstance;
    }

    @Override
    protected int getMultiple() {
        return 8;
    }

    @Override
    protected int getMaxLabelWidth() {
        return BitmapFileUtils.MAX_LABEL_WIDTH_D11;
    }

    @Override
    protected List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        return D11BitmapUtil.processingBitmapData(bitmap, width, height);
    }
}
