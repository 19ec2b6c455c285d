/*
 * Hosts a multi-channel switch device screen in one frame layout, stacking fragments and passing
 * commands and device data between them. It reads the device eid from the intent, shows the list
 * fragment first, and replaces fragments when they ask. Incoming data whose eid matches goes to
 * every registered observer fragment. Pushing a fragment registers it, and popping it or pressing
 * the back key unregisters it. Fragments send commands through this activity, which hands them to
 * inherited send methods.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;

import java.util.ArrayList;
import java.util.List;

/*
 * 有线多路开关设备总Activity
 * */
public class WiredMultipleSwitchActivity extends BasisActivity
        implements IDeviceSendCommandListener, IDeviceMqttDataObserverable, IFragmentNavigationListener {

    protected String eid;
    protected FragmentManager manager;
    /**
     * Created lazily by the first registerObserver call; initView registers the root list
     * fragment.
     */
    protected List<IDeviceMqttDataObserver> observerList;

    @Override
    protected void initData() {
        eid = getIntent().getStringExtra("eid");
        manager = getSupportFragmentManager();
    }

    @Override
    protected void initView() {
        wmSwitchListFragment f = wmSwitchListFragment.newInstance(eid);
        registerObserver(f);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, f).commit();
    }

    @Override
    public void sendCommand(String eid, DeviceType type, String contents, IMQTTPushCallback callback) {
        sendFacilityCommand(eid, type, contents, callback);
    }

    @Override
    public void sendCommandSim(String eid, DeviceType type, String contents, IMQTTPushCallback callback) {
        sendFacilityCommandSim(eid, type, contents, callback);
    }

    @Override
    public void registerObserver(IDeviceMqttDataObserver o) {
        if (observerList == null) {
            observerList = new ArrayList<>();
        }
        observerList.add(o);
    }

    @Override
    public void removeObserver(IDeviceMqttDataObserver o) {
        if (!observerList.isEmpty()) {
            observerList.remove(o);
        }
    }

    @Override
    public void notifyObserver(String json) {
        // Loops over the observers in registration order, and each one receives the same json.
        for (int i = 0; i < observerList.size(); ++i) {
            observerList.get(i).deviceDataUpdate(json);
        }
    }

    /**
     * Registering before the replace lets the new fragment receive device data once it is shown.
     * The replaced fragment stays registered, since only popping removes observers.
     */
    @Override
    public void pushFragment(Fragment f) {
        if (f instanceof IDeviceMqttDataObserver) {
            registerObserver((IDeviceMqttDataObserver) f);
        }
        manager.beginTransaction()
                .replace(R.id.frame_layout, f)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void popThisFragment(Fragment f) {
        if (f instanceof IDeviceMqttDataObserver) {
            removeObserver((IDeviceMqttDataObserver) f);
        }
        // popBackStack is queued rather than run at once, so the count read next still includes
        // the entry being popped. finish therefore runs only when the stack already held nothing,
        // as on the root list fragment.
        manager.popBackStack();
        if (manager.getBackStackEntryCount() < 1) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Treats the last entry of getFragments as the visible fragment and removes it from
            // the observers before popping, as popThisFragment does.
            List<Fragment> flist = manager.getFragments();
            int size = flist.size();
            if (size > 0) {
                Fragment f = flist.get(size - 1);
                if (f instanceof IDeviceMqttDataObserver) {
                    removeObserver((IDeviceMqttDataObserver) f);
                }
            }
            manager.popBackStack();
            if (manager.getBackStackEntryCount() < 1) {
                finish();
            }
            // Returning true consumes the back key, so the default activity handling never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDeviceDataComing(String eid, String cmd) {
        // Data for other devices is ignored; this.eid is the value read from the intent in
        // initData.
        if (this.eid.equals(eid)) {
            notifyObserver(cmd);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multiple_switch;
    }

}
