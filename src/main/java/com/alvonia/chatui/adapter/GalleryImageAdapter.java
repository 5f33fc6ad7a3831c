/*
 * Feeds a gallery with pictures from a PicInfo list, shown as an endless loop. getCount stores the
 * list size in len and reports Integer.MAX_VALUE, while getItem, getItemId and getView fold any
 * position back into the list with position modulo len, so getCount must run before them for len
 * to hold the current size. getView puts a placeholder in the cell and leaves the real picture to
 * AsyncLoadImg.
 */
package com.alvonia.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvonia.applib.model.PicInfo;
import com.alvonia.chatui.R;
import com.alvonia.chatui.webserver.AsyncLoadImg;

import java.util.ArrayList;

public class GalleryImageAdapter extends BaseAdapter {
	/**
	 * Last seen list size, written only by getCount and kept when the list turns null or empty.
	 */
	private int len = 0;

	private ArrayList<PicInfo> data = null;

	private LayoutInflater inflater = null;

	private int width = 0;

	public GalleryImageAdapter(Context context,
			ArrayList<PicInfo> data, int width) {
		super();
		this.data = data;
		inflater = LayoutInflater.from(context);

		this.width = width;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (data != null && data.size() > 0) {
			len = data.size();
			// Report an effectively endless count so the gallery wraps around
			count = Integer.MAX_VALUE;
		} else {
			count = len;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int index = position;
		if (position >= len) {
			// For example, with len 5, position 12 gives index 2.
			index = position % len;
		}
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		int index = position;
		if (position >= len) {
			index = position % len;
		}
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell, null);
		}
		int index = position;
		if (position >= len) {
			index = position % len;
		}

		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);

		iv.setImageResource(R.drawable.default_avatar);
		AsyncLoadImg.LogdingImager(iv,data
				.get(index).getTalkPicName(), iv.getWidth(), iv.getHeight());

		return convertView;
	}
}
