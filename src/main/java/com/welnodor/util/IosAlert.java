/*
 * Builds and shows a modal alert dialog from the ios_alert layout, with an optional title, an
 * optional message and one or more full-width buttons. Both Alert overloads inflate the layout,
 * hide the title or message view when its text is null or empty, add buttons to buttonLayout, and
 * show the dialog before returning it. Each button runs its listener, if any, and then dismisses
 * the dialog. The longer overload picks orientation and backgrounds from the count of extra
 * buttons, and dip2px converts dp sizes to pixels for both.
 */
package com.welnodor.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.R;

public class IosAlert {
	@SuppressLint("InflateParams")
	public static Dialog Alert(Context context, String title, String message, String button, final OnAlertViewClickListener listener){
		final Dialog dialog = new Dialog(context, R.style.alertView);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.ios_alert, null);
		TextView t = (TextView) view.findViewById(R.id.titleTextView);
		TextView m = (TextView) view.findViewById(R.id.messageTextView);
		if(title==null||title.equalsIgnoreCase(""))
			t.setVisibility(View.GONE);
		else
			t.setText(title);
		if(message==null||message.equalsIgnoreCase(""))
			m.setVisibility(View.GONE);
		else
			m.setText(message);
        Button bt = new Button(context);
		// MATCH_PARENT width with weight 1 lets buttons share the row equally when the layout is
		// horizontal; the height is 44dp in pixels.
		bt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 44), 1));
        bt.setTextColor(Color.argb(255, 0, 121, 255));
		LinearLayout bl = (LinearLayout) view.findViewById(R.id.buttonLayout);
		bl.setOrientation(LinearLayout.VERTICAL);
		bt.setBackgroundResource(R.drawable.alert_bottom_button);
		bt.setText(button);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.OnAlertViewClick();
				// Dismissal follows the callback, so the listener runs while the dialog is still
				// showing.
				dialog.dismiss();
			}
		});
		bl.addView(bt);
		// Keeps the dialog at least 250dp wide, for example 375 px at density 1.5.
		view.setMinimumWidth(dip2px(context, 250));
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
	
	@SuppressLint("InflateParams")
	public static Dialog Alert(Context context, String title, String message, String button, final OnAlertViewClickListener listener, 
			final String[] otherButtons, final OnAlertViewClickListener[] otherListeners){
		final Dialog dialog = new Dialog(context, R.style.alertView);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.ios_alert, null);
		TextView t = (TextView) view.findViewById(R.id.titleTextView);
		TextView m = (TextView) view.findViewById(R.id.messageTextView);
		if(title==null||title.equalsIgnoreCase(""))
			t.setVisibility(View.GONE);
		else
			t.setText(title);
		if(message==null||message.equalsIgnoreCase(""))
			m.setVisibility(View.GONE);
		else
			m.setText(message);
        Button bt = new Button(context);
		bt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 44), 1));
        bt.setTextColor(Color.argb(255, 0, 121, 255));
		LinearLayout bl = (LinearLayout) view.findViewById(R.id.buttonLayout);
		// Layout by extra-button count: with none there is a lone bottom button; with exactly one,
		// two buttons sit side by side as left and right; with two or more, all buttons stack
		// vertically and only the last uses the bottom background.
		if(otherButtons==null || otherButtons.length==0){
			bl.setOrientation(LinearLayout.VERTICAL);
			bt.setBackgroundResource(R.drawable.alert_bottom_button);
		}else{
			if(otherButtons!=null && otherButtons.length==1){
				bl.setOrientation(LinearLayout.HORIZONTAL);
				bt.setBackgroundResource(R.drawable.alert_left_button);
			}else{
				bl.setOrientation(LinearLayout.VERTICAL);
				bt.setBackgroundResource(R.drawable.alert_middle_button);
			}
		}
		bt.setText(button);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.OnAlertViewClick();
				dialog.dismiss();
			}
		});
		bl.addView(bt);
    	if(otherButtons!=null && otherButtons.length>0)
    		for(int i=0; i<otherButtons.length; i++) {
    			bt = new Button(context);
        		bt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 44), 1));
    			bt.setText(otherButtons[i]);
    	        bt.setTextColor(Color.argb(255, 0, 121, 255));
    			if (1 == otherButtons.length) {
    				bt.setBackgroundResource(R.drawable.alert_right_button);
    			} else {
    				// With three extra buttons, indices 0 and 1 get the middle background and
    				// index 2 gets the bottom one, all below the primary button.
    				if (i < otherButtons.length - 1) {
    		            bt.setBackgroundResource(R.drawable.alert_middle_button);
    				} else {
    		            bt.setBackgroundResource(R.drawable.alert_bottom_button);
    				}
    			}
    			// Copied into a final local so the anonymous listener captures this iteration's
    			// index.
    			final int index = i;
	    		bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(otherListeners!=null && otherListeners[index]!=null)
							otherListeners[index].OnAlertViewClick();
						dialog.dismiss();
					}
				});
	    		bl.addView(bt);
    		}
		view.setMinimumWidth(dip2px(context, 250));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
    
    private static int dip2px(Context context, float dpValue){
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncation rounds to the nearest pixel: 44dp at density 2.0 gives
	    // 88.5, which becomes 88.
	    return (int) (dpValue * scale + 0.5f);
    }
	 
	public interface OnAlertViewClickListener{
		public void OnAlertViewClick();
	}
	
}
