/*
 * Subclass of HttpClient whose GetTabPages sends no request and returns a newly constructed
 * BaseResponse_old. Its contents are whatever that class sets by default, for any dLLCoid or
 * logged-in user.
 */
package com.welnodor.net;

import com.welnodor.entities.BaseResponse_old;
import com.welnodor.util.GlobalData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PageDetailHttpClient extends HttpClient {
	public PageDetailHttpClient() {
		super();
	}

	public BaseResponse_old GetTabPages(String dLLCoid) {
		BaseResponse_old msg = new BaseResponse_old();
		List<NameValuePair> postDatas = new ArrayList<NameValuePair>();
		postDatas.add(new BasicNameValuePair("DLLCoid", dLLCoid));
		postDatas.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		postDatas.add(new BasicNameValuePair("OperatorName", GlobalData.getUserName()));
		return msg;
	}
}
