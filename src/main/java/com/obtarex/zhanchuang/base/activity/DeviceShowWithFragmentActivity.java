/*
 * Shows one device, chosen by the eid intent extra and looked up in FacilityManger, through a
 * fragment picked by its type, and lets that fragment navigate to further fragments. It works as a
 * hub: device data relayed by BasisActivity is filtered by eid and fanned out to every registered
 * observer fragment, while fragments send commands back through sendCommand and sendCommandSim. A
 * key-value store shared with fragments is written into the saved-instance Bundle as a BundleData
 * parcel and read back on recreation. Observers are kept only in memory, so the restored main
 * fragment is registered again in initView.
 */
package com.obtarex.zhanchuang.base.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.device.custom.view.Custom6001Fragment;
import com.obtarex.zhanchuang.device.custom.view.Custom6010Fragment;
import com.obtarex.zhanchuang.device.multiple_switch.view.IDeviceMqttDataObserver;
import com.obtarex.zhanchuang.device.multiple_switch.view.IDeviceMqttDataObserverable;
import com.obtarex.zhanchuang.device.multiple_switch.view.IDeviceSendCommandListener;
import com.obtarex.zhanchuang.device.multiple_switch.view.IFragmentNavigationListener;
import com.obtarex.zhanchuang.device.multiple_switch.view.LTETwoSwitchFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEDev4041Fragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEMultichannelAlarmFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTESimpleAlarmFragment;
import com.obtarex.zhanchuang.device.zc_power_alarm.view.ZCIotLowPowerFragment;
import com.obtarex.zhanchuang.device.zc_roll_curtain_door.view.ZCRollCurtainDoorControllerFragment;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceShowWithFragmentActivity extends BasisActivity
        implements IDeviceSendCommandListener, IDeviceMqttDataObserverable, IFragmentNavigationListener, IDataKeeper {

    protected String eid;

    protected Facility device;

    protected FragmentManager manager;

    protected List<IDeviceMqttDataObserver> observerList;

    /**
     * Created empty in initData; replaced by the restored map when the activity is recreated.
     */
    private Map<String, Object> dataKeeper;


    @Override
    protected void initData() {
        eid = getIntent().getStringExtra("eid");
        // Without an eid, device stays null and initView adds no fragment.
        if (eid != null) {
            device = FacilityManger.getInstance().getFacility(eid);
        }
        manager = getSupportFragmentManager();
        if (dataKeeper == null) {
            dataKeeper = new HashMap<>();
        }
    }

    @Override
    protected void initView() {
        if (device != null) {
            // On recreation the main fragment is restored by the manager, so it is only registered.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("main");
            // observerList does not survive recreation, so the restored fragment must be
            // registered again to keep receiving device data; creating another here would put a
            // second main fragment in the frame.
            if (restored instanceof DeviceShowBaseFragment) {
                registerObserver((DeviceShowBaseFragment) restored);
                return;
            }
            DeviceShowBaseFragment fragment = getMainFragment();
            // An unsupported device type leaves the frame empty.
            if (fragment == null) return;
            registerObserver(fragment);
            // The main fragment is added without a back-stack entry, so it is the base that
            // popThisFragment and the back key fall back to.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment, "main").commit();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, which has already called initData and initView, so the
        // restored map replaces the empty one initData created.
        if (savedInstanceState != null) {
            BundleData data = savedInstanceState.getParcelable("dataKeeper");
            if (data != null) dataKeeper = data.getNewsItems();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BundleData data = new BundleData();
        data.setNewsItems(dataKeeper);
        // The map goes through BundleData so it can be stored as one Parcelable; each value must
        // be a type Parcel.writeValue can write, or saving throws.
        outState.putParcelable("dataKeeper", data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multiple_switch;
    }

    @Override
    public void sendCommand(String eid, DeviceType type, String message, IMQTTPushCallback callback) {
        sendFacilityCommand(eid, type, message, callback);
    }

    @Override
    public void sendCommandSim(String eid, DeviceType type, String message, IMQTTPushCallback callback) {
        sendFacilityCommandSim(eid, type, message, callback);
    }

    @Override
    public void registerObserver(IDeviceMqttDataObserver observer) {
        if (observerList == null) {
            observerList = new ArrayList<>();
        }
        // No duplicate check: registering the same observer twice makes it receive each update
        // twice.
        observerList.add(observer);
    }

    @Override
    public void removeObserver(IDeviceMqttDataObserver observer) {
        if (!observerList.isEmpty()) {
            observerList.remove(observer);
        }
    }

    @Override
    public void notifyObserver(String load) {
        if (observerList == null) return;
        for (int i = 0; i < observerList.size(); i++) {
            // Observers are called in registration order, so the main fragment is notified before
            // any pushed one.
            observerList.get(i).deviceDataUpdate(load);
        }
    }

    @Override
    public void pushFragment(Fragment fragment) {
        // The pushed fragment is registered before the transaction; the fragment it replaces stays
        // registered, so both keep getting updates.
        if (fragment instanceof IDeviceMqttDataObserver) {
            registerObserver((IDeviceMqttDataObserver) fragment);
        }
        manager.beginTransaction()
                .replace(R.id.frame_layout, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void popThisFragment(Fragment fragment) {
        if (fragment instanceof IDeviceMqttDataObserver) {
            removeObserver((IDeviceMqttDataObserver) fragment);
        }
        // popBackStack is asynchronous, so the count read next still includes the entry being
        // popped. Example: with one pushed fragment the count is 1, so the pop just returns to the
        // main fragment; on the main fragment the count is 0 and the activity finishes.
        manager.popBackStack();
        if (manager.getBackStackEntryCount() < 1) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The last entry of getFragments() is treated as the visible fragment and stops
            // observing before the pop.
            List<Fragment> fragments = manager.getFragments();
            int count = fragments.size();
            if (count > 0) {
                Fragment fragment = fragments.get(count - 1);
                if (fragment instanceof IDeviceMqttDataObserver) {
                    removeObserver((IDeviceMqttDataObserver) fragment);
                }
            }

            manager.popBackStack();
            if (manager.getBackStackEntryCount() < 1) {
                finish();
            }
            // Returning true consumes the back key, so the default back handling never runs;
            // leaving the screen goes through the finish above.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDeviceDataComing(String eid, String data) {
        // Only messages whose eid matches the shown device reach the fragments.
        if (this.eid.equals(eid)) {
            notifyObserver(data);
        }
    }

    @Nullable
    private DeviceShowBaseFragment getMainFragment() {
        if (device == null) {
            return null;
        }

        // Four multichannel alarm variants, IoT and SIM with and without humidity, share one
        // fragment; each other supported type has its own.
        switch (device.type) {
            case DEV_LTE_IOT_MULTICHANNEL_ALARM:
            case DEV_LTE_SIM_MULTICHANNEL_ALARM:
            case DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM:
            case DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM:
                return LTEMultichannelAlarmFragment.newInstance(eid);
            case DEV_LTE_IOT_SIMPLE_ALARM:
                return LTESimpleAlarmFragment.newInstance(eid);
            case DEV_LTE_TWO_SWITCH:
                return LTETwoSwitchFragment.newInstance(eid);
            case DEV_CUSTOM_TEMP_ALARM:
                return Custom6001Fragment.newInstance(eid);
            case DEV_CUSTOM_CONVERTOR_CONTROLLER:
                return Custom6010Fragment.newInstance(eid);
            case DEV_LTE_IOT_SIMPLE_LOW_POWER_ALARM:
                return ZCIotLowPowerFragment.newInstance(eid);
            case DEV_ZC_4G_ROLL_DOOR:
                return ZCRollCurtainDoorControllerFragment.newInstance(eid);
            case DEV_LTE_IOT_SIMPLE_TEMP_ALARM:
                return LTEDev4041Fragment.newInstance(eid);
            default:
                return null;
        }
    }

    @Override
    public void saveData(String key, Object value) {
        // A second save under the same key overwrites the first; getData returns null for a key
        // never saved.
        dataKeeper.put(key, value);
    }

    @Override
    public Object getData(String key) {
        return dataKeeper.get(key);
    }

    /**
     * Parcelable wrapper that lets the data map travel through the saved-instance Bundle.
     */
    static class BundleData implements Parcelable {

        private Map<String, Object> newsItems;

        public BundleData() {
        }

        protected BundleData(Parcel in) {
            newsItems = new HashMap<>();
            // Values are read with this class's class loader, which is used to recreate any
            // Parcelable values in the map.
            in.readMap(newsItems, getClass().getClassLoader());
        }

        public static final Creator<BundleData> CREATOR = new Creator<BundleData>() {
            @Override
            public BundleData createFromParcel(Parcel in) {
                return new BundleData(in);
            }

            @Override
            public BundleData[] newArray(int size) {
                return new BundleData[size];
            }
        };

        public Map<String, Object> getNewsItems() {
            return newsItems;
        }

        public void setNewsItems(Map<String, Object> newsItems) {
            this.newsItems = newsItems;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeMap(newsItems);
        }
    }
}
