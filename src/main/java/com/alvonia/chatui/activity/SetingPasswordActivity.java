/*
 * Sets a new password for the phone number given in the "phone" extra. next compares the two
 * fields and calls mAWs.modifyPassword; on a code 1 reply, onWebserviceSucceed opens
 * LoginActivity.
 */
package com.alvonia.chatui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alvonia.chatui.R;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.CodeResponse;
import com.alvonia.chatui.webserver.AsyncWebservice;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.seting_password_activity)
public class SetingPasswordActivity extends BaseActivity implements
		AsyncWebservice.ResponseHandler {
	@InjectView(R.id.et_confirm_pwd)
	private EditText mETConfirm;
	@InjectView(R.id.et_pwd)
	private EditText mETPassword;
	@InjectExtra(value = "phone")
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void next(View v) {
		String mConfirmPwd = mETConfirm.getText().toString().trim();
		String mPassword = mETPassword.getText().toString().trim();
		// After trimming, both fields must be non-empty and equal, so "abc " matches "abc". An
		// empty field gets the same mismatch toast as differing passwords.
		if (mConfirmPwd != null && !mConfirmPwd.equals("")
				&& mPassword != null && !mPassword.equals("")
				&& mPassword.equals(mConfirmPwd)) {
			showLoadingDialog(R.string.loding);
			mAWs.modifyPassword(phone, mPassword, this);
		} else {
			showShortToast("两次密码不相同");
		}
	}

	@Override
	public void onWebserviceSucceed(BaseResponse<?> response) {
		dismissLoadingDialog();
		// A null response or a null bean only closes the dialog and shows no toast.
		if (response != null && response.getJsonDataBean() != null) {
			CodeResponse code = (CodeResponse) response;
			if (code.getJsonDataBean().getCode() == 1) {
				showShortToast("修改密码成功");
				startActivity(LoginActivity.class, null);
			} else {
				showShortToast("修改失败");
			}
		}
	}

	@Override
	public void onWebserviceException(Exception e) {
		dismissLoadingDialog();
		showShortToast("修改失败");
	}

}
