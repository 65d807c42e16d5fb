/*
 * Drives the module 401 base-data audit screens under Robolectric and checks each outcome against
 * the records held in server.store. One long test moves records through several stages: the step
 * list, paged cards and batch approval, the grid detail with an edit, rejection to a chosen step,
 * closing, the extra-table buttons and the searched 已审核 list. Each stage starts from the store and
 * step counts that the stage before it left, so the stages must stay in this order. The helpers
 * open the step screen, render its counts as text, look up a record by its master code and open a
 * detail directly.
 */
package com.welnodor.ui.baseAudit;

import static com.welnodor.AppTestSupport.waitFor;
import static com.welnodor.ui.billAudit.BillAuditTest.clickAlert;
import static com.welnodor.ui.billAudit.BillAuditTest.clickRow;
import static com.welnodor.ui.billAudit.BillAuditTest.next;
import static com.welnodor.ui.billAudit.BillAuditTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welnodor.AppTestSupport;
import com.welnodor.LoggedInTest;
import com.welnodor.R;
import com.welnodor.ui.bill.BillMoreOperationActivity;
import com.welnodor.ui.billAudit.BillAttachActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Base-data audit against the ERP stand-in (module 401). */
@RunWith(RobolectricTestRunner.class)
public class BaseAuditTest extends LoggedInTest {
	/**
	 * Scans auditrecords linearly and returns the live JSONObject, so a later read sees what the
	 * app wrote. An unknown code fails with the code as the message instead of returning null.
	 */
	private JSONObject record(String code) {
		for (Object o : server.store.list("auditrecords")) {
			if (code.equals(((JSONObject) o).getJSONObject("master").getString("code"))) {
				return (JSONObject) o;
			}
		}
		throw new AssertionError(code);
	}

	private BillOnlyActivity steps() {
		// The step rows are built asynchronously. Waiting for all three keeps callers from reading
		// a partly filled list.
		BillOnlyActivity steps = open(BillOnlyActivity.class, AppTestSupport.menu(server, "档案审核"));
		waitFor(() -> ((LinearLayout) steps.findViewById(R.id.txtControls)).getChildCount() == 3);
		return steps;
	}

	private String stepCounts() {
		// Opens a fresh step screen on every call, so the counts follow the current store. Each
		// row renders as title=count plus a trailing comma, for example "资料审核=2,主管审核=1,已审核=0,".
		LinearLayout list = steps().findViewById(R.id.txtControls);
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < list.getChildCount(); k++) {
			b.append(((TextView) list.getChildAt(k).findViewById(R.id.item_title)).getText()).append('=')
					.append(((TextView) list.getChildAt(k).findViewById(R.id.item_num)).getText()).append(',');
		}
		return b.toString();
	}

	private BillOnlyCheckDetailActivity detail(String stepCode, String code) {
		// Opens the detail without going through the lists. parmaryKey and parmaryValue name the
		// key field and its value, and stepOver is "0".
		Intent i = new Intent().putExtra("moduleId", "401").putExtra("moduleName", "客户资料审核").putExtra("stepCode", stepCode)
				.putExtra("parmaryKey", "code").putExtra("parmaryValue", code).putExtra("stepOver", "0");
		BillOnlyCheckDetailActivity d = open(BillOnlyCheckDetailActivity.class, i);
		// Four field rows mean the master data has arrived, and buttons pressed before that would
		// act on an empty form.
		waitFor(() -> ((LinearLayout) d.findViewById(R.id.txtContainer2)).getChildCount() == 4);
		return d;
	}

	@Test
	public void baseAuditCardsBatchDetailBackCloseAndTables() {
		assertEquals("资料审核=2,主管审核=1,已审核=0,", stepCounts());

		// a step's cards, one a page: pull up, long press, check C001, 操作 → 审批; the list reloads from page one
		server.store.find("auditmodules", "moduleid", "401").put("pagesize", 1);
		BillOnlyActivity steps = steps();
		((LinearLayout) steps.findViewById(R.id.txtControls)).getChildAt(0).performClick();
		BillOnlyCardActivity cards = open(BillOnlyCardActivity.class, next(steps));
		ListView list = cards.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
		cards.onPullUpToRefresh(null);
		waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		// A long press on position 1 turns on check mode. Each card is rendered fresh by getView
		// to see its checkbox, and only position 1 (C001) is left checked.
		cards.onItemLongClick(list, null, 1, 0);
		for (int p = 1; p <= 2; p++) {
			CheckBox box = list.getAdapter().getView(p, null, list).findViewById(R.id.cb_item);
			assertEquals(View.VISIBLE, box.getVisibility());
			box.setChecked(p == 1);
		}
		cards.findViewById(R.id.btn_header_public_Object).performClick();
		BillMoreOperationActivity more = open(BillMoreOperationActivity.class, next(cards));
		ViewGroup items = more.findViewById(R.id.more_container);
		// The 审批 button is found by its text, so the order of the operation items does not matter.
		for (int k = 0; k < items.getChildCount(); k++) {
			Button b = items.getChildAt(k).findViewById(R.id.tool_item);
			if ("审批".equals(b.getText().toString())) {
				b.performClick();
			}
		}
		clickAlert("确定");
		// Waits both for C001 to reach step 2 and for background tasks to end, because the list
		// reload after approval runs after the store update. Counting earlier could see the stale
		// two cards.
		waitFor(() -> "2".equals(record("C001").getString("stepcode")) && AppTestSupport.tasksDone());
		assertEquals(1 + 2, list.getAdapter().getCount());
		assertEquals("资料审核=1,主管审核=2,已审核=0,", stepCounts());

		// 档案审核(列表): a step opens its grid, a row its detail; approve saves the edit (baseupdate) and ends the flow
		BillOnlyActivity gridSteps = open(BillOnlyActivity.class, AppTestSupport.menu(server, "档案审核(列表)"));
		// Here the steps open a grid, and the grid rows carry no header or footer, so two rows
		// means two records.
		waitFor(() -> ((LinearLayout) gridSteps.findViewById(R.id.txtControls)).getChildCount() == 3);
		((LinearLayout) gridSteps.findViewById(R.id.txtControls)).getChildAt(1).performClick(); // 主管审核
		BillOnlyItemListActivity grid = open(BillOnlyItemListActivity.class, next(gridSteps));
		ListView gridRows = grid.findViewById(R.id.scroll_item_container);
		waitFor(() -> gridRows.getAdapter() != null && gridRows.getAdapter().getCount() == 2);
		clickRow(gridRows, 1);
		BillOnlyCheckDetailActivity d = open(BillOnlyCheckDetailActivity.class, next(grid));
		waitFor(() -> ((LinearLayout) d.findViewById(R.id.txtContainer2)).getChildCount() == 4);
		// On this step the close button is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.btnClose).getVisibility()); // 主管审核 may not close
		LinearLayout fields = d.findViewById(R.id.txtContainer2);
		// Field 3 is shown, and field 0 holds the key, which cannot be edited.
		assertEquals(View.VISIBLE, fields.getChildAt(3).getVisibility()); // fields show; the key is locked
		assertEquals(false, fields.getChildAt(0).findViewById(R.id.tv_columnValue).isEnabled());
		((EditText) fields.getChildAt(3).findViewById(R.id.tv_columnValue)).setText("90000");
		d.findViewById(R.id.btnOk).performClick();
		clickAlert("确定");
		// Approve, then its confirmation, then the screen finishes. The credit typed into field 3
		// is then checked on C003, so the second grid row is C003.
		waitFor(d::isFinishing);
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		assertEquals("90000", record("C003").getJSONObject("master").getString("credit"));

		// reject picks the back step on BillOnlyBackActivity
		BillOnlyCheckDetailActivity r = detail("2", "C001");
		r.findViewById(R.id.btnPre).performClick();
		clickAlert("确定");
		// Robolectric only records the intent started for result. The back screen is opened from
		// that intent by hand.
		Intent backIntent = shadowOf(r).getNextStartedActivityForResult().intent;
		BillOnlyBackActivity back = open(BillOnlyBackActivity.class, backIntent);
		Spinner to = back.findViewById(R.id.bill_check_step).findViewById(R.id.tv_columnValue);
		waitFor(() -> to.getSelectedView() != null);
		// Two back steps are offered, and index 1 is 资料审核.
		assertEquals(2, to.getAdapter().getCount());
		to.setSelection(1, false);
		waitFor(() -> "资料审核".equals(to.getSelectedItem()));
		((EditText) back.findViewById(R.id.bill_check_advice).findViewById(R.id.tv_columnValue)).setText("缺营业执照");
		back.findViewById(R.id.bill_check_save).performClick();
		// Hands the back screen's result intent to the detail with result code 100, as the
		// framework would when the back screen finishes. Without this call the detail never
		// finishes.
		shadowOf(r).receiveResult(backIntent, 100, shadowOf(back).getResultIntent());
		waitFor(r::isFinishing);
		assertEquals("1", record("C001").getString("stepcode"));

		// close asks its tip, then the record leaves every list
		BillOnlyCheckDetailActivity c = detail("1", "C001");
		c.findViewById(R.id.btnClose).performClick();
		clickAlert("确定");
		// After C001 is closed, step 资料审核 keeps only the other record, and 已审核 still counts only
		// C003.
		waitFor(() -> "1".equals(record("C001").getString("closed")));
		assertEquals("资料审核=1,主管审核=0,已审核=1,", stepCounts());

		// the extra-table buttons
		Intent i = new Intent().putExtra("moduleId", "401").putExtra("stepCode", "1")
				.putExtra("row", record("C001").getJSONObject("master").toJSONString());
		// The menu receives the record's master row as JSON and builds one button per extra table.
		BaseAttachListActivity menu = open(BaseAttachListActivity.class, i);
		LinearLayout buttons = menu.findViewById(R.id.right_container);
		waitFor(() -> buttons.getChildCount() == 2);
		((Button) buttons.getChildAt(1).findViewById(R.id.tool_item)).performClick();
		// The second button leads to a report, which the app turns down with a toast.
		assertEquals("暂不支持报表展示.", ShadowToast.getTextOfLatestToast());
		Button contacts = buttons.getChildAt(0).findViewById(R.id.tool_item);
		assertEquals("联系人", contacts.getText().toString());
		contacts.performClick();
		BillAttachActivity table = open(BillAttachActivity.class, next(menu));
		ListView rows = table.findViewById(R.id.scroll_item_container);
		waitFor(() -> rows.getAdapter() != null);
		// The contacts table shows two rows, and its bar text states the same total.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("共2条", ((TextView) table.findViewById(R.id.scroll_item_bar)).getText().toString());

		// 已审核 asks its search (名称) first
		BillOnlyActivity again = steps();
		((LinearLayout) again.findViewById(R.id.txtControls)).getChildAt(2).performClick();
		BillOnlyCardActivity done = open(BillOnlyCardActivity.class, next(again));
		// 已审核 requires its search before the list loads. The name 明光 matches one card, which shows
		// with header and footer.
		AppTestSupport.search(done, "明光");
		ListView found = done.findViewById(android.R.id.list);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1 + 2);
	}
}
