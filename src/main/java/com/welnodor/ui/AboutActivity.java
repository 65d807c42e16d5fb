/*
 * Shows the about screen layout with its title set and defines no actions.
 */
package com.welnodor.ui;

import android.os.Bundle;

import com.welnodor.R;
import com.welnodor.activities.BaseActivity;
import com.welnodor.views.MenuView;

public class AboutActivity extends BaseActivity<MenuView>{
	/**
	 * Binds MenuView and the about layout to the base activity.
	 */
	public AboutActivity() {
		super(MenuView.class,R.layout.activity_about);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("关于我们");
	}

	@Override
	public void objectAction() {
		
	}
}
