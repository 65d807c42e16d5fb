package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * ERP stand-in, main screen: home notifications, desktop tiles per user, menus and
 * subsystems, messages per user, attendance switch, location reports, and the home chart page
 * (store keys subsystems, menuconfig, desktops, titles, notifications, notices, checkwork, locations).
 */
public class MainMethods implements ErpServer.Module {
	static final int NOTICE_PAGE_SIZE = 10;
	static final String[] MENU_FIELDS = { "moduleid", "menuname", "menustruct", "dirid", "menuid", "menumode",
			"subid", "subname", "bmpspec", "hasSearch", "purview", "url", "dllname", "dllurl" };
	static final String[] NOTIFICATION_FIELDS = { "menuid", "moduleid", "modulename", "dllname", "dllurl",
			"stepcode", "msg", "hasSearch", "num", "menumode" };

	@Override
	public void register(ErpServer s) {
		s.method("getnotification", r -> {
			JSONArray detail = new JSONArray(), confirms = new JSONArray();
			int total = 0;
			for (JSONObject n : mine(r, "notifications")) {
				JSONObject cell = copy(n, NOTIFICATION_FIELDS);
				cell.put("num", count(r, n));
				(("confirm".equals(n.getString("kind"))) ? confirms : detail).add(cell);
				total += cell.getIntValue("num");
			}
			JSONObject o = new JSONObject(true);
			o.put("total", total);
			o.put("detail", detail);
			o.put("confirms", confirms);
			return ErpServer.Reply.ok(o);
		});
		s.method("getnoticecount", r -> {
			int unread = 0;
			for (JSONObject n : mine(r, "notices")) {
				if (n.getIntValue("read") == 0) {
					unread++;
				}
			}
			return ErpServer.Reply.ok(unread);
		});
		s.method("checkwork", r -> r.store.object("checkwork").getIntValue("enabled") == 1 ? ErpServer.Reply.ok(true)
				: ErpServer.Reply.fail("贵公司暂未开通考勤！"));
		s.method("gettitle", r -> ErpServer.Reply.ok(r.store.list("titles")));
		s.method("getdesktop", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject d : mine(r, "desktops")) {
				JSONObject menu = r.store.find("menuconfig", "menuid", d.getIntValue("menuid"));
				if (menu != null) {
					JSONObject tile = copy(menu, MENU_FIELDS);
					tile.put("id", d.getIntValue("id"));
					tile.put("modelid", menu.getString("moduleid"));
					out.add(tile);
				}
			}
			return ErpServer.Reply.ok(out);
		});
		s.method("deldesktop", r -> {
			for (Iterator<Object> it = r.store.list("desktops").iterator(); it.hasNext();) {
				JSONObject d = (JSONObject) it.next();
				if (r.userId().equals(d.getString("userid")) && r.param("id").equals(d.getString("id"))) {
					it.remove();
					return ErpServer.Reply.ok(r.param("id"), "删除成功");
				}
			}
			return ErpServer.Reply.fail("桌面图标不存在");
		});
		s.method("adddesktop", r -> {
			JSONArray menus = JSONArray.parseArray(r.param("menus"));
			if (menus == null || menus.isEmpty()) {
				return ErpServer.Reply.fail("请选择菜单");
			}
			Set<Integer> have = new HashSet<Integer>();
			for (JSONObject d : mine(r, "desktops")) {
				have.add(d.getIntValue("menuid"));
			}
			int added = 0;
			for (Object o : menus) {
				JSONObject m = (JSONObject) o;
				int menuid = m.getIntValue("menuid");
				if (r.store.find("menuconfig", "menuid", menuid) == null) {
					return ErpServer.Reply.fail("菜单不存在: " + menuid);
				}
				if (have.add(menuid)) {
					JSONObject d = new JSONObject(true);
					d.put("id", ErpStore.nextId(r.store.list("desktops"), "id"));
					d.put("userid", r.userId());
					d.put("subid", m.getIntValue("subid"));
					d.put("menuid", menuid);
					r.store.list("desktops").add(d);
					added++;
				}
			}
			return ErpServer.Reply.ok(added, "已添加" + added + "个桌面图标");
		});
		s.method("getallsystems", r -> {
			JSONArray out = new JSONArray();
			for (Object o : r.store.list("menuconfig")) {
				out.add(copy((JSONObject) o, MENU_FIELDS));
			}
			return ErpServer.Reply.ok(out);
		});
		s.method("getsubsystem", r -> ErpServer.Reply.ok(r.store.list("subsystems")));
		s.method("getsystems", r -> {
			JSONObject groups = new JSONObject(true);
			for (Object o : r.store.list("menuconfig")) {
				JSONObject m = (JSONObject) o;
				if (r.param("id").equals(m.getString("subid"))) {
					JSONArray g = groups.getJSONArray(m.getString("group"));
					if (g == null) {
						g = new JSONArray();
						groups.put(m.getString("group"), g);
					}
					g.add(copy(m, MENU_FIELDS));
				}
			}
			JSONArray out = new JSONArray();
			for (String name : groups.keySet()) {
				JSONObject g = new JSONObject(true);
				g.put("menuname", name);
				g.put("menus", groups.getJSONArray(name).toJSONString());
				out.add(g);
			}
			return ErpServer.Reply.ok(out);
		});
		s.method("getbrowserpurviewmenu", r -> {
			JSONObject m = r.store.find("menuconfig", "menuid", r.param("menuid"));
			return m == null ? ErpServer.Reply.fail("没有菜单[" + r.param("menuid") + "]的权限")
					: ErpServer.Reply.ok(copy(m, MENU_FIELDS));
		});
		s.method("getnotices", r -> {
			JSONArray all = new JSONArray();
			all.addAll(mine(r, "notices"));
			all.sort((a, b) -> ((JSONObject) b).getIntValue("id") - ((JSONObject) a).getIntValue("id"));
			int page = r.param("page").isEmpty() ? 0 : Integer.parseInt(r.param("page"));
			JSONArray data = new JSONArray();
			for (int i = page * NOTICE_PAGE_SIZE; i < Math.min(all.size(), (page + 1) * NOTICE_PAGE_SIZE); i++) {
				data.add(copy((JSONObject) all.get(i), "id", "title", "content", "createdate", "username"));
			}
			JSONObject o = new JSONObject(true);
			o.put("tol", all.size());
			o.put("data", data);
			return ErpServer.Reply.ok(o);
		});
		s.method("deletenotice", r -> {
			Set<String> ids = new HashSet<String>();
			for (String id : r.param("id").split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
			int removed = 0;
			for (Iterator<Object> it = r.store.list("notices").iterator(); it.hasNext();) {
				JSONObject n = (JSONObject) it.next();
				if (r.userId().equals(n.getString("userid")) && (ids.isEmpty() || ids.contains(n.getString("id")))) {
					it.remove();
					removed++;
				}
			}
			return ErpServer.Reply.ok(removed, "已删除" + removed + "条消息");
		});
		s.method("getnoticedetail", r -> {
			for (JSONObject n : mine(r, "notices")) {
				if (r.param("id").equals(n.getString("id"))) {
					n.put("read", 1);
					return ErpServer.Reply.ok(n.getString("content"));
				}
			}
			return ErpServer.Reply.fail("消息不存在或已删除");
		});
		s.method("savelocation", r -> {
			if (r.param("latitude").isEmpty() || r.param("lontitude").isEmpty()) {
				return ErpServer.Reply.fail("缺少坐标");
			}
			JSONObject l = new JSONObject(true);
			l.put("userid", r.userId());
			for (String k : new String[] { "latitude", "lontitude", "fixtime", "address", "mobilemodel" }) {
				l.put(k, r.param(k));
			}
			r.store.list("locations").add(l);
			return ErpServer.Reply.ok(r.store.list("locations").size());
		});
		// The home chart page (softinfo.homepageurl): a link per menu of the home chart.
		s.page("/chart/", r -> {
			StringBuilder html = new StringBuilder("<html><body><h3>首页图表</h3>");
			for (Object o : r.store.list("menuconfig")) {
				JSONObject m = (JSONObject) o;
				html.append("<p><a href=\"/chart/menu?menuid=").append(m.getIntValue("menuid")).append("\">")
						.append(m.getString("menuname")).append("</a></p>");
			}
			return html.append("</body></html>").toString();
		});
	}

	/**
	 * A home cell's number, from the records of its module that the user may act on: an audit
	 * module's open records at the user's steps, or the user's open confirm tasks, or the rows of a
	 * generic module that a row menu's condition waits for.
	 */
	static int count(ErpServer.Request r, JSONObject n) {
		String id = n.getString("moduleid");
		JSONObject audit = r.store.find("auditmodules", "moduleid", id), m = r.store.find("modules", "menuid", id);
		if ("confirm".equals(n.getString("kind"))) {
			return AuditMethods.unconfirmed(r.store, id, r.userId());
		}
		if (audit != null) {
			return AuditMethods.waiting(r.store, audit, r.userId());
		}
		int num = 0;
		for (Object row : m == null ? new JSONArray() : ModuleMethods.table(r.store, m)) {
			for (Object right : m.getJSONArray("rights")) {
				JSONObject require = ((JSONObject) right).getJSONObject("require");
				if (require != null && ((JSONObject) row).entrySet().containsAll(require.entrySet())) {
					num++;
					break;
				}
			}
		}
		return num;
	}

	/** The elements of list key that belong to the calling user. */
	static java.util.List<JSONObject> mine(ErpServer.Request r, String key) {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		for (Object o : r.store.list(key)) {
			if (r.userId().equals(((JSONObject) o).getString("userid"))) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	static JSONObject copy(JSONObject from, String... fields) {
		JSONObject o = new JSONObject(true);
		for (String f : fields) {
			o.put(f, from.get(f));
		}
		return o;
	}
}
