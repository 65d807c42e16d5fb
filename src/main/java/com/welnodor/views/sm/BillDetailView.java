/*
 * Looks up the widgets of a bill detail screen. These are a container layout, seven product text
 * views plus a scan count text view, a scan input with an image button, and add and delete
 * controls. img_add and img_del are bound as plain Buttons, whatever their names. Only lookups
 * happen here; no listeners or values are set.
 */
package com.welnodor.views.sm;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public class BillDetailView extends ViewWelnodor {
	public LinearLayout ll_bill_container;
	public TextView tv_ProductId;
	public TextView tv_Appellation;
	public TextView tv_Model;
	public TextView tv_Classify;
	public TextView tv_MproductId;
	public TextView tv_Spec;
	public TextView tv_Str4;
	public TextView tv_scan_num;
	public EditText edt_scan;
	public ImageButton img_scan;
	public Button img_add;
	public Button img_del;
	public BillDetailView(Activity activity) {
		super(activity);
		ll_bill_container=Util.findLinearLayout(activity, R.id.ll_bill_container);
		tv_ProductId=Util.findText(activity, R.id.tv_ProductId);
		tv_Appellation=Util.findText(activity, R.id.tv_Appellation);
		tv_Model=Util.findText(activity, R.id.tv_Model);
		tv_Classify=Util.findText(activity, R.id.tv_Classify);
		tv_MproductId=Util.findText(activity, R.id.tv_MproductId);
		tv_Spec=Util.findText(activity, R.id.tv_Spec);
		tv_Str4=Util.findText(activity, R.id.tv_Str4);
		tv_scan_num=Util.findText(activity, R.id.tv_scan_num);
		
		
		edt_scan=Util.findEditText(activity, R.id.edt_scan);
		img_scan=Util.findImageButton(activity, R.id.img_scan);
		img_add=Util.findButton(activity, R.id.img_add);
		img_del=Util.findButton(activity, R.id.img_del);
	}
}
