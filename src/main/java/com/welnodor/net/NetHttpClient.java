/*
 * Subclass of HttpClient whose methods make no request and ignore their arguments. GetUpgrade
 * returns a new UpgradePhone, the field and search getters return new empty lists, and the scan
 * methods return an empty string. Constructing one still rebuilds the shared client in HttpClient.
 */
package com.welnodor.net;

import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;
import com.welnodor.entities.SearchModel_old;
import com.welnodor.entities.UpgradePhone;

import java.util.ArrayList;
import java.util.List;

public class NetHttpClient extends HttpClient {
	public NetHttpClient() {
		super();
	}

	public UpgradePhone GetUpgrade() {
		return new UpgradePhone();
	}

	/**
	 * Each call returns a fresh ArrayList, so callers may add to it.
	 */
	public List<FieldModel> GetAddField(String DLLCode) {
		return new ArrayList<FieldModel>();
	}

	public List<FieldModel> GetAddTDField(String DLLCode, String SqlToolbar, String SqlToolbarLocate) {
		return new ArrayList<FieldModel>();
	}

	public List<SearchModel_old> GetCondtionAllFiled(String DLLCoid, String PageInstanceId) {
		return new ArrayList<SearchModel_old>();
	}

	public List<SearchModel> GetCondtionFixFiled(String DLLCoid) {
		return new ArrayList<SearchModel>();
	}

	public String ScanOrderCode(String DLLCoid) {

		return "";
	}

	public String ScanOrderDetail(String DLLCoid, String OrdID, String OrderKeyID) {

		return "";
	}

	public String ScanBatchAdd(String DLLCoid, String OrdID, String OrderKeyID, String ScanValues) {

		return "";
	}

	public String RefreshScanOrderDetail(String DLLCoid, String OrdID, String OrderKeyID) {

		return "";
	}
}
