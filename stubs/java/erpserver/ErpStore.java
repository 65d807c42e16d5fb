package erpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The ERP stand-in's data store: every stubs/data/*.json file's top-level keys in one JSON object,
 * kept in memory while the server runs (what the requests change stays in it).
 */
public class ErpStore {
	public final JSONObject root = new JSONObject(true);

	public static ErpStore load(File dir) throws IOException {
		ErpStore store = new ErpStore();
		File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) {
			throw new IOException("no data folder " + dir.getAbsolutePath());
		}
		Arrays.sort(files);
		for (File f : files) {
			store.root.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
					Feature.OrderedField));
		}
		return store;
	}

	/** The store from stubs/data (or the folder that -Derp.data names). */
	public static ErpStore load() throws IOException {
		return load(new File(System.getProperty("erp.data", "stubs/data")));
	}

	public JSONArray list(String key) {
		JSONArray a = root.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			root.put(key, a);
		}
		return a;
	}

	public JSONObject object(String key) {
		JSONObject o = root.getJSONObject(key);
		if (o == null) {
			o = new JSONObject(true);
			root.put(key, o);
		}
		return o;
	}

	/** The first element of list key whose field equals value, or null. */
	public JSONObject find(String key, String field, Object value) {
		for (Object o : list(key)) {
			JSONObject j = (JSONObject) o;
			if (String.valueOf(value).equals(j.getString(field))) {
				return j;
			}
		}
		return null;
	}

	/** The next free number for field in rows. */
	public static int nextId(JSONArray rows, String field) {
		int max = 0;
		for (Object o : rows) {
			max = Math.max(max, Rows.number(String.valueOf(((JSONObject) o).get(field))));
		}
		return max + 1;
	}
}
