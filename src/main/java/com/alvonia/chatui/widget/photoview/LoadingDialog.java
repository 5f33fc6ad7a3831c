/*
 * A dialog without a title bar, filled from the loading_dialog layout. The title feature is
 * removed before setContentView, as Android requires, and the text view is found once so setText
 * can change it later.
 */
package com.alvonia.chatui.widget.photoview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.alvonia.chatui.R;

/**
 * A small wait dialog: a spinner and a line of text.
 */
public class LoadingDialog extends Dialog {

    private TextView mTVText;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        mTVText = (TextView) findViewById(R.id.tv_loading);
    }

    public void setText(String text) {
        mTVText.setText(text);
    }
}
