/*
 * Loads the tab list for the module carried in the intent's TabPageModel, sorts it by order id and
 * builds one button per visible tab. ActionInnerTask's onActionChanges only stores the response;
 * onLoaded parses it, sorts it and builds the buttons. A button opens BaseListViewActivity for
 * that tab. It passes the tab's module, link column and detail SQL, with the record's object id as
 * the link value.
 */
package com.welnodor.ui.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.TabPageModel;
import com.welnodor.entities.TabPageServiceModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.base.BaseListViewActivity;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 页签: the tab pages (getdlltabdetail) of the module a row-menu entry names; a tab opens its
 * detail list filtered on the record's key value.
 */
public class TabPageItems extends BaseEditActivity<ViewWelnodor, BaseModel> {
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();
	private TabPageModel mTabPageModel;
	private LinearLayout llTabs;

	public TabPageItems() {
		super(ViewWelnodor.class, R.layout.activity_tab_pages);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the TabPageModel extra, since the network call reads its DLL id before anything
		// is shown.
		mTabPageModel = (TabPageModel) getIntent().getSerializableExtra("mTabPageModel");
		showTitle(getIntent().getStringExtra("mModuleName"));
		llTabs = (LinearLayout) findViewById(R.id.ll_tabs);
		new ActionInnerTask().execute();
	}

	@Override
	public void objectAction() {
	}

	@Override
	public String onActionChanges(String... params) {
		mResponse = mHttpClient.getDllTabDetail(mTabPageModel.getDLLCoid());
		// The returned string is unused; onLoaded decides by mResponse alone.
		return null;
	}

	@Override
	public void onLoaded(String detail) {
		if (!mResponse.getSuccess()) {
			Util.showToast(mResponse.getMsg());
			return;
		}
		List<TabPageServiceModel> tabs = JSON.parseArray(mResponse.getData() + "", TabPageServiceModel.class);
		Collections.sort(tabs, new Comparator<TabPageServiceModel>() {
			@Override
			public int compare(TabPageServiceModel a, TabPageServiceModel b) {
				// Ascending by order id: for orders 3 and 7 this returns -4, so order 3 comes
				// first.
				return a.getOrderId() - b.getOrderId();
			}
		});
		// Cleared first so that a repeated load does not duplicate buttons.
		llTabs.removeAllViews();
		for (TabPageServiceModel tab : tabs) {
			if (!tab.isVisible()) {
				continue;
			}
			Button button = new Button(this);
			button.setText(tab.getTab());
			// The tag carries the tab model to the shared click listener.
			button.setTag(tab);
			button.setOnClickListener(tabListener);
			llTabs.addView(button);
		}
		// An empty row, including when every tab is hidden, shows the empty state.
		if (llTabs.getChildCount() == 0) {
			getEmpty();
		}
	}

	private View.OnClickListener tabListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TabPageServiceModel tab = (TabPageServiceModel) v.getTag();
			Intent intent = new Intent(TabPageItems.this, BaseListViewActivity.class);
			intent.putExtra("moduleId", tab.getTabKey());
			intent.putExtra("moduleName", tab.getTab());
			intent.putExtra("unionKey", tab.getUnionValue());
			intent.putExtra("unionValue", mTabPageModel.getObjectId());
			intent.putExtra("mDLLSql", tab.getDetailSQL());
			startActivity(intent);
		}
	};
}
