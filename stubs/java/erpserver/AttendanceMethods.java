package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Iterator;

/**
 * ERP stand-in, attendance: punch-in rules (templates) per department with their
 * weekdays, times, place and allowed distance, today's schedule of the calling user and punching in
 * (store keys attendance_departments, attendance_staff {userid,department}, attendance_works,
 * attendance_punches). checkwork, the attendance switch, is in MainMethods.
 */
public class AttendanceMethods implements ErpServer.Module {
	static final String[] SLOTS = { "amonwork", "amoffwork", "pmonwork", "pmoffwork" };
	static final String[] TITLES = { "上午上班", "上午下班", "下午上班", "下午下班" };
	static final String[] WEEKDAYS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	@Override
	public void register(ErpServer s) {
		s.method("getdepartments", r -> {
			JSONArray out = new JSONArray();
			for (Object o : r.store.list("attendance_departments")) {
				out.add(MainMethods.copy((JSONObject) o, "id", "name"));
			}
			return ErpServer.Reply.ok(out);
		});
		s.method("getallworks", r -> {
			JSONArray out = new JSONArray();
			for (Object o : r.store.list("attendance_works")) {
				JSONObject w = (JSONObject) o;
				JSONObject item = new JSONObject(true);
				item.put("billid", w.getString("billid"));
				item.put("department", "-1".equals(w.getString("department")) ? "全部成员" : w.getString("department_name"));
				StringBuilder weeks = new StringBuilder();
				for (String d : w.getString("workdate").split(",")) {
					weeks.append(weeks.length() > 0 ? "," : "").append(WEEKDAYS[Integer.parseInt(d) - 1]);
				}
				item.put("weeks", weeks.toString());
				// the app turns the literal backslash-n into a line break
				item.put("workdate", w.getIntValue("checktype") == 1 ? w.getString("amonwork") + "-" + w.getString("pmoffwork")
						: w.getString("amonwork") + "-" + w.getString("amoffwork") + "\\n" + w.getString("pmonwork") + "-"
								+ w.getString("pmoffwork"));
				out.add(item);
			}
			return ErpServer.Reply.ok(out);
		});
		s.method("geteditwork", r -> {
			JSONObject w = r.store.find("attendance_works", "billid", r.param("billid"));
			return w == null ? ErpServer.Reply.fail("考勤模版不存在") : ErpServer.Reply.ok(w.clone());
		});
		s.method("setwork", r -> {
			int checktype = r.param("checktype").equals("1") ? 1 : r.param("checktype").equals("2") ? 2 : 0;
			if (checktype == 0) {
				return ErpServer.Reply.fail("打卡方式不正确");
			}
			for (int slot : active(checktype)) {
				if (!r.param(SLOTS[slot]).matches("([01]\\d|2[0-3]):[0-5]\\d")) {
					return ErpServer.Reply.fail("请设置" + TITLES[slot] + "打卡时间");
				}
			}
			if (!r.param("workdate").matches("[1-7](,[1-7])*")) {
				return ErpServer.Reply.fail("请选择考勤时间");
			}
			if (r.param("department").isEmpty()) {
				return ErpServer.Reply.fail("请选择考勤部门");
			}
			if (!r.param("deviation").matches("\\d{1,6}") || Integer.parseInt(r.param("deviation")) == 0) {
				return ErpServer.Reply.fail("允许偏差不正确");
			}
			double lon, lat;
			try {
				lon = Double.parseDouble(r.param("longitude"));
				lat = Double.parseDouble(r.param("latitude"));
			} catch (NumberFormatException e) {
				return ErpServer.Reply.fail("定位信息获取失败");
			}
			if (r.param("address").isEmpty()) {
				return ErpServer.Reply.fail("获取位置信息失败");
			}
			JSONObject w;
			if (r.param("billid").isEmpty()) {
				w = new JSONObject(true);
				w.put("billid", String.valueOf(ErpStore.nextId(r.store.list("attendance_works"), "billid")));
				r.store.list("attendance_works").add(w);
			} else if ((w = r.store.find("attendance_works", "billid", r.param("billid"))) == null) {
				return ErpServer.Reply.fail("考勤模版不存在");
			}
			w.put("checktype", checktype);
			for (int slot = 0; slot < SLOTS.length; slot++) {
				w.put(SLOTS[slot], Arrays.binarySearch(active(checktype), slot) >= 0 ? r.param(SLOTS[slot]) : "");
			}
			w.put("longitude", lon);
			w.put("latitude", lat);
			w.put("address", r.param("address"));
			w.put("deviation", Integer.parseInt(r.param("deviation")));
			w.put("department", r.param("department"));
			w.put("department_name", r.param("department_name"));
			w.put("workdate", r.param("workdate"));
			return ErpServer.Reply.ok(w.getIntValue("billid"), "保存成功");
		});
		s.method("delwork", r -> {
			for (Iterator<Object> it = r.store.list("attendance_works").iterator(); it.hasNext();) {
				if (r.param("billid").equals(((JSONObject) it.next()).getString("billid"))) {
					it.remove();
					return ErpServer.Reply.ok(Integer.parseInt(r.param("billid")), "删除成功");
				}
			}
			return ErpServer.Reply.fail("考勤模版不存在");
		});
		s.method("getattendance", r -> {
			JSONObject rule = ruleOf(r);
			if (rule == null) {
				return ErpServer.Reply.fail("您没有考勤安排");
			}
			LocalDate today = LocalDate.now();
			boolean workday = worksOn(rule, today);
			JSONObject o = new JSONObject(true);
			o.put("billid", rule.getString("billid"));
			o.put("checktype", rule.getIntValue("checktype"));
			o.put("date", today.toString());
			o.put("day", String.valueOf(today.getDayOfMonth()));
			for (int slot : active(rule.getIntValue("checktype"))) {
				JSONObject punch = punchOf(r, rule, today, slot);
				JSONObject work = new JSONObject(true);
				work.put("work", rule.getString(SLOTS[slot]));
				boolean bad = punch != null && !"正常".equals(punch.getString("tip"));
				work.put("sign", !workday ? 0 : punch == null ? 2 : bad ? 4 : 1);
				work.put("type", !workday ? 0 : punch == null ? 0 : bad ? 4 : 2);
				work.put("msg", !workday ? "今天不需要打卡" : punch == null ? "未打卡"
						: punch.getString("time") + " " + punch.getString("tip"));
				o.put(SLOTS[slot], work);
			}
			return ErpServer.Reply.ok(o);
		});
		s.method("qiandao", r -> {
			JSONObject rule = r.store.find("attendance_works", "billid", r.param("billid"));
			if (rule == null) {
				return ErpServer.Reply.fail("考勤信息错误");
			}
			LocalDate today = LocalDate.now();
			if (!worksOn(rule, today)) {
				return ErpServer.Reply.fail("今天不需要打卡");
			}
			double lon, lat;
			try {
				lon = Double.parseDouble(r.param("longitude"));
				lat = Double.parseDouble(r.param("latitude"));
			} catch (NumberFormatException e) {
				return ErpServer.Reply.fail("定位信息获取失败");
			}
			long distance = Math.round(distance(lat, lon, rule.getDoubleValue("latitude"), rule.getDoubleValue("longitude")));
			if (distance > rule.getIntValue("deviation")) {
				return ErpServer.Reply.fail("不在考勤范围内，距考勤地点" + distance + "米");
			}
			for (int slot : active(rule.getIntValue("checktype"))) {
				if (punchOf(r, rule, today, slot) != null) {
					continue;
				}
				LocalTime now = LocalTime.now().withNano(0);
				String hm = now.format(DateTimeFormatter.ofPattern("HH:mm"));
				int cmp = hm.compareTo(rule.getString(SLOTS[slot]));
				boolean on = slot % 2 == 0;
				JSONObject p = new JSONObject(true);
				p.put("checkid", String.valueOf(ErpStore.nextId(r.store.list("attendance_punches"), "checkid")));
				p.put("userid", r.userId());
				p.put("billid", rule.getString("billid"));
				p.put("date", today.toString());
				p.put("slot", slot);
				p.put("time", now.toString());
				p.put("longitude", lon);
				p.put("latitude", lat);
				p.put("address", r.param("address"));
				p.put("distance", distance);
				p.put("tip", on && cmp > 0 ? "迟到" : !on && cmp < 0 ? "早退" : "正常");
				r.store.list("attendance_punches").add(p);
				JSONObject o = new JSONObject(true);
				o.put("title", TITLES[slot] + "打卡成功");
				o.put("checkid", p.getString("checkid"));
				o.put("time", p.getString("time"));
				o.put("tip", p.getString("tip"));
				return ErpServer.Reply.ok(o);
			}
			return ErpServer.Reply.fail("今天的打卡已完成");
		});
	}

	/** The slots a rule punches: twice a day (1) morning on and afternoon off, else all four. */
	static int[] active(int checktype) {
		return checktype == 1 ? new int[] { 0, 3 } : new int[] { 0, 1, 2, 3 };
	}

	static boolean worksOn(JSONObject rule, LocalDate day) {
		return Arrays.asList(rule.getString("workdate").split(",")).contains(String.valueOf(day.getDayOfWeek().getValue()));
	}

	/** The calling user's rule: one for the user's department (or all, "-1"), today's first. */
	static JSONObject ruleOf(ErpServer.Request r) {
		JSONObject staff = r.store.find("attendance_staff", "userid", r.userId());
		String dept = staff == null ? "" : staff.getString("department");
		JSONObject found = null;
		for (Object o : r.store.list("attendance_works")) {
			JSONObject w = (JSONObject) o;
			if ("-1".equals(w.getString("department")) || Arrays.asList(w.getString("department").split(",")).contains(dept)) {
				if (worksOn(w, LocalDate.now())) {
					return w;
				}
				found = found == null ? w : found;
			}
		}
		return found;
	}

	static JSONObject punchOf(ErpServer.Request r, JSONObject rule, LocalDate day, int slot) {
		for (Object o : r.store.list("attendance_punches")) {
			JSONObject p = (JSONObject) o;
			if (r.userId().equals(p.getString("userid")) && rule.getString("billid").equals(p.getString("billid"))
					&& day.toString().equals(p.getString("date")) && p.getIntValue("slot") == slot) {
				return p;
			}
		}
		return null;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
