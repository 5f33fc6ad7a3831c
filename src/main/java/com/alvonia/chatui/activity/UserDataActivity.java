/*
 * Shows a user profile: the signed-in user's own, or another user's named by the "mMsgUserName"
 * extra. For another user the edit and talk-list controls are hidden, findUserInfo is requested,
 * and its reply fills mEmUser and the relation label. For the own profile the data come from
 * mConfig's user at once and the relation and action controls are hidden. Follow replies share
 * onWebserviceSucceed with the lookup and are told apart by response type. Friend requests go
 * through EMContactManager on a background thread.
 */
package com.alvonia.chatui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonia.applib.model.EMUser;
import com.alvonia.applib.model.User;
import com.alvonia.chatui.DemoApplication;
import com.alvonia.chatui.R;
import com.alvonia.chatui.db.UserDao;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.CodeResponse;
import com.alvonia.chatui.response.EMUserResponse;
import com.alvonia.chatui.utils.StringUtil;
import com.alvonia.chatui.webserver.AsyncLoadImg;
import com.alvonia.chatui.webserver.AsyncWebservice;
import com.easemob.chat.EMContactManager;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 用户详情
 *
 */
@ContentView(R.layout.activity_userdata)
public class UserDataActivity extends BaseActivity implements View.OnClickListener,AsyncWebservice.ResponseHandler {
	@InjectView(R.id.rl_between)
	private View mRLBetween;
	@InjectView(R.id.ll_modefy)
	private View RLModifyData;//我的个人信息下的修改资料按钮
	@InjectView(R.id.iv_head)
	private ImageView mIVHead;
	@InjectView(R.id.rl_send)
	private View mRlShow;
	@InjectView(R.id.ll_private_chat)
	private View mLLPrivateChat;
	@InjectView(R.id.ll_focus)
	private View mLLFocus;
	@InjectView(R.id.iv_sex)
	private ImageView mIVSex;
	@InjectView(R.id.tv_nickname)
	private TextView mTVNikcName;
	@InjectView(R.id.tv_title_nick)
	private TextView mTitleNick;
	@InjectView(R.id.tv_birthday)
	private TextView mTVBirthday;
	@InjectView(R.id.tv_sex)
	private TextView mTVSex;
	@InjectView(R.id.tv_between)
	private TextView mTVBetween;
	@InjectView(R.id.remark)
	private RelativeLayout  remarks;
	
	@InjectView(R.id.ll_control)
	private View mllControl;//其他人详情下的按钮布局
	@InjectView(R.id.ll_add_friends)
	private View mAddFriends;//添加朋友按钮
	/**
	 * Used only while a friend request is being sent.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * mUser is set only for the own profile; mEmUser only after another user's lookup succeeds;
	 * userDao only in the other-user branch.
	 */
	private User mUser;
	private UserDao userDao;
	private EMUser mEmUser;
	private String mMsgUserName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMsgUserName = getIntent().getStringExtra("mMsgUserName");
		initView();
		initEvent();
	}

	private void initView() {
		// The other-user branch needs a non-empty name that differs from the own username. For
		// example, opening one's own avatar from a talk passes the own username and lands in the
		// own-profile branch.
		if(mMsgUserName!=null&&!mMsgUserName.equals("")&&!mMsgUserName.equals(mConfig.getUser().getUsername())){
			RLModifyData.setVisibility(View.GONE);
			mRlShow.setVisibility(View.GONE);
			showLoadingDialog(R.string.loding);
			mAWs.findUserInfo(mConfig.getUser().getMsgUserId(),mMsgUserName, this);
			userDao = new UserDao(this);
		}else{
			mRLBetween.setVisibility(View.GONE);
			mllControl.setVisibility(View.GONE);
			mUser = mConfig.getUser();
			initMeUserData();
		}
		initEvent();
	}
	
	/**
	 * The relation code is read from getUserPwd: "0" stranger, "1" friend (also shows the remark
	 * row), "2" followed; any other value leaves the label unchanged.
	 */
	private void initFriendsUserData() {
		mTVNikcName.setText(mEmUser.getRealName());
		mTVBirthday.setText(StringUtil.FormatDate(mEmUser.getUsercfg().getBirthday()));
		initSex(mEmUser.getUsercfg().getSex());
		mTitleNick.setText(mEmUser.getRealName());
		AsyncLoadImg.LogdingImager(mIVHead, mEmUser.getUsercfg().getPic(), mIVHead.getWidth(),mIVHead.getHeight());
		if(mEmUser.getUserPwd().equals("0")){
			mTVBetween.setText("陌生人");
		}else if(mEmUser.getUserPwd().equals("1")){
			mTVBetween.setText("好友");
			remarks.setVisibility(View.VISIBLE);
		}else if(mEmUser.getUserPwd().equals("2")){
			mTVBetween.setText("以关注");
		}
	}

	private void initEvent() {
		mRlShow.setOnClickListener(this);
		mAddFriends.setOnClickListener(this);
		remarks.setOnClickListener(this);
	}

	private void initMeUserData(){
		mTVNikcName.setText(mUser.getRealname());
		mTVBirthday.setText(StringUtil.FormatDate(mUser.getBirthday()));
		initSex(mUser.getSex());
		mTitleNick.setText(mUser.getRealname());
		// Called from onCreate before layout, so the width and height passed here are both 0.
		AsyncLoadImg.LogdingImager(mIVHead, mUser.getPic(), mIVHead.getWidth(),mIVHead.getHeight());	
	}
	
	/**
	 * A sex value of 1 shows male; any other value shows female.
	 */
	private void initSex(int sex) {
		if (sex == 1) {
			mIVSex.setBackgroundResource(R.drawable.personal_data_man_color);
			mTVSex.setText("男");
		} else {
			mIVSex.setBackgroundResource(R.drawable.personal_data_woman_color);
			mTVSex.setText("女");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_send:
			showUserTalk();
			break;
		case R.id.remark:
			 // The remark page is opened with no extras, using a slide transition.
			 Intent i = new Intent(getApplicationContext(), Removersbeizhu.class);
	         startActivity(i);
	         overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			break;
		case R.id.ll_add_friends://添加好友
			addFriends();
			break;
		default:
			break;
		}
	}
	/**
	 * 发送信息
	 * @param v
	 */
	public void sendMessage(View v){
		// Needs mEmUser, which is set only after findUserInfo succeeds; until then a tap does
		// nothing. The contact is saved locally before the chat opens.
		if (mEmUser == null) {
			return;
		}
		if(mEmUser.getUserName().equals(mConfig.getUser().getUsername())){
			showShortToast("不能和自己聊天");
		}else{
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("userId", mEmUser.getUserName());
		intent.putExtra("nick", mEmUser.getRealName());
		// userDao is non-null here because mEmUser can only be set by the lookup, which is sent
		// only in the branch that creates userDao.
		userDao.saveFriends(mEmUser.getUserName(), mEmUser.getUsercfg().getPic(),mEmUser.getRealName());
		startActivity(intent);
		}
	}
	/**
	 * 添加好友
	 */
	private void addFriends() {
		// Checks run in this order: already a contact (with a separate message when blacklisted),
		// then the own username; only then is a request sent.
		if (DemoApplication.getInstance().getContactList().containsKey(mMsgUserName)) {
			//如何此用户已是你好友
			if(EMContactManager.getInstance().getBlackListUsernames().contains(mMsgUserName)){
			    startActivity(new Intent(this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
			    return;
			}
			String strin = getString(R.string.This_user_is_already_your_friend);
		    startActivity(new Intent(this, AlertDialog.class).putExtra("msg", strin));
			return;
		}
		
		if (mMsgUserName.equals(mConfig.getUser().getUsername())) {
		    showShortToast("不能加自己为好友");
			return;
		}
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // addContact runs off the UI thread, and both outcomes go back through runOnUiThread,
        // because the dialog and toasts must be touched on the UI thread.
        new Thread(new Runnable() {
			public void run() {
				try {
					//申请理由固定取自字符串资源
					String s = getResources().getString(R.string.Add_a_friend);
					EMContactManager.getInstance().addContact(mMsgUserName, s);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s1 = getResources().getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
							// The failure toast appends the exception message to the resource
							// text.
							Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	/**
	 * 加关注
	 * @param v
	 */
	public void focus(View v){
		// An already-followed user gets a message in the relation field and no request is sent.
		// Before the lookup has succeeded the relation is unknown and a tap does nothing.
		if (mEmUser == null) {
			return;
		}
		if(mEmUser.getUserPwd().equals("2")){
			mTVBetween.setText("以关注不能重复关注");
		}else{
		if(mEmUser.getUserName().equals(mConfig.getUser().getUsername())){
			showShortToast("不能关注自己");
		}else{
		showLoadingDialog(R.string.loding);
		// Follow is keyed by usernames, not by message user ids; the reply arrives as a
		// CodeResponse.
		mAWs.addFocus(mConfig.getUser().getUsername(),mEmUser.getUserName(), this);
		}
		}
	}
	
	/**
	 * 显示用户说说列表
	 */
	private void showUserTalk(){
		Intent intent = new Intent(UserDataActivity.this,UserTalkListActivity.class);
		// Uses mUser, which is set only for the own profile; rl_send is hidden for other users.
		intent.putExtra("msgUserID", mUser.getMsgUserId());
		startActivity(intent);
	}
	
	public void modifyUserData(View v){
		startActivity(ModifyUserDataActivity.class,null);
	}
	
	@Override
	public void onWebserviceSucceed(BaseResponse<?> response) {
		dismissLoadingDialog();
		if(response!=null){
			if(response instanceof EMUserResponse){
				EMUserResponse temp = (EMUserResponse)response;
				if(temp.getJsonDataBean().getCode()==1){
					if(temp.getJsonDataBean().getResult()!=null){
						mEmUser = temp.getJsonDataBean().getResult();
						initFriendsUserData();
					}
				}
			}else if(response instanceof CodeResponse){
				CodeResponse temp = (CodeResponse)response;
				// Any code other than 1 is shown as the already-followed message.
				if(temp.getJsonDataBean().getCode()==1){
					showShortToast("关注成功");
				}else{
					showShortToast("以关注不能重复关注");
				}
			}
		}
	}
	
	public void showBigImage(View v){
		 // All exceptions are swallowed, including the case where another user's profile is not
		 // loaded yet. The own profile shows mUser's picture.
		 try {
	            // For the own profile mEmUser is null, so mUser's picture is used; the full URL is
	            // built the same way as in the talk screen.
	            String pic = mEmUser != null ? mEmUser.getUsercfg().getPic() : mUser.getPic();
	            if (pic!= null) {
	            	Log.d("info", "userdataact");
	              startActivity(new Intent(this, ShowBigImage.class).putExtra("remotepath", AsyncWebservice.BASE_URL.replace("/json/", "")+pic));
	            } 
	        } catch (Exception e) {
	        }

	}

	/**
	 * Shared by the lookup and the follow request, so both failures show the same message.
	 */
	@Override
	public void onWebserviceException(Exception e) {
		dismissLoadingDialog();
		showShortToast("获取数据失败");
	}
}
