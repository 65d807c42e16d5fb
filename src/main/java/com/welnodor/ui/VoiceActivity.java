/*
 * Records one voice clip and returns it to the screen that started it. A single button switches
 * between start and stop, and its label holds that state. Each recording goes to a new random
 * ".amr" file under the external-storage folder named by R.string.voice_path. A MediaPlayer
 * created in onCreate replays the clip. Confirming returns the path, name and size in bytes with
 * result code 10; closing finishes with no result.
 */
package com.welnodor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.R;
import com.welnodor.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class VoiceActivity extends Activity implements View.OnClickListener {

	private static final String LOG_TAG = "AudioRecordTest";

	/**
	 * All three stay null until a recording has started, which voiceOk uses to tell whether
	 * anything was recorded.
	 */
	private String mFilePath = null;
	private String mFileName = null;
	private String mFileSize = null;

	private Button btnStart;
	private Button btnPlay;
	private Button btnOk;
	private Button btnClose;

	private MediaRecorder mRecorder = null;

	private MediaPlayer mPlayer = null;
	private TextView recordingHint;

	private boolean isPlaying = false;
	private String path = "";

	private ImageView mic_image;

	private AnimationDrawable mic_Animation = null;

	/**
	 * The label "开始录音" means idle, so this branch starts recording; any other label means
	 * recording is under way and takes the stop branch.
	 */
	private void startVoice() {
		if (btnStart.getText().equals("开始录音")) {
			if (!Util.isExitsSdcard()) {
				Toast.makeText(this, "录制语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
				return;
			}
			mFileName = UUID.randomUUID() + ".amr";
			// Plain concatenation, so any separator between folder and name has to come from the
			// voice_path string.
			mFilePath = path + mFileName;

			String storageState = Environment.getExternalStorageState();
			// An unmounted card is only logged here; the recorder is still set up and prepare()
			// decides whether recording can go ahead.
			if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
				Log.i(LOG_TAG, "SD Card is not mounted,It is  " + storageState + ".");
			}
			File directory = new File(mFilePath).getParentFile();
			if (!directory.exists() && !directory.mkdirs()) {
				Log.i(LOG_TAG, "Path to file could not be created");
			}

			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			// If prepare fails, the recorder is released and cleared and the UI stays idle, so the
			// next press tries again from scratch.
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				Log.e(LOG_TAG, "startVoice failed");
				mRecorder.release();
				mRecorder = null;
				return;
			}
			mRecorder.start();
			// Stopping before starting makes the microphone animation restart from its first
			// frame.
			mic_Animation.stop();
			mic_Animation.start();
			recordingHint.setText("正在录音中...");
			btnStart.setText("完成录音");
			// Close is disabled while recording and re-enabled on stop.
			btnClose.setEnabled(false);
		} else {
			btnStart.setText("开始录音");
			recordingHint.setText("录音已停止");
			mic_Animation.stop();
			btnPlay.setEnabled(true);
			btnOk.setEnabled(true);
			btnClose.setEnabled(true);
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}

	}

	private void voiceCancel() {
		VoiceActivity.this.finish();
	}

	private void voiceOk() {

		// Only acts after at least one recording has started. Before that, pressing OK does
		// nothing.
		if (!TextUtils.isEmpty(mFileName)) {
		
			File f = new File(mFilePath);
			if (f != null) {
				// File size in bytes, kept as a decimal string so it can travel as a bundle
				// string.
				mFileSize = f.length() + "";
			}
			Intent data = new Intent();
			Bundle b = new Bundle();
			b.putString("filePath", mFilePath);
			b.putString("fileName", mFileName);
			b.putString("fileSize", mFileSize);
			data.putExtras(b);
			// Result code 10. The caller matches on its request code, VOICE_MSG, and reads the
			// extras, not this value.
			VoiceActivity.this.setResult(10, data);
			VoiceActivity.this.finish();
		}
	}

	private void voicePlay() {
		try {
			if (!isPlaying) {
				// reset() returns the shared player to its idle state, so the same instance can be
				// given the data source again on every play.
				mPlayer.reset();
				mPlayer.setDataSource(mFilePath);
				mPlayer.prepare();
				mPlayer.start();
				isPlaying = true;
				btnPlay.setText("停止播放");
				btnStart.setEnabled(false);
				btnOk.setEnabled(false);
				btnClose.setEnabled(false);
			} else {
				isPlaying = false;
				mPlayer.stop();
				btnPlay.setText("开始播放");
				btnStart.setEnabled(true);
				btnOk.setEnabled(true);
				btnClose.setEnabled(true);
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "播放失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			voiceOk();
			break;
		case R.id.btnClose:
			voiceCancel();
			break;
		case R.id.buttonPressToSpeak:
			startVoice();
			break;
		case R.id.buttonPlay:
			voicePlay();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_video);
	
		// One player for the activity's lifetime, reused by voicePlay for every playback.
		mPlayer = new MediaPlayer();
		path = Environment.getExternalStorageDirectory() + this.getResources().getString(R.string.voice_path);

		btnStart = (Button) this.findViewById(R.id.buttonPressToSpeak);
		btnPlay = (Button) this.findViewById(R.id.buttonPlay);
		btnOk = (Button) this.findViewById(R.id.btnOk);
		btnClose = (Button) this.findViewById(R.id.btnClose);

		mic_image = (ImageView) findViewById(R.id.mic_image);
		mic_Animation = (AnimationDrawable) mic_image.getDrawable();
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		recordingHint.setText("点击开始录音");
		btnStart.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnClose.setOnClickListener(this);

	
		// Play and OK stay disabled until the first recording stops, because until then there is
		// no file to use.
		btnPlay.setEnabled(false);
		btnOk.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		// Frees a recorder still held when the activity closes, such as one left running while
		// recording.
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		super.onDestroy();
	}


}
