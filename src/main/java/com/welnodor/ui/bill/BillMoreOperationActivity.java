/*
 * Builds one button per label of the pipe-separated "buttons" extra and sends the caller's action
 * as an app-local broadcast when one is tapped. onCreate reads mBroadcastAction before any button
 * exists, so the shared itemClickListener always sees it.
 */
package com.welnodor.ui.bill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welnodor.R;

/**
 * More-operation chooser: one button per label of the "buttons" extra ("a|b"). A tap broadcasts
 * the caller's "broadcastAction" with extra "item" = the label, then closes.
 */
public class BillMoreOperationActivity extends Activity {
	private String mBroadcastAction;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_operation);
		mBroadcastAction = getIntent().getStringExtra("broadcastAction");
		String buttons = getIntent().getStringExtra("buttons");
		LinearLayout container = (LinearLayout) findViewById(R.id.more_container);
		if (!TextUtils.isEmpty(buttons)) {
			// split takes a regex, so the bar must be escaped: "a|b" gives two buttons, and an
			// empty or missing extra gives none.
			for (String label : buttons.split("\\|")) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.menu_item, null);
				Button btn = (Button) layout.findViewById(R.id.tool_item);
				btn.setText(label);
				btn.setOnClickListener(itemClickListener);
				container.addView(layout);
			}
		}
		findViewById(R.id.more_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mBroadcastAction);
			// Limiting the broadcast to this package means only receivers inside the app get the
			// label.
			intent.setPackage(getPackageName());
			// The label is read back from the button text, so it is exactly the piece split from
			// the extra.
			intent.putExtra("item", ((Button) v).getText().toString());
			sendBroadcast(intent);
			finish();
		}
	};
}
