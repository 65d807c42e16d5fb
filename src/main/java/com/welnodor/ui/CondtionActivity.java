/*
 * A search dialog. It is given condtionFiled as "|"-separated "field,label" pairs: the labels fill
 * the spinner, and the selected item's field name becomes the search key. Search broadcasts
 * "field{value}text" on "action.refreshFriend" and closes. Add opens ListAddActivity with the
 * module extras and closes. A child result with code 10 is broadcast again as "filedName2" on the
 * scroll-grid action.
 */
package com.welnodor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.welnodor.R;
import com.welnodor.ui.base.ListAddActivity;

public class CondtionActivity extends Activity implements OnClickListener,
		OnItemSelectedListener {
	private Context context;

	private String moduleId;
	private String moduleName;
	private String dirId;
	private String condtionFiled;
	private String unionKey;
	private String unionValue;
	private EditText txtKey;
	private Button btnSearch, btnclose, btnAdd;
	private String fileName;
	private Spinner sp;
	private String[] data;

	private void add_list() {
		if (condtionFiled != null && condtionFiled.length() > 0) {
			// For example, "code,Code|name,Name" gives data {"code,Code","name,Name"} and spinner
			// labels {"Code","Name"}. An entry without exactly one comma leaves a null label in
			// its slot.
			data = condtionFiled.split("\\|");
			String[] list3 = new String[data.length];
			for (int i = 0; i < data.length; i++) {
				String[] list2 = data[i].split(",");
				if (list2.length == 2) {
					list3[i] = list2[1];
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, list3);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp.setAdapter(adapter);
		}
	}

	public void Add() {
		Intent intent = new Intent(this, ListAddActivity.class);
		intent.putExtra("moduleId", moduleId);
		intent.putExtra("moduleName", moduleName);
		intent.putExtra("dirId", dirId);
		intent.putExtra("unionKey", unionKey);
		intent.putExtra("unionValue", unionValue);
		startActivity(intent);
		// Finishing here means that returning from the add screen skips this dialog.
		this.finish();
	}

	public void Search() {
		Intent intent = new Intent();
		intent.setAction("action.refreshFriend");
		// Field "name" with typed text "abc" sends "name{value}abc".
		intent.putExtra("filedName", fileName + "{value}" + txtKey.getText());
		sendBroadcast(intent);
		this.finish();
	}

	public void Search2(String data) {
		Intent intent = new Intent();
		intent.setAction("broadcast.action.refrash.scrollgrid");
		intent.putExtra("filedName2", data);
		sendBroadcast(intent);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any child activity returning code 10
		// with data triggers Search2.
		switch (resultCode) {
		// 条件查询传来的参数
		case 10:
			if (data == null)
				return;
			String filedName2 = data.getStringExtra("data");
			Search2(filedName2);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdd:
			Add();
			break;

		case R.id.btnSearch:
			Search();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.condtion);
		Intent intent = this.getIntent();
		this.moduleId = intent.getStringExtra("moduleId");
		this.moduleName = intent.getStringExtra("moduleName");
		this.condtionFiled = intent.getStringExtra("condtionFiled");
		this.dirId = intent.getStringExtra("dirId");
		this.unionKey = intent.getStringExtra("unionKey");
		this.unionValue = intent.getStringExtra("unionValue");

		txtKey = (EditText) findViewById(R.id.txtKey);

		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);

		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);

		btnclose = (Button) findViewById(R.id.btnclose);
		btnclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sp = (Spinner)findViewById(R.id.combox);  
        sp.setOnItemSelectedListener(this);
		context = this;
		add_list();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View itemView,
			int position, long id) {
		// Spinner positions match the indices of data because list3 was built in the same order,
		// so list2[0] is the field half of the selected pair.
		String[] list2 = data[position].split(",");
		fileName = list2[0];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
