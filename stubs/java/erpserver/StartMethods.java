/*
 * Registers named handlers that read the store: login matches code and pass in users and returns a
 * chosen subset of that user's fields, and GetAccountInfo gives each account set with an empty
 * mobileurl this server's loopback address and port.
 */
package erpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * ERP stand-in: log in, software info, account sets, update info, password and feedback
 * (store keys users, softinfo, accounts, mobileupdate, feedback).
 */
public class StartMethods implements ErpServer.Module {
	@Override
	public void register(ErpServer s) {
		s.method("login", r -> {
			JSONObject u = r.store.find("users", "code", r.param("code"));
			if (u == null || !u.getString("pass").equals(r.param("pass"))) {
				return ErpServer.Reply.fail("工号或密码错误");
			}
			JSONObject e = new JSONObject(true);
			for (String k : new String[] { "id", "name", "usesos", "scansoundflag", "passstrength", "updatepassflag",
					"accounttask" }) {
				e.put(k, u.get(k));
			}
			return ErpServer.Reply.ok(e);
		});
		s.method("getsoftinfo", r -> ErpServer.Reply.ok(r.store.object("softinfo")));
		s.method("GetAccountInfo", r -> {
			// a set without an address of its own is on this server
			JSONArray sets = JSON.parseArray(r.store.list("accounts").toJSONString());
			for (Object o : sets) {
				if (((JSONObject) o).getString("mobileurl").isEmpty()) {
					((JSONObject) o).put("mobileurl", "http://127.0.0.1:" + r.server.port());
				}
			}
			return ErpServer.Reply.ok(sets);
		});
		s.method("mobileupdate", r -> ErpServer.Reply.ok(r.store.object("mobileupdate")));
		s.method("changepass", r -> {
			JSONObject u = r.store.find("users", "id", r.userId());
			if (u == null) {
				return ErpServer.Reply.fail("用户不存在");
			}
			if (!u.getString("pass").equals(r.param("oldpass"))) {
				return ErpServer.Reply.fail("原密码错误");
			}
			u.put("pass", r.param("newpass"));
			u.put("updatepassflag", "0");
			return ErpServer.Reply.ok("", "密码修改成功");
		});
		s.method("addfeedback", r -> {
			if (r.param("content").isEmpty()) {
				return ErpServer.Reply.fail("请输入反馈内容");
			}
			JSONObject f = new JSONObject(true);
			f.put("userid", r.userId());
			f.put("content", r.param("content"));
			f.put("way", r.param("way"));
			JSONArray list = r.store.list("feedback");
			list.add(f);
			return ErpServer.Reply.ok(list.size(), "感谢您的反馈(第" + list.size() + "条)");
		});
	}
}
