/*
 * Builds a horizontally scrolling header row for a grid, with one TextView per column, and keeps
 * its scroll offset in step with the other views in mScrollGroup. Each header setter splits or
 * parses a header string and calls initHeaders to inflate the views and record their ids. It then
 * sets each view's label and width and appends it to the LinearLayout with id scoll_item.
 * onTouchEvent marks this view as touched, so onScrollChanged copies its offset to the rest of the
 * group. Header clicks cycle a sort arrow and report the new order to the listener set through
 * SetOnTextViewOrderBy, which must be set before any header is clicked.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welnodor.R;
import com.welnodor.entities.GridColumnModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的GridView表头
 */
@SuppressLint("ClickableViewAccessibility")
public class MyScrollGridView extends HorizontalScrollView implements
        View.OnClickListener {

    /**
     * Width given to TextView.setWidth, which takes pixels, whenever a column supplies no width or
     * a width of 0.
     */
    private final int DEFAULT_COLUMN_WIDTH = 180;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stays null until initHeaders gets a non-empty input, and each such call replaces it.
     */
    private int[] mHeaderIds;
    /**
     * Set to this on the first touch and never cleared, so after that every scroll change of this
     * view is copied to the group.
     */
    private HorizontalScrollView mTouchView;
    /**
     * The last clicked header, whose arrow is removed when a different header is clicked.
     */
    private TextView mBeforeTextView;
    private OnTextViewOrderBy mTextViewOrderBy;
    /** The header and rows of the grid this view belongs to, set by its adapter. */
    public List<MyScrollGridView> mScrollGroup = new ArrayList<MyScrollGridView>();

    // 排序
    public enum Order {
        ASC, DESC
    }

    public MyScrollGridView(Context context) {
        super(context);
        mContext = context;
        // Cached for the initHeaders overloads.
        mInflater = LayoutInflater.from(mContext);
    }

    public MyScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public MyScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 初始化表头
     */
    @SuppressLint("InflateParams")
    private List<TextView> initHeaders(List<GridColumnModel> list) {
        List<TextView> headers = new ArrayList<TextView>();
        if (list != null && list.size() > 0) {
            mHeaderIds = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                // Inflated with no parent, so layout params are set on the next lines before the
                // view is added.
                TextView textView = (TextView) mInflater.inflate(R.layout.scroll_item_header, null);
                // When inflation gives null, the view is skipped and its slot in mHeaderIds stays
                // 0.
                if (textView != null) {
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    headers.add(textView);
                    mHeaderIds[i] = textView.getId();
                }
            }
        }
        return headers;
    }

    /**
     * 初始化表头
     */
    @SuppressLint("InflateParams")
    private List<TextView> initHeaders(String[] array) {
        List<TextView> headers = new ArrayList<TextView>();
        if (array != null && array.length > 0) {
            mHeaderIds = new int[array.length];
            for (int i = 0; i < array.length; i++) {
                TextView textView = (TextView) mInflater.inflate(R.layout.scroll_item_header, null);
                if (textView != null) {
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    headers.add(textView);
                    mHeaderIds[i] = textView.getId();
                }
            }
        }
        return headers;
    }

    /**
     * 设置表头点击事件
     */
    public void SetOnTextViewOrderBy(OnTextViewOrderBy textViewOrderBy) {
        this.mTextViewOrderBy = textViewOrderBy;
    }

    /**
     * 获取表头ID
     *
     * @return TextView ID
     */
    public int[] getHeaders() {
        return mHeaderIds;
    }

    @Override
    public void onClick(View v) {
        TextView textView = (TextView) v;
        // On the first click the clicked view becomes the previous one, so the check at the end
        // finds no other header to reset.
        if (mBeforeTextView == null) {
            mBeforeTextView = textView;
        }
        if (textView != null) {
            String colText = textView.getText() + "";
            // The arrow cycles as "Name" to "Name▼" (DESC), then "Name▲" (ASC), then "Name▼"
            // (DESC). In this ▲ branch the listener runs before the label changes, so it still
            // sees "▲".
            if (colText.contains("▲")) {
                mTextViewOrderBy.onTextViewOrderBy(textView, Order.DESC);
                colText = colText.replace("▲", "▼");
                textView.setText(colText);
            } else if (!colText.contains("▼")) {
                colText += "▼";
                textView.setText(colText);
                mTextViewOrderBy.onTextViewOrderBy(textView, Order.DESC);
            } else {
                colText = colText.replace("▼", "▲");
                textView.setText(colText);
                mTextViewOrderBy.onTextViewOrderBy(textView, Order.ASC);
            }
            // Strips both arrows from the previously clicked header, so at most one header shows
            // an arrow.
            if (textView != mBeforeTextView) {
                String text = mBeforeTextView.getText() + "";
                text = text.replace("▲", "");
                text = text.replace("▼", "");
                mBeforeTextView.setText(text);
                mBeforeTextView = textView;
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 当前ScrollView是手触摸状态
        if (mTouchView == this) {
            // The group may contain this view, and the check below keeps it from scrolling itself.
            // On this path super.onScrollChanged is not called.
            for (MyScrollGridView scrollView : mScrollGroup) {
                // 防止重复滑动
                if (mTouchView != scrollView) {
                    scrollView.scrollTo(l, t);
                }
            }
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mTouchView = this;
        return super.onTouchEvent(ev);
    }

    public void setHeaders(String headers) {
        if (TextUtils.isEmpty(headers)) {
            return;
        }
        // Entries are comma-separated, with fields split by "|": [0] label, [1] width, [6]
        // visibility. Each entry needs a width field, or reading [1] throws.
        String[] listHeaders = headers.split(",");
        // Existing children are not removed, so calling this again appends a second set of
        // headers.
        LinearLayout linear = (LinearLayout) findViewById(R.id.scoll_item);
        List<TextView> textViews = initHeaders(listHeaders);
        for (int i = 0; i < textViews.size(); i++) {
            String[] headerAttribute = listHeaders[i].split("\\|");
            String isVisible = "";
            if (headerAttribute.length > 6) {
                isVisible = headerAttribute[6];
            }
            // 初始化Header
            TextView text = textViews.get(i);
            text.setText(headerAttribute[0]);
            // Visible only when field 6 is "1" or "False". With fewer than seven fields it is "",
            // so "Name|120" gives a hidden header 120 wide.
            text.setVisibility((isVisible.equals("1") || isVisible.equals("False")) ? LinearLayout.VISIBLE : LinearLayout.GONE);
            // An empty width becomes DEFAULT_COLUMN_WIDTH, converted to text and parsed back. A
            // non-numeric width throws NumberFormatException. These headers get no click listener,
            // so they never sort.
            text.setWidth(Integer.parseInt((TextUtils.isEmpty(headerAttribute[1]) ? DEFAULT_COLUMN_WIDTH : headerAttribute[1]) + ""));
            linear.addView(text);
        }
    }

    /**
     * 设置表头（转成对象）
     */
    public void setHeadersWithObject(String headers) {
        if (TextUtils.isEmpty(headers)) {
            return;
        }
        // fastjson maps a JSON array of objects onto GridColumnModel.
        List<GridColumnModel> listHeaders = JSON.parseArray(headers, GridColumnModel.class);
        LinearLayout linear = (LinearLayout) findViewById(R.id.scoll_item);
        // Clears previous headers, so repeated calls replace the row rather than extend it.
        linear.removeAllViews();
        List<TextView> textViews = initHeaders(listHeaders);
        // Loops over the parsed list, so it relies on initHeaders having inflated one view per
        // entry.
        for (int i = 0; i < listHeaders.size(); i++) {
            GridColumnModel columnModel = listHeaders.get(i);
            // 初始化Header
            TextView text = textViews.get(i);
            text.setText(columnModel.getUsername());
            //是否隐藏
            text.setVisibility(columnModel.getVisible() == 0 ? LinearLayout.GONE : LinearLayout.VISIBLE);
            // 设置宽度
            text.setWidth(columnModel.getWidth() == 0 ? DEFAULT_COLUMN_WIDTH : columnModel.getWidth());
            // 设置标签,可排序
            text.setTag(columnModel.getFieldname());
            // The tag holds the field name, which the sort listener can read from the clicked
            // TextView.
            text.setOnClickListener(this);
            linear.addView(text);
        }
    }

    /**
     * 设置表头（"名称|宽度|字段名" 格式）
     */
    public void setHeadersWithShort(String headers) {
        if (TextUtils.isEmpty(headers)) {
            return;
        }
        // Each entry needs three fields, "label|width|field name", or reading [2] throws.
        // Visibility is never set here.
        String[] listHeaders = headers.split(",");
        LinearLayout linear = (LinearLayout) findViewById(R.id.scoll_item);
        List<TextView> textViews = initHeaders(listHeaders);
        for (int i = 0; i < textViews.size(); i++) {
            String[] headerAttribute = listHeaders[i].split("\\|");
            // 初始化Header
            TextView text = textViews.get(i);
            text.setText(headerAttribute[0]);
            // 设置标签,可排序
            text.setTag(headerAttribute[2]);
            text.setWidth(Integer.parseInt((TextUtils.isEmpty(headerAttribute[1]) ? DEFAULT_COLUMN_WIDTH : headerAttribute[1]) + ""));
            text.setOnClickListener(this);
            linear.addView(text);
        }
    }

    /**
     * 表头点击事件接口
     *
     * @ClassName: OnTextViewOrderBy
     */
    public interface OnTextViewOrderBy {
        /**
         * Receives the clicked header and the order it should now be sorted in.
         */
        void onTextViewOrderBy(TextView textView, Order order);
    }

}
