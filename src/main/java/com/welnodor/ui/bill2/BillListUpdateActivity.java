/*
 * Requests the bill records of moduleId with getBillRecord and shows every record whose parmaryKey
 * field equals the parmaryValue extra. Each matching record is shown one field per TextView, as
 * "key : value". onActionChanges replaces mResponse and onLoaded reads it. A failed response only
 * shows its message as a toast.
 */
package com.welnodor.ui.bill2;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.BillCardArray;
import com.welnodor.net.MainHttpClient;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

import java.util.List;
import java.util.Map;

/**
 * 单据查看: the bill record a card names (parmaryKey = parmaryValue among getbillrecord's cards),
 * its values one per line.
 */
public class BillListUpdateActivity extends BaseEditActivity<ViewWelnodor, BaseModel> {
	private MainHttpClient mHttpClient = new MainHttpClient();
	/**
	 * Initialised so mResponse is non-null before the first request returns.
	 */
	private BaseResponse mResponse = new BaseResponse();
	private LinearLayout llContainer;

	public BillListUpdateActivity() {
		super(ViewWelnodor.class, R.layout.bill_source);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getIntent().getStringExtra("moduleName"));
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		new ActionInnerTask().execute();
	}

	@Override
	public void objectAction() {
	}

	@Override
	public String onActionChanges(String... params) {
		// Only the records this single call returns are searched; no further pages are requested.
		mResponse = mHttpClient.getBillRecord(getIntent().getStringExtra("moduleId"), "", 1);
		return null;
	}

	@Override
	public void onLoaded(String detail) {
		if (!mResponse.getSuccess()) {
			Util.showToast(mResponse.getMsg());
			return;
		}
		String key = getIntent().getStringExtra("parmaryKey");
		String value = getIntent().getStringExtra("parmaryValue");
		// getData() is concatenated with "" to turn whatever object it holds into text for
		// fastjson to parse.
		List<BillCardArray> cards = JSON.parseArray(mResponse.getData() + "", BillCardArray.class);
		for (BillCardArray card : cards) {
			JSONObject row = JSON.parseObject(card.getData());
			// A card whose data fails to parse, or a missing parmaryValue, matches nothing. Every
			// matching card is shown, so duplicates appear one after another. For example, key
			// "id" and value "7" match any card whose data has id 7.
			if (row != null && value != null && value.equals(row.getString(key))) {
				// Fields appear in the iteration order of the parsed JSONObject.
				for (Map.Entry<String, Object> e : row.entrySet()) {
					TextView tv = new TextView(this);
					tv.setText(e.getKey() + " : " + e.getValue());
					llContainer.addView(tv);
				}
			}
		}
	}
}
