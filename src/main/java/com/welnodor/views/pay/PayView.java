/*
 * Builds a payment form. It binds six text inputs, a channel spinner, the pay and scan buttons and
 * the form layout, then fills the spinner. Channels are kept as "code|name" pairs in mChannelData.
 * The spinner shows only the names, and GetChannelValue turns a shown name back into its code. The
 * view also listens to its own spinner so it can resize the text of the chosen row.
 */
package com.welnodor.views.pay;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public class PayView extends ViewWelnodor implements AdapterView.OnItemSelectedListener{
	public EditText OrderNoEditView;
	public Spinner ChannelSpinner;
	public EditText AmtEditView;
	public EditText RemarkEditView;
	public EditText CustomEditView;
	public EditText YSAmtEditView;
	public EditText TmCodeEditView;
	public Button PayButton;
	public Button ScanButton;
	public LinearLayout PayLayout;
	
	/**
	 * Each entry is "code|name". SetChannel shows the part after the pipe, and GetChannelValue
	 * hardcodes the same code for each name, so the two must change together.
	 */
	private String[] mChannelData = { "1|支付宝", "2|微信", "3|QQ钱包","4|银联" ,
			 };
	public PayView(Activity activity) {
		super(activity);
		this.OrderNoEditView=Util.findEditText(activity, R.id.tv_orderNo);
		this.ChannelSpinner=Util.findSpinner(activity, R.id.tv_channel);
		this.AmtEditView=Util.findEditText(activity, R.id.tv_amt);
		this.RemarkEditView=Util.findEditText(activity, R.id.tv_remark);
		this.CustomEditView=Util.findEditText(activity, R.id.tv_cusname);
		this.YSAmtEditView=Util.findEditText(activity, R.id.tv_ysamt);
		this.TmCodeEditView=Util.findEditText(activity, R.id.tv_tmCode);
		this.PayButton=Util.findButton(activity, R.id.btn_pay);
		this.ScanButton=Util.findButton(activity, R.id.btnAction);
		this.PayLayout=Util.findLinearLayout(activity, R.id.pay_Layout);
		// Registered before SetChannel, so the listener is in place before the adapter and the
		// initial selection are set.
		this.ChannelSpinner.setOnItemSelectedListener(this);
		SetChannel(activity);
	}
	
	private void SetChannel(Activity activity){
		// Each entry is split on the escaped pipe, and index 1 is kept. For example, an entry
		// "2|name" splits to ["2", "name"], giving "name". An entry without a pipe would have no
		// index 1 and would throw.
		String[] channels = new String[mChannelData.length];;
		for (int i = 0; i < channels.length; i++) {
			channels[i] = mChannelData[i].split("\\|")[1];
		}

		ArrayAdapter<String> channeltAdapter = new ArrayAdapter<String>(
				 activity,
				android.R.layout.simple_spinner_item, channels);
		// The closed spinner uses the platform item layout, while the open drop-down list uses an
		// app layout.
		channeltAdapter
				.setDropDownViewResource(R.layout.control_autoedittext_item);
		ChannelSpinner.setAdapter(channeltAdapter);
		// Starts on index 1, the second channel, not the first. The true flag asks the spinner to
		// animate the change.
		ChannelSpinner.setSelection(1, true);
	}
	
	/**
	 * Reverses the display split: it returns the code for a shown channel name, or an empty string
	 * for null or any unknown name. For example, the second name in mChannelData yields "2".
	 */
	public String GetChannelValue(String channelName) {
		if ("支付宝".equals(channelName)) {
			return "1";
		} else if ("微信".equals(channelName)) {
			return "2";
		} else if ("QQ钱包".equals(channelName)) {
			return "3";
		} else if ("银联".equals(channelName)) {
			return "4";
		}
		return "";
	}

	/**
	 * Casts the selected row's view to TextView, which holds for simple_spinner_item rows. It then
	 * sets that row to 12 scaled pixels on every selection.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		TextView tv = (TextView) view;
        tv.setTextSize(12.0f);    // 设置大小
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
}
