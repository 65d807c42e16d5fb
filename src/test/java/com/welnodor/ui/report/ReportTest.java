/*
 * Tests the report list, card, detail and linked web screens against ErpServer, with the server
 * and login provided by LoggedInTest. Screens are opened either from their menu or with a built
 * intent. Each click's started intent is taken with next() and used to build the following screen,
 * so the tests follow the same path a user would. Checks cover paging, sorting, totals in the
 * summary bar, search, an empty report and an unknown report id.
 */
package com.welnodor.ui.report;

import static com.welnodor.AppTestSupport.waitFor;
import static com.welnodor.ui.billAudit.BillAuditTest.cell;
import static com.welnodor.ui.billAudit.BillAuditTest.clickRow;
import static com.welnodor.ui.billAudit.BillAuditTest.next;
import static com.welnodor.ui.billAudit.BillAuditTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welnodor.AppTestSupport;
import com.welnodor.LoggedInTest;
import com.welnodor.R;
import com.welnodor.ui.WebNoticeViewActivity;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;


/** Reports and the chart screen against the ERP stand-in (reports 501, 502). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends LoggedInTest {
	/**
	 * Builds the extras a menu entry would pass, with hasSearch 1, so the screen is opened for the
	 * given module id without going through the menu.
	 */
	private static Intent report(String moduleId) {
		return new Intent().putExtra("moduleId", moduleId).putExtra("moduleName", "销售报表").putExtra("hasSearch", 1)
				.putExtra("menuid", 5);
	}

	/**
	 * The \A delimiter makes the whole stream a single token, so next() returns the full body. An
	 * empty body would make next() throw.
	 */
	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	@Test
	public void reportListCardsAndDetailTabs() throws Exception {
		// from its menu the report asks its search (客户) first
		ReportListActivity menu = open(ReportListActivity.class, AppTestSupport.menu(server, "销售报表"));
		// The search narrows the list to 2 rows. The bar shows that count and their summed amount.
		AppTestSupport.search(menu, "杭州");
		waitFor(() -> "共2条, 合计3800.00".equals(((TextView) menu.findViewById(R.id.scroll_item_bar)).getText().toString()));

		ReportListActivity list = open(ReportListActivity.class, report("501"));
		ListView rows = list.findViewById(R.id.scroll_item_container);
		waitFor(() -> rows.getAdapter() != null);
		// The first page has 3 rows, while the bar already counts all 5 and sums their amounts.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("共5条, 合计20400.00", ((TextView) list.findViewById(R.id.scroll_item_bar)).getText().toString());
		list.findViewById(R.id.scroll_item_more).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 5);
		// Tapping the column header tagged "amount" sorts by amount. The test only checks that
		// SO001 leaves the top and accepts either of two rows in its place.
		list.findViewById(R.id.scroll_container).findViewWithTag("amount").performClick();
		waitFor(() -> !"SO001".equals(cell(rows, 0, "orderno")));
		assertTrue(cell(rows, 0, "orderno").equals("SO004") || cell(rows, 0, "orderno").equals("SO003"));

		// After sorting, SO001's position is not fixed, so it is searched for before its row is
		// clicked.
		int so001 = 0;
		while (!"SO001".equals(cell(rows, so001, "orderno"))) {
			so001++;
		}
		clickRow(rows, so001);
		ReportDetailActivity detail = open(ReportDetailActivity.class, next(list));
		LinearLayout tabs = detail.findViewById(R.id.txtAction);
		waitFor(() -> tabs.getChildCount() == 3);
		// The detail shows 3 tabs and 4 field controls for the SO001 row.
		assertEquals(4, ((LinearLayout) detail.findViewById(R.id.txtControls)).getChildCount());

		tabs.getChildAt(0).performClick(); // 订单明细: a list, two rows a page
		ReportDetailListActivity items = open(ReportDetailListActivity.class, next(detail));
		ListView itemRows = items.findViewById(R.id.scroll_item_container);
		waitFor(() -> itemRows.getAdapter() != null);
		assertEquals(2, itemRows.getAdapter().getCount());
		assertEquals("共3条", ((TextView) items.findViewById(R.id.scroll_item_bar)).getText().toString());
		items.findViewById(R.id.scroll_item_more).performClick();
		waitFor(() -> itemRows.getAdapter().getCount() == 3);

		tabs.getChildAt(1).performClick(); // 收款记录: cards
		ReportDetailCardActivity receipts = open(ReportDetailCardActivity.class, next(detail));
		ListView cards = receipts.findViewById(android.R.id.list);
		waitFor(() -> cards.getAdapter() != null);
		// The card adapter holds two entries besides the records, as in the 1 + 2 and 3 + 2 counts
		// below.
		assertEquals(2 + 2, cards.getAdapter().getCount());

		tabs.getChildAt(2).performClick(); // 客户信用: a web page
		Intent web = next(detail);
		assertEquals(WebNoticeViewActivity.class.getName(), web.getComponent().getClassName());
		// The tab's URL is built on the server's own port, so it can be fetched below.
		assertEquals(AppTestSupport.url(server.port()) + "/reportweb/credit.aspx", web.getStringExtra("url"));
		WebNoticeViewActivity webTab = open(WebNoticeViewActivity.class, web);
		// The page that the WebView loaded is fetched over HTTP. It must show the credit title and
		// the chosen row's customer, and no other customer.
		String page = get(shadowOf((WebView) webTab.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(page, page.contains("客户信用") && page.contains("上海宏达贸易") && !page.contains("杭州明光电子"));

		// cards (销售退货报表): search first where the screen asks, then paging, and a card opens the detail
		ReportCardActivity searched = open(ReportCardActivity.class, AppTestSupport.menu(server, "销售退货报表"));
		AppTestSupport.search(searched, "SR002");
		ListView found = searched.findViewById(android.R.id.list);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1 + 2);
		// Item 1 holds the single match, while the other two entries are not records.
		assertEquals("SR002", ((com.welnodor.entities.ReportCardArray) found.getAdapter().getItem(1)).getValue());

		ReportCardActivity all = open(ReportCardActivity.class, report("501"));
		ListView list2 = all.findViewById(android.R.id.list);
		// onCreate and onResume each load the first page: both must be done before the next page
		waitFor(() -> list2.getAdapter() != null && AppTestSupport.tasksDone());
		assertEquals(3 + 2, list2.getAdapter().getCount());
		all.onPullUpToRefresh(null);
		waitFor(() -> list2.getAdapter().getCount() == 5 + 2);
		// Position 5 opens the detail screen and passes SO005's row to it as JSON in the "row"
		// extra.
		all.onItemClick(list2, null, 5, 0);
		Intent cardDetail = next(all);
		assertEquals(ReportDetailActivity.class.getName(), cardDetail.getComponent().getClassName());
		assertEquals("SO005", JSON.parseObject(cardDetail.getStringExtra("row")).getString("orderno"));
	}

	@Test
	public void emptyReportAndFailedAnswer() {
		// With no sales returns left, report 502 shows an empty list and a zero total.
		server.store.list("salesreturns").clear();
		ReportListActivity empty = open(ReportListActivity.class, report("502"));
		waitFor(() -> ((ListView) empty.findViewById(R.id.scroll_item_container)).getAdapter() != null);
		assertEquals(0, ((ListView) empty.findViewById(R.id.scroll_item_container)).getAdapter().getCount());
		assertEquals("共0条, 合计0.00", ((TextView) empty.findViewById(R.id.scroll_item_bar)).getText().toString());

		// An id the server does not know gives a toast that names the id.
		open(ReportListActivity.class, report("599"));
		waitFor(() -> "报表不存在: 599".equals(ShadowToast.getTextOfLatestToast()));
	}
}
