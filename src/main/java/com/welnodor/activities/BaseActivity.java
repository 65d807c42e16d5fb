/*
 * Gives every screen a shared base that sets its layout, registers the activity with AppManager
 * and creates its view helper of type V. It also wires the header back and right-hand buttons.
 * Status panels for loading, network error and empty data are switched through baseHandler
 * messages, so the get* methods only post and the view changes happen on the handler's thread.
 * Subclasses supply the view class and layout through the constructor and implement objectAction
 * for the right-hand header button.
 */
package com.welnodor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnodor.AppManager;
import com.welnodor.R;
import com.welnodor.ShowType;
import com.welnodor.util.Objects;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public abstract class BaseActivity<V extends ViewWelnodor> extends Activity {
	/**
	 * Message codes understood by baseHandler; each get* method posts exactly one of them.
	 */
	public static final int LOADING = 0x001; // 等待
	public static final int NETWORK = 0x002; // 网络错误
	public static final int EMPTY = 0x003; // 空数据
	public static final int LOAD_END = 0x004; // 关闭等待框
	public static final int ERROR = 0x005; // 程序错误

	/**
	 * Set in onCreate and null before it.
	 */
	public V view;

	public Class<V> viewClass; // 继承ViewZhaizj对象类型
	public Context context; // 当前类对象
	public int layout; // 使用的对应layout ID

	public Button btnBack; // 头部返回按钮
	public Button btnObject; // 头部右侧按钮
	public TextView tvNavTtile; // 头部标题文字
	public TextView txtMsg;
	public LinearLayout ll_loading;
	public LinearLayout ll_show_msg;
	public LinearLayout ll_network;
	public RelativeLayout ll_empty;
	public LinearLayout hs_input_ll; // 悬浮底部栏
	public String actionMsg; // 头部右侧按钮获取文字
	/**
	 * Kept after use: getLoading() without an argument does not clear it, so the last custom
	 * loading text stays on screen.
	 */
	public String mLoadTipMsg;

	/**
	 * 获取显示等待提示框
	 */
	public void getLoading() {
		// Only posts a message, so it can be called from a worker thread.
		baseHandler.obtainMessage(LOADING).sendToTarget();
	}

	/**
	 * 获取显示等待提示框
	 * 
	 * @param content
	 *            等待提示内容
	 */
	public void getLoading(String content) {
		mLoadTipMsg = content;
		baseHandler.obtainMessage(LOADING).sendToTarget();
	}

	/**
	 * 关闭当前错误提示键
	 */
	public void getLoadEnd() {
		baseHandler.obtainMessage(LOAD_END).sendToTarget();

	}

	/**
	 * 获取显示网络错误提示框
	 */
	public void getNetWork() {
		baseHandler.obtainMessage(NETWORK).sendToTarget();
	}

	/**
	 * 获取显示数据为空错误提示框
	 */
	public void getEmpty() {
		baseHandler.obtainMessage(EMPTY).sendToTarget();

	}

	/**
	 * 程序错误框
	 */
	public void getError() {
		baseHandler.obtainMessage(ERROR).sendToTarget();

	}

	/**
	 * 方法描述：跳转页面封装方法
	 * 
	 * @param pClass
	 *            : 跳转页面指定class对象
	 * @param pBundle
	 *            : 跳转所携带的信息
	 * @return void
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * Built during field initialisation, so it is bound to the Looper of the thread constructing
	 * the activity. Handling a message needs onCreate to have run first, because the panel fields
	 * it touches are assigned there.
	 */
	protected Handler baseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hides only the loading panel and its container; the network and empty panels keep
			// their current visibility.
			case LOAD_END:// 关闭等待框

				ll_loading.setVisibility(View.GONE);
				ll_show_msg.setVisibility(View.GONE);
				break;
			case LOADING:// 显示等待

				getShowMsg(ShowType.loading);
				break;
			case NETWORK:// 网络错误提示

				getShowMsg(ShowType.network);
				break;
			case EMPTY:// 无数据的提示框

				getShowMsg(ShowType.empty);
				break;
			case ERROR:// 程序错误提示

				// Uses context, which is assigned in onCreate.
				Util.showToastLong("抱歉，程序错误！", context);
				break;
			}

		}
	};

	/**
	 * Android creates activities with a no-argument constructor, so a subclass needs one that
	 * passes its view class and layout id here.
	 */
	public BaseActivity(final Class<V> viewClass, int layout) {
		this.viewClass = viewClass;
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		// Must come before the lookups below, which search the layout set here.
		setContentView(this.layout);
		AppManager.getAppManager().addActivity(this);
		// Builds the V helper through Objects.createInstance, with Activity.class and this as
		// arguments.
		this.view = Objects.createInstance(viewClass, Activity.class, this);
		// The container and loading panel start visible, so the screen shows the loading state
		// until getLoadEnd or another status message arrives.
		ll_show_msg = Util.findLinearLayout(this, R.id.ll_show_msg);
		if (ll_show_msg != null) {
			ll_show_msg.setVisibility(View.VISIBLE);
		}
		ll_loading = Util.findLinearLayout(this, R.id.loading);
		if (ll_loading != null) {
			ll_loading.setVisibility(View.VISIBLE);
		}
		ll_network = Util.findLinearLayout(this, R.id.ll_network);
		ll_empty = Util.findRelativeLayout(this, R.id.ll_empty);
		tvNavTtile = Util.findText(this, R.id.txt_header_main_title);
		btnBack = Util.findButton(this, R.id.btn_header_public_back);
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		btnObject = Util.findButton(this, R.id.btn_header_public_Object);
		if (btnObject != null) {
			// The right-hand button stays hidden until showObject gives it text.
			btnObject.setVisibility(View.INVISIBLE);
			btnObject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					objectAction();
				}
			});
		}

		txtMsg = Util.findText(this, R.id.txtMsg);
	}

	/**
	 * Called when the right-hand header button is tapped.
	 */
	public abstract void objectAction();

	/**
	 * 提示框
	 */
	protected void getShowMsg(ShowType type) {
		// Hides all panels, then shows the one requested. Unlike onCreate, this does no null
		// checks, so the layout must contain all four panels.
		ll_show_msg.setVisibility(View.VISIBLE);
		ll_loading.setVisibility(View.GONE);
		ll_network.setVisibility(View.GONE);
		ll_empty.setVisibility(View.GONE);
		if (type == ShowType.loading) {
			// Example: getLoading("Saving") sets the text to "Saving"; an empty or null message
			// leaves whatever text was there before.
			if (!TextUtils.isEmpty(mLoadTipMsg)) {
				if (txtMsg != null) {
					txtMsg.setText(mLoadTipMsg);
				}
			}
			ll_loading.setVisibility(View.VISIBLE);
		}
		if (type == ShowType.network) {
			ll_network.setVisibility(View.VISIBLE);
		}
		if (type == ShowType.empty) {
			ll_empty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示头部按钮替换文字
	 * 
	 * @param str
	 *            文字
	 */
	public void showObject(String str) {
		if (btnObject != null) {
			btnObject.setText(str);
			btnObject.setVisibility(View.VISIBLE);
			// Reads the text back from the button, so actionMsg matches what is displayed.
			actionMsg = btnObject.getText().toString();
		}
	}

	/**
	 * 显示头部标题
	 * 
	 * @param str
	 *            标题文字
	 */
	public void showTitle(String str) {
		if (tvNavTtile != null) {
			tvNavTtile.setText(str);
		}
	}

}
