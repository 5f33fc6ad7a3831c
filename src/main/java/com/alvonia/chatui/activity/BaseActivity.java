/*
 * Base for activities such as BackPasswordActivity, with RoboGuice injecting the shared
 * LocatonConfig and AsyncWebservice. onCreate creates the loading dialog, records screen size and
 * density and registers the activity with the config, so subclasses must call super.onCreate
 * before using them. Helpers wrap toasts, alert dialogs and intent launches. initConfig,
 * saveConfig and isLogin keep the logged-in User consistent across the config, an object saved
 * under the key "user", the application's user name and the local friend table.
 */
package com.alvonia.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.alvonia.applib.controller.HXSDKHelper;
import com.alvonia.applib.model.User;
import com.alvonia.chatui.DemoApplication;
import com.alvonia.chatui.DemoHXSDKHelper;
import com.alvonia.chatui.LocatonConfig;
import com.alvonia.chatui.db.UserDao;
import com.alvonia.chatui.utils.ObjectUtils;
import com.alvonia.chatui.webserver.AsyncWebservice;
import com.alvonia.chatui.widget.photoview.LoadingDialog;
import com.google.inject.Inject;

import roboguice.activity.RoboFragmentActivity;

/**
 * 为所有activity提供公共方法
 */
public  class  BaseActivity  extends RoboFragmentActivity {
    protected LoadingDialog mLoadingDialog;
    @Inject
    public LocatonConfig mConfig;
    @Inject
    public AsyncWebservice mAWs;
    public int screenWidth;
    public int screenHeight;
    protected float mDensity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = new LoadingDialog(this);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）
        mDensity = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        // Needs mConfig already injected; the super.onCreate call above is where RoboGuice
        // performs injection.
        mConfig.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls reset on the SDK notifier each time any subclass comes back to the foreground.
        HXSDKHelper.getInstance().getNotifier().reset();
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    public void showLoadingDialog(){
        mLoadingDialog.show();
    }

    /**
     * A null text leaves whatever label the reused dialog showed last.
     */
    public void showLoadingDialog(String text){
        if(text != null ){
            mLoadingDialog.setText(text);
        }
        mLoadingDialog.show();
    }

    /**
     * Unlike the String overload, this always sets the text; BackPasswordActivity passes
     * R.string.loding here.
     */
    public void showLoadingDialog(int id){
        mLoadingDialog.setText(getString(id));
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog(){
        mLoadingDialog.dismiss();
    }

    public boolean isShowingLoadDialog(){
        return mLoadingDialog.isShowing();
    }

    /**
     * Its View parameter lets layouts use it as an onClick handler to close the screen.
     */
    public void back(View view){
        finish();
    }
    /**
     * 吐司
     * @param resId
     */
    public void showShortToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * 吐司
     * @param text
     */
    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * 吐司
     * @param resId
     */
    public void showLongToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
    }
    /**
     * 吐司
     * @param text
     */
    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
    /**
     * 跳转activity
     * @param clazz
     * @param bundle
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        // Explicit intent to clazz; a null bundle launches it without extras.
        Intent i = new Intent();
        i.setClass(this, clazz);
        if(bundle!=null)
            i.putExtras(bundle);
        startActivity(i);
    }
    /**
     * 跳转activity; 不带参数
     * @param action
     */
    public void startActivity(String action) {
        startActivity(action, null);
    }
    /**
     * 跳转activity
     * @param action 系统的intent action
     * @param bundle 参数
     */
    public void startActivity(String action, Bundle bundle) {
        // Implicit intent by action alone; if no activity handles the action, startActivity throws
        // ActivityNotFoundException.
        Intent i = new Intent();
        i.setAction(action);
        if(bundle!=null)
            i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * 打开一个activity
     * @param pClass  需要打开的类
     * @param pExtras	需要传递的参数
     */
    public void startActivityDefault(Class<?> pClass, Bundle pExtras) {
        startActivity(pClass, pExtras);
    }

    /**
     * 弹对话框
     * @param title
     * @param message
     * @return
     */
    public android.app.AlertDialog showAlertDialog(String title, String message) {
        // Built and shown at once; the returned dialog lets callers dismiss it later.
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(BaseActivity.this)
                .setTitle(title).setMessage(message).show();
        return alertDialog;
    }

    /**
     * 初始化本地用户数据
     */
    public void initConfig(){
        // Reads back the object that saveConfig writes under the same key; when the resulting user
        // is null, the application user name is left unchanged.
        mConfig.setUser((User) ObjectUtils.readObject(this, "user"));
        if(mConfig.getUser()!=null){
            DemoApplication.getInstance().setHXUserName(mConfig.getUser().getUsername());
        }
    }

    public void saveConfig(){
        // Requires mConfig to hold a user, since its fields are read below without a null check.
        ObjectUtils.saveObject(this, "user", mConfig.getUser());
        DemoApplication.getInstance().setHXUserName(mConfig.getUser().getUsername());
        UserDao userDao = new UserDao(this);
        userDao.saveFriends(mConfig.getUser().getUsername(), mConfig.getUser().getPic(), mConfig.getUser().getRealname());
    }

    public boolean isLogin(){
        // Reloads the saved user first, so the result is true only when the SDK helper reports a
        // login and the stored user has a non-null user id.
        initConfig();
        if(DemoHXSDKHelper.getInstance().isLogined() && mConfig.getUser() != null && mConfig.getUser().getUserid() != null){
            return true;
        }
        return false;
    }
}
