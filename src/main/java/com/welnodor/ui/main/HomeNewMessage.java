/*
 * Shows the server's notices as a paged list in which rows can be ticked for deletion, and a
 * tapped row opens its detail screen. Each load, delete or clear runs through ActionTask with a
 * tag string. onActionChanges makes the network call and stores the reply in mResponse, and
 * onLoaded then updates the list, title or paging state for the same tag. After a successful
 * delete or clear, mPage and mItemList are reset and the first page is reloaded into mCardArray.
 * Menu choices come back by broadcast from a separate operations screen, under an action name made
 * unique by mReveiverGuid.
 */
package com.welnodor.ui.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseCard;
import com.welnodor.entities.BaseResponse;
import com.welnodor.model.NewMessageModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.bill.BillMoreOperationActivity;
import com.welnodor.util.IosAlert;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HomeNewMessage extends
		BaseEditActivity<HListView, BaseCard> implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>
{
	private CardAdapter mCardAdapter;
	private PullToRefreshListView mCardListView;

	/**
	 * Zero-based page index sent to getNotices; a pull-up raises it before requesting, and a
	 * failed load-more lowers it again.
	 */
	private int mPage = 0; 
	/**
	 * Random for each instance and appended to both broadcast action names, so the receiver only
	 * matches broadcasts addressed to this screen instance.
	 */
	private String mReveiverGuid = UUID.randomUUID().toString();

	private MainHttpClient mHttpClient = new MainHttpClient();
	/**
	 * Holds the latest server reply; it is written in onActionChanges and read in onLoaded.
	 */
	private BaseResponse mResponse = new BaseResponse();
	private List<NewMessageModel> mCardArray = new ArrayList<NewMessageModel>();
	/**
	 * Page fetched by the latest non-empty load-more, kept here until onLoaded appends it to
	 * mCardArray.
	 */
	private List<NewMessageModel> mMoreArray = new ArrayList<NewMessageModel>();
	/**
	 * Ids of ticked rows. The checkbox listener keeps it free of duplicates, and it survives
	 * reloads until a delete or clear succeeds.
	 */
	private ArrayList<Integer> mItemList = new ArrayList<Integer>(); 

	/**
	 * Task tags, which onActionChanges compares by reference, so callers pass these fields rather
	 * than equal strings built elsewhere.
	 */
	private final String mInit = "mInit";
	private final String mLoadMore = "mLoadMore";
	private final String mLoadOver = "mLoadOver";
	private final String mDelete = "mDelete";
	private final String mClear = "mClear";
	
	public HomeNewMessage()
	{
		super(HListView.class,R.layout.activity_card);
	}

	/***
	 * 获取选中的消息ID
	 */
	private String getSelectIds()
	{
		// Builds a comma list with a trailing comma; for example, ticked ids 4 and 9 give "4,9,".
		// With nothing ticked the result is empty, which handleMoreItem treats as no selection.
		String ids = "";
		for(Integer id : mItemList)
		{
			ids += id + ",";
		}
		return ids;
	}
	
	/**
	 * Runs the menu choice sent back from the operations screen. Clear asks for confirmation and
	 * does nothing when the list is empty; delete needs at least one ticked row.
	 */
	private void handleMoreItem(String value)
	{
		if ("清空".equals(value)) 
		{ 
			if(mCardArray.size()>0)
			{
				IosAlert.Alert(this, "系统提示", "确定清空所有消息?", "确定", new IosAlert.OnAlertViewClickListener()
				{
					@Override
					public void OnAlertViewClick()
					{
						// 清空操作
						new ActionTask(HomeNewMessage.this).execute(mClear);
					}
				}, new String[]{"取消"}, new IosAlert.OnAlertViewClickListener[]{new IosAlert.OnAlertViewClickListener()
				{ 
					@Override
					public void OnAlertViewClick()
					{
						
					}
				}});
			}
		}
		else if ("删除".equals(value))
		{
			if (TextUtils.isEmpty(getSelectIds()))
			{
				Util.showToast("请勾选需要删除的消息");
				return;
			}
			// 删除操作
			new ActionTask(HomeNewMessage.this).execute(mDelete);
		}
	}
	
	/**
	 * Opens the operations screen with the two labels joined by "|" and the action name it should
	 * broadcast the chosen label on; mRefreshBroadcastReceiver listens for that action.
	 */
	@Override
	public void objectAction()
	{
		List<String> buttons = new ArrayList<String>();
		buttons.add("清空");
		buttons.add("删除");

		String button = Util.ToString(buttons.toArray(new String[] {}), "|");
		Intent intent = new Intent(HomeNewMessage.this,
				BillMoreOperationActivity.class);
		intent.putExtra("buttons", button);

		String receiverStr = "broadcast.action.more.BaseCardActivity" + mReveiverGuid;
		intent.putExtra("broadcastAction", receiverStr);
		startActivity(intent);
	}

	/**
	 * Runs the network call for a tag and returns the tag whose branch onLoaded should take.
	 */
	@Override
	public String onActionChanges(String... params)
	{
		if (params != null && params.length > 0)
		{
			if (params[0] == mInit)
			{
				mResponse = mHttpClient.getNotices(mPage);
				return mInit;
			}
			else if (params[0] == mLoadMore)
			{
				mResponse = mHttpClient.getNotices(mPage);
				if (mResponse.getSuccess())
				{
					// The reply is parsed as an object whose "data" field holds the notice array;
					// an empty page returns mLoadOver so onLoaded reports the end instead of
					// appending.
					String json = ""+mResponse.getData(); 
					// 取值
					JSONObject data = JSONObject.parseObject(json);
					// 提取
					List<NewMessageModel> listData = JSONArray.parseArray(data.getString("data"),NewMessageModel.class); 
					if (listData.size() > 0) {
						mMoreArray = listData;
						return mLoadMore;
					}
					else{
						return mLoadOver;
					}
				}
				// A failed request still returns mLoadMore; onLoaded sees the failure and steps
				// mPage back.
				return mLoadMore;
			}
			else if (params[0] == mDelete) 
			{
				String ids = getSelectIds(); 
				mResponse = mHttpClient.deleteNotice(ids);
				return mDelete;
			}
			else if (params[0] == mClear) 
			{ 
				mResponse = mHttpClient.deleteNotice("");
				return mClear; 
			} 
		}
		// Unknown tags return null, so onLoaded does nothing for them.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 卡片容器
		mCardListView = (PullToRefreshListView) findViewById(R.id.card_container);
		mCardListView.setOnRefreshListener(this);
		// Only pulls from the end of the list are enabled, so paging goes through
		// onPullUpToRefresh.
		mCardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 设置刷新提示文字
		ILoadingLayout proxy = mCardListView.getLoadingLayoutProxy(true, false);
		proxy.setPullLabel("下拉刷新...");
		proxy.setRefreshingLabel("正在载入...");
		proxy.setReleaseLabel("放开刷新...");

		showTitle("消息列表");
		showObject("操作");

		// 注册广播接收者
		IntentFilter filter = new IntentFilter();
		filter.addAction(
				"broadcast.action.refrash.scrollgrid"
						+ mReveiverGuid);
		registerReceiver(mRefreshBroadcastReceiver, filter);

		// 注册更多操作接收者
		IntentFilter moreFilter = new IntentFilter();
		moreFilter.addAction(
				"broadcast.action.more.BaseCardActivity"
						+ mReveiverGuid);
		// The same receiver is registered for both actions, and onReceive tells them apart by
		// action name.
		registerReceiver(mRefreshBroadcastReceiver, moreFilter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Unregistering the receiver removes it from both filters registered in onCreate.
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	/**
	 * Serves rows straight from mCardArray, so replacing or appending to that list has to be
	 * followed by a new adapter or notifyDataSetChanged.
	 */
	public class CardAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mCardArray.size();
		}

		public Object getItem(int position)
		{
			return mCardArray.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses convertView through the HolderView kept in its tag, so the checkbox listener is
		 * attached only once per inflated row.
		 */
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HolderView holder;
			if (convertView == null)
			{
				holder = new HolderView();

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.message_card_item,
						null);

				holder.item_text_title = (TextView) convertView.findViewById(
						R.id.item_text_title);
				holder.item_text_name = (TextView) convertView.findViewById(
						R.id.item_text_name);
				holder.item_text_date = (TextView) convertView.findViewById(
						R.id.item_text_date);
				holder.item_text_content = (TextView) convertView.findViewById(
						R.id.item_text_content);
				holder.item_checkBox = (CheckBox)convertView.findViewById(R.id.item_combox);
				holder.item_checkBox.setOnCheckedChangeListener(item_combobox_checked_changed);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (HolderView) convertView.getTag();
			} 
			// 提取数据
			NewMessageModel model = mCardArray.get(position);
			if(!TextUtils.isEmpty(model.content))
			{
				// Turns the two-character sequence backslash-n in server text into real line
				// breaks; the model is changed in place, so later calls find nothing left to
				// replace.
				model.content = model.content.replace("\\n", "\n");
			} 
			// 设置值
			holder.item_text_title.setText(model.title);
			holder.item_text_name.setText("来源："+model.username);
			// An empty date is shown as it is; otherwise each 'T' becomes a space, as between date
			// and time parts.
			holder.item_text_date.setText(TextUtils.isEmpty(model.createdate)?model.createdate:model.createdate.replace("T", " "));
			holder.item_text_content.setText(model.content);
			// Tagging the checkbox with its model lets the listener keep the ticked ids; a reused
			// row shows its own message's tick.
			holder.item_checkBox.setTag(model);
			// On a reused row setChecked can fire the listener, which reads the tag, so the tag
			// must be set first or the previous message's id would be ticked or unticked.
			holder.item_checkBox.setChecked(mItemList.contains(model.id));
			
			return convertView;
		}
	}
	
	private CompoundButton.OnCheckedChangeListener item_combobox_checked_changed = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// The id is an Integer, so the remove below calls remove(Object) and drops that value,
			// not the entry at that index.
			Integer id = ((NewMessageModel) buttonView.getTag()).id;
			if(isChecked)
			{
				if(!mItemList.contains(id)) mItemList.add(id);
			}
			else
			{
				mItemList.remove(id);
			}
		}
	};
	
	/**
	 * Caches one row's views so getView does not look them up again when the row is reused.
	 */
	class HolderView
	{
		public LinearLayout llContainer;
		public TextView item_text_title;
		public TextView item_text_name;
		public TextView item_text_date;
		public TextView item_text_content;
		
		public CheckBox item_checkBox;
	} 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		try
		{
			// The model index is position minus one, so position 1 opens the first entry; an index
			// outside the list throws, and its message is shown as a toast.
			NewMessageModel model = mCardArray.get(position-1); 
			// 跳转详细
			Intent intent = new Intent(this, HomeNewMessageDetail.class);
			intent.putExtra("id", ""+model.id);
			intent.putExtra("title", model.title);
			intent.putExtra("username", model.username);
			intent.putExtra("date", TextUtils.isEmpty(model.createdate)?"":model.createdate.replace("T", " "));
			startActivity(intent);
		}
		catch (Exception e)
		{
			Util.showToast(e.getMessage());
		}

	}

	/**
	 * On success, applies a finished task's result by the tag returned from onActionChanges.
	 */
	@Override
	public void onLoaded(String params)
	{
		if(mResponse.getSuccess())
		{
			if (mInit.equals(params))
			{ 
				String json = ""+mResponse.getData();
				// 取值
				JSONObject data = JSONObject.parseObject(json);
				// 提取
				showTitle("消息列表("+(TextUtils.isEmpty(data.getString("tol"))?"0":data.getString("tol"))+")");
				mCardArray = JSONArray.parseArray(data.getString("data"), NewMessageModel.class);
				
				// 加载卡片
				mCardAdapter = new CardAdapter();
				ListView listView = mCardListView.getRefreshableView();
				listView.setAdapter(mCardAdapter);
				listView.setOnItemClickListener(this);
				mCardListView.onRefreshComplete();
			}
			else if (mLoadMore.equals(params))
			{
				mCardListView.onRefreshComplete();
				mCardArray.addAll(mMoreArray);
				// 加载数据成功
				mCardAdapter.notifyDataSetChanged();
			}
			else if (mLoadOver.equals(params))
			{
				mCardListView.onRefreshComplete();
				// 加载数据完毕
				Util.showToast("数据已加载完毕.");
			} 
			else if(mDelete.equals(params) || mClear.equals(params))
			{
				Util.showToast("操作成功");
				// 清空选中
				mItemList.clear();
				// After a delete or clear the list restarts from page 0 and the ticked ids are
				// dropped, since the rows they pointed at may be gone.
				mPage = 0;
				new ActionTask(HomeNewMessage.this).execute(mInit);
			}
		} 
		else
		{
			// Load failed: end the refresh, and step a failed page back so it is requested again.
			mCardListView.onRefreshComplete();
			// For example, at page 2 a pull-up requests page 3; if that fails, mPage returns to 2
			// and the next pull asks for page 3 again.
			if (mLoadMore.equals(params)) mPage -= 1;
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Until the first page has loaded, a pull asks for it again.
		if (mCardAdapter == null)
		{
			new ActionTask(HomeNewMessage.this).execute(mInit);
			return;
		}
		// Raised before the request so onActionChanges fetches the next page.
		mPage+=1;
		new ActionTask(HomeNewMessage.this).execute(mLoadMore);
	}

	/**
	 * Reloads page 0 whenever the screen comes to the front, including on return from the detail
	 * or operations screens.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		mPage = 0;
		new ActionTask(HomeNewMessage.this).execute(mInit);
	}
	
	/**
	 * Receives refresh requests, which reload page 0, and menu choices, whose "item" extra is the
	 * chosen label.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (("broadcast.action.refrash.scrollgrid" + mReveiverGuid)
					.equals(action))
			{
				mPage = 0;
				new ActionTask(HomeNewMessage.this).execute(mInit);
			}
			else if (("broadcast.action.more.BaseCardActivity"
					+ mReveiverGuid)
					.equals(action))
			{
				String value = intent.getStringExtra("item");
				handleMoreItem(value);
			}
		}
	};
}
