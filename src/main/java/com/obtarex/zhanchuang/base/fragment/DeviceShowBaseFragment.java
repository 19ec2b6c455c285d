/*
 * Base for device-display fragments that send commands to devices through the activity hosting
 * them. On attach, the host context is captured as the command and navigation listeners if it
 * implements those interfaces, and isShow becomes true. On detach, both listeners are cleared and
 * isShow becomes false. sendCmd and sendSimCmd pass the device id, type, data and callback on to
 * the command listener, and do nothing while no listener is attached.
 */
package com.obtarex.zhanchuang.base.fragment;

import android.content.Context;

import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.multiple_switch.view.IDeviceMqttDataObserver;
import com.obtarex.zhanchuang.device.multiple_switch.view.IDeviceSendCommandListener;
import com.obtarex.zhanchuang.device.multiple_switch.view.IFragmentNavigationListener;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;

//设备显示基类
public abstract class DeviceShowBaseFragment extends BaseFragment implements IDeviceMqttDataObserver {
    /**
     * Argument key under which subclasses are expected to store the device id.
     */
    protected static final String ARG_PARAM_EID = "param1";

    protected IDeviceSendCommandListener commandListener;
    protected IFragmentNavigationListener navigationListener;

    protected boolean isShow;

    //初始化方式必须由子类重写
    public static DeviceShowBaseFragment newInstance(String eid) {

        // Static methods are not overridden, only hidden, so calling this through the base class
        // throws unless the caller names the subclass.
        throw new SecurityException("=====作为主页面的子类必须覆盖父类的newInstance方法======");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isShow = true;
        // Each listener is set only if the host implements that interface; otherwise it stays null
        // and the matching calls are skipped.
        if (context instanceof IDeviceSendCommandListener) {
            commandListener = (IDeviceSendCommandListener) context;
        }
        if (context instanceof IFragmentNavigationListener) {
            navigationListener = (IFragmentNavigationListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the references stops sends after detach and avoids holding the old activity.
        commandListener = null;
        navigationListener = null;
        isShow = false;
    }




    //发送指令
    protected void sendCmd(String eid, DeviceType type, String data, IMQTTPushCallback callback) {
        if (commandListener != null) {
            commandListener.sendCommand(eid, type, data, callback);
        }
    }

    //发送指令（sendCommandSim）
    protected void sendSimCmd(String eid, DeviceType type, String data, IMQTTPushCallback callback) {
        // Same as sendCmd but goes through the listener's sendCommandSim instead of sendCommand.
        if (commandListener != null) {
            commandListener.sendCommandSim(eid, type, data, callback);
        }
    }


}
