/*
 * Builds an add form from a module's field list, optionally pre-fills the union field, and submits
 * the entered values. initFlag picks what onActionChanges does. With 1 it fetches field
 * definitions and, if mDLLSql is set, the first row of that query. With 0 it posts mModelData. A
 * successful save broadcasts the refresh action with the GUID received from the list screen, then
 * closes.
 */
package com.welnodor.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.FileModel;
import com.welnodor.entities.Report;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.ui.control.MyTextEidt;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用添加
 */
@SuppressLint("InflateParams")
public class ListAddActivity extends BaseEditActivity<AddView,Report>
{
	public static final int UPLOAD_FILE = 10;

	/**
	 * 1 means load the form and 0 means save. It must be set before each task starts.
	 */
	private int initFlag = 1;

	private BaseResponse mResponse;
	private MainHttpClient mHttpClient;
	private String mModuleId;
	private String moduleName;
	public String bmpSpec;
	public String dirId;
	private String unionKey;
	private String unionValue;
	private String mDLLSql;
	/**
	 * First row of the mDLLSql result as JSON text, or null when there is no SQL or no rows.
	 * CreateControl receives it.
	 */
	private String mDLLData;
	private String mModelData;
	public String mExtends;

	// 载入文件列表
	public List<FileModel> fileList;

	// 处理字段
	private List<FieldModel> sysList = new ArrayList<FieldModel>();
	/**
	 * Filled by Util.CreateControl. GetAddData reads it to build the saved record, and the union
	 * pre-fill also uses it.
	 */
	private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();
	public LayoutInflater inflater;
	public String mReveiverGuid;

	public ListAddActivity()
	{
		super(AddView.class, com.welnodor.R.layout.list_add);
	}

	/**
	 * 处理后台加载
	 */
	@Override
	public String onActionChanges(String... value)
	{
		try
		{
			if (initFlag == 0) // 保存
			{
				mResponse = mHttpClient.BaseAdd(mModuleId, unionKey, unionValue, mModelData);
				if (mResponse != null && mResponse.getSuccess())
				{
					return "添加成功";
				}
				return "添加失败";
			}
			else
			// 初始化
			{
				// 获取字段
				mResponse = mHttpClient.getBaseFields(mModuleId);
				if (mResponse != null && mResponse.getSuccess())
				{
					sysList = JSON.parseArray(mResponse.getData() + "", FieldModel.class);
					System.out.println(mResponse.getData() + "");
					
					//执行DLL Sql
					if(!TextUtils.isEmpty(mDLLSql)){
						// Only the first '#' is removed, so "#select x" becomes "select x".
						mDLLSql = mDLLSql.replaceFirst("#", "");
						BaseResponse sqlRes= mHttpClient.execSqlToTable(mDLLSql);
						if(sqlRes.getSuccess()){
							JSONArray jsonData = JSON.parseArray(sqlRes.getData()+"");
							if(jsonData.size()>0){
								mDLLData = jsonData.get(0)+"";
							}
						}
					}
					return "控件生成";
				}
				return "生成失败";
			}
		}
		catch (Exception e)
		{

		}
		// Reached only after an exception. No branch of onLoaded matches an empty string, so no
		// message is shown.
		return "";
	}

	/**
	 * 初始化Action程序
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mHttpClient = new MainHttpClient();
		inflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		mModuleId = intent.getStringExtra("moduleId");
		moduleName = intent.getStringExtra("moduleName");
		bmpSpec = intent.getStringExtra("bmpSpec");
		dirId = intent.getStringExtra("dirId");
		mReveiverGuid = intent.getStringExtra("reveiverGuid");
		unionKey = intent.getStringExtra("unionKey");
		unionValue = intent.getStringExtra("unionValue");
		mDLLSql = intent.getStringExtra("mDLLSql");
		mExtends = intent.getStringExtra("extends");
		// 显示标题
		showTitle("添加" + moduleName);
		showObject("保存");
		// 调用后台
		initFlag = 1;
		ActionTask task = new ActionTask(this);
		task.execute();
	}

	/**
	 * 处理后台方法
	 */
	@Override
	public void onLoaded(String value)
	{
		try
		{
			if ("控件生成".equals(value))
			{
				// 控件生成
				view.txtContainer2.removeAllViews();
				// Old views are removed first so a reload does not duplicate the form.
				Util.CreateControl(this, sysList, controlViews, view.txtContainer2, mDLLData, mExtends);
				getLoadEnd();
				//联动
				if (!TextUtils.isEmpty(unionKey) && !TextUtils.isEmpty(unionValue))
				{
					for (int i = 0; i < controlViews.size(); i++)
					{
						MyBaseControl mBaseControl = controlViews.get(i);
						// Only text-edit controls whose field name equals unionKey receive
						// unionValue; other control types stay empty.
						if (mBaseControl.getfModel().getFieldname().equals(unionKey) && mBaseControl instanceof MyTextEidt)
						{
							((MyTextEidt) mBaseControl).getTvColumValue().setText(unionValue);
						}
					}
				}
			}
			else if ("添加成功".equals(value))
			{
				Intent refreshIntent = new Intent();
				// Matches the refresh filter registered by BaseListViewActivity, so only the list
				// holding the same GUID reloads.
				refreshIntent.setAction("broadcast.action.refrash.scrollgrid" + mReveiverGuid);
				sendBroadcast(refreshIntent);

				finish();// 关闭
			}
			else if ("生成失败".equals(value) || "添加失败".equals(value))
			{
				// Shows the message from whichever request failed, fields load or save.
				Util.showToast(mResponse.getMsg());
			}
		}
		catch (Exception e)
		{
			Util.showToast(e.getMessage());
		}
	}

	@Override
	public void objectAction()
	{
		initFlag = 0;
		mModelData = Util.GetAddData(this, controlViews);
		// An empty result from GetAddData sends nothing.
		if (!TextUtils.isEmpty(mModelData))
		{
			ActionTask actionTask = new ActionTask(this);
			actionTask.execute();
		}
	}

}
