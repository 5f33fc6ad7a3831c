/*
 * Shows a gender picker that writes the choice straight into a TextView supplied by the caller:
 * checking a radio button at once sets that view's text and tag, and the OK button only closes the
 * dialog.
 */
package com.alvonia.chatui.widget.photoview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvonia.chatui.R;

public class SexDialog extends Dialog implements View.OnClickListener{

    private Button mBTOk;
    private RadioGroup mRGSex;
    private TextView mTVSex;

    public SexDialog(Context context, TextView tvSex) {
        super(context);
        this.mTVSex = tvSex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_sex_dialog);
        setTitle("选择性别");

        mRGSex = (RadioGroup) findViewById(R.id.rg_sex);
        mRGSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag carries a code the caller can read back: man gives "1", woman gives "0";
                // any other checked id leaves text and tag unchanged.
                if (checkedId == R.id.rb_man){
                    mTVSex.setText("男");
                    mTVSex.setTag("1");
                } else if (checkedId == R.id.rb_woman) {
                    mTVSex.setText("女");
                    mTVSex.setTag("0");
                }
            }
        });

        mBTOk = (Button) findViewById(R.id.bt_ok);
        mBTOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Nothing is returned here, because each selection has already been written to the
        // TextView.
        dismiss();
    }
}
