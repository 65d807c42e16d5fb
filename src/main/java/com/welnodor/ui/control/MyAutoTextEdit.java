/*
 * Single-choice autocomplete field whose suggestions come from combo data: comma-separated entries
 * split on '|' into a value, a label and an optional extra part. addList turns the entries into
 * suggestion strings separated by double spaces. Picking a suggestion splits it back apart and
 * stores either the value or the label, depending on the field type. When the choice has changed,
 * it also refreshes dependent sibling controls in the same LinearLayout. reloadData fetches new
 * combo data for one sibling over HTTP on a worker thread and applies it on the UI thread, casting
 * the sibling by its field type.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.adapters.SearchArrayAdapter;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.tasks.ProgressTask;
import com.welnodor.util.ControlType;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyAutoTextEdit extends MyBaseControl implements
		AdapterView.OnItemClickListener {
	private String columnName;
	/**
	 * Updated only through setColumnValue, which setAutoEditText, setAutoEditValue and onItemClick
	 * call.
	 */
	private String columnValue;
	protected MyAutoCompleteTextView mCompleteTextView;
	protected TextView mColTextView;
	private String comBoxData;
	/**
	 * Raw combo entries from the last non-empty combo data; setAutoEditValue looks saved values up
	 * here.
	 */
	private String[] data;
	private int fliedType;
	private int edited;

	protected View mCompleteView;

	protected Context mContext;
	/**
	 * Set by addList when a three-part entry repeats its value as its label. Nothing resets it, so
	 * it stays set for later rebuilds and makes the field show the first part instead of the
	 * label.
	 */
	private boolean isKeyEqualsValue = false;

	private TextView tLine;

	@SuppressLint({ "DefaultLocale", "InflateParams" })
	public MyAutoTextEdit(Context context, FieldModel fm, String val) {
		super(context);
		this.mContext = context;
		this.fliedType = Integer.parseInt(fm.getFieldtype());
		this.edited = fm.getEdited();
		this.comBoxData = fm.getComBoxData();

		mCompleteView = LayoutInflater.from(context).inflate(
				R.layout.control_autoedittext, null);

		mColTextView = (TextView) mCompleteView
				.findViewById(R.id.tv_columnName);
		mColTextView.setText(fm.getUsername() + " :");
		mCompleteTextView = (MyAutoCompleteTextView) mCompleteView
				.findViewById(R.id.tv_columnValue);
		// we set the drop-down width by our screen width.
		mCompleteTextView.setDropDownWidth(Util.getScreenWidth(mContext));
		mCompleteTextView.setOnItemClickListener(this);

		mColTextView.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		mCompleteTextView
				.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

		if (!TextUtils.isEmpty(fm.getControlColor())) {
			mColTextView.setTextColor(Color.parseColor(fm
					.getControlColor()));
		}

		tLine = (TextView) mCompleteView.findViewById(R.id.line);
		addList();

		if (!TextUtils.isEmpty(val)) {
			if (fliedType == ControlType.LabAutoSeacherValue
					|| fliedType == ControlType.LabAutoSeacherValueParam) {
				this.setAutoEditValue(val);
			} else
				this.setAutoEditText(val);
		}

		if (edited == 1) {
			mCompleteTextView.setEnabled(false);
			mCompleteView.setBackgroundResource(R.color.circular);
			mCompleteTextView.setBackgroundResource(R.color.circular);
			tLine.setBackgroundResource(R.color.white);
		}

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mCompleteView.setLayoutParams(layoutParams);

		this.addView(mCompleteView);
	}

	@SuppressLint("InflateParams")
	public MyAutoTextEdit(Context context, SearchModel sm, String val) {
		super(context);
		this.mContext = context;
		this.fliedType = sm.getFieldtype();
		this.comBoxData = sm.getComboxdata();

		mCompleteView = LayoutInflater.from(context).inflate(
				R.layout.control_autoedittext, null);

		mColTextView = (TextView) mCompleteView
				.findViewById(R.id.tv_columnName);
		mColTextView.setText(sm.getUsername() + " :");
		mCompleteTextView = (MyAutoCompleteTextView) mCompleteView
				.findViewById(R.id.tv_columnValue);
		// we set the drop-down width by our screen width.
		mCompleteTextView.setDropDownWidth(Util.getScreenWidth(mContext));
		mCompleteTextView.setOnItemClickListener(this);

		mColTextView.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		mCompleteTextView
				.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

		tLine = (TextView) mCompleteView.findViewById(R.id.line);
		addList();

		if (!TextUtils.isEmpty(val)) {
			if (fliedType == ControlType.LabAutoSeacherValue
					|| fliedType == ControlType.LabAutoSeacherValueParam) {
				this.setAutoEditValue(val);
			} else
				this.setAutoEditText(val);
		}

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mCompleteView.setLayoutParams(layoutParams);

		this.addView(mCompleteView);
	}

	/**
	 * Each suggestion has two leading spaces and two spaces between parts: '1|Red' becomes '  1
	 * Red', 'A|A|x' becomes '  A  x', and '1|Red|x' becomes '  1  Red  x'. One-part entries become
	 * empty strings. With empty combo data the adapter gets an empty list, but data keeps its
	 * previous entries.
	 */
	protected void addList() {
		String[] array = new String[0];

		if (!TextUtils.isEmpty(getComBoxData())) {
			data = getComBoxData().split(",");
			if (data != null) {
				array = new String[data.length];
				for (int i = 0; i < data.length; i++) {
					String[] view = data[i].split("\\|");
					if (view == null || view.length == 0 || view.length == 1) {
						array[i] = "";
					} else if (view.length == 2) {
						array[i] = "  " + view[0] + "  " + view[1];
					} else if (view.length == 3) {
						if (view[0].equals(view[1])) {
							isKeyEqualsValue = true;
							array[i] = "  " + view[0] + "  " + view[2];
						} else
							array[i] = "  " + view[0] + "  " + view[1] + "  "
									+ view[2];
					}
				}
			}
		}
		
		SearchArrayAdapter<String> adapter = new SearchArrayAdapter<String>(
				mContext, R.layout.control_autoedittext_item, array);
		
		mCompleteTextView.setAdapter(adapter);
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
		return mCompleteTextView;
	}

	/**
	 * Expects the picked row's tag in the double-space layout that addList builds: after trimming,
	 * '  1  Red' splits into '1' and 'Red'. Value types store the first part and text types the
	 * second, and the field shows the second part unless isKeyEqualsValue is set. A null tag
	 * becomes the text "null", which has one part and is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if (view != null) {
				String val = "" + view.getTag();
				if (TextUtils.isEmpty(val))
					return;
				String[] values = val.trim().split("  ");
				if (values.length >= 2) {
					String columnValue = "";
					if (fliedType == ControlType.LabAutoSeacherValue
							|| fliedType == ControlType.LabAutoSeacherValueParam) {
						columnValue = values[0];
						setMyValue(values[0]);
						setMyText(values[0]);
					} else {
						columnValue = values[1];
						setMyValue(values[1]);
						setMyText(values[1]);
					}

					mCompleteTextView.setText(isKeyEqualsValue ? values[0]
							: values[1]);
					// Compares to the stored columnValue, the last value set or picked.
					if (!columnValue.equals(getColumnValue())) {
						// Only a changed choice triggers the refreshes, so picking the same item
						// again starts no network work.
						setColumnValue(columnValue);
						FieldModel fModel = getfModel();
						if (fModel != null) {
							if (!TextUtils.isEmpty(fModel.getReloadfields())) {
								String[] fields = fModel.getReloadfields()
										.split(",");
								// Only listed fields that are MyParamAutoTextEdit get reloaded,
								// each with its own field model.
								for (int i = 0; i < fields.length; i++) {
									MyBaseControl mbc = Util.findControl(
											(LinearLayout) getParent(),
											fields[i]);
									if (mbc instanceof MyParamAutoTextEdit) {
										reloadData(mbc.getfModel());
									}
								}
							}
						}
						// Both calls run before any reload result is applied, because those
						// results are posted to the UI thread and wait until this handler returns.
						Util.SetOtherData((LinearLayout) getParent(), this,
								columnValue);
						Util.SetOtherCalcData((LinearLayout) getParent(), this,
								columnValue);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Scans the parent LinearLayout's controls, keeps the last one whose field name equals
	 * fModel's as the target, and builds the request parameter from every control found. A failed
	 * response or a missing target leaves the UI untouched.
	 */
	public void reloadData(final FieldModel fModel) {
		LinearLayout group = (LinearLayout) getParent();
		List<MyBaseControl> mBaseControls = new ArrayList<MyBaseControl>();
		MyBaseControl control = null;
		for (int in = 0; in < group.getChildCount(); in++) {
			if (group.getChildAt(in) instanceof MyBaseControl) {
				MyBaseControl chControl = (MyBaseControl) group.getChildAt(in);
				if (fModel.getFieldname()
						.equals(chControl.getfModel().getFieldname())) {
					control = chControl;
				}
				mBaseControls.add(chControl);
			}
		}

		// Relaxes StrictMode on the calling thread, normally the UI thread; the HTTP call below
		// runs on a worker thread and the result is applied on the UI thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The parameter is built on the calling thread before the worker starts, so it reflects
		// the sibling values at this moment.
		final String param = Util.GetObjectData_NoTip(mContext, mBaseControls);
		final MyBaseControl target = control;
		new Thread(new Runnable() {
			@Override
			public void run() {
		MainHttpClient httpClient = new MainHttpClient();
		final BaseResponse response = httpClient.execSqlByParamAutoEdit(
				fModel.getFieldsql(), param, fModel.getFieldsqlid(),
				fModel.getFieldsqlname());
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
		MyBaseControl control = target;
		try {

		// The target's field type selects its class and list-building method, the new data
		// replaces its combo data, and any type not listed here is ignored.
		if (response.getSuccess()) {
			if (control != null) {
				int fieldType = Integer.parseInt(control.getfModel()
						.getFieldtype());
				if (fieldType == ControlType.LabComboxValue
						|| fieldType == ControlType.LabComboxText) {
					MyCombox comboBox = (MyCombox) control;
					comboBox.setComBoxData("" + response.getData());
					comboBox.addList();
				} else if (fieldType == ControlType.LabComboxValueParam
						|| fieldType == ControlType.LabComboxTextParam) {
					MyParamCombox comboBox = (MyParamCombox) control;
					comboBox.setComBoxData("" + response.getData());
					comboBox.addList();
				} else if (fieldType == ControlType.LabAutoSeacherValue
						|| fieldType == ControlType.LabAutoSeacherText) {
					MyAutoTextEdit myAutoTextEdit = (MyAutoTextEdit) control;
					myAutoTextEdit.setComBoxData("" + response.getData());
					myAutoTextEdit.addList();
					// This class alone also resets value, text and shown text to empty after the
					// rebuild.
					myAutoTextEdit.setAutoEditText("");
				} else if (fieldType == ControlType.LabAutoSeacherValueParam
						|| fieldType == ControlType.LabAutoSeacherTextParam) {
					MyParamAutoTextEdit myParamAutoTextEdit = (MyParamAutoTextEdit) control;
					myParamAutoTextEdit.setComBoxData("" + response.getData());
					myParamAutoTextEdit.addList();
				} else if (fieldType == ControlType.LabMultiSelectValue
						|| fieldType == ControlType.LabMultiSelectText) {
					MyAutoMultiSelectBox myAutoMultiSelectBox = (MyAutoMultiSelectBox) control;
					myAutoMultiSelectBox.setComBoxData("" + response.getData());
					myAutoMultiSelectBox.addListToView();
				} else if (fieldType == ControlType.LabMultiSelectValueParam
						|| fieldType == ControlType.LabMultiSelectTextParam) {
					MyParamMultiSelectBox myParamMultiSelectBox = (MyParamMultiSelectBox) control;
					myParamMultiSelectBox.setComBoxData("" + response.getData());
					myParamMultiSelectBox.addListToView();
				}
			}
		}
		} catch (Exception e) {
		}
			}
		});
			}
		}).start();
	}

	/**
	 * Sets value, text, columnValue and shown text to the same string with no list lookup;
	 * reloadData passes an empty string to clear the field.
	 */
	public void setAutoEditText(String val) {
		setMyValue(val);
		setMyText(val);
		setColumnValue(val);
		mCompleteTextView.setText(val);
	}

	/**
	 * Value types compare the first part of each entry and text types the second. On the first
	 * match, that part becomes the value and the columnValue, and the label, or the first part
	 * when isKeyEqualsValue is set, becomes the text. It is shown through runOnUiThread, which
	 * runs at once on the UI thread and is posted otherwise. With no match nothing changes.
	 */
	public void setAutoEditValue(String val) {
		// The loop runs to the adapter's count but indexes data, so it depends on the two holding
		// the same entries.
		int childCount = ((SearchArrayAdapter<?>) mCompleteTextView
				.getAdapter()).getCount();
		for (int j = 0; j < childCount; j++) {
			String col = data[j];
			String[] item = col.split("\\|");
			try {
				// For text types a one-part entry throws on item[1]; the catch logs it and the
				// search moves on.
				if (item.length >= 1) {
					String values = "";
					if (fliedType == ControlType.LabAutoSeacherValue
							|| fliedType == ControlType.LabAutoSeacherValueParam) {
						values = item[0];
					} else {
						values = item[1];
					}
					if (val.equals(values)) {
						setMyValue(values);
 						setColumnValue(values);
						setMyText(isKeyEqualsValue ? item[0] : item[1]);
						Activity activity = (Activity) mContext;
						final String valueStr = isKeyEqualsValue ? item[0] : item[1];
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCompleteTextView.setText(valueStr);
							}
						});
						return;
					}
				}
			} catch (Exception ex) {
				Log.i(Util.class.getName().toString() + item, ex.getMessage());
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
		this.mCompleteTextView = tvColumValue;
	}

	/**
	 * Refreshes this control's own list. The params must be the SQL, the request parameter, the
	 * SQL id and the SQL name, in that order; on success the combo data is replaced and the list
	 * rebuilt.
	 */
	public class MyTask extends ProgressTask {
		private LinearLayout layout;
		private BaseResponse mResponse;

		public MyTask(Activity activity, String... keys) {
			super(activity, "");
		}

		@Override
		protected String doInBackground(String... params) {
			MainHttpClient httpClient = new MainHttpClient();
			mResponse = httpClient.execSqlByParamAutoEdit(params[0],
					params[1], params[2], params[3]);
			return null;
		}

		@Override
		protected void onPostExecute(String o) {
			super.onPostExecute(o);
			if (mResponse.getSuccess()) {
				MyAutoTextEdit.this.setComBoxData(mResponse.getData() + "");
				MyAutoTextEdit.this.addList();
			}
		}
	}
}
