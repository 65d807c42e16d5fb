package erpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * ERP stand-in, bill detail-table barcodes: getbarcode (the detail row's product and its
 * codes), savebaarcode, delBarCode. Store keys: products (by ProductId), billbarcodes
 * ({billid,mxid,productid,menuid,barcode}).
 */
public class BillMethods implements ErpServer.Module {
	@Override
	public void register(ErpServer s) {
		s.method("getbarcode", r -> {
			JSONObject product = r.store.find("products", "ProductId", r.param("productid"));
			if (product == null) {
				return ErpServer.Reply.fail("产品" + r.param("productid") + "不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("product", product);
			o.put("barcodes", codes(r));
			return ErpServer.Reply.ok(o);
		});
		s.method("savebaarcode", r -> {
			// the client sends List.toString(): "[a, b]"
			String list = r.param("barcodes").trim().replaceAll("^\\[|\\]$", "");
			int n = 0;
			for (String code : list.split(",")) {
				code = code.trim();
				if (code.isEmpty()) {
					return ErpServer.Reply.fail("条码不能为空");
				}
				if (r.store.find("billbarcodes", "barcode", code) != null) {
					return ErpServer.Reply.fail("条码" + code + "已采集");
				}
				JSONObject c = new JSONObject(true);
				c.put("billid", r.param("billid"));
				c.put("mxid", r.param("mxid"));
				c.put("productid", r.param("productid"));
				c.put("menuid", r.param("menuid"));
				c.put("barcode", code);
				r.store.list("billbarcodes").add(c);
				n++;
			}
			return ErpServer.Reply.ok(n, "保存成功" + n + "条");
		});
		s.method("delBarCode", r -> {
			JSONArray wanted = JSON.parseArray(r.param("barcodes"));
			int n = 0;
			for (Object o : new JSONArray(r.store.list("billbarcodes"))) {
				JSONObject c = (JSONObject) o;
				if (mine(r, c) && wanted.contains(c.getString("barcode"))) {
					r.store.list("billbarcodes").remove(c);
					n++;
				}
			}
			return n == 0 ? ErpServer.Reply.fail("没有可删除的条码") : ErpServer.Reply.ok(n, "删除成功" + n + "条");
		});
	}

	static boolean mine(ErpServer.Request r, JSONObject c) {
		return c.getString("billid").equals(r.param("billid")) && c.getString("mxid").equals(r.param("mxid"))
				&& c.getString("productid").equals(r.param("productid"));
	}

	static JSONArray codes(ErpServer.Request r) {
		JSONArray out = new JSONArray();
		for (Object o : r.store.list("billbarcodes")) {
			if (mine(r, (JSONObject) o)) {
				out.add(((JSONObject) o).getString("barcode"));
			}
		}
		return out;
	}
}
