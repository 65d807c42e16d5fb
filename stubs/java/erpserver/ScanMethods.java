package erpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static erpserver.ModuleMethods.find;
import static erpserver.ModuleMethods.table;

import java.util.Arrays;
import java.util.List;

/**
 * ERP stand-in, scanning: scan modules (tabs, cards, main-record form, scan
 * details), scanned rows (save, delete, check-off, printed mark) and the sweep work-order look-up.
 * Store keys: scanmodules (by menuid: table, key, pagesize, tabname(2), columns, cards, fields,
 * search, unions, sweep, details = scan-detail settings by tabid or index, whose "{field}" values
 * are filled from the main record), scantables (rows by table name; they join the generic modules'
 * tables), scanbarcodes (the barcode master a saved code must be in). getbasefields, baseadd,
 * baseupdate, getbaseupdatefields and the search forms of a scan module are answered here; other
 * modules go on to the handler registered before.
 */
public class ScanMethods implements ErpServer.Module {
	@Override
	public void register(ErpServer s) {
		s.store.object("moduletables").putAll(s.store.object("scantables"));
		s.method("getscandetailtabs", r -> {
			JSONObject m = module(r.store, r.param("menuid"));
			if (m == null) {
				return ErpServer.Reply.fail("模块不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("tabname", m.getString("tabname"));
			o.put("tabname2", m.getString("tabname2"));
			return ErpServer.Reply.ok(o);
		});
		s.method("getscancards", r -> {
			JSONObject m = module(r.store, r.param("menuid"));
			if (m == null) {
				return ErpServer.Reply.fail("模块不存在");
			}
			JSONArray rows = Rows.filter(table(r.store, m), r.param("filter"));
			if (!r.param("unionkey").isEmpty()) {
				rows = select(rows, r.param("unionkey"), r.param("unionvalue"));
			}
			JSONArray page = Rows.page(rows, Rows.number(r.param("page")), m.getIntValue("pagesize"));
			JSONObject o = new JSONObject(true);
			o.put("rights", m.getString("rights"));
			o.put("data", Rows.cards(page, m.getJSONObject("cards"), m.getJSONArray("columns"), m.getString("key"))
					.toJSONString());
			return ErpServer.Reply.ok(o);
		});
		s.method("getscancardfields", r -> updateFields(r));
		wrap(s, "getbaseupdatefields", r -> updateFields(r));
		wrap(s, "getbasefields", r -> ErpServer.Reply.ok(module(r.store, r.param("menuid")).getJSONArray("fields")));
		wrap(s, "baseadd", r -> ModuleMethods.add(r, module(r.store, r.param("menuid"))));
		wrap(s, "baseupdate", r -> {
			JSONObject m = module(r.store, r.param("menuid"));
			JSONObject row = find(table(r.store, m), r.param("parmarykey"), r.param("parmaryvalue"));
			if (row == null) {
				return ErpServer.Reply.fail("记录不存在");
			}
			JSONObject changed = Rows.form(r.param("data"));
			for (Object o : m.getJSONArray("fields")) {
				JSONObject f = (JSONObject) o;
				String v = changed.containsKey(f.getString("fieldname")) ? changed.getString(f.getString("fieldname"))
						: row.getString(f.getString("fieldname"));
				if (f.getIntValue("nullable") == 1 && (v == null || v.isEmpty())) {
					return ErpServer.Reply.fail(f.getString("username") + "不能为空");
				}
			}
			row.putAll(changed);
			return ErpServer.Reply.ok("", "修改成功");
		});
		for (final String name : new String[] { "getfixsearch", "getsearch", "getbasescansearch" }) {
			wrap(s, name, r -> {
				JSONObject search = module(r.store, r.param("menuid")).getJSONObject("search");
				JSONArray form = search == null ? null : search.getJSONArray(name);
				return form == null ? ErpServer.Reply.fail("未配置查询条件") : ErpServer.Reply.ok(form);
			});
		}
		s.method("getscanddetail", r -> {
			JSONObject m = module(r.store, r.param("menuid"));
			JSONObject d = m == null ? null : detail(m, r.param("tabid"), r.param("index"));
			if (d == null) {
				return ErpServer.Reply.fail("未配置扫描明细");
			}
			JSONObject main = find(table(r.store, m), r.param("key"), r.param("value"));
			JSONObject o = new JSONObject(true);
			for (String k : d.keySet()) {
				Object v = d.get(k);
				if (v instanceof JSONArray) {
					// print items, store list, colours and rights go as JSON text
					JSONArray a = (JSONArray) JSON.parse(((JSONArray) v).toJSONString());
					for (Object p : a) {
						if (p instanceof JSONObject && ((JSONObject) p).get("items") instanceof JSONArray) {
							((JSONObject) p).put("items", ((JSONObject) p).getJSONArray("items").toJSONString());
						}
					}
					v = a.toJSONString();
				} else if (v instanceof String) {
					v = fill((String) v, main);
				}
				o.put(k, v);
			}
			return ErpServer.Reply.ok(o);
		});
		s.method("getscandetaildata", r -> {
			JSONObject m = module(r.store, r.param("menuid"));
			if (m == null) {
				return ErpServer.Reply.fail("模块不存在");
			}
			return ErpServer.Reply.ok(Rows.filter(select(table(r.store, m), r.param("key"), r.param("value")), r.param("filter")));
		});
		s.method("getscandetaileditfields", r -> {
			JSONObject m = module(r.store, r.param("menuid"));
			JSONObject base = module(r.store, r.param("basemenuid"));
			if (m == null || base == null) {
				return ErpServer.Reply.fail("模块不存在");
			}
			JSONObject main = find(table(r.store, base), r.param("key"), r.param("value"));
			JSONObject o = new JSONObject(true);
			o.put("fields", m.getJSONArray("fields").toJSONString());
			o.put("parent", main == null ? "" : main.toJSONString());
			return ErpServer.Reply.ok(o);
		});
		s.method("getscandetailitems", r -> {
			JSONObject m = module(r.store, r.param("menuid"));
			return m == null ? ErpServer.Reply.fail("模块不存在") : ErpServer.Reply.ok(m.getJSONArray("unions"));
		});
		s.method("getdefaultitem", r -> {
			JSONObject m = module(r.store, r.param("menuid"));
			for (Object o : m == null ? new JSONArray() : m.getJSONArray("unions")) {
				if (((JSONObject) o).getIntValue("defaultItem") == 1) {
					return ErpServer.Reply.ok(o);
				}
			}
			return ErpServer.Reply.ok(new JSONObject()); // id 0: no default item
		});
		s.method("savescandetail", r -> {
			JSONObject m = module(r.store, r.param("menuid"));
			JSONObject lines = module(r.store, r.param("scanmenuid"));
			JSONObject main = m == null ? null : find(table(r.store, m), m.getString("key"), r.param("value"));
			if (main == null || lines == null) {
				return ErpServer.Reply.fail("单据不存在");
			}
			JSONObject d = configFor(r.store, r.param("scanmenuid"));
			JSONArray rows = table(r.store, lines);
			String link = d.getString("unionkey"), code = r.param("scanfield"), guid = r.param("guid");
			JSONArray sent = JSON.parseArray(r.param("data"));
			int saved = 0;
			for (Object o : sent) {
				JSONObject in = (JSONObject) o;
				if (find(rows, guid, in.getString(guid)) != null) {
					continue; // sent before
				}
				JSONObject row = new JSONObject(true);
				row.putAll(Rows.form(in.getString("extent") == null ? "" : in.getString("extent")));
				for (String k : Arrays.asList(code, r.param("scannum"), r.param("scanassistnum"), r.param("store"), guid)) {
					if (in.getString(k) != null && !in.getString(k).isEmpty()) {
						row.put(k, in.getString(k));
					}
				}
				JSONObject known = r.store.find("scanbarcodes", "code", row.getString(code));
				if (known == null) {
					return ErpServer.Reply.fail("条码" + row.getString(code) + "不存在,保存" + saved + "条");
				}
				if (!"1".equals(fill(d.getString("verifycancel"), main))
						&& !select(select(rows, link, r.param("value")), code, row.getString(code)).isEmpty()) {
					return ErpServer.Reply.fail("条码" + row.getString(code) + "已扫描,保存" + saved + "条");
				}
				row.put(link, r.param("value"));
				row.put("product", known.getString("product"));
				row.put(d.getString("printflagfield"), "0");
				row.put(d.getString("printnumfield"), known.getString("printnum"));
				row.put(d.getString("banfield"), "0");
				row.put(lines.getString("key"), String.valueOf(ErpStore.nextId(rows, lines.getString("key"))));
				rows.add(row);
				saved++;
			}
			String msg = "保存成功" + saved + "条";
			return ErpServer.Reply.ok(saved, "1".equals(fill(d.getString("autoprint"), main)) ? msg + ",autoprint=1" : msg);
		});
		s.method("delscandetail", r -> {
			JSONObject m = module(r.store, r.param("menuid"));
			if (m == null) {
				return ErpServer.Reply.fail("模块不存在");
			}
			JSONArray rows = table(r.store, m);
			List<String> ids = Arrays.asList(r.param("id").split(","));
			int n = 0;
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (ids.contains(rows.getJSONObject(i).getString(r.param("idfield")))) {
					rows.remove(i);
					n++;
				}
			}
			return n == 0 ? ErpServer.Reply.fail("条码不存在") : ErpServer.Reply.ok(n, "删除成功" + n + "条");
		});
		s.method("editscandetail", r -> {
			JSONObject lines = module(r.store, r.param("scanmenuid"));
			if (lines == null) {
				return ErpServer.Reply.fail("模块不存在");
			}
			JSONObject d = configFor(r.store, r.param("scanmenuid"));
			JSONArray rows = select(table(r.store, lines), d.getString("unionkey"), r.param("value"));
			int n = 0;
			for (Object o : JSON.parseArray(r.param("data"))) {
				JSONObject in = (JSONObject) o;
				JSONObject row = find(rows, d.getString("key"), in.getString(d.getString("key")));
				if (row == null) {
					return ErpServer.Reply.fail("条码" + in.getString(r.param("scanfield")) + "不在本单中");
				}
				for (String k : Arrays.asList(r.param("banfield"), r.param("store"), r.param("scannum"))) {
					if (in.getString(k) != null) {
						row.put(k, in.getString(k));
					}
				}
				n++;
			}
			return ErpServer.Reply.ok(n, "核销成功" + n + "条");
		});
		s.method("saveprint", r -> {
			JSONObject lines = module(r.store, r.param("menuid"));
			JSONObject d = configFor(r.store, r.param("menuid"));
			if (lines == null || d == null) {
				return ErpServer.Reply.fail("模块不存在");
			}
			JSONArray rows = select(select(table(r.store, lines), d.getString("unionkey"), r.param("keyValue")),
					d.getString("scanfield"), r.param("code"));
			for (Object o : rows) {
				((JSONObject) o).put(d.getString("printflagfield"), "1");
			}
			return rows.isEmpty() ? ErpServer.Reply.fail("条码不存在") : ErpServer.Reply.ok(rows.size(), "已打印");
		});
		s.method("getsweepmaininfo", r -> {
			JSONObject m = module(r.store, r.param("menuid"));
			return m == null || m.getJSONObject("sweep") == null ? ErpServer.Reply.fail("未配置扫码工单")
					: ErpServer.Reply.ok(m.getJSONObject("sweep"));
		});
		s.method("getsweepmaindata", r -> {
			JSONObject m = module(r.store, r.param("menuid"));
			JSONObject row = m == null || m.getJSONObject("sweep") == null ? null
					: find(table(r.store, m), m.getJSONObject("sweep").getString("gdh"), r.param("searchValue").trim());
			return row == null ? ErpServer.Reply.fail("工单" + r.param("searchValue") + "不存在") : ErpServer.Reply.ok(row);
		});
	}

	/** Answers name for scan modules; other menu ids go to the handler registered before. */
	private static void wrap(ErpServer s, String name, ErpServer.Method scan) {
		final ErpServer.Method before = s.handler(name);
		s.method(name, r -> module(r.store, r.param("menuid")) != null ? scan.call(r)
				: before == null ? ErpServer.Reply.fail("模块不存在") : before.call(r));
	}

	private static ErpServer.Reply updateFields(ErpServer.Request r) {
		JSONObject m = module(r.store, r.param("menuid"));
		JSONObject row = m == null ? null : find(table(r.store, m), r.param("parmarykey"), r.param("parmaryvalue"));
		if (row == null) {
			return ErpServer.Reply.fail("记录不存在");
		}
		JSONObject o = new JSONObject(true);
		o.put("columns", m.getJSONArray("fields").toJSONString());
		o.put("data", row.toJSONString());
		o.put("filenum", "0");
		o.put("filevisible", "0");
		o.put("rights", "[]");
		o.put("unions", "[]");
		return ErpServer.Reply.ok(o);
	}

	static JSONObject module(ErpStore store, String menuid) {
		return store.find("scanmodules", "menuid", menuid);
	}

	/** The scan-detail settings for a tab id, else for the index. */
	private static JSONObject detail(JSONObject m, String tabid, String index) {
		for (String[] by : new String[][] { { "tabid", tabid }, { "index", index } }) {
			for (Object o : m.getJSONArray("details")) {
				if (!by[1].isEmpty() && by[1].equals(((JSONObject) o).getString(by[0]))) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	/** The scan-detail settings whose rows live in module menuid. */
	private static JSONObject configFor(ErpStore store, String menuid) {
		for (Object m : store.list("scanmodules")) {
			for (Object d : ((JSONObject) m).getJSONArray("details")) {
				if (menuid.equals(((JSONObject) d).getString("unionmenuid"))) {
					return (JSONObject) d;
				}
			}
		}
		return null;
	}

	/** "{field}" replaced by the main record's value ("" without a record). */
	private static String fill(String v, JSONObject main) {
		if (v == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		int at = 0;
		for (int open; (open = v.indexOf('{', at)) >= 0 && v.indexOf('}', open) > open;) {
			int close = v.indexOf('}', open);
			String value = main == null ? null : main.getString(v.substring(open + 1, close));
			b.append(v, at, open).append(value == null ? "" : value);
			at = close + 1;
		}
		return b.append(v.substring(at)).toString();
	}

	private static JSONArray select(JSONArray rows, String field, String value) {
		JSONArray out = new JSONArray();
		for (Object o : rows) {
			if (value.equals(((JSONObject) o).getString(field))) {
				out.add(o);
			}
		}
		return out;
	}
}
