/*
 * Robolectric tests that drive the main screen, its tabs and the screens they open against an
 * in-process ErpServer, with user "1" logged in before each test. Each test builds an activity,
 * waits with waitFor for background requests to finish, and then checks views, started intents,
 * toasts, dialogs, notifications and the server's store. Both the app and the tests change
 * server.store and GlobalData, so the values a test asserts depend on the rows it or the app
 * changed earlier in the same test. Teardown runs in a fixed order: wait for pending tasks, clear
 * the location property, stop the server, then reset WorkFragment's static reload flag.
 */
package com.welnodor.ui.main;

import static com.welnodor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnodor.AppTestSupport;
import com.welnodor.R;
import com.welnodor.receiver.WelnodorReceiver;
import com.welnodor.services.UpgradeService;
import com.welnodor.ui.AboutActivity;
import com.welnodor.ui.AccountActivity;
import com.welnodor.ui.BrowserActivity;
import com.welnodor.ui.LoginActivity;
import com.welnodor.ui.WebViewActivity;
import com.welnodor.ui.base.BaseCardViewActivity;
import com.welnodor.ui.base.BaseListViewActivity;
import com.welnodor.ui.baseAudit.BillOnlyActivity;
import com.welnodor.ui.bill.BillMoreOperationActivity;
import com.welnodor.ui.billAudit.BillAuditActivity;
import com.welnodor.ui.mutli.MutliListActivity;
import com.welnodor.ui.more.ChangePassActivity;
import com.welnodor.ui.more.FeedbackActivity;
import com.welnodor.ui.more.FontSetActivity;
import com.welnodor.ui.more.NetWorkActivity;
import com.welnodor.ui.report.ReportCardActivity;
import com.welnodor.ui.report.ReportListActivity;
import com.welnodor.ui.scan.ScanCardActivity;
import com.welnodor.ui.sweep.SweepCardDetailActivity;
import com.welnodor.ui.work.AttendanceActivity;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import erpserver.ErpServer;

/** Main screen: tabs, home, messages, desktop, menus, chart, settings, push, location, update. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * A fresh server is created in start() and stopped in stop(). Its store is both the data the
	 * app's requests read and change and the data the assertions inspect.
	 */
	private ErpServer server;
	/**
	 * Read after startServer has run. The tests build the chart, menu and download URLs on this
	 * base so they match the address the app uses.
	 */
	private String serverUrl;

	@Before
	public void start() throws Exception {
		// The server must be up before the login call, and before GlobalData is read on the next
		// line.
		server = AppTestSupport.startServer();
		serverUrl = GlobalData.GetUserData(Constants.ServerUrl);
		// User id "1" is the id that mine() filters on and that settingsEntries expects to survive
		// exit.
		AppTestSupport.loggedIn("1", "管理员");
	}

	@After
	public void stop() {
		// let requests in flight be answered: one that a stopping server accepts is left hanging
		waitFor(AppTestSupport::tasksDone);
		// Cleared here as well as in locationReportsAndSos, so a failure midway through that test
		// cannot leak a position into later tests.
		System.clearProperty("baidu.location.fix");
		// Stopped only after tasksDone, so no request is left waiting on a closed server.
		server.stop();
		// a menu.reload not yet taken by a resumed work tab must not reach the next test's one
		ReflectionHelpers.setStaticField(WorkFragment.class, "mHasReload", false);
	}

	/** True when the activity started (since the last call) a screen of this class; drains the list. */
	private static boolean opened(Activity a, Class<?> screen) {
		// The |= keeps the loop running after a match, so every queued intent is consumed. A later
		// call then sees only screens started after this one. Intents without a component, such as
		// ACTION_VIEW, never match.
		boolean found = false;
		// getNextStartedActivity removes each intent as it returns it; the loop ends once the
		// queue returns null.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
			found |= i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName());
		}
		return found;
	}

	/**
	 * Returns the first matching intent. Intents queued before it are consumed, and later ones
	 * stay queued for the next call. Throws AssertionError when nothing matches, so a missing
	 * screen fails the test here.
	 */
	private static Intent started(Activity a, Class<?> screen) {
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		throw new AssertionError(screen.getSimpleName() + " not started");
	}

	private static String toast() {
		// This is null when no toast has been shown yet, so the equals checks in the tests are
		// written with the expected text first.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the button with this text in the last shown dialog holding one, once there is one. */
	private static void clickDialogButton(String text) {
		// Dialogs often appear only after a server answer, so the button lookup is retried until
		// it succeeds.
		waitFor(() -> dialogButton(text) != null);
		dialogButton(text).performClick();
	}

	private static Button dialogButton(String text) {
		// Copied so the shown-dialog list can be walked backwards: the most recently shown dialog
		// is searched first.
		List<Dialog> dialogs = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
		for (int d = dialogs.size() - 1; d >= 0; d--) {
			Button b = findButton(dialogs.get(d).getWindow().getDecorView(), text);
			// The shown-dialog list also keeps dialogs that were dismissed, so only a dialog that
			// is still showing may supply the button.
			if (b != null && dialogs.get(d).isShowing()) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Depth-first search in child order that returns the first Button whose text matches exactly.
	 * Any other view type is skipped.
	 */
	private static Button findButton(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static boolean dialogSays(String part) {
		// Unlike dialogButton, this also accepts dialogs that were already dismissed. It only
		// matches dialogs that contain R.id.messageTextView.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView m = d.findViewById(R.id.messageTextView);
			if (m != null && m.getText().toString().contains(part)) {
				return true;
			}
		}
		return false;
	}

	private static int count(GridView grid) {
		// -1 stands for a grid that has no adapter yet, so a wait for a count of 0 is never met
		// before loading.
		return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
	}

	private ActivityController<MainActivity> main() {
		// setup() takes the activity through create, start and resume, so the tab content and
		// first requests begin before get() returns.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Keeps only rows whose userid is "1". The store may hold rows for other users; after "clear
	 * all", one notice is left that is not the logged-in user's.
	 */
	private JSONArray mine(String key) {
		JSONArray out = new JSONArray();
		for (Object o : server.store.list(key)) {
			if ("1".equals(((JSONObject) o).getString("userid"))) {
				out.add(o);
			}
		}
		return out;
	}

	// Home page URL picks the chart tab, a newer version shows the update alert, a chart
	// link opens the module of its menuid through getbrowserpurviewmenu (none: a toast), the tabs switch.
	@Test
	public void chartTabUpdateAlertAndTabs() {
		// Setting a home page URL that points at the chart page makes the main screen show the
		// chart tab instead of the home grids.
		String home = serverUrl + "/chart/ChartIndex.aspx";
		server.store.object("softinfo").put("homepageurl", home);
		// A versioncode of 99 is assumed to be above the app's own version, which triggers the
		// update dialog that names 9.9.
		server.store.object("mobileupdate").put("versioncode", 99);
		server.store.object("mobileupdate").put("versionname", "9.9");
		MainActivity main = main().get();
		waitFor(() -> main.findViewById(R.id.webView) != null && dialogSays("最新版本:9.9"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_ll_chart).getVisibility());
		WebView web = main.findViewById(R.id.webView);
		// The app appends a query to the home URL; only the query's leading part is checked.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(home + "?dllcoid=20061"));
		assertEquals(home, GlobalData.GetUserData("HomePageUrl"));

		// Drains whatever setup started, so the peek below can only see the start caused by the
		// chart link.
		opened(main, Activity.class);
		// Calls the WebViewClient directly to simulate tapping a link with menuid=101. Module 2001
		// is found through a server request, hence the wait.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, serverUrl + "/chart/menu?menuid=101");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("2001", started(main, BaseListViewActivity.class).getStringExtra("moduleId"));
		// A link without menuid gives a toast right away and starts nothing.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, serverUrl + "/chart/menu");
		assertEquals("请把参数1配置为菜单编号.", toast());

		main.findViewById(R.id.main_ll_more).performClick();
		waitFor(() -> main.findViewById(R.id.more_btn_loginout) != null);
		assertTrue(main.findViewById(R.id.more_btn_loginout).isShown());
		// Back on the home tab, the settings button is no longer shown even though its view still
		// exists.
		main.findViewById(R.id.main_ll_userCenter).performClick();
		waitFor(() -> main.findViewById(R.id.home_gridview) != null && main.findViewById(R.id.home_gridview).isShown());
		assertFalse(main.findViewById(R.id.more_btn_loginout).isShown());
	}

	// Leaving the app while the info request runs; the tab it picks shows once the user is back.
	@Test
	public void leaveWhileInfoLoads() throws Exception {
		// The getsoftinfo answer is held back until the screen has been paused and stopped. It
		// then arrives while the activity is in the background.
		CountDownLatch left = new CountDownLatch(1);
		// The original handler is kept so the delayed reply is the normal one.
		ErpServer.Method info = server.handler("getsoftinfo");
		server.method("getsoftinfo", r -> {
			left.await();
			return info.call(r);
		});
		ActivityController<MainActivity> controller = main();
		controller.pause().stop();
		left.countDown();
		// All tasks must be done before the restart, so the answer has been handled while the
		// screen was stopped.
		waitFor(AppTestSupport::tasksDone);
		controller.start().resume();
		// The home grid appears only after resume, from the answer that was handled while stopped.
		waitFor(() -> controller.get().findViewById(R.id.home_gridview) != null);
	}

	// An unread count answered without data counts as none; the home tab still loads.
	@Test
	public void noticeCountWithoutData() {
		// ok(null) means a successful reply with no data. The grid must still load with its two
		// items.
		server.method("getnoticecount", r -> ErpServer.Reply.ok(null));
		MainActivity main = main().get();
		waitFor(() -> main.findViewById(R.id.home_gridview) != null
				&& count((GridView) main.findViewById(R.id.home_gridview)) == 2);
	}

	// Without a home page URL the home tab shows the notification grids; they, the notice icon
	// and the attendance area open their screens.
	@Test
	public void homeGridsOpenTheirScreens() {
		ActivityController<MainActivity> controller = main();
		MainActivity main = controller.get();
		waitFor(() -> main.findViewById(R.id.home_gridview) != null
				&& count((GridView) main.findViewById(R.id.home_gridview)) == 2);
		assertEquals(View.GONE, main.findViewById(R.id.main_ll_chart).getVisibility());
		// These button labels carry the counts of audit and confirm items from the server's data.
		assertEquals("审核事项(2)", ((Button) main.findViewById(R.id.home_btn_commis)).getText().toString());
		assertEquals("确认事项(1)", ((Button) main.findViewById(R.id.home_btn_other)).getText().toString());
		GridView grid = main.findViewById(R.id.home_gridview);
		// the counts come from the records: with PO2026003 through its last step 2 of 3 bills wait
		assertEquals("3", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.home_item_num)).getText().toString());
		// Changing the step code of audit record 2 means one fewer bill is waiting. The grid's
		// first number drops from 3 to 2 once the resume reloads.
		server.store.list("auditrecords").getJSONObject(2).put("stepcode", "100");
		// Pausing and resuming is what triggers the reload; without it the grid would keep showing
		// 3.
		controller.pause().resume();
		waitFor(() -> "2".equals(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.home_item_num))
				.getText().toString()));
		// Item 0 opens the audit screen and item 1 opens the list screen. opened() drains the
		// queue after each click, so each check sees only its own start.
		shadowOf(grid).performItemClick(0);
		assertTrue(opened(main, BillAuditActivity.class));
		shadowOf(grid).performItemClick(1);
		assertTrue(opened(main, BaseListViewActivity.class));
		main.findViewById(R.id.home_icon_notice).performClick();
		assertTrue(opened(main, HomeNewMessage.class));
		main.findViewById(R.id.main_msg).performClick();
		assertTrue(opened(main, AttendanceActivity.class));
	}

	// Messages page in, open one, delete the ticked ones and clear all through the
	// more-operation chooser; the list is then empty.
	@Test
	public void messagesPageDeleteClearAndOpen() {
		// The messages screen is built directly rather than through the notice icon.
		HomeNewMessage msgs = Robolectric.buildActivity(HomeNewMessage.class).setup().get();
		TextView title = msgs.findViewById(R.id.txt_header_main_title);
		ListView list = ((PullToRefreshListView) msgs.findViewById(R.id.card_container)).getRefreshableView();
		// The title shows the total of 12 while the first page holds 10 cards.
		waitFor(() -> list.getAdapter() != null && "消息列表(12)".equals(title.getText().toString()));
		BaseAdapter cards = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(10, cards.getCount());
		// The first pull-up loads the remaining 2 cards. A further pull-up finds nothing more and
		// only shows the "all loaded" toast.
		msgs.onPullUpToRefresh(null);
		waitFor(() -> cards.getCount() == 12);
		msgs.onPullUpToRefresh(null);
		waitFor(() -> "数据已加载完毕.".equals(toast()));

		// Position 1 is the first card, because position 0 belongs to the header added by the
		// pull-to-refresh list. That first card is message 12.
		list.performItemClick(null, 1, 1);
		Intent open = started(msgs, HomeNewMessageDetail.class);
		assertEquals("12", open.getStringExtra("id"));
		HomeNewMessageDetail detail = Robolectric.buildActivity(HomeNewMessageDetail.class, open).setup().get();
		TextView content = detail.findViewById(R.id.detail_content);
		waitFor(() -> content.getText().toString().contains("第12条消息内容\n请查收"));
		// Opening the detail marks the message as read on the server.
		assertEquals(1, server.store.find("notices", "id", 12).getIntValue("read"));

		// Ticks message 12 in a fresh row view. The next lines check that reusing this view for
		// another position does not carry the tick over.
		View row = cards.getView(0, null, list);
		((CheckBox) row.findViewById(R.id.item_combox)).setChecked(true);
		// the ticked row reused for message 10 shows no tick; 删除 still takes message 12
		assertFalse(((CheckBox) cards.getView(2, row, list).findViewById(R.id.item_combox)).isChecked());
		((CheckBox) cards.getView(1, null, list).findViewById(R.id.item_combox)).setChecked(true);
		chooseMore(msgs, "删除");
		waitFor(() -> mine("notices").size() == 10 && "消息列表(10)".equals(title.getText().toString()));
		assertEquals(null, server.store.find("notices", "id", 12));
		assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

		// "Clear all" asks for confirmation first. Only the logged-in user's notices go, which
		// leaves one row in the store.
		chooseMore(msgs, "清空");
		clickDialogButton("确定");
		waitFor(() -> "消息列表(0)".equals(title.getText().toString()));
		assertEquals(0, mine("notices").size());
		assertEquals(1, server.store.list("notices").size());
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	/**
	 * Taps the header's more button, builds the chooser from the intent it started, taps the
	 * labelled entry and checks that the chooser closes.
	 */
	private static void chooseMore(Activity screen, String label) {
		screen.findViewById(R.id.btn_header_public_Object).performClick();
		Intent intent = started(screen, BillMoreOperationActivity.class);
		BillMoreOperationActivity more = Robolectric.buildActivity(BillMoreOperationActivity.class, intent).setup().get();
		findButton(more.findViewById(R.id.more_container), label).performClick();
		assertTrue(more.isFinishing());
		// Runs the main looper's pending work so the chosen action reaches the calling screen
		// before the test goes on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	// Desktop tiles open their module (the check-in tile through checkwork); a long press shows
	// delete, which removes the tile on the server; a failed delete shows the server's message.
	@Test
	public void desktopTilesOpenAndDelete() {
		MainActivity main = main().get();
		// Opens the work tab. Its grid shows one tile more than the user's desktop rows: the last
		// tile (3) opens MenuActivity.
		main.findViewById(R.id.main_ll_work).performClick();
		waitFor(() -> main.findViewById(R.id.gridview) != null && count((GridView) main.findViewById(R.id.gridview)) == 4
				&& AppTestSupport.tasksDone());
		GridView grid = main.findViewById(R.id.gridview);
		shadowOf(grid).performItemClick(0);
		assertTrue(opened(main, BaseListViewActivity.class));
		// The check-in tile first asks the server through checkwork, so the start of the
		// attendance screen has to be waited for.
		shadowOf(grid).performItemClick(2);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertTrue(opened(main, AttendanceActivity.class));
		shadowOf(grid).performItemClick(3);
		assertTrue(opened(main, MenuActivity.class));

		View tile = grid.getAdapter().getView(0, null, grid);
		// The long press must return true (handled); it makes the tile's delete button visible.
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, tile, 0, 0));
		Button del = tile.findViewById(R.id.tv_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		// The delete takes effect on the server: 3 tiles are left, backed by 2 rows.
		waitFor(() -> count(grid) == 3);
		assertEquals(2, mine("desktops").size());

		// Removing row id 2 outside the app makes the next delete of tile 0 fail. The grid keeps
		// its 3 tiles and the server's message appears as a toast.
		server.store.list("desktops").remove(server.store.find("desktops", "id", 2));
		View gone = grid.getAdapter().getView(0, null, grid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, gone, 0, 0);
		gone.findViewById(R.id.tv_del).performClick();
		waitFor(() -> "桌面图标不存在".equals(toast()));
		assertEquals(3, count(grid));
	}

	// Add desktop shortcuts: MenuActivity -> SubMenuActivity (edit) -> adddesktop, then the
	// desktop reloads with the new tile; cancel drops a selection.
	@Test
	public void addDesktopShortcut() {
		ActivityController<MainActivity> controller = main();
		MainActivity main = controller.get();
		main.findViewById(R.id.main_ll_work).performClick();
		waitFor(() -> main.findViewById(R.id.gridview) != null && count((GridView) main.findViewById(R.id.gridview)) == 4);

		// Built directly; MenuActivity lists 3 subsystems, and tapping one opens SubMenuActivity
		// in edit mode.
		MenuActivity menus = Robolectric.buildActivity(MenuActivity.class).setup().get();
		GridView subs = menus.findViewById(R.id.menu_gridview);
		waitFor(() -> count(subs) == 3);
		shadowOf(subs).performItemClick(0);
		Intent edit = started(menus, SubMenuActivity.class);
		assertEquals(1, edit.getIntExtra("edit", 0));

		SubMenuActivity sub = Robolectric.buildActivity(SubMenuActivity.class, edit).setup().get();
		LinearLayout groups = sub.findViewById(R.id.submenu_container);
		waitFor(() -> groups.getChildCount() == 2);
		GridView first = groups.getChildAt(0).findViewById(R.id.submenu_main_gridview);
		// Tapping a cell selects it and shows the OK/cancel bar. Cancel hides that bar and drops
		// the selection.
		first.getAdapter().getView(1, null, first).performClick();
		sub.findViewById(R.id.submenu_ll_cancel).performClick();
		assertEquals(View.GONE, sub.findViewById(R.id.submenu_menu).getVisibility());
		// The same cell is selected again, this time saved: the user's desktop rows go from 3 to
		// 4.
		first.getAdapter().getView(1, null, first).performClick();
		sub.findViewById(R.id.submenu_ll_ok).performClick();
		waitFor(() -> "保存成功".equals(toast()));
		assertEquals(4, mine("desktops").size());
		GridView second = groups.getChildAt(1).findViewById(R.id.submenu_main_gridview);
		// Cell 0 of the second group carries menuid 103. It becomes row 5.
		second.getAdapter().getView(0, null, second).performClick();
		sub.findViewById(R.id.submenu_ll_ok).performClick();
		// the server has it before the screen's answer broadcasts menu.reload: wait for that too
		waitFor(() -> mine("desktops").size() == 5 && AppTestSupport.tasksDone());
		assertEquals(103, mine("desktops").getJSONObject(4).getIntValue("menuid"));

		// The resume takes the menu.reload sent after saving. The grid then shows 5 row tiles plus
		// the menu tile.
		controller.pause().resume();
		waitFor(() -> count((GridView) main.findViewById(R.id.gridview)) == 6);
	}

	// The menu tab's subsystems open SubMenuActivity, whose cells open each route's screen; the
	// search box opens a module after confirming.
	@Test
	public void menusAndSearchOpenModules() {
		MainActivity main = main().get();
		main.findViewById(R.id.main_ll_fav).performClick();
		waitFor(() -> main.findViewById(R.id.menu_gridview) != null && count((GridView) main.findViewById(R.id.menu_gridview)) == 3);
		// For each subsystem, the screen every cell should open, in group order then cell order.
		// null means the cell only shows the under-construction toast.
		Class<?>[][] routes = { { BaseListViewActivity.class, BaseCardViewActivity.class, BaseListViewActivity.class,
				BaseListViewActivity.class, ScanCardActivity.class, ScanCardActivity.class, ScanCardActivity.class,
				ScanCardActivity.class, ScanCardActivity.class },
				{ ReportListActivity.class, ReportCardActivity.class, BillAuditActivity.class, BillOnlyActivity.class,
				BillAuditActivity.class, BillOnlyActivity.class },
				{ null, MutliListActivity.class, SweepCardDetailActivity.class, WebViewActivity.class } };
		for (int s = 0; s < 3; s++) {
			shadowOf((GridView) main.findViewById(R.id.menu_gridview)).performItemClick(s);
			SubMenuActivity sub = Robolectric.buildActivity(SubMenuActivity.class, started(main, SubMenuActivity.class))
					.setup().get();
			LinearLayout groups = sub.findViewById(R.id.submenu_container);
			waitFor(() -> groups.getChildCount() > 0);
			List<View> cells = new ArrayList<View>();
			for (int g = 0; g < groups.getChildCount(); g++) {
				GridView grid = groups.getChildAt(g).findViewById(R.id.submenu_main_gridview);
				for (int i = 0; i < grid.getAdapter().getCount(); i++) {
					cells.add(grid.getAdapter().getView(i, null, grid));
				}
			}
			// The row length must match the number of cells across all groups, so a new or missing
			// menu entry fails here.
			assertEquals(routes[s].length, cells.size());
			for (int i = 0; i < cells.size(); i++) {
				cells.get(i).performClick();
				if (routes[s][i] == null) {
					assertEquals("此功能正在建设中.", toast());
				} else {
					// The class name is the assertion message, so a failure names the route that
					// broke.
					assertTrue(routes[s][i].getSimpleName(), opened(sub, routes[s][i]));
				}
			}
		}

		// The search box's adapter holds the menu entries. Entry 7 is taken to be the sales
		// report.
		com.welnodor.ui.control.MyAutoCompleteTextView search = main.findViewById(R.id.tv_columnValue);
		Adapter found = search.getAdapter();
		View row = found.getView(7, null, null);
		// The listener is called directly. A confirmation dialog names the module, and confirming
		// it opens the report list.
		search.getOnItemClickListener().onItemClick(null, row, 7, 7);
		assertTrue(dialogSays("销售报表"));
		clickDialogButton("确定");
		assertTrue(opened(main, ReportListActivity.class));
	}

	// Each settings entry opens its screen; account switch needs the account flag; logout
	// clears the user and goes back to login; exit closes the tracked screens, main screens too.
	@Test
	public void settingsEntries() {
		// With the account flag at "0", the account entry only shows a toast. It is set to "1"
		// below before the entry is tapped again.
		GlobalData.SaveUserData(Constants.AccountFlag, "0");
		MainActivity main = main().get();
		main.findViewById(R.id.main_ll_more).performClick();
		waitFor(() -> main.findViewById(R.id.more_ll_network) != null);
		int[] rows = { R.id.more_ll_network, R.id.more_ll_feedback, R.id.more_ll_changepassword, R.id.more_ll_fontset,
				R.id.more_ll_about };
		Class<?>[] screens = { NetWorkActivity.class, FeedbackActivity.class, ChangePassActivity.class,
				FontSetActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertTrue(screens[i].getSimpleName(), opened(main, screens[i]));
		}
		main.findViewById(R.id.more_ll_account).performClick();
		assertEquals("贵公司未开通多帐套管理！", toast());
		GlobalData.SaveUserData(Constants.AccountFlag, "1");
		main.findViewById(R.id.more_ll_account).performClick();
		assertTrue(opened(main, AccountActivity.class));
		main.findViewById(R.id.more_ll_web).performClick();
		// The web entry starts an implicit ACTION_VIEW intent with no component, which opened()
		// cannot match, so its action is read directly.
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

		// A second tracked screen and a second main screen are open, so the test can show that
		// exit finishes both while the user stays logged in.
		HomeNewMessage tracked = Robolectric.buildActivity(HomeNewMessage.class).setup().get();
		MainActivity under = main().get();
		main.findViewById(R.id.more_btn_exit).performClick();
		assertTrue(tracked.isFinishing());
		assertTrue(under.isFinishing());
		assertEquals("1", GlobalData.getUserId());

		// Logout, unlike exit, clears the user id and name to empty strings and starts the login
		// screen.
		main.findViewById(R.id.more_btn_loginout).performClick();
		assertEquals("", GlobalData.getUserId());
		assertEquals("", GlobalData.getUserName());
		assertTrue(opened(main, LoginActivity.class));
		assertTrue(main.isFinishing());
	}

	// A pushed message shows a notification that opens MainActivity with that message (not
	// a newer one), which clears it.
	@Test
	public void pushMessageShowsNotification() {
		Context app = RuntimeEnvironment.getApplication();
		// The receiver is called directly with a push intent whose extras carry the message as
		// JSON.
		Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
		push.putExtra("cn.jpush.android.MESSAGE", "1002");
		push.putExtra("cn.jpush.android.EXTRA", "{\"id\":5,\"title\":\"待审核\",\"desc\":\"3张单据待审核\",\"total\":3}");
		new WelnodorReceiver().onReceive(app, push);
		// A newer message with id 6 is sent afterwards. Notification 5 must still open message 5,
		// not the latest one.
		Intent newer = new Intent(push).putExtra("cn.jpush.android.EXTRA", "{\"id\":6,\"title\":\"公告\",\"total\":4}");
		new WelnodorReceiver().onReceive(app, newer);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's id is the message's id, 5.
		Notification n = shadowOf(nm).getNotification(5);
		assertEquals("待审核", shadowOf(n).getContentTitle().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("message_extras").contains("\"id\":5"));

		// Opening MainActivity with the notification's intent removes notification 5.
		Robolectric.buildActivity(MainActivity.class, open).setup();
		assertEquals(null, shadowOf(nm).getNotification(5));
	}

	// Background location stores and sends fixes; SOS sends one fix marked "SOS"; without a
	// fix (error type) nothing is sent and SOS says so.
	@Test
	public void locationReportsAndSos() {
		// LocationTime "1" is set before the screen starts so that background location reporting
		// runs.
		GlobalData.SaveUserData(Constants.LocationTime, "1");
		// The property gives latitude, longitude and an address, separated by commas. The location
		// code reads its position from it.
		System.setProperty("baidu.location.fix", "31.2304,121.4737,上海市黄浦区人民大道200号");
		MainActivity main = main().get();
		waitFor(() -> server.store.list("locations").size() == 1);
		JSONObject fix = server.store.list("locations").getJSONObject(0);
		assertEquals("1", fix.getString("userid"));
		assertEquals("31.2304", fix.getString("latitude"));
		assertEquals("上海市黄浦区人民大道200号", fix.getString("address"));
		// A normal report puts the device model in mobilemodel; an SOS report puts "SOS" there
		// instead.
		assertEquals(Build.MODEL, fix.getString("mobilemodel"));
		// The longitude is also kept in user data under ls_lon.
		assertEquals("121.4737", GlobalData.GetUserData("ls_lon"));

		main.findViewById(R.id.main_ll_more).performClick();
		waitFor(() -> main.findViewById(R.id.more_ll_sos) != null);
		main.findViewById(R.id.more_ll_sos).performClick();
		waitFor(() -> server.store.list("locations").size() == 2);
		assertEquals("SOS", server.store.list("locations").getJSONObject(1).getString("mobilemodel"));

		// Without the property no position is available: SOS shows a toast and sends nothing, so
		// the count stays at 2.
		System.clearProperty("baidu.location.fix");
		main.findViewById(R.id.more_ll_sos).performClick();
		waitFor(() -> "定位失败,未获取到位置信息。".equals(toast()));
		assertEquals(2, server.store.list("locations").size());
	}

	// UpgradeService downloads the file with a progress notification, then opens the installer.
	@Test
	public void upgradeServiceDownloadsTheApk() throws Exception {
		StringBuilder apk = new StringBuilder();
		// Builds 3000 repeats of 11 ASCII characters, a body of 33000 bytes. The file length can
		// then be compared with the string length.
		for (int i = 0; i < 3000; i++) {
			apk.append("apk-bytes-").append(i % 10);
		}
		server.page("/download/", r -> apk.toString());
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "welnodor.apk");
		Intent start = new Intent();
		start.putExtra("url", serverUrl + "/download/welnodor.apk");
		start.putExtra("apkPath", target.getAbsolutePath());
		start.putExtra("verName", "9.9");
		// startCommand(0, 1) passes no flags and start id 1. The download runs in the background.
		Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The installer is started from the application context, so its queue is polled rather
		// than an activity's.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(apk.length(), target.length());
		Intent install = shadowOf(app).getNextStartedActivity();
		// The install intent is recognised by the APK MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
