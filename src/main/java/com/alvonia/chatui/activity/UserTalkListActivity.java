/*
 * Shows a paged list of talk entries for the user whose id arrives in the msgUserID extra, with
 * pull-down to reload the first page and pull-up to append the next one. onCreate builds the
 * adapter over a shared list and requests page 1. Each pull sets isRefresh and currenPage before
 * calling Refresh, and the web-service callback reads isRefresh to either replace or extend the
 * list. When a pull-up load fails or is rejected, the page counter is stepped back so the next
 * pull-up asks for the same page again. Tapping a row opens TalkDescActivity with that entry's
 * talk id.
 */
package com.alvonia.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvonia.applib.model.TalkContent;
import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.TalkAdapter;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.TalkContentListResponse;
import com.alvonia.chatui.webserver.AsyncWebservice;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 个人机会列表
 */
@ContentView(R.layout.activity_user_talk_list)
public class UserTalkListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AsyncWebservice.ResponseHandler,
		AdapterView.OnItemClickListener {

	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so it must keep the same instance after initView.
	 */
	private List<TalkContent> list;
	/**
	 * 1-based page number sent to the service; pull-down resets it to 1 and pull-up increments it
	 * before the request goes out.
	 */
	private int currenPage = 1;
	private int pageSize = 10;
	/**
	 * True means the next result replaces the list, false means it is appended; it starts true so
	 * the first load in onCreate replaces.
	 */
	private boolean isRefresh = true;
	@InjectView(R.id.pull_refresh_list)
	private PullToRefreshListView mPullRefreshListView;
	private TalkAdapter adapter;
	@InjectExtra("msgUserID")
	private String mMsgUserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		showLoadingDialog(R.string.loding);
		Refresh();
	}

	private void initView() {
		list = new ArrayList<TalkContent>();
		adapter = new TalkAdapter(this, list);
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(this);
	}

	private void initEvent() {
		mPullRefreshListView.setOnItemClickListener(this);
	}

	private void Refresh() {
		// Asynchronous call with this activity as handler; the result comes back in
		// onWebserviceSucceed or onWebserviceException.
		mAWs.showUserListTalk(mMsgUserID, currenPage + "", pageSize + "", this);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = true;
		currenPage = 1;
		Refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = false;
		currenPage++;
		Refresh();
	}

	@Override
	public void onWebserviceSucceed(BaseResponse<?> response) {
		dismissLoadingDialog();
		if (response != null && response.getJsonDataBean() != null) {
			TalkContentListResponse temp = (TalkContentListResponse) response;
			// Code 1 is the success case. Any other code on a pull-up undoes the increment: if
			// page 3 is requested and rejected, the counter drops back to 2, so the next pull-up
			// retries page 3.
			if (temp.getJsonDataBean().getCode() == 1) {
				// With code 1 but a null result, both the list and the page counter stay as they
				// were.
				if (temp.getJsonDataBean().getResult() != null) {
					List<TalkContent> tep = Arrays.asList(temp
							.getJsonDataBean().getResult());
					if (isRefresh) {
						list.clear();
					}
					list.addAll(tep);
					adapter.notifyDataSetChanged();
				}
			} else if (!isRefresh) {
				currenPage--;
			}
		}
		// Ends the pull gesture's refreshing state whether or not data was added.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onWebserviceException(Exception e) {
		dismissLoadingDialog();
		// Only a pull-up advanced the page, so only a pull-up is rolled back; a pull-down always
		// restarts at 1 anyway.
		if (!isRefresh) {
			currenPage--;
		}
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, TalkDescActivity.class);
		// Adapter positions are read as one ahead of list indexes, so tapped position 1 maps to
		// list entry 0.
		intent.putExtra("talkId", list.get(position - 1).getTalk_id());
		startActivity(intent);
	}
}
