/*
 * Drives the attendance screens under Robolectric against an ErpServer started for each test, and
 * reads its store to check what the app saved. Setup logs in as user "1" (管理员) and puts a fixed
 * location in the system property that LocationClient reads at every fix, so clearing it mid-test
 * makes the next fix fail. The helpers click and drain the main looper, set punch times through
 * the wheel panel and tick weekdays. The tests punch in, take a rule through add, edit and delete,
 * and check the refusals.
 */
package com.welnodor.ui.work;

import static com.welnodor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.moceit.view.wheel.WheelView;
import com.welnodor.AppTestSupport;
import com.welnodor.R;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import erpserver.ErpServer;

/** Attendance against the ERP stand-in: punching in and the rules. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
	/**
	 * Latitude, longitude and address. The address is the third field of a split limited to three
	 * parts, so it reaches the punch and the rule unchanged.
	 */
	private static final String FIX = "31.2310,121.4740,上海市黄浦区人民大道201号";
	private ErpServer server;

	@Before
	public void start() throws Exception {
		server = AppTestSupport.startServer();
		AppTestSupport.loggedIn("1", "管理员");
		// This is set before any activity is built. As a JVM-wide property it must be cleared in
		// stop so it does not carry into the next test.
		System.setProperty(LocationClient.FIX_PROPERTY, FIX);
	}

	@After
	public void stop() {
		// let requests in flight be answered: one that a stopping server accepts is left hanging
		waitFor(AppTestSupport::tasksDone);
		System.clearProperty(LocationClient.FIX_PROPERTY);
		server.stop();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Idling the main looper runs what the click posted before the caller asserts, such as a
	 * location fix delivered through a main-thread Handler.
	 */
	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets a punch time of the form: the slot's box opens the wheel at hour index h, then 确定. */
	private static void setTime(Activity form, int panel, int h, int m) {
		// Hour index h shows hour h+1 and wraps after 23, while the minute index is the minute
		// itself: the saved rules below turn 7 into 08, 11 into 12 and 23 into 00.
		View slot = form.findViewById(panel);
		CheckBox chk = slot.findViewById(R.id.time_chk);
		// A ticked box is unticked first so that the next click always ticks it, which is what
		// must bring up the wheel panel checked below.
		if (chk.isChecked()) {
			chk.performClick();
		}
		chk.performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.wheel_panel).getVisibility());
		((WheelView) form.findViewById(R.id.wheel_h)).setCurrentItem(h, true);
		((WheelView) form.findViewById(R.id.wheel_m)).setCurrentItem(m, true);
		click(form.getWindow().getDecorView(), R.id.wheel_ok);
	}

	/**
	 * Ticks just the given weekdays (0 = Monday) in the weekday panel and confirms; returns the days
	 * that the panel opened with ticked.
	 */
	private static String chooseWeekdays(Activity form, int... days) {
		click(form.getWindow().getDecorView(), R.id.time_workdays);
		ListView list = form.findViewById(R.id.weekday_list);
		// The rows may be filled after the panel opens, so the loop waits for all seven before
		// reading them.
		waitFor(() -> list.getChildCount() == 7);
		String ticked = "";
		for (int d = 0; d < 7; d++) {
			CheckBox day = list.getChildAt(d).findViewById(R.id.item);
			ticked += day.isChecked() ? d : "";
			// A day is ticked exactly when its index appears in the printed array. Days {0, 2}
			// print "[0, 2]", which contains only "0" and "2", and no days gives "[]", which
			// unticks all seven.
			day.setChecked(Arrays.toString(days).contains(String.valueOf(d)));
		}
		click(form.getWindow().getDecorView(), R.id.weekday_ok);
		return ticked;
	}

	@Test
	public void punchInShowsTheDayAndSendsTheFix() {
		AttendanceActivity a = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
		ViewGroup works = a.findViewById(R.id.attendance_works);
		// The four rows are the default rule's punches: morning on and off, then afternoon on and
		// off. The wait covers the rule being fetched from the server.
		waitFor(() -> works.getChildCount() == 4);
		assertEquals(LocalDate.now() + " " + LocalDate.now().getDayOfMonth(), text(a.getWindow().getDecorView(), R.id.attendance_date));
		assertEquals("上午上班 09:00 未打卡", ((TextView) works.getChildAt(0)).getText().toString());
		assertEquals("下午下班 18:00 未打卡", ((TextView) works.getChildAt(3)).getText().toString());

		a.findViewById(R.id.attendance_sign_btn).performClick();
		TextView result = a.findViewById(R.id.attendance_result);
		waitFor(() -> result.length() > 0);
		// The punch store starts empty on a fresh server, so index 0 is this punch, and its
		// coordinates and address come from FIX.
		JSONObject punch = server.store.list("attendance_punches").getJSONObject(0);
		assertEquals(31.2310, punch.getDoubleValue("latitude"), 1e-9);
		assertEquals(121.4740, punch.getDoubleValue("longitude"), 1e-9);
		assertEquals("上海市黄浦区人民大道201号", punch.getString("address"));
		assertEquals("上午上班打卡成功 " + punch.getString("time") + "\n" + punch.getString("tip"), result.getText().toString());
		// Row 0 changes only after the list refreshes, so the test waits for its text to carry the
		// stored time and tip.
		waitFor(() -> ((TextView) works.getChildAt(0)).getText().toString()
				.equals("上午上班 09:00 已打卡 " + punch.getString("time") + " " + punch.getString("tip")));

		a.findViewById(R.id.btn_header_public_right).performClick();
		assertEquals(AttendanceManageActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rulesAreListedAddedEditedAndDeleted() {
		// The controller is kept so the screen can later be taken through pause, stop, restart and
		// resume to reload its list.
		ActivityController<AttendanceManageActivity> manageCtl = Robolectric.buildActivity(AttendanceManageActivity.class).setup();
		AttendanceManageActivity manage = manageCtl.get();
		ViewGroup list = manage.findViewById(R.id.qiandao_list);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("全部成员", text(list.getChildAt(0), R.id.qiandao_depts));
		assertEquals("星期一,星期二,星期三,星期四,星期五,星期六,星期日", text(list.getChildAt(0), R.id.qiandao_days));
		assertEquals("09:00-12:00\n13:30-18:00", text(list.getChildAt(0), R.id.qiandao_times));

		// a new rule: four punches, Monday and Wednesday, the sales department, here, 200 m
		manage.findViewById(R.id.add_new_btn).performClick();
		AttendanceNewActivity form = Robolectric.buildActivity(AttendanceNewActivity.class,
				shadowOf(manage).getNextStartedActivity()).setup().get();
		View f = form.getWindow().getDecorView();
		assertEquals(View.VISIBLE, f.findViewById(R.id.btn_header_public_right).getVisibility());
		assertEquals("完成", text(f, R.id.btn_header_public_right));
		// sign_type toggles the punch type. A new form starts on two punches, one click gives four
		// (checktype "2"), and the edit below clicks once to go back to two (checktype "1").
		click(f, R.id.sign_type);
		setTime(form, R.id.time_panel_amon, 7, 30); // 08:30
		setTime(form, R.id.time_panel_amoff, 11, 0);
		setTime(form, R.id.time_panel_pmon, 12, 0);
		setTime(form, R.id.time_panel_pmoff, 16, 30); // 17:30
		// Monday and Wednesday are indices 0 and 2, which are stored one-based as workdate "1,3".
		chooseWeekdays(form, 0, 2);
		assertEquals("星期一,星期三", text(f, R.id.time_workdays));
		click(f, R.id.dept_layout);
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("-1", pick.intent.getStringExtra("departmentstr"));
		AttendanceDeptActivity dept = Robolectric.buildActivity(AttendanceDeptActivity.class, pick.intent).setup().get();
		ViewGroup depts = dept.findViewById(R.id.dept_list);
		waitFor(() -> depts.getChildCount() == 3);
		// Together these two clicks leave only 销售部 chosen, with department id "2", as the form
		// label and the saved rule show.
		depts.getChildAt(0).performClick();
		depts.getChildAt(2).performClick();
		dept.findViewById(R.id.btn_header_public_right).performClick();
		// The picker and the form are separate Robolectric activities, so the picker's result is
		// handed to the form by hand against the original request.
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(dept).getResultIntent());
		assertEquals("销售部", text(f, R.id.dept_names));
		click(f, R.id.tv_attendance_addr);
		assertEquals("上海市黄浦区人民大道201号", text(f, R.id.tv_attendance_addr));
		((TextView) f.findViewById(R.id.time_deviation)).setText("200");
		click(f, R.id.btn_header_public_right);
		waitFor(form::isFinishing);
		assertEquals("创建考勤成功", ShadowToast.getTextOfLatestToast());
		JSONObject rule = server.store.find("attendance_works", "billid", "2");
		// Wheel indices 7/30, 11/0, 12/0 and 16/30 come out as 08:30, 12:00, 13:00 and 17:30.
		assertEquals("08:30|12:00|13:00|17:30", rule.getString("amonwork") + "|" + rule.getString("amoffwork") + "|"
				+ rule.getString("pmonwork") + "|" + rule.getString("pmoffwork"));
		assertEquals("1,3|2|销售部|2|200", rule.getString("workdate") + "|" + rule.getString("department") + "|"
				+ rule.getString("department_name") + "|" + rule.getString("checktype") + "|" + rule.getString("deviation"));
		assertEquals(121.4740, rule.getDoubleValue("longitude"), 1e-9);
		// Cycling the screen makes it load the rules again, so the new rule appears as row 1 after
		// the default.
		manageCtl.pause().stop().restart().resume();
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("销售部|星期一,星期三|08:30-12:00\n13:00-17:30", text(list.getChildAt(1), R.id.qiandao_depts) + "|"
				+ text(list.getChildAt(1), R.id.qiandao_days) + "|" + text(list.getChildAt(1), R.id.qiandao_times));

		// edit it: two punches, Wednesday only, off work at 00:30, the loaded place kept
		list.getChildAt(1).performClick();
		Intent open = shadowOf(manage).getNextStartedActivity();
		assertEquals("2", open.getStringExtra("billid"));
		AttendanceEditActivity edit = Robolectric.buildActivity(AttendanceEditActivity.class, open).setup().get();
		View e = edit.getWindow().getDecorView();
		waitFor(() -> "上海市黄浦区人民大道201号".equals(text(e, R.id.tv_attendance_addr)));
		assertEquals("星期一,星期三", text(e, R.id.time_workdays));
		click(e, R.id.sign_type);
		assertEquals("02", chooseWeekdays(edit, 2)); // opens with the rule's days ticked
		setTime(edit, R.id.time_panel_pmoff, 23, 30);
		// Unticking and reticking the slot reopens the wheel, which must show the slot's saved
		// hour index 23 rather than a reset value.
		CheckBox pmoff = edit.findViewById(R.id.time_panel_pmoff).findViewById(R.id.time_chk);
		pmoff.performClick();
		pmoff.performClick();
		assertEquals(23, ((WheelView) edit.findViewById(R.id.wheel_h)).getCurrentItem());
		click(e, R.id.wheel_ok);
		click(e, R.id.btn_header_public_right);
		waitFor(edit::isFinishing);
		assertEquals("考勤保存成功", ShadowToast.getTextOfLatestToast());
		rule = server.store.find("attendance_works", "billid", "2");
		// With two punches only the morning-on and afternoon-off times are kept, so amoffwork
		// saves empty. Wednesday alone is workdate "3", and hour index 23 wrapped to 00:30.
		assertEquals("1|3|08:30||00:30|上海市黄浦区人民大道201号", rule.getString("checktype") + "|" + rule.getString("workdate")
				+ "|" + rule.getString("amonwork") + "|" + rule.getString("amoffwork") + "|" + rule.getString("pmoffwork")
				+ "|" + rule.getString("address"));

		// delete it after the confirmation
		edit = Robolectric.buildActivity(AttendanceEditActivity.class, open).setup().get();
		// edit is reassigned, so the lambdas below need this final copy.
		AttendanceEditActivity del = edit;
		waitFor(() -> text(del.getWindow().getDecorView(), R.id.tv_attendance_addr).length() > 0);
		click(del.getWindow().getDecorView(), R.id.time_btn_del);
		ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout);
		assertEquals("确定", ((TextView) buttons.getChildAt(0)).getText().toString());
		buttons.getChildAt(0).performClick();
		waitFor(del::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.store.find("attendance_works", "billid", "2"));

		// only 管理员 sees 完成 (and 管理 on the punch-in screen)
		AppTestSupport.loggedIn("2", "张三");
		View n = Robolectric.buildActivity(AttendanceNewActivity.class).setup().get().getWindow().getDecorView();
		assertEquals(View.GONE, n.findViewById(R.id.btn_header_public_right).getVisibility());
		View o = Robolectric.buildActivity(AttendanceEditActivity.class, open.putExtra("billid", "1")).setup().get()
				.getWindow().getDecorView();
		assertEquals(View.GONE, o.findViewById(R.id.btn_header_public_right).getVisibility());
		View p = Robolectric.buildActivity(AttendanceActivity.class).setup().get().getWindow().getDecorView();
		assertEquals(View.GONE, p.findViewById(R.id.btn_header_public_right).getVisibility());
	}

	@Test
	public void noWeekdayAndNoLocationFixAreRefused() {
		AttendanceNewActivity form = Robolectric.buildActivity(AttendanceNewActivity.class).setup().get();
		View f = form.getWindow().getDecorView();
		// On the form's starting two-punch type only the morning-on and afternoon-off slots are
		// set, to 09:00 and 18:00.
		setTime(form, R.id.time_panel_amon, 8, 0);
		setTime(form, R.id.time_panel_pmoff, 17, 0);
		((TextView) f.findViewById(R.id.time_deviation)).setText("100");
		// Without the property the next fix carries no coordinates, so both the address tap and
		// the save report a failed location.
		System.clearProperty(LocationClient.FIX_PROPERTY);
		click(f, R.id.tv_attendance_addr);
		assertEquals("定位信息获取失败", ShadowToast.getTextOfLatestToast());
		click(f, R.id.btn_header_public_right);
		assertEquals("定位信息获取失败，请检查网络设置", ShadowToast.getTextOfLatestToast());

		System.setProperty(LocationClient.FIX_PROPERTY, FIX);
		click(f, R.id.tv_attendance_addr);
		chooseWeekdays(form);
		assertEquals("请选择考勤日期", ShadowToast.getTextOfLatestToast());
		click(f, R.id.btn_header_public_right);
		assertEquals("请选择考勤时间", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store.list("attendance_works").size());

		// punching in with no fix
		System.clearProperty(LocationClient.FIX_PROPERTY);
		AttendanceActivity a = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.attendance_works)).getChildCount() == 4);
		click(a.getWindow().getDecorView(), R.id.attendance_sign_btn);
		assertEquals("定位信息获取失败", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.list("attendance_punches").isEmpty());
	}
}
