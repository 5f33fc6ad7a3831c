/*
 * Downloads a chat file attachment described by the "msgbody" extra, shows progress while it
 * downloads, then opens the file and closes. If the download fails, the activity deletes any
 * partial local file, shows an error toast and closes. The EMCallBack methods may run off the UI
 * thread, so each one posts its work through runOnUiThread before touching views or finishing.
 */
package com.alvonia.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alvonia.chatui.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {
	
	private ProgressBar progressBar;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		FileMessageBody messageBody = getIntent().getParcelableExtra("msgbody");

		// file points to the same local path that the download writes to, so onSuccess opens the
		// freshly downloaded copy.
		file = new File(messageBody.getLocalUrl());
		Map<String, String> maps = new HashMap<String, String>();
        // The share-secret header is sent only when the message carries a non-empty secret.
        if (!TextUtils.isEmpty(messageBody.getSecret())) {
            maps.put("share-secret", messageBody.getSecret());
        }
		EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(),
				maps, new EMCallBack() {

					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							public void run() {
								FileUtils.openFile(file, ShowNormalFileActivity.this);
								finish();
							}
						});
					}

					@Override
					public void onProgress(final int progress, String status) {
						runOnUiThread(new Runnable() {
							public void run() {
								progressBar.setProgress(progress);
							}
						});
					}

					@Override
					public void onError(int error, String msg) {
						runOnUiThread(new Runnable() {
							public void run() {
								// Removing the partial file keeps a failed download from leaving a
								// truncated file behind.
								if(file != null && file.exists() && file.isFile())
									file.delete();

								String st = getResources().getString(R.string.Failed_to_download_file);
								// The toast shows the download-failed string with the SDK's error
								// message appended.
								Toast.makeText(ShowNormalFileActivity.this, st+msg, Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}
				});

	}
}
