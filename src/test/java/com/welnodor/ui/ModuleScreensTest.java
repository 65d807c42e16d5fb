/*
 * Covers the row menu's actions, attachments and uploads, every form control of the controls
 * module, the web pages and the tab pages against the test server. Unlike ModuleListTest, this
 * class does its own setup: it starts the server, records its URL, logs in and stores a password,
 * then stops the server after each test. Row menus are opened directly with the intent a long
 * press would build. Tests change the store's module definitions and tables before opening a
 * screen, so each screen reads the changed data.
 */
package com.welnodor.ui;

import static com.welnodor.AppTestSupport.waitFor;
import static com.welnodor.ui.ModuleListTest.alertMessage;
import static com.welnodor.ui.ModuleListTest.answerAlert;
import static com.welnodor.ui.ModuleListTest.next;
import static com.welnodor.ui.ModuleListTest.open;
import static com.welnodor.ui.ModuleListTest.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.AppTestSupport;
import com.welnodor.R;
import com.welnodor.entities.TabPageModel;
import com.welnodor.ui.base.BaseListViewActivity;
import com.welnodor.ui.base.ListAddActivity;
import com.welnodor.ui.base.ListUpdateActivity;
import com.welnodor.ui.control.MyAutoMultiSelectBox;
import com.welnodor.ui.control.MyAutoTextEdit;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.ui.control.MyParamAutoTextEdit;
import com.welnodor.ui.control.MyParamCombox;
import com.welnodor.ui.tabs.TabPageItems;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import erpserver.ErpServer;

/** Row menu, attachments, form controls, web pages and tab pages against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ModuleScreensTest {
	/**
	 * Started afresh for each test in start() and stopped in stop().
	 */
	private ErpServer server;
	/**
	 * The server URL as the app has it saved, read once the server has started; the tests build
	 * expected links from it.
	 */
	private String url;

	@Before
	public void start() throws Exception {
		server = AppTestSupport.startServer();
		url = GlobalData.GetUserData(Constants.ServerUrl);
		AppTestSupport.loggedIn("1", "管理员");
		// The stored password is what webPages expects {pwd} in a URL to be replaced with.
		GlobalData.SaveUserData(Constants.Password, "Admin@123");
	}

	@After
	public void stop() {
		// let requests in flight be answered: one that a stopping server accepts is left hanging
		waitFor(AppTestSupport::tasksDone);
		server.stop();
		// Some tests set the location property for the location actions, so it is cleared here to
		// keep it from reaching the next test.
		System.clearProperty("baidu.location.fix");
	}

	private JSONObject module(String id) {
		return server.store.find("modules", "menuid", id);
	}

	/** The row menu as a long press on a row of module moduleId opens it. */
	private RightMenuActivity rowMenu(String moduleId, String table, int row) {
		// Builds the same extras a list row's long press passes: the module's rights array and the
		// chosen stored row, both as JSON strings.
		Intent i = new Intent().putExtra("moduleId", moduleId).putExtra("parmaryKey", "id").putExtra("reveiverGuid", "g")
				.putExtra("rights", module(moduleId).getJSONArray("rights").toJSONString())
				.putExtra("row", table(server, table).getJSONObject(row).toJSONString());
		return open(RightMenuActivity.class, i);
	}

	static Button button(ViewGroup group, String text) {
		// A depth-first search for a Button with exactly this text. It returns the first match in
		// child order, or null if no descendant matches.
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
				return (Button) v;
			}
			if (v instanceof ViewGroup && button((ViewGroup) v, text) != null) {
				// The recursive search runs a second time to return the match it has just found.
				return button((ViewGroup) v, text);
			}
		}
		return null;
	}

	private static Button menuButton(Activity menu, String text) {
		return button((ViewGroup) menu.findViewById(R.id.right_container), text);
	}

	@Test
	public void rowMenuActionsAsksFailsLocatesOpensAndUploads() throws Exception {
		RightMenuActivity menu = rowMenu("2001", "customer", 0);
		// A menu entry whose text is a URL opens it with ACTION_VIEW.
		menuButton(menu, "http://127.0.0.1/crm/1").performClick();
		Intent web = next(menu);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1/crm/1", web.getDataString());

		// The audit entry asks first. Answering the first button sends the audit; the store's
		// status changes, and a second alert reports completion.
		menuButton(menu, "审核").performClick(); // code 9 asks first
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals("确定审核该客户吗?", answerAlert(0));
		waitFor(() -> "已审核".equals(table(server, "customer").getJSONObject(0).getString("status")));
		waitFor(() -> "审核完成".equals(alertMessage()));
		answerAlert(0);
		// Answering the completion alert closes the row menu.
		assertTrue(menu.isFinishing());

		// Row 1 is already audited, so the same action ends in an alert whose message starts with
		// the failure text.
		RightMenuActivity failed = rowMenu("2001", "customer", 1); // already audited
		menuButton(failed, "审核").performClick();
		waitFor(() -> alertMessage() != null && alertMessage().startsWith("审核失败"));

		// The property supplies latitude, longitude and address as one comma-separated string. The
		// locate action writes longitude 121.47 and the address into customer row 2.
		System.setProperty("baidu.location.fix", "31.23,121.47,上海市黄浦区");
		RightMenuActivity locate = rowMenu("2001", "customer", 2);
		menuButton(locate, "定位").performClick();
		waitFor(() -> "121.47".equals(table(server, "customer").getJSONObject(2).getString("lng")));
		assertEquals("上海市黄浦区", table(server, "customer").getJSONObject(2).getString("addr"));

		String[][] screens = { { "联系人", BaseListViewActivity.class.getName() },
				{ "附件", AttachmentActivity.class.getName() }, { "页签", TabPageItems.class.getName() } };
		// Each entry is a menu label and the screen it must start. A fresh menu is opened per
		// entry, since a click may finish the menu.
		for (String[] s : screens) {
			RightMenuActivity m = rowMenu("2001", "customer", 0);
			menuButton(m, s[0]).performClick();
			waitFor(() -> shadowOf(m).peekNextStartedActivity() != null); // its parameters are read in the background
			assertEquals(s[1], next(m).getComponent().getClassName());
		}

		// The camera action needs mounted external storage to choose its output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RightMenuActivity camera = rowMenu("2001", "customer", 0);
		menuButton(camera, "拍照").performClick();
		waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
		Intent capture = next(camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		String name = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
		// The test writes five bytes at the path the capture intent named, in place of the camera.
		// The RESULT_OK return then uploads that file, stored with objectid 1 and fileSize 5.
		Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), new byte[] { 1, 2, 3, 4, 5 });
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		waitFor(() -> server.store.find("modulefiles", "fileName", name) != null);
		JSONObject photo = server.store.find("modulefiles", "fileName", name);
		assertEquals("1", photo.getString("objectid"));
		assertEquals("5", photo.getString("fileSize"));
	}

	@Test
	public void attachmentsListAddDeleteOpen() throws Exception {
		Intent i = new Intent().putExtra("moduleId", "2001").putExtra("moduleName", "附件管理").putExtra("objectId", "1")
				.putExtra("parmary", "true");
		AttachmentActivity att = open(AttachmentActivity.class, i);
		LinearLayout files = att.findViewById(R.id.llAttachContainer);
		// Object 1 starts with one attachment; clicking it opens the file's URL under the server's
		// files path.
		waitFor(() -> files.getChildCount() == 1);
		files.getChildAt(0).performClick();
		assertEquals(url + "/files/1/contract.pdf", next(att).getDataString());

		att.findViewById(R.id.btn_header_public_Object).performClick();
		Intent pick = next(att);
		assertEquals(UploadFileActivity.class.getName(), pick.getComponent().getClassName());
		UploadFileActivity up = open(UploadFileActivity.class, pick);
		up.findViewById(R.id.btnVideo).performClick();
		Intent voice = next(up);
		assertEquals(VoiceActivity.class.getName(), voice.getComponent().getClassName());
		// Storage is mounted before the voice screen opens, so its recording path lies under the
		// external storage directory, as asserted below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VoiceActivity rec = open(VoiceActivity.class, voice);
		Button speak = rec.findViewById(R.id.buttonPressToSpeak);
		// The first click starts recording and the second stops it; btnOk then returns the file's
		// name and path.
		speak.performClick(); // 开始录音
		speak.performClick(); // 完成录音
		rec.findViewById(R.id.btnOk).performClick();
		String memoName = shadowOf(rec).getResultIntent().getStringExtra("fileName");
		File memo = new File(shadowOf(rec).getResultIntent().getStringExtra("filePath"));
		assertTrue(memo.getPath(), memo.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		Files.write(memo.toPath(), "voice".getBytes(StandardCharsets.UTF_8)); // the shadow recorder writes no sound
		// The voice result is passed back to the upload screen, which lists the one chosen file.
		// Upload returns result code 10, which the attachment screen takes as new files.
		shadowOf(up).receiveResult(voice, shadowOf(rec).getResultCode(), shadowOf(rec).getResultIntent());
		assertEquals(1, ((LinearLayout) up.findViewById(R.id.ll_main)).getChildCount());
		up.findViewById(R.id.btnUpload).performClick();
		assertEquals(10, shadowOf(up).getResultCode());
		shadowOf(att).receiveResult(pick, 10, shadowOf(up).getResultIntent());
		waitFor(() -> files.getChildCount() == 2);
		// The stored size is 5, the length of the bytes written in place of the recording.
		// Fetching the stored file URL returns those same bytes.
		assertEquals("5", server.store.find("modulefiles", "fileName", memoName).getString("fileSize"));
		String memoUrl = url + "/" + server.store.find("modulefiles", "fileName", memoName).getString("fileUrl");
		try (InputStream in = new URL(memoUrl).openStream()) { // what opening it shows: the uploaded bytes
			assertEquals("voice", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}

		// The long press asks to delete the first attachment, the existing contract.pdf.
		// Confirming removes it from the screen and from the store.
		files.getChildAt(0).performLongClick();
		answerAlert(0);
		waitFor(() -> files.getChildCount() == 1);
		assertEquals(null, server.store.find("modulefiles", "fileName", "contract.pdf"));
		att.finish();
		// Finishing returns result code 4 with the remaining attachment count as a string.
		assertEquals(4, shadowOf(att).getResultCode());
		assertEquals("1", shadowOf(att).getResultIntent().getStringExtra("fileCount"));
	}

	// With a Chinese file name: the server keeps the name and the uploader as they are.
	@Test
	public void uploadKeepsAChineseFileName() throws Exception {
		AttachmentActivity att = open(AttachmentActivity.class, new Intent().putExtra("moduleId", "2001")
				.putExtra("moduleName", "附件管理").putExtra("objectId", "1").putExtra("parmary", "true"));
		LinearLayout files = att.findViewById(R.id.llAttachContainer);
		waitFor(() -> files.getChildCount() == 1);
		att.findViewById(R.id.btn_header_public_Object).performClick();
		Intent pick = next(att);
		UploadFileActivity up = open(UploadFileActivity.class, pick);
		up.findViewById(R.id.btnVideo).performClick();
		// The voice screen is skipped. A file with a Chinese name is written to the cache dir and
		// returned to the upload screen as the voice result with code 10.
		File memo = new File(att.getCacheDir(), "会议纪要.amr");
		Files.write(memo.toPath(), "voice".getBytes(StandardCharsets.UTF_8));
		shadowOf(up).receiveResult(next(up), 10,
				new Intent().putExtra("fileName", memo.getName()).putExtra("filePath", memo.getPath()));
		up.findViewById(R.id.btnUpload).performClick();
		shadowOf(att).receiveResult(pick, 10, shadowOf(up).getResultIntent());
		waitFor(() -> files.getChildCount() == 2);
		JSONObject stored = server.store.find("modulefiles", "fileName", "会议纪要.amr");
		assertTrue(stored != null);
		assertEquals("管理员", stored.getString("creatorName"));
	}

	@Test
	public void formControlsGiveTheirValuesAndReloadDependents() {
		// Choice 11 has 1 in its text. Ticking and unticking choice 1 below shows that the other
		// choice is not cleared with it, and the saved value stays "11,".
		module("2003").getJSONArray("fields").getJSONObject(9).put("comBoxData", "1|红,2|绿,11|蓝"); // 11 holds 1
		ListAddActivity add = open(ListAddActivity.class,
				new Intent().putExtra("moduleId", "2003").putExtra("moduleName", "控件演示").putExtra("reveiverGuid", "g"));
		LinearLayout form = add.findViewById(R.id.txtContainer2);
		waitFor(() -> form.getChildCount() == 13);
		((EditText) form.getChildAt(0).findViewById(R.id.tv_columnValue)).setText("样品");

		Spinner province = form.getChildAt(1).findViewById(R.id.tv_columnValue);
		// The province spinner selects SH on load. Picking position 1 then calls the selection
		// listener directly, setting ZJ and reloading the city list that depends on it.
		waitFor(() -> "SH".equals(((com.welnodor.ui.control.MyBaseControl) form.getChildAt(1)).getMyValue()));
		// the user picks 浙江: the framework's selection callback, with the item's view
		province.getOnItemSelectedListener().onItemSelected(province, province.getAdapter().getView(1, null, province), 1, 1);
		MyParamAutoTextEdit city = (MyParamAutoTextEdit) form.getChildAt(2);
		// The city list is reloaded for the new province. Clicking its first entry sets city 0571.
		waitFor(() -> "0571|杭州,0574|宁波".equals(city.getComBoxData()));
		View hz = city.getTvColumValue().getAdapter().getView(0, null, city);
		city.onItemClick(null, hz, 0, 0);

		form.getChildAt(3).findViewById(R.id.tv_columnValue).performClick();
		AlertDialog dateDialog = ShadowAlertDialog.getLatestAlertDialog();
		// The date field opens a dialog; its positive button writes the picked date in yyyy-MM-dd
		// form.
		dateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TextView dayView = form.getChildAt(3).findViewById(R.id.tv_columnValue);
		waitFor(() -> dayView.getText().length() > 0);
		String day = dayView.getText().toString();
		assertTrue(day, day.matches("\\d{4}-\\d{2}-\\d{2}"));

		((EditText) form.getChildAt(4).findViewById(R.id.tv_columnValue)).setText("加急");
		((CheckBox) form.getChildAt(5).findViewById(R.id.cb_item)).setChecked(true);
		((EditText) form.getChildAt(6).findViewById(R.id.tv_columnValue)).setText("12");
		// A broadcast on San28 with a code is how a scan result arrives. It fills field 7.
		add.sendBroadcast(new Intent("San28").putExtra("code", "6901234567892")); // the scanner's answer
		waitFor(() -> "6901234567892"
				.equals(((EditText) form.getChildAt(7).findViewById(R.id.tv_columnValue)).getText().toString()));

		MyAutoTextEdit customer = (MyAutoTextEdit) form.getChildAt(8);
		// Picking entry 1 of the customer box stores that entry's key, 2.
		customer.onItemClick(null, customer.getTvColumValue().getAdapter().getView(1, null, customer), 1, 1);
		MyAutoMultiSelectBox tags = (MyAutoMultiSelectBox) form.getChildAt(9);
		((CheckBox) tags.getTvColumValue().getAdapter().getView(0, null, tags)).performClick();
		((CheckBox) tags.getTvColumValue().getAdapter().getView(2, null, tags)).performClick();
		// The multi-select shows the names of the ticked choices, each followed by a comma. Its
		// saved value holds their keys.
		assertEquals("红,蓝,", tags.getTvColumValue().getText().toString());
		((CheckBox) tags.getTvColumValue().getAdapter().getView(0, null, tags)).performClick(); // untick 1
		assertEquals("蓝,", tags.getTvColumValue().getText().toString());
		form.getChildAt(10).findViewById(R.id.tv_columnValue).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TextView due = form.getChildAt(10).findViewById(R.id.tv_columnValue);
		waitFor(() -> due.getText().length() > 0);
		System.setProperty("baidu.location.fix", "30.27,120.15,杭州市西湖区");
		// Field 11's action button reads the location property and fills in its address part.
		form.getChildAt(11).findViewById(R.id.btnAction).performClick();
		EditText place = form.getChildAt(11).findViewById(R.id.tv_columnValue);
		waitFor(() -> "杭州市西湖区".equals(place.getText().toString()));
		MyParamCombox branch = (MyParamCombox) form.getChildAt(12);
		Spinner branches = branch.findViewById(R.id.tv_columnValue);
		// The branch list is filled on touch, from the province chosen above. Selecting position 1
		// then sets 0574.
		branch.onTouch(branches, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("0571|杭州,0574|宁波", branch.getComBoxData());
		branch.onItemSelected(branches, branches.getAdapter().getView(1, null, branches), 1, 1);

		add.findViewById(R.id.btn_header_public_Object).performClick();
		waitFor(add::isFinishing);
		// The save appends the new row after the one existing controls row, at index 1.
		JSONObject row = table(server, "controls").getJSONObject(1);
		assertEquals("样品", row.getString("text"));
		assertEquals("ZJ", row.getString("province"));
		assertEquals("0571", row.getString("city"));
		assertEquals(day, row.getString("day"));
		assertEquals("加急", row.getString("remark"));
		assertEquals("1", row.getString("enabled"));
		assertEquals("12", row.getString("qty"));
		assertEquals("6901234567892", row.getString("barcode"));
		assertEquals("2", row.getString("customer"));
		assertEquals("11,", row.getString("tags"));
		assertEquals(due.getText().toString(), row.getString("due"));
		assertEquals("杭州市西湖区", row.getString("place"));
		assertEquals("0574", row.getString("branch"));
	}

	// On an edit form: a zero decimal shows as 0, the phone button dials the field's text, and
	// picking back the first choice sets its dependent field again.
	@Test
	public void editFormZeroPhoneAndPickBack() {
		JSONArray fields = module("2003").getJSONArray("fields");
		// Field 0 gets fieldtype 26. The btnAction click below then starts a tel: intent with the
		// field's text.
		fields.getJSONObject(0).put("fieldtype", "26");
		// Field 8 gets two choices and a union: picking a choice runs the query with {customer}
		// replaced, and writes the result into the province field.
		fields.getJSONObject(8).fluentPut("comBoxData", "021|上海,0571|杭州").fluentPut("unionfields", "province")
				.put("unionvalue", "select province from city where code='{customer}'");
		// The stored quantity is a BigDecimal of zero with eight decimals; the form shows it as 0.
		table(server, "controls").add(new JSONObject().fluentPut("id", "9").fluentPut("province", "SH")
				.fluentPut("customer", "021").fluentPut("qty", new BigDecimal("0.00000000")));
		ListUpdateActivity edit = open(ListUpdateActivity.class, new Intent().putExtra("moduleId", "2003")
				.putExtra("parmaryKey", "id").putExtra("parmaryValue", "9").putExtra("purview", "{\"hasedit\":\"1\"}"));
		LinearLayout form = edit.findViewById(R.id.txtContainer2);
		waitFor(() -> form.getChildCount() == 13);
		assertEquals("0", ((EditText) form.getChildAt(6).findViewById(R.id.tv_columnValue)).getText().toString());
		((EditText) form.getChildAt(0).findViewById(R.id.tv_columnValue)).setText("13900000009");
		form.getChildAt(0).findViewById(R.id.btnAction).performClick();
		assertEquals("tel:13900000009", next(edit).getDataString());

		MyAutoTextEdit city = (MyAutoTextEdit) form.getChildAt(8);
		AutoCompleteTextView box = city.getTvColumValue();
		MyBaseControl province = (MyBaseControl) form.getChildAt(1);
		// Clearing the box makes it offer both choices again, so a pick can be made by position.
		box.setText(""); // a cleared field offers both choices
		waitFor(() -> box.getAdapter().getCount() == 2);
		city.onItemClick(null, box.getAdapter().getView(1, null, city), 1, 1); // 0571
		assertEquals("ZJ", province.getMyValue());
		box.setText("");
		waitFor(() -> box.getAdapter().getCount() == 2);
		// Picking 021 again after 0571 reruns the union query, setting the province back to SH.
		city.onItemClick(null, box.getAdapter().getView(0, null, city), 0, 0); // 021 again
		assertEquals("SH", province.getMyValue());
	}

	// A typed value with a quote still finds the row that fills its dependent field.
	@Test
	public void typedQuoteFillsTheDependentField() {
		// Field 0 gets a union whose query matches on its typed text. The added city row's name
		// holds a quote, so a match on it shows that the quote does not break the lookup.
		module("2003").getJSONArray("fields").getJSONObject(0).fluentPut("unionfields", "province")
				.put("unionvalue", "select province from city where name='{text}'");
		table(server, "city").add(new JSONObject().fluentPut("code", "0999").fluentPut("name", "St. John's")
				.fluentPut("province", "SH"));
		ListUpdateActivity edit = open(ListUpdateActivity.class, new Intent().putExtra("moduleId", "2003")
				.putExtra("parmaryKey", "id").putExtra("parmaryValue", "1").putExtra("purview", "{\"hasedit\":\"1\"}"));
		LinearLayout form = edit.findViewById(R.id.txtContainer2);
		waitFor(() -> form.getChildCount() == 13);
		((EditText) form.getChildAt(0).findViewById(R.id.tv_columnValue)).setText("St. John's");
		assertEquals("SH", ((MyBaseControl) form.getChildAt(1)).getMyValue());
	}

	// A multi-select field that the user empties and leaves is saved empty.
	@Test
	public void clearedMultiSelectIsSavedEmpty() {
		// Row 1 starts with tags showing 红,. The field is cleared and its focus-loss handler
		// called directly before the save.
		ListUpdateActivity edit = open(ListUpdateActivity.class, new Intent().putExtra("moduleId", "2003")
				.putExtra("parmaryKey", "id").putExtra("parmaryValue", "1").putExtra("purview", "{\"hasedit\":\"1\"}"));
		LinearLayout form = edit.findViewById(R.id.txtContainer2);
		waitFor(() -> form.getChildCount() == 13);
		MyAutoMultiSelectBox tags = (MyAutoMultiSelectBox) form.getChildAt(9);
		assertEquals("红,", tags.getTvColumValue().getText().toString());
		tags.getTvColumValue().setText("");
		tags.onFocusChange(tags.getTvColumValue(), false); // the user leaves the field
		edit.findViewById(R.id.btn_header_public_Object).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", table(server, "controls").getJSONObject(0).getString("tags"));
	}

	@Test
	public void webPages() throws Exception {
		// {loginid} and {pwd} in the URL are replaced with the logged-in id 1 and the password
		// saved in start().
		WebViewActivity oa = open(WebViewActivity.class, new Intent().putExtra("moduleName", "OA")
				.putExtra("url", url + "/oa.aspx?user={loginid}&pwd={pwd}"));
		assertEquals(url + "/oa.aspx?user=1&pwd=Admin@123",
				shadowOf((WebView) oa.findViewById(R.id.webView)).getLastLoadedUrl());

		// A relative URL is prefixed with the saved OAUrl value.
		GlobalData.SaveUserData("OAUrl", url + "/oa/");
		BrowserActivity browser = open(BrowserActivity.class,
				new Intent().putExtra("moduleName", "待办").putExtra("url", "todo.aspx?id=7"));
		assertEquals(url + "/oa/todo.aspx?id=7", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());

		WebNoticeViewActivity notice = open(WebNoticeViewActivity.class,
				new Intent().putExtra("menuid", 2001).putExtra("moduleName", "客户").putExtra("url", url + "/notice.aspx")
						.putExtra("parmaeyKey", "id").putExtra("parmaeyValue", "1").putExtra("row", "{\"id\":\"1\"}"));
		// The notice page is loaded from the server; its body holds the user name and the row's
		// key and value.
		String page = shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl();
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("管理员: id=1"));
		}
	}

	@Test
	public void tabPagesOfARecord() {
		RightMenuActivity menu = rowMenu("2001", "customer", 0);
		menuButton(menu, "页签").performClick();
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		Intent tabsIntent = next(menu);
		// The tab page model travels as a serializable extra and carries the row's id as its
		// object id.
		TabPageModel model = (TabPageModel) tabsIntent.getSerializableExtra("mTabPageModel");
		assertEquals("1", model.getObjectId());
		TabPageItems tabs = open(TabPageItems.class, tabsIntent);
		LinearLayout list = tabs.findViewById(R.id.ll_tabs);
		// Two tabs load. Clicking the second opens the contacts list, filtered by this customer's
		// id.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("跟进记录", ((Button) list.getChildAt(0)).getText().toString());
		list.getChildAt(1).performClick();
		Intent contacts = next(tabs);
		assertEquals(BaseListViewActivity.class.getName(), contacts.getComponent().getClassName());
		assertEquals("2002", contacts.getStringExtra("moduleId"));
		assertEquals("customerid", contacts.getStringExtra("unionKey"));
		assertEquals("1", contacts.getStringExtra("unionValue"));

		// a parameter read by a query on the row, whose value holds a quote
		module("2001").getJSONArray("rights").getJSONObject(5).put("dllpar2", "@select id from customer where name='{name}'");
		// Rights entry 5 now reads its object id by a query on the row's name. Customer row 2's
		// name holds a quote, and the lookup still returns that row's id, 3.
		table(server, "customer").getJSONObject(2).put("name", "St. John's");
		RightMenuActivity byName = rowMenu("2001", "customer", 2);
		menuButton(byName, "页签").performClick();
		waitFor(() -> shadowOf(byName).peekNextStartedActivity() != null);
		assertEquals("3", ((TabPageModel) next(byName).getSerializableExtra("mTabPageModel")).getObjectId());
	}
}
