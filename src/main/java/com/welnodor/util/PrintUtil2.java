/*
 * Wraps one LPAPI instance. initPrint stores the activity and creates the API once.
 * selectPrinterOnClick lists paired Bluetooth devices by name and opens the picked one. print
 * renders a template onto a white bitmap and submits it as a job. initPrint must run before
 * selecting or printing; destroy closes the printer but keeps the API object.
 */
package com.welnodor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrovia.lpapi.LPAPI;
import com.syrovia.printer.IDzPrinter;
import com.welnodor.entities.PrintItemModel;
import com.welnodor.entities.PrintModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签打印：连接已配对的蓝牙标签打印机，把打印模版画成一张标签图片交给打印机。
 */
public class PrintUtil2 {
	/** 标签图片的分辨率：每毫米8点（203dpi） */
	private static final int DOTS_PER_MM = 8;
	private Activity mActivity;
	private LPAPI mApi;

	/**
	 * Callback results reach the user only as toasts posted on the activity's UI thread; discovery
	 * and progress info are ignored.
	 */
	private final LPAPI.Callback mCallback = new LPAPI.Callback() {
		@Override
		public void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info) {
		}

		@Override
		public void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state) {
			// Both connected states count as success; states other than Disconnected show nothing.
			if (state == IDzPrinter.PrinterState.Connected || state == IDzPrinter.PrinterState.Connected2) {
				showToast("打印机连接成功");
			} else if (state == IDzPrinter.PrinterState.Disconnected) {
				showToast("打印机未连接");
			}
		}

		@Override
		public void onProgressInfo(IDzPrinter.ProgressInfo info, Object addiInfo) {
		}

		@Override
		public void onPrintProgress(IDzPrinter.PrinterAddress address, Object printData,
				IDzPrinter.PrintProgress progress, Object addiInfo) {
			if (progress == IDzPrinter.PrintProgress.Failed) {
				showToast("打印失败");
			}
		}
	};

	public void initPrint(Activity activity) {
		mActivity = activity;
		// The API is created once; later calls only swap the activity used for dialogs and toasts.
		if (mApi == null) {
			mApi = LPAPI.Factory.createInstance(mCallback);
		}
	}

	public boolean isPrinterConnected() {
		return mApi != null && mApi.isPrinterOpened();
	}

	/**
	 * 选择已配对的蓝牙打印机并连接
	 */
	public void selectPrinterOnClick() {
		if (mActivity == null) {
			return;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		final List<String> names = new ArrayList<String>();
		if (adapter != null && adapter.getBondedDevices() != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				// Devices are listed and opened by name, so two paired devices with the same name
				// cannot be told apart here.
				names.add(device.getName());
			}
		}
		if (names.isEmpty()) {
			showToast("没有已配对的蓝牙打印机");
			return;
		}
		new AlertDialog.Builder(mActivity).setTitle("选择打印机")
				.setItems(names.toArray(new String[names.size()]), (dialog, which) -> {
					// Creates the API if it is still missing, then opens the printer under the
					// picked name.
					initPrint(mActivity);
					mApi.openPrinter(names.get(which));
				}).show();
	}

	/**
	 * 打印一张标签：每个打印项按毫米位置和字号画在 pageWidth x pageHeight 毫米的标签上。
	 *
	 * @param count 这一批标签的张数
	 * @return 是否已提交打印；false 时调用者停止后面的打印
	 */
	public boolean print(PrintModel m, int count) {
		// Returns false before any drawing when no printer is open, the model is null or a page
		// size is zero or negative.
		if (!isPrinterConnected() || m == null || m.pageWidth <= 0 || m.pageHeight <= 0) {
			return false;
		}
		// Millimetres become dots at 8 per mm, so a 40 x 30 mm label becomes a 320 x 240 pixel
		// bitmap.
		Bitmap label = Bitmap.createBitmap(m.pageWidth * DOTS_PER_MM, m.pageHeight * DOTS_PER_MM,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(label);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		if (m.printItems != null) {
			for (PrintItemModel item : m.printItems) {
				// printtext takes precedence over text; an item with neither is skipped.
				String text = TextUtils.isEmpty(item.printtext) ? item.text : item.printtext;
				if (TextUtils.isEmpty(text)) {
					continue;
				}
				// Font size, position and box are all in millimetres, so fontSize 3 gives 24-pixel
				// text.
				paint.setTextSize((float) (item.fontSize * DOTS_PER_MM));
				float left = (float) (item.left * DOTS_PER_MM);
				float top = (float) (item.top * DOTS_PER_MM);
				canvas.save();
				// Clipping to the item's box cuts off text that runs past its width or height, so
				// it cannot overlap neighbouring items.
				canvas.clipRect(left, top, left + (float) (item.width * DOTS_PER_MM),
						top + (float) (item.height * DOTS_PER_MM));
				// ascent is negative, so subtracting it moves the baseline below top and puts the
				// glyph tops at the box edge. With ascent -20 at top 80, the text is drawn at y
				// 100.
				canvas.drawText(text, left, top - paint.ascent(), paint);
				canvas.restore();
			}
		}
		if (!mApi.startJob(m.pageWidth, m.pageHeight, 0)) {
			return false;
		}
		// The bitmap is placed over the whole page in millimetres, matching the job size.
		mApi.drawBitmap(label, 0, 0, m.pageWidth, m.pageHeight);
		Bundle param = new Bundle();
		param.putInt("PRINT_COPIES", 1);
		// One copy of each label, with count as the batch size.
		param.putInt("BATCH_SIZE", count);
		return mApi.commitJobWithParam(param);
	}

	public void destroy() {
		if (mApi != null) {
			mApi.closePrinter();
		}
	}

	private void showToast(final String msg) {
		if (mActivity != null) {
			mActivity.runOnUiThread(() -> Util.showToast(msg));
		}
	}
}
