/*
 * View holder exposing the menu GridView, looked up through Util by R.id.gridview after base
 * setup.
 */
package com.welnodor.views;

import android.app.Activity;
import android.widget.GridView;

import com.welnodor.R;
import com.welnodor.util.Util;

public class MenuView extends ViewWelnodor {
	public GridView  gridView;
	public MenuView(Activity activity) {
		super(activity);
		gridView = Util.findGridView(activity, R.id.gridview);
	}

}
