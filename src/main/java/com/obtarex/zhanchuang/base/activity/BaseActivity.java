/*
 * Base for the app's activities: it registers each instance with AppManager for its lifetime, runs
 * a fixed setup sequence in onCreate, starts ZCCoreService every time the activity starts, and
 * requests a batch of runtime permissions. Subclasses supply the layout through getLayoutId and
 * fill the empty initData, initView and setListener hooks, which run in that order so views can
 * use data loaded first. It also offers a bottom-sheet dialog for showing an error message.
 */
package com.obtarex.zhanchuang.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.other.AppManager;
import com.obtarex.zhanchuang.service.ZCCoreService;
import com.rey.material.app.BottomSheetDialog;

public abstract class BaseActivity extends SupportActivity {

    /**
     * Same object as this, kept for anonymous classes and helpers that need an Activity reference.
     */
    protected Activity mActivity;

    /**
     * Simple name of the runtime subclass, so each subclass gets its own tag without overriding
     * it.
     */
    protected String mTag = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);

        mActivity = this;

        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it; binding first would leave the bound views unresolved.
        setContentView(getLayoutId());

        ButterKnife.bind(this);

        initImmersionBar();

        // initData runs before initView, so a subclass can load state in initData, as
        // DeviceShowWithFragmentActivity does with its device, and rely on it when building views.
        initData();

        initView();

        setListener();

        authority();
    }

    protected abstract int getLayoutId();

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including returns from the background; startService on a service
        // that is already running delivers another start request to it instead of creating a
        // second instance.
        startMQTTService();
    }

    private void authority() {
        //如果当前系统版本大于6.0 判断用户是否有相应权限 没有的话就进行申请
        if (Build.VERSION.SDK_INT >= 23) {
            // The request is made on each creation on API 23 and later, with request code 123; the
            // system does not prompt again for permissions already granted.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION//访问精确位置
                    , Manifest.permission.CALL_PHONE//拨打电话
                    , Manifest.permission.READ_LOGS//读取日志
                    , Manifest.permission.READ_PHONE_STATE//读取设备信息
                    , Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.SET_DEBUG_APP
                    , Manifest.permission.SYSTEM_ALERT_WINDOW
                    , Manifest.permission.GET_ACCOUNTS
                    , Manifest.permission.WRITE_APN_SETTINGS},
                    123);
        }

    }

    protected void startMQTTService() {
        Intent intent = new Intent(this, ZCCoreService.class);

        startService(intent);
    }

    protected void initData() {

    }

    protected void initView() {

    }

    protected void setListener() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the addActivity call in onCreate.
        AppManager.getInstance().removeActivity(this);
    }

    protected void initImmersionBar() {

        // Applies ImmersionBar's default status bar setup; subclasses override this to change it.
        ImmersionBar.with(this).init();
    }

    // 显示错误弹窗
    protected void showErrorPopUpWindow(String errorMsg) {
        // Both buttons share one listener that only dismisses, and cancelable(false) means the
        // dialog can close only through them.
        final BottomSheetDialog mDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_one_text_two_button, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(errorMsg);
        TextView tx_finish = (TextView) view.findViewById(R.id.tx_finish);
        TextView tx_cancel = (TextView) view.findViewById(R.id.tx_cancel);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        };
        tx_finish.setOnClickListener(listener);
        tx_cancel.setOnClickListener(listener);
        mDialog.contentView(view).inDuration(200).outDuration(200).cancelable(false);
        mDialog.show();
    }
}
