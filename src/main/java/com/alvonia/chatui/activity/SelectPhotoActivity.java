/*
 * Lists every image path in the external media store as a grid, newest first, and lets the user
 * tick up to mNum of them. mPaths is filled once in onCreate. onItemClick changes mSelected and
 * redraws the grid, and convert shows a tick on each cell whose path is in mSelected.
 */
package com.alvonia.chatui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.CommonAdapter;
import com.alvonia.chatui.adapter.ViewHolder;
import com.alvonia.chatui.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 从相册选择图片, 最多 "num" 张
 */
@ContentView(R.layout.activity_select_photo)
public class SelectPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @InjectView(R.id.gv_photo)
    private GridView mGVPhoto;
    /**
     * Cap on ticked images, taken from the num extra. At 0 nothing can be ticked.
     */
    @InjectExtra("num")
    private int mNum;
    private List<String> mPaths = new ArrayList<String>();
    private List<String> mSelected = new ArrayList<String>();
    private CommonAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only DATA is read, so each entry is a file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        mAdapter = new CommonAdapter<String>(this, mPaths, R.layout.item_select_photo) {
            @Override
            public void convert(ViewHolder helper, String item) {
                ((ImageView) helper.getView(R.id.iv_photo)).setImageBitmap(ImageUtils.decodeThumbnail(item, 200));
                helper.getView(R.id.tv_check).setVisibility(mSelected.contains(item) ? View.VISIBLE : View.GONE);
            }
        };
        mGVPhoto.setAdapter(mAdapter);
        mGVPhoto.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mPaths.get(position);
        // A ticked path is unticked even at the cap. A new path is added only while the count is
        // below mNum; otherwise the toast shows the cap.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < mNum) {
            mSelected.add(path);
        } else {
            showShortToast("最多选择" + mNum + "张");
        }
        mAdapter.notifyDataSetChanged();
    }

    public void ok(View v) {
        // The result is the List's toString: the paths inside brackets, joined by comma and space.
        // An empty selection still sends [], but with RESULT_CANCELED.
        setResult(mSelected.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra("result", mSelected.toString()));
        finish();
    }
}
