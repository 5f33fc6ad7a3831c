/*
 * Keeps one shared helper, registered by whichever instance was constructed last, which owns a
 * notifier built from a Context. onInit must run before getNotifier returns anything but null. The
 * notifier's reset cancels all notifications this app has shown.
 */
package com.alvonia.applib.controller;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Holds the notifier of the app's notifications.
 */
public class HXSDKHelper {
    /**
     * Set by the constructor, so getInstance returns null until some instance, such as a subclass,
     * has been created.
     */
    private static HXSDKHelper me;

    private HXNotifier notifier;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public synchronized void onInit(Context context) {
        notifier = new HXNotifier(context);
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public static class HXNotifier {
        private Context appContext;

        HXNotifier(Context context) {
            appContext = context;
        }

        /**
         * 清除本应用的通知
         */
        public void reset() {
            ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancelAll();
        }
    }
}
