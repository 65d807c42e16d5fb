/*
 * Robolectric tests that drive the scan and sweep screens against the test server inherited from
 * LoggedInTest, then check the JSON rows that saves leave in its store. detail() opens a scan
 * detail directly with fixed extras. fromMenu() goes through the card list or its fixed search and
 * rebuilds the detail from the intent the list starts. scanRows() and code() read the scanned-row
 * list. Screens load asynchronously, so every step polls with waitFor, and most tests wait for
 * AppTestSupport.tasksDone() before typing codes, because a late reload rebuilds the rows. Some
 * tests edit server.store before opening a screen, so that state is shared with the screens.
 */
package com.welnodor.ui;

import static com.welnodor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnodor.AppTestSupport;
import com.welnodor.LoggedInTest;
import com.welnodor.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.MipcaActivityCapture;
import com.rscja.deviceapi.RFIDWithUHF;
import com.welnodor.ui.base.ListAddActivity;
import com.welnodor.ui.scan.ScanCardActivity;
import com.welnodor.ui.scan.ScanCardDetail2Activity;
import com.welnodor.ui.scan.ScanCardDetailActivity;
import com.welnodor.ui.scan.ScanCardListFragment;
import com.welnodor.ui.sweep.SweepCardActivity;
import com.welnodor.ui.sweep.SweepCardDetailActivity;
import com.welnodor.util.GlobalData;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;


/** Scan module, camera scan and sweep work orders against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanModuleTest extends LoggedInTest {
	/**
	 * Runs before every test, so any media player the prompt tones create already has media info
	 * when it is prepared.
	 */
	@Before
	public void quiet() {
		sounds();
	}

	/** The prompt tones play as short media (the raw placeholders). */
	static void sounds() {
		// The provider ignores the source, so every data source reports a 100 ms duration and a
		// zero preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/**
	 * Returns the store's own array under scantables, not a snapshot.
	 * orderNumberScanDeleteScanAgainBackSaveAndAFailedSave polls the size of an array fetched
	 * earlier, and that only works because later saves show up in it.
	 */
	JSONArray rows(String table) {
		return server.store.object("scantables").getJSONArray(table);
	}

	/** The detail screen as the card list opens it (menu PubModuleTD, menumode). */
	static ScanCardDetailActivity detail(String menumode, String order) {
		// The record is picked by key id and value order. purview grants hasedit 1 with an empty
		// edit condition, and the two tab names label the scan and review tabs.
		Intent i = new Intent().putExtra("moduleid", "3001").putExtra("modulename", "采购入库")
				.putExtra("menumode", menumode).putExtra("tabname", "入库扫码").putExtra("tabname2", "入库复核")
				.putExtra("key", "id").putExtra("value", order).putExtra("shownum", "1")
				.putExtra("purview", "{\"hasedit\":\"1\",\"editcond\":\"\"}");
		// setup() runs the activity through create, start and resume, which starts its loading, so
		// callers still have to waitFor the rows.
		return Robolectric.buildActivity(ScanCardDetailActivity.class, i).setup().get();
	}

	/** The detail screen of bill billno as a 功能 tab's scan entry opens it: through its fixed search, else its card. */
	ScanCardDetailActivity fromMenu(String entry, String billno) {
		// AppTestSupport.menu builds the intent the named menu entry would send. The card list
		// starts loading as soon as setup() returns.
		ScanCardActivity a = Robolectric.buildActivity(ScanCardActivity.class, AppTestSupport.menu(server, entry)).setup().get();
		ListView cards = ((PullToRefreshListView) a.findViewById(R.id.card_container)).getRefreshableView();
		LinearLayout search = a.findViewById(R.id.card_search_container);
		// An entry shows either a fixed search form or the card list first, so wait until one of
		// them is there.
		waitFor(() -> search.getChildCount() > 0 || cards.getAdapter() != null);
		// With a search form, entering the bill number and pressing Enter is expected to open the
		// detail by itself.
		if (search.getChildCount() > 0) {
			EditText no = search.findViewById(R.id.tv_columnValue);
			no.setText(billno);
			no.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		}
		// Position 0 is the pull-to-refresh header, so cards start at 1. If the search already
		// started an activity, the loop body never runs.
		for (int p = 1; shadowOf(a).peekNextStartedActivity() == null; p++) {
			// Each card view is built fresh from the adapter and matched on its title text against
			// billno.
			View card = cards.getAdapter().getView(p, null, cards);
			if (billno.equals(((TextView) card.findViewById(R.id.tv_bill_title)).getText().toString())) {
				// A click on the matching card starts the detail, and that ends the loop
				// condition.
				cards.performItemClick(card, p, p);
			}
		}
		// getNextStartedActivity consumes the intent. The detail is built from it, so it gets
		// exactly the extras the list sent.
		return Robolectric.buildActivity(ScanCardDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	/**
	 * detail_center holds one child view per scanned-code row.
	 */
	static LinearLayout scanRows(View screen) {
		return screen.findViewById(R.id.detail_center);
	}

	/**
	 * Reads the code shown in the title of the row at the given index.
	 */
	static String code(LinearLayout list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.tvTitle)).getText().toString();
	}

	@Test
	public void cardsPageAndOpenTheDetail() {
		// The 扫码入库 entry lists the seeded purchase orders two per page.
		ScanCardActivity a = Robolectric.buildActivity(ScanCardActivity.class, AppTestSupport.menu(server, "扫码入库")).setup().get();
		PullToRefreshListView cards = a.findViewById(R.id.card_container);
		ListView list = cards.getRefreshableView();
		// The adapter count includes a header and a footer, so 2 + 2 means two cards.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
		// A pull-up appends the next page. Here that is one more card, giving 3 + 2.
		a.onPullUpToRefresh(cards);
		waitFor(() -> list.getAdapter().getCount() == 3 + 2);
		// Position 3 is the third card because position 0 is the header.
		View third = list.getAdapter().getView(3, null, list);
		assertEquals("PO-003", ((TextView) third.findViewById(R.id.tv_bill_title)).getText().toString());
		list.performItemClick(third, 3, 3);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ScanCardDetailActivity.class.getName(), open.getComponent().getClassName());
		// value carries the record id, so PO-003 opens as "3" with the scan tab's name.
		assertEquals("3", open.getStringExtra("value"));
		assertEquals("入库扫码", open.getStringExtra("tabname"));
		// The refresh action name ends with the activity's private mReveiverGuid, read by
		// reflection, so only this activity's receiver matches it. The refresh reloads only the
		// first page.
		a.sendBroadcast(new Intent("broadcast.action.refrash.scrollgrid" + ReflectionHelpers.getField(a, "mReveiverGuid")));
		waitFor(() -> list.getAdapter().getCount() == 2 + 2); // refreshed from the first page
	}

	@Test
	public void addFromTheCardListAndTheReviewTab() {
		ScanCardActivity a = Robolectric.buildActivity(ScanCardActivity.class, AppTestSupport.menu(server, "扫码入库")).setup().get();
		// The header button opens the more-operations screen.
		a.findViewById(R.id.btn_header_public_Object).performClick();
		LinearLayout more = Robolectric.buildActivity(com.welnodor.ui.bill.BillMoreOperationActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get().findViewById(R.id.more_container);
		more.getChildAt(1).findViewById(R.id.tool_item).performClick(); // 操作 → 添加
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The add screen is built from the intent the card list started after the add item was
		// chosen.
		ListAddActivity add = Robolectric.buildActivity(ListAddActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		LinearLayout form = add.findViewById(R.id.txtContainer2);
		// The form has four fields. Only the first two, bill number and supplier, are filled.
		waitFor(() -> form.getChildCount() == 4);
		((EditText) form.getChildAt(0).findViewById(R.id.tv_columnValue)).setText("PO-004");
		((EditText) form.getChildAt(1).findViewById(R.id.tv_columnValue)).setText("北方物流");
		// The header button saves. The add screen finishes on success, which is what the wait
		// checks.
		add.findViewById(R.id.btn_header_public_Object).performClick();
		waitFor(add::isFinishing);
		// The three seeded orders sit at indexes 0 to 2, so the new record is appended at index 3.
		assertEquals("北方物流", rows("purchase").getJSONObject(3).getString("supplier"));

		ScanCardDetailActivity d = fromMenu("扫码复核", "PO-001"); // menumode 3: the second tab has its own scan detail
		d.findViewById(R.id.detail_tab_btn_scan2).performClick();
		// The review tab's fragment is added only when its tab is first clicked, so wait for a
		// second fragment.
		waitFor(() -> d.getSupportFragmentManager().getFragments().size() == 2);
		View screen = d.getSupportFragmentManager().getFragments().get(1).getView();
		// PO-001 already has one saved review row, code 6901001.
		waitFor(() -> scanRows(screen).getChildCount() == 1);
		assertEquals("6901001", code(scanRows(screen), 0));
		d.findViewById(R.id.detail_tab_btn_main).performClick(); // a reload that is not a save
		d.findViewById(R.id.detail_tab_btn_scan2).performClick();
		// Wait for the reload to finish before scanning, or it would rebuild the rows and drop the
		// codes typed next.
		waitFor(AppTestSupport::tasksDone);
		EditText scan = screen.findViewById(R.id.detail_edit_scan);
		// A trailing newline ends a scan, so each setText submits one code.
		scan.setText("6901004\n");
		scan.setText("6901005\n"); // plan 3: the second new code still fits
		// One saved row plus two new codes gives three rows, which is exactly the plan of 3.
		assertEquals(3, scanRows(screen).getChildCount());
	}

	@Test
	public void mainFormSavesWithBaseupdate() {
		// menumode 1 and record id 1, which is PO-001 at index 0 of the purchase table.
		ScanCardDetailActivity a = detail("1", "1");
		a.findViewById(R.id.detail_tab_btn_main).performClick();
		// The main tab's form is inflated on demand, so the container may not exist yet when the
		// wait starts.
		waitFor(() -> a.findViewById(R.id.txtContainer2) != null
				&& ((LinearLayout) a.findViewById(R.id.txtContainer2)).getChildCount() == 4);
		LinearLayout form = a.findViewById(R.id.txtContainer2);
		((EditText) form.getChildAt(2).findViewById(R.id.tv_columnValue)).setText("加急");
		// detail_btn_select is the main form's save. Success is signalled by the 保存成功 toast.
		a.findViewById(R.id.detail_btn_select).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加急", rows("purchase").getJSONObject(0).getString("remark"));
	}

	@Test
	public void scanRowsRefuseDuplicatesAndLimitThenSaveAndDelete() {
		ScanCardDetailActivity a = detail("1", "1"); // plan 3, one row saved
		// The scan rows live in a fragment, so they are looked up from the decor view.
		LinearLayout list = scanRows(a.getWindow().getDecorView());
		waitFor(() -> list.getChildCount() == 1);
		a.findViewById(R.id.detail_tab_btn_main).performClick(); // a reload that is not a save
		a.findViewById(R.id.detail_tab_btn_scan).performClick();
		waitFor(AppTestSupport::tasksDone);
		EditText scan = a.findViewById(R.id.detail_edit_scan);
		scan.setText("6901004&2&1\n"); // keyboard wedge: code&qty&assist
		// The row count grows from 1 to 2, and the new row shows the quantity 2 taken from the
		// wedge string.
		assertEquals(2, list.getChildCount());
		assertEquals("6901004", code(list, 1));
		assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.tvCnt)).getText().toString());
		// The same code a second time is refused with a toast, and no row is added.
		scan.setText("6901004\n");
		assertEquals("条码重复", ShadowToast.getTextOfLatestToast());
		// A trailing space also ends a scan.
		scan.setText("6901005 ");
		assertEquals(3, list.getChildCount());
		// A fourth row would go past the plan of 3, which here is one saved row plus two new ones,
		// so the code is refused.
		scan.setText("6901006\n");
		assertEquals("不能超过规定的条码数", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getChildCount());

		a.findViewById(R.id.detail_ll_save).performClick();
		// the toast comes before the list reloads from the server: wait for the reload, or it rebuilds
		// the rows (and drops the check below) while the delete is being asked for
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 3
				&& AppTestSupport.tasksDone());
		// New rows are appended in scan order, so 6901004 is second to last and 6901005 is last.
		// The assertions cover its quantity, its second quantity, its order id and its store.
		JSONArray lines = rows("purchaseline");
		JSONObject saved = lines.getJSONObject(lines.size() - 2);
		assertEquals("6901004", saved.getString("code"));
		assertEquals("2", saved.getString("qty"));
		assertEquals("1", saved.getString("qty2"));
		assertEquals("1", saved.getString("orderid"));
		assertEquals("成品仓", saved.getString("store"));

		((CheckBox) list.getChildAt(1).findViewById(R.id.cbMsg)).setChecked(true);
		assertEquals("删除", ((TextView) a.findViewById(R.id.detail_text_save)).getText().toString());
		a.findViewById(R.id.detail_ll_save).performClick();
		// ModuleListTest.answerAlert(i) is used here to read the alert's message and press its
		// button at index i. Button 0 confirms the delete.
		assertEquals("确定删除选中条码?", ModuleListTest.answerAlert(0));
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("删除成功") && list.getChildCount() == 2
				&& AppTestSupport.tasksDone());
		// With 6901004 deleted, 6901005 moves up to index 1.
		assertEquals("6901005", code(list, 1));

		// RFID tags pass the same repeat and limit checks
		RFIDWithUHF.queue("6901005", "E2001", "E2002");
		a.findViewById(R.id.detail_ll_rfid).performClick();
		ModuleListTest.answerAlert(0); // RFID扫描
		// The scan list is the first fragment. Its mRfidAddList is read to know when all three
		// tags have been read.
		ScanCardListFragment scans = (ScanCardListFragment) a.getSupportFragmentManager().getFragments().get(0);
		waitFor(() -> scans.mRfidAddList.size() == 3);
		// A second press of the RFID button stops reading and applies the tags. Only E2001 becomes
		// a row, so the count stays at the limit of 3.
		a.findViewById(R.id.detail_ll_rfid).performClick();
		assertEquals(3, list.getChildCount());
		assertEquals("E2001", code(list, 2));
	}

	@Test
	public void decoderAndRfidFeedCodesRepeatAllowedByVerifycancel() {
		ScanCardDetailActivity a = detail("1", "3"); // order 3 allows a code again
		LinearLayout list = scanRows(a.getWindow().getDecorView());
		// The RFID button only becomes visible once the module's settings have loaded.
		waitFor(() -> a.findViewById(R.id.detail_ll_rfid).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.detail_ll_rfid).performClick();
		// Button 1 of the mode chooser starts the 2D decoder instead of RFID.
		assertEquals("请选择扫码方式?", ModuleListTest.answerAlert(1)); // 二维码扫描
		waitFor(() -> "二维码扫描开启成功.".equals(ShadowToast.getTextOfLatestToast()));
		Barcode2DWithSoft.queue("6901005", "6901005");
		// Each key press with code 139 takes one queued code from the decoder, so the two presses
		// scan the same code twice.
		KeyEvent trigger = new KeyEvent(KeyEvent.ACTION_DOWN, 139);
		a.onKeyDown(139, trigger);
		a.onKeyDown(139, trigger);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("6901005", code(list, 1));
		// While the decoder runs, the same button closes it.
		a.findViewById(R.id.detail_ll_rfid).performClick(); // 关闭
		assertEquals("二维码扫描已关闭.", ShadowToast.getTextOfLatestToast());

		// E2001 is queued twice. The test checks the order of the rows that end up at indexes 2
		// and 3.
		RFIDWithUHF.queue("E2001", "E2002", "E2001");
		a.findViewById(R.id.detail_ll_rfid).performClick();
		ModuleListTest.answerAlert(0); // RFID扫描
		waitFor(() -> list.getChildCount() == 4);
		a.findViewById(R.id.detail_ll_rfid).performClick();
		assertEquals("RFID扫描已关闭.", ShadowToast.getTextOfLatestToast());
		assertEquals("E2001", code(list, 2));
		assertEquals("E2002", code(list, 3));
	}

	// The decoder started on the second scan tab, and the trigger there, feed that tab.
	@Test
	public void decoderOnTheReviewTabFeedsThatTab() {
		// Setting rfid to "1" on the second detail of module 3001 in the store, before the screen
		// opens, gives the review tab its own RFID button.
		server.store.find("scanmodules", "menuid", "3001").getJSONArray("details").getJSONObject(1).put("rfid", "1");
		ScanCardDetailActivity d = fromMenu("扫码复核", "PO-001"); // menumode 3
		d.findViewById(R.id.detail_tab_btn_scan2).performClick();
		waitFor(() -> d.getSupportFragmentManager().getFragments().size() == 2 && AppTestSupport.tasksDone());
		View review = d.getSupportFragmentManager().getFragments().get(1).getView();
		waitFor(() -> scanRows(review).getChildCount() == 1);
		review.findViewById(R.id.detail_ll_rfid).performClick();
		assertEquals("请选择扫码方式?", ModuleListTest.answerAlert(1)); // 二维码扫描
		// The review tab's button text changes to 关闭 once the decoder is open.
		waitFor(() -> "关闭".equals(((TextView) review.findViewById(R.id.detail_text_rfid)).getText().toString()));
		Barcode2DWithSoft.queue("6901004");
		// The trigger goes to the activity, yet the code is expected on the review fragment's
		// rows.
		d.onKeyDown(139, new KeyEvent(KeyEvent.ACTION_DOWN, 139));
		waitFor(() -> scanRows(review).getChildCount() == 2);
		assertEquals("6901004", code(scanRows(review), 1));
	}

	@Test
	public void checkOffMarksRowsAndRefusesAnUnknownCode() {
		// Check-off mode on PO-002, which shows its two saved lines.
		ScanCardDetailActivity a = fromMenu("扫码核对", "PO-002");
		waitFor(() -> scanRows(a.getWindow().getDecorView()) != null
				&& scanRows(a.getWindow().getDecorView()).getChildCount() == 2);
		EditText scan = a.findViewById(R.id.detail_edit_scan);
		// In this mode only codes already among the rows are accepted, so an unknown code is
		// refused.
		scan.setText("X-404\n");
		assertEquals("条码不存在!", ShadowToast.getTextOfLatestToast());
		// Scanning a listed code marks that row. The save writes checked 1 on its line, index 2,
		// and leaves index 1 at 0.
		scan.setText("6901003\n");
		a.findViewById(R.id.detail_ll_save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && AppTestSupport.tasksDone());
		assertEquals("1", rows("purchaseline").getJSONObject(2).getString("checked"));
		assertEquals("0", rows("purchaseline").getJSONObject(1).getString("checked"));
		// A second save with nothing newly marked reports that there is nothing to save.
		a.findViewById(R.id.detail_ll_save).performClick();
		assertEquals("未发现需要保存的数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderNumberScanDeleteScanAgainBackSaveAndAFailedSave() {
		ScanCardDetailActivity a = fromMenu("订单扫码", "PO-001"); // one row saved, no repeats
		// The order-number field is part of this mode's layout, and the initial load must finish
		// before it is filled.
		waitFor(() -> a.findViewById(R.id.detail_edit_order) != null && AppTestSupport.tasksDone());
		LinearLayout list = scanRows(a.getWindow().getDecorView());
		((EditText) a.findViewById(R.id.detail_edit_order)).setText("SO-88");
		EditText scan = a.findViewById(R.id.detail_edit_scan);
		scan.setText("6901006\n");
		assertEquals(2, list.getChildCount());
		a.findViewById(R.id.detail_ll_save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && AppTestSupport.tasksDone());
		JSONArray lines = rows("purchaseline");
		assertEquals("SO-88", lines.getJSONObject(lines.size() - 1).getString("store"));

		((CheckBox) list.getChildAt(1).findViewById(R.id.cbMsg)).setChecked(true);
		a.findViewById(R.id.detail_ll_save).performClick();
		ModuleListTest.answerAlert(0); // 确定删除选中条码?
		waitFor(() -> lines.size() == 3 && AppTestSupport.tasksDone());
		// After the delete the code no longer counts as a repeat and becomes row 2 again.
		scan.setText("6901006\n"); // deleted, so not a repeat
		assertEquals(2, list.getChildCount());
		// Back with one unsaved code asks to save. Button 0 saves, and the store grows to 4 lines.
		a.onBackPressed();
		assertEquals("发现有1个条码未保存?", ModuleListTest.answerAlert(0)); // 保存
		waitFor(() -> lines.size() == 4 && AppTestSupport.tasksDone());

		// The save of an unknown code is refused, the toast reports zero saved, and the store
		// stays at 4 lines.
		scan.setText("9999999\n");
		a.findViewById(R.id.detail_ll_save).performClick();
		waitFor(() -> "条码9999999不存在,保存0条".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, rows("purchaseline").size());
	}

	@Test
	public void backAsksToSaveTheReviewTabAndTheCheckOff() {
		// The first tab has nothing unsaved, so the back prompt below counts only the review tab's
		// new code.
		ScanCardDetailActivity d = fromMenu("扫码复核", "PO-001"); // menumode 3: nothing unsaved on the first tab
		d.findViewById(R.id.detail_tab_btn_scan2).performClick();
		waitFor(() -> d.getSupportFragmentManager().getFragments().size() == 2 && AppTestSupport.tasksDone());
		View review = d.getSupportFragmentManager().getFragments().get(1).getView();
		((EditText) review.findViewById(R.id.detail_edit_scan)).setText("6901004\n");
		d.onBackPressed();
		assertEquals("发现有1个条码未保存?", ModuleListTest.answerAlert(0)); // 保存
		// The review save writes to purchasecheck, which then holds two rows.
		waitFor(() -> rows("purchasecheck").size() == 2);

		ScanCardDetailActivity c = fromMenu("扫码核对", "PO-002");
		waitFor(() -> scanRows(c.getWindow().getDecorView()) != null
				&& scanRows(c.getWindow().getDecorView()).getChildCount() == 2 && AppTestSupport.tasksDone());
		((EditText) c.findViewById(R.id.detail_edit_scan)).setText("6901003\n");
		c.onBackPressed();
		assertEquals("发现有1个条码未保存?", ModuleListTest.answerAlert(0)); // 保存
		waitFor(() -> "1".equals(rows("purchaseline").getJSONObject(2).getString("checked")));
	}

	@Test
	public void longPressOpensTheUnionMenuAndTheBoxCodes() {
		ScanCardDetailActivity a = detail("1", "1");
		LinearLayout list = scanRows(a.getWindow().getDecorView());
		waitFor(() -> list.getChildCount() == 1);
		// A long press on a row's main item opens its union menu in item_scan_container.
		list.getChildAt(0).findViewById(R.id.ll_main_item).performLongClick();
		LinearLayout menu = a.findViewById(R.id.item_scan_container);
		assertEquals("箱码", ((Button) menu.getChildAt(0)).getText().toString());
		assertEquals("条码详情", ((Button) menu.getChildAt(1)).getText().toString());
		// The first entry, 箱码, starts the box-code screen for that row.
		menu.getChildAt(0).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ScanCardDetail2Activity.class.getName(), open.getComponent().getClassName());
		ScanCardDetail2Activity boxes = Robolectric.buildActivity(ScanCardDetail2Activity.class, open).setup().get();
		waitFor(() -> scanRows(boxes.getWindow().getDecorView()) != null
				&& scanRows(boxes.getWindow().getDecorView()).getChildCount() == 1);
		// The row's single box code is listed as BX-0001.
		assertEquals("BX-0001", code(scanRows(boxes.getWindow().getDecorView()), 0));
	}

	/** A QR code of text as a PNG file, as the camera would see it. */
	static String qrImage(String text) throws Exception {
		// Encodes the text as a 200 by 200 QR matrix. Each matrix cell becomes one black or white
		// pixel, giving a bitmap the capture screen can decode. The test that calls this runs in
		// NATIVE graphics mode so the bitmap holds real pixels.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		// The PNG is written to a temporary file, and its path is passed to the capture screen as
		// the image extra.
		File f = File.createTempFile("qrcode", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraScanFillsAFormFieldAndReloadsTheWebPage() throws Exception {
		// This entry opens the detail on the main form rather than the scan list.
		ScanCardDetailActivity a = fromMenu("扫码入库(表单)", "PO-001"); // opens on the main form
		waitFor(() -> a.findViewById(R.id.txtContainer2) != null
				&& ((LinearLayout) a.findViewById(R.id.txtContainer2)).getChildCount() == 4);
		// The fourth field has an action button that starts the camera capture screen.
		View field = ((LinearLayout) a.findViewById(R.id.txtContainer2)).getChildAt(3);
		field.findViewById(R.id.btnAction).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), camera.getComponent().getClassName());
		// The capture screen is given the image to decode. The decoded text comes back into the
		// field that started it.
		Robolectric.buildActivity(MipcaActivityCapture.class, camera.putExtra("image", qrImage("DN-20240601"))).setup();
		waitFor(() -> "DN-20240601".equals(((EditText) field.findViewById(R.id.tv_columnValue)).getText().toString()));

		// OAUrl is set to the test server's base with a trailing slash, so the relative page URL
		// resolves against it.
		GlobalData.SaveUserData("OAUrl", AppTestSupport.url(server.port()) + "/");
		BrowserActivity web = Robolectric.buildActivity(BrowserActivity.class,
				new Intent().putExtra("moduleName", "出库").putExtra("url", "oa/out.aspx?id=7")).setup().get();
		web.findViewById(R.id.btn_header_public_Object).performClick();
		Intent scan = shadowOf(web).getNextStartedActivity();
		Robolectric.buildActivity(MipcaActivityCapture.class, scan.putExtra("image", qrImage("BOX-77"))).setup();
		WebView page = web.findViewById(R.id.webView);
		// The scanned value is appended as qpms with "&", because the URL already has a query, and
		// the page is reloaded with it.
		waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("oa/out.aspx?id=7&qpms=BOX-77"));
	}

	@Test
	public void sweepListsOpensLooksUpTheOrderAndScansRows() {
		// The sweep list reads camel-case moduleId and moduleName extras, unlike the scan detail's
		// lowercase ones.
		Intent menu = new Intent().putExtra("moduleId", "3002").putExtra("moduleName", "生产工单").putExtra("menumode", "1");
		SweepCardActivity cards = Robolectric.buildActivity(SweepCardActivity.class, menu).setup().get();
		ListView list = ((PullToRefreshListView) cards.findViewById(R.id.card_container)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
		cards.onPullUpToRefresh((PullToRefreshListView) cards.findViewById(R.id.card_container));
		// There is no second page, so the pull-up only shows the all-loaded toast.
		waitFor(() -> "数据已加载完毕.".equals(ShadowToast.getTextOfLatestToast()));
		cards.sendBroadcast(new Intent("broadcast.action.refrash.scrollgrid" + ReflectionHelpers.getField(cards, "mReveiverGuid")));
		waitFor(AppTestSupport::tasksDone);
		assertEquals(2 + 2, list.getAdapter().getCount()); // from the first page again
		// Position 1 is the first card, after the header.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent open = shadowOf(cards).getNextStartedActivity();
		assertEquals(SweepCardDetailActivity.class.getName(), open.getComponent().getClassName());

		SweepCardDetailActivity a = Robolectric.buildActivity(SweepCardDetailActivity.class, open).setup().get();
		Button scanTab = a.findViewById(R.id.detail_tab_btn_scan);
		// The scan tab's label is set from the module settings once they load.
		waitFor(() -> "工序扫码".equals(scanTab.getText().toString()));
		((EditText) a.findViewById(R.id.sweep_search_txt)).setText("WO-404");
		a.findViewById(R.id.sweep_search_btn).performClick();
		// Looking up an order that does not exist shows a toast naming it.
		waitFor(() -> "工单WO-404不存在".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) a.findViewById(R.id.sweep_search_txt)).setText("WO-1002");
		a.findViewById(R.id.sweep_search_btn).performClick();
		TextView info = a.findViewById(R.id.sweep_info_txt);
		// A found order fills the info text, including its process.
		waitFor(() -> info.getText().toString().contains("工序：包装"));

		scanTab.performClick();
		// The scan title starts at zero scanned and a 0.0 total for the newly looked-up order.
		waitFor(() -> scanRows(a.getWindow().getDecorView()) != null
				&& "工序扫描  已扫描: 0  合计:0.0".equals(((TextView) a.findViewById(R.id.detail_scan_title)).getText().toString()));
		((EditText) a.findViewById(R.id.detail_edit_scan)).setText("P-01\n");
		((EditText) a.findViewById(R.id.detail_edit_scan)).setText("P-02&3\n");
		a.findViewById(R.id.detail_ll_save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray lines = rows("workline");
		// Both rows are saved under woid 2, the looked-up WO-1002, and the second keeps quantity
		// 3.
		assertEquals(2, lines.size());
		assertEquals("2", lines.getJSONObject(1).getString("woid"));
		assertEquals("3", lines.getJSONObject(1).getString("qty"));

		// another order looked up: the scan list is that order's
		a.findViewById(R.id.detail_tab_btn_main).performClick();
		((EditText) a.findViewById(R.id.sweep_search_txt)).setText("WO-1001");
		a.findViewById(R.id.sweep_search_btn).performClick();
		// Looking up WO-1001 resets the scan list, as the zero count below shows, and the next
		// save uses woid 1.
		waitFor(() -> info.getText().toString().contains("工序：装配") && AppTestSupport.tasksDone());
		scanTab.performClick();
		waitFor(() -> "工序扫描  已扫描: 0  合计:0.0".equals(((TextView) a.findViewById(R.id.detail_scan_title)).getText().toString()));
		((EditText) a.findViewById(R.id.detail_edit_scan)).setText("P-01\n");
		a.findViewById(R.id.detail_ll_save).performClick();
		waitFor(() -> rows("workline").size() == 3);
		assertEquals("1", rows("workline").getJSONObject(2).getString("woid"));
	}
}
