/*
 * Binds TalkContent posts to rows showing author, text, optional picture, age, sex, time, distance
 * and praise and comment counts. getView fills a ViewHolder cached in each row's tag and makes the
 * adapter the click listener for the avatar and heart views, storing the username or talk id in
 * their tags for onClick to read back. A heart click shows the loading dialog and sends a praise
 * request through the activity's AsyncWebservice, whose outcome arrives in onWebserviceSucceed or
 * onWebserviceException. The context must be a BaseActivity, since later code reads its config and
 * services.
 */
package com.alvonia.chatui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.alvonia.applib.model.TalkContent;
import com.alvonia.chatui.CircleImageView;
import com.alvonia.chatui.R;
import com.alvonia.chatui.activity.BaseActivity;
import com.alvonia.chatui.activity.UserDataActivity;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.CodeResponse;
import com.alvonia.chatui.utils.StringUtil;
import com.alvonia.chatui.utils.UserUtils;
import com.alvonia.chatui.webserver.AsyncLoadImg;
import com.alvonia.chatui.webserver.AsyncWebservice;

import java.util.List;

public class TalkAdapter extends BaseAdapter implements View.OnClickListener,
		AsyncWebservice.ResponseHandler {
	private List<TalkContent> list;
	private LayoutInflater inflater;
	private BaseActivity activity;
	private Context context;
	/**
	 * Receives the post text chosen in the copy dialog; being static, it is shared by every
	 * adapter instance and outlives any one of them.
	 */
	public static String copycontent;

	public TalkAdapter(Context context, List<TalkContent> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// Throws ClassCastException at construction if the context is not a BaseActivity.
		activity = (BaseActivity) context;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Final copy of the holder so the anonymous long-click and dialog listeners can capture
		// it; it is assigned only when a distance is shown.
		final ViewHolder holder;
		// View lookups run once per inflated row; recycled rows reuse the holder stored in the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_item_near_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mCIVHand=(CircleImageView) convertView.findViewById(R.id.civ_head);
			viewHolder.mTVName=(TextView) convertView.findViewById(R.id.tv_nickname);
			viewHolder.mTVContent=(TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.mIVContent=(ImageView) convertView.findViewById(R.id.iv_content);
			viewHolder.mTVTime=(TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.mHeart=convertView.findViewById(R.id.ll_heart);
			viewHolder.mComment=convertView.findViewById(R.id.ll_comment);
			viewHolder.mTVage=(TextView) convertView.findViewById(R.id.tv_age);
			viewHolder.mIVsex=(ImageView) convertView.findViewById(R.id.iv_sex);
			viewHolder.mTVdistance=(TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.mTVHeartNum=(TextView) convertView.findViewById(R.id.tv_heart_num);
			viewHolder.mTVComNum=(TextView) convertView.findViewById(R.id.tv_comment_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TalkContent content = (TalkContent) getItem(position);
		viewHolder.mHeart.setOnClickListener(this);
		// onClick reads this talk id back and sends it as the praised post.
		viewHolder.mHeart.setTag(content.getTalk_id());
		// The picture view is hidden when the post has no picture name, so a recycled row does not
		// keep a previous post's image.
		if (content.getTalk_pic() != null
				&& !content.getTalk_pic().equals("")) {
			viewHolder.mIVContent.setVisibility(View.VISIBLE);
			// The placeholder goes on the background while AsyncLoadImg loads the picture into the
			// view.
			viewHolder.mIVContent.setBackgroundResource(R.drawable.default_avatar);
			AsyncLoadImg.LogdingImager(viewHolder.mIVContent,
			content.getTalk_pic(),viewHolder.mIVContent.getWidth(),viewHolder.mIVContent.getHeight());

		} else {
			viewHolder.mIVContent.setVisibility(View.GONE);
		}
		if (content.getTalk_content() != null
				&& !content.getTalk_content().equals("")) {
			viewHolder.mTVContent.setVisibility(View.VISIBLE);
			viewHolder.mTVContent.setText(content.getTalk_content());
		} else {
			viewHolder.mTVContent.setVisibility(View.GONE);
		}
		viewHolder.mTVName.setText(content.getRealname());
		viewHolder.mTVTime.setText(StringUtil.FormatDate(content.getAdd_time()));
		viewHolder.mTVage.setText(StringUtil.getAgeCalculate(content.getBirthday()));
		// Sex value 1 shows the man icon; any other value shows the woman icon.
		if (content.getSex() == 1) {
			viewHolder.mIVsex.setImageResource(R.drawable.ic_white_man);
		} else {
			viewHolder.mIVsex.setImageResource(R.drawable.ic_white_wuman);
		}
		// Distance is computed only when all four coordinate strings are non-null and non-empty;
		// Double.parseDouble still throws NumberFormatException if any of them is not numeric.
		if (activity.mConfig.getUser().getLatitude() != null
				&& !activity.mConfig.getUser().getLatitude()
						.equals("")
				&& activity.mConfig.getUser().getLongitude() != null
				&& !activity.mConfig.getUser().getLongitude()
						.equals("")
				&& content.getLatitude() != null
				&& !content.getLatitude().equals("")
				&& content.getLongitude() != null
				&& !content.getLongitude().equals("")) {
			LatLng p1LL = new LatLng(Double.parseDouble(activity.mConfig
					.getUser().getLatitude()),
					Double.parseDouble(activity.mConfig
							.getUser().getLongitude()));

			LatLng p2LL = new LatLng(Double.parseDouble(content.getLatitude()),
					Double.parseDouble(content.getLongitude()));
			viewHolder.mTVdistance
					.setText(StringUtil.distanceCalculate(p1LL, p2LL) + "千米");
			holder = viewHolder;
			// The copy dialog is wired only in this branch, where both positions are known.
			viewHolder.mTVContent.setOnLongClickListener(new View.OnLongClickListener() {
				
				
				@Override
				public boolean onLongClick(View arg0) {
					AlertDialog.Builder alert=new AlertDialog.Builder(context);
					alert.setTitle("是否复制");				
					alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reads the text at click time, so it copies whatever the row shows
							// when the dialog is confirmed.
							copycontent=holder.mTVContent.getText().toString();					
							
						}
					});
					alert.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.d("info", "取消");
						}
					});
					alert.create().show();
					// Returning false reports the long click as not consumed.
					return false;
				}
			});
		} else {
			// Clears the distance so a recycled row does not show an earlier post's value.
			viewHolder.mTVdistance.setText("");
		}
		
		UserUtils.setUserAvatar(context, content.getPic(), viewHolder.mCIVHand);
		viewHolder.mCIVHand.setOnClickListener(this);
		// onClick passes this username to UserDataActivity as mMsgUserName.
		viewHolder.mCIVHand.setTag(content.getUsername());
		viewHolder.mTVComNum.setText(content.getTalk_com_num());
		viewHolder.mTVHeartNum.setText(content.getTalk_pra_num());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Both the avatar and the heart use this same listener, so the view id selects the action.
		switch (v.getId()) {
		case R.id.civ_head:
			Intent intent = new Intent();
			intent.setClass(context, UserDataActivity.class);
			intent.putExtra("mMsgUserName", (String) v.getTag());
			context.startActivity(intent);
			break;
		case R.id.ll_heart:
			// The loading dialog shown here is dismissed in both webservice callbacks.
			activity.showLoadingDialog(R.string.loding);
			activity.mAWs.pointPraise(
					activity.mConfig.getUser().getMsgUserId(),
					v.getTag() + "", this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onWebserviceSucceed(BaseResponse<?> response) {
		activity.dismissLoadingDialog();
		// A null response or one without a data bean only dismisses the dialog, with no toast.
		if (response != null && response.getJsonDataBean() != null) {
			// Cast assumes the praise request answers with a CodeResponse; code 1 means success,
			// any other code shows the server's result text.
			CodeResponse temp = (CodeResponse) response;
			if (temp.getJsonDataBean().getCode() == 1) {
				activity.showShortToast("点赞成功");
			} else {
				activity.showShortToast(temp.getJsonDataBean().getResult());
			}
		}
	}

	@Override
	public void onWebserviceException(Exception e) {
		activity.dismissLoadingDialog();
		activity.showShortToast("点赞失败");
	}

	/**
	 * Caches one row's views so getView avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		private CircleImageView mCIVHand;
		private TextView mTVName;
		private TextView mTVContent;
		private ImageView mIVContent;
		private TextView mTVTime;
		private TextView mTVage;
		private ImageView mIVsex;
		private TextView mTVdistance;
		private TextView mTVHeartNum;
		private TextView mTVComNum;
		private View mHeart;
		private View mComment;
	}
}
