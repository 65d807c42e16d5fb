/*
 * Builds a labelled row with a check box and an auto-complete text field whose suggestions come
 * from the comma-separated combo data, where each entry holds "|"-separated parts. addList parses
 * that data into the shared data array and the adapter rows, which setAutoEditValue and the
 * item-click handler later read by index or by splitting. The field starts disabled and is enabled
 * only while the box is checked and the field is not marked as edited. Picking a suggestion stores
 * a value and a display text through the base control and forwards the chosen key to
 * Util.SetOtherData.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.adapters.SearchArrayAdapter;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;
import com.welnodor.util.ControlType;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;

/**
 * 带模糊查找的文本框控件
 */
public class MyCheckAutoTextEdit extends MyBaseControl implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Suggestion field; it also receives the initial text and the text of a picked suggestion.
	 */
	private MyAutoCompleteTextView tvColumValue;
	private String columnName;
	private String columnValue;
	private String comBoxData;
	private Context context;
	/**
	 * Field type code, compared with ControlType.LabCheckAutoSeacherValue to decide whether an
	 * entry's first part (the key) or its second part is stored as the value.
	 */
	private int fliedType;
	private View mView;
	private TextView tLine;
	/**
	 * A value of 1 marks the field read-only, so it stays disabled even when the box is checked.
	 */
	private int edited;
	/**
	 * Raw entries from splitting comBoxData on commas; adapter row i is built from data[i], and
	 * this stays null when comBoxData is empty.
	 */
	private String[] data;
 
	@SuppressLint({ "InflateParams", "DefaultLocale" })
	public MyCheckAutoTextEdit(Context context, FieldModel fieldModel,
			String value) {
		super(context);
		this.context = context;
		// Here the field type arrives as a string and must parse as an integer, or construction
		// throws NumberFormatException.
		this.fliedType = Integer.parseInt(fieldModel.getFieldtype());
		this.edited = fieldModel.getEdited();
		this.comBoxData = fieldModel.getComBoxData();

		mView = LayoutInflater.from(context).inflate(
				R.layout.control_check_autoedittext, null);
		CheckBox cb_item = (CheckBox) mView.findViewById(R.id.cb_item);
		cb_item.setOnCheckedChangeListener(this);
		TextView tv_name = (TextView) mView.findViewById(R.id.tv_columnName);
		tv_name.setText(fieldModel.getUsername() + " :");

		tvColumValue = (MyAutoCompleteTextView) mView
				.findViewById(R.id.tv_columnValue);
		// Disabled until the check box is ticked; onCheckedChanged re-enables it.
		tvColumValue.setEnabled(false);
		tvColumValue.setDropDownWidth(Util.getScreenWidth(context));
		tvColumValue.setOnItemClickListener(this);

		tv_name.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		cb_item.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

		if (!TextUtils.isEmpty(fieldModel.getControlColor())) {
			tv_name.setTextColor(Color.parseColor(fieldModel.getControlColor()));
		}

		tLine = (TextView) mView.findViewById(R.id.line);
		// The adapter must exist before setAutoEditValue runs, because that method walks the
		// adapter's rows.
		addList();
		// A keyed field looks up the entry whose first part equals value and shows that entry's
		// name; any other field shows value as given.
		if (!TextUtils.isEmpty(value)) {
			if (fliedType == ControlType.LabCheckAutoSeacherValue) {
				setAutoEditValue(value);
			} else {
				setAutoEditText(value);
			}
		}

		// Read-only fields get the shaded background; the check box stays usable, but
		// onCheckedChanged keeps the field disabled.
		if (edited == 1) {
			tvColumValue.setEnabled(false);
			mView.setBackgroundResource(R.color.circular);
			tvColumValue.setBackgroundResource(R.color.circular);
			tLine.setBackgroundResource(R.color.white);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(params);
		this.addView(mView);

	}

	@SuppressLint("InflateParams")
	public MyCheckAutoTextEdit(Context context, SearchModel fieldModel,
			String value) {
		super(context);
		this.context = context;
		this.fliedType = fieldModel.getFieldtype();
		this.comBoxData = fieldModel.getComboxdata();

		mView = LayoutInflater.from(context).inflate(
				R.layout.control_check_autoedittext, null);
		CheckBox cb_item = (CheckBox) mView.findViewById(R.id.cb_item);
		cb_item.setOnCheckedChangeListener(this);

		TextView tv_name = (TextView) mView.findViewById(R.id.tv_columnName);
		tv_name.setText(fieldModel.getUsername() + " :");
		tv_name.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

		tvColumValue = (MyAutoCompleteTextView) mView
				.findViewById(R.id.tv_columnValue);
		tvColumValue.setEnabled(false);
		tvColumValue.setDropDownWidth(Util.getScreenWidth(context));
		tvColumValue.setOnItemClickListener(this);
		tLine = (TextView) mView.findViewById(R.id.line);
		addList();
		if (!TextUtils.isEmpty(value)) {
			if (fliedType == ControlType.LabCheckAutoSeacherValue) {
				setAutoEditValue(value);
			} else {
				setAutoEditText(value);
			}
			// Unlike the FieldModel constructor, a non-empty initial value also ticks the box
			// here, and onCheckedChanged then enables the field because edited is still 0.
			cb_item.setChecked(true);
			tvColumValue.setBackgroundColor(Color.WHITE);
			mView.setBackgroundColor(Color.WHITE);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(params);
		this.addView(mView);

	}

	private void addList() {
		String[] contentdata = new String[0];
		if (!TextUtils.isEmpty(getComBoxData())) {
			// Example: "1|Red,2|Blue" gives the rows "  1  Red" and "  2  Blue"; parts are joined
			// with two spaces, which is the separator onItemClick splits on.
			data = getComBoxData().split(",");
		if (data != null) {
			contentdata = new String[data.length];
			for (int i = 0; i < data.length; i++) {
				String[] item = data[i].split("\\|");
				if (item == null || item.length == 0) {
					contentdata[i] = "";
				} else if (item.length == 2) {
					contentdata[i] = "  " + item[0] + "  " + item[1];
				} else if (item.length == 3) {
					contentdata[i] = "  " + item[0] + "  " + item[1] + "  " + item[2];
				}
			}
		}
		}
		SearchArrayAdapter<String> adapter = new SearchArrayAdapter<String>(context,R.layout.control_autoedittext_item, contentdata);
		tvColumValue.setAdapter(adapter);
	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public String getComBoxData() {
		return comBoxData;
	}

	public AutoCompleteTextView getTvColumValue() {
		return tvColumValue;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The field is enabled only when checked and not read-only; both backgrounds switch
		// between white and the shaded colour.
		tvColumValue.setEnabled(isChecked && edited != 1);
		tvColumValue.setBackgroundColor(isChecked ? Color.WHITE : getResources().getColor(R.color.circular));
		mView.setBackgroundColor(isChecked ? Color.WHITE : getResources().getColor(R.color.circular));
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            if (view != null) {
                // The row's tag is read as text, and an empty tag ends the handler.
                if(TextUtils.isEmpty(view.getTag()+""))
                    return;
                String value = view.getTag()+"";
                // Trimming drops the leading two spaces, so the tag "  1  Red" splits into "1" and
                // "Red"; with fewer than two parts nothing is stored.
                String[] text = value.trim().split("  ");
                if(text.length<2)
                    return;
                String select = text[0];
                // For that tag, a keyed field stores value "1" and text "Red"; any other type
                // stores "Red" for both, and passes "Red" on as the selection.
                if (fliedType == ControlType.LabCheckAutoSeacherValue) {
                    setMyValue(text[0]);
                    setMyText(text[1]);
                    select = text[0];
                } else {
                    setMyValue(text[1]);
                    setMyText(text[1]);
                    select = text[1];
                }
                tvColumValue.setText(text[1]);
                // The parent is cast to LinearLayout; a failed cast or any other exception is
                // swallowed by the empty catch after the field text has already been set.
                Util.SetOtherData((LinearLayout) this.getParent(), this, select);
            }
        }catch (Exception ex){}

    }

	/**
	 * Stores and shows value as both the value and the text, without checking it against the
	 * suggestions.
	 */
	public void setAutoEditText(String value) {
		setMyValue(value);
		setMyText(value);
		tvColumValue.setText(value);
	}

	public void setAutoEditValue(String value) {
		// Walks the rows by index into data, so it relies on data matching the adapter built by
		// addList; when no entry's first part equals value, nothing changes.
		int count = ((SearchArrayAdapter<String>) tvColumValue.getAdapter()).getCount();
		for (int i = 0; i < count; i++) {
			String[] item_data = data[i].split("\\|");
			if (item_data.length < 1)
				continue;
			String pid = item_data[0];
			if (value.equals(pid)) {
				// An entry without a second part uses its key as the name.
				String name = item_data.length > 1 ? item_data[1] : pid;
				setMyValue(pid);
				setMyText(name);
				tvColumValue.setText(name);
				return;
			}
		}
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setColumnValue(String columnValue) {
		this.columnValue = columnValue;
	}

	public void setComBoxData(String comBoxData) {
		this.comBoxData = comBoxData;
	}

	public void setTvColumValue(MyAutoCompleteTextView tvColumValue) {
		this.tvColumValue = tvColumValue;
	}
}
