package com.welnodor.ui;

import static com.welnodor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.welnodor.R;
import com.welnodor.ui.scan.ScanCardActivity;
import com.welnodor.ui.scan.ScanCardDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import erpserver.ErpServer;

/** Scan module (A32), camera scan (A34) and sweep work orders (A35) against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanModuleTest {
	private ErpServer server;

	@Before
	public void start() throws Exception {
		server = AppTestSupport.startServer();
		AppTestSupport.loggedIn("1", "管理员");
		sounds();
	}

	/** The prompt tones play as short media (the raw placeholders). */
	static void sounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void stop() {
		server.stop();
	}

	JSONArray rows(String table) {
		return server.store.object("scantables").getJSONArray(table);
	}

	/** The detail screen as the card list opens it (menu PubModuleTD, menumode). */
	static ScanCardDetailActivity detail(String menumode, String order) {
		Intent i = new Intent().putExtra("moduleid", "3001").putExtra("modulename", "采购入库")
				.putExtra("menumode", menumode).putExtra("tabname", "入库扫码").putExtra("tabname2", "入库复核")
				.putExtra("key", "id").putExtra("value", order).putExtra("shownum", "1")
				.putExtra("purview", "{\"hasedit\":\"1\",\"editcond\":\"\"}");
		return Robolectric.buildActivity(ScanCardDetailActivity.class, i).setup().get();
	}

	static LinearLayout scanRows(View screen) {
		return screen.findViewById(R.id.detail_center);
	}

	static String code(LinearLayout list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.tvTitle)).getText().toString();
	}

	@Test
	public void a32_cardsPageAndOpenTheDetail() {
		Intent menu = new Intent().putExtra("moduleId", "3001").putExtra("moduleName", "采购入库")
				.putExtra("menumode", "1").putExtra("shownum", "1");
		ScanCardActivity a = Robolectric.buildActivity(ScanCardActivity.class, menu).setup().get();
		PullToRefreshListView cards = a.findViewById(R.id.card_container);
		ListView list = cards.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
		a.onPullUpToRefresh(cards);
		waitFor(() -> list.getAdapter().getCount() == 3 + 2);
		View third = list.getAdapter().getView(3, null, list);
		assertEquals("PO-003", ((TextView) third.findViewById(R.id.tv_bill_title)).getText().toString());
		list.performItemClick(third, 3, 3);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ScanCardDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("value"));
		assertEquals("入库扫码", open.getStringExtra("tabname"));
	}

	@Test
	public void a32_fixedSearchOpensTheOnlyCard() {
		Intent menu = new Intent().putExtra("moduleId", "3001").putExtra("moduleName", "采购入库")
				.putExtra("menumode", "2");
		ScanCardActivity a = Robolectric.buildActivity(ScanCardActivity.class, menu).setup().get();
		LinearLayout search = a.findViewById(R.id.card_search_container);
		waitFor(() -> search.getChildCount() > 0);
		EditText billno = search.findViewById(R.id.tv_columnValue);
		billno.setText("PO-002");
		billno.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("value"));
	}

	@Test
	public void a32_mainFormSavesWithBaseupdate() {
		ScanCardDetailActivity a = detail("1", "1");
		a.findViewById(R.id.detail_tab_btn_main).performClick();
		LinearLayout form = a.findViewById(R.id.txtContainer2);
		waitFor(() -> form != null && form.getChildCount() == 4);
		((EditText) form.getChildAt(2).findViewById(R.id.tv_columnValue)).setText("加急");
		a.findViewById(R.id.detail_btn_select).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加急", rows("purchase").getJSONObject(0).getString("remark"));
	}

	@Test
	public void a32_scanRowsRefuseDuplicatesAndLimitThenSaveAndDelete() {
		ScanCardDetailActivity a = detail("1", "1"); // plan 3, one row saved
		LinearLayout list = scanRows(a.getWindow().getDecorView());
		waitFor(() -> list.getChildCount() == 1);
		EditText scan = a.findViewById(R.id.detail_edit_scan);
		scan.setText("6901004&2&1\n"); // keyboard wedge: code&qty&assist
		assertEquals(2, list.getChildCount());
		assertEquals("6901004", code(list, 1));
		assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.tvCnt)).getText().toString());
		scan.setText("6901004\n");
		assertEquals("条码重复", ShadowToast.getTextOfLatestToast());
		scan.setText("6901005 ");
		assertEquals(3, list.getChildCount());
		scan.setText("6901006\n");
		assertEquals("不能超过规定的条码数", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getChildCount());

		a.findViewById(R.id.detail_ll_save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 3);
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
		assertEquals("确定删除选中条码?", ModuleListTest.answerAlert(0));
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("删除成功") && list.getChildCount() == 2);
		assertEquals("6901005", code(list, 1));
	}
}
