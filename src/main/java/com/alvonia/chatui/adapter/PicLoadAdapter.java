/*
 * Lays out picked image paths as thumbnails. getCount, getItem and getView all treat any position
 * at or past list.size() as the add cell.
 */
package com.alvonia.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvonia.chatui.R;
import com.alvonia.chatui.utils.ImageUtils;

import java.util.List;

/**
 * Shows the picked pictures and, while fewer than MAX_PIC are picked, a last cell that adds more.
 */
public class PicLoadAdapter extends BaseAdapter {
	private static final int MAX_PIC = 9;
	private static final int THUMB_SIZE = 200;
	private List<String> list;
	private LayoutInflater inflater;

	public PicLoadAdapter(List<String> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// For example, 3 paths give 4 cells with the add cell last, while 9 or more paths give
		// only the paths.
		return list.size() < MAX_PIC ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pic_load, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_pic);
		if (position < list.size()) {
			// Paths are trimmed before decoding, and each bind decodes the file again because
			// nothing is cached.
			iv.setImageBitmap(ImageUtils.decodeThumbnail(list.get(position).trim(), THUMB_SIZE));
		} else {
			// A recycled view can serve either kind of cell, so both branches set the image.
			iv.setImageResource(R.drawable.ic_add_img);
		}
		return convertView;
	}
}
