package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * ERP stand-in: bill and base-data audits (store keys auditmodules, auditrecords, auditconfirms and
 * the linked tables the modules name). A module has steps {stepcode, stepgroup, users, closable,
 * condflag}; a record sits at one step code, "100" once the flow is over ("0" back with the
 * submitter). Approving moves it to the next step, rejecting to the chosen or the previous one,
 * closing takes it out of every list; the step counts and lists are computed from the records.
 */
public class AuditMethods implements ErpServer.Module {
	static final String DONE = "100", SUBMITTER = "0";

	@Override
	public void register(ErpServer s) {
		// A base-data audit saves its edits through the generic modules' baseupdate (ModuleMethods): each
		// base module is also a generic module (store keys modules, moduletables) whose rows are the
		// records' own data objects.
		for (Object o : s.store.list("auditmodules")) {
			JSONObject m = (JSONObject) o;
			if ("base".equals(m.getString("kind")) && s.store.find("modules", "menuid", m.getString("moduleid")) == null) {
				JSONObject g = new JSONObject(true);
				g.put("menuid", m.getString("moduleid"));
				g.put("name", m.getString("name"));
				g.put("table", "audit" + m.getString("moduleid"));
				g.put("key", m.getString("key"));
				g.put("fields", m.getJSONArray("mastercolumns"));
				g.put("search", m.getJSONObject("search"));
				JSONArray rows = new JSONArray();
				for (Object rec : s.store.list("auditrecords")) {
					if (m.getString("moduleid").equals(((JSONObject) rec).getString("moduleid"))) {
						rows.add(((JSONObject) rec).getJSONObject("master"));
					}
				}
				s.store.object("moduletables").put(g.getString("table"), rows);
				s.store.list("modules").add(g);
			}
		}
		for (String kind : new String[] { "bill", "base" }) {
			s.method("getauditstep_" + kind, r -> ErpServer.Reply.ok(steps(r)));
			s.method("getauditgrid_" + kind, r -> {
				JSONObject m = module(r);
				JSONArray rows = rows(r, m);
				JSONObject o = new JSONObject(true);
				o.put("columns", m.getJSONArray("columns").toJSONString());
				o.put("data", ("bill".equals(m.getString("kind")) ? Rows.page(rows, 0, size(m)) : rows).toJSONString());
				o.put("key", m.getString("key"));
				return ErpServer.Reply.ok(o);
			});
			s.method("getauditcard_" + kind, r -> {
				JSONObject m = module(r);
				return ErpServer.Reply.ok(Rows.cards(Rows.page(rows(r, m), Rows.number(r.param("page")), size(m)),
						m.getJSONObject("card"), m.getJSONArray("columns"), m.getString("key")).toJSONString());
			});
			s.method("getauditdetailparam_" + kind, r -> {
				JSONObject o = new JSONObject();
				o.put("backselected", module(r).getString("backselected"));
				return ErpServer.Reply.ok(o);
			});
		}
		s.method("getauditgrid_bill_more", r -> {
			JSONObject m = module(r);
			JSONArray rows = Rows.sort(rows(r, m), r.param("order"));
			int page = Rows.number(r.param("page"));
			return ErpServer.Reply.ok(("3".equals(r.param("action")) ? Rows.slice(rows, 0, (page + 1) * size(m))
					: Rows.page(rows, page, size(m))).toJSONString());
		});
		s.method("getauditconfirmcard_bill", r -> {
			JSONObject m = module(r);
			JSONArray rows = new JSONArray();
			for (Object o : r.store.list("auditconfirms")) {
				JSONObject c = (JSONObject) o;
				JSONObject rec = record(r.store, m, c.getString("billid"));
				if (c.getString("moduleid").equals(m.getString("moduleid")) && r.userId().equals(c.getString("userid"))
						&& !"1".equals(c.getString("done")) && rec != null) {
					JSONObject row = row(m, rec);
					row.put("id", c.getString("id"));
					rows.add(row);
				}
			}
			rows = Rows.page(Rows.filter(rows, r.param("filter")), Rows.number(r.param("page")), size(m));
			return ErpServer.Reply.ok(Rows.cards(rows, m.getJSONObject("card"), m.getJSONArray("columns"),
					m.getString("key")).toJSONString());
		});
		s.method("getauditdetail_bill", r -> {
			JSONObject m = module(r);
			JSONObject rec = record(r.store, m, r.param("billid"));
			if (rec == null) {
				return ErpServer.Reply.fail("单据不存在: " + r.param("billid"));
			}
			JSONObject o = detail(m, rec);
			o.put("mastercolumns", m.getJSONArray("mastercolumns").toJSONString());
			o.put("masterdata", rec.getJSONObject("master").toJSONString());
			o.put("detailcolumns", m.getJSONArray("detailcolumns").toJSONString());
			o.put("detaildata", rec.getJSONArray("detail").toJSONString());
			return ErpServer.Reply.ok(o);
		});
		s.method("getauditdetail_base", r -> {
			JSONObject m = module(r);
			JSONObject rec = record(r.store, m, r.param("parmaryvalue"));
			if (rec == null) {
				return ErpServer.Reply.fail("资料不存在: " + r.param("parmaryvalue"));
			}
			JSONObject o = detail(m, rec);
			o.put("columns", m.getJSONArray("mastercolumns").toJSONString());
			o.put("data", rec.getJSONObject("master").toJSONString());
			return ErpServer.Reply.ok(o);
		});
		s.method("billsave", r -> {
			JSONObject m = module(r);
			JSONObject rec = record(r.store, m, r.param("billid"));
			if (rec == null) {
				return ErpServer.Reply.fail("单据不存在: " + r.param("billid"));
			}
			JSONObject master = Rows.form(r.param("f_data"));
			JSONObject rule = m.getJSONObject("confirm");
			if (rule != null && !"1".equals(r.param("comfirmFlag"))
					&& Double.parseDouble(master.getString(rule.getString("field")) == null ? "0"
							: master.getString(rule.getString("field"))) > rule.getDoubleValue("max")) {
				return ErpServer.Reply.ask(rule.getString("msg"));
			}
			for (Object f : m.getJSONArray("mastercolumns")) {
				String name = ((JSONObject) f).getString("fieldname");
				if (master.containsKey(name) && ((JSONObject) f).getIntValue("edited") != 1) {
					rec.getJSONObject("master").put(name, master.getString(name));
				}
			}
			if (!r.param("g_data").isEmpty()) {
				JSONArray detail = new JSONArray();
				detail.addAll(Rows.forms(r.param("g_data")));
				rec.put("detail", detail);
			}
			return ErpServer.Reply.ok("", "保存成功");
		});
		s.method("audit_ok", r -> ok(r, r.param("billid")));
		s.method("audit_ok_base", r -> ok(r, r.param("parmaryvalue")));
		s.method("audit_back", r -> back(r, r.param("billid")));
		s.method("audit_back_base", r -> back(r, r.param("parmaryvalue")));
		s.method("audit_close", r -> close(r, r.param("billid")));
		s.method("audit_close_base", r -> close(r, r.param("parmaryvalue")));
		s.method("auditbillconfirm", r -> {
			JSONObject c = r.store.find("auditconfirms", "id", r.param("billid"));
			if (c == null || !r.userId().equals(c.getString("userid"))) {
				return ErpServer.Reply.fail("确认任务不存在");
			}
			if ("1".equals(c.getString("done"))) {
				return ErpServer.Reply.fail("该单据已确认");
			}
			c.put("done", "1");
			c.put("remark", r.param("remark"));
			return ErpServer.Reply.ok("", "确认成功");
		});
		s.method("getauditflowstep_bill", r -> flowSteps(r, r.param("billid")));
		s.method("getauditflowstep_base", r -> flowSteps(r, r.param("value")));
		ErpServer.Method detailRows = r -> {
			JSONObject m = module(r);
			JSONObject rec = record(r.store, m, r.param("billid"));
			if (rec == null) {
				return ErpServer.Reply.fail("单据不存在: " + r.param("billid"));
			}
			JSONObject o = new JSONObject(true);
			o.put("columns", m.getJSONArray("detailcolumns").toJSONString());
			o.put("data", rec.getJSONArray("detail").toJSONString());
			o.put("key", m.getString("detailkey"));
			o.put("rights", "");
			if ("getauditdetail_card_bill".equals(r.param("method"))) {
				o.put("cards", Rows.cards(rec.getJSONArray("detail"), m.getJSONObject("detailcard"),
						m.getJSONArray("detailcolumns"), m.getString("detailkey")).toJSONString());
			}
			return ErpServer.Reply.ok(o);
		};
		s.method("getauditdetail_detail_bill", detailRows);
		s.method("getauditdetail_card_bill", detailRows);
		s.method("getauditdetail_detail_edit_bill", r -> {
			JSONObject m = module(r);
			JSONObject o = new JSONObject(true);
			o.put("columns", m.getJSONArray("detailfields").toJSONString());
			o.put("attach", attachList(m).toJSONString());
			return ErpServer.Reply.ok(o);
		});
		s.method("getauditdetailattach_base", r -> ErpServer.Reply.ok(attachList(module(r)).toJSONString()));
		s.method("getauditdetailattachdata", r -> {
			JSONObject def = attach(r.store, r.param("menuid"), r.param("id"));
			if (def == null) {
				return ErpServer.Reply.fail("附加信息不存在: " + r.param("id"));
			}
			JSONArray rows = Rows.linked(r.store, def, r.param("data"));
			JSONObject o = new JSONObject(true);
			o.put("key", def.getString("key"));
			o.put("columns", def.getJSONArray("columns").toJSONString());
			o.put("data", Rows.page(rows, 0, def.getIntValue("pagesize")).toJSONString());
			o.put("total", "共" + rows.size() + "条");
			o.put("rights", "");
			return ErpServer.Reply.ok(o);
		});
		s.method("getauditdetail_attach_cards", r -> {
			JSONObject def = attach(r.store, r.param("menuid"), r.param("id"));
			if (def == null) {
				return ErpServer.Reply.fail("附加信息不存在: " + r.param("id"));
			}
			JSONArray rows = Rows.page(Rows.linked(r.store, def, r.param("data")), Rows.number(r.param("page")),
					def.getIntValue("pagesize"));
			JSONObject o = new JSONObject(true);
			o.put("cards", Rows.cards(rows, def.getJSONObject("card"), def.getJSONArray("columns"), def.getString("key"))
					.toJSONString());
			o.put("rights", "");
			return ErpServer.Reply.ok(o);
		});
	}

	static JSONObject module(ErpServer.Request r) {
		JSONObject m = r.store.find("auditmodules", "moduleid", r.param("menuid"));
		if (m == null) {
			throw new IllegalArgumentException("审批模块不存在: " + r.param("menuid"));
		}
		return m;
	}

	/** For the home counts: the user's open confirm tasks of the module. */
	static int unconfirmed(ErpStore store, String moduleId, String userId) {
		int n = 0;
		for (Object o : store.list("auditconfirms")) {
			JSONObject c = (JSONObject) o;
			n += moduleId.equals(c.getString("moduleid")) && userId.equals(c.getString("userid"))
					&& !"1".equals(c.getString("done")) ? 1 : 0;
		}
		return n;
	}

	/** For the home counts: the module's open records at the steps the user may act on. */
	static int waiting(ErpStore store, JSONObject m, String userId) {
		int n = 0;
		for (Object o : m.getJSONArray("steps")) {
			n += mayAct((JSONObject) o, userId) ? at(store, m, ((JSONObject) o).getString("stepcode")).size() : 0;
		}
		return n;
	}

	/** An extra table of an audit module, by its id (also read by the report module's detail paging). */
	static JSONObject attach(ErpStore store, String moduleId, String id) {
		JSONObject m = store.find("auditmodules", "moduleid", moduleId);
		if (m != null && m.getJSONArray("attach") != null) {
			for (Object o : m.getJSONArray("attach")) {
				if (id.equals(((JSONObject) o).getString("id"))) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	private static JSONArray attachList(JSONObject m) {
		JSONArray out = new JSONArray();
		if (m.getJSONArray("attach") != null) {
			for (Object o : m.getJSONArray("attach")) {
				JSONObject a = (JSONObject) o, b = new JSONObject(true);
				for (String k : new String[] { "id", "name", "type", "menuMode" }) {
					b.put(k, a.get(k));
				}
				out.add(b);
			}
		}
		return out;
	}

	private static int size(JSONObject m) {
		return m.getIntValue("pagesize");
	}

	private static JSONObject record(ErpStore store, JSONObject m, String id) {
		for (Object o : store.list("auditrecords")) {
			JSONObject rec = (JSONObject) o;
			if (m.getString("moduleid").equals(rec.getString("moduleid"))
					&& id.equals(rec.getJSONObject("master").getString(m.getString("key")))) {
				return rec;
			}
		}
		return null;
	}

	private static JSONObject row(JSONObject m, JSONObject rec) {
		JSONObject row = new JSONObject(true);
		row.putAll(rec.getJSONObject("master"));
		return row;
	}

	private static JSONObject step(JSONObject m, String code) {
		for (Object o : m.getJSONArray("steps")) {
			if (code.equals(((JSONObject) o).getString("stepcode"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static int index(JSONObject m, String code) {
		JSONArray steps = m.getJSONArray("steps");
		for (int i = 0; i < steps.size(); i++) {
			if (code.equals(steps.getJSONObject(i).getString("stepcode"))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean mayAct(JSONObject step, String userId) {
		JSONArray users = step.getJSONArray("users");
		return users == null || users.contains(userId);
	}

	/** Open records of the module at a step code. */
	private static JSONArray at(ErpStore store, JSONObject m, String code) {
		JSONArray out = new JSONArray();
		for (Object o : store.list("auditrecords")) {
			JSONObject rec = (JSONObject) o;
			if (m.getString("moduleid").equals(rec.getString("moduleid")) && code.equals(rec.getString("stepcode"))
					&& !"1".equals(rec.getString("closed"))) {
				out.add(rec);
			}
		}
		return out;
	}

	/** The rows of the asked step (or of the finished ones when stepover is 1), filtered. */
	private static JSONArray rows(ErpServer.Request r, JSONObject m) {
		JSONArray rows = new JSONArray();
		for (Object o : at(r.store, m, "1".equals(r.param("stepover")) ? DONE : r.param("stepcode"))) {
			rows.add(row(m, (JSONObject) o));
		}
		return Rows.filter(rows, r.param("filter"));
	}

	private static JSONArray steps(ErpServer.Request r) {
		JSONObject m = module(r);
		JSONArray out = new JSONArray();
		for (Object o : m.getJSONArray("steps")) {
			JSONObject st = (JSONObject) o;
			if (mayAct(st, r.userId())) {
				out.add(stepEntry(st.getString("stepgroup"), st.getString("stepcode"), "0",
						at(r.store, m, st.getString("stepcode")).size(), out.size() + 1, st.getString("condflag")));
			}
		}
		out.add(stepEntry(m.getString("donegroup"), DONE, "1", at(r.store, m, DONE).size(), out.size() + 1, "0"));
		return out;
	}

	private static JSONObject stepEntry(String group, String code, String over, int count, int index, String condflag) {
		JSONObject e = new JSONObject(true);
		e.put("stepgroup", group);
		e.put("stepcode", code);
		e.put("stepover", over);
		e.put("count", String.valueOf(count));
		e.put("index", String.valueOf(index));
		e.put("condflag", condflag == null ? "0" : condflag);
		return e;
	}

	/** Null when the user may act on the record at that step, else the reason. */
	private static String check(ErpServer.Request r, JSONObject m, JSONObject rec, String code, boolean closing) {
		if (rec == null) {
			return "单据不存在";
		}
		if ("1".equals(rec.getString("closed"))) {
			return "单据已关闭";
		}
		if (!code.equals(rec.getString("stepcode"))) {
			return "单据已不在该审核步骤";
		}
		JSONObject st = step(m, code);
		if (st != null && !mayAct(st, r.userId())) {
			return "您不是[" + st.getString("stepgroup") + "]的审核人";
		}
		if (closing && (st == null || !"1".equals(st.getString("closable")))) {
			return "该步骤不允许关闭";
		}
		return null;
	}

	private static JSONObject detail(JSONObject m, JSONObject rec) {
		String code = rec.getString("stepcode");
		JSONObject st = step(m, code);
		JSONObject flow = new JSONObject(true);
		flow.put("stepname", st == null ? m.getString("donegroup") : st.getString("stepgroup"));
		flow.put("applytext", st == null ? "" : st.getString("applytext"));
		flow.put("backtext", st == null ? "" : st.getString("backtext"));
		flow.put("closed", st != null && "1".equals(st.getString("closable")) ? "1" : "0");
		flow.put("closetext", st == null ? "" : st.getString("closetext"));
		flow.put("closetip", st == null ? "" : st.getString("closetip"));
		JSONObject o = new JSONObject(true);
		o.put("flow", flow.toJSONString());
		o.put("opinions", m.getJSONArray("opinions").toJSONString());
		o.put("modifies", "");
		return o;
	}

	private static void history(ErpServer.Request r, JSONObject rec, String from, String advice) {
		JSONObject h = new JSONObject(true);
		h.put("stepcode", from);
		h.put("userid", r.userId());
		h.put("advice", advice);
		h.put("remark", r.param("remark"));
		h.put("to", rec.getString("stepcode"));
		JSONArray list = rec.getJSONArray("history");
		if (list == null) {
			rec.put("history", list = new JSONArray());
		}
		list.add(h);
	}

	private static String groupOf(JSONObject m, String code) {
		JSONObject st = step(m, code);
		return st != null ? st.getString("stepgroup") : DONE.equals(code) ? m.getString("donegroup") : "提交人";
	}

	/** audit_ok: advice F to the next step (the last one ends the flow), R back to backstepcode or the previous step. */
	private static ErpServer.Reply ok(ErpServer.Request r, String id) {
		JSONObject m = module(r);
		JSONObject rec = record(r.store, m, id);
		String code = r.param("stepcode");
		String err = check(r, m, rec, code, false);
		if (err != null) {
			return ErpServer.Reply.fail(err);
		}
		JSONArray steps = m.getJSONArray("steps");
		int i = index(m, code);
		String to;
		if ("R".equals(r.param("advice"))) {
			to = r.param("backstepcode");
			if (to.isEmpty()) {
				to = i > 0 ? steps.getJSONObject(i - 1).getString("stepcode") : SUBMITTER;
			} else if (!SUBMITTER.equals(to) && (index(m, to) < 0 || index(m, to) >= i)) {
				return ErpServer.Reply.fail("不能反退到该步骤: " + to);
			}
		} else {
			to = i + 1 < steps.size() ? steps.getJSONObject(i + 1).getString("stepcode") : DONE;
		}
		rec.put("stepcode", to);
		history(r, rec, code, r.param("advice"));
		if (DONE.equals(to) && m.getJSONArray("confirmusers") != null) {
			for (Object u : m.getJSONArray("confirmusers")) {
				JSONObject c = new JSONObject(true);
				c.put("id", String.valueOf(ErpStore.nextId(r.store.list("auditconfirms"), "id")));
				c.put("moduleid", m.getString("moduleid"));
				c.put("billid", id);
				c.put("userid", u);
				c.put("done", "0");
				r.store.list("auditconfirms").add(c);
			}
		}
		return ErpServer.Reply.ok(to, ("R".equals(r.param("advice")) ? "已反退到[" : "审核成功,已转到[") + groupOf(m, to) + "]");
	}

	/** audit_back: a finished record goes back to the last step. */
	private static ErpServer.Reply back(ErpServer.Request r, String id) {
		JSONObject m = module(r);
		JSONObject rec = record(r.store, m, id);
		String err = check(r, m, rec, DONE, false);
		if (err != null) {
			return ErpServer.Reply.fail(err);
		}
		JSONArray steps = m.getJSONArray("steps");
		rec.put("stepcode", steps.getJSONObject(steps.size() - 1).getString("stepcode"));
		history(r, rec, DONE, "B");
		return ErpServer.Reply.ok(rec.getString("stepcode"), "已反审到[" + groupOf(m, rec.getString("stepcode")) + "]");
	}

	private static ErpServer.Reply close(ErpServer.Request r, String id) {
		JSONObject m = module(r);
		JSONObject rec = record(r.store, m, id);
		String code = r.param("stepcode");
		String err = check(r, m, rec, code, true);
		if (err != null) {
			return ErpServer.Reply.fail(err);
		}
		rec.put("closed", "1");
		history(r, rec, code, "C");
		return ErpServer.Reply.ok("", "单据已关闭");
	}

	/** The steps a record at stepcode may be sent back to: the submitter and every earlier step. */
	private static ErpServer.Reply flowSteps(ErpServer.Request r, String id) {
		JSONObject m = module(r);
		JSONObject rec = record(r.store, m, id);
		if (rec == null) {
			return ErpServer.Reply.fail("单据不存在: " + id);
		}
		JSONArray out = new JSONArray();
		JSONObject first = new JSONObject(true);
		first.put("dm", SUBMITTER);
		first.put("mc", "提交人");
		out.add(first);
		JSONArray steps = m.getJSONArray("steps");
		for (int i = 0; i < index(m, r.param("stepcode")); i++) {
			JSONObject e = new JSONObject(true);
			e.put("dm", steps.getJSONObject(i).getString("stepcode"));
			e.put("mc", steps.getJSONObject(i).getString("stepgroup"));
			out.add(e);
		}
		return ErpServer.Reply.ok(out.toJSONString());
	}
}
