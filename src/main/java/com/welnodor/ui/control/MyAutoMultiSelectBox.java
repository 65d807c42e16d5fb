/*
 * Multi-select field built from combo data: comma-separated entries whose parts are split on '|',
 * with the stored value first and the label second. addListToView turns the entries into display
 * strings for a CheckBoxArrayAdapter and allocates one selection flag per entry. setColumnValue
 * turns a saved comma-separated value into labels, and onFocusChange turns the labels left in the
 * field back into values when focus leaves. The two MultiSelectValue types save first parts; every
 * other type saves labels. The result is kept in the base class's value and text and in the text
 * view's tag.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.adapters.CheckBoxArrayAdapter;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;
import com.welnodor.util.ControlType;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;

@SuppressLint("InflateParams")
public class MyAutoMultiSelectBox extends MyBaseControl implements
		View.OnFocusChangeListener {
	protected MyAutoCompleteTextView mCompleteTextView;
	protected TextView mColTextView;

	private int fliedType;
	private String comBoxData;
	/**
	 * One flag per combo entry, set true by setColumnValue for each entry the saved value matches;
	 * null while combo data is empty.
	 */
	private boolean[] areaState;
	/**
	 * Display strings given to the adapter, index-aligned with areaState.
	 */
	private String[] data;

	private int edited;

	protected View mMultiSelectView;

	protected Context mContext;

	private TextView tLine;

	@SuppressLint("DefaultLocale")
	public MyAutoMultiSelectBox(Context context, FieldModel fm, String val) {
		super(context);
		this.mContext = context;
		this.fliedType = Integer.parseInt(fm.getFieldtype());
		this.edited = fm.getEdited();
		this.comBoxData = fm.getComBoxData();

		mMultiSelectView = LayoutInflater.from(context).inflate(
				R.layout.control_autoedittext, null);

		mColTextView = (TextView) mMultiSelectView
				.findViewById(R.id.tv_columnName);
		mColTextView.setText(fm.getUsername() + " :");
		mCompleteTextView = (MyAutoCompleteTextView) mMultiSelectView
				.findViewById(R.id.tv_columnValue);
		// we set the drop-down width by our screen width.
		mCompleteTextView.setDropDownWidth(Util.getScreenWidth(mContext));
		mCompleteTextView.setOnFocusChangeListener(this);

		// The global font size must be a numeric string; Float.parseFloat throws on anything else
		// and construction fails.
		mColTextView.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		mCompleteTextView.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

		if (!TextUtils.isEmpty(fm.getControlColor())) {
			mColTextView.setTextColor(Color.parseColor(fm
					.getControlColor()));
		}

		tLine = (TextView) mMultiSelectView.findViewById(R.id.line);
		addListToView();

		setColumnValue(val);
		if (edited == 1) {
			mCompleteTextView.setEnabled(false);
			mMultiSelectView.setBackgroundResource(R.color.circular);
			mCompleteTextView.setBackgroundResource(R.color.circular);
			tLine.setBackgroundResource(R.color.white);
		}

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mMultiSelectView.setLayoutParams(layoutParams);

		this.addView(mMultiSelectView);
	}

	/**
	 * Search-form variant: it uses the multi-select layout, has no read-only handling, and leaves
	 * tLine null.
	 */
	public MyAutoMultiSelectBox(Context context, SearchModel fm, String val) {
		super(context);
		this.mContext = context;
		this.fliedType = fm.getFieldtype();
		this.comBoxData = fm.getComboxdata();

		mMultiSelectView = LayoutInflater.from(context).inflate(
				R.layout.control_multi_selectbox, null);

		mColTextView = (TextView) mMultiSelectView
				.findViewById(R.id.tv_columnName);
		mColTextView.setText(fm.getUsername() + " :");
		mCompleteTextView = (MyAutoCompleteTextView) mMultiSelectView
				.findViewById(R.id.tv_columnValue);
		// we set the drop-down width by our screen width.
		mCompleteTextView.setDropDownWidth(Util.getScreenWidth(mContext));
		mCompleteTextView.setOnFocusChangeListener(this);
		mCompleteTextView.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		
		mColTextView.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

		addListToView();

		setColumnValue(val);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mMultiSelectView.setLayoutParams(layoutParams);

		this.addView(mMultiSelectView);
	}

	/**
	 * Rebuilds data, areaState and the adapter from the current combo data, so it must run again
	 * after setComBoxData; empty combo data leaves the old adapter in place. Two parts show as
	 * 'value  label' and three as 'value  label  extra'. An entry made only of '|' splits to
	 * nothing and shows the placeholder string, while entries of one part, or of more than three,
	 * keep a null slot.
	 */
	protected void addListToView() {
		if (!TextUtils.isEmpty(getComBoxData())) {
			String[] datas = getComBoxData().split(",");
			if (datas != null) {
				data = new String[datas.length];
				areaState = new boolean[datas.length];

				for (int i = 0; i < data.length; i++) {
					String[] view = datas[i].split("\\|");
					if (view == null || view.length == 0) {
						data[i] = "请选择";
					} else if (view.length == 2) {
						data[i] = view[0] + "  " + view[1];
					} else if (view.length == 3) {
						data[i] = view[0] + "  " + view[1] + "  " + view[2];
					}
				}
                CheckBoxArrayAdapter<String> adapter = new CheckBoxArrayAdapter<String>(
                        mContext, R.layout.control_autoeditchecktext_item, mCompleteTextView, fliedType, data);
                mCompleteTextView.setAdapter(adapter);
			}
		}
	}

	public String getComBoxData() {
		return comBoxData;
	}

	public AutoCompleteTextView getTvColumValue() {
		return mCompleteTextView;
	}

	/**
	 * On losing focus, each comma-separated label in the field is matched against the second part
	 * of every entry; the first match wins and unknown labels are dropped. With '1|Red,2|Blue' and
	 * text 'Blue,Red', a MultiSelectValue field ends with value '2,1,' and text 'Blue,Red,', each
	 * piece keeping a trailing comma. A text type gets 'Blue,Red,' for both.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			try {
				String retValue = "";
				String retText = "";
				String colValue = "" + mCompleteTextView.getText();
				boolean getValue = false;
				if (fliedType == ControlType.LabMultiSelectValue
						|| fliedType == ControlType.LabMultiSelectValueParam)
					getValue = true;
				if (!TextUtils.isEmpty(getComBoxData())) {
					String[] colValues = colValue.split(",");
					String[] datas = getComBoxData().split(",");
					if (datas != null && colValues != null) {
						for (int i = 0; i < colValues.length; i++) {
							String text = "";
							String value = "";
							String col = colValues[i];
							for (int j = 0; j < datas.length; j++) {
								String[] view = datas[j].split("\\|");
								// Two-part and three-part entries match on their label.
								if (view.length == 2 || view.length == 3) {
									if (col.equals(view[1])) {
										text = view[1];
										value = view[0];
										retText += text + ",";
										retValue += getValue ? value + ","
												: text + ",";
										break;
									}
								}
							}
						}
					}
					setMyValue(retValue);
					setMyText(retText);
					// Reached only when combo data is non-empty; clearing the field clears the
					// value. The tag is what a form saves.
					mCompleteTextView.setTag(retValue);
					mCompleteTextView.setText(retText);
				}
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Value types match each saved piece against the first part of every entry and other types
	 * against the second, marking the entry's flag and collecting its label. With '1|Red,2|Blue'
	 * and value '2,1' on a value type, the text becomes 'Blue,Red,' while the value and tag keep
	 * '2,1'. Empty input changes nothing, and this method never clears earlier flags.
	 */
	public void setColumnValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			// With no combo data nothing is matched.
			String[] datas = TextUtils.isEmpty(getComBoxData()) ? new String[0]
					: getComBoxData().split(",");
			String[] values = value.split(",");
			String retText = "";
			for (int i = 0; i < values.length; i++) {
				String val = values[i];
				for (int j = 0; j < datas.length; j++) {
					String[] view = datas[j].split("\\|");
					if (view != null && view.length >= 2) {
						if (fliedType == ControlType.LabMultiSelectValue
								|| fliedType == ControlType.LabMultiSelectValueParam) {
							if (val.equals(view[0])) {
								areaState[j] = val.equals(view[0]);
								retText += view[1] + ",";
							}
						} else {
							if (val.equals(view[1])) {
								areaState[j] = val.equals(view[1]);
								retText += view[1] + ",";
							}
						}
					}
				}
				// This runs once per saved piece, so value, text and tag are rewritten each pass;
				// what remains is the last pass, which holds every collected label.
				setMyValue(value);
				setMyText(retText);
				mCompleteTextView.setTag(value);
				mCompleteTextView.setText(retText);
			}
		}
	}

	/**
	 * Only stores the string; addListToView must be called afterwards to rebuild the list.
	 */
	public void setComBoxData(String comBoxData) {
		this.comBoxData = comBoxData;
	}

	/**
	 * Does not rebuild the adapter, which received the type when it was created.
	 */
	public void setFliedType(int fliedType) {
		this.fliedType = fliedType;
	}

	public void setTvColumValue(MyAutoCompleteTextView tvColumValue) {
		this.mCompleteTextView = tvColumValue;
	}
}
