/*
 * Wraps the server's mobile API for the app. Nearly every public method places its arguments into
 * an ordered list of form pairs and calls the inherited PostURL with an action name and that list.
 * Whatever BaseResponse comes back goes straight to the caller. If the call fails, the exception
 * is swallowed and the caller gets a freshly built default BaseResponse instead. File upload takes
 * a separate route: uploadfile builds a multipart POST to the server address held in GlobalData
 * and sends it with the inherited httpClient, and uploadFiles loops over a list of files and
 * counts how many of those replies parse as success. The only shared state is the inherited client
 * plus the server URL, user id and user name read from GlobalData.
 */
package com.welnodor.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welnodor.WelnodorApplication;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.FileModel;
import com.welnodor.entities.LocationEntity;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.NetWork;
import com.welnodor.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every request method has the same shape. It allocates a default response, fills the pairs, names
 * the server action, and returns the variable. Because the catch blocks are empty or only print, a
 * failed request does not throw. Callers therefore have to inspect the returned object's contents
 * to tell success from failure. Pair keys and action strings are part of the request format:
 * renaming a Java parameter changes nothing on the wire, but editing a key string does.
 */
public class MainHttpClient extends HttpClient {

	public BaseResponse execRightMenu(String menuId, String code, int type, String DataIds) {

		// This default object is what the caller receives whenever PostURL throws; only a call
		// that completes replaces it.
		BaseResponse response = new BaseResponse();

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// code goes out under the key flag and DataIds under extras. The int type is sent as
			// decimal text under id, so type 3 is sent as "3".
			params.add(new BasicNameValuePair("flag", code));
			params.add(new BasicNameValuePair("menuid", menuId));
			params.add(new BasicNameValuePair("id", String.valueOf(type)));
			params.add(new BasicNameValuePair("extras", DataIds));
			// The pair list is built inside the try here, so any failure while assembling it is
			// swallowed as well, and the default response is returned.
			response = PostURL("execrightmenu", params);
		}

		catch (Exception ex) {

		}

		return response;
	}

	public BaseResponse savePrint(String menuId, String keyValue, String barcode) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// keyValue keeps its own key, but barcode goes out under the key code.
		params.add(new BasicNameValuePair("keyValue", keyValue));
		params.add(new BasicNameValuePair("code", barcode));
		params.add(new BasicNameValuePair("menuid", menuId));

		try {
			response = PostURL("saveprint", params);
		}

		catch (Exception e) {

		}

		return response;
	}

	// 修改密码
	public BaseResponse changePass(String oldPass, String newPass) {
		// Only IOException is caught here, so a runtime exception raised inside PostURL reaches
		// the caller instead of producing the default response.
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("oldpass", oldPass));
		params.add(new BasicNameValuePair("newpass", newPass));

		try {
			response = PostURL("changepass", params);
		}

		catch (IOException e) {

		}

		return response;
	}

	// 登陆
	public BaseResponse login(String userName, String pass) {

		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user name is sent under the key code, not under a name key. As in changePass, only
		// IOException is swallowed.
		params.add(new BasicNameValuePair("code", userName));
		params.add(new BasicNameValuePair("pass", pass));

		try {
			response = PostURL("login", params);
		}

		catch (IOException e) {

		}

		return response;

	}

	// 获取账户信息
	public BaseResponse GetAccountInfo() {
		BaseResponse response = new BaseResponse();

		// The list stays empty: this action sends no fields of its own, and the call still runs
		// through PostURL.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			response = PostURL("GetAccountInfo", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取流程待审核标题
	public BaseResponse getAuditFlowStep_Bill(String menuid, String stepCode,
			String keyword) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuid));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		// The keyword argument is sent as the bill id; nothing else identifies which bill's flow
		// step is wanted.
		params.add(new BasicNameValuePair("billid", keyword));

		try {
			response = PostURL("getauditflowstep_bill", params);
		}

		catch (Exception e) {

		}

		return response;

	}

	// 获取流程待审核标题
	public BaseResponse getAuditFlowStep_Base(String menuid, String stepCode,
			String parmaryKey, String parmaryValue) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuid));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		// Unlike the bill variant above, the record is identified by a key/value pair, so the
		// caller supplies both the key field name and its value.
		params.add(new BasicNameValuePair("key", parmaryKey));
		params.add(new BasicNameValuePair("value", parmaryValue));

		try {
			response = PostURL("getauditflowstep_base", params);
		}

		catch (Exception e) {

		}

		return response;

	}

	// 获取搜索条件
	public BaseResponse getbillsearch(String menuid) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Only the menu id is sent. The search conditions in the reply depend on that id alone.
		params.add(new BasicNameValuePair("menuid", menuid));

		try {
			response = PostURL("getbillsearch", params);
		}

		catch (Exception e) {

		}

		return response;

	}

	// 获取搜索条件
	public BaseResponse getbasescansearch(String menuid) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Same single-field request as getbillsearch, sent to the scan-search action instead of
		// the bill one.
		params.add(new BasicNameValuePair("menuid", menuid));

		try {
			response = PostURL("getbasescansearch", params);
		}

		catch (Exception e) {

		}

		return response;

	}

	// 获取搜索条件
	public BaseResponse getbillauditcond(String menuid, String stepCode) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuid));
		// Audit conditions are keyed by both menu and step, so the same menu can return different
		// conditions for different step codes.
		params.add(new BasicNameValuePair("stepcode", stepCode));

		try {
			response = PostURL("getbillauditcond", params);
		}

		catch (Exception e) {

		}

		return response;

	}

	// 获取搜索条件
	public BaseResponse getbaseauditcond(String menuid, String stepCode) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuid));
		params.add(new BasicNameValuePair("stepcode", stepCode));

		try {

			// Base-record counterpart of getbillauditcond, with the same two fields and a
			// different action name.
			response = PostURL("getbaseauditcond", params);
		}

		catch (Exception e) {

		}

		return response;

	}

	// 审核单据确认
	public BaseResponse auditBillConfirm(String billId, String stepCode,
			String remark) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// No menu id is sent for this confirmation, unlike the back, close and ok calls below. The
		// bill and step codes alone identify what is confirmed.
		params.add(new BasicNameValuePair("stepcode", stepCode));
		params.add(new BasicNameValuePair("billid", billId));
		params.add(new BasicNameValuePair("remark", remark));
		try {

			response = PostURL("auditbillconfirm", params);
		} catch (Exception e) {

			// The failure is printed and then dropped, so the method still returns the default
			// response.
			e.printStackTrace();
		}

		return response;

	}

	// 审核回退 附件
	public BaseResponse audit_Back(String menuid, String stepCode,
			String keyword, String remark) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuid));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		// The bill variants send the record key as billid. The matching _Base methods send it as
		// parmaryvalue.
		params.add(new BasicNameValuePair("billid", keyword));
		params.add(new BasicNameValuePair("remark", remark));
		try {
			response = PostURL("audit_back", params);
		} catch (Exception e) {

			// Only the stack trace is printed; the caller sees the default response.
			e.printStackTrace();
		}

		return response;

	}

	// 审核回退 附件
	public BaseResponse audit_Back_Base(String menuid, String stepCode,
			String keyword, String remark) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuid));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		// The keyword goes out as parmaryvalue, which is how the base-record variants identify the
		// record.
		params.add(new BasicNameValuePair("parmaryvalue", keyword));
		params.add(new BasicNameValuePair("remark", remark));
		try {
			response = PostURL("audit_back_base", params);
		} catch (Exception e) {

		}

		return response;

	}

	// 审核关闭 附件
	public BaseResponse audit_Close(String menuid, String stepCode,
			String keyword, String remark) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuid));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		params.add(new BasicNameValuePair("billid", keyword));
		// Same four fields as audit_Back, sent to the close action.
		params.add(new BasicNameValuePair("remark", remark));
		try {
			response = PostURL("audit_close", params);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return response;

	}

	// 审核关闭 基础资料 附件
	public BaseResponse audit_Close_Base(String menuid, String stepCode,
			String keyword, String remark, String backStepCode) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuid));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		// On top of the fields that audit_Close sends, this base variant also passes backStepCode.
		params.add(new BasicNameValuePair("backstepcode", backStepCode));
		params.add(new BasicNameValuePair("parmaryvalue", keyword));
		params.add(new BasicNameValuePair("remark", remark));
		try {
			response = PostURL("audit_close_base", params);
		} catch (Exception e) {

		}

		return response;

	}

	// 审核通过 附件
	public BaseResponse audit_OK(String menuid, String stepCode, String advice,
			String keyword, String remark, String backStepCode) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuid));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		// advice is sent as its own field, next to remark. backStepCode is appended last for the
		// bill variant.
		params.add(new BasicNameValuePair("advice", advice));
		params.add(new BasicNameValuePair("billid", keyword));
		params.add(new BasicNameValuePair("remark", remark));
		params.add(new BasicNameValuePair("backstepcode", backStepCode));
		try {

			response = PostURL("audit_ok", params);
		} catch (Exception e) {

		}

		return response;

	}

	// 审核通过 基础资料附件
	public BaseResponse audit_OK_Base(String menuid, String stepCode,
			String advice, String keyword, String remark, String backStepCode) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuid));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		// Carries the same six values as audit_OK, but the record key goes under parmaryvalue
		// instead of billid.
		params.add(new BasicNameValuePair("backstepcode", backStepCode));
		params.add(new BasicNameValuePair("advice", advice));
		params.add(new BasicNameValuePair("parmaryvalue", keyword));

		params.add(new BasicNameValuePair("remark", remark));

		try {
			response = PostURL("audit_ok_base", params);
		} catch (Exception e) {

		}

		return response;

	}

	// 获取模块信息
	public BaseResponse getSystems(int ParentId) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Concatenating with an empty string turns the int into decimal text, so ParentId 12 is
		// sent as "12". This matches String.valueOf elsewhere.
		params.add(new BasicNameValuePair("id", ParentId + ""));

		try {
			response = PostURL("getsystems", params);
		}

		catch (Exception ex) {

		}

		return response;
	}

	// 获取全部模块
	public BaseResponse getAllSystems() {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			// The empty list asks for every module, unlike getSystems, which filters by parent id.
			response = PostURL("getallsystems", params);
		}

		catch (Exception ex) {

		}

		return response;
	}

	// 获取模块信息
	public BaseResponse getSubSystem() {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			// No fields are sent. The reply depends only on what PostURL itself supplies.
			response = PostURL("getsubsystem", params);
		}

		catch (Exception ex) {

		}

		return response;
	}

	/**
	 * Also sends no fields, and follows the same swallow-and-return-default pattern.
	 */
	public BaseResponse getSystemTab() {
		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			response = PostURL("getsystemtab", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 审核卡片(单据)
	public BaseResponse getAuditCard_Base(String menuid, String stepCode,
			String stepOver, String keyword, int filter) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuid));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		params.add(new BasicNameValuePair("stepover", stepOver));

		// keyword is sent as filter. The int parameter named filter is sent as page, so passing
		// filter 2 sends page=2.
		params.add(new BasicNameValuePair("filter", keyword));
		params.add(new BasicNameValuePair("page", String.valueOf(filter)));

		try {
			response = PostURL("getauditcard_base", params);

		}

		catch (Exception e) {

		}

		return response;
	}

	// 审核卡片(单据)
	public BaseResponse getAuditCard_Bill(String menuid, String stepCode,
			String stepOver, String keyword, int filter) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuid));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		params.add(new BasicNameValuePair("stepover", stepOver));

		// Same field mapping as the base card call: keyword becomes filter, and the int becomes
		// the page number.
		params.add(new BasicNameValuePair("filter", keyword));
		params.add(new BasicNameValuePair("page", String.valueOf(filter)));

		try {
			response = PostURL("getauditcard_bill", params);

		}

		catch (Exception e) {

		}

		return response;
	}

	// 已审核卡片
	public BaseResponse getAuditConfirmCard_Bill(String menuid,
			String keyword, int filter) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// No step code or stepover flag is sent, because this asks for cards that are already
		// confirmed.
		params.add(new BasicNameValuePair("menuid", menuid));

		params.add(new BasicNameValuePair("filter", keyword));
		params.add(new BasicNameValuePair("page", String.valueOf(filter)));

		try {
			response = PostURL("getauditconfirmcard_bill", params);
		}

		catch (Exception e) {

		}

		return response;
	}

	// 获取审核单据
	public BaseResponse getAuditDetail_Bill(String menuid, String stepCode,
			String billId) {

		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuid));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		// The bill id is sent under its own key, together with menu and step, to fetch the single
		// bill being audited.
		params.add(new BasicNameValuePair("billid", billId));

		try {
			response = PostURL("getauditdetail_bill", params);
		}

		catch (Exception e) {

		}

		return response;
	}

	// 获取审核单据
	public BaseResponse getAuditDetail_Card_Bill(String menuid, String billId) {

		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuid));
		// Card detail needs only the menu and bill ids, with no step code.
		params.add(new BasicNameValuePair("billid", billId));

		try {
			response = PostURL("getauditdetail_card_bill", params);
		}

		catch (Exception e) {

		}

		return response;
	}

	// 获取待审核单据的明细
	public BaseResponse getAuditDetail_Detail_Bill(String menuId,
			String stepCode) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));
		// The second argument, named stepCode, is sent under the key billid.
		params.add(new BasicNameValuePair("billid", stepCode));

		try {
			response = PostURL("getauditdetail_detail_bill", params);
		}

		catch (Exception ex) {
		}

		return response;
	}

	// 获取待审核单据明细的可编辑字段
	public BaseResponse getAuditDetail_Detail_Edit_Bill(String menuId,
			String stepCode) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));
		// Here the second argument goes under the key stepcode, so this call and the one above
		// send their second value under different keys.
		params.add(new BasicNameValuePair("stepcode", stepCode));

		try {
			response = PostURL("getauditdetail_detail_edit_bill", params);
		}

		catch (Exception ex) {
		}

		return response;
	}

	// 获取单据流程步骤信息
	public BaseResponse getAuditStep_Bill(String menuId, int parentId) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));
		// The int parent id is sent as decimal text under id.
		params.add(new BasicNameValuePair("id", parentId + ""));

		try {
			response = PostURL("getauditstep_bill", params);
		}

		catch (Exception ex) {
		}

		return response;
	}

	// 获取单据流程步骤信息
	public BaseResponse getAuditStep_Base(String menuId, int parentId) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));
		// Base-record counterpart of getAuditStep_Bill, with the same two fields.
		params.add(new BasicNameValuePair("id", parentId + ""));

		try {
			response = PostURL("getauditstep_base", params);
		}

		catch (Exception ex) {
		}

		return response;
	}

	// 获取审核明细参数
	public BaseResponse getAuditDetailParam_Bill(String menuId) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the menu id is sent; the bill and base variants differ only in the action name.
		params.add(new BasicNameValuePair("menuid", menuId));

		try {
			response = PostURL("getauditdetailparam_bill", params);
		}

		catch (Exception ex) {
		}

		return response;
	}

	// 获取审核明细参数
	public BaseResponse getAuditDetailParam_Base(String menuId) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));

		try {
			response = PostURL("getauditdetailparam_base", params);
		}

		catch (Exception ex) {
		}

		return response;
	}

	// 审核卡片 审核单据明细--BIll
	public BaseResponse getAuditDetailAttachData(String menuId, String stepCode,
			String keyWord) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuId));

		// stepCode is sent as id and keyWord as data.
		params.add(new BasicNameValuePair("id", stepCode));
		params.add(new BasicNameValuePair("data", keyWord));

		try {
			response = PostURL("getauditdetailattachdata", params);
		}

		catch (Exception ex) {
		}

		return response;
	}

	public BaseResponse getAuditDetailAttach_Base(String menuId, String stepCode) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuId));

		// Sends menu and step without any record key, so the reply is per step rather than per
		// record.
		params.add(new BasicNameValuePair("stepcode", stepCode));

		try {
			response = PostURL("getauditdetailattach_base", params);
		}

		catch (Exception ex) {
		}

		return response;
	}

	// 审核卡片 审核单据明细
	public BaseResponse getAuditGrid_Bill_More(String menuId, String stepCode,
			String stepOver, String keyWord, int filter, String sql,
			int action) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuId));

		params.add(new BasicNameValuePair("stepcode", stepCode));
		params.add(new BasicNameValuePair("stepover", stepOver));
		// sql is sent under order. The int filter goes out as page and action as decimal text, so
		// filter 0 and action 1 send page=0 and action=1.
		params.add(new BasicNameValuePair("order", sql));

		params.add(new BasicNameValuePair("filter", keyWord));
		params.add(new BasicNameValuePair("page", String.valueOf(filter)));
		params.add(new BasicNameValuePair("action", String.valueOf(action)));

		try {
			response = PostURL("getauditgrid_bill_more", params);
		}

		catch (Exception ex) {
		}

		return response;
	}

	// 审核卡片 审核单据明细
	public BaseResponse getAuditDetail_Base(String menuId, String stepCode,
			String keyword, String keyword1, String keyword2) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuId));

		// Positional mapping: stepCode becomes parmarykey, keyword becomes parmaryvalue, keyword1
		// becomes stepcode and keyword2 becomes stepover.
		params.add(new BasicNameValuePair("parmarykey", stepCode));
		params.add(new BasicNameValuePair("parmaryvalue", keyword));
		params.add(new BasicNameValuePair("stepcode", keyword1));
		params.add(new BasicNameValuePair("stepover", keyword2));

		try {
			// Only IOException is caught around this call, so a runtime exception propagates.
			response = PostURL("getauditdetail_base", params);
		}

		catch (IOException ex) {

		}

		return response;
	}

	// 获取待审核单据
	public BaseResponse getAuditGrid_Base(String menuId, String stepCode,
			String stepOver, String keyword) {

		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuId));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		params.add(new BasicNameValuePair("stepover", stepOver));
		// Unlike the card calls, no page is sent, so the grid request has no paging field.
		params.add(new BasicNameValuePair("filter", keyword));

		try {
			response = PostURL("getauditgrid_base", params);
		}

		catch (Exception e) {

		}

		return response;
	}

	// 获取待审核单据
	public BaseResponse getAuditGrid_Bill(String menuId, String stepCode,
			String stepOver, String keyword) {

		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuId));
		params.add(new BasicNameValuePair("stepcode", stepCode));
		params.add(new BasicNameValuePair("stepover", stepOver));
		// Same fields as getAuditGrid_Base, sent to the bill action.
		params.add(new BasicNameValuePair("filter", keyword));

		try {
			response = PostURL("getauditgrid_bill", params);
		}

		catch (Exception e) {

		}

		return response;
	}

	// 获取接口可操作的菜单浏览权限
	public BaseResponse getBrowsePurviewMenu(String menuId) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));

		try {
			// The action name sent is getbrowserpurviewmenu, which is not the same text as the
			// method name.
			response = PostURL("getbrowserpurviewmenu", params);
		}

		catch (Exception e) {

		}

		return response;
	}

	// 移动客户端默认的单据
	public BaseResponse getDefaultItem(String menuId) {

		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));

		try {
			// A single menu id selects the default item.
			response = PostURL("getdefaultitem", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取桌面图标及系统
	public BaseResponse getDesktop() {

		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			// No fields are sent.
			response = PostURL("getdesktop", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取字典详细集合
	public BaseResponse getDllTabDetail(String menuId) {
		BaseResponse response = new BaseResponse();
		try {
			// The list is created inside the try, so every failure in this method ends in the
			// default response.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));
			response = PostURL("getdlltabdetail", params);
		} catch (Exception e) {

		}
		return response;
	}

	// 获取软件信息
	public BaseResponse softInfo() {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			// Sends an empty list; the action name differs from the method name.
			response = PostURL("getsoftinfo", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取软件权限
	public BaseResponse getCheckWork() {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			// The action sent is checkwork.
			response = PostURL("checkwork", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取软件标题
	public BaseResponse getTitle() {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			response = PostURL("gettitle", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取移动端程序更新的信息
	public BaseResponse mobileUpdate() {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// type is always the literal "1"; callers cannot choose another value.
		params.add(new BasicNameValuePair("type", "1"));

		try {
			response = PostURL("mobileupdate", params);
		} catch (Exception e) {

		}

		return response;
	}

	/*************************** 消息模块start ***************************/
	// 获取消息
	public BaseResponse getNotification() {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			// Fetches notifications with no filter or page fields.
			response = PostURL("getnotification", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取消息数量
	public BaseResponse getNotificationNum() {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			// Same empty request as getNotification, sent to the count action.
			response = PostURL("getnotificationnum", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取基础资料简单列表
	public BaseResponse getBaseInfo(String menuId) {
		BaseResponse response = new BaseResponse();

		try {
			// The list is built inside the try, as in getDllTabDetail.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));
			response = PostURL("getbaseinfo", params);
		}

		catch (Exception ex) {

		}

		return response;
	}

	// 获取基础资料简单列表Fields
	public BaseResponse getBaseFields(String menuId) {
		BaseResponse response = new BaseResponse();

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));

			// Only IOException is swallowed here; a runtime exception reaches the caller.
			response = PostURL("getbasefields", params);

		}

		catch (IOException e) {

		}

		return response;
	}

	// 获取基础资料简单列表Data
	public BaseResponse getBaseData(String menuId, String data,
			String filter, String other, int page, String sql, int action,
			String upDown) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));
		params.add(new BasicNameValuePair("filter", filter));
		params.add(new BasicNameValuePair("data", data));
		params.add(new BasicNameValuePair("other", other));
		// sql travels as order and upDown as isupdown. action and page become decimal text, so
		// page 3 and action 0 send page=3 and action=0.
		params.add(new BasicNameValuePair("order", sql));
		params.add(new BasicNameValuePair("isupdown", upDown));

		params.add(new BasicNameValuePair("action", String.valueOf(action)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));

		try {
			response = PostURL("getbasedata", params);
		}

		catch (Exception ex) {

		}

		return response;
	}

	public BaseResponse getScanDetailItems(String menuId) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the menu id is sent to list the scan detail items.
		params.add(new BasicNameValuePair("menuid", menuId));

		try {
			response = PostURL("getscandetailitems", params);
		}

		catch (Exception e) {

		}

		return response;
	}

	// 获取扫描明细标签页
	public BaseResponse getScanDetailTabs(String menuId) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The tab list is keyed by menu id only; getScandDetail then uses a tab id.
		params.add(new BasicNameValuePair("menuid", menuId));

		try {
			response = PostURL("getscandetailtabs", params);
		}

		catch (Exception ex) {
		}

		return response;
	}

	// 获取扫描明细
	public BaseResponse getScandDetail(String menuId, String key,
			String value, String tabId, String index) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("value", value));
		params.add(new BasicNameValuePair("tabid", tabId));
		// index is sent as the caller's text unchanged, not converted from a number.
		params.add(new BasicNameValuePair("index", index));

		try {
			response = PostURL("getscanddetail", params);
		}

		catch (Exception ex) {
		}

		return response;
	}

	// 获取基础资料简单列表Fields
	public BaseResponse getBaseUpdateFields(String menuId, String ParmaryKey,
			String ParmaryValue, String keyword1, String keyword2,
			String keyword3) {
		BaseResponse response = new BaseResponse();

		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));

			params.add(new BasicNameValuePair("parmarykey", ParmaryKey));

			params.add(new BasicNameValuePair("parmaryvalue", ParmaryValue));

			// keyword1 to keyword3 are sent as baseMenuid, baseKey and baseValue. These keys are
			// mixed case, unlike most keys in this class.
			params.add(new BasicNameValuePair("baseMenuid", keyword1));
			params.add(new BasicNameValuePair("baseKey", keyword2));
			params.add(new BasicNameValuePair("baseValue", keyword3));

			response = PostURL("getbaseupdatefields", params);

		}

		catch (Exception e) {

		}

		return response;
	}

	// 获取扫描主表信息
	public BaseResponse getSweepMainInfo(String menuId) {

		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// List construction sits inside the try, so any failure returns the default response.
			params.add(new BasicNameValuePair("menuid", menuId));
			response = PostURL("getsweepmaininfo", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取扫描主表数据
	public BaseResponse getSweepMainData(String menuId, String searchValue) {

		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));
		// searchValue keeps its camel-case key.
		params.add(new BasicNameValuePair("searchValue", searchValue));

		try {
			response = PostURL("getsweepmaindata", params);

		} catch (Exception e) {

		}

		return response;
	}

	// 获取单据简单列表
	public BaseResponse getBillInfo(String menuId) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the menu id selects the bill list.
		params.add(new BasicNameValuePair("menuid", menuId));

		try {
			response = PostURL("getbillinfo", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 条形码方式审核获取主卡片
	public BaseResponse getScanCards(String menuId, String keyword,
			String keyword1, String keyword2, int page) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));
		params.add(new BasicNameValuePair("filter", keyword));
		// keyword1 and keyword2 are sent as unionkey and unionvalue, and keyword as filter.
		params.add(new BasicNameValuePair("unionkey", keyword1));

		params.add(new BasicNameValuePair("unionvalue", keyword2));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));

		try {
			response = PostURL("getscancards", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取基础资料卡片
	public BaseResponse getBaseCards(String menuId, String filter, String other,
			int page, String upDown) {

		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuId));
		params.add(new BasicNameValuePair("filter", filter));
		params.add(new BasicNameValuePair("other", other));
		// upDown is sent as isupdown, the same key getBaseData uses.
		params.add(new BasicNameValuePair("isupdown", upDown));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));

		try {
			response = PostURL("getbasecards", params);
		}

		catch (Exception ex) {

		}

		return response;
	}

	// 获取基础资料快速查询
	public BaseResponse getBaseStepOverSearch(String menuId) {
		BaseResponse response = new BaseResponse();

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));
			// The action sent is getbasestepovercondition, not the method name.
			response = PostURL("getbasestepovercondition", params);
		}

		catch (Exception ex) {

		}

		return response;
	}

	// 获取单据快速查询
	public BaseResponse getBillStepOverSearch(String menuId) {
		BaseResponse response = new BaseResponse();

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));
			// Bill counterpart of getBaseStepOverSearch.
			response = PostURL("getbillstepovercondition", params);
		}

		catch (Exception ex) {

		}

		return response;
	}

	// 扫描获取fields
	public BaseResponse getScanCardFields(String menuId, String parmaryKey,
			String parmaryValue) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuId));
		// The record is identified by a key field name and its value.
		params.add(new BasicNameValuePair("parmarykey", parmaryKey));
		params.add(new BasicNameValuePair("parmaryvalue", parmaryValue));

		try {
			response = PostURL("getscancardfields", params);
		} catch (Exception e) {

		}

		return response;

	}

	// 保存扫描主表到单据
	public BaseResponse saveScanDetail(String menuId, String keyId,
			String keyId2, String otherId, String filedName, String goodsNum,
			String goodsNum2, String OperData, String goodsId, JSONArray array) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));

		// keyId goes out as key and keyId2 as value. otherId becomes scanmenuid and filedName
		// becomes scanfield. goodsNum and goodsNum2 become scannum and scanassistnum, OperData
		// becomes store, and goodsId becomes guid.
		params.add(new BasicNameValuePair("key", keyId));
		params.add(new BasicNameValuePair("value", keyId2));

		params.add(new BasicNameValuePair("scanmenuid", otherId));
		params.add(new BasicNameValuePair("scanfield", filedName));

		params.add(new BasicNameValuePair("scannum", goodsNum));
		params.add(new BasicNameValuePair("scanassistnum", goodsNum2));

		params.add(new BasicNameValuePair("store", OperData));
		params.add(new BasicNameValuePair("guid", goodsId));

		// The array is serialized before the try, so a null array throws NullPointerException to
		// the caller and no request is made.
		params.add(new BasicNameValuePair("data", array.toJSONString()));

		try {
			response = PostURL("savescandetail", params);
		} catch (Exception e) {

		}

		return response;

	}

	// 编辑扫描主表到单据
	public BaseResponse editScanDetail(String menuId, String keyId,
			String keyId2, String otherId, String filedName, String goodsNum,
			String goodsNum2, String OperData, String goodsId, String Num,
			JSONArray values) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));

		params.add(new BasicNameValuePair("key", keyId));
		params.add(new BasicNameValuePair("value", keyId2));

		// The positional mapping differs from saveScanDetail. filedName becomes scanmenuid and
		// otherId becomes banfield. goodsNum becomes scanfield and goodsNum2 becomes scannum.
		// OperData becomes scanassistnum, goodsId becomes store, and Num becomes guid.
		params.add(new BasicNameValuePair("scanmenuid", filedName));

		params.add(new BasicNameValuePair("banfield", otherId));

		params.add(new BasicNameValuePair("scanfield", goodsNum));

		params.add(new BasicNameValuePair("scannum", goodsNum2));
		params.add(new BasicNameValuePair("scanassistnum", OperData));

		params.add(new BasicNameValuePair("store", goodsId));
		params.add(new BasicNameValuePair("guid", Num));

		// As in saveScanDetail, values is serialized outside the try, so it must not be null.
		params.add(new BasicNameValuePair("data", values.toJSONString()));

		try {
			response = PostURL("editscandetail", params);
			// Both branches return the same variable. After a failure it still holds the default
			// object created above.
			return response;
		} catch (Exception e) {
			return response;
		}
	}

	// 删除扫描
	public BaseResponse delScanDetail(String menuId, String goodsName,
			String objSpec, String number) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The arguments shift keys: menuId is sent as id, goodsName as idfield, objSpec as code,
		// and number as menuid.
		params.add(new BasicNameValuePair("id", menuId));
		params.add(new BasicNameValuePair("idfield", goodsName));
		params.add(new BasicNameValuePair("code", objSpec));
		params.add(new BasicNameValuePair("menuid", number));
		try {
			response = PostURL("delscandetail", params);
		}

		catch (Exception e) {

		}

		return response;

	}

	// 获取扫描单据指定条码可编辑字段
	public BaseResponse getScanDetailEditFields(String menuId, String key,
			String value, String unionMenuId) {

		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// menuId goes out as basemenuid and unionMenuId as menuid, so the two ids trade places
		// relative to their parameter names.
		params.add(new BasicNameValuePair("basemenuid", menuId));

		params.add(new BasicNameValuePair("menuid", unionMenuId));

		params.add(new BasicNameValuePair("key", key));

		params.add(new BasicNameValuePair("value", value));

		try {
			response = PostURL("getscandetaileditfields", params);
		}

		catch (Exception e) {

		}

		return response;
	}

	// 获取扫描明细数据
	public BaseResponse getscandetaildata(String menuId, String key,
			String value, String filter) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));

		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("value", value));
		// filter narrows the detail rows for the given key/value record.
		params.add(new BasicNameValuePair("filter", filter));
		try {
			response = PostURL("getscandetaildata", params);
		}

		catch (Exception e) {

		}

		return response;

	}

	// 设置 不同的桌面图标
	public BaseResponse addDesktop(JSONArray array) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The icon list is sent as a single JSON text field. It is serialized outside the try, so
		// a null array throws.
		params.add(new BasicNameValuePair("menus", array.toJSONString()));
		try {

			response = PostURL("adddesktop", params);

		}

		catch (Exception e) {

		}

		return response;

	}

	// 获取单据编辑字段
	public BaseResponse getBillFields(String menuId) {

		BaseResponse response = new BaseResponse();

		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));

			// Only IOException is caught, so a runtime exception from PostURL propagates.
			response = PostURL("getbillfields", params);
		}

		catch (IOException e) {

		}

		return response;

	}

	// 保存单据数据
	public BaseResponse savebilldata(String menuId, String filedName,
			String menuType) {

		BaseResponse response = new BaseResponse();

		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));

			// filedName is sent as master. menuType is sent under the key detiil exactly as
			// spelled, and that key string is what goes on the wire.
			params.add(new BasicNameValuePair("master", filedName));
			params.add(new BasicNameValuePair("detiil", menuType));
			response = PostURL("savebilldata", params);
		}

		catch (Exception e) {

		}

		return response;

	}

	// 保存单据
	public BaseResponse BillSave(String fData, String gData, String state,
			String billId, String menuId, String rtagId, String confirmFlag) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("f_data", fData));
		params.add(new BasicNameValuePair("g_data", gData));
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("billid", billId));
		params.add(new BasicNameValuePair("menuid", menuId));
		params.add(new BasicNameValuePair("rtagid", rtagId));
		// The key text is comfirmFlag. Renaming the Java parameter is harmless, but editing this
		// string changes the request.
		params.add(new BasicNameValuePair("comfirmFlag", confirmFlag));

		try {
			response = PostURL("billsave", params);
		}

		catch (Exception e) {

		}

		return response;

	}

	// 获取单据记录
	public BaseResponse getBillRecord(String menuId, String keyword, int page) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));

		params.add(new BasicNameValuePair("filter", keyword));
		// The int page is sent as decimal text.
		params.add(new BasicNameValuePair("page", String.valueOf(page)));

		try {
			response = PostURL("getbillrecord", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取单据来源单据信息
	public BaseResponse getBillSourceInfo(String billId) {
		BaseResponse response = new BaseResponse();

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The bill id is sent as sourceid.
			params.add(new BasicNameValuePair("sourceid", billId));
			response = PostURL("getbillsourceinfo", params);
		} catch (Exception e) {

		}
		return response;
	}

	// 获取报表标签页
	public BaseResponse getReportTabs(String menuId) {

		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Only the menu id selects the report tabs.
		params.add(new BasicNameValuePair("menuid", menuId));

		try {

			response = PostURL("getreporttabs", params);
		} catch (Exception e) {

		}

		return response;

	}

	public BaseResponse getFileList(String menuId, String id) {
		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			paras.add(new BasicNameValuePair("menuid", menuId));
			// id is sent under objectid.
			paras.add(new BasicNameValuePair("objectid", id));
			response = PostURL("getfilelist", paras);
		} catch (Exception ex) {

		}
		return response;
	}

	public BaseResponse getNoticeCount() {
		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			// An empty list asks only for the count.
			response = PostURL("getnoticecount", paras);
		} catch (Exception ex) {

		}
		return response;
	}

	public BaseResponse updateNotice(String id) {
		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			// Concatenating a String with "" leaves it unchanged, except that a null id becomes
			// the text "null".
			paras.add(new BasicNameValuePair("id", id + ""));
			response = PostURL("updatenotice", paras);
		} catch (Exception ex) {

		}
		return response;
	}

	public BaseResponse deleteNotice(String id) {
		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			// The id is passed unchanged here, so unlike updateNotice a null stays null rather
			// than becoming "null".
			paras.add(new BasicNameValuePair("id", id));
			response = PostURL("deletenotice", paras);
		} catch (Exception ex) {

		}
		return response;
	}

	public BaseResponse getNoticeDetail(String id) {
		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			// Same String concatenation as updateNotice: a null id is sent as "null".
			paras.add(new BasicNameValuePair("id", id + ""));
			response = PostURL("getnoticedetail", paras);
		} catch (Exception ex) {

		}
		return response;
	}

	public BaseResponse getNotices(int page) {
		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			// page + "" turns the int into text, so page 1 is sent as "1".
			paras.add(new BasicNameValuePair("page", page + ""));
			response = PostURL("getnotices", paras);
		} catch (Exception ex) {

		}
		return response;
	}

	// 获取报表权限
	public BaseResponse getReport(String menuId, String filter) {
		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			paras.add(new BasicNameValuePair("menuid", menuId));
			// filter accompanies the menu id to choose which reports are returned.
			paras.add(new BasicNameValuePair("filter", filter));
			response = PostURL("getreport", paras);
		} catch (Exception ex) {

		}
		return response;
	}

	// 根据报表获取报表卡片
	public BaseResponse getReportCards(String menuId, String ReportId, int page) {
		BaseResponse response = new BaseResponse();
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("menuid", menuId));
		// ReportId is sent under filter, not under id.
		paras.add(new BasicNameValuePair("filter", ReportId));
		paras.add(new BasicNameValuePair("page", String.valueOf(page)));
		try {
			response = PostURL("getreportcards", paras);
		} catch (Exception e) {

		}
		return response;
	}

	// 获取报表明细卡片
	public BaseResponse getReportDetailCards(String menuId, String ReportId,
			String data, int page) {
		BaseResponse response = new BaseResponse();
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("menuid", menuId));
		// Here ReportId goes under id, and data carries the selected card's values.
		paras.add(new BasicNameValuePair("id", ReportId));
		paras.add(new BasicNameValuePair("data", data));
		paras.add(new BasicNameValuePair("page", String.valueOf(page)));
		try {
			response = PostURL("getreportdetailcards", paras);
		} catch (Exception e) {

		}
		return response;
	}

	// 根据报表 数据
	public BaseResponse getReportDetailData(String menuId, String billId,
			String keyword) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("menuid", menuId));
		params.add(new BasicNameValuePair("id", billId));
		// The bill id is sent as id and keyword as data.
		params.add(new BasicNameValuePair("data", keyword));

		try {
			response = PostURL("getreportdetaildata", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取报表明细
	public BaseResponse getReportDetailMore(String menuId, String RebillId,
			String filter, String keyword, String sql, int rowId) {

		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuId));
		params.add(new BasicNameValuePair("id", RebillId));
		params.add(new BasicNameValuePair("data", filter));
		// keyword is sent as page, already as text. filter is sent as data, rowId as action in
		// decimal text, and sql as order.
		params.add(new BasicNameValuePair("page", keyword));
		params.add(new BasicNameValuePair("action", String.valueOf(rowId)));
		params.add(new BasicNameValuePair("order", sql));
		try {
			response = PostURL("getreportdetailmore", params);
		} catch (Exception e) {

		}

		return response;

	}

	// 获取待审核单据明细
	public BaseResponse getAuditDetailAttachCardData(String menuId,
			String stepCode, String keyword, int filter) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("menuid", menuId));

		// stepCode is sent as id, and the int filter as page in decimal text.
		params.add(new BasicNameValuePair("id", stepCode));

		params.add(new BasicNameValuePair("page", String.valueOf(filter)));

		params.add(new BasicNameValuePair("data", keyword));

		try {
			response = PostURL("getauditdetail_attach_cards", params);
		}

		catch (Exception ex) {
		}

		return response;
	}

	// 获取报表 明细
	public BaseResponse getReportMore(String menuId, String filter, int page,
			String sql, int rowId) {
		BaseResponse response = new BaseResponse();

		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));

			params.add(new BasicNameValuePair("filter", filter));

			params.add(new BasicNameValuePair("order", sql));

			params.add(new BasicNameValuePair("page", String.valueOf(page)));

			// rowId is sent as action, so rowId 5 sends action=5.
			params.add(new BasicNameValuePair("action", String.valueOf(rowId)));

			response = PostURL("getreportmore", params);

		} catch (Exception e) {
		}

		return response;
	}

	// 根据报表明细获取单据简单信息
	public BaseResponse getBillSourceRecord(String sourceId, String menuId,
			int page) {
		BaseResponse response = new BaseResponse();

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("sourceid", sourceId));
			// The argument named menuId is sent under filter.
			params.add(new BasicNameValuePair("filter", menuId));
			params.add(new BasicNameValuePair("page", String.valueOf(page)));
			response = PostURL("getbillsourcerecord", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 根据报表获取复杂查询条件
	public BaseResponse getSearch(String menuId, String formKey) {
		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));
			// formKey accompanies the menu id to pick which form's conditions are returned.
			params.add(new BasicNameValuePair("formkey", formKey));
			response = PostURL("getsearch", params);
		} catch (Exception e) {

		}
		return response;
	}

	// 根据菜单id获取表头快速查询
	public BaseResponse getFixSearch(String menuId, String formKey) {
		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));
			// Same two fields as getSearch, sent to the fixed-search action.
			params.add(new BasicNameValuePair("formkey", formKey));
			response = PostURL("getfixsearch", params);
		} catch (Exception ex) {

		}
		return response;

	}

	/**
	 * The SQL text is sent as-is under value. The three exec variants below differ only in the
	 * action name, which selects the shape of the reply.
	 */
	public BaseResponse execSQL(String sql) {
		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("value", sql));
			response = PostURL("execsql", params);
		} catch (Exception ex) {

		}
		return response;
	}

	public BaseResponse execSQLToHashTable(String sql) {
		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("value", sql));
			// Same single value field as execSQL, sent to the hashtable action.
			response = PostURL("execsqltohashtable", params);
		} catch (Exception ex) {

		}
		return response;

	}

	/**
	 * The list is built outside the try, and only IOException is caught, so a runtime exception
	 * propagates.
	 */
	public BaseResponse execSqlToTable(String sql) {
		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("value", sql));
		try {
			response = PostURL("execsqltotable", params);
		} catch (IOException ex) {

		}
		return response;
	}

	public BaseResponse execSqlByParamAutoEdit(String fieldSql, String data,
			String keyField, String valueField) {
		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// All four strings are forwarded unchanged; only IOException is swallowed.
		params.add(new BasicNameValuePair("fieldsql", fieldSql));
		params.add(new BasicNameValuePair("data", data));
		params.add(new BasicNameValuePair("keyfield", keyField));
		params.add(new BasicNameValuePair("valuefield", valueField));
		try {
			response = PostURL("execsqlbyparamautoedit", params);
		} catch (IOException ex) {

		}
		return response;
	}

	public BaseResponse saveLocation(LocationEntity entity) {
		BaseResponse response = new BaseResponse();
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		// The coordinate is turned into text by concatenation; the longitude key is spelled
		// lontitude.
		paras.add(new BasicNameValuePair("latitude", entity.getLatitude() + ""));
		paras.add(new BasicNameValuePair("lontitude", entity.getLontitude()
				+ ""));
		paras.add(new BasicNameValuePair("fixtime", entity.getTime()));
		paras.add(new BasicNameValuePair("address", entity.getAddr()));
		// The device model comes from Util.GetMobileModel at the time of the call.
		paras.add(new BasicNameValuePair("mobilemodel", Util.GetMobileModel()));
		try {
			response = PostURL("savelocation", paras);
		} catch (Exception ex) {

		}
		return response;
	}

	public BaseResponse saveLocation2(LocationEntity entity) {
		BaseResponse response = new BaseResponse();
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("latitude", entity.getLatitude() + ""));
		paras.add(new BasicNameValuePair("lontitude", entity.getLontitude()
				+ ""));
		paras.add(new BasicNameValuePair("fixtime", entity.getTime()));
		paras.add(new BasicNameValuePair("address", entity.getAddr()));
		// This is the only difference from saveLocation: the mobilemodel slot always carries the
		// literal "SOS". Both methods post to the same savelocation action.
		paras.add(new BasicNameValuePair("mobilemodel", "SOS"));
		try {
			response = PostURL("savelocation", paras);
		} catch (Exception ex) {

		}
		return response;
	}

	public BaseResponse baseUpdate(String menuId, String key, String id,
			String param) {

		BaseResponse response = new BaseResponse();
		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));
			params.add(new BasicNameValuePair("data", param));
			params.add(new BasicNameValuePair("parmarykey", key));
			params.add(new BasicNameValuePair("parmaryvalue", id));

			// param is the record data, and key/id identify the record as parmarykey/parmaryvalue.
			response = PostURL("baseupdate", params);
		} catch (Exception e) {

		}

		return response;

	}

	public BaseResponse billUpdate(String menuId, String key, String id,
			String param) {

		BaseResponse response = new BaseResponse();
		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));
			params.add(new BasicNameValuePair("data", param));
			params.add(new BasicNameValuePair("parmarykey", key));
			params.add(new BasicNameValuePair("parmaryvalue", id));

			// This posts to the same baseupdate action with the same four pairs as baseUpdate, so
			// the two methods send identical requests for identical arguments.
			response = PostURL("baseupdate", params);
		} catch (Exception e) {

		}

		return response;

	}

	// 新增基础资料接口
	public BaseResponse BaseAdd(String MenuId, String key, String id,
			String param) {
		BaseResponse response = new BaseResponse();
		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", MenuId));
			params.add(new BasicNameValuePair("data", param));
			// A new record is tied to its parent through unionkey/unionvalue rather than
			// parmarykey/parmaryvalue.
			params.add(new BasicNameValuePair("unionkey", key));
			params.add(new BasicNameValuePair("unionvalue", id));

			response = PostURL("baseadd", params);
		} catch (Exception e) {

		}
		return response;
	}

	// 获取新增明细字段
	public BaseResponse getAddTDField(String menuId, String parentKey,
			String parentValue) {
		BaseResponse response = new BaseResponse();
		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));
			// The parent key and value tell the action which record the new detail row belongs to.
			params.add(new BasicNameValuePair("parentkey", parentKey));
			params.add(new BasicNameValuePair("parentvalue", parentValue));

			response = PostURL("getaddtdfield", params);
		} catch (Exception e) {

		}
		return response;
	}

	// 同步
	public BaseResponse addScanBatch(String menuId, String key, String value,
			String data) {

		BaseResponse response = new BaseResponse();
		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));
			// The batch is linked to its parent through unionkey/unionvalue, and data carries the
			// batch itself.
			params.add(new BasicNameValuePair("unionkey", key));

			params.add(new BasicNameValuePair("unionvalue", value));
			params.add(new BasicNameValuePair("data", data));

			response = PostURL("addscanbatch", params);
		} catch (Exception e) {

		}
		return response;
	}

	// 同步记录
	public BaseResponse getScanBatch(String menuId, String deletNum,
			String saveNum) {
		BaseResponse response = new BaseResponse();
		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));
			// deletNum is sent as filter and saveNum as order.
			params.add(new BasicNameValuePair("filter", deletNum));
			params.add(new BasicNameValuePair("order", saveNum));

			response = PostURL("getscanbatch", params);
		} catch (Exception e) {

		}
		return response;

	}

	// 同步记录 分页方式
	public BaseResponse getScanBatchMore(String menuId, String filter,
			int page, String order, int action) {

		BaseResponse response = new BaseResponse();
		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("menuid", menuId));
			params.add(new BasicNameValuePair("filter", filter));

			params.add(new BasicNameValuePair("order", order));

			params.add(new BasicNameValuePair("page", String.valueOf(page)));

			// Paged form of getScanBatch: page and action are sent as decimal text.
			params.add(new BasicNameValuePair("action", String.valueOf(action)));

			response = PostURL("getscanbatchmore", params);
		} catch (Exception e) {

		}
		return response;
	}

	// 提交意见反馈
	public BaseResponse addFeedBack(String arr, String license) {

		BaseResponse response = new BaseResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", arr));
		// arr is the feedback content and license is sent under way.
		params.add(new BasicNameValuePair("way", license));

		try {
			response = PostURL("addfeedback", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 根据菜单id获取条码信息
	public BaseResponse getBarCode(String menuCode, String id, String key,
			String id1, String key1) {

		BaseResponse response = new BaseResponse();

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Keys follow the values rather than the parameter names. key becomes billid, id1
			// becomes mxid, id becomes menuid, key1 becomes productid, and menuCode becomes
			// parentmenuid.
			params.add(new BasicNameValuePair("billid", key));
			params.add(new BasicNameValuePair("mxid", id1));
			params.add(new BasicNameValuePair("menuid", id));
			params.add(new BasicNameValuePair("productid", key1));
			params.add(new BasicNameValuePair("parentmenuid", menuCode));
			response = PostURL("getbarcode", params);
		} catch (Exception ex) {

		}
		return response;
	}

	// 删除指定条形码记录
	public BaseResponse delBarCode(String menuCode, String id, String key,
			String id1, String key1, JSONArray barcodes) {

		BaseResponse response = new BaseResponse();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("billid", key));
			params.add(new BasicNameValuePair("mxid", id1));
			params.add(new BasicNameValuePair("productid", key1));

			params.add(new BasicNameValuePair("parentmenuid", menuCode));
			params.add(new BasicNameValuePair("menuid", id));
			// A fastjson JSONArray prints as JSON text, such as ["A1","B2"]. This serialization
			// sits inside the try, so a null array is swallowed and the default response is
			// returned without a request.
			params.add(new BasicNameValuePair("barcodes", barcodes.toString()));
			response = PostURL("delBarCode", params);
		} catch (Exception ex) {

		}
		return response;
	}

	// 保存单据条形码采集信息
	public BaseResponse saveBarCode(String menuCode, String id, String key,
			String id1, String key1, List<String> barcodes) {
		BaseResponse response = new BaseResponse();

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("billid", key));
			params.add(new BasicNameValuePair("mxid", id1));
			params.add(new BasicNameValuePair("productid", key1));
			params.add(new BasicNameValuePair("parentmenuid", menuCode));
			params.add(new BasicNameValuePair("menuid", id));
			// List.toString produces bracketed text without quotes, such as [A1, B2], not the
			// quoted JSON form that delBarCode sends. The action name is sent exactly as written.
			params.add(new BasicNameValuePair("barcodes", barcodes.toString()));
			response = PostURL("savebaarcode", params);

		} catch (Exception ex) {

		}
		return response;
	}

	// 删除桌面图标
	public BaseResponse delDesktop(int menuId) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The int id becomes decimal text.
		params.add(new BasicNameValuePair("id", menuId + ""));
		try {
			response = PostURL("deldesktop", params);
		} catch (Exception ex) {

		}
		return response;
	}

	public BaseResponse checkFile(String code, String num) {
		BaseResponse response = new BaseResponse();

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("fileId", code));
			// num is sent as opertype, and code as fileId.
			params.add(new BasicNameValuePair("opertype", num));
			response = PostURL("checkfile", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 删除上传文件
	public BaseResponse deleteFiles(String fileId, String key, String goodId) {

		BaseResponse response = new BaseResponse();
		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// fileId carries the ids of the files to delete, under fileids.
			params.add(new BasicNameValuePair("fileids", fileId));
			params.add(new BasicNameValuePair("menuid", key));
			params.add(new BasicNameValuePair("objectid", goodId));
			response = PostURL("deletefiles", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 获取订单金额
	public BaseResponse UUBGetOrderMoney(String orderNo) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the order number is sent to look up the amount.
		params.add(new BasicNameValuePair("orderNo", orderNo));

		try {
			response = PostURL("getordermoney", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 支付
	public BaseResponse UUBPay(String channel, String amt, String barcode,
			String remark, String billId) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel", channel));
		// The amount is forwarded as the caller's text, with no numeric formatting done here.
		params.add(new BasicNameValuePair("amt", amt));
		params.add(new BasicNameValuePair("barcode", barcode));
		params.add(new BasicNameValuePair("remark", remark));
		params.add(new BasicNameValuePair("billid", billId));

		try {
			response = PostURL("uubPay", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 支付结果校验
	public BaseResponse UUBPayVerfiy(String orderNo) {
		BaseResponse response = new BaseResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Uses the same single orderNo field as UUBGetOrderMoney, sent to the verify action.
		params.add(new BasicNameValuePair("orderNo", orderNo));

		try {
			response = PostURL("uubPayVerfiy", params);
		} catch (Exception e) {

		}

		return response;
	}

	// 批量上传文件到服务器, 返回成功与失败的数量
	public BaseResponse uploadFiles(String dllId, String objectName,
			List<FileModel> fileModels) {

		BaseResponse response = new BaseResponse();
		// The code is set to 1 before any upload, whatever the outcome. Per-file results are
		// reported only through the message text.
		response.setCode(1);
		String results = "";
		Integer sucCount = 0;
		Integer errCount = 0;
		try {
			for (FileModel fileModel : fileModels) {
				String fullPath = fileModel.getFileUrl(); // 文件路径名称
				String fileName = fileModel.getFileName(); // 文件名称
				// Files are uploaded one at a time, in list order. Each reply is checked before
				// the next upload starts.
				results = uploadfile(fullPath, fileName, null, dllId, objectName);
				try {
				// An empty or null result counts neither way. uploadfile returns the exception
				// message on failure, so a failure whose message is null adds to neither counter.
				if (!TextUtils.isEmpty(results)) {
					com.alibaba.fastjson.JSONObject jsonParam = JSON
							.parseObject(results);
					// The parsed code must equal Integer 1. A quoted "1" is a String and counts as
					// a failure. A missing code makes get return null, and the resulting
					// NullPointerException is counted as a failure by the inner catch.
					if (jsonParam.get("code").equals(1)) {
						sucCount++;
					} else {
						errCount++;
					}
				}
				} catch (Exception ex) {
					// Non-JSON text lands here and counts as one failure, for example the network
					// error text or an exception message. With three files replying code 1, code 0
					// and plain text, the counts are one success and two failures.
					errCount++;
				}
			}
		} catch (Exception e) {
			// The outer catch covers a null list or a failure inside uploadfile's caller path. The
			// summary is still built from whatever counts were reached.
			e.printStackTrace();
		}

		// The message always reports both counters, including 0 and 0 for an empty list.
		response.setMsg("上传成功:" + sucCount + "个;上传失败:" + errCount + "个.");

		return response;
	}

	// 上传单个文件到服务器 (第三个参数未使用)
	public String uploadfile(String fullPath, String fileName, String extra,
			String dllCoid, String objectId) {
		String result = "";
		// When there is no connection, the method returns a plain error string instead of
		// throwing. The caller sees it as a non-empty, non-JSON result.
		if (!NetWork.isConnected(WelnodorApplication.applicationContext)) {
			result = "网络连接错误";
			return result;
		}

		try {
			// The server base URL is read from GlobalData on each call, and the action travels as
			// a query parameter rather than as a form field.
			String url = GlobalData.GetUserData(Constants.ServerUrl)
					+ "/MobileApi.aspx?action=uploadfile";
			File sourceFile = new File(fullPath);
			FileBody fileBody = (sourceFile != null) ? new FileBody(sourceFile)
					: null;
			// fileName and OperatorName are encoded as UTF-8. The DLLCoid, ObjectId and OperatorId
			// parts use the library's default charset.
			StringBody fileNameBody = new StringBody(fileName,
					Charset.forName("UTF-8"));
			MultipartEntity entity = new MultipartEntity();

			entity.addPart("fileName", fileNameBody);
			entity.addPart("file", fileBody);
			entity.addPart("DLLCoid", new StringBody(dllCoid));
			entity.addPart("ObjectId", new StringBody(objectId));
			entity.addPart("OperatorId", new StringBody(GlobalData
					.getUserId()));
			entity.addPart("OperatorName",
					new StringBody(GlobalData.getUserName(),
							Charset.forName("UTF-8")));

			HttpPost httpPost = new HttpPost(url);

			if (entity != null) {

				// Turning off expect-continue makes the client send the body immediately, without
				// first waiting for a 100 Continue reply.
				httpPost.getParams().setBooleanParameter(
						"http.protocol.expect-continue", false);
				httpPost.setEntity(entity);
				// This runs on the httpClient inherited from the superclass, so uploads share that
				// client's configuration.
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					InputStream ins = resEntity.getContent();
					// The whole reply body is turned into text by the inherited GetText; an absent
					// entity leaves the result as the empty string.
					result = GetText(ins);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// The exception message becomes the return value, so on failure callers receive free
			// text, possibly null, in place of a server reply.
			return ex.getMessage();

		}

		return result;
	}
}
