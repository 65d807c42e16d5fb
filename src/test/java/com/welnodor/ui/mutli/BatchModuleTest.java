/*
 * Tests the batch-processing list screen for module 601, opened from its menu through the shared
 * open helper, with the server and login provided by LoggedInTest. One test runs the chosen action
 * on ticked rows and checks the result toast and the reloaded row content, including a second run
 * where the action no longer fits. The other removes the module's rights and checks the prompt
 * shown when OK is pressed.
 */
package com.welnodor.ui.mutli;

import static com.welnodor.AppTestSupport.waitFor;
import static com.welnodor.ui.billAudit.BillAuditTest.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.welnodor.AppTestSupport;
import com.welnodor.LoggedInTest;
import com.welnodor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The batch module against the ERP stand-in (module 601). */
@RunWith(RobolectricTestRunner.class)
public class BatchModuleTest extends LoggedInTest {
	/**
	 * Reads the status text shown on row k. After an action the rows are rebuilt, so each call
	 * fetches the row afresh.
	 */
	private static String content(LinearLayout rows, int k) {
		return ((TextView) rows.getChildAt(k).findViewById(R.id.tvContent)).getText().toString();
	}

	@Test
	public void chosenActionRunsOnTheCheckedRowsAndTheListReloads() {
		MutliListActivity batch = open(MutliListActivity.class, AppTestSupport.menu(server, "批量处理"));
		LinearLayout rows = batch.findViewById(R.id.txtContainerDetail);
		Spinner actions = batch.findViewById(R.id.SpAction);
		// Both the 3 rows and a selected action must be present; the spinner fills in separately
		// from the rows.
		waitFor(() -> rows.getChildCount() == 3 && actions.getSelectedView() != null);
		assertEquals("上海宏达贸易 SO001", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("确认发货", actions.getSelectedItem());
		((CheckBox) rows.getChildAt(0).findViewById(R.id.cbMsg)).setChecked(true);
		((CheckBox) rows.getChildAt(1).findViewById(R.id.cbMsg)).setChecked(true);
		// Two rows are ticked, so the toast reports 2 processed and both rows show the shipped
		// status after the list reloads.
		batch.findViewById(R.id.btnOk).performClick();
		waitFor(() -> "已处理2条".equals(ShadowToast.getTextOfLatestToast()) && "已发货".equals(content(rows, 0)));
		assertEquals("已发货", content(rows, 1));

		// a row the action does not fit is reported with its reason
		((CheckBox) rows.getChildAt(0).findViewById(R.id.cbMsg)).setChecked(true);
		// Row 0 is already shipped, so the action processes 0 rows. The toast starts with that
		// count and then gives the reason.
		batch.findViewById(R.id.btnOk).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("已处理0条"));
		assertEquals("已发货", content(rows, 0));
	}

	@Test
	public void okWithoutAnyActionAsksForOne() {
		// An empty rights array leaves the action spinner without entries before the screen loads.
		server.store.find("modules", "menuid", "601").put("rights", new JSONArray());
		MutliListActivity batch = open(MutliListActivity.class, AppTestSupport.menu(server, "批量处理"));
		LinearLayout rows = batch.findViewById(R.id.txtContainerDetail);
		waitFor(() -> rows.getChildCount() == 3 && AppTestSupport.tasksDone());
		((CheckBox) rows.getChildAt(0).findViewById(R.id.cbMsg)).setChecked(true);
		batch.findViewById(R.id.btnOk).performClick();
		// With a row ticked but no action available, OK shows this prompt. Waiting for tasksDone
		// lets teardown find no request running.
		waitFor(() -> "请选择记录后再操作！".equals(ShadowToast.getTextOfLatestToast()) && AppTestSupport.tasksDone());
	}
}
