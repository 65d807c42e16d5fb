/*
 * Covers the start-up screens: server address slots, login, account-set choice, password change,
 * feedback and font size. Unlike the scan tests, each test starts its own server and stops it
 * afterwards, so there is no shared login state. The login helper fills the login screen, submits
 * it and returns whichever activity it starts, or null when it only shows a toast. Settings are
 * checked through GlobalData, and server-side effects through the server's store.
 */
package com.welnodor.ui;

import static com.welnodor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.welnodor.AppTestSupport;
import com.welnodor.R;
import com.welnodor.ui.main.MainActivity;
import com.welnodor.ui.more.ChangePassActivity;
import com.welnodor.ui.more.FeedbackActivity;
import com.welnodor.ui.more.FontSetActivity;
import com.welnodor.ui.more.NetWorkActivity;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import erpserver.ErpServer;

/** Server setup, log in, account sets, password, feedback and font size against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * Started fresh for each test and stopped after it.
	 */
	private ErpServer server;

	@Before
	public void start() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void stop() {
		// let requests in flight be answered: one that a stopping server accepts is left hanging
		waitFor(AppTestSupport::tasksDone);
		// The server is stopped only after the app's tasks have finished.
		server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The login screen, once its server spinner has made its first choice. */
	private static LoginActivity loginScreen() {
		// The server spinner picks its first item through a posted callback. Idling the main
		// looper runs that callback, so the selected address is set before anyone types.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	private static Intent nextStarted(Activity a) {
		// Takes the next started intent off the queue, or returns null when none was started.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Logs in from the login screen and returns the screen it opens (null when none). */
	private Intent login(String code, String pass) {
		LoginActivity login = loginScreen();
		type(login, R.id.login_username_txt, code);
		type(login, R.id.login_password_txt, pass);
		login.findViewById(R.id.login_submit_btn).performClick();
		// The login ends either with a toast, when it fails, or with a started screen. Either one
		// ends the wait.
		waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
		return nextStarted(login);
	}

	@Test
	public void serverSlotsAreSavedAndListed() {
		NetWorkActivity net = Robolectric.buildActivity(NetWorkActivity.class).setup().get();
		// Slot 1 is cleared and slot 2 is filled, so the login spinner should list only the filled
		// slot.
		type(net, R.id.txtServer1, "");
		type(net, R.id.txtServerIp, "");
		type(net, R.id.txtServer2, "本地");
		type(net, R.id.txtServerIp2, "http://127.0.0.1:1");
		net.findViewById(R.id.btn_header_public_Object).performClick();
		// A slot is stored under its number as name|url. Saving the slots returns to the login
		// screen.
		assertEquals("本地|http://127.0.0.1:1", GlobalData.GetUserData("2"));
		assertEquals(LoginActivity.class.getName(), nextStarted(net).getComponent().getClassName());

		LoginActivity login = loginScreen();
		Spinner servers = login.findViewById(R.id.login_server_txt);
		assertEquals(1, servers.getCount());
		assertEquals("本地", servers.getItemAtPosition(0));
		// The login view takes its ServerUrl from the spinner's selected slot.
		assertEquals("http://127.0.0.1:1", login.view.ServerUrl);
	}

	@Test
	public void goodLoginWithOneAccountSetOpensMain() {
		Intent next = login("admin", "Admin@123");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", GlobalData.getUserId());
		assertEquals("管理员", GlobalData.getUserName());
	}

	@Test
	public void loginErrorsAreShown() {
		// A wrong password starts no screen, so the helper returns null.
		assertEquals(null, login("admin", "wrong"));
		assertEquals("工号或密码错误", ShadowToast.getTextOfLatestToast());

		// With slot 1 empty, the login is refused at once without any request, which is why no
		// wait is needed.
		GlobalData.SaveUserData("1", "");
		LoginActivity login = loginScreen();
		type(login, R.id.login_username_txt, "admin");
		login.findViewById(R.id.login_submit_btn).performClick();
		assertEquals("请设置网络地址", ShadowToast.getTextOfLatestToast());

		// An address without a scheme is refused as badly formed, again before anything is sent.
		GlobalData.SaveUserData("1", "test|127.0.0.1:8080");
		login = loginScreen();
		type(login, R.id.login_username_txt, "admin");
		login.findViewById(R.id.login_submit_btn).performClick();
		assertEquals("网络地址设置错误,请检查", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedSoftwareInfoFailsTheLogin() {
		// Overrides the server's getsoftinfo handler to fail. Even with good credentials the login
		// fails, and the LoginSuccess flag stays empty.
		server.method("getsoftinfo", r -> ErpServer.Reply.fail("系统维护中"));
		assertEquals(null, login("admin", "Admin@123"));
		assertEquals("登录失败.", ShadowToast.getTextOfLatestToast());
		assertEquals("", GlobalData.GetUserData(Constants.LoginSuccess));
	}

	@Test
	public void weakPasswordMustBeChanged() {
		// The "weak" user's login opens the password change screen instead of the main screen.
		Intent next = login("weak", "123");
		assertEquals(ChangePassActivity.class.getName(), next.getComponent().getClassName());
		ChangePassActivity change = Robolectric.buildActivity(ChangePassActivity.class, next).setup().get();
		type(change, R.id.change_oldpass_txt, "123");
		type(change, R.id.change_newpass_txt, "456");
		type(change, R.id.change_affirmpassword_txt, "456");
		change.findViewById(R.id.change_submit_btn).performClick();
		// A three-character new password is rejected by the length rule before anything is sent.
		assertEquals("密码长度最少8位", ShadowToast.getTextOfLatestToast()); // the strength rule holds
	}

	@Test
	public void severalAccountSetsAreChosenFrom() {
		// A second account set pointing at the current server address makes two sets. Two sets
		// send the login to AccountActivity instead of the main screen.
		JSONObject second = new JSONObject();
		second.put("showname", "分公司账套");
		second.put("amount", "2");
		second.put("mobileurl", GlobalData.GetUserData(Constants.ServerUrl));
		server.store.list("accounts").add(second);
		Intent next = login("admin", "Admin@123");
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());

		AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
		GridView grid = accounts.findViewById(R.id.account_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Clearing ServerUrl shows that picking the first set fills it with this server's address.
		GlobalData.SaveUserData(Constants.ServerUrl, "");
		shadowOf(grid).performItemClick(0); // the head office's set has no address of its own: this server
		assertEquals(AppTestSupport.url(server.port()), GlobalData.GetUserData(Constants.ServerUrl));
		// Picking the second set stores its name and its mobileurl, and then opens the main
		// screen.
		shadowOf(grid).performItemClick(1);
		assertEquals("分公司账套", GlobalData.GetUserData(Constants.ClientName));
		assertEquals(second.getString("mobileurl"), GlobalData.GetUserData(Constants.ServerUrl));
		assertEquals(MainActivity.class.getName(), nextStarted(accounts).getComponent().getClassName());
	}

	@Test
	public void passwordChangeChecksTheOldPassword() {
		AppTestSupport.loggedIn("2", "张三");
		// A PassStrength of "1" turns on the length check used below.
		GlobalData.SaveUserData(Constants.PassStrength, "1");
		ChangePassActivity change = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
		assertEquals("修改密码", change.tvNavTtile.getText().toString());
		type(change, R.id.change_oldpass_txt, "bad");
		type(change, R.id.change_newpass_txt, "short");
		type(change, R.id.change_affirmpassword_txt, "short");
		change.findViewById(R.id.change_submit_btn).performClick();
		// The length check comes before the old password is sent, so this toast appears without
		// waiting.
		assertEquals("密码长度最少8位", ShadowToast.getTextOfLatestToast());

		type(change, R.id.change_newpass_txt, "New@12345");
		type(change, R.id.change_affirmpassword_txt, "New@12345");
		change.findViewById(R.id.change_submit_btn).performClick();
		// With a long enough new password the change is sent, and the server rejects the wrong old
		// password.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(change, R.id.change_oldpass_txt, "Zhang@123");
		change.findViewById(R.id.change_submit_btn).performClick();
		waitFor(() -> "密码修改成功.".equals(ShadowToast.getTextOfLatestToast()));
		// A successful change updates user 2 on the server and sends the user back to the login
		// screen.
		assertEquals("New@12345", server.store.find("users", "id", "2").getString("pass"));
		assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
	}

	@Test
	public void feedbackIsSent() {
		AppTestSupport.loggedIn("1", "管理员");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		type(feedback, R.id.feedback_msg_txt, "扫描很好用");
		type(feedback, R.id.feedback_contact_txt, "13800000000");
		feedback.findViewById(R.id.feedback_btn).performClick();
		// The server's reply includes the feedback's sequence number, which is 1 for the first
		// entry.
		waitFor(() -> "感谢您的反馈(第1条)".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("扫描很好用", server.store.list("feedback").getJSONObject(0).getString("content"));
	}

	@Test
	public void fontSizeIsSaved() {
		FontSetActivity font = Robolectric.buildActivity(FontSetActivity.class).setup().get();
		RadioButton medium = font.findViewById(R.id.medium_size);
		// The button is pressed as well as clicked, matching a real touch.
		medium.setPressed(true);
		medium.performClick();
		font.findViewById(R.id.save_btn).performClick();
		// The medium choice is saved as a font size of "18", and saving then opens the main
		// screen.
		assertEquals("18", GlobalData.getFontSize());
		assertTrue(nextStarted(font).getComponent().getClassName().endsWith("MainActivity"));
	}
}
