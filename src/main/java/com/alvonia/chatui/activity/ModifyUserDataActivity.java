/*
 * Edits the current user's nickname, birthday, sex and avatar, starting from the User that mConfig
 * returns. Tapping the avatar opens a popup that starts the camera or the gallery. The chosen
 * file's path goes to mAWs.uploadImg, and a successful reply replaces headPath. save sends
 * headPath and the edited fields to mAWs.modifyUserData. A successful reply copies those fields
 * into the cached User before saveConfig and finish. Both requests pass this activity as the
 * handler, and onWebserviceSucceed tells the replies apart by their response type.
 */
package com.alvonia.chatui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.DemoApplication;
import com.alvonia.chatui.R;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.CodeResponse;
import com.alvonia.chatui.response.UploadImgResponse;
import com.alvonia.chatui.utils.FileUtil;
import com.alvonia.chatui.utils.UserUtils;
import com.alvonia.chatui.webserver.AsyncWebservice;
import com.alvonia.chatui.widget.photoview.SelectPicPopupWindow;
import com.alvonia.chatui.widget.photoview.SexDialog;

import java.io.File;
import java.util.Calendar;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 修改资料
 */
@ContentView(R.layout.activity_modify_user_data)
public class ModifyUserDataActivity extends BaseActivity implements View.OnClickListener,
        AsyncWebservice.ResponseHandler {
    @InjectView(R.id.et_nickname)
    private EditText mETNickName;
    @InjectView(R.id.tv_birthday)
    private TextView mTVBirthday;
    @InjectView(R.id.tv_sex)
    private TextView mTVSex;
    @InjectView(R.id.iv_head)
    private ImageView mIVHead;
    /**
     * A new popup is created on each avatar tap, and itemsOnClick dismisses it when any of its
     * buttons is pressed.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * Avatar value that save sends. It starts as the stored picture and changes only when an
     * upload succeeds, so a pick whose upload fails leaves it as it was.
     */
    private String headPath;
    /**
     * onActivityResult compares the request code against these values, and treats any code other
     * than REQUESTCODE_PICK as the camera case.
     */
    private static final int REQUESTCODE_PICK = 0;
    private static final int REQUESTCODE_TAKE = 1;
    /**
     * The camera writes to this fixed name in external storage, and onActivityResult reads the
     * same file back, so each new shot replaces the last one.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = mConfig.getUser();
        headPath = user.getPic();
        mETNickName.setText(user.getRealname());
        mTVBirthday.setText(user.getBirthday());
        // Sex 1 picks the first label and any other value picks the second. The number itself goes
        // into the tag because save and the success handler read the tag, not the text.
        mTVSex.setText(user.getSex() == 1 ? "男" : "女");
        mTVSex.setTag(user.getSex() + "");
        UserUtils.setUserAvatar(this, headPath, mIVHead);
        mTVBirthday.setOnClickListener(this);
        mTVSex.setOnClickListener(this);
        mIVHead.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation((View) findViewById(R.id.ll_ll),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_birthday:
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Months arrive zero-based, hence the +1, and nothing is padded: month
                        // index 2 and day 5 give year-3-5, which is the yyyy-M-d form StringUtil
                        // parses.
                        mTVBirthday.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_sex:
                new SexDialog(this, mTVSex).show();
                break;
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:
                    Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT the camera saves the full image to that file, so
                    // onActivityResult rebuilds the path instead of reading the result Intent.
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                            Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                    startActivityForResult(takeIntent, REQUESTCODE_TAKE);
                    break;
                case R.id.pickPhotoBtn:
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(pickIntent, REQUESTCODE_PICK);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // The camera branch always yields a path, so only a gallery Uri that FileUtil cannot
        // resolve reaches the toast.
        String path = requestCode == REQUESTCODE_PICK ? FileUtil.getRealFilePath(this, data.getData())
                : new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME).getAbsolutePath();
        if (path != null) {
            showLoadingDialog("上传图片中");
            mAWs.uploadImg(path, this);
        } else {
            showShortToast("文件选择失败");
        }
    }

    /**
     * Sends the current headPath, the trimmed nickname, the birthday text and the sex tag. The
     * cached User stays unchanged until a reply arrives with code 1.
     */
    public void save(View v) {
        showLoadingDialog(R.string.loding);
        mAWs.modifyUserData(mConfig.getUser().getUserid(), DemoApplication.getInstance().getPassword(),
                headPath, mETNickName.getText().toString().trim(), mTVBirthday.getText().toString(),
                mTVSex.getTag() + "", this);
    }

    @Override
    public void onWebserviceSucceed(BaseResponse<?> response) {
        dismissLoadingDialog();
        if (response instanceof UploadImgResponse) {
            UploadImgResponse temp = (UploadImgResponse) response;
            // Code 1 counts as success for both kinds of reply. A missing body or any other code
            // shows a toast and keeps the old headPath.
            if (temp.getJsonDataBean() != null && temp.getJsonDataBean().getCode() == 1) {
                headPath = temp.getJsonDataBean().getResult();
                UserUtils.setUserAvatar(this, headPath, mIVHead);
            } else {
                showShortToast("上传失败");
            }
        } else if (response instanceof CodeResponse && response.getJsonDataBean() != null
                && ((CodeResponse) response).getJsonDataBean().getCode() == 1) {
            // The User is filled from the screen fields, not from the reply, so those fields must
            // still hold what save sent. parseInt needs the tag to be a number string.
            User user = mConfig.getUser();
            user.setRealname(mETNickName.getText().toString().trim());
            user.setBirthday(mTVBirthday.getText().toString());
            user.setSex(Integer.parseInt(mTVSex.getTag() + ""));
            user.setPic(headPath);
            saveConfig();
            showShortToast("修改成功");
            finish();
        } else {
            showShortToast("修改失败");
        }
    }

    @Override
    public void onWebserviceException(Exception e) {
        dismissLoadingDialog();
        showShortToast("修改失败");
    }
}
