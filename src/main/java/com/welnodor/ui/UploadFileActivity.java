/*
 * Collects attachments from three sources (the gallery, the camera and VoiceActivity's recorder)
 * and hands them back to the calling screen. Each source's result arrives in onActivityResult,
 * keyed by request code (2, 1 or VOICE_MSG). It is turned into a TextView row in ll_main plus an
 * UploadFile entry in list, always in the same order. The upload button returns list to the caller
 * with result code 10. UploadFile() can instead post every entry from a background thread, using
 * progressDialog, which onCreate must have created first.
 */
package com.welnodor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.entities.UploadFile;
import com.welnodor.net.UsersHttpClient;
import com.welnodor.util.Constants;
import com.welnodor.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UploadFileActivity extends Activity {

	public LayoutInflater inflater;
	public LinearLayout ll_main;
	public ProgressDialog progressDialog;
	public int degree;
	public boolean isFromCamera;
	/**
	 * Each flag hides one source button when true. onCreate always overwrites these defaults, so
	 * the values declared here never take effect.
	 */
	private boolean isWipeImg = true;
	private boolean isWipePhoto = true;
	private boolean isWipeRecord = true;

	/**
	 * Overwritten by every upload call, so after UploadFile's loop it holds only the last file's
	 * response, and the toasts show that.
	 */
	public String result = "";
	// 图片
	public Button imgSelect;
	public Button imgPhoto;
	public Button btnVideo;
	public Button btnUpload;
	/**
	 * Request code for VoiceActivity, kept apart from 1 (camera) and 2 (gallery) so that
	 * onActivityResult can tell the three sources apart.
	 */
	public static final int VOICE_MSG = 10;
	/**
	 * Parallel to the rows added to ll_main: every source appends to both, and the upload button
	 * returns this list as it stands.
	 */
	public ArrayList<UploadFile> list = new ArrayList<UploadFile>();

	/**
	 * Written by photoGraph before the camera starts and read by case 1 when it returns, because
	 * the camera result carries no path of its own here.
	 */
	public String filePath;

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	private void saveCropAvatorPz(String filename) {
		try {

			String tfileName = new SimpleDateFormat("yyMMddHHmmss").format(new Date());

			tfileName = tfileName + ".jpg";

			TextView tv = (TextView) inflater.inflate(R.layout.control_attachment_item, null, false);
			tv.setText(tfileName);
			tv.setTag(filename);
			ll_main.addView(tv);
			UploadFile up = new UploadFile(tfileName, filename, 2, R.mipmap.p);
			list.add(up);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	@SuppressLint("InflateParams")
	private void saveCropAvatorXc(String filename, String fName) {
		try {

			TextView tv = (TextView) inflater.inflate(R.layout.control_attachment_item, null, false);
			tv.setText(fName);
			tv.setTag(filename);
			ll_main.addView(tv);
			UploadFile up = new UploadFile(fName, filename, 1, R.mipmap.p);
			list.add(up);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Shows a blocking dialog, then sends the files one at a time on a new thread. Both toasts go
	 * back through runOnUiThread, because views and the dialog may only be touched on the UI
	 * thread.
	 */
	public void UploadFile() {

		progressDialog.setMessage("正在获取添加数据");
	
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					for (int i = 0; i < list.size(); i++) {
						UploadFile s = list.get(i);
						UsersHttpClient httpClient = new UsersHttpClient();

						// Every file goes up with the same two fixed arguments, and a new client
						// is built for each entry.
						result = httpClient.UploadFile(s.getFilePath(), s.getFileName(), "1003_1", "0012");

					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Util.showToast("上传成功" + result);
							progressDialog.dismiss();

						}
					});

				} catch (Exception e) {
					// Any exception ends the loop, so later files are not sent and result keeps
					// the previous response, which is empty if none succeeded.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Util.showToast("上传错误" + result);
							progressDialog.dismiss();

						}
					});
				}
			}
		}).start();
	}

	@Override
	@SuppressLint("InflateParams")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 1: // 相机拍照
			if (resultCode == Activity.RESULT_OK) {
				// Camera results are only kept when external storage is mounted; otherwise the
				// photo is dropped with a toast.
				if (!Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					Util.showToast("SD不可用");
					return;
				} else {
				
					saveCropAvatorPz(filePath);
				}
			}
			break;
		case 2:// 相册图片

			// A cancelled pick can return no Intent, so this returns before the result code is
			// looked at and shows no toast.
			if (data == null) {
				return;
			}

			if (resultCode == Activity.RESULT_OK) {

				if (!Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					Util.showToast("SD不可用");
					return;
				} else {
					Uri b = data.getData();
					ContentResolver resl = getContentResolver();

					// Requests exactly two columns, so index 0 below is the file path and index 1
					// the display name.
					Cursor c = resl.query(b, new String[] { MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
					// A null or empty cursor means the picked Uri gave no row, so the cursor is
					// closed and nothing is added.
					if (c == null || !c.moveToFirst()) {
						if (c != null) {
							c.close();
						}
						Util.showToast("照片获取失败");
						return;
					}

					String f = c.getString(0);
					String tfileName = c.getString(1);
					c.close();

					saveCropAvatorXc(f, tfileName);
				}

			} else {

				Util.showToast("照片获取失败");
			}
			break;
		case VOICE_MSG:// 录音

			if (data != null) {
				Bundle b = data.getExtras();
				if (b != null) {

					TextView tv = (TextView) inflater.inflate(R.layout.control_attachment_item, null, false);

					Drawable drawable = getResources().getDrawable(R.mipmap.l);
					/// 这一步必须要做,否则不会显示.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv.setCompoundDrawables(drawable, null, null, null);

					// These keys must match the ones VoiceActivity.voiceOk puts into its result
					// bundle.
					String voicepath = b.getString("fileName");
					// This local shadows the filePath field, so a pending camera path is left
					// untouched.
					String filePath = b.getString("filePath");
					tv.setText(voicepath);

					tv.setTag(filePath);

					// Voice entries use type code 3 and the microphone icon, both for the row and
					// for the list entry.
					UploadFile up = new UploadFile(voicepath, filePath, 3, R.mipmap.l);
					list.add(up);
					ll_main.addView(tv);
				}
			}

			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.attach_activity);

		// Built here because UploadFile() shows and dismisses this dialog and assumes it already
		// exists.
		progressDialog = new ProgressDialog(UploadFileActivity.this);
		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getBoolean yields false for a missing key, so a caller that passes extras without
		// these flags shows every button.
		if(bundle!=null){
			isWipeImg = bundle.getBoolean("isWipeImg");
			isWipePhoto = bundle.getBoolean("isWipePhoto");
			isWipeRecord = bundle.getBoolean("isWipeRecord");
		}
		else{
			isWipeImg=isWipePhoto=isWipeRecord=false;
		}
	

		TextView txt_title = (TextView) this.findViewById(R.id.txt_header_main_title);
		txt_title.setText("上传附件");

		Button btn = (Button) this.findViewById(R.id.btn_header_public_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadFileActivity.this.onBackPressed();
			}
		});

		inflater = LayoutInflater.from(this);
		ll_main = (LinearLayout) this.findViewById(R.id.ll_main);
		// Clears any rows the layout declares, so ll_main only ever mirrors list.
		ll_main.removeAllViews();
		// 相册图片
		imgSelect = (Button) this.findViewById(R.id.imgSelect);
		imgSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAlbum();
			}
		});
		// 相机图片
		imgPhoto = (Button) this.findViewById(R.id.imgPhoto);
		imgPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoGraph();
			}
		});

		// 录音
		btnVideo = (Button) this.findViewById(R.id.btnVideo);
		btnVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(UploadFileActivity.this, VoiceActivity.class);
				UploadFileActivity.this.startActivityForResult(i, VOICE_MSG);
			}
		});
		// 确认上传
		btnUpload = (Button) this.findViewById(R.id.btnUpload);
		btnUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends nothing itself. The whole list goes back under the "data" key with result
				// code 10, and the caller handles it.
				Intent data = new Intent();

				Bundle b = new Bundle();
				b.putSerializable("data", list);
				data.putExtras(b);
				UploadFileActivity.this.setResult(10, data);
				UploadFileActivity.this.finish();
			}
		});
		if(isWipeImg){
			imgSelect.setVisibility(View.GONE);
		}
		if(isWipePhoto){
			imgPhoto.setVisibility(View.GONE);
		}
		if(isWipeRecord){
			btnVideo.setVisibility(View.GONE);
		}
		// With every source hidden nothing could be added, so the confirm button is hidden as
		// well.
		if(isWipeImg&&isWipePhoto&&isWipeRecord){
			btnUpload.setVisibility(View.GONE);
		}
		
	}

	public void openAlbum() {
		// The picked image comes back to onActivityResult as case 2, with its content Uri in the
		// Intent data.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		startActivityForResult(intent, 2);

	}

	/**
	 * 拍照
	 */
	@SuppressLint("SimpleDateFormat")
	public void photoGraph() {
		// Creates the target folder if needed and names the file with a yyMMddHHmmss stamp and no
		// extension. It records filePath before launching, because with EXTRA_OUTPUT the camera
		// writes the image to that Uri and case 1 reads only the field.
		File dir = new File(Constants.MyAvatarDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String str = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		// 原图
		File file = new File(dir, str);
		filePath = file.getAbsolutePath();
		final Uri cutUri = Uri.fromFile(file);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);
		startActivityForResult(intent, 1);

	}

}
