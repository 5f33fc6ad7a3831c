/*
 * Same paged talk feed as the friends list, but it asks the web service for list type "1". The
 * first creation inflates the view, builds the adapter and loads page 1 behind a loading dialog.
 * Later pulls load either page 1 again or the next page. The reply callbacks merge results into
 * one shared list and roll the page counter back when a pull-up fails. Tapping an entry opens its
 * detail screen by talk id.
 */
package com.alvonia.chatui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvonia.applib.model.TalkContent;
import com.alvonia.chatui.R;
import com.alvonia.chatui.activity.BaseActivity;
import com.alvonia.chatui.activity.BaseFragment;
import com.alvonia.chatui.activity.TalkDescActivity;
import com.alvonia.chatui.adapter.TalkAdapter;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.TalkContentListResponse;
import com.alvonia.chatui.webserver.AsyncWebservice;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class NearFragment extends BaseFragment implements AsyncWebservice.ResponseHandler,
		PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {
	@InjectView(R.id.pull_refresh_list)
	private PullToRefreshListView mPullRefreshListView;
	private List<TalkContent> list;
	private TalkAdapter adapter;
	private String type;
	private BaseActivity activity;
	/**
	 * Cached root view; keeping it is what lets list and currenPage persist between view
	 * re-creations.
	 */
	private View v;
	private int currenPage=1;//当前页
	private int pageSize=10; //每页条数
	private boolean isRefresh=true;   //上啦还是下啦
	private boolean isfromRefresh=true;  //是不是从Refresh加载 的
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		activity=(BaseActivity)getActivity();
		// isfromRefresh is set here and read in onViewCreated; a reused view gets no second
		// initial load.
		if (v==null) {
			v = inflater.inflate(R.layout.near_fragment, null);
			isfromRefresh = true;
		} else {
			isfromRefresh = false;
		}
		// Detach before returning, since the cached view can still belong to the previous parent.
		ViewGroup vp = (ViewGroup) v.getParent();
		if (vp != null) {
			vp.removeView(v);
		}
		return v;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullRefreshListView.setOnRefreshListener(this);
		if(isfromRefresh){
		initView();
		initEvent();
		// The dialog is only for the first load; both callbacks dismiss it, and pulls use the
		// list's own indicator.
		activity.showLoadingDialog(R.string.loding);
		Refresh();
		}
	
	}
	private void initView(){
		list=new ArrayList<TalkContent>();
		adapter=new TalkAdapter(getActivity(),list);
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(this);
		}
	private void initEvent(){
		mPullRefreshListView.setOnItemClickListener(this);
	}
	/**
	 * 刷新附近朋友圈
	 */
	private void Refresh(){
		// Page and size go as strings; with currenPage 3 this sends "3" and "10".
		activity.mAWs.findTalkList(activity.mConfig.getUser().getMsgUserId(),"1",currenPage+"",pageSize+"",this);
	}
	@Override
	public void onWebserviceSucceed(BaseResponse<?> response) {
	 	activity.dismissLoadingDialog();
		if (response != null
				&& response.getJsonDataBean() != null) {
			TalkContentListResponse temp=(TalkContentListResponse)response;
			// Only code 1 with a non-null result changes the list; code 1 with a null result
			// leaves list and page as they are.
			if(temp.getJsonDataBean().getCode()==1){
				if(temp.getJsonDataBean().getResult()!=null){
					List<TalkContent> tep=Arrays.asList(temp.getJsonDataBean().getResult());
					if(isRefresh){
					list.clear();
					}
					list.addAll(tep);
					adapter.notifyDataSetChanged();
				}
			}else if(!isRefresh){
				// A failed page is asked for again on the next pull-up.
				currenPage--;
			}
		}
		// Called whatever the reply, so the pull gesture is always released.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onWebserviceException(Exception e) {
		activity.dismissLoadingDialog();
		if(!isRefresh){
			currenPage--;
		}
		mPullRefreshListView.onRefreshComplete();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh=true;
		// Starting over at page 1 means the next pull-up asks for page 2 however many pages were
		// shown.
		currenPage=1;
		Refresh();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh=false;
		// Advanced before the request; the callbacks step it back if this page fails.
		currenPage++;
		Refresh();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(getActivity(), TalkDescActivity.class);
		// Subtracting one maps the clicked row to its list index; position 1 opens list.get(0).
		intent.putExtra("talkId", list.get(position-1).getTalk_id());
		startActivity(intent);
	}
	
	

}
