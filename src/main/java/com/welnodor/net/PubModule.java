/*
 * Subclass of HttpClient whose methods send no request: DeleteModel and Update return an empty
 * string, and BaseAdd returns null.
 */
package com.welnodor.net;

import com.welnodor.entities.BaseResponse_old;

public class PubModule extends HttpClient {
	public PubModule() {
		super();
	}

	public String DeleteModel(String DLLCoid, String TabId, String Top) {
		return "";
	}

	public BaseResponse_old BaseAdd(String TableName, String key, String OperatorId, String OperatorName) {

		return null;
	}

	public String Update(String TableName, String key, String OperatorId, String OperatorName) {

		return "";
	}
}
