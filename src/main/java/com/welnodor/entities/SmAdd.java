/*
 * One scanned code entry: code text with category and key values, stock and state, a guid, delete
 * and save flags, and the View and CheckBox tied to it. The two constructors fill either just code
 * and cnt or the larger set, and every other field keeps its default.
 */
package com.welnodor.entities;

import android.view.View;
import android.widget.CheckBox;

public class SmAdd extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String code;//二维码
	public String cnt;//类别
	public String cnt2;//主关键参数值
	public String extend;//分绿值
	/**
	 * The entry holds Android View references, so keeping an instance also keeps those views
	 * reachable.
	 */
	public View view;//扩展用View
	public CheckBox cb;
	public String state;//状态，是否已出库
	public String store; //库存
	
	public boolean isDelete;//是否要被删除
	public boolean isSave;//是否保存到Local服务器
	/**
	 * primaryValue and guid have no accessors and are read and written directly.
	 */
	public String primaryValue;
	
	public String guid;//guid

	/**
	 * Leaves cnt2, store, state, guid and primaryValue null, and both flags false.
	 */
	public SmAdd(String code, String cnt) {
		this.code = code;
		this.cnt = cnt;
	}
	
	/**
	 * Six of the seven parameters are strings, so swapping two string arguments silently swaps
	 * their values. extend, view, cb, primaryValue and isDelete keep their defaults.
	 */
	public SmAdd(String code, String cnt,String cnt2,String store,String state,String guid,boolean isSave) {
		this.cnt2 = cnt2;
		this.code = code;
		this.cnt = cnt;
		this.isSave = isSave;
		this.store = store;
		this.state = state;
		this.guid = guid;
	}

	
	
	public CheckBox getCb() {
		return cb;
	}

	public String getCnt() {
		return cnt;
	}

	public String getCnt2() {
		return cnt2;
	}

	public String getCode() {
		return code;
	}

	public String getExtend() {
		return extend;
	}

	public String getState() {
		return state;
	}

	public String getStore() {
		return store;
	}

	public View getView() {
		return view;
	}

	/**
	 * For the boolean field isDelete, the accessors follow bean naming as isDelete and setDelete,
	 * and the same pattern holds for isSave.
	 */
	public boolean isDelete() {
		return isDelete;
	}

	public boolean isSave() {
		return isSave;
	}

	public void setCb(CheckBox cb) {
		this.cb = cb;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public void setCnt2(String cnt2) {
		this.cnt2 = cnt2;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public void setView(View view) {
		this.view = view;
	}

	
	
	
	
	
}
