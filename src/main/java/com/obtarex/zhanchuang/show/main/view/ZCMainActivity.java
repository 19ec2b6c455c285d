/*
 * Hosts the main screen: it loads MainFragment as the root once, checks for an app update, and
 * runs the start-up login check. That check is a chain of callbacks: fetch the server time, then
 * verify the stored user id and token. Code 0 posts MessageServiceReady, and code 106 opens
 * LoginActivity and finishes this screen. The activity then waits on EventBus for an MQTT
 * connection status, and once connected it asks the server for the user's device list. The loading
 * dialog made at the start of the chain is shared state that each branch closes.
 */
package com.obtarex.zhanchuang.show.main.view;

import android.content.Intent;
import android.util.Log;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.service.event.MessageMQTTConnectionStatus;
import com.obtarex.zhanchuang.service.event.MessageServiceReady;
import com.obtarex.zhanchuang.show.main.handler.MainHandler;
import com.obtarex.zhanchuang.show.main.model.Update;
import com.obtarex.zhanchuang.show.me.login.view.LoginActivity;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页界面
 */
public class ZCMainActivity extends BaseActivity {

    /**
     * Assigned in startUserTokenCheck and reused by the MQTT status handler for the device list
     * request.
     */
    private MainHandler handler;

    /**
     * Loading dialog opened when the token check starts; failures, code 106, the end of the device
     * list request and onDestroy close it.
     */
    private TextChangeDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zcmain;
    }

    /**
     * Registration comes first so the MQTT status handler is in place before the token check posts
     * MessageServiceReady.
     */
    @Override
    protected void initData() {

        // 注册 EventBus
        EventBus.getDefault().register(this);

        // 检查新版本
        checkNewVersion();

        // 验证 token
        startUserTokenCheck();
    }

    private void checkNewVersion() {
        Log.d("UPDATE", "检查新版本");

        // Only the up-to-date case is handled here; the Update singleton keeps its own dialog,
        // which onDestroy dismisses.
        Update.getInstance().checkUpdate(mActivity, new Update.CheckUpdateCallback() {
            @Override
            public void onCheckDown(boolean isNewest) {
                if (isNewest) {
                    Log.d("UPDATE", "当前已经是最新版本");
                }
            }
        });
    }

    @Override
    protected void initView() {
        // MainFragment may already be restored after the activity is recreated, so a root is
        // loaded only when none is found, which avoids stacking a duplicate.
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.content, MainFragment.newInstance());
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 取消注册 EventBus
        EventBus.getDefault().unregister(this);

        if (Update.getInstance().dialog != null) {
            Update.getInstance().dialog.dismiss();
        }

        // 关闭加载数据对话框
        if (dialog != null) {
            dialog.closeDialog();
        }
    }


    /* EventBus */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMQTTStatusMessage(MessageMQTTConnectionStatus status) {

        Log.d("MQTT", "获取设备列表");

        // MQTT 连接成功才去后台请求用户设备列表
        if (status.isConnected) {
            // Delivered on the main thread because of ThreadMode.MAIN; success and failure both
            // only close the loading dialog.
            handler.getUserAllFacility(mActivity, new BaseHandler.ICallBack() {

                @Override
                public void succeed(Object data) {
                    Log.d("MQTT", "获取设备列表 成功");

                    if (dialog != null) {
                        dialog.closeDialog();
                    }
                }

                @Override
                public void failed(Object message) {
                    Log.d("MQTT", "获取设备列表 失败");

                    if (dialog != null) {
                        dialog.closeDialog();
                    }
                }
            });
        }
    }

    /**
     * 开始检查用户是否过期
     */
    private void startUserTokenCheck() {

        dialog = new TextChangeDialog();
        dialog.createLoadingDialog(mActivity, "加载数据...", 10);

        handler = new MainHandler();
        // The token check starts only in this success callback, so it always runs after the server
        // time has been fetched.
        handler.getServerTime(mActivity, new BaseHandler.ICallBack() {

            @Override
            public void succeed(Object data) {

                handler.checkUserIdAndToken(mActivity, new BaseHandler.ICallBack() {

                    @Override
                    public void succeed(Object data) {
                        // The data is the server result code boxed as an Integer; 0 goes on to
                        // post the ready event, 106 sends the user to log in, and other codes take
                        // no action here.
                        int responseCode = (int) data;
                        if (responseCode == 0) {
                            checkMQTTService();
                        } else if (responseCode == 106) {
                            if (dialog != null) {
                                dialog.closeDialog();
                            }

                            Intent intent = new Intent(ZCMainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            // Finishing removes the main screen, so Back on the login screen does
                            // not return to it.
                            finish();
                        }
                    }

                    @Override
                    public void failed(Object message) {
                        showToast((String) message);
                        if (dialog != null) {
                            dialog.closeDialog();
                        }
                    }
                });
            }

            @Override
            public void failed(Object message) {
                showToast((String) message);
                if (dialog != null) {
                    dialog.closeDialog();
                }
            }
        });
    }

    private void checkMQTTService() {
        // 直接发送服务就绪事件
        EventBus.getDefault().post(MessageServiceReady.getInstance());
    }
}
