/*
 * Adds three services to BaseActivity: turning server result codes into log lines and toasts,
 * relaying device data delivered over EventBus to the subclass's onDeviceDataComing on the main
 * thread, and sending commands to devices through a MessagePushHandler. Command topics are built
 * from the device type and eid by Util, in a normal and a SIM variant, and both funnel into the
 * topic-based sendFacilityCommand. The EventBus subscription lasts from the first onStart to
 * onDestroy, so device data keeps arriving while the activity is stopped.
 */
package com.obtarex.zhanchuang.base.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.service.event.MessageDeviceData;
import com.obtarex.zhanchuang.show.main.handler.MessagePushHandler;
import com.obtarex.zhanchuang.tools.Util;
import com.rey.material.app.BottomSheetDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 封装一些常用方法，各个Activity可以选择性继承
 */
public abstract class BasisActivity extends BaseActivity {
    public static final String TAG = "BaseActivity_TAG";

    /**
     * One handler per activity; every command this activity sends goes through it.
     */
    private MessagePushHandler pushHandler = new MessagePushHandler();


    /**
     * Code 0 only logs; codes 100 to 109 and 404 to 409 log and show their message; 1404 logs and
     * shows a retry prompt; any other code, such as 500, shows the unknown-error toast without
     * logging.
     */
    public void showReaction(int controlCode) {
        switch (controlCode) {
            case 0:
                // 操作成功
                Log.d(TAG, "执行成功");
                break;

            case 100:
                // 用户名或者密码错误
                Log.d(TAG, "用户名或者密码错误");
                showToast("用户名或者密码错误");
                break;
            case 101:
                // 输入参数不合法
                Log.d(TAG, "输入参数不合法");
                showToast("输入参数不合法");
                break;
            case 102:
                // 无参数输入或必须的参数不存在
                Log.d(TAG, "无参数输入或必须的参数不存在");
                showToast("无参数输入或必须的参数不存在");
                break;
            case 103:
                // 验证码错误
                Log.d(TAG, "验证码错误");
                showToast("验证码错误");
                break;
            case 104:
                // 该用户已经存在
                Log.d(TAG, "该用户已经存在");
                showToast("该用户已经存在");
                break;

            case 105:
                // 修改用户密码失败
                Log.d(TAG, "修改用户密码失败");
                showToast("修改用户密码失败");
                break;

            case 106:
                // sign签名错误
                Log.d(TAG, "sign签名错误");
                showToast("sign签名错误");
                break;
            case 107:
                // 数据库插入错误
                Log.d(TAG, "数据库插入错误");
                showToast("数据库插入错误");
                break;
            case 108:
                // 命令解析错误
                Log.d(TAG, "命令解析错误");
                showToast("命令解析错误");
                break;
            case 109:
                // 用户未登录
                Log.d(TAG, "用户未登录");
                showToast("用户未登录");
                break;
            case 404:
                // 用户没有设备
                Log.d(TAG, "用户没有设备");
                showToast("用户没有设备");
                break;
            case 405:
                // 设备控制命令发送失败
                Log.d(TAG, "设备控制命令发送失败");
                showToast("设备控制命令发送失败");
                break;
            case 406:
                // 该设备已经被绑定
                Log.d(TAG, "该设备已经被绑定");
                showToast("该设备已经被绑定");
                break;
            case 407:
                // 用户未拥有该设备的控制权限
                Log.d(TAG, "用户未拥有该设备的控制权限");
                showToast("用户未拥有该设备的控制权限");
                break;
            case 408:
                // 该设备已经被删除
                Log.d(TAG, "该设备已经被删除");
                showToast("该设备已经被删除");
                break;
            case 409:
                // 找不到该设备
                Log.d(TAG, "找不到该设备");
                showToast("找不到该设备！");
                break;
            case 1404:
                // 客户端网络错误
                Log.d(TAG, "客户端网络错误");
                showToast("网络错误，请重试！");
                break;
            default:
                showToast("未知错误！");
                break;
        }
    }

    /**
     * EventBus必须要有
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDeviceMessage(MessageDeviceData messageEvent) {
        // ThreadMode.MAIN makes EventBus call this on the UI thread whatever thread posted the
        // event, so subclasses may touch views directly; EventBus also refuses to register a class
        // with no @Subscribe method, so this method is what lets the register call in onStart
        // succeed.
        onDeviceDataComing(messageEvent.eid, messageEvent.load);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after each return from the background while the first registration is
        // still in place, and EventBus throws when the same subscriber registers twice, hence the
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only here, not in onStop, matching the once-only registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    protected void sendFacilityCommand(String eid, DeviceType type, String command, final IMQTTPushCallback callback) {
        // The topic depends on both device type and eid; the Sim variant below differs only in the
        // topic builder it calls.
        String topic = Util.buildFacilityCmdTopic(type, eid);
        sendFacilityCommand(topic, command, callback);
    }

    protected void sendFacilityCommandSim(String eid, DeviceType type, String command, final IMQTTPushCallback callback) {
        String topic = Util.buildFacilitySimCmdTopic(type, eid);
        sendFacilityCommand(topic, command, callback);
    }

    protected void sendFacilityCommand(String topic, String message, final IMQTTPushCallback callback) {
        // The adapter drops the handler's result value and maps succeed and failed to onSuccess
        // and onFailure; a null callback makes the send fire-and-forget.
        pushHandler.pushMessage(mActivity, topic, message, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object value) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void failed(Object value) {
                if (callback != null) callback.onFailure();
            }
        });
    }

    /**
     * Called on the main thread for every device message, whatever its eid; implementations filter
     * for the device they show.
     */
    public abstract void onDeviceDataComing(String eid, String data);

    protected void showNoNetworkDialog(){
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.bottom_prompt_layout, null);
        TextView textView1=(TextView)view.findViewById(R.id.textView1);
        // Three leading spaces are prepended to the localized title.
        textView1.setText("   "+getString(R.string.prompt_no_intnet_title));
        // Bounce on entry, anticipate on exit, 400 ms each; cancelable(true) lets the user dismiss
        // it with back or by touching outside, unlike the error dialog in BaseActivity.
        dialog.contentView(view)
                .inDuration(400)
                .outDuration(400)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true)
        ;
        dialog.show();
    }

}
