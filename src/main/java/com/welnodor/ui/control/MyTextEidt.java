/*
 * Builds one labelled, editable form row whose behaviour depends on a numeric field type: phone,
 * number, web address, map location, barcode scan or QQ, several of which add an action button
 * beside the input. Three constructors build it from a FieldModel, a SearchModel, or a plain name
 * and value. Only the FieldModel path attaches text watchers that push every change into related
 * sibling controls through Util. Values written through setColumnValue are normalised, formatted
 * with the field's data format and posted to the UI thread. Scan and location results arrive as
 * broadcasts, whose actions are registered through setMyAction and setMyLoctionAction.
 */
package com.welnodor.ui.control;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.mining.app.zxing.MipcaActivityCapture;
import com.welnodor.R;
import com.welnodor.WelnodorApplication;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;
import com.welnodor.util.ControlType;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;

import java.util.Date;

/**
 * Sibling lookups and watcher callbacks cast getParent() to LinearLayout, so the control is
 * expected to sit directly inside one.
 */
@SuppressLint("InflateParams")
public class MyTextEidt extends MyBaseControl {
	private EditText tvColumValue;
	private TextView tLine;
	/**
	 * Read-only flag copied from the FieldModel; 1 disables the input and recolours its
	 * backgrounds, and any other value leaves it editable. The SearchModel and name/value
	 * constructors never assign it, so it stays 0 there.
	 */
	private int edited;
	private String columnName;// 属性名称
	private String columnValue;// 显示内容
	/**
	 * Broadcast action that carries scan results back, also passed to the capture screen as its
	 * "action" extra; while it is null or empty the scan intent carries no action.
	 */
	private String MyAction;
	/**
	 * Broadcast action for location results, assigned and registered by setMyLoctionAction.
	 */
	private String MyLoctionAction;
	/**
	 * Used for receiver registration, for starting activities and, in setColumnValue, for a cast
	 * to Activity, so it must be an Activity whenever setColumnValue runs.
	 */
	private Context context;
	private Date _dt = new Date();
	private int interval_time = 250;
	/**
	 * Pattern handed to Util.formatData; only the FieldModel constructor assigns it.
	 */
	private String dataformat;
	/**
	 * 接收扫码结果
	 */
	public BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an intent whose action equals this instance's MyAction is handled, so controls
			// registered with different actions ignore each other's scans; the "code" extra
			// replaces the field text.
			if (intent.getAction().equals(MyAction)) {
				String code = intent.getExtras().getString("code");
				tvColumValue.setText(code);
			}
		}
	};
	/**
	 * 接收位置
	 */
	public BroadcastReceiver loactionRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals(MyLoctionAction)) {
					// Missing extras default to 0, so a bare broadcast yields "0.0,0.0"; latitude
					// 30.5 with longitude 114.3 shows "30.5,114.3".
					double latitude = intent.getDoubleExtra("latitude", 0);
					double longitude = intent.getDoubleExtra("longitude", 0);
					tvColumValue.setText(latitude + "," + longitude);
				}
			}
		}
	};

	/**
	 * Main form constructor: it configures the input and the action button from the parsed field
	 * type, attaches the linked-field watchers, then loads the initial value. The type checks are
	 * independent ifs, and a type matching none of them keeps the layout's default input and
	 * button.
	 */
	public MyTextEidt(final Context context, FieldModel model,
			String columnValue) {
		super(context);
		this.context = context;
		this.edited = model.getEdited();
		this.dataformat = model.getDataformat();
		View view = LayoutInflater.from(context).inflate(
				R.layout.control_edittext, null);
		TextView tvColumName = (TextView) view
				.findViewById(R.id.tv_columnName);
		tvColumValue = (EditText) view.findViewById(R.id.tv_columnValue);
		tLine = (TextView) view.findViewById(R.id.line);
		final Button button = (Button) view.findViewById(R.id.btnAction);
		tvColumName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));// 字体大小
		tvColumValue.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		if (!TextUtils.isEmpty(model.getControlColor())) {
			tvColumName.setTextColor(Color.parseColor(model.getControlColor()));
		}
		// Fieldtype is numeric text; a non-numeric value throws NumberFormatException and aborts
		// construction.
		int ftype = Integer.parseInt(model.getFieldtype());
		if (ftype == ControlType.LabPhone) {
			tvColumValue.setInputType(InputType.TYPE_CLASS_PHONE);// 电话类型

			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.mipmap.group_sender_bubble_phone);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dials the current text of the field.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + tvColumValue.getText()));
					// Without the CALL_PHONE permission the click does nothing, and no permission
					// request is made here.
					if (ActivityCompat.checkSelfPermission(
							WelnodorApplication.applicationContext,
							Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					context.startActivity(intent);
				}
			});
		}
		if (ftype == ControlType.LabTextInt) {
			// The signed decimal keyboard allows values like -3.5; the SearchModel constructor
			// leaves out the sign flag.
			tvColumValue.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);// 数字型
		}
		if (ftype == ControlType.LabWWW) {
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.mipmap.group_sender_bubble_geo);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Appending an empty string turns the Editable into a String, which is empty
					// when nothing was typed.
					String url = tvColumValue.getText() + "";
					if (!TextUtils.isEmpty(url)) {
						Util.openBrowserUrl(context, url);
					} else {
						Util.showToast("抱歉，网址不能为空");
					}
				}
			});
		}
		if (ftype == ControlType.LabMap) {
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.mipmap.group_sender_bubble_ie);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new LocationClient is created on each click and stops itself in its first
					// callback, so each click produces one location result.
					try {
						// 实例化LocationClient类
						final LocationClient mLocationClient = new LocationClient(
								context); // 声明LocationClient类
						LocationClientOption option = new LocationClientOption();
						option.setLocationMode(LocationMode.Hight_Accuracy);// 高精度定位模式
						option.setCoorType("bd09ll");// 返回百度经纬度坐标系
						option.setIsNeedAddress(true);// 需要地址信息
						option.setOpenGps(true);// 使用gps
						option.setLocationNotify(true);// gps有效时输出GPS结果
						option.setIgnoreKillProcess(true);// stop时不杀死定位进程
						mLocationClient.setLocOption(option); // 设置定位参数
						mLocationClient
								.registerLocationListener(new BDLocationListener() {
									@Override
									public void onReceiveLocation(
											BDLocation location) {
										mLocationClient.stop(); // 定位完成后停止
										String longitude = ""; // 经度
										String latitude = ""; // 纬度
										// When the SDK returns no address, the stored user values
										// ls_address, ls_lon and ls_lat are used instead, so the
										// field and its coordinate siblings are still filled.
										if (TextUtils.isEmpty(location
												.getAddrStr())) {
											tvColumValue
													.setText(GlobalData
															.GetUserData("ls_address"));
											longitude = GlobalData
													.GetUserData("ls_lon");
											latitude = GlobalData
													.GetUserData("ls_lat");
										} else {
											tvColumValue.setText(location
													.getAddrStr());// 获得定位信息
											longitude = location.getLongitude()
													+ ""; // 经度
											latitude = location.getLatitude()
													+ ""; // 纬度
										}
										// 保存其它坐标字段
										String fieldname = getfModel()
												.getFieldname();
										// Coordinates go to sibling fields named after this one:
										// field "addr" updates "addr_longitude" and
										// "addr_latitude". Each match is cast to MyTextEidt and
										// written through setColumnValue, which posts to the UI
										// thread.
										String longUrl = fieldname
												+ "_longitude";
										String latUrl = fieldname + "_latitude";
										LinearLayout layout = (LinearLayout) getParent();
										MyBaseControl myBaseControl = null;
										for (int j = 0; j < layout
												.getChildCount(); j++) {
											// Children that are not MyBaseControl are skipped.
											if (layout.getChildAt(j) instanceof MyBaseControl) {
												myBaseControl = (MyBaseControl) layout
														.getChildAt(j);
												FieldModel fModel = myBaseControl
														.getfModel();
												if (longUrl.equals(fModel
														.getFieldname())) {
													((MyTextEidt) myBaseControl)
															.setColumnValue(longitude);
												}
												if (latUrl.equals(fModel
														.getFieldname())) {
													((MyTextEidt) myBaseControl)
															.setColumnValue(latitude);
												}
											}
										}
										return;
									}
								});
						mLocationClient.start(); // 开始定位
					} catch (Exception e) {
						Util.showToast("定位失败");
					}
				}
			});
			// An empty initial value starts a location lookup at once, during construction.
			if (TextUtils.isEmpty(columnValue)) {
				button.performClick();// 无值时自动定位
			}
		}
		if (ControlType.LabSacn == ftype || ControlType.LabSacn2 == ftype) { // 扫码
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.mipmap.group_sender_bubble_sm);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						Intent intent = new Intent();
						intent.setClass(context, MipcaActivityCapture.class);
						// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing capture
						// screen in the task instead of stacking a second one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The scanned code reaches this field only through
						// mRefreshBroadcastReceiver, which setMyAction registers, so setMyAction
						// has to be called before a scan.
						if (!TextUtils.isEmpty(getMyAction())) {
							intent.putExtra("action", getMyAction());
						}
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		if (ftype == ControlType.LabQQ) {
			tvColumValue.setInputType(InputType.TYPE_CLASS_NUMBER);// QQ类型
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.mipmap.group_sender_bubble_qq);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(tvColumValue.getText())) {
						try {
							// Opens a QQ chat for the typed number; when no app handles the mqqwpa
							// scheme, startActivity throws and the toast is shown.
							String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin="
									+ tvColumValue.getText();
							Intent intent = new Intent("android.intent.action.VIEW",
									Uri.parse(qqUrl));
							context.startActivity(intent);
						} catch (Exception e) {
							Util.showToast("检测到未安装QQ");
						}

					} else {
						Util.showToast("抱歉，QQ号码不能为空");
					}
				}
			});
		}

		this.columnName = model.getUsername();
		this.columnValue = columnValue;
		tvColumName.setText(this.columnName + " :");// 显示字段名称
		// This watcher is registered first, so on each edit it runs before the second one and
		// passes the full text to related fields.
		tvColumValue.addTextChangedListener(watcher);// 文本改变之后更新关联字段
		tvColumValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			private long timer[] = { 0, 0 };

			@Override
			public void afterTextChanged(Editable s) {
			 if (ControlType.LabSacn == Integer.parseInt(model
						.getFieldtype()) || ControlType.LabSacn2 == Integer.parseInt(model
						.getFieldtype())) {
					if (tvColumValue.getText().length() % 2 != 0) {
						timer[0] = new Date().getTime();
					} else {
						timer[1] = new Date().getTime();
					}
				}
				//-----取词
				if (!TextUtils.isEmpty(s)) {
					String str = s.toString();
					if (str.endsWith(" ") ||  str.endsWith("\n")) {
						Util.SetOtherData((LinearLayout) getParent(),
								MyTextEidt.this, getColumnValue());
						Util.SetOtherCalcData((LinearLayout) getParent(),
								MyTextEidt.this, getColumnValue());
					}
				}
				
			}
		});

		// The initial value is loaded after both watchers are attached, so setting it also fires
		// them.
		this.setColumnValue(columnValue);
		// Only the input is disabled; the action button keeps its click handler.
		if (edited == 1) {
			tvColumValue.setEnabled(false);
			view.setBackgroundResource(R.color.circular);
			tvColumValue.setBackgroundResource(R.color.circular);
			tLine.setBackgroundResource(R.color.white);
		}
		// 设置布局
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		this.addView(view);
	}

	/**
	 * Runs after every text change, including programmatic setText, and passes the new text to
	 * Util's linked-field and calculated-field updates. The parent is cast to LinearLayout, so any
	 * other parent type throws ClassCastException.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Util.SetOtherData((LinearLayout) getParent(), MyTextEidt.this,
					s + "");

			Util.SetOtherCalcData((LinearLayout) getParent(), MyTextEidt.this,
					s + "");
		}
	};

	/**
	 * Search-form variant: same layout and type-driven input, but without text watchers, phone,
	 * web or QQ actions, a dataformat, or an automatic location lookup.
	 */
	public MyTextEidt(Context context, SearchModel model, String columnValue) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.control_edittext, null);
		TextView tvColumName = (TextView) view
				.findViewById(R.id.tv_columnName);// 字段名称
		this.tvColumValue = (EditText) view.findViewById(R.id.tv_columnValue);// 字段内容
		this.tLine = (TextView) view.findViewById(R.id.line);// 分割线
		final Button button = (Button) view.findViewById(R.id.btnAction);
		tvColumName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));// 字体大小
		tvColumValue.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		int ftype = model.getFieldtype();
		if (ControlType.LabPhone == ftype) {
			tvColumValue.setInputType(InputType.TYPE_CLASS_PHONE);// 电话类型
		}
		if (ControlType.LabTextInt == ftype) {
			tvColumValue.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);// 数字类型
		}
		if (ControlType.LabMap == ftype) {
			button.setVisibility(View.VISIBLE);
			button.setText("位置");
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// 实例化LocationClient类
						final LocationClient mLocationClient = new LocationClient(
								context); // 声明LocationClient类
						LocationClientOption option = new LocationClientOption();
						option.setLocationMode(LocationMode.Hight_Accuracy);// 高精度定位模式
						option.setCoorType("bd09ll");// 返回百度经纬度坐标系
						option.setIsNeedAddress(true);// 需要地址信息
						option.setOpenGps(true);// 使用gps
						option.setLocationNotify(true);// gps有效时输出GPS结果
						option.setIgnoreKillProcess(true);// stop时不杀死定位进程
						mLocationClient.setLocOption(option); // 设置定位参数
						mLocationClient
								.registerLocationListener(new BDLocationListener() {
									@Override
									public void onReceiveLocation(
											BDLocation location) {
										mLocationClient.stop(); // 定位完成后停止
										// The SDK address is written as is, with no fallback to
										// stored user values, and the coordinates come straight
										// from the location object.
										tvColumValue.setText(location
												.getAddrStr());// 获得定位信息
										// 保存其它坐标字段
										String fieldname = getfModel()
												.getFieldname();
										String longUrl = fieldname
												+ "_longitude";
										String latUrl = fieldname + "_latitude";
										LinearLayout layout = (LinearLayout) getParent();
										MyBaseControl myBaseControl = null;
										for (int j = 0; j < layout
												.getChildCount(); j++) {
											myBaseControl = (MyBaseControl) layout
													.getChildAt(j);
											FieldModel fModel = myBaseControl
													.getfModel();
											if (longUrl.equals(fModel
													.getFieldname())) {
												((MyTextEidt) myBaseControl)
														.setColumnValue(location
																.getLongitude()
																+ "");
											}
											if (latUrl.equals(fModel
													.getFieldname())) {
												((MyTextEidt) myBaseControl)
														.setColumnValue(location
																.getLatitude()
																+ "");
											}
										}
									}
								});
						mLocationClient.start(); // 开始定位
					} catch (Exception e) {
						Util.showToast("定位失败");
					}
				}
			});
		}
		if (ControlType.LabSacn == ftype || ControlType.LabSacn2 == ftype) { // 扫码
			button.setVisibility(View.VISIBLE);
			button.setText("扫码");
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (!TextUtils.isEmpty(getMyAction())) {
						intent.putExtra("action", getMyAction());
					}
					context.startActivity(intent);
				}
			});
		}
		this.columnName = model.getUsername();// 字段名称
		this.columnValue = columnValue;
		// 含未替换的占位符时清空
		if (!TextUtils.isEmpty(columnValue) && columnValue.contains("{#")) {
			this.columnValue = "";
		}
		tvColumName.setText(this.columnName + " :");
		// The text is set directly instead of through setColumnValue, so it gets no 0E-
		// normalisation or formatting and is set on the calling thread.
		tvColumValue.setText(this.columnValue);
		if (edited == 1) {
			tvColumValue.setEnabled(false);
			view.setBackgroundResource(R.color.circular);
			tvColumValue.setBackgroundResource(R.color.circular);
			tLine.setBackgroundResource(R.color.white);
		}
		// 设置布局
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		this.addView(view);
	}

	/**
	 * Minimal label-and-value row with no type handling, no button setup and no watchers; the
	 * value still passes through setColumnValue while dataformat is null.
	 */
	public MyTextEidt(Context context, String columnName, String columnValue) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.control_edittext, null);
		TextView tvColumName = (TextView) view
				.findViewById(R.id.tv_columnName);
		this.tvColumValue = (EditText) view.findViewById(R.id.tv_columnValue);
		tvColumName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));// 字体大小
		tvColumValue.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

		this.columnName = columnName;
		this.columnValue = columnValue;
		tvColumName.setText(this.columnName + " :");

		this.setColumnValue(columnValue);
		// 设置布局
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		this.addView(view);
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * Reads the live input text rather than the columnValue field, so it reflects user edits and
	 * broadcast results.
	 */
	public String getColumnValue() {
		return this.tvColumValue.getText().toString();
	}

	public String getMyAction() {
		return MyAction;
	}

	public String getMyLoctionAction() {
		return MyLoctionAction;
	}

	public EditText getTvColumValue() {
		return tvColumValue;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setColumnValue(String columnValue) {
		String value = columnValue;
		if (!TextUtils.isEmpty(columnValue)) {
			// 科学计数法表示的0
			if (columnValue.contains("0E-")) {
				value = "0";
			}
		}
		// 格式化上面调整后的值，失败时保留该值
		try {
			// If formatData throws, the value adjusted above is kept unformatted.
			value = Util.formatData(this.dataformat, value);
		} catch (Exception e) {

		}
		// The base control gets the same value that the field will display.
		this.setMyValue(value);
		// runOnUiThread lets callers on any thread update the view, and it runs at once when
		// already on the UI thread; the setText also fires any attached watchers.
		final String iuputMesage = value;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tvColumValue.setText(iuputMesage);
			}
		});

	}

	@SuppressWarnings("deprecation")
	public void setMyAction(String myAction) {
		this.MyAction = myAction;

		IntentFilter filter = new IntentFilter();
		filter.addAction(myAction);
		registerAppReceiver(mRefreshBroadcastReceiver, filter);
	}

	/**
	 * Same pattern for location results, using loactionRefreshBroadcastReceiver and the location
	 * action.
	 */
	public void setMyLoctionAction(String myLoctionAction) {
		this.MyLoctionAction = myLoctionAction;

		IntentFilter filter = new IntentFilter();
		filter.addAction(getMyLoctionAction());
		registerAppReceiver(loactionRefreshBroadcastReceiver, filter);
	}

	/**
	 * Shared registration path for both receivers, always through the stored context.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// API 33 and later require an export flag for runtime receivers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Context.RECEIVER_NOT_EXPORTED：只接收本应用发出的广播
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Replaces the input that getColumnValue, setColumnValue and the receivers use; watchers added
	 * in the constructor stay on the original view.
	 */
	public void setTvColumValue(EditText tvColumValue) {
		this.tvColumValue = tvColumValue;
	}

}
