/*
 * Shows a user's avatar: a null or empty path shows the bundled default drawable, and any other
 * path goes to AsyncLoadImg to load in the background.
 */
package com.alvonia.chatui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.alvonia.chatui.R;
import com.alvonia.chatui.webserver.AsyncLoadImg;

public class UserUtils {

    /**
     * 设置用户头像, 没有头像时显示默认头像
     */
    public static void setUserAvatar(Context context, String path, ImageView imageView) {
        if (path == null || path.equals("")) {
            imageView.setImageResource(R.drawable.default_avatar);
        } else {
            AsyncLoadImg.LogdingImager(imageView, path);
        }
    }
}
