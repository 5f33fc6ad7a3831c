/*
 * Shows a paged, pull-to-refresh list of suggested users for the logged-in user, with avatar, age,
 * sex icon and distance on each row, and opens a user's profile on tap. onCreate requests the
 * first page before building the adapter and wiring the list. Pull-down resets currenPage to 1
 * with isRefresh true, and pull-up advances it with isRefresh false. The web service callbacks use
 * those two fields to replace or append rows and to undo a failed page step. Both callbacks
 * dismiss the loading dialog and release the pull indicator.
 */
package com.alvonia.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.alvonia.applib.model.User;
import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.CommonAdapter;
import com.alvonia.chatui.adapter.ViewHolder;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.UserListResponse;
import com.alvonia.chatui.utils.StringUtil;
import com.alvonia.chatui.webserver.AsyncWebservice;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 更多好友界面
 */
@ContentView(R.layout.activity_focus_list)
public class MoreUserActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AsyncWebservice.ResponseHandler, AdapterView.OnItemClickListener {

	@InjectView(R.id.pull_refresh_list)
	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter<User> mUserAdapter;
	private List<User> mUserList;
	/**
	 * One-based page index, incremented by each load-more before the request is sent.
	 */
	private int currenPage = 1;
	private int pageSize = 10;
	private boolean isRefresh = true;
	@InjectView(R.id.tv_title)
	private TextView mTVTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoadingDialog(R.string.loding);
		Refresh();
		initAdapter();
		initView();

	}

	private void initAdapter() {
		mUserList = new ArrayList<>();
		mUserAdapter = new CommonAdapter<User>(this, mUserList,
				R.layout.layout_item_user_more) {
			@Override
			public void convert(ViewHolder helper, User item) {
				helper.setImageByUrlP(R.id.civ_head, item.getPic());
				helper.setText(R.id.tv_age,StringUtil.getAgeCalculate(item.getBirthday()));
				// Sex value 1 selects the male icon; every other value gets the female icon.
				if(item.getSex()==1){
					//男
					helper.setImageResource(R.id.iv_sex,R.drawable.ic_white_man);
				}else{
					//女
					helper.setImageResource(R.id.iv_sex,R.drawable.ic_white_wuman);
				}
				// Distance is shown only when the current user and the row's user both have
				// non-empty latitude and longitude strings. Otherwise the distance text is set to
				// empty.
				if(mConfig.getUser().getLatitude() != null && !mConfig.getUser().getLatitude().equals("") &&
					mConfig.getUser().getLongitude() != null && !mConfig.getUser().getLongitude().equals("") &&
				   item.getLatitude() != null && !item.getLatitude().equals("") &&
				   item.getLongitude() != null && !item.getLongitude().equals("")){
					// Coordinates are stored as strings and parsed here, so a non-numeric value
					// makes Double.parseDouble throw NumberFormatException.
					LatLng p1LL = new LatLng(Double.parseDouble(mConfig.getUser().getLatitude()), Double.parseDouble(mConfig.getUser().getLongitude()));
					LatLng p2LL = new LatLng(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()));
					// The computed distance is followed by the unit 千米 (kilometres).
					helper.setText(R.id.tv_distance,StringUtil.distanceCalculate(p1LL, p2LL) + "千米");
				}else{ helper.setText(R.id.tv_distance, ""); }
				helper.setText(R.id.tv_nickname,item.getRealname());
			}
		};
	}

	private void initView() {
		mTVTitle.setText("推荐好友");
		mPullRefreshListView.setAdapter(mUserAdapter);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		isRefresh = true;
		currenPage = 1;
		Refresh();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载更多
		isRefresh = false;
		currenPage += 1;// 每一次增加1
		Refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is reduced by one because the pull-to-refresh list counts its header, so
		// position 1 maps to mUserList index 0.
		User user = mUserList.get(position - 1);
		Intent intent = new Intent(this, UserDataActivity.class);
		// The profile screen receives only the username, under the key mMsgUserName.
		intent.putExtra("mMsgUserName",user.getUsername());
		startActivity(intent);
	}

	private void Refresh() {
		// Sends the current user's id together with the page and size as strings. Results come
		// back through this activity's ResponseHandler callbacks.
		mAWs.moreUserList(mConfig.getUser().getUserid(), currenPage + "", pageSize + "", this);
	}

	/**
	 * 响应成功
	 *
	 * @param response
	 */
	@Override
	public void onWebserviceSucceed(BaseResponse<?> response) {
		dismissLoadingDialog();
		if (response != null && response.getJsonDataBean() != null) {
			UserListResponse tep = (UserListResponse) response;
			// Code 1 means success, and a null result then leaves the list unchanged. A non-1 code
			// on load-more steps the page back, for example from 4 to 3, so the next pull-up
			// retries page 4.
			if (tep.getJsonDataBean().getCode() == 1) {
				if (tep.getJsonDataBean().getResult() != null) {
					List<User> tp = Arrays.asList(tep.getJsonDataBean().getResult());
					// A reload clears the old rows first; a load-more keeps them and appends the
					// new page.
					if (isRefresh) {
						mUserList.clear();
					}
					mUserList.addAll(tp);
					mUserAdapter.notifyDataSetChanged();
				}

			} else if (!isRefresh) {
				currenPage--;
			}
		}

		mPullRefreshListView.onRefreshComplete();

	}

	/**
	 * 响应失败
	 *
	 * @param e
	 */
	@Override
	public void onWebserviceException(Exception e) {
		dismissLoadingDialog();
		if (!isRefresh) {
			// Only load-more advanced the page, so only load-more is rolled back.
			currenPage--;
		}
		mPullRefreshListView.onRefreshComplete();
	}
}
