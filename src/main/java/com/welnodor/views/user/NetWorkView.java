/*
 * Binds a network settings form: a container layout and ten pairs of edit fields, named txtServerN
 * and txtServerIpN for N from 1 to 10. That count matches the ten numbered entries LoginView reads
 * from GlobalData. Nothing is filled in or listened to here; the fields are only looked up.
 */
package com.welnodor.views.user;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public class NetWorkView extends ViewWelnodor {
	public LinearLayout ll_other_containerLayout;
	public EditText txtServer1;
	public EditText txtServerIp;
	public EditText txtServer2;
	public EditText txtServerIp2;
	public EditText txtServer3;
	public EditText txtServerIp3;
	public EditText txtServer4;
	public EditText txtServerIp4;
	public EditText txtServer5;
	public EditText txtServerIp5;
	public EditText txtServer6;
	public EditText txtServerIp6;
	public EditText txtServer7;
	public EditText txtServerIp7;
	public EditText txtServer8;
	public EditText txtServerIp8;
	public EditText txtServer9;
	public EditText txtServerIp9;
	public EditText txtServer10;
	public EditText txtServerIp10;
	public NetWorkView(Activity activity) {
		super(activity);
		ll_other_containerLayout=Util.findLinearLayout(activity,R.id.ll_other_container);
		 // Pairs 1 to 3 use ids named after their fields. The first address field is txtServerIp,
		 // with no number suffix.
		 txtServer1=Util.findEditText(activity, R.id.txtServer1);
		 txtServerIp=Util.findEditText(activity, R.id.txtServerIp);
		 txtServer2=Util.findEditText(activity, R.id.txtServer2);
		 txtServerIp2=Util.findEditText(activity, R.id.txtServerIp2);
		 txtServer3=Util.findEditText(activity, R.id.txtServer3);
		 txtServerIp3=Util.findEditText(activity, R.id.txtServerIp3);
		 // From pair 4 on, the ids are offset by three. txtServer4 reads edt_other_1 and
		 // txtServerIp4 reads txt_other_1, continuing up to txtServer10 with edt_other_7 and
		 // txtServerIp10 with txt_other_7.
		 txtServer4=Util.findEditText(activity, R.id.edt_other_1);
		 txtServerIp4=Util.findEditText(activity, R.id.txt_other_1);
		 txtServer5=Util.findEditText(activity, R.id.edt_other_2);
		 txtServerIp5=Util.findEditText(activity, R.id.txt_other_2);
		 txtServer6=Util.findEditText(activity, R.id.edt_other_3);
		 txtServerIp6=Util.findEditText(activity, R.id.txt_other_3);
		 txtServer7=Util.findEditText(activity, R.id.edt_other_4);
		 txtServerIp7=Util.findEditText(activity, R.id.txt_other_4);
		 txtServer8=Util.findEditText(activity, R.id.edt_other_5);
		 txtServerIp8=Util.findEditText(activity, R.id.txt_other_5);
		 txtServer9=Util.findEditText(activity, R.id.edt_other_6);
		 txtServerIp9=Util.findEditText(activity, R.id.txt_other_6);
		 txtServer10=Util.findEditText(activity, R.id.edt_other_7);
		 txtServerIp10=Util.findEditText(activity, R.id.txt_other_7);
	}
}
