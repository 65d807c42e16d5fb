/*
 * Handles one record's attachments through three actions. onCreate reads the module and object ids
 * from the intent and starts a load. Adding opens UploadFileActivity, and the files it returns
 * become FileModels and are uploaded; a long press asks for confirmation and deletes one file.
 * Each action's code goes to onActionChanges, which calls the server and keeps the reply in
 * mResponse, and then to onLoaded, which shows the list or a message and reloads after an upload
 * or delete.
 */
package com.welnodor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.FileModel;
import com.welnodor.entities.UploadFile;
import com.welnodor.net.MainHttpClient;
import com.welnodor.util.GlobalData;
import com.welnodor.util.IosAlert;
import com.welnodor.util.Constants;
import com.welnodor.util.Util;
import com.welnodor.views.AttachmentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件管理: lists a record's files, adds new ones picked on UploadFileActivity, deletes one on a long
 * press, opens one on a click. Returns result 4 with the file count.
 */
public class AttachmentActivity extends BaseEditActivity<AttachmentView, BaseModel> {
	/**
	 * Codes handed to the tasks; onActionChanges treats any code other than UPLOAD or DELETE as a
	 * load.
	 */
	private static final String LOAD = "1";
	private static final String UPLOAD = "2";
	private static final String DELETE = "3";
	/**
	 * Request code for UploadFileActivity, checked together with result code 10 in
	 * onActivityResult.
	 */
	private static final int UPLOAD_FILE = 10;
	private MainHttpClient mHttpClient = new MainHttpClient();
	/**
	 * Reply of the last action: onActionChanges sets it and onLoaded reads it.
	 */
	private BaseResponse mResponse = new BaseResponse();
	private String mModuleId, mModuleName, mObjectId;
	private boolean mCanEdit;
	/**
	 * mFiles is the list shown, replaced by each successful load, and its size is the count that
	 * finish returns; mAddFiles holds only the batch from the last pick.
	 */
	private List<FileModel> mFiles = new ArrayList<FileModel>();
	private List<FileModel> mAddFiles = new ArrayList<FileModel>();
	/**
	 * File chosen by the last long press, read by the DELETE action.
	 */
	private FileModel mDeleteFile;

	public AttachmentActivity() {
		super(AttachmentView.class, R.layout.activity_attachment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mModuleId = getIntent().getStringExtra("moduleId");
		mModuleName = getIntent().getStringExtra("moduleName");
		mObjectId = getIntent().getStringExtra("objectId");
		// Editing is allowed only when the extra is exactly true; otherwise the add action and the
		// long-press delete are never offered.
		mCanEdit = "true".equals(getIntent().getStringExtra("parmary"));
		showTitle(mModuleName);
		if (mCanEdit) {
			showObject("添加");
		}
		new ActionInnerTask().execute(LOAD);
	}

	/** 添加附件 */
	@Override
	public void objectAction() {
		Intent intent = new Intent(this, UploadFileActivity.class);
		startActivityForResult(intent, UPLOAD_FILE);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 with data counts as a pick; cancelling changes nothing.
		if (requestCode == UPLOAD_FILE && resultCode == 10 && data != null) {
			List<UploadFile> ups = (List<UploadFile>) data.getSerializableExtra("data");
			// Cleared first so the upload sends only this batch; each picked file's name and local
			// path become a FileModel without an id.
			mAddFiles.clear();
			for (UploadFile up : ups) {
				FileModel fileModel = new FileModel();
				fileModel.setFileName(up.getFileName());
				fileModel.setFileUrl(up.getFilePath());
				mAddFiles.add(fileModel);
			}
			// An empty pick starts no upload.
			if (mAddFiles.size() > 0) {
				new ActionTask(this, "上传中...").execute(UPLOAD);
			}
		}
	}

	@Override
	public String onActionChanges(String... params) {
		// mDeleteFile must have been set by a long press before DELETE runs.
		if (UPLOAD.equals(params[0])) {
			mResponse = mHttpClient.uploadFiles(mModuleId, mObjectId, mAddFiles);
		} else if (DELETE.equals(params[0])) {
			mResponse = mHttpClient.deleteFiles(mDeleteFile.getId(), mModuleId, mObjectId);
		} else {
			mResponse = mHttpClient.getFileList(mModuleId, mObjectId);
		}
		// Returning the code lets onLoaded tell a load reply from an upload or delete reply.
		return params[0];
	}

	@Override
	public void onLoaded(String action) {
		if (LOAD.equals(action)) {
			if (mResponse.getSuccess()) {
				// getData() + "" gives the reply data as text, which fastjson parses into
				// FileModel objects before the list is rebuilt.
				mFiles = JSON.parseArray(mResponse.getData() + "", FileModel.class);
				showFiles();
			} else {
				Util.showToast(mResponse.getMsg());
			}
		} else {
			Util.showToast(mResponse.getMsg());
			new ActionInnerTask().execute(LOAD);
		}
	}

	private void showFiles() {
		// Rebuilt from scratch each time, so a deleted file disappears.
		view.llAttachContainer.removeAllViews();
		for (FileModel file : mFiles) {
			TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.control_attachment_item,
					view.llAttachContainer, false);
			tv.setText(file.getFileName() + "  " + file.getFileSize() + "  " + file.getCreatorName() + "  "
					+ file.getCreateTime());
			tv.setTag(file);
			tv.setOnClickListener(openListener);
			// A click always opens a file; a long press deletes only in edit mode.
			if (mCanEdit) {
				tv.setOnLongClickListener(deleteListener);
			}
			view.llAttachContainer.addView(tv);
		}
		if (mFiles.size() == 0) {
			getEmpty();
		}
	}

	/** 打开附件 */
	private View.OnClickListener openListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String url = ((FileModel) v.getTag()).getFileUrl();
			// A relative address is joined to the stored server URL with one slash, so
			// upload/a.pdf becomes the server URL followed by /upload/a.pdf; an empty address or
			// one that starts with http is opened as it is.
			if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				url = GlobalData.GetUserData(Constants.ServerUrl) + "/" + url;
			}
			Util.openBrowserUrl(AttachmentActivity.this, url);
		}
	};

	/** 删除附件 */
	private View.OnLongClickListener deleteListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// The tag set in showFiles carries the file, which is kept here because the confirm
			// callback and the DELETE action read it later.
			mDeleteFile = (FileModel) v.getTag();
			IosAlert.Alert(AttachmentActivity.this, "系统提示", "确定删除" + mDeleteFile.getFileName() + "?", "确定",
					new IosAlert.OnAlertViewClickListener() {
						@Override
						public void OnAlertViewClick() {
							new ActionTask(AttachmentActivity.this, "删除中...").execute(DELETE);
						}
					}, new String[] { "取消" }, new IosAlert.OnAlertViewClickListener[] { null });
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	};

	@Override
	public void finish() {
		Intent data = new Intent();
		// The count is sent as a string with result code 4 whether or not anything changed, and it
		// reflects the last list that was loaded.
		data.putExtra("fileCount", mFiles.size() + "");
		setResult(4, data);
		super.finish();
	}
}
