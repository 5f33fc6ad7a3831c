/*
 * Shows one talk post with its pictures, author details and a paged list of comments, and lets the
 * user comment on it or praise it. onCreate sends the talk-info and first comment-page requests,
 * then builds the adapter, the header view and the listeners in that order, because initView needs
 * the adapter and initEvent needs the ViewHolder that initView creates. Replies to both requests
 * and to posted comments arrive in onWebserviceSucceed, which tells them apart by response type.
 * Pull-down reloads page 1 and replaces the list; pull-up requests the next page and appends it.
 */
package com.alvonia.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.alvonia.applib.model.CommentEntity;
import com.alvonia.applib.model.PicInfo;
import com.alvonia.applib.model.TalkContent;
import com.alvonia.applib.model.TalkDesc;
import com.alvonia.chatui.CircleImageView;
import com.alvonia.chatui.MyGallery;
import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.CommonAdapter;
import com.alvonia.chatui.adapter.GalleryImageAdapter;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.CodeResponse;
import com.alvonia.chatui.response.CommentResponse;
import com.alvonia.chatui.response.TalkDescResponse;
import com.alvonia.chatui.utils.StringUtil;
import com.alvonia.chatui.utils.UserUtils;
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
 * The activity itself serves as the web reply handler, the header click listener and the
 * pull-to-refresh listener, so every callback below shares its fields.
 */
@ContentView(R.layout.activity_talk_desc)
public class TalkDescActivity extends BaseActivity implements AsyncWebservice.ResponseHandler,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	@InjectView(R.id.pull_refresh_list)
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Talk id from the "talkId" intent extra, sent with every request on this screen.
	 */
	@InjectExtra(value="talkId")
	private String mTalkID;
	private View mView;
	/**
	 * 1-based page of comments last requested, sent as a string with pageSize; after two pull-ups
	 * the request carries "3" and "10".
	 */
	private int currenPage = 1;
	private int pageSize = 10;
	private TalkDesc mDesc;
	private GalleryImageAdapter mImagAdapter;
	/**
	 * Pictures for the header gallery; initHeadView appends to it, so it is created in onCreate
	 * before any talk info is handled.
	 */
	ArrayList<PicInfo> dataPic;
	/**
	 * True when the next comment page should replace mCommentList, false when it should be
	 * appended.
	 */
	private boolean isRefresh = true;
	@InjectView(R.id.tv_input)
	private EditText mETComment;
	private CommonAdapter<CommentEntity> adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place and then notifyDataSetChanged
	 * is called, so the adapter must keep this same instance.
	 */
	private List<CommentEntity> mCommentList = new ArrayList<CommentEntity>();
	private ViewHolder viewHolder;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Any reply or exception closes this dialog, so whichever of the two requests finishes
		// first closes it.
		showLoadingDialog(R.string.loding);
		mAWs.findTalkInfo(mTalkID, this);
		Refresh();
		dataPic = new ArrayList<PicInfo>();
		initAdapter();
		initView();
		initEvent();
	}

	/**
	 * Each comment row shows the commenter's avatar and real name from the comment's user config,
	 * plus the text and the formatted add time.
	 */
	private void initAdapter() {
		adapter = new CommonAdapter<CommentEntity>(this, mCommentList,
				R.layout.layout_comment_item) {
			@Override
			public void convert(com.alvonia.chatui.adapter.ViewHolder helper, CommentEntity item) {
				helper.setImageByUrlP(R.id.civ_head, item.getMsgUserTbl()
						.getUsercfg().getPic());
				helper.setText(R.id.tv_nickname, item.getMsgUserTbl().getUsercfg().getRealname());
				helper.setText(R.id.tv_comment, item.getCommentContent());
				helper.setText(R.id.tv_time,StringUtil.FormatDate(item.getAddTime()));
			}
		};
	}

	/**
	 * viewHolder is created in initView, so this must run after it; pull events go to
	 * onPullDownToRefresh and onPullUpToRefresh.
	 */
	private void initEvent() {
		viewHolder.mHeart.setOnClickListener(this);
		viewHolder.mComment.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
	}

	@Override
	public void onWebserviceSucceed(BaseResponse<?> response) {
		dismissLoadingDialog();
		if (response != null) {
			if (response instanceof TalkDescResponse) {
				TalkDescResponse temp = (TalkDescResponse) response;
				// Only code 1 with a non-null result fills the header; any other reply leaves the
				// header empty and mDesc null.
				if (temp.getJsonDataBean().getCode() == 1) {
					if (temp.getJsonDataBean().getResult() != null) {
						mDesc = temp.getJsonDataBean().getResult();
						initHeadView();
					}

				}
			} else if (response instanceof CodeResponse) {
				CodeResponse temp = (CodeResponse) response;
				if (temp.getJsonDataBean().getCode() == 1) {
					showShortToast("评论成功");
					mETComment.setText("");
					// Resetting to page 1 with isRefresh set makes the reload replace the list, so
					// the new comment is shown without duplicating older rows.
					currenPage=1;
					isRefresh=true;
					Refresh();
				} else {
					showShortToast("评论失败");
				}
			} else if (response instanceof CommentResponse) {
				CommentResponse temp = (CommentResponse) response;
				if (temp.getJsonDataBean().getCode() == 1) {
					if (temp.getJsonDataBean().getResult() != null) {
						List<CommentEntity> tep = Arrays.asList(temp
								.getJsonDataBean().getResult());
						// Example: after a pull-up to page 2, ten new rows are added after the
						// first ten; after a pull-down the list is cleared and holds only page 1.
						if (isRefresh) {
							mCommentList.clear();
						}
						mCommentList.addAll(tep);
						adapter.notifyDataSetChanged(); 
					}
				}
				// Called for every comment reply, including failure codes, so the pull indicator
				// always stops.
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Fills the header from mDesc: gallery, text, name, time, age, sex icon, distance, avatar and
	 * the comment and praise counts.
	 */
	private void initHeadView() {
		TalkContent content = mDesc.getTlakInfo();
		List<PicInfo> temp = Arrays.asList(mDesc.getTlakPicInfo());
		dataPic.addAll(temp);
		// With no pictures the gallery is hidden; otherwise its adapter is built with the screen
		// width, and a tap opens the picture full size.
		if (dataPic.size() < 1) {
			viewHolder.mIVGallery.setVisibility(View.GONE);
		} else {
			this.mImagAdapter = new GalleryImageAdapter(this, dataPic,screenWidth);
			viewHolder.mIVGallery.setAdapter(mImagAdapter);
			viewHolder.mIVGallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							PicInfo picInfo = (PicInfo)mImagAdapter.getItem(arg2);
							// The full picture URL is the server address from BASE_URL followed by the
							// stored picture name.
							startActivity(new Intent(TalkDescActivity.this,ShowBigImage.class).putExtra("remotepath", AsyncWebservice.BASE_URL.replace("/json/", "")+ picInfo.getTalkPicName()));
						}
					});
		}
		// Null or empty post text hides the text view instead of leaving a blank line.
		if (content.getTalk_content() != null
				&& !content.getTalk_content().equals("")) {
			viewHolder.mTVContent.setVisibility(View.VISIBLE);
			viewHolder.mTVContent.setText(content.getTalk_content());
		} else {
			viewHolder.mTVContent.setVisibility(View.GONE);
		}
		viewHolder.mTVName.setText(content.getRealname());
		viewHolder.mTVTime.setText(StringUtil.FormatDate(content.getAdd_time()));
		viewHolder.mTVage.setText(StringUtil.getAgeCalculate(content
				.getBirthday()));
		// A sex value of 1 gets the man icon; any other value gets the woman icon.
		if (content.getSex() == 1) {
			viewHolder.mIVsex.setImageResource(R.drawable.ic_white_man);
		} else {
			viewHolder.mIVsex.setImageResource(R.drawable.ic_white_wuman);
		}
		// Distance is shown only when both the current user and the author have non-empty
		// coordinates; otherwise the distance view is left as the layout set it. The strings must
		// be numeric, because Double.parseDouble throws otherwise.
		if (mConfig.getUser().getLatitude() != null && !mConfig.getUser().getLatitude().equals("")
				&& mConfig.getUser().getLongitude() != null&& !mConfig.getUser().getLongitude().equals("")
				&& content.getLatitude() != null
				&& !content.getLatitude().equals("")
				&& content.getLongitude() != null
				&& !content.getLongitude().equals("")) {
			LatLng p1LL = new LatLng(Double.parseDouble(mConfig.getUser()
					.getLatitude()), Double.parseDouble(mConfig.getUser()
					.getLongitude()));
			LatLng p2LL = new LatLng(Double.parseDouble(content.getLatitude()),
					Double.parseDouble(content.getLongitude()));
			
			// The computed distance is shown with the kilometre unit appended.
			viewHolder.mTVdistance.setText(StringUtil.distanceCalculate(p1LL,
							p2LL)+"千米");
		}
		UserUtils.setUserAvatar(TalkDescActivity.this, content.getPic(),
				viewHolder.mCIVHand);
		viewHolder.mTVComNum.setText(content.getTalk_com_num());
		viewHolder.mTVHeartNum.setText(content.getTalk_pra_num());
	}

	/**
	 * Builds the list header and its ViewHolder. Inflating with the list as parent but
	 * attachToRoot false lets the layout resolve without adding the view; AbsListView params are
	 * then set because the header lives inside a ListView.
	 */
	private void initView() {
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mView = LayoutInflater.from(this).inflate(
				R.layout.layout_item_talk_desc_head, mPullRefreshListView,
				false);
		mView.setLayoutParams(layoutParams);
		viewHolder = new ViewHolder();
		viewHolder.mCIVHand = (CircleImageView) mView
				.findViewById(R.id.civ_head);
		viewHolder.mTVName = (TextView) mView.findViewById(R.id.tv_nickname);
		viewHolder.mTVContent = (TextView) mView.findViewById(R.id.tv_content);
		viewHolder.mIVGallery = (MyGallery) mView.findViewById(R.id.gl_img);
		viewHolder.mTVTime = (TextView) mView.findViewById(R.id.tv_time);
		viewHolder.mHeart = mView.findViewById(R.id.ll_heart);
		viewHolder.mComment = mView.findViewById(R.id.ll_comment);
		viewHolder.mTVage = (TextView) mView.findViewById(R.id.tv_age);
		viewHolder.mIVsex = (ImageView) mView.findViewById(R.id.iv_sex);
		viewHolder.mTVdistance = (TextView) mView.findViewById(R.id.tv_distance);
		viewHolder.mTVHeartNum = (TextView) mView.findViewById(R.id.tv_heart_num);
		viewHolder.mTVComNum = (TextView) mView.findViewById(R.id.tv_comment_num);
		// Only the header avatar gets this listener. Its click reads mDesc, which stays null until
		// the talk info has arrived; until then a tap does nothing.
		viewHolder.mCIVHand.setOnClickListener(this);
		// Uses the adapter from initAdapter, so initAdapter must run first.
		mPullRefreshListView.setAdapter(adapter);
		// The header goes on the inner ListView, so it sits above all comment rows.
		mPullRefreshListView.getRefreshableView().addHeaderView(mView);
	}

	/**
	 * Failures of any request close the dialog and stop the pull indicator without a message.
	 */
	@Override
	public void onWebserviceException(Exception e) {
		dismissLoadingDialog();
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * Whitespace-only input is blocked with a toast. A sent comment comes back as a CodeResponse
	 * in onWebserviceSucceed, which clears the input and reloads page 1.
	 */
	public void snedComment(View v) {
		String content = mETComment.getText().toString().trim();
		if (content != null && !content.equals("")) {
			showLoadingDialog(R.string.loding);
			mAWs.sendTalkComment(mConfig.getUser().getMsgUserId(), mTalkID, content, this);
		}else{
			showShortToast("评论内容不能为空");
		}
	}

	/**
	 * The avatar opens the author's profile by username. The praise request gets its own handler,
	 * so its CodeResponse is not taken by onWebserviceSucceed for a posted comment, which would
	 * reload the list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.civ_head:
			if (mDesc == null) {
				break;
			}
			Intent intent = new Intent(TalkDescActivity.this,UserDataActivity.class);
			intent.putExtra("mMsgUserName", mDesc.getTlakInfo().getUsername());
			startActivity(intent);
			break;
		case R.id.ll_heart:
			showLoadingDialog(R.string.loding);
			mAWs.pointPraise(mConfig.getUser().getMsgUserId(), mTalkID,new AsyncWebservice.ResponseHandler() {
						@Override
						public void onWebserviceSucceed(BaseResponse<?> response) {
							dismissLoadingDialog();
							// Code 1 shows success; any other code shows the server's result text
							// as the message.
							if (response != null && response.getJsonDataBean() != null) {
								CodeResponse temp = (CodeResponse) response;
								if (temp.getJsonDataBean().getCode() == 1) {
									showShortToast("点赞成功");
								} else {
									showShortToast(temp.getJsonDataBean().getResult());
								}
							}
						}

						@Override
						public void onWebserviceException(Exception e) {
							dismissLoadingDialog();
							showShortToast("点赞失败");
						}
					});
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		 isRefresh = true;
	     currenPage = 1;
		 Refresh();
	}

	/**
	 * The reply comes back as a CommentResponse and uses isRefresh to decide between replacing and
	 * appending.
	 */
	private void Refresh() {
		mAWs.talkCommentList(mTalkID, currenPage + "", pageSize + "", this);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = false;
		currenPage++;
		Refresh();
	}
	
	/**
	 * Holds the header views found once in initView, so initHeadView can fill them without further
	 * lookups.
	 */
	private class ViewHolder{
		private MyGallery mIVGallery;
		private TextView mTVName;
		private TextView mTVContent;
		private View mComment;
		private View mHeart;
		private TextView mTVTime;
		private CircleImageView mCIVHand;
		private ImageView mIVsex;
		private TextView mTVage;
		private TextView mTVdistance;
		private TextView mTVHeartNum;
		private TextView mTVComNum;
	}
}
