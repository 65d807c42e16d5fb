/*
 * Backs a filterable Android list whose items must be MenuConfigModel objects. Each row is a
 * single TextView showing the sub name and menu name joined by "--". The list state works the same
 * way as in SearchArrayAdapter: the first filter pass copies the shown items into mOriginalValues,
 * and later edits and searches work on that copy. Searching compares only the menu name.
 */
package com.welnodor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welnodor.entities.MenuConfigModel;
import com.welnodor.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义适配器
 */
public class SearchMenuAdapter<T> extends BaseAdapter implements Filterable {
    /**
     * 过滤结果的最大条数
     */
    private final int mMaxCount = 100;

    /**
     * Used only to inflate a row when no recycled view is passed in.
     */
    private LayoutInflater mInflater;

    /** 每行内容的资源id */
    private int mResource;

    // 用于锁定然后做一些更改mOriginalValues或mObjects多线程时
    private final Object mLock = new Object();

    /** 原始数据的值 */
    private List<T> mOriginalValues;

    /** 数据对象的值 */
    private List<T> mObjects;

    private Context mContext;
    /**
     * One filter instance is shared by all getFilter callers.
     */
    private MyFilter mFilter;

    public SearchMenuAdapter(Context context, int textViewResourceId, List<T> objects) {
        init(context, textViewResourceId, objects);
    }

    /**
     * Arrays.asList is fixed-size, and init copies it so the adapter's own list can change size.
     */
    public SearchMenuAdapter(Context context, int textViewResourceId, T[] objects) {
        init(context, textViewResourceId, Arrays.asList(objects));
    }

    /**
     * 动态的填充视图/每个列表项
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;

        if (convertView == null) {
            // Inflated without attaching; the AdapterView adds the row itself.
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            // The resource's root must be a TextView, or the cast failure is rethrown as
            // IllegalStateException.
            text = (TextView)view;
        } catch (ClassCastException e) {
            throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
        }

        // The cast fails with ClassCastException if T is not MenuConfigModel. A menu named "Edit"
        // under sub name "File" shows as "File--Edit".
        MenuConfigModel item = (MenuConfigModel)getItem(position);
        text.setText(item.getSubname() + "--" + item.getMenuname());
        // The tag is the row's item, for handlers that read it back from the view.
        view.setTag(mObjects.get(position));
        return view;
    }

    private void init(Context context, int textViewResourceId, List<T> objects) {
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = textViewResourceId;
        mObjects = new ArrayList<T>(objects);
        mFilter = new MyFilter();
    }

    /**
     * Once a filter has run, new items go into the backup and appear only after the next filter
     * pass. Nothing here calls notifyDataSetChanged.
     */
    public void add(T object) {
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.add(object);
            }
        } else {
            mObjects.add(object);
        }
    }

    public void clear() {
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        } else {
            mObjects.clear();
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever filtering reorders or drops rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }

    /**
     * The index applies to the shown list before filtering and to the backup afterwards.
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
     * 自定义Filter类
     */
    @SuppressLint("DefaultLocale")
    private class MyFilter extends Filter {
        /**
         * Runs on Filter's worker thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            try {
                // 原始数据备份
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        // The first pass backs up the shown items. Later passes all filter from
                        // that backup.
                        mOriginalValues = new ArrayList<T>(mObjects);
                    }
                }

                ArrayList<T> values = new ArrayList<T>();

                if (TextUtils.isEmpty(constraint)) {
                    // An empty query looks at no more than the first 100 entries. It skips those
                    // whose toString is empty or "null", and it does not check the menu name.
                    int len = mOriginalValues.size() < mMaxCount ? mOriginalValues.size() : mMaxCount;
                    for (int i = 0; i < len; i++) {
                        T value = mOriginalValues.get(i);
                        String itemString = "" + value;
                        if (TextUtils.isEmpty(itemString) || itemString.equals("null"))
                            continue;

                        values.add(value);
                    }

                    results.values = values;
                    results.count = values.size();
                    return results;
                } else {
                    int len = mOriginalValues.size();
                    for (int i = 0; i < len; i++) {
                        T value = mOriginalValues.get(i);
                        // Every item is cast to MenuConfigModel. A null item or another type
                        // throws, and the exception is caught below.
                        MenuConfigModel config = (MenuConfigModel)value;
                        // Items with a null or empty menu name never match a query.
                        if (TextUtils.isEmpty(config.getMenuname()))
                            continue;

                        // Case-insensitive substring match on the menu name only. The sub name is
                        // not searched, so "set" finds a menu named "Settings".
                        if (config.getMenuname().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            // Extra matches are still scanned but are dropped once 100 have been
                            // collected.
                            if (values.size() < mMaxCount) {
                                values.add(value);
                            }
                        }
                    }
                    results.values = values;
                    results.count = values.size();
                }
            } catch (Exception ex) {
                // After a failure, the toast shows the exception message and results.values stays
                // null.
                Util.showToast(ex.getMessage());
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // 更新适配器
            mObjects = results.values != null ? (List<T>)results.values : new ArrayList<T>();
            // 更新列表
            notifyDataSetChanged();
        }
    }
}
