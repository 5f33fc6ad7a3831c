package com.alvonia.chatui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvonia.chatui.R;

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
			iv.setImageBitmap(decodeThumbnail(list.get(position).trim()));
		} else {
			iv.setImageResource(R.drawable.ic_add_img);
		}
		return convertView;
	}

	private static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= THUMB_SIZE
				&& options.outHeight / (sampleSize * 2) >= THUMB_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
