/*
 * Sends form posts and multipart file uploads to MobileApi.ashx under the server URL kept in
 * GlobalData, all through one Apache DefaultHttpClient held in a static field. PostURL appends the
 * method name and user and device fields to the caller's pairs, passes them through
 * ASEUtil.encrypt, posts them and parses a 200 body into a BaseResponse with fastjson. The raw
 * body is kept in netData for getNetData. uploadfile builds a multipart body the same way and
 * returns the response text. GetText turns a response stream into one string for both paths.
 */
package com.welnodor.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welnodor.WelnodorApplication;
import com.welnodor.entities.BaseResponse;
import com.welnodor.util.ASEUtil;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.NetWork;
import com.welnodor.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClient {
	/**
	 * Static, so each constructor call on any subclass replaces it, and every instance then sends
	 * through the most recently built client and its pool.
	 */
	public static DefaultHttpClient httpClient;
	private Context context;
	// 连接超时
	private int timeoutConnection = 8 * 1000;
	// 请求超时
	private int timeoutSocket = 60 * 1000;
	private HttpParams httpParameters;
	private final static String TAG="nono_HttpClient";
	/**
	 * Set only on a 200 response in PostURL and left unchanged otherwise, so it can still hold an
	 * earlier call's body on this instance, or null before the first.
	 */
	private String netData;

	/**
	 * The pool is capped at one connection in total and one per route, so requests through it wait
	 * for each other. Expect-continue is off, so the body is sent without waiting for a 100 reply.
	 * Only http on 80 and https on 443 are registered.
	 */
	public HttpClient() {
		context = WelnodorApplication.applicationContext;
		httpParameters = new BasicHttpParams();
		httpParameters.setParameter("http.conn-manager.max-total", 1);
		ConnPerRoute connPerRoute = new ConnPerRouteBean(1);
		httpParameters.setParameter("http.conn-manager.max-per-route", connPerRoute);
		httpParameters.setParameter("http.protocol.expect-continue", false);

		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, "utf8");
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		SchemeRegistry registry = new SchemeRegistry();

		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParameters, registry);

		httpClient = new DefaultHttpClient(manager, httpParameters);
		httpClient.setParams(httpParameters);
	}

	/**
	 * Returns a new list in the same order and leaves the caller's pairs unchanged. Every name is
	 * encrypted, but a null or empty value becomes an empty string and is not passed to encrypt.
	 * Exceptions from ASEUtil.encrypt propagate.
	 */
	private List<NameValuePair> encryptPostData(List<NameValuePair> postDatas) throws Exception {
		List<NameValuePair> encrypted = new ArrayList<NameValuePair>();
		for (int i = 0; i < postDatas.size(); i++) {
			NameValuePair namevaluepair = postDatas.get(i);
			String key = ASEUtil.encrypt(namevaluepair.getName());
			String value = (TextUtils.isEmpty(namevaluepair.getValue()) ? "" : ASEUtil.encrypt(namevaluepair.getValue()));
			encrypted.add(new BasicNameValuePair(key, value));
		}
		return encrypted;
	}

	public static void setHttpHeader(Object httpRequest) {
	}

	/**
	 * Joins lines with no separator, so a body of a, newline, b comes back as ab. Returns an empty
	 * string if UTF-8 is unsupported or reading fails. The stream is always closed, which also
	 * frees the pooled connection that owns it.
	 */
	public String GetText(InputStream resStream) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(resStream, "UTF-8"), 1024);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringBuilder strBuilder = new StringBuilder();
		String line = null;
		String result;
		try {
			if (reader != null) {
				while ((line = reader.readLine()) != null) {
					strBuilder.append(line);
				}

				result = strBuilder.toString();
			} else {
				result = "";
			}
		} catch (Exception e) {
			result = "";
			e.printStackTrace();
		} finally {
			try {
				resStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String GetText(HttpResponse res) {
		try {
			return GetText(res.getEntity().getContent());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public BaseResponse PostURL(String method, List<NameValuePair> postDatas) throws IOException {
		return PostURL(method, postDatas, "");
	}

	/**
	 * The code starts at -1 and stays there on every failure path; only the message fields change.
	 * The method returns null only when building the form entity throws
	 * UnsupportedEncodingException.
	 */
	public BaseResponse PostURL(String method, List<NameValuePair> postDatas, String referer) throws IOException {
		BaseResponse basemsg = new BaseResponse();
		basemsg.setCode(-1);
		if (((NetWork.isConnected(this.context)))) {
			try {
				String strURL = GlobalData.GetUserData(Constants.ServerUrl)+"/MobileApi.ashx";
				HttpPost httppost = new HttpPost(strURL);
				// The caller's list is appended to in place, and a null list is replaced by a new
				// one.
				if (postDatas != null) {
					postDatas.add(new BasicNameValuePair("method", method));
				} else {
					postDatas = new ArrayList<NameValuePair>();
					postDatas.add(new BasicNameValuePair("method", method));
				}
				postDatas.add(new BasicNameValuePair("userid", GlobalData.getUserId()));
				postDatas.add(new BasicNameValuePair("username", GlobalData.getUserName()));
				postDatas.add(new BasicNameValuePair("menuname", GlobalData.getCurrentMenuName()));
				postDatas.add(new BasicNameValuePair("mobiletype", "android"));
				postDatas.add(new BasicNameValuePair("model", Util.GetMobileModel()));
				postDatas.add(new BasicNameValuePair("mobileid", Util.getuniqueId(this.context)));
				// A null referer throws here and ends in the generic failure message; the
				// two-argument overload passes an empty string, which adds no header.
				if (referer.length() > 0) {
					httppost.addHeader("Referer", referer);
				}
				if (postDatas != null && postDatas.size() > 0) {
					try {
						httppost.getParams().setBooleanParameter("http.protocol.expect-continue", false);
						if (Constants.DEBUG) {
							Log.i(TAG, "HttpClient.PostURL -> " + postDatas.toString());
						}
						List<NameValuePair> encryptdata=encryptPostData(postDatas);
						HttpEntity formEntity = new UrlEncodedFormEntity(encryptdata, "UTF-8");
						httppost.setEntity(formEntity);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return null;
					}
				}
				try {
					HttpResponse httpresponse = httpClient.execute(httppost);
					if (httpresponse == null) {
						basemsg.setMsg("网络连接失败.");
					} else {
						if (httpresponse.getStatusLine().getStatusCode() == 200) {
							netData = GetText(httpresponse);
							if (Constants.DEBUG) {
								Log.i(TAG, "HttpClient.jsondata : " + netData);
							}
							if (TextUtils.isEmpty(netData) || netData.equals("error")) {
								basemsg.setMsg("无数据返回.");
								basemsg.setInnerMsg("无数据返回.");
							} else {
								// Replaces the default object entirely, so the code and messages
								// come from the JSON. A parse failure is caught below and reported
								// with the exception message.
								basemsg =  JSON.parseObject(netData, BaseResponse.class);
							}
						} else {
							// The body is read and discarded so that its stream closes and the
							// single pooled connection is free for the next request.
							GetText(httpresponse);
							basemsg.setMsg("数据获取失败.");
							basemsg.setInnerMsg("数据获取失败.");
						}
					}
				} catch (Exception e) {
					basemsg.setMsg("网络连接超时,稍后重试." + e.getMessage());
					basemsg.setInnerMsg("网络连接超时,稍后重试." + e.getMessage());
				}
			} catch (Exception e) {
				basemsg.setMsg("网络连接超时,稍后重试." + e.getMessage());
				basemsg.setInnerMsg("网络连接超时,稍后重试." + e.getMessage());
			}
		} else {
			basemsg.setMsg("网络连接超时,稍后重试.");
			basemsg.setInnerMsg("网络连接超时,稍后重试.");
		}
		return basemsg;
	}
	public String getNetData(){
		return netData;
	}
	/**
	 * Returns the body as text whatever the status code, an empty string when the response has no
	 * entity, or one of the fixed failure or no-network messages. Every part name and text value
	 * is encrypted except the file part, which is named file in plain text.
	 */
	public String uploadfile(String filePath, String fileName, String menuID, String objectID) {
		String outmsg = "";
		if (((NetWork.isConnected(this.context)))) {
			try {
				String methodkey = ASEUtil.encrypt("method");
				String methodval = ASEUtil.encrypt("uploadfile");
				
				String useridkey = ASEUtil.encrypt("userid");
				String useridval = ASEUtil.encrypt(GlobalData.getUserId());
				
				String usernamekey = ASEUtil.encrypt("username");
				String usernameval = ASEUtil.encrypt(GlobalData.getUserName());
				
				String strURL = GlobalData.GetUserData(Constants.ServerUrl)+"/MobileApi.ashx?";
				File file = new File(filePath);
				FileBody bin = null;
				if (file != null) {
					bin = new FileBody(file);
				}
				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart(methodkey, new StringBody(methodval));
				reqEntity.addPart(ASEUtil.encrypt("filename"), new StringBody(ASEUtil.encrypt(fileName)));
				// The file's existence is not checked; a missing file fails when execute writes
				// the entity, which ends in the failure message.
				reqEntity.addPart("file", bin);
				reqEntity.addPart(ASEUtil.encrypt("menuid"), new StringBody(ASEUtil.encrypt(menuID)));
				reqEntity.addPart(ASEUtil.encrypt("objectid"), new StringBody(ASEUtil.encrypt(objectID)));
				
				reqEntity.addPart(useridkey, new StringBody(useridval));
				reqEntity.addPart(usernamekey, new StringBody(usernameval));

				HttpPost httppost = new HttpPost(strURL);
				if (reqEntity != null) {
					httppost.getParams().setBooleanParameter("http.protocol.expect-continue", false);
					httppost.setEntity(reqEntity);
					HttpResponse response = httpClient.execute(httppost);
					HttpEntity resEntity = response.getEntity();

					if (resEntity != null) {
						outmsg = GetText(resEntity.getContent());
					}
				}
			} catch (Exception e) {
				outmsg = "上传失败";
			}
		} else {
			outmsg = "网络连接错误";
		}
		return outmsg;
	}
}
