/*
 * Report and menu queries on top of HttpClient, none of which sends a request. The four-argument
 * GetModuleTableList, GetModuleTableCustomList, GetReportMaster, GetReportDetail and
 * GetReportTabss return null. GetReport returns a new empty list, and the rest return an empty
 * string. Only the three-argument GetModuleTableList has logic, turning a successful
 * BaseResponse_old into a JSONArray.
 */
package com.welnodor.net;

import com.welnodor.entities.BaseResponse_old;
import com.welnodor.entities.ComboxModel;
import com.welnodor.entities.Report;
import com.welnodor.entities.ReportMaster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportHttpClient extends HttpClient {
	public ReportHttpClient() {
		super();
	}

	public BaseResponse_old GetModuleTableList(String menuName, String filedData, String condtionJson, String razory) {
		return null;
	}

	/**
	 * Passes an empty razory to the four-argument overload. A null response, one whose getSuccess
	 * is false, or data that is not a JSON array yields null; in the last case the parse error is
	 * printed first. With the overload above returning null, the result here is null.
	 */
	public JSONArray GetModuleTableList(String menuName, String filedData, String condtionJson) {
		JSONArray object = null;
		try {
			BaseResponse_old msg = GetModuleTableList(menuName, filedData, condtionJson, "");
			if (msg != null) {
				if (msg.getSuccess()) {
					object = new JSONArray(msg.getData());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public JSONArray GetModuleTableCustomList(String menuName, String filedData, String condtionJson) {
		return null;
	}

	public String GetReportMasterDetail(String dllCoid, String men, String DetailId) {
		return "";
	}

	public String GetRightMenus(String menuCode) {
		return "";
	}

	public String ExecSQL(String SQL) {
		return "";
	}

	public String GetCondtionFiled(String sWhere) {
		return "";
	}

	public String ExecSQLToTable(String SQL) {
		return "";
	}

	public String GetColumns(String tableName) {
		return "";
	}

	public ReportMaster GetReportMaster(String pageid, String pagename, String tablename) {

		return null;
	}

	public ReportMaster GetReportDetail(String pageid, String pagename, String tablename) {

		return null;
	}

	public String ExecNormalRightMenu(String userID, String menuID, String roleID) {
		return "";
	}

	public String ExecMutilRightMenu(String userID, String menuID, String roleID) {
		return "";
	}

	public String GetCommonToolsMenus(String UserId) {
		return "";
	}

	public String ScanBatchMaster(String OrderCode, String OrderKeyID) {
		return "";
	}

	public String GetModel(String LoginName, String MenuId, String TabId) {
		return "";
	}

	public List<ComboxModel> GetReportTabss(String DLLCoid) {
		return null;
	}

	public List<Report> GetReport(int Start, String UserId) {
		return new ArrayList<Report>();
	}

	public String GetEditedModel(String DLLCoid, String Men, String DetailId) {
		return "";
	}

	public String UpdateTop(String LoginName, String MenuId, String TabId) {
		return "";
	}
}
