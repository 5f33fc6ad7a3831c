/*
 * CommonAdapter calls get for each position, passes the holder to convert and returns
 * getConvertView as the row. Each view is found once per id per row and is then served from
 * mViews.
 */
package com.alvonia.chatui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.chatui.R;
import com.alvonia.chatui.webserver.AsyncLoadImg;

/**
 * Row holder for CommonAdapter: kept in the row's tag, it caches the row's views by id.
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get reads this tag back when a row is reused, so a convertView tagged with anything else
		// fails the cast.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// layoutId is not checked here, so a recycled row must come from the same layout.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		// A null found for an id is stored but reads back as absent, so that id is looked up again
		// on the next call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
	}

	public void setImageByUrlP(int viewId, String path) {
		ImageView view = (ImageView) getView(viewId);
		// A recycled row shows the placeholder, not the previous picture, until loading completes.
		view.setImageResource(R.drawable.default_avatar);
		AsyncLoadImg.LogdingImager(view, path);
	}
}
