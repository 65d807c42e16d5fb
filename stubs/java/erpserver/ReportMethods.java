package erpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.util.ASEUtil;

/**
 * ERP stand-in: reports (store key reports; each report reads the rows of its source table, and
 * each detail tab the rows of its table linked to the report row, or a web page). Filter, order and
 * paging come from the request.
 */
public class ReportMethods implements ErpServer.Module {
	@Override
	public void register(ErpServer s) {
		// The batch module (MutliListActivity) reads columns, rights and rows through the generic modules'
		// getbaseinfo/getbasedata (ModuleMethods): its definitions (batchmodules) and tables (batchtables)
		// join theirs. execrightmenu with extras "'k1','k2'" (the checked keys) runs the chosen menu on
		// each key through the generic handler; any other call goes to that handler as it is.
		s.store.list("modules").addAll(s.store.list("batchmodules"));
		s.store.object("moduletables").putAll(s.store.object("batchtables"));
		ErpServer.Method rowMenu = s.handler("execrightmenu");
		if (rowMenu != null) {
			s.method("execrightmenu", r -> {
				String keys = r.param("extras");
				JSONObject m = r.store.find("modules", "menuid", r.param("menuid"));
				if (!keys.startsWith("'") || m == null) {
					return rowMenu.call(r);
				}
				StringBuilder failed = new StringBuilder();
				int done = 0;
				for (String k : keys.split(",")) {
					JSONObject row = new JSONObject();
					row.put(m.getString("key"), k.replace("'", "").trim());
					r.params.put("extras", row.toJSONString());
					ErpServer.Reply one = rowMenu.call(r);
					if (one.code == 1) {
						done++;
					} else {
						failed.append(k).append(": ").append(one.msg).append("; ");
					}
				}
				r.params.put("extras", keys);
				return failed.length() == 0 ? ErpServer.Reply.ok(done, "已处理" + done + "条")
						: ErpServer.Reply.fail("已处理" + done + "条, " + failed.toString().trim());
			});
		}
		s.method("getreport", r -> {
			JSONObject rep = report(r);
			JSONArray rows = rows(r, rep);
			return ErpServer.Reply.ok(info(rep, rep.getJSONArray("columns"), Rows.page(rows, 0, rep.getIntValue("pagesize")),
					total(rep, rows)));
		});
		s.method("getreportmore", r -> {
			JSONObject rep = report(r);
			JSONArray rows = rows(r, rep);
			return ErpServer.Reply.ok(info(rep, rep.getJSONArray("columns"), more(r, rows, rep.getIntValue("pagesize")),
					total(rep, rows)));
		});
		s.method("getreportcards", r -> {
			JSONObject rep = report(r);
			JSONArray rows = Rows.page(rows(r, rep), Rows.number(r.param("page")), rep.getIntValue("pagesize"));
			JSONArray cards = Rows.cards(rows, rep.getJSONObject("card"), rep.getJSONArray("columns"), rep.getString("key"));
			for (Object c : cards) {
				((JSONObject) c).put("row", ((JSONObject) c).getString("data"));
			}
			JSONObject o = new JSONObject(true);
			o.put("data", cards.toJSONString());
			o.put("columns", rep.getJSONArray("columns").toJSONString());
			o.put("rights", rep.getString("rights"));
			return ErpServer.Reply.ok(o);
		});
		s.method("getreporttabs", r -> {
			JSONArray tabs = new JSONArray();
			for (Object o : report(r).getJSONArray("tabs")) {
				JSONObject t = (JSONObject) o, u = new JSONObject(true);
				u.put("id", t.getIntValue("id"));
				u.put("name", t.getString("name"));
				u.put("dllname", t.containsKey("web") ? "http://127.0.0.1:" + r.server.port() + t.getString("web") : "");
				u.put("unionkey", t.getString("link"));
				u.put("menumode", t.getIntValue("menumode"));
				u.put("defaultItem", t.getIntValue("defaultItem"));
				tabs.add(u);
			}
			return ErpServer.Reply.ok(tabs.toJSONString());
		});
		s.method("getreportdetaildata", r -> {
			JSONObject tab = tab(r);
			JSONArray rows = Rows.linked(r.store, tab, r.param("data"));
			return ErpServer.Reply.ok(info(tab, tab.getJSONArray("columns"), Rows.page(rows, 0, tab.getIntValue("pagesize")),
					"共" + rows.size() + "条"));
		});
		s.method("getreportdetailmore", r -> {
			JSONObject tab = tab(r);
			JSONArray rows = Rows.linked(r.store, tab, r.param("data"));
			return ErpServer.Reply.ok(info(tab, tab.getJSONArray("columns"), more(r, rows, tab.getIntValue("pagesize")),
					"共" + rows.size() + "条"));
		});
		s.method("getreportdetailcards", r -> {
			JSONObject tab = tab(r);
			JSONArray rows = Rows.page(Rows.linked(r.store, tab, r.param("data")), Rows.number(r.param("page")),
					tab.getIntValue("pagesize"));
			JSONObject o = new JSONObject(true);
			o.put("data", Rows.cards(rows, tab.getJSONObject("card"), tab.getJSONArray("columns"), tab.getString("key"))
					.toJSONString());
			o.put("columns", tab.getJSONArray("columns").toJSONString());
			o.put("rights", "");
			return ErpServer.Reply.ok(o);
		});
		// a report's web tab, found by its address: pms holds the encrypted {menuid, username, row = the report row}
		s.page("/reportweb/", r -> {
			JSONObject pms = JSON.parseObject(ASEUtil.decrypt(r.queryParam("pms")));
			JSONObject tab = null;
			for (Object o : r.store.list("reports")) {
				for (Object t : ((JSONObject) o).getJSONArray("tabs")) {
					if (r.path.equals(((JSONObject) t).getString("web"))) {
						tab = (JSONObject) t;
					}
				}
			}
			if (tab == null) {
				return "<html><body><p>页面不存在</p></body></html>";
			}
			StringBuilder b = new StringBuilder("<html><body><h3>" + tab.getString("name") + "</h3><p>"
					+ pms.getString("username") + "</p><table>");
			for (Object o : Rows.linked(r.store, tab, pms.getString("row"))) {
				b.append("<tr>");
				for (Object c : tab.getJSONArray("columns")) {
					b.append("<td>").append(((JSONObject) o).getString(((JSONObject) c).getString("fieldname"))).append("</td>");
				}
				b.append("</tr>");
			}
			return b.append("</table></body></html>").toString();
		});
	}

	private static JSONObject report(ErpServer.Request r) {
		JSONObject rep = r.store.find("reports", "moduleid", r.param("menuid"));
		if (rep == null) {
			throw new IllegalArgumentException("报表不存在: " + r.param("menuid"));
		}
		return rep;
	}

	/** A detail tab of the report, or else an extra table of an audit module (their grids page the same way). */
	private static JSONObject tab(ErpServer.Request r) {
		JSONObject rep = r.store.find("reports", "moduleid", r.param("menuid"));
		if (rep != null) {
			for (Object t : rep.getJSONArray("tabs")) {
				if (r.param("id").equals(((JSONObject) t).getString("id"))) {
					return (JSONObject) t;
				}
			}
		}
		JSONObject attach = AuditMethods.attach(r.store, r.param("menuid"), r.param("id"));
		if (attach == null) {
			throw new IllegalArgumentException("明细不存在: " + r.param("id"));
		}
		return attach;
	}

	private static JSONArray rows(ErpServer.Request r, JSONObject rep) {
		return Rows.filter(r.store.list(rep.getString("source")), r.param("filter"));
	}

	/** action 2: the asked page in order; 3 (sort): every page up to the asked one, in order. */
	private static JSONArray more(ErpServer.Request r, JSONArray rows, int size) {
		JSONArray sorted = Rows.sort(rows, r.param("order"));
		int page = Rows.number(r.param("page"));
		return "3".equals(r.param("action")) ? Rows.slice(sorted, 0, (page + 1) * size) : Rows.page(sorted, page, size);
	}

	private static String total(JSONObject rep, JSONArray rows) {
		double sum = 0;
		for (Object o : rows) {
			sum += ((JSONObject) o).getDoubleValue(rep.getString("totalfield"));
		}
		return "共" + rows.size() + "条, 合计" + String.format("%.2f", sum);
	}

	private static JSONObject info(JSONObject def, JSONArray columns, JSONArray data, String total) {
		JSONObject o = new JSONObject(true);
		o.put("key", def.getString("key"));
		o.put("columns", columns.toJSONString());
		o.put("data", data.toJSONString());
		o.put("total", total);
		o.put("rights", def.getString("rights") == null ? "" : def.getString("rights"));
		return o;
	}
}
