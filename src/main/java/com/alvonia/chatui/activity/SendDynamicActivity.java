/*
 * Composes and posts a post made of text and up to nine chosen images. listPic backs the
 * PicLoadAdapter grid. A tap on the extra cell after the last picture opens SelectPhotoActivity,
 * and onActivityResult adds the returned paths to listPic. addImag sends the text, the user's
 * coordinates and listPic through mAWs.snedDynamic, and the ResponseHandler callbacks close the
 * loading dialog and finish the activity on success. A long press on the text box offers to paste
 * TalkAdapter.copycontent.
 */
package com.alvonia.chatui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.PicLoadAdapter;
import com.alvonia.chatui.adapter.TalkAdapter;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.CodeResponse;
import com.alvonia.chatui.webserver.AsyncWebservice;

import java.util.ArrayList;
import java.util.Arrays;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_send_dynamic)
public class SendDynamicActivity extends BaseActivity implements
		AsyncWebservice.ResponseHandler {
	@InjectView(R.id.gv_pic)
	private GridView mGVPic;
	private ArrayList<String> listPic;
	private PicLoadAdapter adapter;
	private int add_img = R.drawable.ic_add_img;
	private final int SELECT_PIC = 1;
	@InjectView(R.id.et_edit)
	private EditText mETEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initEvent();
		mETEdit.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// 长按输入框时弹出对话框，选择确定则贴上复制的内容，选择取消则直接退出
				android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(
						SendDynamicActivity.this);
				alert.setTitle("是否粘贴");
				alert.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (TalkAdapter.copycontent != null) {
									mETEdit.append(TalkAdapter.copycontent
											.toString());
								}
							}
						});
				alert.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d("info", "ss");
							}
						}).create().show();
				// Returning false leaves the long click unconsumed, so the EditText's default
				// long-click handling still runs after the dialog opens.
				return false;
			}
		});
	}

	private void initEvent() {
		mGVPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// With three pictures in the list, taps at positions 0 to 2 are ignored and
				// position 3 opens the picker.
				if (position == listPic.size()) {
					// 添加按钮在最后一个，点击时选择图片
					selectPic();
				}
			}
		});
	}

	private void initView() {
		listPic = new ArrayList<String>();
		adapter = new PicLoadAdapter(listPic, this);
		mGVPic.setAdapter(adapter);
	}

	/**
	 * Sets the picture cap; selectPic asks for the remainder, so four chosen pictures let the
	 * picker return up to 5 more.
	 */
	private int mCanSelelctNum = 9;

	public void addImag(View view) {
		String content = mETEdit.getText().toString();
		// Empty text is rejected only when there are also no pictures; otherwise the request is
		// sent, possibly with empty content.
		if (content == null || content.equals("")) {
			if (listPic.size() == 0) {
				showShortToast("图片和文字最少发送一钟");
			} else {
				showLoadingDialog();
				// If either of the user's coordinates is null or empty, fixed fallback strings are
				// sent instead; the argument order is longitude, then latitude.
				if (mConfig.getUser().getLatitude() == null
						|| mConfig.getUser().getLatitude().equals("")
						|| mConfig.getUser().getLongitude() == null
						|| mConfig.getUser().getLongitude().equals("")) {
					mAWs.snedDynamic(mConfig.getUser().getMsgUserId(),
							content, "106.33", "29.35", listPic, this);
				} else {
					mAWs.snedDynamic(mConfig.getUser().getMsgUserId(),
							content, mConfig.getUser().getLongitude() + "",
							mConfig.getUser().getLatitude() + "", listPic, this);
				}

			}
		} else {
			showLoadingDialog();
			if (mConfig.getUser().getLatitude() == null
					|| mConfig.getUser().getLatitude().equals("")
					|| mConfig.getUser().getLongitude() == null
					|| mConfig.getUser().getLongitude().equals("")) {
				mAWs.snedDynamic(mConfig.getUser().getMsgUserId(), content,
						"106.33", "29.35", listPic, this);
			} else {
				mAWs.snedDynamic(mConfig.getUser().getMsgUserId(), content,
						mConfig.getUser().getLongitude() + "",
						mConfig.getUser().getLatitude() + "", listPic, this);
			}
		}
	}

	private void selectPic() {
		Intent intent = new Intent(this, SelectPhotoActivity.class);
		intent.putExtra("num", mCanSelelctNum - listPic.size());
		startActivityForResult(intent, SELECT_PIC);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SELECT_PIC && resultCode == RESULT_OK) {
			// The extra is read as a list-style string: "[/a.jpg, /b.jpg]" loses its brackets and
			// splits into "/a.jpg" and " /b.jpg", because trim runs before split.
			String[] result = data.getStringExtra("result")
					.replace("[", "").replace("]", "").trim().split(",");
			listPic.addAll(Arrays.asList(result));
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onWebserviceException(Exception e) {
		dismissLoadingDialog();
		showShortToast("发布失败");
	}

	@Override
	public void onWebserviceSucceed(BaseResponse<?> response) {
		dismissLoadingDialog();
		// Only a response whose code is 1 closes the activity; a null response, a null bean or any
		// other code shows the failure toast.
		if (response != null && response.getJsonDataBean() != null) {
			CodeResponse temp = (CodeResponse) response;
			if (temp.getJsonDataBean().getCode() == 1) {
				showShortToast("发布成功");
				finish();
			} else {
				showShortToast("发布失败");
			}
		} else {
			showShortToast("发布失败");
		}
	}

}
