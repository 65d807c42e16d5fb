/*
 * HttpClient subclass with no declared constructor, so the default one runs HttpClient() and
 * rebuilds the shared client. UploadFile is the only method that reaches the network, through
 * uploadfile. The other methods build name-value lists locally and return an empty string without
 * sending them.
 */
package com.welnodor.net;

import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UsersHttpClient extends HttpClient {
	public String UpdateParmaryKey(String DllCoId) {
		String msg = "";
		List<NameValuePair> postDatas = new ArrayList<NameValuePair>();
		postDatas.add(new BasicNameValuePair("DLLCoid", DllCoId));

		return msg;
	}

	/**
	 * Converts any exception to "".
	 */
	public String UploadFile(String filePath, String fileName, String menuID, String objectid) {
		try {
			// The result is the response text, one of uploadfile's own failure or no-network
			// messages, or an empty string when the response has no entity or this catch runs.
			return uploadfile(filePath, fileName, menuID, objectid);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String ScanCode(String DllCoId) {
		List<NameValuePair> postDatas = new ArrayList<NameValuePair>();
		postDatas.add(new BasicNameValuePair("DLLCoid", DllCoId));
		return "";
	}

	public String ScanSingleCode(String DllCoId) {
		List<NameValuePair> postDatas = new ArrayList<NameValuePair>();
		postDatas.add(new BasicNameValuePair("DLLCoid", DllCoId));
		return "";
	}

	public String ScanDetail(String DllCoId, String FieldName, String FieldValue) {
		List<NameValuePair> postDatas = new ArrayList<NameValuePair>();
		postDatas.add(new BasicNameValuePair("DLLCoid", DllCoId));
		postDatas.add(new BasicNameValuePair("FieldName", FieldName));
		postDatas.add(new BasicNameValuePair("FieldValue", FieldValue));
		return "";
	}

	public String ScanSingleDetail(String DllCoId, String FieldName, String FieldValue) {
		List<NameValuePair> postDatas = new ArrayList<NameValuePair>();
		postDatas.add(new BasicNameValuePair("DLLCoid", DllCoId));
		postDatas.add(new BasicNameValuePair("FieldName", FieldName));
		postDatas.add(new BasicNameValuePair("FieldValue", FieldValue));
		postDatas.add(new BasicNameValuePair("OperatorId", GlobalData.GetUserData(Constants.UserId)));
		postDatas.add(new BasicNameValuePair("OperatorName", GlobalData.GetUserData(Constants.UserName)));
		return "";
	}
}
