/*
 * Lets the user pick a text size, previewing it on a sample line and saving it under fontSize in
 * the user data. Three radio buttons set preset sizes of 12, 18 and 21 dp, a fourth uses the
 * number typed in the edit box, and saving opens MainActivity. fontInfo carries the last preset
 * the user pressed into the save step.
 */
package com.welnodor.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.activities.BaseActivity;
import com.welnodor.entities.FontInfo;
import com.welnodor.ui.main.MainActivity;
import com.welnodor.util.GlobalData;
import com.welnodor.views.more.FontSetView;

public class FontSetActivity extends BaseActivity<FontSetView> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener  {

	private Button btnSave;
	/**
	 * Holds, as text, the preset size chosen by the last pressed radio button.
	 */
	private FontInfo fontInfo = new FontInfo();
	
	private RadioButton defaultSize;
	private RadioButton mediumSize;
	private RadioButton increaseSize;
	private RadioButton customSize;
	private RadioGroup radioGroup;
	private TextView tvPreview;
	private EditText fontEdit;
	

	public FontSetActivity() {
		super(FontSetView.class, R.layout.activity_fontset);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("字体设置");
		initViews();
	}

	private void initViews() {
		defaultSize 	= (RadioButton) findViewById(R.id.default_size);
		mediumSize 		= (RadioButton) findViewById(R.id.medium_size);
		increaseSize 	= (RadioButton) findViewById(R.id.increase_size);
		customSize 		= (RadioButton) findViewById(R.id.custom_Size);
		radioGroup 		= (RadioGroup)  findViewById(R.id.radioGroup);
		tvPreview 		= (TextView) 	findViewById(R.id.tv_preview);
		btnSave 		= (Button) 		findViewById(R.id.save_btn);
		fontEdit 		= (EditText) 	findViewById(R.id.font_edit);
		
		radioGroup.setOnCheckedChangeListener(this);
		btnSave.setOnClickListener(this);
		fontEdit.addTextChangedListener(watcher);

	
	}
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			Log.i("改变中", "s=" + s + ",start="	+ start +  "before=" + before + "count=" + count);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			Log.i("改变前", "s=" + s + ",start="	+ start +"count=" + count + "after=" + after);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only non-empty text is parsed as a dp size for the preview, so clearing the box
			// leaves the last previewed size in place.
			if(!TextUtils.isEmpty(""+s)){
				tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(s.toString()));	
			}
			Log.i("改变后", "s=" + s );
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ignores checks that did not come from a touch on the button, such as ones set in code;
		// the custom button has no case here, so choosing it changes nothing until text is typed.
		if (!group.findViewById(checkedId).isPressed())return;
		switch (checkedId) {
		case R.id.default_size:   //默认字体
			fontInfo.setFontSize("12");
			tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(fontInfo.getFontSize()));
			break;
		case R.id.medium_size:	//中号字体
			fontInfo.setFontSize("18");
			tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(fontInfo.getFontSize()));
			break;
		case R.id.increase_size://大号字体
			fontInfo.setFontSize("21");
			tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(fontInfo.getFontSize()));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The default choice writes 12 itself, while the medium and large choices save whatever
		// fontInfo last got from onCheckedChanged.
		if (defaultSize.isChecked()) {
			fontInfo.setFontSize("12");
			tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(fontInfo.getFontSize()));	
			GlobalData.SaveUserData("fontSize", fontInfo.getFontSize());
		}
		if (mediumSize.isChecked()) {
			GlobalData.SaveUserData("fontSize", fontInfo.getFontSize());
		}
		if (increaseSize.isChecked()) {
			GlobalData.SaveUserData("fontSize", fontInfo.getFontSize());
		}
		if (customSize.isChecked()) {
			// The custom size is saved as the raw typed text.
			GlobalData.SaveUserData("fontSize", fontEdit.getText().toString());
		}
		// MainActivity is started after saving whether or not any size was checked.
		startActivity(new Intent(FontSetActivity.this,MainActivity.class));
	}

	@Override
	public void objectAction() {
		
	}
}
