/*
 * Assembles request parameters for bill, audit-flow, attachment and barcode calls as lists of
 * Apache HttpClient name-value pairs. Most methods copy their arguments into the list under fixed
 * keys, and many also add the operator's id and name read from GlobalData at the moment of the
 * call, while a few take the operator as arguments instead. Methods share no fields. Their results
 * are null, an empty string, an empty list or a freshly created BaseResponse_old, and callers must
 * handle these values.
 */
package com.welnodor.net;

import com.alibaba.fastjson.JSONArray;
import com.welnodor.entities.AuditStepModel;
import com.welnodor.entities.BaseResponse_old;
import com.welnodor.entities.BillData;
import com.welnodor.entities.BillFlow;
import com.welnodor.entities.BillKdData;
import com.welnodor.entities.BillModel;
import com.welnodor.entities.ComboxModel;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.ResultMsg;
import com.welnodor.entities.Systembillsource;
import com.welnodor.entities.panel.AuditEditPanelEntity;
import com.welnodor.util.GlobalData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 单据请求 */
public class BillHttpClient extends HttpClient {

	/** 流程处理(同意) */
	public ResultMsg Audit_OK(String DLLCoid, String StepCode,
			String OperatorId, String billdocument_id, String OperatorName,
			String Remark) {
		// Approval: packs flow id, step code, operator and bill id under keys matching the
		// argument names, then returns null, so callers must treat a null ResultMsg as the
		// outcome. Remark may be null, since BasicNameValuePair accepts a null value but not a
		// null name.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("StepCode", StepCode));
		params.add(new BasicNameValuePair("OperatorId", OperatorId));
		params.add(new BasicNameValuePair("billdocument_id", billdocument_id));
		params.add(new BasicNameValuePair("OperatorName", OperatorName));
		params.add(new BasicNameValuePair("Remark", Remark));
		return null;
	}

	/** 流程处理(拒绝)Cancel */
	public ResultMsg Audit_Cancel(String DLLCoid, String StepCode,
			String OperatorId, String billdocument_id, String OperatorName,
			String Remark) {
		// Builds exactly the same six pairs as Audit_OK; nothing in the list marks a refusal, and
		// the result is null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("StepCode", StepCode));
		params.add(new BasicNameValuePair("OperatorId", OperatorId));
		params.add(new BasicNameValuePair("billdocument_id", billdocument_id));
		params.add(new BasicNameValuePair("OperatorName", OperatorName));
		params.add(new BasicNameValuePair("Remark", Remark));
		return null;
	}

	/** 流程处理(同意)有登录 */
	public ResultMsg Audit_OK_Bas(String DLLCoid, String StepCode,
			String OperatorId, String idFieldValue, String OperatorName,
			String Remark) {
		// Login variant of Audit_OK: the bill is identified by idFieldValue under the key
		// idFieldValue instead of billdocument_id. Returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("StepCode", StepCode));
		params.add(new BasicNameValuePair("OperatorId", OperatorId));
		params.add(new BasicNameValuePair("idFieldValue", idFieldValue));
		params.add(new BasicNameValuePair("OperatorName", OperatorName));
		params.add(new BasicNameValuePair("Remark", Remark));
		return null;
	}

	/** 流程处理(拒绝)有登录 */
	public ResultMsg Audit_Cancel_Bas(String DLLCoid, String StepCode,
			String OperatorId, String idFieldValue, String OperatorName,
			String Remark) {
		// Login variant of Audit_Cancel with idFieldValue in place of billdocument_id; its pairs
		// match Audit_OK_Bas exactly. Returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("StepCode", StepCode));
		params.add(new BasicNameValuePair("OperatorId", OperatorId));
		params.add(new BasicNameValuePair("idFieldValue", idFieldValue));
		params.add(new BasicNameValuePair("OperatorName", OperatorName));
		params.add(new BasicNameValuePair("Remark", Remark));
		return null;
	}

	/** 单据保存 */
	public BaseResponse_old BillSave(String f_data, String g_data,
			String billState, String billdocument_Id, String DLLCoid,
			String rtagid) {
		// The response object is created before the pairs and returned as constructed. Besides the
		// six caller values, operator id and name come from GlobalData, so the save is attributed
		// to whoever GlobalData holds when it runs, not to an argument.
		BaseResponse_old baseResponse = new BaseResponse_old();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("f_data", f_data));
		params.add(new BasicNameValuePair("g_data", g_data));
		params.add(new BasicNameValuePair("billState", billState));
		params.add(new BasicNameValuePair("billdocument_Id", billdocument_Id));
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("rtagid", rtagid));
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		return baseResponse;
	}

	/**
	 * 单据详情、有跳转 单据详情
	 */
	public String GetSingleBillDetail(String DLLCoid, String billdocument_id) {
		// billdocument_id is stored under the key BillCode. Returns an empty string rather than
		// null, so a null check on the result never fires.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("BillCode", billdocument_id));
		return "";
	}

	/**
	 * 单据详情、有跳转 单据Master
	 */
	public String GetSingleBillMaster(String DLLCoid, String billdocument_id) {
		// Same pairs and order as GetSingleBillDetail, BillCode again carrying billdocument_id;
		// the result is an empty string.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("BillCode", billdocument_id));
		return "";
	}

	/** 审批前 */
	public BillData GetAuditDetail_Step(String billdocument_id) {
		// Only the bill id and the GlobalData operator go in; no DLLCoid pair is added. Returns
		// null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("billdocument_id", billdocument_id));
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		return null;
	}

	/** 审批前 有登录 */
	public BillData GetAuditDetail_Step_Bas(String idFieldValue) {
		// The argument is stored under the key iFieldValue, and no operator or DLLCoid pair is
		// added. Returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("iFieldValue", idFieldValue));
		return null;
	}

	/** 审批前 */
	public BillData GetAuditGrid(String DLLCoid, String StepCode,
			String operatorId, String operatorName) {
		// Operator id and name come from the arguments, not GlobalData, so the caller chooses
		// whose grid is requested. Returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("StepCode", StepCode));
		params.add(new BasicNameValuePair("OperatorId", operatorId));
		params.add(new BasicNameValuePair("OperatorName", operatorName));
		return null;
	}

	/** 审批前 有登录 */
	public BillData GetAuditGrid_Bas(String DLLCoid, String StepCode,
			String operatorId, String operatorName) {
		// Builds the same four pairs as GetAuditGrid; the two bodies are identical. Returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("StepCode", StepCode));
		params.add(new BasicNameValuePair("OperatorId", operatorId));
		params.add(new BasicNameValuePair("OperatorName", operatorName));
		return null;
	}

	/** 审批前 */
	public BillKdData GetAuditDetail_Detail(String DLLCoid, String operatorId,
			String operatorName, String billdocument_id) {
		// Caller-supplied operator plus DLLCoid and bill id; the result is null, typed as
		// BillKdData.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("OperatorId", operatorId));
		params.add(new BasicNameValuePair("OperatorName", operatorName));
		params.add(new BasicNameValuePair("billdocument_id", billdocument_id));
		return null;
	}

	/** 审批前 */
	public AuditEditPanelEntity GetAuditDetail_Master(String DLLCoid,
			String operatorId, String billdocument_id) {
		return null;
	}

	/** 审批前 有登录 */
	public AuditEditPanelEntity GetAuditDetail_Master_Bas(String DLLCoid,
			String idField, String idFieldValue) {
		// Login variant: the bill is located by the idField and idFieldValue pair rather than by a
		// bill id, with the operator read from GlobalData. Returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("idField", idField));
		params.add(new BasicNameValuePair("idFieldValue", idFieldValue));
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		return null;
	}

	/** 审批中全 */
	public List<BillFlow> GetAuditDetail_BillFlow(String DLLCoid,
			String billdocument_id) {
		return null;
	}

	/** 审批中全 */
	public BaseResponse_old GetBarCode(String ParentDLLcoid, String DLLCoid,
			String billdocument_id, String MxId, String ProductId) {
		// billdocument_id goes under BilldocumentId and the ParentDLLcoid argument under
		// ParentDLLCoid. Returns the new BaseResponse_old exactly as constructed.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BaseResponse_old baseResponse = new BaseResponse_old();
		params.add(new BasicNameValuePair("BilldocumentId", billdocument_id));
		params.add(new BasicNameValuePair("MxId", MxId));
		params.add(new BasicNameValuePair("ProductId", ProductId));
		params.add(new BasicNameValuePair("ParentDLLCoid", ParentDLLcoid));
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		return baseResponse;
	}

	/** 审批中全 */
	public BaseResponse_old DelBarCode(String ParentDLLcoid, String DLLCoid,
			String billdocument_id, String MxId,
			String ProductId, JSONArray barCodes) {
		// Same seven pairs as GetBarCode, plus BarCodes holding the fastjson JSONArray as JSON
		// text, e.g. codes A1 and B2 become ["A1","B2"]. A null barCodes throws
		// NullPointerException at that last add, after the other pairs are built.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BaseResponse_old baseResponse = new BaseResponse_old();
		params.add(new BasicNameValuePair("BilldocumentId", billdocument_id));
		params.add(new BasicNameValuePair("MxId", MxId));
		params.add(new BasicNameValuePair("ProductId", ProductId));
		params.add(new BasicNameValuePair("ParentDLLCoid", ParentDLLcoid));
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		params.add(new BasicNameValuePair("BarCodes", barCodes.toString()));
		return baseResponse;
	}

	/** 审批中全 */
	public BaseResponse_old SaveBarCode(String ParentDLLcode, String DLLCode,
			String BilldocumentId, String MxId, String ProductId,
			List<String> barCodes) {
		// Same keys as DelBarCode, but BarCodes comes from List.toString, so codes A1 and B2 are
		// sent as [A1, B2] without quotes; an empty list gives [] and a null list throws
		// NullPointerException. The ParentDLLcode and DLLCode arguments still map to the keys
		// ParentDLLCoid and DLLCoid.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BaseResponse_old baseResponse = new BaseResponse_old();
		params.add(new BasicNameValuePair("BilldocumentId", BilldocumentId));
		params.add(new BasicNameValuePair("MxId", MxId));
		params.add(new BasicNameValuePair("ProductId", ProductId));
		params.add(new BasicNameValuePair("ParentDLLCoid", ParentDLLcode));
		params.add(new BasicNameValuePair("DLLCoid", DLLCode));
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		params.add(new BasicNameValuePair("BarCodes", barCodes.toString()));
		return baseResponse;
	}

	/** 审批中简 */
	public List<BillFlow> GetAuditDetail_BillFlow_Bas(String DLLCoid,
			String idFieldValue) {
		return null;
	}

	/** 获取tab列表 */
	public List<AuditStepModel> GetAuditTabs(String DLLCoid) {
		// Tab list request for DLLCoid with the operator taken from GlobalData; returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		return null;
	}

	/** 获取tab列表 有登录 */
	public List<AuditStepModel> GetAuditTabs_Bas(String DLLCoid,
			String OperatorId, String OperatorName) {
		// Login variant taking operator id and name as arguments instead of reading GlobalData.
		// Returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("OperatorId", OperatorId));
		params.add(new BasicNameValuePair("OperatorName", OperatorName));
		return null;
	}

	/** 审批详情所需 字段列表 */
	public List<ComboxModel> GetAuditDetail_BaseMixInfo() {
		// Only the two operator pairs are added, with no flow or bill key. Returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		return null;
	}

	/** 审批 获取单据列表 */
	public BillData getBillData(String DLLCoid, String Filers) {
		// The Filers argument is stored under the key Fielters. Returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("Fielters", Filers));
		return null;
	}

	/** 审批 获取单据主表 */
	public BillKdData BillSourceMaster(String DLLCoid, String sourceKey,
			String filters) {
		// sourceKey is sent as SourceId and filters as Filters, followed by the GlobalData
		// operator. Returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("SourceId", sourceKey));
		params.add(new BasicNameValuePair("Filters", filters));
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		return null;
	}

	/** 审批 初始化 获取控件名和类型 */
	public List<FieldModel> InitBillDetailControls(String DLLCoid) {
		// DLLCoid and the operator pairs only; returns null rather than an empty list.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		return null;
	}

	/** 审批 初始化 获取表单 */
	public BillModel InitBill(String DLLCoid) {
		// Operator pairs first, then DLLCoid; returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		return null;
	}

	/** 单据详情 */
	public BillKdData BillSourceDetail(String DLLCoid, String Sourceid,
			String SourceKey, String Rowid, String Childid) {
		// SourceKey maps to UnionKey, Rowid to UnionValue and Childid to selectRow. A null Rowid
		// is replaced by an empty string, while a null Childid stays null in its pair. Returns
		// null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("SourceId", Sourceid));
		params.add(new BasicNameValuePair("UnionKey", SourceKey));
		params.add(new BasicNameValuePair("UnionValue", Rowid == null ? ""
				: Rowid));
		params.add(new BasicNameValuePair("selectRow", Childid));
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		return null;
	}

	/** 审批 获取子表相关字段 */
	public List<Systembillsource> BillSourceInfo(String DLLCoid) {
		// The result list is created empty and returned as is, so callers always get a non-null
		// empty list; only DLLCoid goes into the pairs.
		List<Systembillsource> list = new ArrayList<Systembillsource>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		return list;
	}

	/** 审批 根据sourceKey获取下拉的数据 */
	public String BillSourceCondition(String DLLCoid, String SourceKey) {
		// SourceKey is sent under the key FormKey. Returns an empty string.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("FormKey", SourceKey));
		params.add(new BasicNameValuePair("OperatorId", GlobalData.getUserId()));
		params.add(new BasicNameValuePair("OperatorName",
				GlobalData.getUserName()));
		return "";
	}

	/** 审批 通过单据id获取所有相关附件信息 */
	public BillData GetAttachList(String DLLCoid, String dirTabId) {
		// Only DLLCoid and dirTabId go in, with no operator pairs. Returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DLLCoid", DLLCoid));
		params.add(new BasicNameValuePair("dirTabId", dirTabId));
		return null;
	}
}
