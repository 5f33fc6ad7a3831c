/*
 * Shows one image by loading the remotepath extra into mIVImage through AsyncLoadImg when the
 * screen opens.
 */
package com.alvonia.chatui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.alvonia.chatui.R;
import com.alvonia.chatui.webserver.AsyncLoadImg;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 查看大图, 点击关闭
 */
@ContentView(R.layout.activity_show_big_image)
public class ShowBigImage extends BaseActivity {
    @InjectView(R.id.iv_image)
    private ImageView mIVImage;
    @InjectExtra("remotepath")
    private String mRemotePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected view and extra are read only after super.onCreate has run.
        AsyncLoadImg.LogdingImager(mIVImage, mRemotePath);
    }
}
