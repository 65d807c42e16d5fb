/*
 * Tests label printing from a scan list. The detail screen's first fragment owns a PrintUtil2,
 * which holds an LPAPI object whose committed jobs are read back through reflection. A paired
 * Bluetooth printer is set up through Robolectric shadows. open() then makes the user pick it, and
 * assertLabel checks each printed bitmap's size and that it has ink. Print flags are checked on
 * the server's purchaseline rows after printing.
 */
package com.welnodor.ui;

import static com.welnodor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.syrovia.lpapi.LPAPI;
import com.welnodor.AppTestSupport;
import com.welnodor.LoggedInTest;
import com.welnodor.R;
import com.welnodor.ui.scan.ScanCardDetailActivity;
import com.welnodor.util.PrintUtil2;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** Label printing from a scan list through PrintUtil2 against the ERP and label-printer stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanPrintTest extends LoggedInTest {
	/**
	 * Registers media info for the prompt tones, in the same way as the scan module tests.
	 */
	@Before
	public void quiet() {
		ScanModuleTest.sounds();
	}

	/** The labels the printer stand-in took from the scan list's PrintUtil2. */
	static List<LPAPI.Job> printed(ScanCardDetailActivity a) {
		// Fragment 0 is the scan list, which owns the printing helper.
		Object list = a.getSupportFragmentManager().getFragments().get(0);
		PrintUtil2 util = ReflectionHelpers.getField(list, "mPrintUtil");
		LPAPI api = ReflectionHelpers.getField(util, "mApi");
		// These are the jobs the printer API has committed so far. The list grows with every
		// print, which is why later assertions count cumulatively.
		return api.getCommittedJobs();
	}

	/** The scan list of an order, connected to the paired printer the user picks. */
	static ScanCardDetailActivity open(String order) {
		ScanCardDetailActivity a = ScanModuleTest.detail("1", order);
		// The print icon is shown only after the screen has loaded its settings.
		waitFor(() -> a.findViewById(R.id.detail_image_print).isShown());
		// With no printer connected yet, the first click lists the paired devices instead of
		// printing. Item 0 is the device the test registered.
		a.findViewById(R.id.detail_image_print).performClick(); // no printer yet: pick one
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("打印机连接成功", ShadowToast.getTextOfLatestToast());
		return a;
	}

	static void assertLabel(LPAPI.Job job) {
		Bitmap label = job.bitmaps.get(0);
		// The label is 40 x 30 mm at 8 dots per mm, so the bitmap must be 320 x 240.
		assertEquals(40 * 8, label.getWidth()); // 40 x 30 mm at 8 dots a mm
		assertEquals(30 * 8, label.getHeight());
		int dark = 0;
		for (int x = 0; x < label.getWidth(); x++) {
			for (int y = 0; y < label.getHeight(); y++) {
				// A pixel counts as dark when its red channel is under 128. More than 100 dark
				// pixels shows that text was drawn rather than a blank label.
				dark += Color.red(label.getPixel(x, y)) < 128 ? 1 : 0;
			}
		}
		assertTrue("printed text", dark > 100);
	}

	@Test
	public void checkedRowsPrintWithCopiesAndSavesPrintedThenAutoPrintAfterSave() {
		// The device is given a name and a bonded state, and it is the only device in the
		// adapter's bonded set, so the printer picker lists exactly one device.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("DT-标签机");
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));

		// Order 2 has two unprinted rows and auto print turned on.
		ScanCardDetailActivity a = open("2"); // two unprinted rows, auto print on
		LinearLayout list = ScanModuleTest.scanRows(a.getWindow().getDecorView());
		((CheckBox) list.getChildAt(0).findViewById(R.id.cbMsg)).setChecked(true);
		((CheckBox) list.getChildAt(1).findViewById(R.id.cbMsg)).setChecked(true);
		a.findViewById(R.id.detail_image_print).performClick();
		List<LPAPI.Job> jobs = printed(a);
		assertEquals(3, jobs.size()); // 6901002 twice (printnum 2), 6901003 once
		for (LPAPI.Job job : jobs) {
			assertLabel(job);
		}
		// The first job's BATCH_SIZE is 2, which carries the row's print count to the printer.
		assertEquals(2, jobs.get(0).params.getInt("BATCH_SIZE"));
		JSONArray lines = server.store.object("scantables").getJSONArray("purchaseline");
		// After printing, the screen marks both rows as printed on the server by setting their
		// printflag to "1".
		waitFor(() -> "1".equals(lines.getJSONObject(1).getString("printflag"))
				&& "1".equals(lines.getJSONObject(2).getString("printflag")));

		// Reopening the order connects the printer again. Saving a new code then auto-prints only
		// the saved row that has not been printed yet.
		ScanCardDetailActivity again = open("2");
		((EditText) again.findViewById(R.id.detail_edit_scan)).setText("6901004\n");
		again.findViewById(R.id.detail_ll_save).performClick();
		waitFor(() -> printed(again).size() == 2); // only the saved unprinted row, printnum 2
		assertLabel(printed(again).get(1));
		waitFor(() -> "1".equals(lines.getJSONObject(lines.size() - 1).getString("printflag")) && AppTestSupport.tasksDone());

		// a checked row printed before prints again
		LinearLayout rows = ScanModuleTest.scanRows(again.getWindow().getDecorView());
		((CheckBox) rows.getChildAt(0).findViewById(R.id.cbMsg)).setChecked(true);
		again.findViewById(R.id.detail_image_print).performClick();
		assertEquals(4, printed(again).size()); // 6901002, printnum 2
	}

	@Test
	public void noPairedPrinterPrintsNothing() {
		// No paired device is registered here, so the print click stops at a toast.
		ScanCardDetailActivity a = ScanModuleTest.detail("1", "2");
		LinearLayout list = ScanModuleTest.scanRows(a.getWindow().getDecorView());
		waitFor(() -> list.getChildCount() == 2 && a.findViewById(R.id.detail_image_print).isShown());
		((CheckBox) list.getChildAt(0).findViewById(R.id.cbMsg)).setChecked(true);
		a.findViewById(R.id.detail_image_print).performClick();
		assertEquals("没有已配对的蓝牙打印机", ShadowToast.getTextOfLatestToast());
		assertEquals(0, printed(a).size());
		// Since nothing printed, row 1's printflag stays "0".
		assertEquals("0", server.store.object("scantables").getJSONArray("purchaseline").getJSONObject(1).getString("printflag"));
	}
}
