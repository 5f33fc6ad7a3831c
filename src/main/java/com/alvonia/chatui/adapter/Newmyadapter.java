/*
 * Fills each news row from a NewUtil: the URL goes to the picture loader, and the title and
 * content go to two text views.
 */
package com.alvonia.chatui.adapter;

import android.content.Context;

import com.alvonia.applib.utils.NewUtil;
import com.alvonia.chatui.R;

import java.util.List;

/**
 * News rows: the picture, the brief (title) and the time (content).
 */
public class Newmyadapter extends CommonAdapter<NewUtil> {

	public Newmyadapter(List<NewUtil> list, Context context) {
		super(context, list, R.layout.item_news);
	}

	@Override
	public void convert(ViewHolder helper, NewUtil item) {
		// The picture loads asynchronously from the URL, unlike the two texts, which are set
		// directly below.
		helper.setImageByUrlP(R.id.iv_news_pic, item.getUrl());
		helper.setText(R.id.tv_news_title, item.getTitle());
		helper.setText(R.id.tv_news_time, item.getContent());
	}
}
