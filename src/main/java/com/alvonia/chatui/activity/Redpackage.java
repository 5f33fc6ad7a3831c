/*
 * Shows a full-screen red packet image with no title bar; tapping the image closes the screen with
 * a slide animation.
 */
package com.alvonia.chatui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alvonia.chatui.R;

public class Redpackage extends BaseActivity implements View.OnClickListener {
    ImageView imageview;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_red_package);
        imageview = (ImageView) findViewById(R.id.red_package_iv);
        imageview.setOnClickListener(this);
    };

    @Override
    public void onClick(View arg0) {
        // Only clicks on red_package_iv close the screen; any other id falls through the switch
        // unhandled.
        switch (arg0.getId()) {
        case R.id.red_package_iv:
          finish();
          overridePendingTransition(android.R.anim.slide_in_left,
                  android.R.anim.slide_out_right);
            break;
        }
       
    }
}
