/*
 * Fetches the source bills of one bill with BillSourceMaster and lists one button per returned
 * row. Each button is labelled with the row's field named by formKey. ActionInnerTask is started
 * in onCreate, onActionChanges stores the response in masterData, and onLoaded builds the buttons
 * from it, so onLoaded depends on that field having been filled. A tap opens
 * BillSourceDetailActivity with the same moduleId, SourceId and formKey, plus the row's formKey
 * value as rowId.
 */
package com.welnodor.ui.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BillKdData;
import com.welnodor.net.BillHttpClient;
import com.welnodor.views.ViewWelnodor;

/**
 * 单据来源: the source bills of a bill detail (BillSourceMaster); a source bill opens its detail rows
 * on BillSourceDetailActivity.
 */
public class BillSourceActivity extends BaseEditActivity<ViewWelnodor, BaseModel> {
	private BillHttpClient billHttp = new BillHttpClient();
	private BillKdData masterData;
	/**
	 * formKey names the JSON field that both labels a source bill and identifies it to the detail
	 * screen.
	 */
	private String moduleId, sourceId, formKey;
	private LinearLayout llContainer;

	public BillSourceActivity() {
		super(ViewWelnodor.class, R.layout.bill_source);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleId = getIntent().getStringExtra("moduleId");
		sourceId = getIntent().getStringExtra("SourceId");
		formKey = getIntent().getStringExtra("formKey");
		showTitle(getIntent().getStringExtra("moduleName"));
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		new ActionInnerTask().execute();
	}

	@Override
	public void objectAction() {
	}

	@Override
	public String onActionChanges(String... params) {
		// The response is kept in masterData rather than returned, so the return value carries
		// nothing.
		masterData = billHttp.BillSourceMaster(moduleId, sourceId, "");
		return null;
	}

	@Override
	public void onLoaded(String detail) {
		// A null response or null data yields an empty array, so no buttons are built and the
		// empty view is shown below.
		JSONArray rows = masterData == null || masterData.getData() == null ? new JSONArray()
				: JSON.parseArray(masterData.getData());
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = rows.getJSONObject(i);
			Button button = new Button(this);
			button.setText(row.getString(formKey));
			// The tag holds the same formKey value as the text, and the click handler reads it
			// back as rowId.
			button.setTag(row.getString(formKey));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BillSourceActivity.this, BillSourceDetailActivity.class);
					intent.putExtra("moduleId", moduleId);
					intent.putExtra("moduleName", ((Button) v).getText());
					intent.putExtra("SourceId", sourceId);
					intent.putExtra("formKey", formKey);
					intent.putExtra("rowId", (String) v.getTag());
					startActivity(intent);
				}
			});
			llContainer.addView(button);
		}
		// getEmpty is called only when no rows came back.
		if (rows.size() == 0) {
			getEmpty();
		}
	}
}
