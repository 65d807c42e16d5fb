package com.welnodor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;

import com.welnodor.ui.control.MyAutoCompleteTextView;
import com.welnodor.util.ControlType;
import com.welnodor.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 带多选框的自动补齐适配器
 */
public class CheckBoxArrayAdapter<T> extends BaseAdapter implements Filterable, View.OnClickListener {
	/**
	 * Contains the list of objects that represent the data of this
	 * ArrayAdapter. The content of this list is referred to as "the array" in
	 * the documentation.
	 */
	private List<T> mObjects;// 对象集合

	/**
	 * Lock used to modify the content of {@link #mObjects}. Any write operation
	 * performed on the array should be synchronized on this lock. This lock is
	 * also used by the filter (see {@link #getFilter()} to make a synchronized
	 * copy of the original array of data.
	 */
	private final Object mLock = new Object(); // 异步锁加锁对象

	/**
	 * The resource indicating what views to inflate to display the content of
	 * this array adapter.
	 */
	private int mResource; // 资源

	/**
	 * The inflater used to create the item views.
	 */
	private LayoutInflater mInflater;// 一个布局渲染集合

	private Context mContext; // 上下文对象

	/**
	 * A copy of the original mObjects array, initialized from and then used
	 * instead as soon as the mFilter ArrayFilter is used. mObjects will then
	 * only contain the filtered values.
	 */
	private List<T> mOriginalValues; // 原始所有数据

	private MyFilter mFilter; // 过滤对象

	private final int mMaxCount = 100;
	private MyAutoCompleteTextView mParent;
	private int mFieldType;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param resource
	 *            The resource ID for a layout file containing a CheckBox to use
	 *            when instantiating views.
	 * @param parent
	 *            The text view that receives the selected values.
	 * @param fieldType
	 *            The control type of the field.
	 * @param objects
	 *            The objects to represent in the ListView.
	 */
	public CheckBoxArrayAdapter(Context context, int resource, MyAutoCompleteTextView parent, int fieldType,
			List<T> objects) {
		init(context, resource, parent, fieldType, objects);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param resource
	 *            The resource ID for a layout file containing a CheckBox to use
	 *            when instantiating views.
	 * @param parent
	 *            The text view that receives the selected values.
	 * @param fieldType
	 *            The control type of the field.
	 * @param objects
	 *            The objects to represent in the ListView.
	 */
	public CheckBoxArrayAdapter(Context context, int resource, MyAutoCompleteTextView parent, int fieldType, T[] objects) {
		init(context, resource, parent, fieldType, Arrays.asList(objects));
	}

	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
		View view;
		CheckBox text;
		if (convertView == null) {
			view = mInflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			// 设置多选框
			text = (CheckBox) view;
			text.setOnClickListener(this);
		} catch (ClassCastException e) {
			throw new IllegalStateException("ArrayAdapter requires the resource ID to be a CheckedTextView", e);
		}

		// 设置单项val为多选框文本
		T item = getItem(position);
		if (item instanceof CharSequence) {
			text.setText((CharSequence) item);
		} else {
			text.setText(item.toString());
		}
		String values = mParent.getText() + "";
		if (!TextUtils.isEmpty(values)) {
			String selItem = item + "";
			// Items are shown as "value  text" with a double-space separator; the checked state is
			// decided from the second part only, so an item without the separator keeps whatever
			// state a recycled view had.
			String[] cs = selItem.split("  ");
			if (cs != null && cs.length > 1) {
				// Wrapping both sides in commas matches whole entries only, e.g. "12" is not found
				// in "112,5" but is found in ",112,5,".
				if (("," + values + ",").contains("," + cs[1] + ",")) {
					text.setChecked(true);
				} else {
					text.setChecked(false);
				}
			}

		}
		// The tag holds the item itself; onClick reads it back and splits it to get the value and
		// text parts.
		text.setTag(mObjects.get(position));
		return view;
	}

	private void init(Context context, int resource, MyAutoCompleteTextView parent, int fieldType, List<T> objects) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = resource;
		mParent = parent;
		mFieldType = fieldType;
		// Copies the given list so later add, remove and clear calls do not write through to the
		// caller's list or into a fixed-size Arrays.asList view.
		mObjects = new ArrayList<T>(objects);
		mFilter = new MyFilter();
	}

	/**
	 * Adds the specified object at the end of the array.
	 * 
	 * @param object
	 *            The object to add at the end of the array.
	 */
	public void add(T object) {
		// Once filtering has run, mObjects holds only the filtered result, so edits go to the full
		// list and show only after the next filter pass.
		if (mOriginalValues != null) {
			synchronized (mLock) {
				mOriginalValues.add(object);
			}
		} else {
			mObjects.add(object);
		}
	}

	/**
	 * Remove all elements from the list.
	 */
	public void clear() {
		if (mOriginalValues != null) {
			synchronized (mLock) {
				mOriginalValues.clear();
			}
		} else {
			mObjects.clear();
		}
	}

	/**
	 * Returns the context associated with this array adapter. The context is
	 * used to create views from the resource passed to the constructor.
	 * 
	 * @return The Context associated with this adapter.
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getCount() {
		return mObjects.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * {@inheritDoc}
	 */
	public T getItem(int position) {
		return mObjects.get(position);
	}

	/**
	 * {@inheritDoc}
	 */
	public long getItemId(int position) {
		return position;
	}

	public String getItemValue(int position) {
		String val = mObjects.get(position) + "";
		if (!TextUtils.isEmpty(val)) {
			// The stored value is the part before the double space; items without it give an empty
			// string.
			String[] cs = val.split("  ");
			if (cs != null && cs.length > 1) {
				return cs[0];
			}
		}
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mResource);
	}

	/**
	 * Inserts the specified object at the specified index in the array.
	 * 
	 * @param object
	 *            The object to insert into the array.
	 * @param index
	 *            The index at which the object must be inserted.
	 */
	public void insert(T object, int index) {
		if (mOriginalValues != null) {
			synchronized (mLock) {
				mOriginalValues.add(index, object);
			}
		} else {
			mObjects.add(index, object);
		}
	}

	@Override
	public void onClick(View v) {
		CheckBox checkBox;
		try {
			checkBox = (CheckBox) v;
			String vx = checkBox.getTag() + "";
			String val = mParent.getText() + "";
			String oldVal = mParent.getTag() == null ? "" : mParent.getTag() + "";
			// A checked box appends "part," to both the display text and the tag; an unchecked box
			// removes its whole "part," entry only.
			String[] cs = vx.split("  ");
			if (cs != null && cs.length > 1) {
				boolean isMultiSelect = false;
				// For multi-select fields the tag collects the first parts while the text shows
				// the second parts; for other fields both collect the second part.
				if (mFieldType == ControlType.LabMultiSelectValue
						|| mFieldType == ControlType.LabMultiSelectValueParam) {
					isMultiSelect = true;
				}
				if (checkBox.isChecked()) {
					oldVal += isMultiSelect ? cs[0] + "," : cs[1] + ",";
					val += cs[1] + ",";
				} else {
					if (isMultiSelect) {
						oldVal = ("," + oldVal).replace("," + cs[0] + ",", ",").substring(1);
					} else {
						// For single-select fields the tag is rebuilt from the displayed text, not
						// from the previous tag.
						oldVal = ("," + val).replace("," + cs[1] + ",", ",").substring(1);
					}
					val = ("," + val).replace("," + cs[1] + ",", ",").substring(1);
				}
				mParent.setTag(oldVal);
				mParent.setText(val);
				mParent.setSelection(val.length());
			}

			Thread.sleep(100);
		} catch (Exception e) {
		}
	}

	/**
	 * Remove the specified object from the array.
	 * 
	 * @param object
	 *            The object to remove.
	 */
	public void remove(T object) {
		if (mOriginalValues != null) {
			synchronized (mLock) {
				mOriginalValues.remove(object);
			}
		} else {
			mObjects.remove(object);
		}
	}

	/**
	 * <p>
	 * An array filter constrains the content of the array adapter to the items
	 * that contain the last entered value, at most {@link #mMaxCount} items.
	 * </p>
	 */
	@SuppressLint("DefaultLocale")
	private class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			try {
				String prefixStr = prefix + "";
				if (!TextUtils.isEmpty(prefixStr)) {
					String laststr = prefixStr.substring(prefixStr.length() - 1);
					// A trailing comma turns the prefix into a single space, so the next list
					// matches items that contain a space rather than showing the first items.
					if (",".equals(laststr)) {
						prefix = " ";
					} else {
						String[] cs = prefixStr.split(",");
						if (cs.length > 1) {
							prefix = cs[cs.length - 1];
						} else {
							cs = prefixStr.split("，");
							if (cs.length > 1) {
								prefix = cs[cs.length - 1];
							}
						}
					}
				}
				// Taken once on the first filter pass; from then on mOriginalValues is the full
				// list and mObjects only the filtered view.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<T>(mObjects);
					}
				}

				ArrayList<T> values = new ArrayList<T>();

				// With no prefix at most mMaxCount (100) items are listed, taken from the start of
				// the full list, skipping ones whose text is empty or "null".
				if (TextUtils.isEmpty(prefix)) {
					T value;
					int maxcount = mMaxCount;
					if (mOriginalValues.size() < mMaxCount) {
						maxcount = mOriginalValues.size();
					}
					for (int i = 0; i < maxcount; i++) {
						value = mOriginalValues.get(i);
						String item = value + "";
						if (!TextUtils.isEmpty(item) && !item.equals("null")) {
							values.add(value);
						}
					}
					results.values = values;
					results.count = values.size();

				} else {
					String prefixString = prefix.toString().toLowerCase();
					final int count = mOriginalValues.size();
					T value;
					for (int i = 0; i < count; i++) {
						value = mOriginalValues.get(i);
						String item = value + "";
						if (!TextUtils.isEmpty(item)) {
							// The loop still runs through the whole list after 100 matches are
							// found; later matches are just not added.
							if (item.toLowerCase().contains(prefixString) && values.size() < mMaxCount) {
								values.add(value);
							}
						}
					}
					results.values = values;
					results.count = values.size();
				}
			} catch (Exception e) {
				Util.showToast(e.getMessage());
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mObjects = (List<T>) results.values;
			notifyDataSetChanged();
		}
	}
}
