/*
 * Signs a user in, then fetches the rest of the session before opening the main screen. A
 * successful login stores the returned profile in the shared config and saves the typed password.
 * It then runs three requests strictly one after another: score, then money, then friends. Each
 * step starts the next from both its success and its error callback, so a failure only leaves that
 * value unset, and the friends step always ends in toMain. The loading dialog stays up through the
 * whole chain.
 */
package com.alvonia.chatui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.DemoApplication;
import com.alvonia.chatui.R;
import com.alvonia.chatui.db.UserDao;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.CodeResponse;
import com.alvonia.chatui.response.UserListResponse;
import com.alvonia.chatui.response.UserResponse;
import com.alvonia.chatui.webserver.AsyncWebservice;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 登录
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements AsyncWebservice.ResponseHandler {
    @InjectView(R.id.username)
    private EditText mETUserName;
    @InjectView(R.id.password)
    private EditText mETPassword;
    /**
     * Kept from the moment of the request because the reply's profile is stored, but the password
     * saved afterwards comes from here.
     */
    private String mPassword;

    public void login(View v) {
        mPassword = mETPassword.getText().toString().trim();
        showLoadingDialog(R.string.loding);
        // Both inputs are trimmed, so surrounding spaces never reach the server.
        mAWs.loginUser(mETUserName.getText().toString().trim(), mPassword, this);
    }

    public void register(View v) {
        startActivity(RegisterActivity.class, null);
    }

    public void forgetPassword(View v) {
        startActivity(BackPasswordActivity.class, null);
    }

    @Override
    public void onWebserviceSucceed(BaseResponse<?> response) {
        if (response != null && response.getJsonDataBean() != null) {
            // The cast relies on only loginUser reporting to this handler. The later requests use
            // their own anonymous handlers.
            UserResponse temp = (UserResponse) response;
            // Code 1 means success. Any other code, or a missing reply body, falls through to the
            // error toast below.
            if (temp.getJsonDataBean().getCode() == 1) {
                mConfig.setUser(temp.getJsonDataBean().getResult());
                saveConfig();
                // isLogined needs a saved password as well as a saved user name.
                DemoApplication.getInstance().setPassword(mPassword);
                getScore();
                return;
            }
        }
        dismissLoadingDialog();
        showShortToast("用户名或密码错误");
    }

    @Override
    public void onWebserviceException(Exception e) {
        dismissLoadingDialog();
        showShortToast("登录失败");
    }

    private void getScore() {
        // Uses the userid of the profile stored just above. Score and money are fetched by userid,
        // while friends are fetched by msgUserId.
        mAWs.loginGetScore(mConfig.getUser().getUserid(), new AsyncWebservice.ResponseHandler() {
            @Override
            public void onWebserviceSucceed(BaseResponse<?> response) {
                if (response != null && response.getJsonDataBean() != null) {
                    // Stored as the raw result string. A missing body leaves the earlier value in
                    // place.
                    mConfig.setScore(((CodeResponse) response).getJsonDataBean().getResult());
                }
                getMoney();
            }

            @Override
            public void onWebserviceException(Exception e) {
                getMoney();
            }
        });
    }

    private void getMoney() {
        mAWs.getSumScore(mConfig.getUser().getUserid(), new AsyncWebservice.ResponseHandler() {
            @Override
            public void onWebserviceSucceed(BaseResponse<?> response) {
                if (response != null && response.getJsonDataBean() != null) {
                    mConfig.setMoney(((CodeResponse) response).getJsonDataBean().getResult());
                }
                getFriends();
            }

            @Override
            public void onWebserviceException(Exception e) {
                getFriends();
            }
        });
    }

    private void getFriends() {
        mAWs.queryListFriend(mConfig.getUser().getMsgUserId(), new AsyncWebservice.ResponseHandler() {
            @Override
            public void onWebserviceSucceed(BaseResponse<?> response) {
                // Friends arrive as profile Users and are turned into local contacts. Example: a
                // friend with username "u1", realname "U", and pic "a.png" becomes contact u1 with
                // nick U and avatar a.png.
                if (response != null && response.getJsonDataBean() != null
                        && ((UserListResponse) response).getJsonDataBean().getResult() != null) {
                    List<com.alvonia.chatui.domain.User> contacts = new ArrayList<com.alvonia.chatui.domain.User>();
                    for (User friend : ((UserListResponse) response).getJsonDataBean().getResult()) {
                        com.alvonia.chatui.domain.User contact = new com.alvonia.chatui.domain.User(friend.getUsername());
                        contact.setNick(friend.getRealname());
                        contact.setAvatar(friend.getPic());
                        contacts.add(contact);
                    }
                    // Saved only when a result list is present, so an error or a null result keeps
                    // whatever contacts were stored before.
                    new UserDao(LoginActivity.this).saveContactList(contacts);
                }
                toMain();
            }

            @Override
            public void onWebserviceException(Exception e) {
                toMain();
            }
        });
    }

    /**
     * Finishing removes the login screen, so Back from the main screen doesn't return here.
     */
    private void toMain() {
        dismissLoadingDialog();
        startActivity(MainActivity.class, null);
        finish();
    }
}
