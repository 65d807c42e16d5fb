/*
 * Builds the screen for creating a new bill record in a module, with the module's master fields as
 * input controls above a list of detail cards. onCreate reads the intent extras, registers a
 * broadcast receiver and starts an ActionTask; the strings returned by onActionChanges are the
 * ones onLoaded matches to build the controls and the card adapter. Tapping the detail image picks
 * a bill source, either directly or through BillMoreOperationActivity, which broadcasts the chosen
 * name back. A result with code 11 then turns the returned rows into cards appended to mCardArray,
 * which CardAdapter renders.
 */
package com.welnodor.ui.bill2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseCard;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.BillCardArray;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.FileModel;
import com.welnodor.entities.Report;
import com.welnodor.model.BillAddModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.bill.BillMoreOperationActivity;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams") public class BillListAddActivity extends BaseEditActivity<AddView,Report> implements OnRefreshListener2<ListView>,OnClickListener,OnItemClickListener
{
	private String mModuleId;
	private String moduleName;
	/**
	 * Cards shown in the list; replaced by the records fetched on load and appended to in
	 * onActivityResult.
	 */
	private List<BillCardArray> mCardArray = new ArrayList<BillCardArray>();
	/**
	 * Maps a source's name to its JSON object; it must be filled before handleMoreItem looks a
	 * name up.
	 */
	private Map<String,JSONObject> mSourceMap = new HashMap<String,JSONObject>();
	private CardAdapter mCardAdapter;
	private PullToRefreshListView mCardListView;
	/**
	 * When nonzero, the next onActionChanges call loads records and field definitions;
	 * objectAction sets it to 0.
	 */
	private int initFlag = 1;
	public String bmpSpec;
	public String dirId;
	public List<FileModel> fileList;
	public String mReveiverGuid;
	public LayoutInflater inflater;
	private String mPrimaryKey; 
	private String mPrimaryDetailKey;
	private String mExtends; 
	private String mModelData;
	private BaseResponse mResponse;
	public static final int UPLOAD_FILE = 10;
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BillAddModel mBillAddModel = new BillAddModel();

	/**
	 * Master field definitions parsed from mBillAddModel.master; onLoaded turns them into
	 * controls.
	 */
	private List<FieldModel> sysList = new ArrayList<FieldModel>();
	/**
	 * Filled by Util.CreateControl in onLoaded and read by Util.GetAddData in objectAction.
	 */
	private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();
	
	private List<HashMap<String, Object>> detailMaps = new ArrayList<HashMap<String, Object>>();
	
	public BillListAddActivity()
	{
		super(AddView.class, R.layout.list_bill_add);
	}
	
	@Override
	protected void onCreate(Bundle args)
	{
		super.onCreate(args);
		inflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		mModuleId = intent.getStringExtra("moduleId");
		moduleName = intent.getStringExtra("moduleName");
		mReveiverGuid = intent.getStringExtra("reveiverGuid");
		mPrimaryKey = intent.getStringExtra("primayKey");
		mPrimaryDetailKey = intent.getStringExtra("primayDetailKey");
		mExtends = intent.getStringExtra("extends");
		// The title is built by prefixing the module name passed in the intent.
		this.showTitle("新建" + moduleName);
		this.showObject("保存");
		
		initFlag = 1;
		IntentFilter iFilter = new IntentFilter();
		// The receiver guid is appended so that this instance only matches broadcasts carrying its
		// own suffix; createBillSource hands the same action string to BillMoreOperationActivity.
		iFilter.addAction("broadcast.action.bill.source" + mReveiverGuid);
		this.registerReceiver(this.mRefreshBroadcastReceiver, iFilter);
		
		ImageView imageView = (ImageView)findViewById(R.id.list_bill_add_detail_image);
		imageView.setOnClickListener(this);
		
		mCardListView = (PullToRefreshListView)findViewById(R.id.card_container);
		mCardListView.setOnRefreshListener(this);
		// Only pulling from the end is enabled, and both refresh callbacks are empty.
		mCardListView.setMode(Mode.PULL_FROM_END);
		// initFlag is 1 here, so this first run loads the records and fields.
		new ActionTask(this).execute(new String[0]);
	}


	@Override
	public void objectAction()
	{
		// Cleared so that onActionChanges skips the loading branch on this run.
		initFlag = 0;
		mModelData = Util.GetAddData(this, controlViews);
		// An empty result from GetAddData starts no task.
		if (!TextUtils.isEmpty(mModelData))
		{
			new ActionTask(this).execute(new String[0]);
		}
	}

	@Override
	public String onActionChanges(String... params)
	{
		try
		{
			if(initFlag!=0)
			{
				// mCardArray is replaced only on success, so a failed call keeps the current list.
				mResponse = mHttpClient.getBillRecord(mModuleId, "", 1);
				if (mResponse.getSuccess())
				{
					mCardArray = JSONArray.parseArray(mResponse.getData() + "", BillCardArray.class);
				}
				
				mResponse = mHttpClient.getBillFields(mModuleId);
				if (mResponse != null && mResponse.getSuccess())
				{ 
					mBillAddModel = JSON.parseObject(mResponse.getData() + "", BillAddModel.class);
					sysList = JSON.parseArray(mBillAddModel.master, FieldModel.class);
					// These return strings are the keys onLoaded compares against.
					return "控件生成";
				}
				// A failed field call returns the failure string, and onLoaded then shows the
				// response message.
				return "生成失败";
			}
		}
		catch (Exception ex)
		{}
		// Any exception, or a run with initFlag 0, yields an empty string, which matches no branch
		// in onLoaded.
		return "";
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only result code 11 is handled, and the data extra must then hold a JSON array of rows.
		if(resultCode == 11)
		{
			String dataResult = data.getStringExtra("data");
			// Each entry of the detail definition names a field to copy from every returned row.
			// For example, detail [{"fieldname":"qty"}] and row {"qty":"3","x":"y"} give the map
			// {qty:"3"}.
			JSONArray detailArray = JSONArray.parseArray(this.mBillAddModel.detail);
			JSONArray array = JSONArray.parseArray(dataResult);
			for(int i=0;i<array.size();i++)
			{
				JSONObject billDetail = array.getJSONObject(i);
				HashMap<String, Object> billDetailMap = new HashMap<String, Object>();
				for(int j=0;j<detailArray.size();j++)
				{
					JSONObject sourceFieldObj = detailArray.getJSONObject(j);
					
					String sourceFieldName = sourceFieldObj.getString("fieldname");
					sourceFieldObj.getString("username");
					
					String sourceFieldValue = billDetail.getString(sourceFieldName);
					
					billDetailMap.put(sourceFieldName, sourceFieldValue);

					detailMaps.add(billDetailMap);
				}
				

				// The row map is serialized and substituted into the model's first and second
				// templates by Util.ReplaceRow to build a card's title and number content.
				JSONObject detailJson = new JSONObject(billDetailMap);
				String first = this.mBillAddModel.first;
				String second = this.mBillAddModel.second;
				
				BillCardArray cardArray = new BillCardArray();
				cardArray.setFirst(Util.ReplaceRow(first,detailJson.toJSONString()));
				cardArray.setSecond(Util.ReplaceRow(second,detailJson.toJSONString()));
				mCardArray.add(cardArray);
			}
			// The adapter reads mCardArray directly, so it must be notified after the appends.
			this.mCardListView.onRefreshComplete();
			this.mCardAdapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(this.mRefreshBroadcastReceiver);
	}
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// The action is checked again against the guid-suffixed string before the item name is
			// used.
			if(("broadcast.action.bill.source" + mReveiverGuid).equals(action))
			{
				String item = intent.getStringExtra("item");
				handleMoreItem(item);
			}
		}
	};
	
	/**
	 * Names missing from mSourceMap are ignored. Otherwise BillSourceActivity is opened with the
	 * source's id and name under request code 11, so its result arrives in onActivityResult.
	 */
	private void handleMoreItem(String item)
	{
		JSONObject jsonObject = mSourceMap.get(item);
		if(jsonObject!=null)
		{
			Intent intent = new Intent(this,BillSourceActivity.class);
			intent.putExtra("sourceid", jsonObject.getString("id"));
			intent.putExtra("sourcename", jsonObject.getString("name"));
			startActivityForResult(intent,11);
		}
	}
	
	
	@Override
	public void onLoaded(String result)
	{
		try
		{
			if ("控件生成".equals(result))
			{ 
				view.txtContainer2.removeAllViews();
				Util.CreateControl(BillListAddActivity.this, sysList, controlViews, view.txtContainer2,"", mExtends);
				mCardAdapter = new CardAdapter();
				ListView listView = mCardListView.getRefreshableView();
				listView.setAdapter(mCardAdapter);
				listView.setOnItemClickListener(this);
			}
			else if ("添加成功".equals(result))
			{
				Intent mIntent = new Intent();
				mIntent.setAction("broadcast.action.refrash.scrollgrid" + mReveiverGuid);
				sendBroadcast(mIntent);
				this.finish();
			}
			else if ("生成失败".equals(result) || "添加失败".equals(result))
			{
				Util.showToast(mResponse.getMsg());
			}
		}
		catch (Exception ex)
		{
			Util.showToast(ex.getMessage());
		}
	}
	
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.list_bill_add_detail_image:
			{
				// A source array with exactly one entry skips the chooser. Any other case,
				// including a null parse result, goes to createBillSource.
				JSONArray sourceArray = JSONArray.parseArray(mBillAddModel.source);
				if(sourceArray!=null && sourceArray.size()==1)
				{
					JSONObject jsonObject = sourceArray.getJSONObject(0);
					String name = jsonObject.getString("name");
					mSourceMap.put(name, jsonObject);
					handleMoreItem(name);
				}
				else
				{
					createBillSource(mBillAddModel.source);
				}
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * A null or empty source does nothing. Otherwise every source name is recorded in mSourceMap,
	 * and a duplicate name keeps the later object. The names are passed with "|" as separator,
	 * along with the guid-suffixed action that the chooser broadcasts back to
	 * mRefreshBroadcastReceiver.
	 */
	public void createBillSource(String source)
	{
		if (!TextUtils.isEmpty(source))
		{
			List<String> items = new ArrayList<String>();
			JSONArray sourceArray = JSONArray.parseArray(source);
			for (int i = 0; i < sourceArray.size(); i++)
			{
				JSONObject sourceObject = sourceArray.getJSONObject(i);
				String name = sourceObject.getString("name");
				items.add(name);
				mSourceMap.put(name, sourceObject);
			}
			String[] array = items.toArray(new String[0]);
			
			Intent intent = new Intent(this, BillMoreOperationActivity.class);
			intent.putExtra("buttons", Util.ToString(array, "|"));
			intent.putExtra("broadcastAction", "broadcast.action.bill.source" + mReveiverGuid);
			startActivity(intent);
		}
	}
	
    /**
     * Renders mCardArray entries using the bill_audit_card_item layout.
     */
    public class CardAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mCardArray.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return mCardArray.get(arg0);
		}
		
		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Views are recycled: a new row inflates its layout and stores a HolderView in its
			// tag, and a reused row reads the holder back.
			HolderView holderView = null;
			if (convertView == null)
			{
				holderView = new HolderView();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.bill_audit_card_item, null);
				holderView.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
				holderView.tv_bill_no = (TextView) convertView.findViewById(R.id.tv_bill_no);
				holderView.iv_bill_state = (ImageView) convertView.findViewById(R.id.iv_bill_state);
				holderView.ck_item = (CheckBox) convertView.findViewById(R.id.cb_item);
				holderView.llContainer = (LinearLayout) convertView.findViewById(R.id.bill_card_item_container);
				
				convertView.setTag(holderView);
			}
			else
			{
				holderView = (HolderView) convertView.getTag();
			}

			BillCardArray cardArray = mCardArray.get(position);
			
			// The first, second and other strings of a card are JSON arrays of BaseCard.
			List<BaseCard> first = JSONArray.parseArray(cardArray.getFirst(),BaseCard.class);
			List<BaseCard> second = JSONArray.parseArray(cardArray.getSecond(),BaseCard.class);
			List<BaseCard> other = JSONArray.parseArray(cardArray.getOther(),BaseCard.class);
			
			// A recycled row may still hold text views from an earlier card, so the container is
			// cleared first.
			holderView.llContainer.removeAllViews();
			
			// The state image is always hidden on this screen.
			holderView.iv_bill_state.setVisibility(View.GONE);
			
			// Each card overwrites the title, so only the last field of the first list stays
			// visible; the next loop does the same for the number.
			for (BaseCard card : first)
			{
				holderView.tv_bill_title.setText(card.getField());
			}
			
			for (BaseCard card : second)
			{
				holderView.tv_bill_no.setText(card.getField());
			}
			
			// Each card in the other list gets its own inflated text view, sized by the global
			// font size parsed as a float.
			for (BaseCard card : other)
			{
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.bill_audit_card_item_textview, null);
				TextView textView = (TextView)view.findViewById(R.id.textView1);
				textView.setText(card.getField());
				textView.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
				holderView.llContainer.addView(view);
			}
			
			return convertView;
		}

		/**
		 * Caches a row's child views so they are not looked up again when the row is reused.
		 */
		class HolderView
		{
			public TextView tv_bill_no;
			public TextView tv_bill_title;
			public CheckBox ck_item;
			public ImageView iv_bill_state;
			public LinearLayout llContainer;
		}
	}
}
