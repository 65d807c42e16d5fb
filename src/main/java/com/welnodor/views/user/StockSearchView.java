/*
 * Binds a search button and a key input. The button gets no listener here, so searching is wired
 * by the code that holds this view.
 */
package com.welnodor.views.user;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public class StockSearchView extends ViewWelnodor {
	public Button btnSearch;
	public EditText txtKey;

	public StockSearchView(Activity activity) {
		super(activity);
		btnSearch = Util.findButton(activity, R.id.btnSearch);
		txtKey = Util.findEditText(activity, R.id.txtKey);
	}
}
