/*
 * Registration screen where the user fills in phone number, password, email, nickname,
 * recommender, birthday, sex and avatar, and asks for an SMS code. A picked or captured avatar is
 * uploaded at once, and its server path is kept in headPath. A successful SMS send stores the
 * returned code in mMsgCode. register() checks every field against those two values and then calls
 * registerUser. All three server calls share one callback, onWebserviceSucceed, which tells them
 * apart by response type, and each call shows a loading dialog that the callbacks dismiss.
 */
package com.alvonia.chatui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonia.chatui.R;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.CodeResponse;
import com.alvonia.chatui.response.Response;
import com.alvonia.chatui.response.SendMessageResponse;
import com.alvonia.chatui.response.UploadImgResponse;
import com.alvonia.chatui.utils.FileUtil;
import com.alvonia.chatui.utils.UserUtils;
import com.alvonia.chatui.webserver.AsyncWebservice;
import com.alvonia.chatui.widget.photoview.SelectPicPopupWindow;
import com.alvonia.chatui.widget.photoview.SexDialog;

import java.io.File;
import java.util.Calendar;

import roboguice.inject.InjectView;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, AsyncWebservice.ResponseHandler {
	@InjectView(R.id.et_email)
	private EditText mETEmail;
	@InjectView(R.id.et_nickname)
	private EditText mETNickName;
	@InjectView(R.id.recommended)
	private EditText mETRecommended;
	@InjectView(R.id.tv_birthday)
	private TextView mTVBirthday;
	@InjectView(R.id.tv_sex)
	private TextView mTVSex;
	@InjectView(R.id.iv_head)
	private ImageView mIVHead;
	@InjectView(R.id.et_code)
	private EditText mETCode;
	@InjectView(R.id.bt_send)
	private Button mBtSendMsg;
	private EditText userNameEditText;
	private EditText passwordEditText;
	private SelectPicPopupWindow menuWindow;
	private DatePickerDialog mDateDialog;
	private Calendar calendar;
	private String birthday;
	private String sex;
	private String urlpath;
	/**
	 * Server path of the uploaded avatar, set only by a successful image upload; registration is
	 * refused while it is empty.
	 */
	private String headPath;
	private static final int REQUESTCODE_PICK = 0;
	/**
	 * Request code for camera capture; the photo is written to IMAGE_FILE_NAME at the external
	 * storage root, and onActivityResult rebuilds that same path to upload it.
	 */
	private static final int REQUESTCODE_TAKE = 1;
	private static final int REQUESTCODE_CUTTING = 2;
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
	/**
	 * SMS code returned by the server; it stays null until a send succeeds and is compared locally
	 * with what the user types.
	 */
	private String mMsgCode;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		userNameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		// Listeners are attached only after setContentView, once the layout's views exist.
		mTVBirthday.setOnClickListener(this);
		mTVSex.setOnClickListener(this);
		mIVHead.setOnClickListener(this);
		mBtSendMsg.setOnClickListener(this);
	}

	public void register(View view) {
		String username = userNameEditText.getText().toString().trim();
		String pwd = passwordEditText.getText().toString().trim();
		String email = mETEmail.getText().toString().trim();
		String nickName = mETNickName.getText().toString().trim();
		String metrecommend = mETRecommended.getText().toString().trim();
		// birthday and sex are stored in fields before validation because isInputCheck reads them
		// from there, not from its parameters.
		birthday = mTVBirthday.getText().toString().trim();
		sex = mTVSex.getText().toString().trim();
		if (isInputCheck(metrecommend, username, pwd, email, nickName)) {
			showLoadingDialog(R.string.loding);
			// Sex is sent as the view's tag turned into a string, so a missing tag is sent as
			// "null"; headPath is the uploaded avatar's server path.
			mAWs.registerUser(mETRecommended.getText().toString().trim(), username, pwd,
					nickName, email, birthday, mTVSex.getTag() + "", headPath,
					this);
		}
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure with a toast, returning false;
	 * it returns true only when every check passes, including an exact match of the typed code
	 * with mMsgCode.
	 */
	private boolean isInputCheck(String metrremmend, String username,
			String pwd, String email, String nickName) {
		boolean result = false;
		String code = mETCode.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(
					RegisterActivity.this,
					getResources().getString(
							R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT)
					.show();
			userNameEditText.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(
					RegisterActivity.this,
					getResources()
							.getString(R.string.Password_cannot_be_empty),
					Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(email)) {
			Toast.makeText(RegisterActivity.this,
					getResources().getString(R.string.email_cannot_be_empty),
					Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(birthday)) {
			Toast.makeText(
					RegisterActivity.this,
					getResources()
							.getString(R.string.birthday_cannot_be_empty),
					Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(sex)) {
			Toast.makeText(RegisterActivity.this,
					getResources().getString(R.string.sex_cannot_be_empty),
					Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(headPath)) {
			Toast.makeText(RegisterActivity.this,
					getResources().getString(R.string.head_cannot_be_empty),
					Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(
					RegisterActivity.this,
					getResources()
							.getString(R.string.nickName_cannot_be_empty),
					Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(metrremmend)) {
			Toast.makeText(RegisterActivity.this, "推荐人不能为空!",
					Toast.LENGTH_LONG).show();
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(mMsgCode) || TextUtils.isEmpty(code)
				|| !mMsgCode.equals(code)) {
			showShortToast("验证码错误");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the photo source chooser anchored at the bottom of the ll_ll view; its buttons are
		// handled by itemsOnClick.
		case R.id.iv_head:// 头像
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(RegisterActivity.this,
					itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) findViewById(R.id.ll_ll),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.tv_birthday:// 生日
			selectDate();
			break;
		case R.id.tv_sex:// 性别
			selectSex();
			break;
		case R.id.bt_send:
			sendMsg();
			break;
		}
	}

	private void sendMsg() {
		String tel = userNameEditText.getText().toString();
		// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18, because matches must cover
		// the whole string: "13812345678" passes as "138" plus eight digits, while a 10-digit
		// number or one starting with 16 fails.
		if (tel != null
				&& !tel.equals("")
				& tel.matches("(13[0-9]|14[0-9]|15[0-9]|18[0-9]|17[0-9])\\d{8}")) {
			showLoadingDialog("发送中");
			mAWs.sendMsgTel(tel, this);
		} else {
			showShortToast("手机号码错误");
		}
	}

	private void selectSex() {
		SexDialog sexDialog = new SexDialog(RegisterActivity.this, mTVSex);
		sexDialog.show();
	}

	private void selectDate() {
		// A fresh Calendar each time opens the picker at today's date, not at a birthday chosen
		// earlier.
		calendar = Calendar.getInstance();
		mDateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, so monthOfYear 0 and day 9 become
						// "...-1-9"; no zero padding is added.
						int month = monthOfYear + 1;
						mTVBirthday.setText(year + "-" + month + "-"
								+ dayOfMonth);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		mDateDialog.show();
	}

	/***
	 * 查看本地资源
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before either intent is launched.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.takePhotoBtn:// 拍照
				Intent takeIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								IMAGE_FILE_NAME)));
				startActivityForResult(takeIntent, REQUESTCODE_TAKE);
				break;
			case R.id.pickPhotoBtn:// 相册选择图片
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(pickIntent, REQUESTCODE_PICK);
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_PICK:// 直接从相册获取
			try {
				// A cancelled pick returns null data; the resulting NullPointerException is caught
				// below so the loading dialog still gets dismissed.
				String path = FileUtil.getRealFilePath(this, data.getData());
				// The dialog is shown before the null check, so both the upload callbacks and the
				// else branch have to dismiss it.
				showLoadingDialog("上传图片中");
				if (path != null) {
					mAWs.uploadImg(path, this);
				} else {
					dismissLoadingDialog();
					showShortToast("文件选择失败");
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				dismissLoadingDialog();
			}
			break;
		case REQUESTCODE_TAKE:// 调用照相机
			// A cancelled capture uploads nothing; otherwise the photo is read back from the same
			// external storage path the capture intent was given.
			if (resultCode != RESULT_OK) {
				break;
			}
			showLoadingDialog("上传图片中");
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/" + IMAGE_FILE_NAME);
			mAWs.uploadImg(temp.getAbsolutePath(), this);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWebserviceSucceed(BaseResponse<?> response) {
		// Dismissed first so that every response type, including ones not handled below, clears
		// the loading dialog.
		dismissLoadingDialog();
		if (response != null && response.getJsonDataBean() != null) {
			if (response instanceof UploadImgResponse) {
				UploadImgResponse temp = (UploadImgResponse) response;
				// Only code 1 with a non-empty result counts as a successful upload; that result
				// becomes headPath and is shown as the avatar.
				if (temp.getJsonDataBean().getCode() == 1
						&& temp.getJsonDataBean().getResult() != null
						&& !temp.getJsonDataBean().getResult().equals("")) {
					headPath = temp.getJsonDataBean().getResult();
					System.out.println(headPath);
					UserUtils.setUserAvatar(RegisterActivity.this, headPath, mIVHead);
				} else {
					showShortToast("上传失败");
				}
			} else if (response instanceof CodeResponse) {
				CodeResponse temp = (CodeResponse) response;
				// Codes 1 and 2 show the server message and close the screen, code 0 shows it and
				// stays open for correction, and any other code shows a generic failure.
				if (temp.getJsonDataBean().getCode() == 1) {
					showShortToast(temp.getJsonDataBean().getResult());
					finish();
				} else if (temp.getJsonDataBean().getCode() == 0) {
					showShortToast(temp.getJsonDataBean().getResult());
				} else if (temp.getJsonDataBean().getCode() == 2) {
					showShortToast(temp.getJsonDataBean().getResult());
					finish();
				} else {
					showShortToast("注册失败");
				}
			} else if (response instanceof SendMessageResponse) {
				SendMessageResponse temp = (SendMessageResponse) response;
				// On code 1 the received code is kept for isInputCheck and the send button starts
				// counting down; other codes show nothing.
				if (temp.getJsonDataBean().getCode() == 1
						&& temp.getJsonDataBean().getResult() != null) {
					mMsgCode = temp.getJsonDataBean().getResult().getCode();
					showShortToast("验证码发送成功");
					SnedCountdown();
				}
			}
		}
	}

	/**
	 * Disables the send button for about 59 seconds. It shows 60 at once, then a background thread
	 * sleeps one second before showing each of 59, 58 ... 1, and finally restores the label and
	 * clickability. Labels are set through runOnUiThread because views cannot be changed from that
	 * thread.
	 */
	public void SnedCountdown() {
		mBtSendMsg.setClickable(false);
		mBtSendMsg.setText("60");
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 59; i > 0; i--) {
					try {
						Thread.sleep(1000);
						final int remaining = i;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mBtSendMsg.setText(remaining+"");
							}
						});
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mBtSendMsg.setClickable(true);
						mBtSendMsg.setText("发送验证码");
					}
				});
			}
		}).start();
	}

	@Override
	public void onWebserviceException(Exception e) {
		// Any failed call, whether upload, SMS or registration, ends here with one generic toast.
		dismissLoadingDialog();
		showShortToast("获取数据失败");
	}
}
