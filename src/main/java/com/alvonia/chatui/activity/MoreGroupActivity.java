/*
 * Shows a paged, pull-to-refresh list of recommended groups fetched from the web service, and
 * opens a group's detail screen on tap. onCreate requests the first page, then builds the adapter
 * over mGroupList and wires it into the list. The pull handlers set isRefresh and move currenPage
 * before calling Refresh. The two web service callbacks read those fields to decide whether to
 * replace or append rows and whether to roll the page back, and each ends with onRefreshComplete
 * so the pull indicator is released.
 */
package com.alvonia.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonia.applib.model.GroupEntity;
import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.CommonAdapter;
import com.alvonia.chatui.adapter.ViewHolder;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.GroupListResponse;
import com.alvonia.chatui.webserver.AsyncWebservice;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 群组列表界面
 */
@ContentView(R.layout.activity_focus_list)
public class MoreGroupActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AsyncWebservice.ResponseHandler ,AdapterView.OnItemClickListener{


	@InjectView(R.id.pull_refresh_list)
	private PullToRefreshListView mPullRefreshListView;
	@InjectView(R.id.tv_title)
	private TextView mTVTitle;
	private CommonAdapter<GroupEntity>mGroupAdapter;
	private List<GroupEntity> mGroupList;
	/**
	 * One-based page number sent with each request. Pull-down resets it to 1 and pull-up advances
	 * it before the request goes out, so a failed load-more has to undo the step.
	 */
	private int currenPage = 1;
	private int pageSize = 10;
	/**
	 * True when the pending request is a pull-down reload, whose results replace the list. False
	 * for a load-more, whose results are appended and whose failure decrements currenPage.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both web service callbacks dismiss this dialog, so it closes whether the first load
		// succeeds or fails.
		showLoadingDialog(R.string.loding);
		Refresh();
		initAdapter();
		initView();



	}


	private void Refresh() {
		// Page number and size are sent as strings. This activity is the ResponseHandler, so the
		// outcome arrives in onWebserviceSucceed or onWebserviceException.
		mAWs.listGroupInfo(currenPage + "", pageSize + "", this);
	}



	private void initView() {
		mTVTitle.setText("推荐群组");
		mPullRefreshListView.setAdapter(mGroupAdapter);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(this);
	}

	private void initAdapter() {
		mGroupList = new ArrayList<GroupEntity>();
		mGroupAdapter = new CommonAdapter<GroupEntity>(this, mGroupList, R.layout.layout_item_group_item) {
			@Override
			public void convert(ViewHolder helper, GroupEntity item) {
				helper.setText(R.id.tv_group_name, item.getGroup_name());
				helper.setText(R.id.tv_introduce, item.getGroup_remark());
				helper.setText(R.id.tv_person_num, item.getGroup_user_num() + "人");
			}
		};
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//下拉刷新
		isRefresh = true;
		currenPage = 1;
		Refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//上拉加载更多
		isRefresh = false;
		currenPage += 1;//每一次增加1
		Refresh();

	}

	@Override
	public void onWebserviceSucceed(BaseResponse<?> response) {
		dismissLoadingDialog();
		if(response!=null && response.getJsonDataBean()!=null){
			GroupListResponse temp = (GroupListResponse)response;
			// Code 1 is treated as success. Any other code on a load-more rolls the page back: if
			// page 3 fails, currenPage returns to 2 and the next pull-up asks for page 3 again.
			if(temp.getJsonDataBean().getCode()==1){
				if(temp.getJsonDataBean().getResult()!=null){
					// Arrays.asList wraps the result array so addAll can copy its elements into
					// the adapter's backing list.
					List<GroupEntity> tep = Arrays.asList(temp.getJsonDataBean().getResult());
					// A reload clears the old rows first; a load-more keeps them and appends the
					// new page after them.
					if (isRefresh) {
						mGroupList.clear();
					}
					mGroupList.addAll(tep);
					mGroupAdapter.notifyDataSetChanged();
				}
			}else if(!isRefresh){
				currenPage--;
			}
		}
		mPullRefreshListView.onRefreshComplete();

	}

	@Override
	public void onWebserviceException(Exception e) {
		dismissLoadingDialog();
		if (!isRefresh) {
			// Only load-more advanced the page, since a reload already sits at page 1, so only
			// load-more is rolled back here.
			currenPage--;
		}
		mPullRefreshListView.onRefreshComplete();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list view's header shifts item positions by one
		GroupEntity group=mGroupList.get(position - 1);
		startActivity(new Intent(this, GroupSimpleDetailActivity.class).putExtra("groupname", group.getGroup_name()).putExtra("groupid", group.getHx_id()));
	}



}
