/*
 * Builds and reads dynamic form screens from server-supplied field descriptions, and also holds
 * the device, preference, date and view helpers that those screens and other activities call. The
 * CreateControl family maps each FieldModel's numeric type to a control, skipping picture fields.
 * Each control is added both to the given layout and to the caller's control list, and some
 * overloads fill it from a JSON record. The Get*Data methods later walk that same list in the same
 * order to check and serialize the values. SetOtherData and SetOtherCalcData react to a changed
 * control by filling {field} placeholders with other controls' values, then either send the text
 * through MainHttpClient or evaluate it with a BeanShell Interpreter. Toasts share one static
 * Toast, and several helpers read or write the user, myuser and location_city SharedPreferences
 * files.
 */
package com.welnodor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bsh.Interpreter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.WelnodorApplication;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;
import com.welnodor.entities.UnionControlModel;
import com.welnodor.entities.Users;
import com.welnodor.entities.UsersM;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.BrowserActivity;
import com.welnodor.ui.WebNoticeViewActivity;
import com.welnodor.ui.WebViewActivity;
import com.welnodor.ui.base.BaseCardViewActivity;
import com.welnodor.ui.base.BaseListViewActivity;
import com.welnodor.ui.baseAudit.BillOnlyActivity;
import com.welnodor.ui.billAudit.BillAuditActivity;
import com.welnodor.ui.control.LetterSideBar;
import com.welnodor.ui.control.MyAutoMultiSelectBox;
import com.welnodor.ui.control.MyAutoTextEdit;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.ui.control.MyCheckAutoTextEdit;
import com.welnodor.ui.control.MyCheckCombox;
import com.welnodor.ui.control.MyCheckDatetime;
import com.welnodor.ui.control.MyCheckTextView;
import com.welnodor.ui.control.MyCombox;
import com.welnodor.ui.control.MyDatetime;
import com.welnodor.ui.control.MyParamAutoTextEdit;
import com.welnodor.ui.control.MyParamCombox;
import com.welnodor.ui.control.MyParamMultiSelectBox;
import com.welnodor.ui.control.MyTextEidt;
import com.welnodor.ui.control.MyTextarea;
import com.welnodor.ui.control.RefreshableMoreListView;
import com.welnodor.ui.control.RefreshableMoreView;
import com.welnodor.ui.mutli.MutliListActivity;
import com.welnodor.ui.report.ChartActivity;
import com.welnodor.ui.report.ReportCardActivity;
import com.welnodor.ui.report.ReportListActivity;
import com.welnodor.ui.scan.ScanCardActivity;
import com.welnodor.ui.sweep.SweepCardDetailActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static-only holder; the lint suppressions cover the SimpleDateFormat constructions and the
 * default-locale String.format, toLowerCase and toUpperCase calls used throughout.
 */
@SuppressLint({"SimpleDateFormat","DefaultLocale"})
public class Util
{
    // 8 * 1024 = 8192 bytes.
    public static final int IO_BUFFER_SIZE = 8 * 1024;
    
    // Cache for getuniqueId: null until the first call computes it under the Util.class lock, then
    // returned as is by later calls.
    public static String uniqueId;
    
    // One Toast shared by showToast and showActiveToast, so a new message replaces the text of the
    // existing toast instead of queuing another one.
    private static Toast mToast;
	// Shared with matcher below; validateEmail overwrites both on every call.
	private static Pattern pattern;   
	private static Matcher matcher;  
	// Holds the last value read by isConnected and is overwritten on each call.
	private static NetworkInfo networkInfo;
	// Single generator behind randomString and generateFilename.
	private static Random random = new Random();
    
    // Local part: letters, digits, underscore and hyphen segments joined by single dots; then @,
    // dot-joined alphanumeric domain labels without hyphens, and a final label of two or more
    // letters, so a domain ending in one letter or in digits is rejected.
    private static final String VALID_EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    
    //计算字节大小
    @SuppressLint("DefaultLocale")
	public static double BToMB(double size) 
    {  
    	if(size==0)
    		return 0;
    	
        // Divides twice by 1024, so 1,572,864 bytes gives 1.5 and 1,000,000 bytes gives 0.95367,
        // which the two-decimal format turns into 0.95.
        double mSize = size / 1024.0 / 1024.0;  
        //此方法结果会四舍五入
        return Double.parseDouble(String.format("%.2f", mSize));
    }  
    
    // Builds one control per field from its default value only, in list order. Picture fields
    // produce nothing, and any unmatched type becomes a plain MyTextEidt. Each control is appended
    // to parentLayout and to lstControl together, keeping the two in the same order.
    public static void CreateControl(Context context,List<FieldModel> lstFModel,List<MyBaseControl> lstControl,LinearLayout parentLayout) 
    {
    	for(int i=0;i<lstFModel.size();i++)
    	{
    		FieldModel fieldModel = lstFModel.get(i);
    		String value = fieldModel.getDefaultvalue();
    		// A non-numeric field type makes parseInt throw, and nothing here catches it, so the
    		// loop stops with the earlier controls already added.
    		int type=Integer.parseInt(fieldModel.getFieldtype());

    		MyBaseControl control=null;
    		//控件实例化
			if(type == ControlType.LabComboxValue || type== ControlType.LabComboxText )
			{
				control = new MyCombox(context,fieldModel,value);
			}
			else if(type == ControlType.LabComboxValueParam || type==ControlType.LabComboxTextParam )
			{
				control = new MyParamCombox(context,fieldModel,value);
			}
			else if(type == ControlType.LabAutoSeacherValueParam || type==ControlType.LabAutoSeacherTextParam )
			{
				control = new MyParamAutoTextEdit(context,fieldModel,value);
			}
			else if(type==ControlType.LabAutoSeacherValue|| type==ControlType.LabAutoSeacherText)
			{
				control = new MyAutoTextEdit(context,fieldModel,value);
			}
			else if(type == ControlType.LabDateTime || type == ControlType.LabDate
					||type == ControlType.LabDateTimeShort || type == ControlType.LabTime
					|| type == ControlType.LabShortTime)
			{
				control=new MyDatetime(context,fieldModel,value);
			}
			else if(type == ControlType.LabCheckDateEx || type == ControlType.LabCheckDateTimeEx
					|| type == ControlType.LabCheckDateTimeShort)
			{
				control=new MyCheckDatetime(context,fieldModel,value);
			}
			else if(type==ControlType.LabPic)
			{
				continue;
			}
			else if(type==ControlType.LabMultiSelectValue || type==ControlType.LabMultiSelectText)
			{
				control = new MyAutoMultiSelectBox(context,fieldModel,value);
			}
			else if(type==ControlType.LabMultiSelectValueParam || type==ControlType.LabMultiSelectTextParam)
			{
				control = new MyParamMultiSelectBox(context,fieldModel,value);
			}
			else if(type == ControlType.LabRemark){
				control = 	new MyTextarea(context,fieldModel,value);
			}
			else if(type == ControlType.LabCheckBoxText)
			{
				control = new MyCheckTextView(context,fieldModel,value);
			}
			else{
				control = new MyTextEidt(context,fieldModel,value);
				// Scan fields get an action key of San plus the field id, e.g. field 12 gives
				// San12; map fields get Map12 through the location setter.
				if(type == ControlType.LabSacn || type == ControlType.LabSacn2){
					((MyTextEidt)control).setMyAction("San"+fieldModel.getId());
				}
				if(type == ControlType.LabMap){
					((MyTextEidt)control).setMyLoctionAction("Map"+fieldModel.getId());
				}
			}
			//配置控件属性
			if(control!=null){
				   if(fieldModel.getVisible()==1)
				   {
					   //设为隐藏，并 保存值 提交
					   control.setVisibility(View.GONE);
				   }
				   // GetAddData, GetObjectData, findControl and SetOtherData read the field model
				   // back through getfModel.
				   control.setfModel(fieldModel);
				   parentLayout.addView(control);
				   lstControl.add(control);
			}
    	}
    }
    
    // Builds controls like the basic overload, but also stores mParentObject on each control and
    // binds values from the JSON record data by key through findControl. It then runs SetOtherData
    // for every control that started with a non-empty value. Any exception, including a JSON parse
    // error, is shown as a toast and ends the build, leaving the controls created so far in place.
    @SuppressLint("DefaultLocale")
	public static void CreateControl(Context context,List<FieldModel> lstFModel,List<MyBaseControl> lstControl,LinearLayout parentLayout,
    		String data,String mParentObject) 
    {
    	try
    	{
    		//需要设置联动关系的控件
    		List<UnionControlModel> lstNeedSetDataControls = new ArrayList<UnionControlModel>();
    		
    		// A null result (no record) skips the binding step further down.
    		JSONObject obj=JSON.parseObject(data);
        	for(int i=0;i<lstFModel.size();i++)
    		{
        		FieldModel fieldModel = lstFModel.get(i);
        		String value ="";
        		if(value.toLowerCase().equals("null"))
        			value ="";
        		if(TextUtils.isEmpty(value))
        			value =fieldModel.getDefaultvalue();
            	// An empty data string marks a new record, so each field is flagged as being in
            	// add mode.
            	if(TextUtils.isEmpty(data)){
            		fieldModel.setHasAddModel(true);
            	}
        		// With a parent record present, a starting value in braces names a parent key:
        		// {#dept} is stripped to dept and replaced by the parent's dept value. getString
        		// is case-sensitive and returns null for an absent key.
        		if(!TextUtils.isEmpty(mParentObject))
        		{
	        		if(value.startsWith("{")){
	        			value = value.replace("{#", "");
	        			value = value.replace("{", "");
	        			value = value.replace("}", "");
	        			
	        			JSONObject mObj=JSONObject.parseObject(mParentObject);
	        			value =mObj.getString(value);
	        		}
        		}
        		int type=Integer.parseInt(fieldModel.getFieldtype());
        		
        		MyBaseControl control=null;
 //控件实例化       		
        		if(type == ControlType.LabComboxValue || type== ControlType.LabComboxText)
    			{
    				control = new MyCombox(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabComboxValueParam || type==ControlType.LabComboxTextParam )
    			{
    				control = new MyParamCombox(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabAutoSeacherValueParam || type==ControlType.LabAutoSeacherTextParam )
    			{
    				control = new MyParamAutoTextEdit(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabCheckComboxValue || type== ControlType.LabCheckComboxText )
    			{
    				control = new MyCheckCombox(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabAutoSeacherValue|| type==ControlType.LabAutoSeacherText )
    			{
    				control = new MyAutoTextEdit(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabCheckAutoSeacherValue || type==ControlType.LabCheckAutoSeacherText)
    			{
    				control = new MyCheckAutoTextEdit(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabDateTime || type == ControlType.LabDate
    					||type == ControlType.LabDateTimeShort || type == ControlType.LabTime
    					|| type == ControlType.LabShortTime)
    			{
    				control=new MyDatetime(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabCheckDateEx || type == ControlType.LabCheckDateTimeEx
    					|| type == ControlType.LabCheckDateTimeShort)
    			{
    				control=new MyCheckDatetime(context,fieldModel,value);
    			}
    			else if(type==ControlType.LabPic)
    			{
    				continue;
    			}
    			else if(type==ControlType.LabMultiSelectValue || type==ControlType.LabMultiSelectText)
    			{
    				control = new MyAutoMultiSelectBox(context,fieldModel,value);
    			}
    			else if(type==ControlType.LabMultiSelectValueParam || type==ControlType.LabMultiSelectTextParam)
    			{
    				control = new MyParamMultiSelectBox(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabRemark){
    				control = 	new MyTextarea(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabCheckBoxText)
    			{
    				control = new MyCheckTextView(context,fieldModel,value);
    			}
    			else{
    				control = new MyTextEidt(context,fieldModel,value);
    				if(type == ControlType.LabSacn || type== ControlType.LabSacn2){
    					((MyTextEidt)control).setMyAction("San"+fieldModel.getId());
    				}
    				if(type == ControlType.LabMap){
    					((MyTextEidt)control).setMyLoctionAction("Map"+fieldModel.getId());
    				}
    			}
        		//配置控件属性
    			if(control!=null){
    				   if(fieldModel.getVisible()==1)
    				   {
    					   //设为隐藏，并 保存值 提交
    					   control.setVisibility(View.GONE);
    				   }
    				   // Must be set before SetOtherData runs, because that method reads it to
    				   // fill {#name} tokens in the linkage query.
    				   control.mParentObject = mParentObject;
    				   control.setfModel(fieldModel);
    				   parentLayout.addView(control);
    				   lstControl.add(control);
    				   
    				   // Only controls with a non-empty starting value are queued. The queue is
    				   // processed after binding, so every sibling already exists in the layout
    				   // when SetOtherData looks it up.
    				   if(!TextUtils.isEmpty(value)){
    					   UnionControlModel unionModel = new UnionControlModel();
    					   unionModel.BaseControl =control;
    					   unionModel.FieldValue = value;
    					   unionModel.Layout = parentLayout;
    					   lstNeedSetDataControls.add(unionModel);
    				   }
    				   
    			}
    		}
    		
    		//数据绑定
    		if(obj!=null)
    		{
    			// Binding goes key by key through the record. findControl matches names
    			// case-insensitively, and keys with no matching control are ignored.
    			Set<String> keys=obj.keySet();
    			Iterator<String> iter = keys.iterator();
    			while (iter.hasNext()) 
    			{
    				String field = iter.next();
    				String fieldValue=obj.getString(field);
    				
    				MyBaseControl baseControl= findControl(parentLayout, field) ;
    				if(baseControl!=null)
    				{
    					// The first matching instanceof test wins, and only the classes tested
    					// here receive record values; other controls keep their starting value.
    					if(baseControl instanceof MyCombox)
    					{
    						((MyCombox)baseControl).setSpinnerItemSelectedByValue(fieldValue);
    					}
    					else if(baseControl instanceof MyParamCombox)
    					{
    						((MyParamCombox)baseControl).setSpinnerItemSelectedByValue(fieldValue);
    					}
    					else if(baseControl instanceof MyAutoTextEdit)
    					{
    						((MyAutoTextEdit)baseControl).setAutoEditValue(fieldValue);
    					}
    					else if(baseControl instanceof MyParamAutoTextEdit)
    					{
    						((MyParamAutoTextEdit)baseControl).setAutoEditValue(fieldValue);
    					}
    					else if(baseControl instanceof MyAutoMultiSelectBox)
    					{
    						((MyAutoMultiSelectBox)baseControl).setColumnValue(fieldValue);
    					}
    					else if(baseControl instanceof MyParamMultiSelectBox)
    					{
    						((MyParamMultiSelectBox)baseControl).setColumnValue(fieldValue);
    					}
    					else if(baseControl instanceof MyDatetime)
    					{
    						((MyDatetime)baseControl).setColumnValue(fieldValue);
    					}
    					else if(baseControl instanceof MyTextarea)
    					{
    						((MyTextarea)baseControl).setColumnValue(fieldValue);
    					}
    					else if(baseControl instanceof MyTextEidt)
    					{
    						((MyTextEidt)baseControl).setColumnValue(fieldValue);
    					}
    				}
    			}
    		}
    		
    		//设置联动关系
    		for(UnionControlModel obj1 : lstNeedSetDataControls)
			{
    			// Linkage runs with the queued starting value (default or parent-derived), not
    			// with the value just bound from the record.
    			SetOtherData(obj1.Layout,obj1.BaseControl,obj1.FieldValue);
			}
    		
    	}
    	catch(Exception ex)
    	{
    		// Failures surface only as a toast of the exception message, and showToast ignores a
    		// null or empty message.
    		showToast(ex.getMessage());
    	}
    }
 /**
  * 生成控件
  * @param context
  * @param lstFModel
  * @param lstControl
  * @param parentLayout
  * @param data
  * @param isSetUnion 是否设置联动关系
  */
   @SuppressLint("DefaultLocale")
	public static void CreateControl(Context context,List<FieldModel> lstFModel,List<MyBaseControl> lstControl,LinearLayout parentLayout,
    		String data,boolean isSetUnion) 
    {
    	// Like the record-binding overload, but each field's starting value is read directly from
    	// data, and the caller decides whether linkage runs. A record value that is empty or the
    	// text null in any case falls back to the field default. No parent record is involved
    	// here.
    	try
    	{
    		//需要设置联动关系的控件
    		List<UnionControlModel> lstNeedSetDataControls = new ArrayList<UnionControlModel>();
    		
    		JSONObject obj=JSON.parseObject(data);
        	for(int i=0;i<lstFModel.size();i++)
    		{
        		FieldModel fieldModel = lstFModel.get(i);
        		
        		String value ="";

	    		// Every key is compared, so if the record has two keys that differ only in case,
	    		// the one iterated last wins; e.g. a record key DeptName fills the field deptname.
	    		if(obj!=null)
	    		{
					Set<String> keys=obj.keySet();
					Iterator<String> iter = keys.iterator();
					while (iter.hasNext()) 
					{
						String field = iter.next();
						if(field.toLowerCase().equals(fieldModel.getFieldname().toLowerCase()))
		    				value =obj.getString(field);
					}
	    		}
        		if(value.toLowerCase().equals("null"))
        			value ="";
        		if(TextUtils.isEmpty(value))
        			value =fieldModel.getDefaultvalue();
            	// As in the other overload, empty data flags the field for add mode.
            	if(TextUtils.isEmpty(data)){
            		fieldModel.setHasAddModel(true);
            	}
        		int type=Integer.parseInt(fieldModel.getFieldtype());
        		
        		MyBaseControl control=null;
 //控件实例化       		
        		if(type == ControlType.LabComboxValue || type== ControlType.LabComboxText)
    			{
    				control = new MyCombox(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabComboxValueParam || type==ControlType.LabComboxTextParam )
    			{
    				control = new MyParamCombox(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabAutoSeacherValueParam || type==ControlType.LabAutoSeacherTextParam )
    			{
    				control = new MyParamAutoTextEdit(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabCheckComboxValue || type== ControlType.LabCheckComboxText )
    			{
    				control = new MyCheckCombox(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabAutoSeacherValue|| type==ControlType.LabAutoSeacherText )
    			{
    				control = new MyAutoTextEdit(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabCheckAutoSeacherValue || type==ControlType.LabCheckAutoSeacherText)
    			{
    				control = new MyCheckAutoTextEdit(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabDateTime || type == ControlType.LabDate
    					||type == ControlType.LabDateTimeShort || type == ControlType.LabTime
    					|| type == ControlType.LabShortTime)
    			{
    				control=new MyDatetime(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabCheckDateEx || type == ControlType.LabCheckDateTimeEx
    					|| type == ControlType.LabCheckDateTimeShort)
    			{
    				control=new MyCheckDatetime(context,fieldModel,value);
    			}
    			else if(type==ControlType.LabPic)
    			{
    				continue;
    			}
    			else if(type==ControlType.LabMultiSelectValue || type==ControlType.LabMultiSelectText)
    			{
    				control = new MyAutoMultiSelectBox(context,fieldModel,value);
    			}
    			else if(type==ControlType.LabMultiSelectValueParam || type==ControlType.LabMultiSelectTextParam)
    			{
    				control = new MyParamMultiSelectBox(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabRemark){
    				control = 	new MyTextarea(context,fieldModel,value);
    			}
    			else if(type == ControlType.LabCheckBoxText)
    			{
    				control = new MyCheckTextView(context,fieldModel,value);
    			}
    			else{
    				control = new MyTextEidt(context,fieldModel,value);
    				if(type == ControlType.LabSacn || type== ControlType.LabSacn2){
    					((MyTextEidt)control).setMyAction("San"+fieldModel.getId());
    				}
    				if(type == ControlType.LabMap){
    					((MyTextEidt)control).setMyLoctionAction("Map"+fieldModel.getId());
    				}
    			}
        		//配置控件属性
    			if(control!=null){
    				   if(fieldModel.getVisible()==1)
    				   {
    					   //设为隐藏，并 保存值 提交
    					   control.setVisibility(View.GONE);
    				   }
    				   control.setfModel(fieldModel);
    				   parentLayout.addView(control);
    				   lstControl.add(control);
    				   
    				   if(!TextUtils.isEmpty(value)){
    					   UnionControlModel unionModel = new UnionControlModel();
    					   unionModel.BaseControl =control;
    					   unionModel.FieldValue = value;
    					   unionModel.Layout = parentLayout;
    					   lstNeedSetDataControls.add(unionModel);
    				   }
    				   
    			}
    		}   		
    		// With isSetUnion false no linkage query is sent, so dependent fields keep the values
    		// read from data.
    		if(isSetUnion)
    		{
	    		//设置联动关系
	    		for(UnionControlModel obj1 : lstNeedSetDataControls)
				{
	    			SetOtherData(obj1.Layout,obj1.BaseControl,obj1.FieldValue);
				}
    		}

    		
    	}
    	catch(Exception ex)
    	{
    		// Controls created before the failure stay in parentLayout and lstControl.
    		showToast(ex.getMessage());
    	}
    }
    
    // Builds a detail form tied to a bill. A field named billdocument_id (any case) starts with
    // billDocId, and every other field starts with its default. This overload does no hiding,
    // record binding or linkage. A null starting value throws at the check below, since nothing
    // here catches exceptions.
    public static void CreateControlByBill(Context context,List<FieldModel> lstFModel,List<MyBaseControl> lstControl,LinearLayout parentLayout,
    		String billDocId) 
    {
    	for(int i=0;i<lstFModel.size();i++)
    	{
    		FieldModel fieldModel = lstFModel.get(i);
    		String value ;
    		if(fieldModel.getFieldname().toLowerCase().equals("billdocument_id"))
    			value =billDocId;
    		else
    			value =fieldModel.getDefaultvalue();
    		if(value.toLowerCase().equals("null"))
    			value ="";
    		
    		// The same type ladder as CreateControl; picture fields are skipped, and unmatched
    		// types become MyTextEidt.
    		int type=Integer.parseInt(fieldModel.getFieldtype());
    		
    		MyBaseControl control=null;
//控件实例化       		
    		if(type == ControlType.LabComboxValue || type== ControlType.LabComboxText)
			{
				control = new MyCombox(context,fieldModel,value);
			}
			else if(type == ControlType.LabComboxValueParam || type==ControlType.LabComboxTextParam )
			{
				control = new MyParamCombox(context,fieldModel,value);
			}
			else if(type == ControlType.LabAutoSeacherValueParam || type==ControlType.LabAutoSeacherTextParam )
			{
				control = new MyParamAutoTextEdit(context,fieldModel,value);
			}
			else if(type == ControlType.LabCheckComboxValue || type== ControlType.LabCheckComboxText )
			{
				control = new MyCheckCombox(context,fieldModel,value);
			}
			else if(type == ControlType.LabAutoSeacherValue|| type==ControlType.LabAutoSeacherText)
			{
				control = new MyAutoTextEdit(context,fieldModel,value);
			}
			else if(type == ControlType.LabCheckAutoSeacherValue || type==ControlType.LabCheckAutoSeacherText)
			{
				control = new MyCheckAutoTextEdit(context,fieldModel,value);
			}
			else if(type == ControlType.LabDateTime || type == ControlType.LabDate
					||type == ControlType.LabDateTimeShort || type == ControlType.LabTime
					|| type == ControlType.LabShortTime)
			{
				control=new MyDatetime(context,fieldModel,value);
			}
			else if(type == ControlType.LabCheckDateEx || type == ControlType.LabCheckDateTimeEx
					|| type == ControlType.LabCheckDateTimeShort)
			{
				control=new MyCheckDatetime(context,fieldModel,value);
			}
			else if(type==ControlType.LabPic)
			{
				continue;
			}
			else if(type==ControlType.LabMultiSelectValue || type==ControlType.LabMultiSelectText)
			{
				control = new MyAutoMultiSelectBox(context,fieldModel,value);
			}
			else if(type==ControlType.LabMultiSelectValueParam || type==ControlType.LabMultiSelectTextParam)
			{
				control = new MyParamMultiSelectBox(context,fieldModel,value);
			}
			else if(type == ControlType.LabRemark){
				control = 	new MyTextarea(context,fieldModel,value);
			}
			else if(type == ControlType.LabCheckBoxText)
			{
				control = new MyCheckTextView(context,fieldModel,value);
			}
			else{
				control = new MyTextEidt(context,fieldModel,value);
				if(type == ControlType.LabSacn || type== ControlType.LabSacn2){
					((MyTextEidt)control).setMyAction("San"+fieldModel.getId());
				}
				if(type == ControlType.LabMap){
					((MyTextEidt)control).setMyLoctionAction("Map"+fieldModel.getId());
				}
			}
    		//配置控件属性
			if(control!=null){
					// Unlike the other builders, hidden fields are not set to GONE here.
					control.setfModel(fieldModel);
					parentLayout.addView(control);
					lstControl.add(control);
			}
    	}
    }
    /**
     * 生成查询控件
     * @param context
     * @param lstSmModel
     * @param lstControl
     * @param parentLayout
     * @param listener
     * @param keywords
     */
    public static void CreateControlSearch(Context context,List<SearchModel> lstSmModel,List<MyBaseControl> lstControl,LinearLayout parentLayout,
    		View.OnClickListener listener,String keywords) 
    {
    	//为空返回过滤
    	if(lstSmModel==null)
    		return;

    	// Builds the search form from SearchModel entries, then appends a full-width submit button
    	// wired to listener and gives focus to the first plain text control. keywords is a
    	// bar-separated list whose items fill defaults written as {#p_N}, where N counts from 1;
    	// with keywords A|B, a default of {#p_2} becomes B.
    	String[] arry = new String[0];
    	if(!TextUtils.isEmpty(keywords)){
    		// split takes a regular expression, so the bar is escaped; A||B gives three items with
    		// an empty middle one.
    		arry = keywords.split("\\|");
    	}
    	
    	MyTextEidt mControl = null;
    	for(int i=0;i<lstSmModel.size();i++)
    	{
    		SearchModel fieldModel = lstSmModel.get(i);
    		String value = fieldModel.getDefaultvalue();
    		if(arry != null && arry.length > 0)
    		{
    			if(value.startsWith("{#p_"))
    			{
    				String tempValue = value.replace("{#p_", "");
    				tempValue = tempValue.replace("}", "");
    				// N must lie between 1 and the keyword count. {#p_0}, a larger N, or a bare
    				// sign that isInteger accepts all throw here, and nothing in this method
    				// catches the error.
    				if(isInteger(tempValue)){
    					value = arry[Integer.parseInt(tempValue)-1];
    				}
    				
    			}
    		}
    		
    		// Search models carry an int type, while FieldModel carries it as text that the other
    		// builders parse.
    		int type=fieldModel.getFieldtype();
    		
    		MyBaseControl control=null;
//控件实例化       		
    		if(type == ControlType.LabComboxValue || type== ControlType.LabComboxText)
			{
				control = new MyCombox(context,fieldModel,value);
			}			
			else if(type == ControlType.LabComboxValueParam || type==ControlType.LabComboxTextParam )
			{
				control = new MyParamCombox(context,fieldModel,value);
			}
			else if(type == ControlType.LabAutoSeacherValueParam || type==ControlType.LabAutoSeacherTextParam )
			{
				control = new MyParamAutoTextEdit(context,fieldModel,value);
			}
			else if(type == ControlType.LabCheckComboxValue || type== ControlType.LabCheckComboxText )
			{
				control = new MyCheckCombox(context,fieldModel,value);
			}
			else if(type ==ControlType.LabAutoSeacherText  || type==ControlType.LabAutoSeacherValue)
			{
				control = new MyAutoTextEdit(context,fieldModel,value);
			}
			else if(type == ControlType.LabCheckAutoSeacherValue || type==ControlType.LabCheckAutoSeacherText)
			{
				control = new MyCheckAutoTextEdit(context,fieldModel,value);
			}
			else if(type == ControlType.LabCheckTime || type == ControlType.LabDateTime || type == ControlType.LabDate
					||type == ControlType.LabDateTimeShort || type == ControlType.LabTime
					|| type == ControlType.LabShortTime)
			{
				control=new MyDatetime(context,fieldModel,value);
			}
			else if(type == ControlType.LabCheckDateEx || type == ControlType.LabCheckDateTimeEx
					|| type == ControlType.LabCheckDateTimeShort)
			{
				control=new MyCheckDatetime(context,fieldModel,value);
			}
			else if(type==ControlType.LabPic)
			{
				continue;
			}
			else if(type==ControlType.LabMultiSelectValue || type==ControlType.LabMultiSelectText)
			{
				control = new MyAutoMultiSelectBox(context,fieldModel,value);
			}
			else if(type==ControlType.LabMultiSelectValueParam || type==ControlType.LabMultiSelectTextParam)
			{
				control = new MyParamMultiSelectBox(context,fieldModel,value);
			}
			else if(type == ControlType.LabCheckBoxText)
			{
				control = new MyCheckTextView(context,fieldModel,value);
			}
			else{
				control = new MyTextEidt(context,fieldModel,value);
				if(type == ControlType.LabSacn || type== ControlType.LabSacn2){
					((MyTextEidt)control).setMyAction("San"+fieldModel.getId());
				}
				if(type == ControlType.LabMap){
					((MyTextEidt)control).setMyLoctionAction("Map"+fieldModel.getId());
				}
				// Remembers the first plain text control so it can take focus once the button is
				// in place.
				if(mControl == null){
					mControl=(MyTextEidt) control;
				}
			}
			//配置控件属性
			if(control!=null)
			{
				  // Search controls get their SearchModel through setSm, which GetSearchData reads
				  // back with getSm.
				  control.setSm(fieldModel);
				  parentLayout.addView(control);
				  lstControl.add(control);
			}
    	}
    	// The button is added to parentLayout only, not to lstControl, so GetSearchData never sees
    	// it.
    	Button btnSubmit = new Button(context);
    	btnSubmit.setText("查 询");
		btnSubmit.setBackgroundResource(R.drawable.button_login);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels: 5 on the left, top and right, none at the bottom.
		lp.setMargins(5, 5, 5, 0);
		btnSubmit.setLayoutParams(lp);
		btnSubmit.setOnClickListener(listener);
		parentLayout.addView(btnSubmit);
		
		if(mControl!=null){
			// Making the inner view focusable in touch mode first lets requestFocus succeed while
			// the user is interacting by touch.
			mControl.getTvColumValue().setFocusableInTouchMode(true);  
			mControl.getTvColumValue().setFocusable(true);  
			mControl.getTvColumValue().requestFocus(); 
		}
    }
    
    /**
     * 生成扫码查询控件
     * @param context
     * @param lstSmModel
     * @param lstControl
     * @param parentLayout
     * @param listener
     */
    public static MyTextEidt CreateControlSearchScan(Context context,List<SearchModel> lstSmModel,List<MyBaseControl> lstControl,
    		LinearLayout parentLayout,View.OnClickListener listener) 
    {
    	//为空返回过滤
    	if(lstSmModel==null || lstSmModel.size()==0)
    		return null;
    	
    	// Builds a single text control from the first search model, ignoring any others, and
    	// returns it for the caller to use; no button is added. A null or empty list returns null.
    	MyTextEidt mControl = null;
	    	SearchModel fieldModel = lstSmModel.get(0);
	    	String value = fieldModel.getDefaultvalue();
    		
    		MyBaseControl control = new MyTextEidt(context,fieldModel,value);
			//配置控件属性
			if(control!=null)
			{
				  control.setSm(fieldModel);
				  parentLayout.addView(control);
				  lstControl.add(control);
				  mControl = (MyTextEidt) control;
			}
		return mControl;
    }
    
    // Runs script in a fresh BeanShell Interpreter and reads the result's text as a boolean. A
    // true result gives true; any other result, a null result (the text null) or a thrown
    // exception gives false.
    public static boolean Eval(String script)
	{
	    final Interpreter interpreter = new Interpreter();
	    boolean result = false;
	    try
	    {
	        result = Boolean.parseBoolean(interpreter.eval(script) + "");
	    }
	    catch (Exception e)
	    {
	    }
	    return result;
	}
    
    
	// Checks each control in lstControl order and serializes it as name{split}value, with pairs
	// joined by {rowsplit}; e.g. fields a=1 and b=2 give a{split}1{rowsplit}b{split}2. The first
	// failed check shows a toast and returns an empty string, as does any exception, so an empty
	// result means either an empty list or a blocked save. Each collected value is stored back
	// with setMyText before the output reads it.
	public static String GetAddData(Context context,List<MyBaseControl> lstControl) 
	{
		String jsonData="";
		try
		{
	    	for(int i=0;i<lstControl.size();i++)
	    	{
	    		MyBaseControl control = lstControl.get(i);
	    		FieldModel m=control.getfModel();
	    		
	    		int type=Integer.parseInt(m.getFieldtype());
	    		if(type == ControlType.LabRemark){
	    			MyTextarea ctrl=(MyTextarea)control;
	    			// Java groups this as (required and empty) or equals the 请选择 placeholder, so
	    			// the placeholder text blocks saving even for optional fields.
	    			if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getColumnValue())
	    					|| ctrl.getColumnValue().equals("请选择") )
	    			{
	    				// setFocusable only allows the view to take focus; it does not move focus
	    				// to it.
	    				ctrl.getTvColumValue().setFocusable(true);
	    				showToast("请输入"+m.getUsername());
	    				ctrl.setFocusable(true);
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getColumnValue());
	    			}
	    		}
	    		else if(type == ControlType.LabComboxValue || type== ControlType.LabComboxText)
				{
	    			MyCombox ctrl=(MyCombox)control;
	    			// Same grouping as the remark check: the placeholder is rejected whether or
	    			// not the field is required.
	    			if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getMyText()) 
	    					|| ctrl.getMyText().equals("请选择"))
	    			{
	    				showToast("请选择"+m.getUsername());
	    				// Clears the stored text before leaving.
	    				control.setMyText("");
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getMyText());
	    			}
	    			
				}
				else if(type == ControlType.LabComboxValueParam || type==ControlType.LabComboxTextParam )
				{
					MyParamCombox ctrl=(MyParamCombox)control;
					if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getMyText()) 
	    					|| ctrl.getMyText().equals("请选择"))
	    			{
	    				showToast("请选择"+m.getUsername());
	    				control.setMyText("");
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getMyText());
	    			}
				}
				else if(type == ControlType.LabAutoSeacherValueParam || type==ControlType.LabAutoSeacherTextParam)
				{
					MyParamAutoTextEdit ctrl=(MyParamAutoTextEdit)control;
					// Auto-search fields are checked and stored through getMyValue rather than
					// getColumnValue.
					if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getMyValue()))
	    			{
	    				ctrl.getTvColumValue().setFocusable(true);
	    				showToast("请输入"+m.getUsername());
	    				ctrl.setFocusable(true);
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getMyValue());
	    			}
					
				}
				else if(type==ControlType.LabAutoSeacherText  || type==ControlType.LabAutoSeacherValue)
				{
					MyAutoTextEdit ctrl=(MyAutoTextEdit)control;
					if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getMyValue()))
	    			{
	    				ctrl.getTvColumValue().setFocusable(true);
	    				showToast("请输入"+m.getUsername());
	    				ctrl.setFocusable(true);
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getMyValue());
	    			}
				}
				else if(type ==ControlType.LabPic)
				{
					
				}
				else if(type==ControlType.LabMultiSelectValue || type==ControlType.LabMultiSelectText)
				{
					MyAutoMultiSelectBox ctrl=(MyAutoMultiSelectBox)control;
					// The tag is turned into text by concatenation, so a missing tag reads as
					// null, which the last test rejects. The tag, not the shown text, is what gets
					// saved.
					if(m.getNullable()==1 && TextUtils.isEmpty(""+ctrl.getTvColumValue().getTag()) 
							|| (""+ctrl.getTvColumValue().getTag()).equals("请选择")
							|| (""+ctrl.getTvColumValue().getTag()).equals("null"))
	    			{
	    				showToast("请选择"+m.getUsername());
	    				control.setMyText("");
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(""+ctrl.getTvColumValue().getTag());
	    			}
				}
				else if(type==ControlType.LabMultiSelectValueParam || type==ControlType.LabMultiSelectTextParam)
				{
					MyParamMultiSelectBox ctrl=(MyParamMultiSelectBox)control;
					if(m.getNullable()==1 && TextUtils.isEmpty(""+ctrl.getTvColumValue().getTag()) 
							|| (""+ctrl.getTvColumValue().getTag()).equals("请选择")
							|| (""+ctrl.getTvColumValue().getTag()).equals("null") )
	    			{
	    				showToast("请选择"+m.getUsername());
	    				control.setMyText("");
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(""+ctrl.getTvColumValue().getTag());
	    			}
				}
				else if(type == ControlType.LabDateTime || type == ControlType.LabDate
						||type == ControlType.LabDateTimeShort || type == ControlType.LabTime
						|| type == ControlType.LabShortTime)
				{
					MyDatetime ctrl=(MyDatetime)control;
					if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getColumnValue()))
	    			{
	    				ctrl.getTvColumValue().setFocusable(true);
	    				showToast("请输入"+m.getUsername());
	    				ctrl.setFocusable(true);
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getColumnValue());
	    			}
				}
				else if(type == ControlType.LabCheckDateEx || type == ControlType.LabCheckDateTimeEx
						|| type == ControlType.LabCheckDateTimeShort)
				{
					MyCheckDatetime ctrl=(MyCheckDatetime)control;
					if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getColumnValue()))
	    			{
	    				ctrl.getTvColumValue().setFocusable(true);
	    				showToast("请输入"+m.getUsername());
	    				ctrl.setFocusable(true);
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getColumnValue());
	    			}
				}
				
				else if(type == ControlType.LabCheckBoxText)
				{
					// Check-box text is never required, and its value is taken as is.
					MyCheckTextView ctrl=(MyCheckTextView)control;
					control.setMyText(ctrl.getColumnValue());
				}
				else{
					MyTextEidt ctrl=(MyTextEidt)control;
					if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getColumnValue()))
	    			{
	    				ctrl.getTvColumValue().setFocusable(true);
	    				showToast("请输入"+m.getUsername());
	    				ctrl.setFocusable(true);
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getColumnValue());
	    			}
				}
				
				// Only the last control's pair omits the trailing {rowsplit}.
				if(i==lstControl.size()-1)
				{
					jsonData+=m.getFieldname()+"{split}"+control.getMyText();
				}
				else
				{
					jsonData+=m.getFieldname()+"{split}"+control.getMyText()+"{rowsplit}";
				}
	    	}
		}
		catch(Exception ex)
		{
			// An empty return here looks the same to callers as a failed check.
			showToast(ex.getMessage());
			return "";
		}
    	return jsonData;
	}
	
	// Escapes backslashes before quotes, so a"b\c becomes a\"b\\c; escaping quotes first would
	// double the backslashes that step adds. Other characters, such as newlines, pass through
	// unchanged, and null returns null.
	private static String escapeJsonText(String s)
	{
		if(s == null)
			return s;
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	// Returns the trimmed text when it parses as a BigDecimal, the original text when it is blank,
	// and null for null or non-numeric text. For example, " 12.50 " gives 12.50, "  " comes back
	// unchanged, and 12a gives null, which SetOtherCalcData treats as a reason to skip the
	// formula.
	private static String toCalcNumber(String s)
	{
		if(s == null)
			return null;
		if(TextUtils.isEmpty(s.trim()))
			return s;
		try
		{
			new BigDecimal(s.trim());
			return s.trim();
		}
		catch(NumberFormatException ex)
		{
			return null;
		}
	}
	
	// Device model text from Build.MODEL.
	public static String GetMobileModel()
	{
		return android.os.Build.MODEL;
	}

	// Collects control values into a flat JSON object text with one string member per control in
	// list order, e.g. {"a":"1","b":"x"}. Required checks report through MessageBox on context and
	// return an empty string instead of braces. Combos and multi-selects are never required here,
	// and their placeholder becomes empty. Field names are inserted as they are; only the values
	// go through escapeJsonText.
	public static String GetObjectData(Context context,List<MyBaseControl> lstControl) 
	{
		String jsonData="";
		try
		{
	    	for(int i=0;i<lstControl.size();i++)
	    	{
	    		MyBaseControl control = lstControl.get(i);
	    		FieldModel m=control.getfModel();
	    		
				int type=Integer.parseInt(m.getFieldtype());
	    		if(type == ControlType.LabRemark){
	    			MyTextarea ctrl=(MyTextarea)control;
	    			if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getColumnValue())
	    					|| ctrl.getColumnValue().equals("请选择") )
	    			{
	    				ctrl.getTvColumValue().setFocusable(true);
	    				MessageBox.show(context, "请输入"+m.getUsername());
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getColumnValue());
	    			}
	    		}
	    		else if(type == ControlType.LabComboxValue || type== ControlType.LabComboxText)
				{
	    			MyCombox ctrl=(MyCombox)control;
	    			// Combos have no required check in this method; the 请选择 placeholder is simply
	    			// stored as empty.
	    			if(ctrl.getMyText().equals("请选择"))
	    			{
	    				control.setMyText("");
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getMyText());
	    			}
	    			
				}
				else if(type == ControlType.LabComboxValueParam || type==ControlType.LabComboxTextParam )
				{
					MyParamCombox ctrl=(MyParamCombox)control;
					if(ctrl.getMyText().equals("请选择"))
	    			{
	    				control.setMyText("");
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getMyText());
	    			}
					
				}				
				else if(type == ControlType.LabAutoSeacherValueParam || type==ControlType.LabAutoSeacherTextParam)
				{
					MyParamAutoTextEdit ctrl=(MyParamAutoTextEdit)control;
					// The required check reads the shown text, getColumnValue, but the stored
					// value comes from getMyValue.
					if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getColumnValue()))
	    			{
	    				ctrl.getTvColumValue().setFocusable(true);
	    				MessageBox.show(context, "请输入"+m.getUsername());
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getMyValue());
	    			}
					
				}
				else if(type==ControlType.LabAutoSeacherText  || type==ControlType.LabAutoSeacherValue)
				{
					MyAutoTextEdit ctrl=(MyAutoTextEdit)control;
					if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getColumnValue()))
	    			{
	    				ctrl.getTvColumValue().setFocusable(true);
	    				MessageBox.show(context, "请输入"+m.getUsername());
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getMyValue());
	    			}
				}
				else if(type ==ControlType.LabPic)
				{
					
				}
				else if(type==ControlType.LabMultiSelectValue || type==ControlType.LabMultiSelectText)
				{
					MyAutoMultiSelectBox ctrl=(MyAutoMultiSelectBox)control;
					// Concatenating a null tag gives the text null, which is not empty, so a
					// missing tag is stored as null text.
					if(TextUtils.isEmpty(""+ctrl.getTvColumValue().getTag())){
						control.setMyText("");
					}
					else{
						control.setMyText(""+ctrl.getTvColumValue().getTag());
					}
				}
				else if(type==ControlType.LabMultiSelectValueParam || type==ControlType.LabMultiSelectTextParam)
				{
					MyParamMultiSelectBox ctrl=(MyParamMultiSelectBox)control;
					if(TextUtils.isEmpty(""+ctrl.getTvColumValue().getTag())){
						control.setMyText("");
					}
					else{
						control.setMyText(""+ctrl.getTvColumValue().getTag());
					}
				}
				else if(type == ControlType.LabDateTime || type == ControlType.LabDate
						||type == ControlType.LabDateTimeShort || type == ControlType.LabTime
						|| type == ControlType.LabShortTime)
				{
					MyDatetime ctrl=(MyDatetime)control;
					if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getColumnValue()))
	    			{
	    				ctrl.getTvColumValue().setFocusable(true);
	    				MessageBox.show(context, "请输入"+m.getUsername());
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getColumnValue());
	    			}
				}
				else if(type == ControlType.LabCheckDateEx || type == ControlType.LabCheckDateTimeEx
						|| type == ControlType.LabCheckDateTimeShort)
				{
					MyCheckDatetime ctrl=(MyCheckDatetime)control;
					if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getColumnValue()))
	    			{
	    				ctrl.getTvColumValue().setFocusable(true);
	    				MessageBox.show(context, "请输入"+m.getUsername());
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getColumnValue());
	    			}
				}
				
				else if(type == ControlType.LabCheckBoxText)
				{
					MyCheckTextView ctrl=(MyCheckTextView)control;
					control.setMyText(ctrl.getColumnValue());
				}
				else{
					MyTextEidt ctrl=(MyTextEidt)control;
					if(m.getNullable()==1 && TextUtils.isEmpty(ctrl.getColumnValue()))
	    			{
	    				ctrl.getTvColumValue().setFocusable(true);
	    				MessageBox.show(context, "请输入"+m.getUsername());
	    				return "";
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getColumnValue());
	    			}
				}
				
				if(i==lstControl.size()-1)
				{
					jsonData+="\""+m.getFieldname()+"\":\""+escapeJsonText(control.getMyText())+"\"";
				}
				else
				{
					jsonData+="\""+m.getFieldname()+"\":\""+escapeJsonText(control.getMyText())+"\",";
				}
	    	}
		}
		catch(Exception ex)
		{
			// Unlike a failed check, an exception still returns the pairs built so far wrapped in
			// braces.
			showToast(ex.getMessage());
		}
		// System.out goes to logcat on Android, so each collected body appears in the device log.
		System.out.println("data:"+jsonData);
    	return "{"+jsonData+"}";
	}
	
	// Same JSON shape as GetObjectData, but with no required checks and no messages. Exceptions
	// are swallowed, and whatever pairs were built before the failure are still wrapped in braces
	// and returned.
	public static String GetObjectData_NoTip(Context context,List<MyBaseControl> lstControl) 
	{
		String jsonData="";
		try
		{
	    	for(int i=0;i<lstControl.size();i++)
	    	{
	    		MyBaseControl control = lstControl.get(i);
	    		FieldModel m=control.getfModel();
	    		
				int type=Integer.parseInt(m.getFieldtype());
	    		if(type == ControlType.LabRemark){
	    			MyTextarea ctrl=(MyTextarea)control;
	    			control.setMyText(ctrl.getColumnValue());
	    		}
				else if(type==ControlType.LabAutoSeacherValueParam || type==ControlType.LabAutoSeacherTextParam)
				{
					MyParamAutoTextEdit ctrl=(MyParamAutoTextEdit)control;
					// Auto-search values are stored through getMyValue, as in the checked version.
					control.setMyText(ctrl.getMyValue());
				}
				else if(type == ControlType.LabComboxValue || type== ControlType.LabComboxText)
				{
					MyCombox ctrl=(MyCombox)control;
					if(ctrl.getMyText().equals("请选择"))
	    			{
	    				control.setMyText("");
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getMyText());
	    			}
				}
				else if(type == ControlType.LabComboxValueParam || type==ControlType.LabComboxTextParam )
				{
					MyParamCombox ctrl=(MyParamCombox)control;
					if(ctrl.getMyText().equals("请选择"))
	    			{
	    				control.setMyText("");
	    			}
	    			else
	    			{
	    				control.setMyText(ctrl.getMyText());
	    			}
				}
				else if(type==ControlType.LabMultiSelectValue || type==ControlType.LabMultiSelectText)
				{
					MyAutoMultiSelectBox ctrl=(MyAutoMultiSelectBox)control;
					if(TextUtils.isEmpty(""+ctrl.getTvColumValue().getTag())){
						control.setMyText("");
					}
					else{
						control.setMyText(""+ctrl.getTvColumValue().getTag());
					}
				}
				else if(type==ControlType.LabMultiSelectValueParam || type==ControlType.LabMultiSelectTextParam)
				{
					MyParamMultiSelectBox ctrl=(MyParamMultiSelectBox)control;
					if(TextUtils.isEmpty(""+ctrl.getTvColumValue().getTag())){
						control.setMyText("");
					}
					else{
						control.setMyText(""+ctrl.getTvColumValue().getTag());
					}
				}
				else if(type==ControlType.LabAutoSeacherText  || type==ControlType.LabAutoSeacherValue)
				{
					MyAutoTextEdit ctrl=(MyAutoTextEdit)control;
					control.setMyText(ctrl.getMyValue());
				}
				else if(type ==ControlType.LabPic)
				{
					
				}
				else if(type == ControlType.LabDateTime || type == ControlType.LabDate
						||type == ControlType.LabDateTimeShort || type == ControlType.LabTime
						|| type == ControlType.LabShortTime)
				{
					MyDatetime ctrl=(MyDatetime)control;
					control.setMyText(ctrl.getColumnValue());
				}
				else if(type == ControlType.LabCheckDateEx || type == ControlType.LabCheckDateTimeEx
						|| type == ControlType.LabCheckDateTimeShort)
				{
					MyCheckDatetime ctrl=(MyCheckDatetime)control;
					control.setMyText(ctrl.getColumnValue());
				}
				else if(type == ControlType.LabCheckBoxText)
				{
					MyCheckTextView ctrl=(MyCheckTextView)control;
					control.setMyText(ctrl.getColumnValue());
				}
				else{
					MyTextEidt ctrl=(MyTextEidt)control;
					control.setMyText(ctrl.getColumnValue());
				}
				
				// The comma placement matches GetObjectData: every pair but the last ends with a
				// comma.
				if(i==lstControl.size()-1)
				{
					jsonData+="\""+m.getFieldname()+"\":\""+escapeJsonText(control.getMyText())+"\"";
				}
				else
				{
					jsonData+="\""+m.getFieldname()+"\":\""+escapeJsonText(control.getMyText())+"\",";
				}
	    	}
		}
		catch(Exception ex)
		{
		}
		System.out.println("data:"+jsonData);
    	return "{"+jsonData+"}";
	}
	
	// Returns every {...} token in order, braces included. At least one character other than { is
	// required, so {a}+{b}*2 gives {a} and {b}, and an empty {} is not matched. A { inside ends a
	// token early, so {a{b} yields only {b}. Because } itself is allowed inside, {a} and b}
	// matches as one token.
	public static List<String> GetParamValue(String value)
	{
		List<String> lstResult = new ArrayList<String>();
		
		String regex="\\{([^{])+\\}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(value);
		while( m.find() ) {
	        lstResult.add(m.group());
	    }
		return lstResult;
	}
	
	// Same for {#...} tokens, e.g. {#dept}. The class also excludes #, so {#a#b} is not matched at
	// all.
	public static List<String> GetParamValue2(String value)
	{
		List<String> lstResult = new ArrayList<String>();
		
		String regex="\\{#([^{#])+\\}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(value);
		while( m.find() ) {
	        lstResult.add(m.group());
	    }
		return lstResult;
	}
	
	// Serializes the search form as name,value pairs joined by {value}, e.g.
	// status,1{value}code,A01. Value-type controls give getMyValue and text-type controls give
	// getMyText. Check-style controls whose inner view is disabled are left out, and a value of
	// [请选择], the text null, or null becomes empty. Errors show a toast and return the text built
	// so far.
	public static String GetSearchData(Context context,List<MyBaseControl> lstControl) 
	{
		String keyValue="";
		try
		{
	    	for(int i=0;i<lstControl.size();i++)
	    	{
	    		MyBaseControl control = lstControl.get(i);
	    		SearchModel m=control.getSm();
	    		int type=m.getFieldtype();
	    		String value ="";
	    		if(type == ControlType.LabRemark){
	    			MyTextarea ctrl=(MyTextarea)control;
					control.setMyText(ctrl.getColumnValue());
	    		}
	    		else if(type == ControlType.LabComboxText || type == ControlType.LabComboxValue)
				{
					MyCombox ctrl=(MyCombox)control;
					if(type == ControlType.LabComboxValue)
						value = ctrl.getMyValue();
					else
						value = ctrl.getMyText();
				}
				else if(type == ControlType.LabComboxTextParam || type ==ControlType.LabComboxValueParam)
				{
					MyParamCombox ctrl=(MyParamCombox)control;
					if(type == ControlType.LabComboxValueParam)
						value = ctrl.getMyValue();
					else
						value = ctrl.getMyText();
				}
				else if(type == ControlType.LabAutoSeacherTextParam || type ==ControlType.LabAutoSeacherValueParam)
				{
					MyParamAutoTextEdit ctrl=(MyParamAutoTextEdit)control;
					if(type == ControlType.LabAutoSeacherValueParam)
						value = ctrl.getMyValue();
					else
						value = ctrl.getMyText();
				}
				else if(type == ControlType.LabCheckComboxText || type== ControlType.LabCheckComboxValue )
				{
					MyCheckCombox ctrl=(MyCheckCombox)control;
					// A check-style control whose inner view is disabled is skipped entirely,
					// contributing neither a name nor a value.
					if(!ctrl.getTvColumValue().isEnabled())
						continue;
	    			if(type == ControlType.LabCheckComboxValue)
						value = ctrl.getMyValue();
					else
						value = ctrl.getMyText();
				}
				else if(type ==ControlType.LabAutoSeacherText  || type==ControlType.LabAutoSeacherValue )
				{
					MyAutoTextEdit ctrl=(MyAutoTextEdit)control;
					if(type==ControlType.LabAutoSeacherValue )
						value = ctrl.getMyValue();
					else
						value = ctrl.getMyText();
				}
				else if(type==ControlType.LabCheckAutoSeacherValue || type==ControlType.LabCheckAutoSeacherText)
				{
					MyCheckAutoTextEdit ctrl=(MyCheckAutoTextEdit)control;
					if(!ctrl.getTvColumValue().isEnabled())
						continue;
					if(type==ControlType.LabCheckAutoSeacherValue )
						value = ctrl.getMyValue();
					else
						value = ctrl.getMyText();
				}
				else if(type == ControlType.LabDateTime || type == ControlType.LabDate
						||type == ControlType.LabDateTimeShort || type == ControlType.LabTime
						|| type == ControlType.LabShortTime)
				{
					MyDatetime ctrl=(MyDatetime)control;
					// Date controls send their displayed text unchanged.
					value = ctrl.getTvColumValue().getText()+"";
				}
				else if(type == ControlType.LabCheckDateEx || type == ControlType.LabCheckDateTimeEx
						|| type == ControlType.LabCheckDateTimeShort)
				{
					MyCheckDatetime ctrl=(MyCheckDatetime)control;
					if(!ctrl.getTvColumValue().isEnabled())
						continue;
					value = ctrl.getTvColumValue().getText()+"";
				}
				else if(type==ControlType.LabMultiSelectValue || type==ControlType.LabMultiSelectText)
				{
					MyAutoMultiSelectBox ctrl=(MyAutoMultiSelectBox)control;
						// Multi-selects send the displayed text here, whereas the add and object
						// collectors use the tag.
						value = ctrl.getTvColumValue().getText()+"";
				}
				else if(type==ControlType.LabMultiSelectValueParam || type==ControlType.LabMultiSelectTextParam)
				{
					MyParamMultiSelectBox ctrl=(MyParamMultiSelectBox)control;
						value = ctrl.getTvColumValue().getText()+"";
				}
				else if(type == ControlType.LabCheckBoxText)
				{
					MyCheckTextView ctrl=(MyCheckTextView)control;
					value = ctrl.getColumnValue();
				}
				else if(type ==ControlType.LabPic)
				{
					value = "";
				}
				else
				{
					MyTextEidt ctrl=(MyTextEidt)control;
					value = ctrl.getColumnValue();
				}
				
				// Runs after every branch, so the null and placeholder cleanup covers all control
				// types.
				if("[请选择]".equals(value)||value==null||"null".equals(value)){
					value ="";
				}
				if(i==lstControl.size()-1)
				{
					keyValue+=m.getFieldname()+","+value;
				}
				else
				{
					keyValue+=m.getFieldname()+","+value+"{value}";
				}
	    	}
	    	System.out.println(keyValue);
		}
		catch(Exception ex)
		{
			showToast(ex.getMessage());
		}
    	return keyValue;
	}
	
	// TelephonyManager device id; on Android this call needs the READ_PHONE_STATE permission.
	public static String IMEI(Context context){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	public static boolean IsHttpAddress(String url){
		if(TextUtils.isEmpty(url))
			return false;
		url = url.toLowerCase();
		return url.contains("http://");
	}
	
	// Opens a vendor's auto-start or permission screen, chosen by Build.MANUFACTURER. Other makers
	// fall back to this app's details page in system settings. Branches that set only an action
	// leave the component null, so the action resolves the screen. If starting the activity
	// throws, for example because the vendor screen is absent, the general settings screen opens
	// instead.
	public static void JumpStartInterface(Context context) {
	    Intent intent =new Intent();
	    try {
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        ComponentName componetName=null;
	        Log.e("HLQ_Struggle", "******************当前手机型号为："+getMobileType());
	        // Manufacturer names are compared case-sensitively, so a different capitalization
	        // takes the generic branch.
	        if (getMobileType().equals("Xiaomi")) {
	            componetName = new ComponentName("com.miui.securitycenter",
	                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
	        }else if (getMobileType().equals("Letv")) {
	            intent.setAction("com.letv.android.permissionautoboot");    
	        }else if (getMobileType().equals("samsung")) {
	            componetName = ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity");
	        }else if (getMobileType().equals("HUAWEI")) {
	            componetName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
	        }else if (getMobileType().equals("vivo")) {
	            componetName = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
	        }else if (getMobileType().equals("Meizu" )) {
	            componetName = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");
	        }else if (getMobileType().equals("OPPO")) {
	            componetName = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
	        }else if (getMobileType().equals("ulong")) {
	            componetName = new ComponentName("com.yulong.android.coolsafe","" +
	                    ".ui.activity.autorun.AutoRunListActivity");
	        }else{
	            // 其他机型跳转到应用详情页
	        	if(Build.VERSION.SDK_INT >= 9) {  
	        		// API 9 and later use the application-details action with a package URI. Older
	        		// releases open the settings app's InstalledAppDetails class and pass the
	        		// package name as an extra.
	        		Log.e("HLQ_Struggle", "APPLICATION_DETAILS_SETTINGS");  
	            	intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  
	            	intent.setData(Uri.fromParts("package", context.getPackageName(), null));  
	        	} else if (Build.VERSION.SDK_INT <= 8) {  
	            	intent.setAction(Intent.ACTION_VIEW);  
	        		intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");  
	        		intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());  
	        	}  
	        }
	        // A null component is allowed and leaves resolution to the intent's action.
	        intent.setComponent(componetName);
	        context.startActivity(intent);
	        if (getMobileType().equals("Xiaomi")){
	        }else if (getMobileType().equals("Letv")){
	        }else if (getMobileType().equals("samsung")) {
	        }
	    }catch(Exception e){ // 抛出异常就直接打开设置页面
	        Log.e("HLQ_Struggle",e.getLocalizedMessage());
	        intent=new Intent(Settings.ACTION_SETTINGS);
	        context.startActivity(intent);
	    }
	}
	
	// Maps 1 through 10 to single Chinese numerals; anything else, including 0, negatives and 11,
	// is returned as plain digits, e.g. 11 gives 11.
	public static String NumberToChinese(int num){
		String result = "";
		switch (num) {
		case 1:
			result = "一";
			break;
		case 2:
			result = "二";
			break;
		case 3:
			result = "三";
			break;
		case 4:
			result = "四";
			break;
		case 5:
			result = "五";
			break;
		case 6:
			result = "六";
			break;
		case 7:
			result = "七";
			break;
		case 8:
			result = "八";
			break;
		case 9:
			result = "九";
			break;
		case 10:
			result = "十";
			break;
		default:
			result = num+"";
			break;
		}
		return result;
	}
	
	
	// Picks the activity for a menu entry from its module library name and starts it with a shared
	// set of extras. The name is trimmed and stripped of newlines, then compared
	// case-insensitively. Only purviewId 0 or 1 may open anything; other values show a
	// no-permission toast. The bill and chart library names and unknown names show a not-ready
	// toast instead.
	@SuppressLint("DefaultLocale")
	public static void OpenMenu(Context context,int purviewId,String dllName,String moduleId,int dirId,String moduleImg,String moduleName,int childIndex,int menuId,int hasSearch,String dllUrl){
		
		if(purviewId==0 || purviewId==1)
		{
			Intent myIntent = null;
			boolean flag =true;
			
			if(!TextUtils.isEmpty(dllName)){
				dllName = dllName.trim();
				dllName =dllName.replace("\n", "");
			}
			// dllName must not be null: a null name passes the emptiness guard above and throws
			// here.
			if(dllName.toUpperCase().equals("Lskj.PubBill.dll".toUpperCase()))
			{
				flag=false;
			}
			else if(dllName.toUpperCase().equals(
						"Lskj.PubAccraditation.dll".toUpperCase())
						|| dllName.toUpperCase().equals(
								"Lskj.PubAccraditation2.dll".toUpperCase()))
			{
				myIntent=new Intent(context, BillAuditActivity.class);
				myIntent.putExtra("menumode", childIndex+"");
				myIntent.putExtra("dllurl",dllUrl);
				
			}
			else if(dllName.toUpperCase().equals("Lskj.Report.dll".toUpperCase()))
			{
				// childIndex 0 opens the list screen; any other value opens the card screen.
				if(childIndex==0)
					myIntent= new Intent(context,ReportListActivity.class);
				else
					myIntent = new Intent(context,ReportCardActivity.class);
			}
			else if(dllName.toUpperCase().equals(
					"Lskj.BaseAccraditation.dll".toUpperCase())
					|| dllName.toUpperCase().equals(
							"Lskj.BaseAccraditation2.dll".toUpperCase()))
			{
				myIntent= new Intent(context,BillOnlyActivity.class);
				myIntent.putExtra("menumode",childIndex+"");
				myIntent.putExtra("dllurl",dllUrl);
			}
			else if(dllName.toUpperCase().equals("Lskj.PubChart.dll".toUpperCase()))
			{
				//Chart
				flag=false;
				// The chart intent is built, but flag is already false, so it is never started.
				myIntent= new Intent(context,ChartActivity.class);
			}
			else if(dllName.toUpperCase().equals("Lskj.PubModuleMutli.dll".toUpperCase()))
			{
				myIntent= new Intent(context,MutliListActivity.class);
			}
			else if(dllName.toUpperCase().equals("Lskj.PubModuleTD.dll".toUpperCase())
					|| dllName.toUpperCase().equals(
							"Lskj.PubModuleTD2.dll".toUpperCase()))
			{
				myIntent= new Intent(context,ScanCardActivity.class);
				myIntent.putExtra("menumode",childIndex+"");
				// shownum is 1 for the first of the two scan library names and 0 for its second
				// variant.
				myIntent.putExtra("shownum",dllName.toUpperCase().equals("Lskj.PubModuleTD.dll".toUpperCase())?"1":"0");
			}
			else if(dllName.toUpperCase().equals("Lskj.PubModuleDetail.dll".toUpperCase()))
			{
				if(childIndex==0)
					myIntent= new Intent(context,BaseListViewActivity.class);
				else
					myIntent = new Intent(context,BaseCardViewActivity.class);
			}
			else if(dllName.toUpperCase().equals("Lskj.PubModule.dll".toUpperCase()))
			{
				if(childIndex==0)
					myIntent= new Intent(context,BaseListViewActivity.class);
				else
					myIntent = new Intent(context,BaseCardViewActivity.class);
			}
			else if(dllName.toUpperCase().equals("Lskj.SweepCode.dll".toUpperCase()))
			{
				myIntent= new Intent(context,SweepCardDetailActivity.class);
				myIntent.putExtra("menumode", childIndex+"");
			}
			else if(dllName.toUpperCase().equals("Lskj.PubBrower.dll".toUpperCase()))
			{
				// A moduleId that is an http or https address opens in WebViewActivity with
				// backflag 1; anything else goes to BrowserActivity with moduleId as the url.
				if(moduleId.startsWith("http:") || moduleId.startsWith("https:"))
				{
					myIntent = new Intent(context, WebViewActivity.class);
					myIntent.putExtra("url", moduleId);
					myIntent.putExtra("backflag","1");
				}
				else
				{
					//WEB 浏览
					myIntent= new Intent(context,BrowserActivity.class);
					myIntent.putExtra("url", moduleId);
				}
			}
			else if(dllName.contains("http://") || dllName.contains("https://"))
			{
				// Any other library name that contains a web address is itself the page to show.
				myIntent = new Intent(context, WebNoticeViewActivity.class);
				myIntent.putExtra("url",dllName);
			}
			else
			{
				flag =false;
			}
			
			if(flag)
			{
				try
				{
					// Saving the menu name is best effort; a failure does not stop navigation.
					GlobalData.SaveUserData(Constants.MenuName, moduleName);
				}
				catch(Exception e){}
				
				myIntent.putExtra("moduleId", moduleId);
				myIntent.putExtra("purview", purviewId+"");
				myIntent.putExtra("dirId", dirId + "");
				myIntent.putExtra("bmpSpec", moduleImg);
				myIntent.putExtra("hasSearch", hasSearch);
				myIntent.putExtra("moduleName", moduleName);
				myIntent.putExtra("menuid", menuId);
				// childIndex 0 or 2 gives isCard 0, any other value gives 1; e.g. childIndex 1
				// gives isCard 1.
				myIntent.putExtra("isCard", childIndex==0||childIndex==2?"0":"1");//判断是表单还是列表显示
				context.startActivity(myIntent);
			}
			else
			{
 			   showToast("此功能正在建设中.");
			}
		}
		else
		{
			// Shown with a short duration, since showToastLong uses LENGTH_SHORT.
			showToastLong("抱歉，您没有权限", context);
		}
	}
	
	
	// Returns true when str breaks the rule: no digit, no letter, no other character, or a length
	// outside 8 to 18. So abc12345 returns true (no symbol), and abc123!x returns false. A null
	// str throws.
	public static boolean PassStrength(String str)
	{
	    String regex = "(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^a-zA-Z0-9]).{8,18}";
	    return !str.matches(regex);
	}
	
	// Turns a SQL-like condition into Java syntax in a fixed order. Every = doubles, then <== and
	// >== go back to <= and >=. After that, <> becomes !=, and the words and and or, with spaces
	// around them, become && and ||. Single quotes become double quotes. So a='x' and b<>2 becomes
	// a=="x" && b!=2.
	public static String ReplaceExpression(String script)
	{
		script = script.replace("=", "==");
		script = script.replace("<==", "<=").replace(">==", ">=");
		script = script.replace("<>", "!=");
		script = script.replace(" and ", " && ");
		script = script.replace(" or ", " || ");
		script = script.replace("'", "\"");
		
		return script;
	}
	
	// Fills {field} tokens from the JSON record data, then rewrites the result with
	// ReplaceExpression for Eval. User tokens are resolved first, so {loginid} and {loginname} are
	// never looked up in the record, and unknown fields become empty text. E.g. {qty}>5 with data
	// {"QTY":"7"} becomes 7>5.
	public static String ReplaceRow(String str,String data)
	{
		if(TextUtils.isEmpty(str))
			return str;
		
		str = Util.ReplaceUserInfo(str);
		
		List<String> lstValues = Util.GetParamValue(str);
		
		for(String value : lstValues)
		{
			String key = value.replace("{", "");
			key = key.replace("}", "");
			
			// The record is parsed again for each token; when there are no tokens, data is never
			// parsed.
			JSONObject obj = JSON.parseObject(data);
			key = getJSONData(obj, key);
			
			str = str.replace(value, key);
		}

		str = Util.ReplaceExpression(str);
		
		return str;
	}
	
	// Same substitution as ReplaceRow, but without ReplaceExpression. Each inserted value has its
	// single quotes doubled, so it's becomes it''s, the SQL way to write a quote inside a quoted
	// string.
	public static String ReplaceRowNoExpression(String str,String data)
	{
		if(TextUtils.isEmpty(str))
			return str;
		
		str = Util.ReplaceUserInfo(str);
		
		List<String> lstValues = Util.GetParamValue(str);
		
		for(String value : lstValues)
		{
			String key = value.replace("{", "");
			key = key.replace("}", "");
			
			JSONObject obj = JSON.parseObject(data);
			key = getJSONData(obj, key);
			
			str = str.replace(value, key.replace("'", "''"));
		}

		return str;
	}
	

	@SuppressLint("DefaultLocale")
	public static String ReplaceUserInfo(String str)
	{
		// Replaces {loginid} and {loginname}, in any case, with the current user's id and name
		// from GlobalData; every other token is left for the caller to fill.
		if(TextUtils.isEmpty(str))
			return str;

		List<String> lstValues = Util.GetParamValue(str);
		for(String value : lstValues)
		{
			String key = value.replace("{", "");
			key = key.replace("}", "");
			if(key.toLowerCase().equals("loginid")){
				str = str.replace(value, GlobalData.getUserId());
			}
			else if(key.toLowerCase().equals("loginname")){
				str = str.replace(value, GlobalData.getUserName());
			}
		}
		return str;
	}
	
	// Replaces every remaining {token} with the same value2, after the user tokens, then applies
	// ReplaceExpression; e.g. {x}>=10 with value2 3 becomes 3>=10.
	public static String ReplaceValue(String str,String value2)
	{
		if(TextUtils.isEmpty(str))
			return str;

		str = Util.ReplaceUserInfo(str);
		
		List<String> lstValues = Util.GetParamValue(str);
		
		for(String value : lstValues)
		{
			String key = value.replace("{", "");
			key = key.replace("}", "");
			
			str = str.replace(value, value2);
		}

		str = Util.ReplaceExpression(str);
		
		return str;
	}
	
	// Recomputes calculated fields after control changes to strValue. The first pass collects
	// every other control whose calcexpr mentions the changed control's {name}. The second pass
	// fills each {field} token in those formulas with that field's numeric text, using strValue
	// for the changed control itself. It then evaluates the formula with BeanShell and writes the
	// result into the target. E.g. amount with {qty}*{price}, qty changed to 3 and price showing
	// 2.5, is set to 7.5.
	public static void SetOtherCalcData(LinearLayout parentLayout,MyBaseControl control,String strValue) 
	{
		if(control == null || parentLayout == null)
			return;
		
		try
		{
			FieldModel m = control.getfModel();
			
			// Keyed by the target field name, so a repeated field name keeps only the last
			// formula.
			JSONObject objHasSetColumns = new JSONObject();
			for ( int i = 0; i < parentLayout.getChildCount(); i++ ) 
		     { 
				if(!(parentLayout.getChildAt(i) instanceof MyBaseControl))
		        	continue;
				
				MyBaseControl obj=(MyBaseControl)parentLayout.getChildAt(i);
				FieldModel obj_m = obj.getfModel();
				
				if(obj == control)
					continue;
				
				if(TextUtils.isEmpty(obj_m.getCalcexpr()))
					continue;
				
				if(i!= -1 && obj!= null && obj_m.getCalcexpr().contains("{"+m.getFieldname()+"}"))
				{
						objHasSetColumns.put(obj_m.getFieldname(), obj_m.getCalcexpr());
				}
				
			}
			
			if(objHasSetColumns.size()>0)
			{
				final Interpreter interpreter = new Interpreter();
				Set<String> keys=objHasSetColumns.keySet(); 
				Iterator iter = keys.iterator(); 
				while (iter.hasNext()) 
				{ 
					String key = (String) iter.next(); 
					String value=objHasSetColumns.getString(key);
					
					List<String> lstPramValue = GetParamValue(value);
					MyTextEidt otherControl = null;
					boolean invalidParam = false;
					// Evaluation sits inside the per-token loop, so it is attempted after each
					// substitution. A failing attempt is ignored, and only a successful one writes
					// to the target.
					for(String param : lstPramValue)
					{
						for ( int i = 0; i < parentLayout.getChildCount(); i++ ) 
					    { 
							if(!(parentLayout.getChildAt(i) instanceof MyBaseControl))
					        	continue;
					        MyBaseControl obj=(MyBaseControl)parentLayout.getChildAt(i);
					        FieldModel obj_m = obj.getfModel();
					        
							if(param.equals("{"+obj_m.getFieldname()+"}")){
								String paramValue;
								if(obj == control)
								{
									paramValue = toCalcNumber(strValue);
								}
								else
								{
									// Other inputs are cast to MyTextEidt; a control of another
									// class throws, and the outer catch then ends the whole
									// recalculation.
									paramValue = toCalcNumber(((MyTextEidt)obj).getColumnValue());
								}
								// Once a token is invalid, the flag stays set for the formula's
								// remaining tokens, so that formula writes no result; it resets
								// for the next formula.
								if(paramValue == null)
									invalidParam = true;
								else
									value = value.replace(param, paramValue);
							}
							if(key.equals(obj_m.getFieldname()))
							{
								otherControl = (MyTextEidt)obj;
							}
					    }
					    if(invalidParam)
					    	continue;
					    try
					    {
					    	String result = interpreter.eval(value)+"";
					    	if(otherControl!=null){
					    		otherControl.setColumnValue(result);
					    	}
					    }
					    catch(Exception ex){
					    }
					}
				} 
			}
		}
		catch(Exception ex)
		{
			// Errors are only logged, and targets updated before the error keep their new values.
			Log.i("aaa", ex.getMessage());
		}
	}
	
	
	// Runs a control's linkage query and copies the first result row into the controls it names.
	// unionvalue is a SQL template. {#name} tokens come from the parent record, user tokens from
	// GlobalData, this control's own {fieldname} from value, and other {field} tokens from
	// siblings' getMyValue, with 0 used for an empty sibling. Inserted text has single quotes
	// doubled. Each control whose field appears in the comma-separated unionfields list gets that
	// row's column of the same name.
	@SuppressLint("NewApi")
	public static void SetOtherData(LinearLayout parentLayout,MyBaseControl control,String value) 
	{
		if(control == null || parentLayout == null)
			return;
		if(control.getfModel() == null)
			return;
		
		try
		{
			FieldModel m = control.getfModel();
						
			String setfield = m.getUnionfields();
			String _setfieldvalue  = m.getUnionvalue();
			String mParentObject = control.mParentObject;
			
			// Without both a target list and a query template there is nothing to run.
			if(TextUtils.isEmpty(setfield) || TextUtils.isEmpty(_setfieldvalue))
				return;
			
			if(!TextUtils.isEmpty(mParentObject)){
				JSONObject obj = JSONObject.parseObject(mParentObject);
				List<String> lstValues = Util.GetParamValue2(_setfieldvalue);
				for(String key : lstValues)
				{
					// getJSONData is case-insensitive, and a missing parent key becomes empty
					// text.
					String value1 = getJSONData(obj, key.replace("{#", "").replace("}", ""));
					_setfieldvalue = _setfieldvalue.replace(key, value1.replace("'", "''"));
				}
			}
			
			String setfieldvalue= Util.ReplaceUserInfo(_setfieldvalue);
			String currentControl = "{"+m.getFieldname()+"}";
			// The changed control's own token is filled before the sibling lookup, so it takes
			// value rather than whatever the control currently shows.
			setfieldvalue = setfieldvalue.replace(currentControl, value.replace("'", "''"));
			
			List<String> lstValues = Util.GetParamValue(setfieldvalue);
			for(String key : lstValues)
			{
				String key2 = key.replace("{", "").replace("}", "");
				MyBaseControl baseControl = Util.findControl(parentLayout, key2);
				if(baseControl!=null)
				{
					String textvalue = baseControl.getMyValue();
					// Empty sibling values become 0, so numeric expressions such as price*{qty}
					// still form valid SQL.
					if(TextUtils.isEmpty(textvalue))
						textvalue = "0";
					setfieldvalue =setfieldvalue.replace(key, textvalue.replace("'", "''"));
				}
			}
			
			// The query below runs on the calling thread, and CreateControl calls this while
			// building views on the UI thread. The permit-all StrictMode policy lets network
			// access proceed there on API levels above 9 instead of throwing
			// NetworkOnMainThreadException.
			if(android.os.Build.VERSION.SDK_INT > 9) {
			    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			    StrictMode.setThreadPolicy(policy);
			}
			
			MainHttpClient mainHttpClient = new MainHttpClient();
			BaseResponse baseResult = mainHttpClient.execSqlToTable(setfieldvalue);
			//返回结果 
			if(!baseResult.getSuccess())
			{
			}
			else
			{
				// Every child is cast to MyBaseControl, so parentLayout must hold only form
				// controls.
				for ( int i = 0; i < parentLayout.getChildCount(); i++ ) 
			    { 
					MyBaseControl obj=(MyBaseControl)parentLayout.getChildAt(i);
					if(obj == control)
						continue;
					
					FieldModel obj_m = obj.getfModel();
					// Wrapping both sides in commas makes the match whole-name: with unionfields
					// price,qty, the field qty matches but q does not. The match is
					// case-sensitive.
					if(i!= -1 && obj!= null && ("," + setfield + ",").contains("," + obj_m.getFieldname() + ","))
					{
						// The response is parsed again for each matching control, and only row 0
						// is used.
						JSONArray lstResult = JSON.parseArray(baseResult.getData()+"");

						if (lstResult != null && lstResult.size() > 0) 
						{
							JSONObject jsonObj =(JSONObject)lstResult.get(0);
							int type = Integer.parseInt(obj_m.getFieldtype());
							if (type == ControlType.LabComboxValue  
									|| type == ControlType.LabComboxText)
							{
								MyCombox txtValues=(MyCombox)obj;
								// Columns are read by the exact field name, so the query's column
								// names must match the target field names.
								txtValues.setSpinnerItemSelectedByValue(jsonObj.getString(obj_m.getFieldname()));
							}
							else if(type == ControlType.LabComboxValueParam
									|| type == ControlType.LabComboxTextParam)
							{
								MyParamCombox txtValues=(MyParamCombox)obj;
								txtValues.setSpinnerItemSelectedByValue(jsonObj.getString(obj_m.getFieldname()));
							}
							else if (type == ControlType.LabAutoSeacherValue || type == ControlType.LabAutoSeacherText ) 
							{
								MyAutoTextEdit txtValues=(MyAutoTextEdit)obj;
								txtValues.setAutoEditValue(jsonObj.getString(obj_m.getFieldname()));
							} 
							else if(type == ControlType.LabAutoSeacherValueParam 
									|| type ==ControlType.LabAutoSeacherTextParam )
							{
								MyParamAutoTextEdit txtValues=(MyParamAutoTextEdit)obj;
								txtValues.setAutoEditValue(jsonObj.getString(obj_m.getFieldname()));
							}
							else if(type == ControlType.LabMultiSelectValue 
									|| type ==ControlType.LabMultiSelectText )
							{
								MyAutoMultiSelectBox txtValues=(MyAutoMultiSelectBox)obj;
								txtValues.setColumnValue(jsonObj.getString(obj_m.getFieldname()));
							}
							else if(type == ControlType.LabMultiSelectValueParam 
									|| type ==ControlType.LabMultiSelectTextParam )
							{
								MyParamMultiSelectBox txtValues=(MyParamMultiSelectBox)obj;
								txtValues.setColumnValue(jsonObj.getString(obj_m.getFieldname()));
							}
							else if(type == ControlType.LabDateTime 
									|| type ==ControlType.LabDate 
									|| type == ControlType.LabDateTimeShort 
									|| type ==ControlType.LabTime
									|| type == ControlType.LabShortTime)
							{
								MyDatetime txtValues=(MyDatetime)obj;
								// Date controls also receive the field type so they can format the
								// value for that kind of date.
								txtValues.setDateValue(jsonObj.getString(obj_m.getFieldname()),type);
							}
							else if(type == ControlType.LabCheckDateEx
									|| type ==ControlType.LabCheckDateTimeEx 
									|| type == ControlType.LabCheckDateTimeShort)
							{
								MyCheckDatetime txtValues=(MyCheckDatetime)obj;
								txtValues.setMyValue(jsonObj.getString(obj_m.getFieldname()));
							}
							else if(type == ControlType.LabCheckBoxText )
							{
								MyCheckTextView txtValues=(MyCheckTextView)obj;
								txtValues.setColumnValue(jsonObj.getString(obj_m.getFieldname()));
							}
							else if(type == ControlType.LabRemark ){
								MyTextarea txtValues=(MyTextarea)obj;
								txtValues.setColumnValue(jsonObj.getString(obj_m.getFieldname()));
							}
							else
							{
								MyTextEidt txtValues=(MyTextEidt)obj;
								txtValues.setColumnValue(jsonObj.getString(obj_m.getFieldname()));
							}				
						} 
					}
			    } 
			}
		}
		catch(Exception ex)
		{
			// Failures, including a bad cast or a failed response parse, are only logged.
			Log.i(Util.class.getName().toString(), ex.getMessage());
		}
	}

	// Appends mfield after each item, then drops the last character, which removes the trailing
	// separator when mfield is one character: a and b with a comma give a,b. A null or empty array
	// gives empty text.
	public static String ToString(String[] arr,String mfield)
	{
		if(arr==null || arr.length==0)
			return "";
		String result="";
		for(String field : arr)
		{
			result+=field+mfield;
		}
		result = result.substring(0, result.length()-1);
		return result;
	}
	
	public static void appendLog(String text)
	{       
	   // Appends text plus a line break to ush_log.txt in the external storage root, creating the
	   // file first when it is absent. FileWriter's append flag keeps earlier lines. I/O failures
	   // are printed and otherwise ignored.
	   File logFile = new File(Environment.getExternalStorageDirectory(),"ush_log.txt");
	   if (!logFile.exists())
	   {
	      try
	      {
	         logFile.createNewFile();
	      } 
	      catch (IOException e)
	      {
	         e.printStackTrace();
	      }
	   }
	   try
	   {
	      //BufferedWriter for performance, true to set append to file flag
	      BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
	      buf.append(text);
	      buf.newLine();
	      buf.close();
	   }
	   catch (IOException e)
	   {
	      e.printStackTrace();
	   }
	}
	
	// ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	// A null number does nothing.
	public static void callPhone(String phoneStr,Context context)
	{
		if(phoneStr!=null){
			Uri uri=Uri.parse("tel:"+phoneStr);
			Intent intent=new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(intent);
		}
	}
	
    // Capitalizes only the first whitespace-separated word and adds a trailing space, so hELLO
    // world gives "Hello "; null gives empty text.
    public static String capitalize(String s) 
    {
    	if(s!=null){
	    	String[] strSplit = s.split("\\s");
	    	return strSplit.length>0 ? capitalizeString(strSplit[0]) + " " : "";
    	}
    	else{
    		return "";
    	}
    }
    // Upper-cases the first character and lower-cases the rest; empty text is returned unchanged,
    // and null throws.
    public static String capitalizeString(String s) 
    {
        if (s.length() == 0) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }
    /**
     * 清除数据缓存
     * @param context
     */
    public static void clearUserParam(Context context)
	{
		// Empties the whole user preferences file, including every key saveUserParam wrote; commit
		// writes synchronously before returning.
		SharedPreferences  prefs=context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		if (editor!=null)
		{
		  editor.clear();
		} 
		editor.commit();//应用提交方法
	}
	
	// Coarse criteria for picking a location provider: cost and high power allowed, and no
	// altitude, bearing or speed needed. It differs from createFineCriteria only in accuracy.
	public static Criteria createCoarseCriteria()
   {
      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_COARSE);
      criteria.setAltitudeRequired(false);
      criteria.setBearingRequired(false);
      criteria.setSpeedRequired(false);
      criteria.setCostAllowed(true);
      criteria.setPowerRequirement(Criteria.POWER_HIGH);
      return criteria;
   }
	
   public static Criteria createFineCriteria()
   {
      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_FINE);
      criteria.setAltitudeRequired(false);
      criteria.setBearingRequired(false);
      criteria.setSpeedRequired(false);
      criteria.setCostAllowed(true);
      criteria.setPowerRequirement(Criteria.POWER_HIGH);
      return criteria;
   }
   
   // Reports whether the package manager lists the camera autofocus feature.
   public static boolean deviceCameraHasAutofocus(Context context)
   {
       if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS))
           return true;
       else
           return false;
   }
   
   public static boolean deviceHasCamera(Context context)
   {
       if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
           return true;
       else
           return false;
   }
   
   // Thin typed wrappers over findViewById: a wrong id returns null, and a view of another class
   // throws ClassCastException at the cast.
   public static Button findButton(Activity activity, int buttonId)
   {
      return (Button) activity.findViewById(buttonId);
   }
   
   /**
    * fieldName值不区分大小写
    * @param parentLayout
    * @param fieldName
    * @return
    */
   @SuppressLint("DefaultLocale")
	public static MyBaseControl findControl(LinearLayout parentLayout,String fieldName)
   {
	   // Returns the first child whose field name matches, or null for an empty name or no match.
	   // Every child is cast to MyBaseControl, so the layout must hold only form controls.
	   if(TextUtils.isEmpty(fieldName))
		   return null;
       for ( int i = 0; i < parentLayout.getChildCount(); i++ ) 
    	{
        	MyBaseControl obj=(MyBaseControl)parentLayout.getChildAt(i);
            if(obj.getfModel().getFieldname().toLowerCase().equals(fieldName.toLowerCase()))
       			return obj;
		}
		return null;
	}
   
   public static EditText findEditText(Activity activity, int editTextId)
   {
      return (EditText) activity.findViewById(editTextId);
   }
   
   public static GridView findGridView(Activity activity, int gridViewId)
   {
      return (GridView) activity.findViewById(gridViewId);
   }
   
   public static ImageView findImage(Activity activity, int imageContainerId)
   {
      return (ImageView) activity.findViewById(imageContainerId);
   }

   public static ImageButton findImageButton(Activity activity, int imageBtnId)
   {
      return (ImageButton) activity.findViewById(imageBtnId);
   }
   
   public static LetterSideBar findLetterSideBar(Activity activity,int id){
	   return (LetterSideBar) activity.findViewById(id);
   }
   
   public static LinearLayout findLinearLayout(Activity activity, int linearLayoutId)
   {
      return (LinearLayout) activity.findViewById(linearLayoutId);
   }
   
   public static ListView findListView(Activity activity, int listViewId)
   {
      return (ListView) activity.findViewById(listViewId);
   }
   
   public static RefreshableMoreView findMoreListView(Activity activity,int id){
	   return (RefreshableMoreView) activity.findViewById(id);
   }
   public static RefreshableMoreListView findMyListView(Activity activity,int id){
	   return (RefreshableMoreListView) activity.findViewById(id);
   }
   public static RelativeLayout findRelativeLayout(Activity activity,int id){
	   return (RelativeLayout)activity.findViewById(id);
   }
   public static Spinner findSpinner(Activity activity, int spinnerId)
   {
      return (Spinner) activity.findViewById(spinnerId);
   }
   
   public static TextView findText(Activity activity, int textViewId)
   {
      return (TextView) activity.findViewById(textViewId);
   }
   
   @SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
   /**
    * 传入pattern
    * 返回格式化后的日期或数字数据
    * @param pattern
    * @param oldValue
    * @return
    */
   public static String formatData(String pattern,String oldValue){
	   // A pattern containing y, m or s in any case is treated as a date pattern; anything else
	   // goes to DecimalFormat, so #,##0.00 turns 1234.5 into 1,234.50 in an English locale. For
	   // dates, a T is replaced by a space, and the text is parsed and reformatted with the same
	   // pattern. An empty pattern or any failure returns oldValue unchanged.
	   try
	   {
		   if(!TextUtils.isEmpty(pattern))
		   {
			   if(pattern.toLowerCase().contains("y") 
					   || pattern.toLowerCase().contains("m")
					   || pattern.toLowerCase().contains("s"))
			   {
				   SimpleDateFormat dateformat1 = new SimpleDateFormat(pattern);
				   oldValue = oldValue.replace('T',' ');
				   return dateformat1.format(dateformat1.parse(oldValue));
			   }
			   else
			   {
				   DecimalFormat myformat=new DecimalFormat(pattern);
				   return myformat.format(Double.parseDouble(oldValue));
			   }
		   }
	   }catch (Exception ex) {
		   return oldValue;
	   }
	   return oldValue;
   }
   
   public static String formatDataWeek(String data) 
   {
	   try
	   {
		   // Removes a weekday name that has a space on each side and leaves one space, so date,
		   // weekday and time become date and time. A null value is returned as null.
		   data = data.replace(" 星期一 ", " ");
		   data = data.replace(" 星期二 ", " ");
		   data = data.replace(" 星期三 ", " ");
		   data = data.replace(" 星期四 ", " ");
		   data = data.replace(" 星期五 ", " ");
		   data = data.replace(" 星期六 ", " ");
		   data = data.replace(" 星期日 ", " ");
	   }catch(Exception ex){
		   
	   }
	   return data;
   }
   public static String formatDate(String inFormat, String inDT,
			String outFormat) 
	{
		// Uses the default locale for both parsing and formatting.
		return formatDate(inFormat, inDT, outFormat, null, null);
	}
   public static String formatDate(String inFormat, String inDT,
			String outFormat, Locale locIn, Locale locOut) 
	{
		// A null locale means the default one for that side.
		DateFormat iF = null;
		
		if(locIn == null){
			iF = new SimpleDateFormat(inFormat);
		}
		else{
			iF = new SimpleDateFormat(inFormat, locIn);
		}
		String outDT = "";

		try 
		{
			// Parses, formats back with inFormat and parses again, so lenient input is normalized
			// first, e.g. an out-of-range day rolls into the next month. A ParseException is
			// printed and yields empty text.
			outDT = iF.format(iF.parse(inDT));
			Date d = iF.parse(outDT);
			DateFormat oF=null;
			if(locOut == null)
			{
				oF = new SimpleDateFormat(outFormat);
			}
			else
			{
				oF = new SimpleDateFormat(outFormat, locOut);
			}
			
			outDT = oF.format(d);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}

		return outDT;
	}
// Generate a random filename to work with
   public static String generateFilename(boolean thumbnail) {
      // A random decimal name plus _t.jpg for thumbnails or .jpg otherwise.
      return (thumbnail) ? randomString() + "_t.jpg" : randomString() + ".jpg";
   }
   
   /*
    * The following method is used to return the URL for the web service of the
    * application based on the server it's meant to be accessed from.
    */
   public static String getApiUrl() {
      String svrUrl = getServerUrl();

      // An empty server address yields empty text instead of a bare mobile/ path.
      if (svrUrl.length() > 0)
         return svrUrl + "/mobile/";
      else
         return "";
   }
   
	public static String getCityLocation(Context context)
	{
		// getCityLocation, getCounty and getProvince read back what saveCityParam stored; each
		// returns null until that key has been saved.
		String cityValue = null;
		SharedPreferences prefs=context.getSharedPreferences("location_city", Activity.MODE_PRIVATE);
		if (prefs!=null) 
		{
			cityValue=prefs.getString("city", null);
		}
		return cityValue;
	}
	
	public static String getCounty(Context context)
	{
		String value = null;
		SharedPreferences prefs=context.getSharedPreferences("location_city", Activity.MODE_PRIVATE);
		if (prefs!=null) 
		{
			value=prefs.getString("county", null);
		}
		return value;
	}
	
   @SuppressLint("SimpleDateFormat")
   public static String getDateTime()
   {
      // Underscore-separated stamp in GMT that can be used inside a file name; hh is the 12-hour
      // clock hour.
      DateFormat df = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
      df.setTimeZone(TimeZone.getTimeZone("GMT"));
      return df.format(new Date());
   }
   
   //不区分大小写取JSON中的值
   @SuppressLint("DefaultLocale")
   public static String getJSONData(JSONObject obj, String key)
   {
      // Linear, case-insensitive key search that returns the first match in the object's key
      // order, or empty text when the key is absent; a null obj or key throws.
      for (String field : obj.keySet())
      {
         if (field.toLowerCase().equals(key.toLowerCase()))
            return obj.getString(field);
      }
      return "";
   }
   
   public static int getMemoryClass(Context context)
   {
      // Per-app heap limit in megabytes, as ActivityManager reports it.
      return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
   }
   
   private static String getMobileType()
   {
      return Build.MANUFACTURER;
   }
   
   public static String getPrettyNumber(String stringValue)
   {
      // Drops trailing zeros and avoids exponent form: 12.500 gives 12.5, 100.0 gives 100 and 1e3
      // gives 1000. Non-numeric text throws NumberFormatException.
      return BigDecimal.valueOf(Double.parseDouble(stringValue)).stripTrailingZeros().toPlainString();
   }
   
	public static String getProvince(Context context)
	{
		String value = null;
		SharedPreferences prefs=context.getSharedPreferences("location_city", Activity.MODE_PRIVATE);
		if (prefs!=null) 
		{
			value=prefs.getString("province", null);
		}
		return value;
	}
   
   public static int getScreenHeight(Context context)
   {
      // Default display height in pixels through the older Display getters; getWindowHeight and
      // getWindowWidth return the same figures.
      return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
   }
   
   public static int getScreenWidth(Context context)
   {
      return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
   }
   
   public static String getServerUrl() 
   {
	   // Returns the fixed base address whenever the user preferences object is obtained, without
	   // reading any stored key. Empty text comes back only when no preferences object is
	   // returned. Needs WelnodorApplication.applicationContext to be set first.
	   String url="";
	   
	   Context context = WelnodorApplication.applicationContext;
	   SharedPreferences prefs=context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		if (prefs!=null) 
		{
			return "http://server.example/";
		}
		return url;
   }
   
	public static Users getUserParam()
	{
		// Rebuilds a Users from the user preferences, with 0 or empty text for missing keys. It
		// reads back Id, Name, LoginId and ServerUrl but not the password or department saved
		// alongside them.
		Users user=null;
		
		Context context = WelnodorApplication.applicationContext;
		SharedPreferences prefs=context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		if (prefs!=null) 
		{
			user=new Users();
			user.setId(prefs.getInt("Id",0));
			user.setName(prefs.getString("Name", ""));
			user.setLoginId(prefs.getString("LoginId", ""));
			user.setServerUrl(prefs.getString("ServerUrl", ""));
		}
		return user;
	}
	
	public static String getVersion(Context context)
	{
		try
		{
			// Strips a fixed prefix from versionName; if the package lookup fails, a fixed default
			// version string is returned instead.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
					.replace("ExampleCo ", "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "v2.0.0";
		}
	}
	
   public static int getWindowHeight(Context context)
   {
      return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
   }
   
   public static int getWindowWidth(Context context)
   {
      return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
   }
	
	public static final String getuniqueId(Context context) 
	{
		// Computes the id once and caches it. The UUID's high 64 bits are the Android ID's hash;
		// the low 64 bits OR the device id hash, shifted up 32 bits, with the SIM serial hash.
		// Null parts become the text null through concatenation instead of failing. Holding the
		// Util.class lock means concurrent first calls compute it only once.
		synchronized (Util.class) 
		{
            if (uniqueId == null) 
            {
            	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				
            	String tmDevice = "" + tm.getDeviceId();
				String tmSerial = "" + tm.getSimSerialNumber();
				String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
				uniqueId = new UUID(androidId.hashCode(),((long) tmDevice.hashCode() << 32) | tmSerial.hashCode()).toString();
            }
        }
		return uniqueId;
	}

   public static void hideKeyboard(Activity activity) 
   {
      InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // Skips when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN or nothing has
      // focus; otherwise hides the keyboard using the focused view's window token.
      if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) 
      {
         if (activity.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                  InputMethodManager.HIDE_NOT_ALWAYS);
      }
   }
   
   public static String implode(Vector<String> data)
   {
       // Joins with commas and no trailing comma, so a, b, c gives a,b,c; an empty vector gives
       // empty text.
       String value = "";
       int index = 0;
       
       for (String item:data)
       {
          value += index == data.size() - 1 ? item : item + ",";
          index++;
       }
       
       return value;
   }
   
   @SuppressWarnings("deprecation")
public static boolean isAirplaneModeOn(Context context)
   {
      // Reads Settings.System.AIRPLANE_MODE_ON; a missing setting defaults to 0 and counts as off.
      return Settings.System.getInt(context.getContentResolver(),
            Settings.System.AIRPLANE_MODE_ON, 0) != 0;
   }
   
   public static boolean isConnected(Context ctx)
   {
      ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
      // True only when there is an active network that reports both connected and available; the
      // info is also kept in the shared networkInfo field.
      networkInfo = cm.getActiveNetworkInfo();

      return (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) ? true : false;
   }
   
   public static boolean isExitsSdcard(){
	   // True only when the external storage state is exactly MEDIA_MOUNTED, so a read-only mount
	   // returns false.
	   if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
		   return true;
	   }
	   else{
		   return false;
	   }
   }
   
   public static boolean isInteger(String str)
   {  
       // An optional sign followed by any number of digits. The star also accepts empty text, + or
       // -, which parseInt then rejects, and long digit runs pass here but overflow int in
       // parseInt.
       Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");  
       return pattern.matcher(str).matches();  
   }
   
	public static final boolean isOPen(final Context context) 
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// 判断GPS模块是否开启
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		// True when either the GPS or the network location provider is enabled.
		if (gps|| network) 
		{
			return true;
		}

		return false;
	}
   
   public static boolean isTablet(Context context)
   {
      // Treats large and xlarge screens as tablets by comparing the masked size class with
      // SCREENLAYOUT_SIZE_LARGE.
      return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
   }
   
   public static String joinString(String joined, String newJoin)
   {
      // A null joined or newJoin throws.
      return joined.concat(newJoin);
   }
   
   @SuppressLint("NewApi")
   public static String limitString(String val, int size)
   {
         // Keeps the first size characters and appends " ..." when the text is longer, so abcdef
         // with size 3 gives "abc ..."; the result can be four characters longer than size.
         StringBuilder builder = new StringBuilder(val);
         
         if (builder.length() > size)
         {
            builder.setLength(size);
            builder.append(" ...");
         }
         
         return builder.toString();
   }
   
   public static void openBrowserUrl(Context context, String url)
   {
      // Any failure, such as no activity able to view the URL, is silently ignored.
      try
      {
          Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          context.startActivity(i);
      }
      catch (Exception e)
      {
      }
   }
   
   public static final void openGPS(Context context)  
   {  
       // Sends the GPS_ENABLED_CHANGE broadcast; then, when the allowed-providers setting lacks
       // gps, it also broadcasts to the settings widget provider with the category and data shown.
       Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
       intent.putExtra("enabled", true);
       context.sendBroadcast(intent);
       
       if (!Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED).contains("gps"))
       {
           try {  
               Intent GPSIntent = new Intent();  
               GPSIntent.setClassName("com.android.settings",  
                       "com.android.settings.widget.SettingsAppWidgetProvider");  
               GPSIntent.addCategory("android.intent.category.ALTERNATIVE");  
               GPSIntent.setData(Uri.parse("3"));  
               context.sendBroadcast(GPSIntent);  
           } catch (Exception e) {  
               e.printStackTrace();  
           }  
       }
   }
   
   public static String randomString()
   {
      // Decimal text of a random long's absolute value. Math.abs of Long.MIN_VALUE stays negative,
      // so in that single case the text starts with a minus sign.
      return Long.toString(Math.abs(random.nextLong()), 10);
   }
   
   public static void rmDir(String path) 
   {
      // Deletes a directory tree depth-first, removing files and subdirectories before the
      // directory itself. Delete results are not checked, and a path that is not a directory is
      // only logged.
      File dir = new File(path);
    
      if (dir.isDirectory()) 
      { 
         String[] children = dir.list();
         Log.d("Directory", "dir.list returned some files" + children.length + "--");
            for (int i = 0; i < children.length; i++) 
            {
               File item = new File(dir, children[i]);
                
               if (item.isDirectory())
                  rmDir(item.getAbsolutePath());
               else
                  item.delete();
               }
               dir.delete();
      } 
      else
         Log.d("Directory", "This is not a directory" + path);
   }
   
   public static void saveCityParam(String province,String city,String county,Context context)
	{
		// Writes all three location keys in one commit, which is synchronous.
		SharedPreferences prefs=context.getSharedPreferences("location_city", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString("province", province);
		editor.putString("city", city);
		editor.putString("county", county);
		editor.commit();//应用提交方法
	}
   
	public static void saveUserParam(Users user,Context context)
	{
		// Stores the user in the user preferences file; getUserParam reads back only part of what
		// is written here.
		SharedPreferences prefs=context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putInt("Id", user.getId());
		editor.putString("Name", user.getName());
		editor.putString("LoginPwd", user.getLoginPwd());
		editor.putString("LoginId", user.getLoginId());
		editor.putInt("DetpId", user.getDetpId());
		editor.putString("ServerUrl", user.getServerUrl());
		editor.commit();//应用提交方法
	}
	
	public static void saveUserParam(UsersM user,Context context)
	{
		// A separate myuser preferences file for UsersM, with lower-case keys that do not clash
		// with the other overload's.
		SharedPreferences prefs=context.getSharedPreferences("myuser", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString("id", user.getId());
		editor.putString("userName", user.getUserName());
		editor.putString("password", user.getPassword());
		editor.putString("email", user.getEmail());
		editor.commit();//应用提交方法
	}
   
	public static void showActiveToast(Activity a,final String msg)
	{
		// Empty messages do nothing. One path posts showToast to a's UI thread; the other sets and
		// shows the same shared mToast directly on the calling thread. Because both use one Toast,
		// the text is set on it rather than stacking two toasts.
		if(!TextUtils.isEmpty(msg))
		{
			a.runOnUiThread(new Runnable() { 
			    public void run() { 
	   				Util.showToast(msg);
	   			}
			}); 
			if(mToast==null){ 
				mToast = Toast.makeText(WelnodorApplication.applicationContext, msg, Toast.LENGTH_LONG); 
	        }else{ 
	        	mToast.setText(msg); 
	        } 
			mToast.show();
		}
	}
    
    public static void showToast(String msg)
    {
    	// The shared Toast is created on first use with the application context and LENGTH_LONG;
    	// later calls only change its text and keep that duration.
    	if(TextUtils.isEmpty(msg))
    		return;
    	
    	if(mToast==null){ 
			mToast = Toast.makeText(WelnodorApplication.applicationContext, msg, Toast.LENGTH_LONG); 
        }else{ 
        	mToast.setText(msg); 
        }
		mToast.show();
    }
    
    public static void showToastLong(String msg,Context context)
    {
    	// Creates a fresh Toast with LENGTH_SHORT on each call, independent of mToast.
    	Toast.makeText(context, msg,Toast.LENGTH_SHORT).show(); 
    }
    
    public static int toInt(Object obj)
    {
    	// String.valueOf turns null into the text null, so a null obj throws NumberFormatException
    	// like any other non-numeric text.
    	return Integer.parseInt(String.valueOf(obj));
    }
    
    public static int toInt(String str)
    {
    	// Non-numeric or out-of-range text throws NumberFormatException.
    	return Integer.parseInt(str);
    }
    
    public static void toggleGPS(Context context)
   {
      // Sends the settings widget broadcast through a PendingIntent with request code 0 and no
      // flags; a cancelled intent is only printed.
      Intent gpsIntent = new Intent();
      gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
      gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
      gpsIntent.setData(Uri.parse("custom:3"));
      
      try
      {
         PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
      }
      catch (PendingIntent.CanceledException cne)
      {
         cne.printStackTrace();
      }
   }
   
   public static String truncateText(String postText)
   {
      // Text longer than 30 characters is cut to its first 25 and trimmed, so a 31-character text
      // comes back with at most 25; text of 30 or fewer is returned unchanged.
      return postText.length() > 30 ? ("" + postText.substring(0, 25).trim()) : postText;
   }
   
   public static boolean validateEmail(String email) 
	{  
		// Empty input counts as valid, so an optional field passes; anything else must match
		// VALID_EMAIL_PATTERN in full, and null throws.
		if(!email.equals(""))
		{
			pattern = Pattern.compile(VALID_EMAIL_PATTERN);  
			matcher = pattern.matcher(email);  
			return matcher.matches();
		}
		else
			return true;
	}  
}
