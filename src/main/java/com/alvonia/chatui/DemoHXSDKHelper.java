/*
 * Extends the base helper with a login check based on credentials saved through DemoApplication.
 */
package com.alvonia.chatui;

import com.alvonia.applib.controller.HXSDKHelper;

public class DemoHXSDKHelper extends HXSDKHelper {

    public static DemoHXSDKHelper getInstance() {
        // The cast holds because DemoApplication registers a DemoHXSDKHelper.
        return (DemoHXSDKHelper) HXSDKHelper.getInstance();
    }

    /**
     * 是否已登录: 保存过用户名和密码
     */
    public boolean isLogined() {
        DemoApplication app = DemoApplication.getInstance();
        return app.getUserName() != null && app.getPassword() != null;
    }
}
