package erpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.util.ASEUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ERP stand-in, generic modules: module info, rows, cards, fields, add and update, search
 * forms, dependent field data, row-menu actions, files (the upload endpoint; contents served at their
 * fileUrl), tab pages. Store keys: modules (definitions by menuid: table, key, pagesize, columns, fields,
 * purview, rights, unions, search, cards, filevisible, tabs), moduletables (rows by table name),
 * modulefiles, filecontents (base64 by file id). The SQL the app sends is run
 * by a small interpreter over the tables: select cols from T [where f='v' [and ...]], update T set
 * f='v'[, ...] where ...
 */
public class ModuleMethods implements ErpServer.Module {
	private static final String[] SEARCHES = { "getsearch", "getfixsearch", "getbillsearch", "getbasescansearch",
			"getbillstepovercondition", "getbasestepovercondition", "getbillauditcond", "getbaseauditcond" };

	@Override
	public void register(ErpServer s) {
		s.method("getbaseinfo", r -> {
			JSONObject m = module(r);
			if (m == null) {
				return ErpServer.Reply.fail("模块不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("key", m.getString("key"));
			o.put("columns", m.getJSONArray("columns").toJSONString());
			o.put("rights", m.getJSONArray("rights").toJSONString());
			o.put("purview", m.getJSONObject("purview").toJSONString());
			return ErpServer.Reply.ok(o);
		});
		s.method("getbasedata", r -> {
			JSONObject m = module(r);
			if (m == null) {
				return ErpServer.Reply.fail("模块不存在");
			}
			JSONArray rows = Rows.sort(query(r, m), r.param("order"));
			int size = m.getIntValue("pagesize"), page = toInt(r.param("page"));
			// action 2 is the next page; 1 (load) and 3 (sort) give every page read so far
			int from = "2".equals(r.param("action")) ? page * size : 0;
			return ErpServer.Reply.ok(Rows.slice(rows, from, (page + 1) * size));
		});
		s.method("getbasecards", r -> {
			JSONObject m = module(r);
			if (m == null) {
				return ErpServer.Reply.fail("模块不存在");
			}
			int size = m.getIntValue("pagesize"), page = toInt(r.param("page"));
			JSONArray cards = new JSONArray();
			JSONObject t = m.getJSONObject("cards");
			for (Object o : Rows.slice(query(r, m), page * size, (page + 1) * size)) {
				JSONObject row = (JSONObject) o, c = new JSONObject(true);
				c.put("first", cardLines(t.getJSONArray("first"), row));
				c.put("second", cardLines(t.getJSONArray("second"), row));
				c.put("other", cardLines(t.getJSONArray("other"), row));
				c.put("key", m.getString("key"));
				c.put("value", row.getString(m.getString("key")));
				c.put("data", row.toJSONString());
				cards.add(c);
			}
			return ErpServer.Reply.ok(cards);
		});
		s.method("getbasefields", r -> {
			JSONObject m = module(r);
			return m == null ? ErpServer.Reply.fail("模块不存在") : ErpServer.Reply.ok(m.getJSONArray("fields"));
		});
		s.method("execsqltotable", r -> {
			Object result = sql(r.store, r.param("value"));
			return result instanceof JSONArray ? ErpServer.Reply.ok(result) : ErpServer.Reply.fail("不是查询语句");
		});
		s.method("execsql", r -> {
			Object result = sql(r.store, r.param("value"));
			if (result instanceof JSONArray) {
				JSONArray rows = (JSONArray) result;
				// a query gives its first value
				return ErpServer.Reply.ok(rows.isEmpty() ? "" : rows.getJSONObject(0).values().iterator().next());
			}
			return ErpServer.Reply.ok(result, "执行成功,影响" + result + "行");
		});
		s.method("execsqlbyparamautoedit", r -> {
			String list = list(r.store, r.param("fieldsql"), JSON.parseObject(r.param("data")), r.param("keyfield"),
					r.param("valuefield"));
			return list == null ? ErpServer.Reply.fail("不是查询语句") : ErpServer.Reply.ok(list);
		});
		s.method("baseadd", r -> add(r, module(r)));
		s.method("getbaseupdatefields", r -> {
			JSONObject m = module(r);
			JSONObject row = m == null ? null : find(table(r.store, m), r.param("parmarykey"), r.param("parmaryvalue"));
			if (row == null) {
				return ErpServer.Reply.fail("记录不存在");
			}
			// a field with an SQL gets its list from the row's values
			JSONArray fields = JSON.parseArray(m.getJSONArray("fields").toJSONString());
			for (Object f : fields) {
				JSONObject field = (JSONObject) f;
				if (field.getString("fieldsql") != null) {
					field.put("comBoxData", list(r.store, field.getString("fieldsql"), row, field.getString("fieldsqlid"),
							field.getString("fieldsqlname")));
				}
			}
			JSONObject o = new JSONObject(true);
			o.put("columns", fields.toJSONString());
			o.put("data", row.toJSONString());
			o.put("filenum", String.valueOf(files(r.store, r.param("menuid"), row.getString(m.getString("key"))).size()));
			o.put("filevisible", m.getString("filevisible"));
			o.put("rights", m.getJSONArray("rights").toJSONString());
			o.put("unions", m.getJSONArray("unions").toJSONString());
			return ErpServer.Reply.ok(o);
		});
		s.method("baseupdate", r -> {
			JSONObject m = module(r);
			JSONObject row = m == null ? null : find(table(r.store, m), r.param("parmarykey"), r.param("parmaryvalue"));
			if (row == null) {
				return ErpServer.Reply.fail("记录不存在");
			}
			JSONObject changed = new JSONObject(true);
			changed.putAll(row);
			changed.putAll(formData(r.param("data")));
			String missing = missing(m, changed);
			if (missing != null) {
				return ErpServer.Reply.fail(missing + "不能为空");
			}
			row.putAll(changed);
			return ErpServer.Reply.ok("", "修改成功");
		});
		for (final String name : SEARCHES) {
			s.method(name, r -> {
				// audit modules and reports keep their search forms with their own definitions
				JSONObject m = module(r) != null ? module(r) : r.store.find("auditmodules", "moduleid", r.param("menuid"));
				m = m != null ? m : r.store.find("reports", "moduleid", r.param("menuid"));
				JSONArray form = m == null || m.getJSONObject("search") == null ? null : m.getJSONObject("search").getJSONArray(name);
				return form == null ? ErpServer.Reply.fail("未配置查询条件") : ErpServer.Reply.ok(form);
			});
		}
		s.method("execrightmenu", r -> {
			JSONObject m = module(r);
			JSONObject menu = null;
			for (Object o : m == null ? new JSONArray() : m.getJSONArray("rights")) {
				if (r.param("id").equals(((JSONObject) o).getString("id"))) {
					menu = (JSONObject) o;
				}
			}
			JSONObject sent = JSON.parseObject(r.param("extras"));
			JSONObject row = menu == null || sent == null ? null
					: find(table(r.store, m), m.getString("key"), sent.getString(m.getString("key")));
			if (row == null) {
				return ErpServer.Reply.fail("记录或菜单不存在");
			}
			JSONObject require = menu.getJSONObject("require");
			for (String k : require == null ? Collections.<String>emptySet() : require.keySet()) {
				if (!require.getString(k).equals(row.getString(k))) {
					return ErpServer.Reply.fail(menu.getString("menuname") + "失败: " + k + "为" + row.getString(k));
				}
			}
			if (menu.getString("confirm") != null && !"1".equals(r.param("flag"))) {
				return ErpServer.Reply.ask(menu.getString("confirm"));
			}
			row.putAll(menu.getJSONObject("set"));
			return ErpServer.Reply.ok("", menu.getString("menuname") + "完成");
		});
		s.method("getfilelist", r -> ErpServer.Reply.ok(files(r.store, r.param("menuid"), r.param("objectid"))));
		s.method("deletefiles", r -> {
			JSONArray all = r.store.list("modulefiles");
			int n = 0;
			for (String id : r.param("fileids").split(",")) {
				JSONObject f = r.store.find("modulefiles", "id", id);
				if (f != null && f.getString("menuid").equals(r.param("menuid"))
						&& f.getString("objectid").equals(r.param("objectid"))) {
					all.remove(f);
					n++;
				}
			}
			return n == 0 ? ErpServer.Reply.fail("附件不存在") : ErpServer.Reply.ok(n, "删除成功");
		});
		s.method("getdlltabdetail", r -> {
			JSONObject m = module(r);
			return m == null ? ErpServer.Reply.fail("模块不存在") : ErpServer.Reply.ok(m.getJSONArray("tabs"));
		});
		// a record's web page (WebNoticeViewActivity): pms is the encrypted JSON of user and record
		s.page("/notice.aspx", r -> {
			JSONObject pms = JSON.parseObject(ASEUtil.decrypt(r.queryParam("pms")));
			JSONObject u = r.store.find("users", "name", pms.getString("username"));
			if (u == null || !u.getString("pass").equals(pms.getString("password"))) {
				return "<html><body>未登录</body></html>";
			}
			return "<html><body>" + pms.getString("username") + ": " + pms.getString("idfield") + "="
					+ pms.getString("idvalue") + "</body></html>";
		});
		// MainHttpClient.uploadfile: plain parts
		s.page("/MobileApi.aspx", r -> {
			Map<String, byte[]> parts = multipart(r);
			storeFile(r.store, text(parts, "DLLCoid"), text(parts, "ObjectId"), text(parts, "fileName"),
					text(parts, "OperatorName"), parts.get("file"));
			JSONObject o = new JSONObject(true);
			o.put("code", 1);
			o.put("msg", "上传成功");
			return o.toJSONString();
		});
		// a file's contents at its fileUrl: files/{id}/{name}
		s.page("/files/", r -> {
			String data = r.store.object("filecontents").getString(r.path.split("/")[2]);
			return data == null ? null : Base64.getDecoder().decode(data);
		});
	}

	/** baseadd: a row from the form (and the union's value) with the next key, if the required fields are there. */
	static ErpServer.Reply add(ErpServer.Request r, JSONObject m) {
		if (m == null) {
			return ErpServer.Reply.fail("模块不存在");
		}
		JSONObject row = new JSONObject(true);
		row.putAll(formData(r.param("data")));
		if (!r.param("unionkey").isEmpty()) {
			row.put(r.param("unionkey"), r.param("unionvalue"));
		}
		String missing = missing(m, row);
		if (missing != null) {
			return ErpServer.Reply.fail(missing + "不能为空");
		}
		String key = m.getString("key");
		row.put(key, String.valueOf(ErpStore.nextId(table(r.store, m), key)));
		table(r.store, m).add(row);
		return ErpServer.Reply.ok(row.getString(key), "添加成功");
	}

	static JSONObject module(ErpServer.Request r) {
		return r.store.find("modules", "menuid", r.param("menuid"));
	}

	static JSONArray table(ErpStore store, JSONObject module) {
		JSONObject tables = store.object("moduletables");
		if (tables.getJSONArray(module.getString("table")) == null) {
			tables.put(module.getString("table"), new JSONArray());
		}
		return tables.getJSONArray(module.getString("table"));
	}

	static JSONObject find(JSONArray rows, String field, String value) {
		for (Object o : rows) {
			if (value != null && value.equals(((JSONObject) o).getString(field))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The rows matching the search form's filter ("field,value{value}...") and the union's " and f='v'". */
	static JSONArray query(ErpServer.Request r, JSONObject m) {
		JSONArray rows = new JSONArray();
		Map<String, String> where = conditions(r.param("other"));
		next: for (Object o : table(r.store, m)) {
			JSONObject row = (JSONObject) o;
			for (String pair : r.param("filter").split("\\{value\\}")) {
				int comma = pair.indexOf(',');
				String value = comma < 0 ? "" : pair.substring(comma + 1);
				if (!value.isEmpty() && !String.valueOf(row.get(pair.substring(0, comma))).contains(value)) {
					continue next;
				}
			}
			for (Map.Entry<String, String> e : where.entrySet()) {
				if (!e.getValue().equals(row.getString(e.getKey()))) {
					continue next;
				}
			}
			rows.add(row);
		}
		return rows;
	}

	private static final Pattern CONDITION = Pattern.compile("(\\w+)\\s*=\\s*'((?:[^']|'')*)'");

	static Map<String, String> conditions(String text) {
		Map<String, String> m = new HashMap<String, String>();
		Matcher x = CONDITION.matcher(text == null ? "" : text);
		while (x.find()) {
			m.put(x.group(1), x.group(2).replace("''", "'")); // '' stands for a quote in a literal
		}
		return m;
	}

	/** A card line template list [{field:"名称:{name}",color,size}] filled from the row, as a JSON string. */
	static String cardLines(JSONArray templates, JSONObject row) {
		JSONArray out = new JSONArray();
		for (Object o : templates == null ? new JSONArray() : templates) {
			JSONObject line = (JSONObject) ((JSONObject) o).clone();
			String text = line.getString("field");
			for (String k : row.keySet()) {
				text = text.replace("{" + k + "}", row.getString(k));
			}
			line.put("field", text);
			out.add(line);
		}
		return out.toJSONString();
	}

	/** A field's list "value|text,..." from its SQL, "{field}" filled from the row; null when it is no query. */
	static String list(ErpStore store, String statement, JSONObject row, String keyField, String valueField) {
		for (String k : row.keySet()) {
			statement = statement.replace("{" + k + "}", row.getString(k));
		}
		Object result = sql(store, statement);
		if (!(result instanceof JSONArray)) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (Object o : (JSONArray) result) {
			b.append(b.length() == 0 ? "" : ",").append(((JSONObject) o).getString(keyField)).append('|')
					.append(((JSONObject) o).getString(valueField));
		}
		return b.toString();
	}

	/** The add/update form: "field{split}value{rowsplit}...". */
	static JSONObject formData(String data) {
		JSONObject o = new JSONObject(true);
		for (String pair : data.split("\\{rowsplit\\}")) {
			int i = pair.indexOf("{split}");
			if (i > 0) {
				o.put(pair.substring(0, i), pair.substring(i + 7));
			}
		}
		return o;
	}

	/** The name of the first required field the row leaves empty, or null. */
	static String missing(JSONObject m, JSONObject row) {
		for (Object o : m.getJSONArray("fields")) {
			JSONObject f = (JSONObject) o;
			String v = row.getString(f.getString("fieldname"));
			if (f.getIntValue("nullable") == 1 && (v == null || v.isEmpty())) {
				return f.getString("username");
			}
		}
		return null;
	}

	static JSONArray files(ErpStore store, String menuid, String objectid) {
		JSONArray out = new JSONArray();
		for (Object o : store.list("modulefiles")) {
			JSONObject f = (JSONObject) o;
			if (f.getString("menuid").equals(menuid) && f.getString("objectid").equals(objectid)) {
				out.add(f);
			}
		}
		return out;
	}

	static JSONObject storeFile(ErpStore store, String menuid, String objectid, String name, String user, byte[] content) {
		JSONObject f = new JSONObject(true);
		String id = String.valueOf(ErpStore.nextId(store.list("modulefiles"), "id"));
		f.put("id", id);
		f.put("menuid", menuid);
		f.put("objectid", objectid);
		f.put("fileName", name);
		f.put("fileSize", String.valueOf(content == null ? 0 : content.length));
		f.put("fileUrl", "files/" + id + "/" + name);
		f.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		f.put("creatorName", user);
		store.list("modulefiles").add(f);
		store.object("filecontents").put(id, Base64.getEncoder().encodeToString(content == null ? new byte[0] : content));
		return f;
	}

	static String text(Map<String, byte[]> parts, String name) {
		byte[] b = parts.get(name);
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	/** The parts of a multipart/form-data body by name. */
	static Map<String, byte[]> multipart(ErpServer.Request r) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType == null ? "" : r.contentType);
		if (!b.find()) {
			return parts;
		}
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (name.find()) {
				String content = part.substring(head + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	private static final Pattern SELECT = Pattern
			.compile("(?is)\\s*select\\s+(.+?)\\s+from\\s+(\\w+)(?:\\s+where\\s+(.*))?");
	private static final Pattern UPDATE = Pattern.compile("(?is)\\s*update\\s+(\\w+)\\s+set\\s+(.+?)\\s+where\\s+(.*)");

	/** Runs a select (gives the rows) or an update (gives the count) over the store's tables. */
	static Object sql(ErpStore store, String statement) {
		JSONObject tables = store.object("moduletables");
		Matcher s = SELECT.matcher(statement);
		if (s.matches()) {
			JSONArray out = new JSONArray();
			Map<String, String> where = conditions(s.group(3));
			for (Object o : tables.getJSONArray(s.group(2)) == null ? new JSONArray() : tables.getJSONArray(s.group(2))) {
				JSONObject row = (JSONObject) o;
				if (matches(row, where)) {
					JSONObject picked = new JSONObject(true);
					for (String col : s.group(1).split(",")) {
						col = col.trim();
						if (col.equals("*")) {
							picked.putAll(row);
						} else {
							picked.put(col, row.get(col));
						}
					}
					out.add(picked);
				}
			}
			return out;
		}
		Matcher u = UPDATE.matcher(statement);
		if (u.matches()) {
			Map<String, String> set = conditions(u.group(2));
			Map<String, String> where = conditions(u.group(3));
			int n = 0;
			for (Object o : tables.getJSONArray(u.group(1)) == null ? new JSONArray() : tables.getJSONArray(u.group(1))) {
				if (matches((JSONObject) o, where)) {
					((JSONObject) o).putAll(set);
					n++;
				}
			}
			return n;
		}
		throw new IllegalArgumentException("不支持的语句: " + statement);
	}

	static boolean matches(JSONObject row, Map<String, String> where) {
		for (Map.Entry<String, String> e : where.entrySet()) {
			if (!e.getValue().equals(row.getString(e.getKey()))) {
				return false;
			}
		}
		return true;
	}
}
