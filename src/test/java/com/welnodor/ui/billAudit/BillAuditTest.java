/*
 * Robolectric tests of bill auditing against the test server: step lists and their counts, step
 * card lists, approving, closing and rejecting bills, the tabbed detail with row edits, choosing a
 * back step, detail rows with their attached tables, and the confirm inbox. The public static
 * helpers open, next, clickAlert, clickRow and cell open screens, follow started intents, press
 * alert buttons and read grid rows. record() and stepCounts() read server state after each action.
 * billAuditStepsGridCardsDetailsAndTables is one ordered sequence: each part depends on the store
 * changes made by the parts before it.
 */
package com.welnodor.ui.billAudit;

import static com.welnodor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.AppTestSupport;
import com.welnodor.LoggedInTest;
import com.welnodor.R;
import com.welnodor.ui.billAudit.card.BillAuditDetailCardActity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/** Bill audit and the audit confirm inbox against the ERP stand-in (module 301). */
@RunWith(RobolectricTestRunner.class)
public class BillAuditTest extends LoggedInTest {
	public static <T extends Activity> T open(Class<T> c, Intent i) {
		// Builds the activity, takes it through create, start and resume, and returns it, so its
		// loading has started.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	public static Intent next(Activity a) {
		// Consumes the next started intent, so a second call returns the one after it, or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Presses the button of the showing IosAlert that reads text. */
	public static void clickAlert(String text) {
		// The alert may appear only after asynchronous work, so poll until a button with that
		// label exists.
		waitFor(() -> alertButton(text) != null);
		alertButton(text).performClick();
	}

	private static Button alertButton(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Shown dialogs can include ones already dismissed, so only dialogs still showing are
			// searched. Otherwise a stale alert's button with the same label could be pressed.
			ViewGroup buttons = d.isShowing() ? (ViewGroup) d.findViewById(R.id.buttonLayout) : null;
			for (int i = 0; buttons != null && i < buttons.getChildCount(); i++) {
				if (text.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
					return (Button) buttons.getChildAt(i);
				}
			}
		}
		return null;
	}

	/** Clicks a grid row (its first cell) the way a user taps it. */
	public static void clickRow(ListView list, int position) {
		// The row's tag holds an array of its cell views. The first cell's click handler is what a
		// user's tap on the row triggers.
		View row = list.getAdapter().getView(position, null, list);
		((View[]) row.getTag())[0].performClick();
	}

	public static String cell(ListView list, int position, String field) {
		// Each adapter item is the row's JSONObject of field values.
		return ((JSONObject) list.getAdapter().getItem(position)).getString(field);
	}

	/**
	 * Searches auditrecords by master billid. It throws an AssertionError naming the id when none
	 * matches, so a wrong id fails at once.
	 */
	private JSONObject record(String billid) {
		for (Object o : server.store.list("auditrecords")) {
			if (billid.equals(((JSONObject) o).getJSONObject("master").getString("billid"))) {
				return (JSONObject) o;
			}
		}
		throw new AssertionError(billid);
	}

	/** The step list as the menu opens it; returns the step counts shown, "stepgroup=count,...". */
	private String stepCounts() {
		// A fresh step list is opened on every call, so the counts come from a new load and
		// reflect the latest store changes.
		BillAuditActivity steps = open(BillAuditActivity.class, AppTestSupport.menu(server, "单据审核"));
		LinearLayout list = steps.findViewById(R.id.txtControls);
		waitFor(() -> list.getChildCount() > 0);
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < list.getChildCount(); k++) {
			// Appends "title=count," for each step row, trailing comma included, for example
			// "部门审核=2,经理审批=1,已审核=1,".
			b.append(((TextView) list.getChildAt(k).findViewById(R.id.item_title)).getText()).append('=')
					.append(((TextView) list.getChildAt(k).findViewById(R.id.item_num)).getText()).append(',');
		}
		return b.toString();
	}

	private BillAuditDetailActivity detail(String stepcode, String billid) {
		// Opens the plain, non-card detail of a bill at an unfinished step.
		Intent i = new Intent().putExtra("moduleid", "301").putExtra("modulename", "采购订单审批").putExtra("stepcode", stepcode)
				.putExtra("billid", billid).putExtra("isCard", "0").putExtra("stepover", "0");
		BillAuditDetailActivity d = open(BillAuditDetailActivity.class, i);
		LinearLayout fields = d.findViewById(R.id.txtContainer2);
		// Four master fields are the sign that the bill has loaded.
		waitFor(() -> fields.getChildCount() == 4);
		return d;
	}

	/** The item and qty of each detail row of a record. */
	private static String items(JSONObject rec) {
		// Flattens the rows into alternating item and qty values, for example [M001, 100, M002,
		// 60].
		List<String> out = new ArrayList<>();
		for (Object o : rec.getJSONArray("detail")) {
			out.add(((JSONObject) o).getString("item"));
			out.add(((JSONObject) o).getString("qty"));
		}
		return out.toString();
	}

	/** On the tabbed detail: opens the rows tab and sets the qty of the row at position to 60 on its edit screen. */
	private static ListView tabRows(BillAuditDetailCardActity t, int position) {
		waitFor(() -> ((LinearLayout) t.findViewById(R.id.txtContainer2)).getChildCount() == 4);
		t.findViewById(R.id.detail_tab_btn_list).performClick();
		waitFor(() -> t.findViewById(R.id.scroll_item_container) != null
				&& ((ListView) t.findViewById(R.id.scroll_item_container)).getAdapter() != null);
		ListView lines = t.findViewById(R.id.scroll_item_container);
		clickRow(lines, position);
		BillItemInfoListDetailInfoActivity edit = open(BillItemInfoListDetailInfoActivity.class, next(t));
		LinearLayout fields = edit.findViewById(R.id.txtContainer2);
		// The row edit screen has three fields, and the second is qty.
		waitFor(() -> fields.getChildCount() == 3);
		((EditText) fields.getChildAt(1).findViewById(R.id.tv_columnValue)).setText("60");
		edit.findViewById(R.id.btn_header_public_Object).performClick();
		// Waits until the grid row shows 60, which shows the edit screen's value was handed back
		// to the grid.
		waitFor(() -> "60".equals(cell(lines, position, "qty")));
		return lines;
	}

	@Test
	public void billAuditStepsGridCardsDetailsAndTables() {
		// Initial state: two bills at 部门审核, one at 经理审批, one finished.
		assertEquals("部门审核=2,经理审批=1,已审核=1,", stepCounts());
		// 已审核 asks its search (供应商) first
		BillAuditActivity menu = open(BillAuditActivity.class, AppTestSupport.menu(server, "单据审核"));
		waitFor(() -> ((LinearLayout) menu.findViewById(R.id.txtControls)).getChildCount() == 3);
		((LinearLayout) menu.findViewById(R.id.txtControls)).getChildAt(2).performClick();
		BillAuditCardActivity done = open(BillAuditCardActivity.class, next(menu));
		AppTestSupport.search(done, "华东");
		ListView found = done.findViewById(android.R.id.list);
		// One matching card plus the header and footer.
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1 + 2);

		// a step's card opens its detail; approving asks (code 9: the amount) and resends confirmed
		record("PO2026001").getJSONObject("master").put("amount", "60000");
		((LinearLayout) menu.findViewById(R.id.txtControls)).getChildAt(0).performClick();
		BillAuditCardActivity step = open(BillAuditCardActivity.class, next(menu));
		ListView stepCards = step.findViewById(android.R.id.list);
		waitFor(() -> stepCards.getAdapter() != null && stepCards.getAdapter().getCount() == 2 + 2);
		// Position 1 is the first card, after the header.
		step.onItemClick(stepCards, null, 1, 0);
		Intent first = next(step);
		assertEquals("PO2026001", first.getStringExtra("billid"));
		BillAuditDetailActivity d = open(BillAuditDetailActivity.class, first);
		LinearLayout master = d.findViewById(R.id.txtContainer2);
		waitFor(() -> master.getChildCount() == 4);
		assertEquals(View.VISIBLE, master.getChildAt(3).getVisibility()); // master fields show; 供应商 is locked
		// The supplier field, child 1, is locked, while the remark field, child 3, stays editable.
		assertTrue(!master.getChildAt(1).findViewById(R.id.tv_columnValue).isEnabled());
		((EditText) master.getChildAt(3).findViewById(R.id.tv_columnValue)).setText("加急");
		assertEquals("同意", ((Button) d.findViewById(R.id.btnOk)).getText().toString());
		((EditText) d.findViewById(R.id.txtMsg)).setText("同意采购");
		d.findViewById(R.id.btnOk).performClick();
		// The first 确定 confirms the approval. The second answers the amount question, after which
		// the request is resent confirmed.
		clickAlert("确定");
		clickAlert("确定"); // 询问: 订单金额超过50000
		waitFor(d::isFinishing);
		assertEquals("审核成功,已转到[经理审批]", ShadowToast.getTextOfLatestToast());
		// The approval comment is stored as the first history entry, and the edited remark is
		// saved with the approval.
		assertEquals("同意采购", record("PO2026001").getJSONArray("history").getJSONObject(0).getString("remark"));
		assertEquals("加急", record("PO2026001").getJSONObject("master").getString("remark"));

		// close asks its tip first
		BillAuditDetailActivity c = detail("1", "PO2026002");
		// of a big bill, then the amount (code 9)
		((EditText) ((LinearLayout) c.findViewById(R.id.txtContainer2)).getChildAt(2).findViewById(R.id.tv_columnValue)).setText("70000");
		c.findViewById(R.id.btnClose).performClick();
		clickAlert("确定");
		clickAlert("确定");
		waitFor(c::isFinishing);
		assertEquals("单据已关闭", ShadowToast.getTextOfLatestToast());
		// 部门审核 has lost both bills, one approved and one closed, and 经理审批 has gained PO2026001.
		assertEquals("部门审核=0,经理审批=2,已审核=1,", stepCounts());

		// 单据审核(页签): a step opens its grid, a row the tabbed detail; approving saves its row edit and asks the amount (code 9)
		BillAuditActivity tabbedMenu = open(BillAuditActivity.class, AppTestSupport.menu(server, "单据审核(页签)"));
		LinearLayout steps = tabbedMenu.findViewById(R.id.txtControls);
		waitFor(() -> steps.getChildCount() == 3);
		steps.getChildAt(1).performClick(); // 经理审批
		BillAuditListActivity grid = open(BillAuditListActivity.class, next(tabbedMenu));
		ListView rows = grid.findViewById(R.id.scroll_item_container);
		// The step's grid has no header or footer, so two rows means two bills.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("PO2026001", cell(rows, 0, "billid"));
		clickRow(rows, 0);
		// The controller is kept so the activity can be destroyed once it finishes.
		ActivityController<BillAuditDetailCardActity> tc = Robolectric.buildActivity(BillAuditDetailCardActity.class, next(grid)).setup();
		// Edits the second detail row's qty to 60 before approving.
		tabRows(tc.get(), 1);
		tc.get().findViewById(R.id.detail_tab_btn_main).performClick();
		assertTrue(tc.get().findViewById(R.id.btnClose).getVisibility() == View.GONE
				&& tc.get().findViewById(R.id.btn_addition).getVisibility() == View.GONE); // no button without an action
		((EditText) ((LinearLayout) tc.get().findViewById(R.id.txtContainer2)).getChildAt(3).findViewById(R.id.tv_columnValue)).setText("急件");
		tc.get().findViewById(R.id.btnOk).performClick();
		clickAlert("确定"); // 询问: 订单金额超过50000
		waitFor(tc.get()::isFinishing);
		// Approving at this step moves the bill to step 100. The row edit is saved along with the
		// remark.
		assertEquals("100", record("PO2026001").getString("stepcode"));
		assertEquals("[M001, 100, M002, 60]", items(record("PO2026001")));
		assertEquals("急件", record("PO2026001").getJSONObject("master").getString("remark"));
		tc.destroy();

		// its reject picks a back step (backselected) and saves its own rows
		waitFor(() -> rows.getAdapter().getCount() == 1);
		clickRow(rows, 0);
		Intent tabbed = next(grid);
		assertEquals(BillAuditDetailCardActity.class.getName(), tabbed.getComponent().getClassName());
		assertEquals("PO2026003", tabbed.getStringExtra("billid"));
		BillAuditDetailCardActity t = open(BillAuditDetailCardActity.class, tabbed);
		waitFor(() -> ((LinearLayout) t.findViewById(R.id.txtContainer2)).getChildCount() == 4);
		t.findViewById(R.id.btnPre).performClick();
		// With a back step to select, reject starts the back screen for a result instead of asking
		// an alert.
		Intent backIntent = shadowOf(t).getNextStartedActivityForResult().intent;
		BillAuditBackActivity back = open(BillAuditBackActivity.class, backIntent);
		Spinner stepsToGo = back.findViewById(R.id.bill_check_step).findViewById(R.id.tv_columnValue);
		waitFor(() -> stepsToGo.getSelectedView() != null);
		// Two back steps are offered, and index 1 is 部门审核.
		assertEquals(2, stepsToGo.getAdapter().getCount());
		stepsToGo.setSelection(1, false);
		waitFor(() -> "部门审核".equals(stepsToGo.getSelectedItem()));
		((EditText) back.findViewById(R.id.bill_check_advice).findViewById(R.id.tv_columnValue)).setText("单价偏高");
		back.findViewById(R.id.bill_check_save).performClick();
		// Saving sets result code 100. Robolectric does not deliver results by itself, so the
		// result is handed to the detail with receiveResult.
		assertEquals(100, shadowOf(back).getResultCode());
		shadowOf(t).receiveResult(backIntent, 100, shadowOf(back).getResultIntent());
		waitFor(t::isFinishing);
		// PO2026003 is back at 部门审核, and 已审核 now counts two bills.
		assertEquals("部门审核=1,经理审批=0,已审核=2,", stepCounts());
		assertEquals("[M004, 40]", items(record("PO2026003")));

		// 反审 of a finished bill leaves the screen; the closed screen's grid takes no more row edits
		BillAuditDetailCardActity f = open(BillAuditDetailCardActity.class,
				new Intent(tabbed).putExtra("stepcode", "100").putExtra("stepover", "1").putExtra("billid", "PO2026001"));
		ListView finished = tabRows(f, 0);
		assertEquals("M002", cell(finished, 1, "item"));
		// On a finished bill, btnPre undoes the approval and finishes, which sets the stepcode
		// back to 2.
		f.findViewById(R.id.btnPre).performClick();
		waitFor(f::isFinishing);
		assertEquals("2", record("PO2026001").getString("stepcode"));

		// detail rows open, edit and save; a row's extra table pages
		Intent ri = new Intent().putExtra("moduleid", "301").putExtra("modulename", "采购订单").putExtra("billid", "PO2026001")
				.putExtra("billmaster", "billid{split}PO2026001{rowsplit}amount{split}12000").putExtra("stepcode", "2")
				.putExtra("stepover", "0");
		BillItemInfoListActivity items = open(BillItemInfoListActivity.class, ri);
		ListView itemGrid = items.findViewById(R.id.scroll_item_container);
		waitFor(() -> itemGrid.getAdapter() != null);
		assertEquals(2, itemGrid.getAdapter().getCount());
		clickRow(itemGrid, 0);
		BillItemInfoListDetailInfoActivity edit = open(BillItemInfoListDetailInfoActivity.class, next(items));
		LinearLayout fields = edit.findViewById(R.id.txtContainer2);
		waitFor(() -> fields.getChildCount() == 3);
		assertEquals(View.VISIBLE, fields.getChildAt(1).getVisibility());
		((EditText) fields.getChildAt(1).findViewById(R.id.tv_columnValue)).setText("120");
		edit.findViewById(R.id.btn_header_public_Object).performClick();
		// The edit updates only the grid here. The grid's header button then sends all rows to the
		// server.
		waitFor(() -> "120".equals(cell(itemGrid, 0, "qty")));
		items.findViewById(R.id.btn_header_public_Object).performClick();
		waitFor(() -> "数据保存成功.".equals(ShadowToast.getTextOfLatestToast()));
		// Reopening the list reloads from the server, which proves the 120 was stored.
		BillItemInfoListActivity again = open(BillItemInfoListActivity.class, ri);
		ListView itemGrid2 = again.findViewById(R.id.scroll_item_container);
		waitFor(() -> itemGrid2.getAdapter() != null);
		assertEquals("120", cell(itemGrid2, 0, "qty"));

		// Each of the edit screen's union buttons opens a table attached to the row.
		Button stock = (Button) ((LinearLayout) edit.findViewById(R.id.llContainerUnions)).getChildAt(0);
		assertEquals("库存", stock.getText().toString());
		stock.performClick();
		BillAttachActivity table = open(BillAttachActivity.class, next(edit));
		ListView stocks = table.findViewById(R.id.scroll_item_container);
		waitFor(() -> stocks.getAdapter() != null);
		assertEquals(2, stocks.getAdapter().getCount());
		// Two rows are loaded out of a total of three, and the more button loads the third.
		assertEquals("共3条", ((TextView) table.findViewById(R.id.scroll_item_bar)).getText().toString());
		table.findViewById(R.id.scroll_item_more).performClick();
		waitFor(() -> stocks.getAdapter().getCount() == 3);
		assertEquals("三号仓", cell(stocks, 2, "store"));

		// Setting pagesize 1 on the second attach table makes its card list page one card at a
		// time.
		server.store.find("auditmodules", "moduleid", "301").getJSONArray("attach").getJSONObject(1).put("pagesize", 1);
		((LinearLayout) edit.findViewById(R.id.llContainerUnions)).getChildAt(1).performClick(); // 历史价格: cards
		BillAttachCardActivity prices = open(BillAttachCardActivity.class, next(edit));
		ListView priceCards = prices.findViewById(android.R.id.list);
		waitFor(() -> priceCards.getAdapter() != null && priceCards.getAdapter().getCount() == 1 + 2);
		// The pull-up handler is called with a null view and still loads the second card.
		prices.onPullUpToRefresh(null);
		waitFor(() -> priceCards.getAdapter().getCount() == 2 + 2);
	}

	@Test
	public void rejectWithoutABackStepGoesToThePreviousStep() {
		// backselected 0 removes the back-step picker, so reject goes straight to the previous
		// step.
		server.store.find("auditmodules", "moduleid", "301").put("backselected", "0");
		BillAuditDetailActivity d = detail("2", "PO2026003");
		((EditText) d.findViewById(R.id.txtMsg)).setText("请重新询价");
		d.findViewById(R.id.btnPre).performClick();
		clickAlert("确定");
		waitFor(d::isFinishing);
		// No back screen is started.
		assertEquals(null, shadowOf(d).getNextStartedActivity());
		assertEquals("已反退到[部门审核]", ShadowToast.getTextOfLatestToast());
		// PO2026003 moves from 经理审批 to 部门审核, which gives 3, 0 and 1.
		assertEquals("部门审核=3,经理审批=0,已审核=1,", stepCounts());
	}

	// A required field left empty sends neither the close nor the reject, and the screen stays.
	@Test
	public void emptyRequiredFieldSendsNoCloseNorReject() {
		// fluentPut returns the same object, so this chain turns off the back-step picker and sets
		// nullable 1 on the fourth master column, the remark, which the toasts show is then
		// required.
		server.store.find("auditmodules", "moduleid", "301").fluentPut("backselected", "0")
				.getJSONArray("mastercolumns").getJSONObject(3).put("nullable", 1);
		BillAuditDetailActivity d = detail("1", "PO2026002"); // 备注 is empty
		d.findViewById(R.id.btnClose).performClick();
		clickAlert("确定");
		// Waits for any request to settle before reading the toast, so a close that was sent would
		// show here.
		waitFor(AppTestSupport::tasksDone);
		assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.btnPre).performClick();
		clickAlert("确定");
		waitFor(AppTestSupport::tasksDone);
		assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
		assertTrue(!d.isFinishing());
		// The store record is untouched: still open and still at step 1.
		assertEquals("0", record("PO2026002").getString("closed"));
		assertEquals("1", record("PO2026002").getString("stepcode"));
	}

	@Test
	public void failedAnswerIsShownAsItsMessage() {
		BillAuditDetailActivity d = detail("1", "PO2026001");
		// The store is changed after the detail loaded, so the server refuses the approval. Its
		// message is shown and the screen stays open.
		record("PO2026001").put("stepcode", "2"); // another approver moved it meanwhile
		d.findViewById(R.id.btnOk).performClick();
		clickAlert("确定");
		waitFor(() -> "单据已不在该审核步骤".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!d.isFinishing());
	}

	@Test
	public void confirmInboxListsAndConfirms() {
		Intent i = new Intent().putExtra("moduleid", "301").putExtra("modulename", "审核确认消息").putExtra("stepcode", "100")
				.putExtra("confirm", "1").putExtra("isCard", "0").putExtra("menumode", "0");
		// Adds ids 2 to 13 for PO2026004. Together with the seeded entry that makes 13 open tasks
		// for user 1.
		for (int k = 2; k <= 13; k++) { // 13 tasks: a page of 10, three more on a pull-up
			server.store.list("auditconfirms").add(JSON.parseObject("{\"id\":\"" + k
					+ "\",\"moduleid\":\"301\",\"billid\":\"PO2026004\",\"userid\":\"1\",\"done\":\"0\"}"));
		}
		BillAuditConfirmCardActivity inbox = open(BillAuditConfirmCardActivity.class, i);
		ListView list = inbox.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(10 + 2, list.getAdapter().getCount()); // header, cards, footer
		inbox.onPullUpToRefresh(null);
		waitFor(() -> list.getAdapter().getCount() == 13 + 2);
		// Position 1 is the first card, the task with id 1.
		inbox.onItemClick(list, null, 1, 0);
		BillAuditDetailActivity d = open(BillAuditDetailActivity.class, next(inbox));
		waitFor(() -> ((LinearLayout) d.findViewById(R.id.txtContainer2)).getChildCount() == 4);
		// In confirm mode the OK button reads 确定 instead of 同意.
		assertEquals("确定", ((Button) d.findViewById(R.id.btnOk)).getText().toString());
		((EditText) d.findViewById(R.id.txtMsg)).setText("已阅");
		d.findViewById(R.id.btnOk).performClick();
		clickAlert("确定");
		waitFor(d::isFinishing);
		assertEquals("确认成功!", ShadowToast.getTextOfLatestToast());
		// The comment is stored on task 1, the one that was opened.
		assertEquals("已阅", server.store.find("auditconfirms", "id", "1").getString("remark"));
		waitFor(() -> AppTestSupport.tasksDone() && list.getAdapter().getCount() == 10 + 2); // reloaded from the first page
	}
}
