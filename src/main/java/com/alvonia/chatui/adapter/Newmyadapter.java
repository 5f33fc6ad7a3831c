package com.alvonia.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.applib.utils.NewUtil;
import com.alvonia.chatui.R;
import com.alvonia.chatui.webserver.AsyncLoadImg;

import java.util.List;

/**
 * News rows: the picture, the brief (title) and the time (content).
 */
public class Newmyadapter extends BaseAdapter {
	private List<NewUtil> list;
	private LayoutInflater inflater;

	public Newmyadapter(List<NewUtil> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_news, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mIVPic = (ImageView) convertView.findViewById(R.id.iv_news_pic);
			viewHolder.mTVTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
			viewHolder.mTVTime = (TextView) convertView.findViewById(R.id.tv_news_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewUtil item = list.get(position);
		viewHolder.mIVPic.setImageResource(R.drawable.default_avatar);
		AsyncLoadImg.LogdingImager(viewHolder.mIVPic, item.getUrl());
		viewHolder.mTVTitle.setText(item.getTitle());
		viewHolder.mTVTime.setText(item.getContent());
		return convertView;
	}

	private class ViewHolder {
		private ImageView mIVPic;
		private TextView mTVTitle;
		private TextView mTVTime;
	}
}
