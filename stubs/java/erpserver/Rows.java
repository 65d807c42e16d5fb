package erpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * ERP stand-in helpers shared by the audit and report modules: the app's search filter
 * ("field,value{value}field,value"), the order ("field ASC|DESC"), paging, the form strings
 * ("field{split}value{rowsplit}...", rows joined by "{rows}") and card rows
 * ({first,second,other,key,value,data}, first/second/other being JSON-array strings of {field,color,size}).
 */
final class Rows {
	private Rows() {
	}

	/** Rows whose fields contain every non-empty value of the filter. */
	static JSONArray filter(JSONArray rows, String filter) {
		JSONArray out = new JSONArray();
		for (Object o : rows) {
			JSONObject row = (JSONObject) o;
			boolean ok = true;
			for (String part : filter.split("\\{value\\}")) {
				int comma = part.indexOf(',');
				if (comma <= 0 || comma == part.length() - 1) {
					continue;
				}
				String value = row.getString(part.substring(0, comma));
				if (value == null || !value.contains(part.substring(comma + 1))) {
					ok = false;
				}
			}
			if (ok) {
				out.add(row);
			}
		}
		return out;
	}

	/** A sorted copy; numbers compare as numbers. */
	static JSONArray sort(JSONArray rows, String order) {
		JSONArray out = new JSONArray(new ArrayList<Object>(rows));
		String[] p = order.trim().split("\\s+");
		if (p[0].isEmpty()) {
			return out;
		}
		final String field = p[0];
		Comparator<Object> c = (a, b) -> {
			Object x = ((JSONObject) a).get(field), y = ((JSONObject) b).get(field);
			if (x instanceof Number && y instanceof Number) {
				return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
			}
			return String.valueOf(x).compareTo(String.valueOf(y));
		};
		out.sort(p.length > 1 && "DESC".equalsIgnoreCase(p[1]) ? c.reversed() : c);
		return out;
	}

	/** Rows from index from (inclusive) to to (exclusive), clipped. */
	static JSONArray slice(JSONArray rows, int from, int to) {
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, from); i < Math.min(to, rows.size()); i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	static JSONArray page(JSONArray rows, int page, int size) {
		return slice(rows, page * size, (page + 1) * size);
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "a{split}1{rowsplit}b{split}2" as an object. */
	static JSONObject form(String data) {
		JSONObject o = new JSONObject(true);
		for (String pair : data.split("\\{rowsplit\\}")) {
			int at = pair.indexOf("{split}");
			if (at > 0) {
				o.put(pair.substring(0, at), pair.substring(at + "{split}".length()));
			}
		}
		return o;
	}

	/** Detail rows: forms joined by "{rows}". */
	static List<JSONObject> forms(String data) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (!data.isEmpty()) {
			for (String row : data.split("\\{rows\\}")) {
				out.add(form(row));
			}
		}
		return out;
	}

	/**
	 * A card row from a card definition {first, second, other:[fields]} and the column titles:
	 * first and second show the value, the other lines "title：value".
	 */
	static JSONObject card(JSONObject row, JSONObject def, JSONArray columns, String keyField) {
		JSONObject card = new JSONObject(true);
		card.put("first", cells(row, def.getString("first"), null));
		card.put("second", cells(row, def.getString("second"), null));
		JSONArray other = new JSONArray();
		for (Object f : def.getJSONArray("other")) {
			other.add(cell(row, (String) f, title(columns, (String) f)));
		}
		card.put("other", other.toJSONString());
		card.put("key", keyField);
		card.put("value", row.getString(keyField));
		card.put("data", row.toJSONString());
		return card;
	}

	static JSONArray cards(JSONArray rows, JSONObject def, JSONArray columns, String keyField) {
		JSONArray out = new JSONArray();
		for (Object o : rows) {
			out.add(card((JSONObject) o, def, columns, keyField));
		}
		return out;
	}

	private static String cells(JSONObject row, String field, String title) {
		JSONArray a = new JSONArray();
		a.add(cell(row, field, title));
		return a.toJSONString();
	}

	private static JSONObject cell(JSONObject row, String field, String title) {
		JSONObject c = new JSONObject(true);
		String v = row.getString(field);
		c.put("field", (title == null ? "" : title + "：") + (v == null ? "" : v));
		c.put("color", "");
		c.put("size", 0);
		return c;
	}

	static String title(JSONArray columns, String field) {
		for (Object o : columns) {
			if (field.equals(((JSONObject) o).getString("fieldname"))) {
				return ((JSONObject) o).getString("username");
			}
		}
		return field;
	}

	/** The rows of a linked table: store list def.table whose def.link field equals the parent row's. */
	static JSONArray linked(ErpStore store, JSONObject def, String parentRow) {
		JSONObject parent = parentRow.isEmpty() ? null : JSON.parseObject(parentRow);
		String link = def.getString("link");
		JSONArray out = new JSONArray();
		for (Object o : store.list(def.getString("table"))) {
			JSONObject r = (JSONObject) o;
			if (link == null || (parent != null && String.valueOf(parent.get(link)).equals(r.getString(link)))) {
				out.add(r);
			}
		}
		return out;
	}
}
