/*
 * Exercises the generic module screens against the test server's stored modules and tables. The
 * screens covered are the scrolling list, the card list, the add and edit forms and the search
 * form. The static helpers at the top open an activity with an intent, take the next intent it
 * started, read a stored table, read a list cell, and read or answer the latest alert.
 * ModuleScreensTest and BillBarcodeTest import and reuse these helpers. Most tests wait with
 * waitFor, because loads and saves run as background tasks and finish later.
 */
package com.welnodor.ui;

import static com.welnodor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.welnodor.ui.base.BaseCardViewActivity;
import com.welnodor.ui.base.BaseListViewActivity;
import com.welnodor.ui.base.ListAddActivity;
import com.welnodor.ui.base.ListUpdateActivity;
import com.welnodor.ui.bill.BillMoreOperationActivity;
import com.welnodor.ui.control.MyScrollGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import erpserver.ErpServer;

/** Generic module lists, cards, add, view/edit and search forms against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ModuleListTest extends LoggedInTest {
	/**
	 * setup() runs the full create, start and resume sequence, so loads started in onCreate and
	 * onResume are both already under way when this returns.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent extras) {
		return Robolectric.buildActivity(screen, extras).setup().get();
	}

	/**
	 * Takes the next started intent off the shadow's queue, so calling it twice in a row yields
	 * the following intent, or null once the queue is empty.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * All module tables live under one "moduletables" object in the store, keyed by table name.
	 * The returned array is the live data the server saves into.
	 */
	static JSONArray table(ErpServer s, String name) {
		return s.store.object("moduletables").getJSONArray(name);
	}

	/** The text of a list cell, from the screen's own adapter. */
	static TextView cell(ListView list, int row, int column) {
		// Passing a null convertView makes the adapter inflate a fresh row. The cell therefore
		// reflects the adapter's data at that position, whether or not the row is on screen. The
		// column is the child index inside that row's scroll_item layout.
		View v = list.getAdapter().getView(row, null, list);
		return (TextView) ((LinearLayout) v.findViewById(R.id.scroll_item)).getChildAt(column);
	}

	/**
	 * Only moduleId varies between tests. menuid and moduleName are fixed values that the screens
	 * carry along.
	 */
	static Intent listIntent(String moduleId) {
		return new Intent().putExtra("menuid", 1).putExtra("moduleId", moduleId).putExtra("moduleName", "客户档案");
	}

	/** Clicks the main button of the latest IosAlert and returns the message it showed. */
	static String answerAlert(int button) {
		// The message check matters: a task's progress dialog can be the latest dialog while it is
		// showing. The wait holds until an alert with a message view is on top.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& alertMessage() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		String msg = alertMessage();
		((ViewGroup) d.findViewById(R.id.buttonLayout)).getChildAt(button).performClick();
		return msg;
	}

	/**
	 * The message of the latest dialog if it is an IosAlert; null while there is none or the latest
	 * is a task's loading dialog (a ProgressDialog).
	 */
	static String alertMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Both a missing dialog and a dialog without messageTextView give null. That is how a
		// loading dialog is told apart from an alert.
		TextView m = d == null ? null : d.findViewById(R.id.messageTextView);
		return m == null ? null : m.getText().toString();
	}

	// A header scrolled sideways moves its own grid's rows, not another open grid.
	@Test
	public void gridScrollsItsOwnRowsOnly() {
		// Two screens of the same module share the same layout ids. Both are loaded before
		// scrolling, so the check can tell their grids apart.
		BaseListViewActivity first = open(BaseListViewActivity.class, listIntent("2001"));
		BaseListViewActivity second = open(BaseListViewActivity.class, listIntent("2001"));
		waitFor(() -> AppTestSupport.tasksDone() && ((ListView) second.findViewById(R.id.scroll_item_container)).getChildCount() > 0
				&& ((ListView) first.findViewById(R.id.scroll_item_container)).getChildCount() > 0);
		MyScrollGridView header = second.findViewById(R.id.scroll_container);
		// The ACTION_DOWN on the header comes before scrollTo, as a user's touch would. The
		// asserts then show that only the touched screen's rows follow the 50-pixel offset.
		header.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		header.scrollTo(50, 0);
		ListView rows = second.findViewById(R.id.scroll_item_container);
		assertEquals(50, rows.getChildAt(0).findViewById(R.id.scroll_item_container).getScrollX());
		assertEquals(0, first.findViewById(R.id.scroll_container).getScrollX());
		ListView otherRows = first.findViewById(R.id.scroll_item_container);
		assertEquals(0, otherRows.getChildAt(0).findViewById(R.id.scroll_item_container).getScrollX());
	}

	@Test
	public void listLoadsMoreSortsOpensRowsAndMenus() {
		// The controller is kept so the screen can be paused and resumed later, as happens on
		// return from a row.
		ActivityController<BaseListViewActivity> c = Robolectric.buildActivity(BaseListViewActivity.class,
				listIntent("2001")).setup();
		BaseListViewActivity a = c.get();
		ListView list = a.findViewById(R.id.scroll_item_container);
		// onCreate and onResume each load the first page: let both finish before asking for more
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5
				&& AppTestSupport.tasksDone());
		// Column 1 holds the code and column 3 a flag text; column 0 is not checked here.
		assertEquals("C001", cell(list, 0, 1).getText().toString());
		assertEquals("重点", cell(list, 0, 3).getText().toString());

		// The more button asks for page two, which brings the loaded row count from 5 to 7.
		a.findViewById(R.id.scroll_item_more).performClick();
		waitFor(() -> list.getAdapter().getCount() == 7);

		((LinearLayout) a.findViewById(R.id.scoll_item)).getChildAt(2).performClick(); // 名称 ▼
		waitFor(() -> "西山机械".equals(cell(list, 0, 2).getText().toString()));
		assertEquals(7, list.getAdapter().getCount());

		// A click on the sorted first row opens the edit screen with parmaryValue 3, the id of the
		// row now on top, not of the row first loaded.
		cell(list, 0, 2).performClick();
		Intent row = next(a);
		assertEquals(ListUpdateActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("3", row.getStringExtra("parmaryValue"));
		// Resuming reloads page one, so the list drops back to 5 and page two must be fetched
		// again before row 1 can be long-pressed.
		c.pause().resume(); // back from the row: the first page again, then the second
		waitFor(() -> list.getAdapter().getCount() == 5 && AppTestSupport.tasksDone());
		a.findViewById(R.id.scroll_item_more).performClick();
		waitFor(() -> list.getAdapter().getCount() == 7 && AppTestSupport.tasksDone());

		// The long press passes the module's rights and the pressed row as JSON strings; row 1
		// here is C007 after the sort.
		cell(list, 1, 2).performLongClick();
		Intent menu = next(a);
		assertEquals(RightMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertTrue(menu.getStringExtra("rights").contains("审核"));
		assertTrue(menu.getStringExtra("row").contains("C007"));

		// The header button opens the more-operations screen with its choices as a pipe-separated
		// list. A choice comes back as a broadcast on the given action, with the choice in "item".
		a.findViewById(R.id.btn_header_public_Object).performClick();
		Intent more = next(a);
		assertEquals(BillMoreOperationActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("添加|查询", more.getStringExtra("buttons"));
		a.sendBroadcast(new Intent(more.getStringExtra("broadcastAction")).putExtra("item", "查询"));
		// The broadcast's effect is waited for before next is called, so the following assert
		// reads the started search screen rather than null.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(SearchInfoActivity.class.getName(), next(a).getComponent().getClassName());
		a.sendBroadcast(new Intent(more.getStringExtra("broadcastAction")).putExtra("item", "添加"));
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ListAddActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void searchFirstThenFilteredList() {
		// With hasSearch set to 1, the list first starts the search screen and waits for its
		// result.
		BaseListViewActivity a = open(BaseListViewActivity.class, listIntent("2001").putExtra("hasSearch", 1));
		Intent search = next(a);
		assertEquals(SearchInfoActivity.class.getName(), search.getComponent().getClassName());
		// The result uses request code 10, "dialog" set to ok, and a field,pattern filter. With
		// it, the list loads only the two matching rows.
		shadowOf(a).receiveResult(search, 10, new Intent().putExtra("dialog", "ok").putExtra("data", "name,东{value}"));
		ListView list = a.findViewById(R.id.scroll_item_container);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("东海船舶", cell(list, 1, 2).getText().toString());
	}

	@Test
	public void cardsPage() {
		// The card list adds one loading row at each end of its adapter, so five cards count as 5
		// + 2.
		BaseCardViewActivity a = open(BaseCardViewActivity.class, listIntent("2001"));
		PullToRefreshListView cards = a.findViewById(R.id.card_container);
		ListView list = cards.getRefreshableView(); // loading rows at both ends
		// onCreate and onResume each start a first-page load: both must be done before the next
		// page is asked for, or the second one reads the page number the pull has already raised
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5 + 2
				&& AppTestSupport.tasksDone());
		// Position 0 is the top loading row, so the first card is at position 1.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("东方贸易", ((TextView) first.findViewById(R.id.tv_bill_title)).getText().toString());
		assertEquals("C001", ((TextView) first.findViewById(R.id.tv_bill_no)).getText().toString());
		// The first pull-up loads page two, 7 + 2. The second finds no more data, shows the
		// finished toast and leaves the count unchanged.
		a.onPullUpToRefresh(cards);
		waitFor(() -> list.getAdapter().getCount() == 7 + 2 && AppTestSupport.tasksDone());
		a.onPullUpToRefresh(cards);
		waitFor(() -> "数据已加载完毕.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7 + 2, list.getAdapter().getCount());
	}

	@Test
	public void cardsPageThatFailedIsAskedAgain() {
		BaseCardViewActivity a = open(BaseCardViewActivity.class, listIntent("2001"));
		PullToRefreshListView cards = a.findViewById(R.id.card_container);
		ListView list = cards.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5 + 2
				&& AppTestSupport.tasksDone());
		// Renaming the module's menuid in the store makes the next page request fail. Restoring it
		// afterwards lets the retry succeed.
		JSONObject module = server.store.find("modules", "menuid", "2001");
		module.put("menuid", "gone"); // the second page's request fails
		a.onPullUpToRefresh(cards);
		waitFor(AppTestSupport::tasksDone);
		module.put("menuid", "2001");
		// The count reaching 7 + 2 on this pull shows the failed pull did not move the page number
		// past page two.
		a.onPullUpToRefresh(cards);
		waitFor(() -> list.getAdapter().getCount() == 7 + 2 && AppTestSupport.tasksDone());
	}

	@Test
	public void addIsRefusedWithoutRequiredFieldThenSavedAndListRefreshes() {
		// Module 2002 opened with unionKey and unionValue lists only the contacts of customer 1,
		// two rows here.
		Intent contacts = listIntent("2002").putExtra("unionKey", "customerid").putExtra("unionValue", "1");
		BaseListViewActivity list = open(BaseListViewActivity.class, contacts);
		ListView rows = list.findViewById(R.id.scroll_item_container);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		list.findViewById(R.id.btn_header_public_Object).performClick();
		Intent more = next(list);
		list.sendBroadcast(new Intent(more.getStringExtra("broadcastAction")).putExtra("item", "添加"));
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		// The extra added to the add intent is a #-prefixed query that gives the form its
		// defaults; here it fills the phone field.
		Intent addIntent = next(list).putExtra("mDLLSql", "#select phone from contact where id='1'");

		ListAddActivity add = open(ListAddActivity.class, addIntent);
		LinearLayout form = add.findViewById(R.id.txtContainer2);
		// The form has three fields in stored order: name, phone, and the customer field filled
		// from the union value.
		waitFor(() -> form.getChildCount() == 3);
		EditText name = form.getChildAt(0).findViewById(R.id.tv_columnValue);
		EditText phone = form.getChildAt(1).findViewById(R.id.tv_columnValue);
		EditText customer = form.getChildAt(2).findViewById(R.id.tv_columnValue);
		waitFor(() -> "13800000001".equals(phone.getText().toString())); // default from execsqltotable
		assertEquals("1", customer.getText().toString()); // the union value

		// With the name empty, the save is refused with a toast, and the contact table keeps its
		// three rows.
		add.findViewById(R.id.btn_header_public_Object).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(3, table(server, "contact").size());

		name.setText("孙助理");
		phone.setText("13900000009");
		add.findViewById(R.id.btn_header_public_Object).performClick();
		// A successful save finishes the form. The new contact is appended as index 3, and the
		// list behind it refreshes to three rows.
		waitFor(add::isFinishing);
		JSONObject saved = table(server, "contact").getJSONObject(3);
		assertEquals("孙助理", saved.getString("name"));
		assertEquals("1", saved.getString("customerid"));
		waitFor(() -> rows.getAdapter().getCount() == 3);
	}

	@Test
	public void viewEditFilesAndUnions() {
		// editcond is an expression over the row's status field. The asserts show it locks editing
		// for the row with id 2 and not for the row with id 1.
		String purview = "{\"hasadd\":\"1\",\"hasedit\":\"1\",\"editcond\":\"'{status}'.equals('未审核')\"}";
		Intent locked = listIntent("2001").putExtra("parmaryKey", "id").putExtra("parmaryValue", "2")
				.putExtra("purview", purview);
		// For row 2 the condition fails, so the save button is hidden and the fields are disabled.
		ListUpdateActivity view = open(ListUpdateActivity.class, locked);
		LinearLayout form = view.findViewById(R.id.txtContainer2);
		waitFor(() -> form.getChildCount() > 0);
		assertEquals(View.GONE, view.findViewById(R.id.btn_header_public_Object).getVisibility());
		assertFalse(form.getChildAt(1).findViewById(R.id.tv_columnValue).isEnabled());

		Intent open = listIntent("2001").putExtra("parmaryKey", "id").putExtra("parmaryValue", "1")
				.putExtra("purview", purview);
		ListUpdateActivity edit = open(ListUpdateActivity.class, open);
		LinearLayout fields = edit.findViewById(R.id.txtContainer2);
		waitFor(() -> fields.getChildCount() > 0);
		EditText name = fields.getChildAt(1).findViewById(R.id.tv_columnValue);
		assertEquals("东方贸易", name.getText().toString());

		// The files button shows the row's attachment count. Its click opens the attachment screen
		// for object 1, with parmary given as the string "true".
		Button files = edit.findViewById(R.id.btnUploadFile);
		assertTrue(files.getText().toString().contains("(1条记录)"));
		files.performClick();
		Intent attach = next(edit);
		assertEquals(AttachmentActivity.class.getName(), attach.getComponent().getClassName());
		assertEquals("1", attach.getStringExtra("objectId"));
		assertEquals("true", attach.getStringExtra("parmary"));

		LinearLayout unions = edit.findViewById(R.id.llContainerUnions);
		// The first union entry opens the contacts list, filtered by customerid equal to this
		// row's id.
		unions.getChildAt(0).performClick();
		Intent union = next(edit);
		assertEquals(BaseListViewActivity.class.getName(), union.getComponent().getClassName());
		assertEquals("2002", union.getStringExtra("moduleId"));
		assertEquals("customerid", union.getStringExtra("unionKey"));
		assertEquals("1", union.getStringExtra("unionValue"));

		name.setText("东方贸易集团");
		edit.findViewById(R.id.btn_header_public_Object).performClick();
		// The save is confirmed by a toast, and the new name is written to the first customer row
		// in the store.
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("东方贸易集团", table(server, "customer").getJSONObject(0).getString("name"));

		// fields with an SQL come with the row's lists (控件演示: 城市, 网点 of 浙江); a save keeps them
		ListUpdateActivity controls = open(ListUpdateActivity.class, listIntent("2003").putExtra("parmaryKey", "id")
				.putExtra("parmaryValue", "1").putExtra("purview", "{\"hasedit\":\"1\",\"editcond\":\"\"}"));
		// The controls module has 13 fields. Field 12's list is filled for the row's own province
		// once the load tasks are done.
		LinearLayout cf = controls.findViewById(R.id.txtContainer2);
		waitFor(() -> cf.getChildCount() == 13 && AppTestSupport.tasksDone());
		assertEquals("0571|杭州,0574|宁波", ((com.welnodor.ui.control.MyParamCombox) cf.getChildAt(12)).getComBoxData());
		((EditText) cf.getChildAt(0).findViewById(R.id.tv_columnValue)).setText("样品二");
		controls.findViewById(R.id.btn_header_public_Object).performClick();
		// Saving after changing only the text field keeps the stored city 0574 and branch 0571.
		// Fields with their own lists are not reset on save.
		waitFor(() -> "样品二".equals(table(server, "controls").getJSONObject(0).getString("text")));
		assertEquals("0574", table(server, "controls").getJSONObject(0).getString("city"));
		assertEquals("0571", table(server, "controls").getJSONObject(0).getString("branch"));
	}

	@Test
	public void eachSearchTypeSendsItsMethodAndReturnsTheFilter() {
		// type -> the id of the one field its method's form holds in stubs/data/modules.json
		int[][] types = { { 0, 1 }, { 1, 5 }, { 2, 6 }, { 4, 8 }, { 5, 7 }, { 6, 3 }, { 7, 4 } };
		// Each pair is a search type and the id of the field its form should hold. Type 3 is not
		// in the list. Every form has two children: the field and a button.
		for (int[] t : types) {
			SearchInfoActivity s = open(SearchInfoActivity.class,
					new Intent().putExtra("moduleId", "2001").putExtra("type", t[0]).putExtra("stepcode", "1"));
			LinearLayout form = s.findViewById(R.id.txtContainer2);
			waitFor(() -> form.getChildCount() == 2);
			assertEquals("type " + t[0], t[1], ((com.welnodor.ui.control.MyBaseControl) form.getChildAt(0)).getSm().getId());
		}
		// With no type given, the form holds the name field. Clicking the second child returns
		// result code 10 with the typed value as "name,东".
		SearchInfoActivity s = open(SearchInfoActivity.class, new Intent().putExtra("moduleId", "2001"));
		LinearLayout form = s.findViewById(R.id.txtContainer2);
		waitFor(() -> form.getChildCount() == 2);
		((EditText) form.getChildAt(0).findViewById(R.id.tv_columnValue)).setText("东");
		form.getChildAt(1).performClick();
		assertEquals(10, shadowOf(s).getResultCode());
		assertEquals("name,东", shadowOf(s).getResultIntent().getStringExtra("data"));
	}
}
