/*
 * Hosts one hub's screens in a single frame: the sensor list at start, and a settings fragment for
 * each sensor type, pushed on a long press. Each fragment it shows is registered with the
 * ObserverManager singleton, so device messages from onDeviceDataComing reach it. Pushing a
 * fragment registers it, and the back action unregisters it and pops the stack. Settings commands
 * from fragments go out through sendFacilityCommand with this hub's eid and type.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.view;

import android.app.FragmentTransaction;
import android.content.Intent;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.zc_wired_hub.handler.ObserverManager;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.BaseSensor;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.ZCWiredHub;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;

public class ZCWiredHubActivity extends BasisActivity
		implements TgrGsmHubListShowFragment.IGsmHubListShowListener
		, IBaseSensorSetListener {
	
	private String eid;
	private ZCWiredHub hub;
	private ObserverManager observerManager;
	private TgrGsmHubListShowFragment listFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_zcwired_hub;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			// Without an intent, eid, hub and observerManager stay null.
			return;
		}

		eid = intent.getStringExtra("eid");
		hub = (ZCWiredHub) FacilityManger.getInstance().getFacility(eid);
		observerManager = ObserverManager.getInstance();
	}

	@Override
	protected void initView() {
		initFragment();
	}

	private void initFragment(){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		TgrGsmHubListShowFragment fragment = (TgrGsmHubListShowFragment)TgrGsmHubListShowFragment.newInstance(eid);
		// Registered before the commit so that it receives device data as soon as it is shown.
		observerManager.add(fragment);
		listFragment = fragment;
		// Not added to the back stack, so the list stays the root and popBackStack can only remove
		// pushed settings screens.
		ft.replace(R.id.frame_layout, fragment).commit();
	}

	@Override
	protected void onDestroy() {
		// The list fragment is unregistered here; pushed fragments are unregistered when popped
		// through onBackBtnListener.
		if (listFragment != null) {
			observerManager.remove(listFragment);
			listFragment = null;
		}
		super.onDestroy();
	}

	private void addFragmentToStack(BaseFragment fragment){
		observerManager.add(fragment);
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Added to the back stack so that popFragmentToStack can return to the list.
		ft.replace(R.id.frame_layout, fragment);
		// 设置动画
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// 添加到栈中
		ft.addToBackStack(null);
		// 提交事务
		ft.commit();
	}
	
	private void popFragmentToStack(BaseFragment fragment){
		// The fragment is unregistered before popping so it stops receiving device data.
		observerManager.remove(fragment);
		// 移除栈顶布局
		getFragmentManager().popBackStack();
	}

	private void sendCmd(String cmd, DeviceType type, IMQTTPushCallback callback){
		sendFacilityCommand(eid, type, cmd, callback);
	}
	
	@Override
	public void onLiseItemClick(BaseSensor sensor) {
	}
	
	@Override
	public void onListItemLongClick(BaseSensor sensor) {
		BaseFragment fragment = null;
		// Sensor types without a settings screen leave fragment null, so nothing is pushed.
		switch (sensor.getSensorType()){
			case TEMPERATURE:
				fragment = TempSensorSetFragment.newInstance(sensor);
				break;
			case TEMPERATURE_HUMIDITY:
				fragment = TempAndHumSetFragment.newInstance(sensor);
				break;
			case SOIL_MOISTURE:
				fragment = SoilMoistureContentSetFragment.newInstance(sensor);
				break;
			case DIOXIDE:
				fragment = DioxideSensorSetFragment.newInstance(sensor);
				break;
			case LIGHT_INTENSITY:
				fragment = LightIntensitySensorSetFragment.newInstance(sensor);
				break;
		}
		if (fragment != null){
			addFragmentToStack(fragment);
		}
	}

	@Override
	public void onSetChangeCallback(String cmd, IMQTTPushCallback callback) {
		// Uses the hub's type, not the sensor's, because commands are addressed to the hub by its
		// eid.
		sendCmd(cmd, hub.getType(), callback);
	}

	@Override
	public void onListHeadClick() {
		// 网关长按
	}

	/**
	 * The eid parameter is not checked; each message goes to every registered fragment.
	 */
	@Override
	public void onDeviceDataComing(String eid, String msg) {
		// 通知观察都设备上次了新数据
		observerManager.notifyObserver(msg);
	}

	@Override
	public void onBackBtnListener(BaseFragment fragment) {
		// The back icon of a settings screen ends here and returns to the list.
		popFragmentToStack(fragment);
	}
}
