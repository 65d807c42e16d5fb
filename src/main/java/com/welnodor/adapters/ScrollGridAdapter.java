/*
 * Shows the rows of a JSONArray as a grid whose cells scroll sideways together with a header view,
 * one row per array element and one cell per header column. Column settings come from a JSON array
 * of GridColumnModel, and combo or multi-select values are shown as their matching text. Paging
 * works through a more button: it appears when the list settles on its last row, a click asks the
 * listener for page mPage + 1, and AppendDataSource appends the result or marks loading complete
 * when the page is empty. A long press on any cell opens RightMenuActivity with the module
 * settings and that row.
 */
package com.welnodor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welnodor.R;
import com.welnodor.entities.GridColumnModel;
import com.welnodor.ui.RightMenuActivity;
import com.welnodor.ui.control.MyScrollGridView;
import com.welnodor.util.ControlType;
import com.welnodor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ScrollGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private int mResource = R.layout.scroll_item;
	/**
	 * Its length fixes how many cells each row creates; getView reads mFieldModelList.get(i) for
	 * each, so the column list needs at least as many entries as there are headers.
	 */
	private int[] mHeaders;
	private MyScrollGridView mScrollView;
	private ListView mListView;
	private List<GridColumnModel> mFieldModelList;// 字段相关属性集合
	/**
	 * 默认列宽
	 */
	private final int DEFAULT_COLUMN_WIDTH = 180;
	/**
	 * Starts empty so getCount and getView work when the constructor receives null data.
	 */
	private JSONArray mSourceData = new JSONArray();// 数据集合对象
	/**
	 * This grid's header and rows, scrolled together: the constructor and each newly inflated row
	 * add to it, and each of them scrolls the others through it.
	 */
	private List<MyScrollGridView> mHScrollViews = new ArrayList<MyScrollGridView>();
	private LayoutInflater mInflater;
	private OnMoreClickListener onMoreClickListener;
	/**
	 * Counts pages appended so far; starting from 0, the first more click requests page 1.
	 */
	private int mPage = 0; // 当前页数
	private Button mMoreButton;
	/**
	 * Set once a null or empty page arrives; after that scrolling no longer shows the more button.
	 */
	private boolean isLoadComplete = false;// 是否加载到底
	private String mModuleId;
	/**
	 * This and the three following fields go unchanged into the long-press intent; only setters
	 * fill the last three.
	 */
	private String mParmaryKey;
	private Context mContext;
	private String mReveiverGuid;
	private String mRights;
	private String mCommons;
	private Vibrator mVibrator;
	private View.OnClickListener mRowClickListener;

	public ScrollGridAdapter(Context context, JSONArray sourceData, String fields, String moduleId, String parmaryKey,
			MyScrollGridView scrollView, ListView listView, View.OnClickListener rowClickListener) {
		this.mContext = context;
		this.mModuleId = moduleId;
		this.mParmaryKey = parmaryKey;
		this.mScrollView = scrollView;
		this.mListView = listView;
		if (sourceData != null) {
			this.mSourceData = sourceData;
		}
		this.mHeaders = mScrollView.getHeaders();
		this.mInflater = LayoutInflater.from(this.mContext);
		this.mRowClickListener = rowClickListener;
		// Column order here must match header order, because cell i of every row uses entry i.
		mFieldModelList = JSON.parseArray(fields, GridColumnModel.class);
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The adapter listens to the list's scroll state to decide when to show the more button.
		this.mListView.setOnScrollListener(this);
		// The header joins the shared group first, so the earliest rows copy their offset from it.
		mHScrollViews.add(mScrollView);
		mScrollView.mScrollGroup = mHScrollViews;
	}

	/**
	 * 添加滑动控件
	 * 
	 * @param scrollView
	 */
	private void addScrollItem(final MyScrollGridView scrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			// A new row copies the last registered view's offset; for example, with that view at
			// x=240, the new row is scrolled to 240 in a posted task that runs after the current
			// getView call returns. Offset 0 needs no scroll.
			final int scrollX = mHScrollViews.get(size - 1).getScrollX();
			if (scrollX != 0) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		// Only freshly inflated rows arrive here, so recycled rows are never added twice.
		mHScrollViews.add(scrollView);
		scrollView.mScrollGroup = mHScrollViews;
	}

	/**
	 * 根据下拉框的值获取对应的文本
	 * 
	 * @param field
	 * @param val
	 * @return
	 */
	private String getFieldText(String field, String val) {
		// Null or empty values come back unchanged.
		if (TextUtils.isEmpty(val)) {
			return val;
		}
		try {
			for (GridColumnModel col : mFieldModelList) {
				if (col.getFieldname().equals(field)) {
					// Combo data is comma-separated "key|text" pairs; with "1|Yes,0|No" a value of
					// "0" yields "No". No match, or an exception such as missing combo data, falls
					// through to the raw value.
					String[] combox = col.getComboxdata().split(",");
					if (combox != null && combox.length > 0) {
						for (int i = 0; i < combox.length; i++) {
							String[] cs = combox[i].split("\\|");
							if (cs != null && cs.length >= 2) {
								String key = cs[0];
								String value = cs[1];
								if (val.equals(key)) {
									return value;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(val)) {
		}
		return val;
	}

	/**
	 * 根据下拉框的值(多值1,多值2,)获取对应的文本(文本1,文本2,)
	 * 
	 * @param field
	 * @param val
	 * @return
	 */
	private String getMutilFieldText(String field, String val) {
		if (TextUtils.isEmpty(val)) {
			return val;
		}
		String result = "";
		try {
			for (GridColumnModel col : mFieldModelList) {
				if (col.getFieldname().equals(field)) {
					String[] combox = col.getComboxdata().split(",");
					// Each comma-separated value is looked up separately; with "1|Yes,0|No" the
					// value "1,0" becomes "Yes,No," with a trailing comma, and entries without a
					// match are dropped.
					String[] vals = val.split(",");
					if (combox != null && combox.length > 0) {
						for (int i = 0; i < vals.length; i++) {
							String item = vals[i];
							for (String word : combox) {
								String[] cs = word.split("\\|");
								if (cs != null && cs.length >= 2) {
									String key = cs[0];
									String value = cs[1];
									if (item.equals(key)) {
										result += value + ",";
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// When no entry matched at all, the raw value is shown instead.
		if (TextUtils.isEmpty(result)) {
			result = val;
		}
		return result;
	}

	/**
	 * The color argument goes to setBackgroundResource, so it must be a drawable id; every child
	 * of the layout must be a TextView or the cast throws.
	 */
	@SuppressLint("ResourceAsColor")
	private void setAllBackgtoundColor(LinearLayout layout, int color) {
		if (layout == null) {
			return;
		}
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView cell = (TextView) layout.getChildAt(i);
			if (cell != null) {
				cell.setBackgroundResource(color);
			}
		}
	}

	private void setAllBackgtoundResource(LinearLayout layout, int resource) {
		if (layout == null) {
			return;
		}
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView cell = (TextView) layout.getChildAt(i);
			if (cell != null) {
				cell.setBackgroundResource(resource);
			}
		}
	}

	/**
	 * 单元格触摸事件
	 */
	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener OnTextTouchListener = new View.OnTouchListener() {
		@SuppressLint("ResourceAsColor")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				TextView text = (TextView) v;
				LinearLayout container = (LinearLayout) text.getParent();
				// Touching any cell highlights the whole row through its parent container; up and
				// cancel restore the normal background, while other actions such as moves keep the
				// highlight.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setAllBackgtoundColor(container, R.drawable.layout_grid_row_cell_right_line_white);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					setAllBackgtoundResource(container, R.drawable.layout_grid_row_cell_right_line);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					setAllBackgtoundResource(container, R.drawable.layout_grid_row_cell_right_line);
				} else {
					setAllBackgtoundColor(container, R.drawable.layout_grid_row_cell_right_line_white);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false leaves the event unconsumed so the click and long-click listeners
			// still fire.
			return false;
		}
	};

	// 绑定加载更多事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button stays hidden until a later idle scroll at the bottom shows it again;
			// onMoreClickListener must be set before the first click.
			int page = mPage + 1;
			mMoreButton.setVisibility(View.GONE);
			onMoreClickListener.onMoreClick(page);
		}
	};

	// 长按单元格
	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// The cell tag is the row's JSON object, sent in its string form; returning true keeps
			// the long press from also firing a click.
			mVibrator.vibrate(50);
			Intent intent = new Intent(mContext, RightMenuActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("parmaryKey", mParmaryKey);
			intent.putExtra("reveiverGuid", mReveiverGuid);
			intent.putExtra("rights", mRights);
			intent.putExtra("commons", mCommons);
			intent.putExtra("row", v.getTag() + "");
			mContext.startActivity(intent);
			return true;
		}
	};

	/**
	 * 分页追加数据
	 * 
	 * @param data
	 */
	public void AppendDataSource(JSONArray data) {
		// A non-empty page advances mPage and appends; this method does not call
		// notifyDataSetChanged.
		if (data != null && data.size() > 0) {
			mPage++; // 获得数据则加载下一页
			mSourceData.addAll(data);
		} else {
			isLoadComplete = true; // 判定是否加载到底
		}
	}

	@Override
	public int getCount() {
		return mSourceData.size();
	}

	@Override
	public Object getItem(int position) {
		return mSourceData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "InflateParams", "DefaultLocale" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are built only for a newly inflated row and kept in the row's tag, so recycled
		// rows reuse the same TextViews.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			addScrollItem((MyScrollGridView) convertView.findViewById(R.id.scroll_item_container));

			View[] holders = new View[mHeaders.length];
			for (int i = 0; i < mHeaders.length; i++) {
				TextView text = (TextView) mInflater.inflate(R.layout.scroll_item_text, null);
				text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				text.setOnClickListener(mRowClickListener);
				text.setOnTouchListener(OnTextTouchListener);
				text.setOnLongClickListener(onLongClickListener);
				holders[i] = text;
			}
			convertView.setTag(holders);
		}
		// 设置前景列序号值
		TextView itemNo = (TextView) convertView.findViewById(R.id.scroll_item_no);
		itemNo.setText((position + 1) + "");

		// 填充各列单元格
		LinearLayout item = (LinearLayout) convertView.findViewById(R.id.scroll_item);
		// Detaching the cells first is required because addView throws if a cell still has a
		// parent.
		item.removeAllViews();
		View[] tag = (View[]) convertView.getTag();
		for (int i = 0; i < tag.length; i++) {
			TextView holder = (TextView) tag[i];

			GridColumnModel field = mFieldModelList.get(i);
			if (field != null) {
				int visible = field.getVisible();
				String fieldName = field.getFieldname();
				int width = field.getWidth(); // 获取自定义表格元数据列宽
				int type = field.getFieldtype();
				String format = field.getDataformat();

				// 填充数据
				String text = mSourceData.getJSONObject(position).getString(fieldName);
				// 如果该列是下拉框或自动提示框,则通过对应的值显示对应的文本
				if (type == ControlType.LabAutoSeacherValue || type == ControlType.LabComboxValue
						|| type == ControlType.LabAutoSeacherValueParam || type == ControlType.LabComboxValueParam) {
					text = getFieldText(fieldName, text);
				}
				if (type == ControlType.LabMultiSelectValue) {
					text = getMutilFieldText(fieldName, text);
				}
				if (!TextUtils.isEmpty(text)) {
					// Matching ignores case, so "TRUE" also shows as 是; formatting runs after this
					// mapping.
					if (text.toLowerCase().equals("true")) {
						text = "是";
					}
					if (text.toLowerCase().equals("false")) {
						text = "否";
					}
					if (!TextUtils.isEmpty(format)) {
						// 按列的数据格式格式化
						text = Util.formatData(format, text);
					}
				}

				holder.setText(text);
				holder.setTag(mSourceData.get(position));
				// A width of 0 means unset and falls back to 180.
				holder.setWidth((width == 0) ? DEFAULT_COLUMN_WIDTH : width);
				// 0 表示隐藏列
				if (visible == 0) {
					// Visibility depends only on the column index, so a recycled cell never needs
					// to be made visible again.
					holder.setVisibility(View.GONE);
				}
			}
			item.addView(holder);
		}
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断滚动到底部
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			if (mMoreButton != null && !isLoadComplete) {
				// Example: with 20 rows the button shows only when position 19 is the last visible
				// one, and hides otherwise.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					mMoreButton.setVisibility(View.VISIBLE);
				} else {
					mMoreButton.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	public void setCommonMenus(String menus) {
		this.mCommons = menus;
	}

	public void setMoreButton(Button button) {
		this.mMoreButton = button;
		mMoreButton.setOnClickListener(onClickListener);
	}

	public void setOnMoreClickListener(OnMoreClickListener listener) {
		this.onMoreClickListener = listener;
	}

	public void setReveiverGuid(String guid) {
		this.mReveiverGuid = guid;
	}

	public void setRightMenus(String menus) {
		this.mRights = menus;
	}

	/**
	 * Replaces the array without notifying; mPage and isLoadComplete keep their values.
	 */
	public void setmSourceData(JSONArray sourceData) {
		this.mSourceData = sourceData;
	}

	public interface OnCellClickListener {
		public void onCellClick(View cell);
	}

	public interface OnMoreClickListener {
		public void onMoreClick(int page);
	}
}
