/*
 * Password recovery screen: sendCode checks the phone number and asks the web service to send an
 * SMS code, and the success callback stores the returned code and starts a countdown on the send
 * button. next compares the typed code with the stored one and, on a match, opens
 * SetingPasswordActivity with the phone number. Both callbacks close the loading dialog that
 * sendCode shows.
 */
package com.alvonia.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvonia.chatui.R;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.SendMessageResponse;
import com.alvonia.chatui.webserver.AsyncWebservice;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 找回密码
 */
@ContentView(R.layout.back_password_activity)
public class BackPasswordActivity extends BaseActivity implements AsyncWebservice.ResponseHandler {
    @InjectView(R.id.et_code)
    private EditText mEtCode;
    @InjectView(R.id.bt_send_code)
    private Button mBtSend;
    @InjectView(R.id.et_phone)
    private EditText mETPhone;
    private String mMsgCode;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    public void next(View v){
        String code = mEtCode.getText().toString();
        // Rejects any input until a code has come back from the server, so a code typed before a
        // successful sendCode always fails.
        if( mMsgCode == null || mMsgCode.equals("") || code == null || code.equals("")){
            showShortToast("验证码错误");
            return;
        }
        if( !code.equals(mMsgCode)){
            showShortToast("验证码错误");
            return;
        }
        Intent intent = new Intent(this,SetingPasswordActivity.class);
        // phone holds the text from the most recent sendCode click, including one that the number
        // pattern rejected.
        intent.putExtra("phone", phone);
        startActivity(intent);

    }

    public void sendCode(View v){
        phone = mETPhone.getText().toString().trim();
        // trim never returns null, so only the pattern decides: 11 digits starting 13, 14, 15, 17
        // or 18, so 13812345678 passes while 12812345678 or a 10-digit number fails.
        if(phone == null || !phone.matches("(13[0-9]|14[0-9]|15[0-9]|18[0-9]|17[0-9])\\d{8}")){
            showShortToast("手机号码错误");
            return;
        }
        showLoadingDialog(R.string.loding);
        mAWs.sendMsgTel(phone, this);
    }

    @Override
    public void onWebserviceSucceed(BaseResponse<?> response) {
        dismissLoadingDialog();
        if(response != null && response.getJsonDataBean() != null ){
            // The response is cast to SendMessageResponse; the code counts as sent only when its
            // code field is 1 and a result is present, and otherwise nothing is shown.
            SendMessageResponse  temp = (SendMessageResponse) response;
            if(temp.getJsonDataBean().getCode() == 1 && temp.getJsonDataBean().getResult() != null ){
                mMsgCode = temp.getJsonDataBean().getResult().getCode();
                showShortToast("验证码发送成功");
                SnedCountdown();
            }
        }

    }

    @Override
    public void onWebserviceException(Exception e) {
        dismissLoadingDialog();
        showShortToast("获取数据失败");

    }

    /**
     * Disables the button and counts down on a background thread, posting each label change
     * through runOnUiThread because views may only be touched on the UI thread; the final post
     * enables the button again.
     */
    public void SnedCountdown() {
        mBtSend.setClickable(false);
        mBtSend.setText("60");
        new Thread(new Runnable() {
            public void run() {
                // After the initial 60, i shows 59 down to 1, each after a one-second sleep, so
                // the button is restored about 59 seconds after the code arrives.
                for (int i = 59; i > 0; i--) {
                    try {
                        Thread.sleep(1000);
                        // Copied into a final local so the anonymous Runnable can capture the
                        // current loop value.
                        final int seconds = i;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mBtSend.setText(seconds + "");
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        // 更改按钮文字
                        mBtSend.setClickable(true);
                        mBtSend.setText("发送验证码");
                    }
                });
            }
        }).start();
    }
}
