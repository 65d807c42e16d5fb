/*
 * Drives a sales-order detail list through its row menu into the barcode screen, then checks the
 * detail row's product and its barcode list against the test server's data. It covers adding,
 * refusing and deleting barcodes. Each screen is opened from the intent the screen before it
 * started, using ModuleListTest's open and next helpers, so the steps must run in this order. The
 * server and its store come from the inherited LoggedInTest setup.
 */
package com.welnodor.ui;

import static com.welnodor.AppTestSupport.waitFor;
import static com.welnodor.ui.ModuleListTest.next;
import static com.welnodor.ui.ModuleListTest.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.AppTestSupport;
import com.welnodor.LoggedInTest;
import com.welnodor.R;
import com.welnodor.ui.bill.BillDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The row menu's bill detail-table route: a detail row's product and barcodes against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillBarcodeTest extends LoggedInTest {
	/**
	 * Reads a view's current text by id; the cast fails if the id names something other than a
	 * TextView.
	 */
	private static String text(BillDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void barcodesOfADetailRowListAddDelete() {
		com.welnodor.ui.base.BaseListViewActivity list = open(com.welnodor.ui.base.BaseListViewActivity.class,
				AppTestSupport.menu(server, "销售订单明细"));
		android.widget.ListView rows = list.findViewById(R.id.scroll_item_container);
		// The adapter is set only when the background load is done, so both conditions are needed
		// before a cell can be long-pressed.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		ModuleListTest.cell(rows, 0, 0).performLongClick(); // the row menu
		RightMenuActivity menu = open(RightMenuActivity.class, next(list));
		ModuleScreensTest.button((ViewGroup) menu.findViewById(R.id.right_container), "条码采集").performClick();
		// The menu button's target is worked out in the background. peekNextStartedActivity leaves
		// the intent in place, so that next can still take it on the following line.
		waitFor(() -> org.robolectric.Shadows.shadowOf(menu).peekNextStartedActivity() != null);
		Intent route = next(menu);
		assertEquals(BillDetailActivity.class.getName(), route.getComponent().getClassName());

		BillDetailActivity a = open(BillDetailActivity.class, route);
		LinearLayout codes = a.findViewById(R.id.ll_bill_container);
		// Waits for both the product id and the one existing barcode child, since they arrive with
		// the same load.
		waitFor(() -> "P001".equals(text(a, R.id.tv_ProductId)) && codes.getChildCount() == 1);
		assertEquals("内六角螺丝", text(a, R.id.tv_Appellation));
		assertEquals("1/10", text(a, R.id.tv_scan_num));
		assertEquals("SO001", text(a, R.id.txt_header_main_title));

		// With the scan field still empty, the add click only raises a toast and sends nothing.
		a.findViewById(R.id.img_add).performClick(); // empty code
		assertEquals("请输入扫码值", ShadowToast.getTextOfLatestToast());

		EditText scan = a.findViewById(R.id.edt_scan);
		scan.setText("6901000000028");
		a.findViewById(R.id.img_add).performClick();
		// A new code adds a second child and raises the count text from 1/10 to 2/10.
		waitFor(() -> codes.getChildCount() == 2);
		assertEquals("2/10", text(a, R.id.tv_scan_num));

		// The same code a second time is refused with an already-collected toast, so the list
		// stays at two children.
		scan.setText("6901000000028");
		a.findViewById(R.id.img_add).performClick();
		waitFor(() -> "条码6901000000028已采集".equals(ShadowToast.getTextOfLatestToast()));

		((CheckBox) codes.getChildAt(0)).setChecked(true);
		// Child 0 is the code that was there before the add, so deleting it leaves only the newly
		// added code, both on screen and as the one row in the store's billbarcodes list.
		a.findViewById(R.id.img_del).performClick();
		waitFor(() -> codes.getChildCount() == 1);
		assertEquals("6901000000028", ((CheckBox) codes.getChildAt(0)).getText().toString());
		assertEquals(1, server.store.list("billbarcodes").size());
	}
}
