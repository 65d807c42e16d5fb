package com.welnodor.entities;

import android.widget.LinearLayout;

import com.welnodor.ui.control.MyBaseControl;

/**
 * 控件数据实体
 */
public class UnionControlModel {
	//控件类
	public MyBaseControl BaseControl;
	//控件值 
	public String FieldValue;
	//控件添加的行
	public LinearLayout Layout;
}
