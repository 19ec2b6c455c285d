/*
 * Shows a one-row settings list for a temperature sensor's correction value and sends a changed
 * value to the device through the hosting activity. onCreate loads the sensor from the arguments
 * and seeds tempRevise from it. Editing in the bottom-sheet dialog rounds the input to one
 * decimal, refreshes the row and rebuilds changeCmd. The save button hands changeCmd to the
 * listener and shows a loading dialog. That dialog closes on publish failure or when
 * observerUpData reports device data.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.BaseSensor;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.SensorType;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.TemperatureSensor;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

public class TempSensorSetFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Drives both the row count and the row titles; onItemClick and getView treat position 0 as
	 * the correction row.
	 */
	private static final String[] ITEMS = {"温度误差修正"};

	private Activity mContext;
	private ListViewAdapter adapter;
	private IBaseSensorSetListener mListener;
	private TemperatureSensor sensor;

	private BottomSheetDialog mDialog;
	private TextChangeDialog dialog;

	/**
	 * Value shown in row 0; seeded from the sensor in initValue and replaced by each accepted
	 * dialog input.
	 */
	private float tempRevise;
	/**
	 * Stays null until the first accepted edit, so pressing save before any edit does nothing.
	 */
	private String changeCmd;

	/**
	 * The argument is read back in initData as a TemperatureSensor, so callers must pass that
	 * subtype or onCreate fails with a ClassCastException.
	 */
	public static BaseFragment newInstance(BaseSensor sensor){
		TempSensorSetFragment fragment = new TempSensorSetFragment();
		Bundle args = new Bundle();
		args.putSerializable("sensor", sensor);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void observerUpData(String data) {
		// Any incoming device data ends the wait started by sendChangeCmd; before the first save
		// there is no dialog to close.
		if (dialog != null) {
			dialog.closeDialog();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sensor_set_layout, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		// The adapter already exists here because onCreate runs before onCreateView.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		Button btn = (Button) view.findViewById(R.id.okButton);
		btn.setText("保存");
		btn.setOnClickListener(this);

		TextView title = (TextView) view.findViewById(R.id.titleTextView);
		title.setText("温度传感器修改参数");

		ImageView imageViewUser = (ImageView) view.findViewById(R.id.imageViewUser);
		imageViewUser.setOnClickListener(this);
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must come first because initValue reads the sensor that initData loads.
		initData();
		initValue();
	}

	private void initData() {
		mContext = getActivity();
		// The hosting activity must implement IBaseSensorSetListener, otherwise onCreate throws.
		if (!(mContext instanceof IBaseSensorSetListener)) {
			throw new RuntimeException(mContext.toString()
					+ " 必须实现 IBaseSensorSetListener 接口");
		}
		mListener = (IBaseSensorSetListener)mContext;

		adapter = new ListViewAdapter();
		if (getArguments() != null) {
			sensor = (TemperatureSensor)getArguments().getSerializable("sensor");
		}
	}

	private void initValue(){
		// Without arguments the correction keeps its default of 0.
		if (sensor == null){
			return;
		}
		tempRevise = sensor.getTemperatureRevise();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0){
			showTempReviseDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.imageViewUser:
				if (mListener != null){
					mListener.onBackBtnListener(TempSensorSetFragment.this);
				}
				break;
			case R.id.okButton:
				sendChangeCmd();
				break;
		}
	}

	private void sendChangeCmd(){
		if (mListener == null){
			return;
		}
		if (changeCmd == null){
			return;
		}
		// Each save creates a new loading dialog; observerUpData and onFailure close whichever one
		// is current.
		dialog = new TextChangeDialog();
		dialog.createLoadingDialog(mContext, "同步设备...");
		mListener.onSetChangeCallback(changeCmd, new IMQTTPushCallback() {
			@Override
			public void onSuccess() {
				// A successful publish only means the command left the app, so the dialog stays
				// open until device data arrives through observerUpData.
				dialog.changeText("等待设备响应...");
			}

			@Override
			public void onFailure() {
				if (dialog != null){
					dialog.closeDialog();
				}
				showToast(mContext, "设置参数发送失败!请重试");
			}
		});
	}

	class ListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return ITEMS.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder;
			if (view == null){
				LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layout.inflate(R.layout.listview_item_shedcontrol_set_layout, null);

				holder = new Holder();
				holder.title = (TextView) view.findViewById(R.id.textView1);
				holder.info = (TextView) view.findViewById(R.id.textView2);
				view.setTag(holder);
			}else{
				holder = (Holder) view.getTag();
			}

			holder.title.setText(ITEMS[position]);
			if (position == 0){
				// Shown with String.valueOf, e.g. a correction of 1.5 displays as "1.5".
				holder.info.setText(String.valueOf(tempRevise));
			}

			return view;
		}
	}
	
	private interface ChangeReviseCallback{
		void onReviseChanged(float revise);
	}

	static class Holder {
		TextView title;
		TextView info;
	}

	private void showTempReviseDialog(){
		showChangeAliasInputDialog(new ChangeReviseCallback() {
			@Override
			public void onReviseChanged(float revise) {
				tempRevise = revise;
				adapter.notifyDataSetChanged();

				// Rebuilt after every edit so that save sends the latest value.
				changeCmd = makeSettingCmd();
			}
		});
	}

	/**
	 * The correction is sent as tenths truncated to an int, e.g. 2.5 becomes 25, together with the
	 * sensor uuid, its SensorType and the fixed 0x09 field.
	 */
	private String makeSettingCmd() {
		return String.format(getResources().getString(R.string.default_sensor_set_cmd)
				, sensor.getUuid()
				, SensorType.valueOf(sensor.getSensorType())
				, 0x09
				, (int)(tempRevise * 10));
	}

	private void showChangeAliasInputDialog(final ChangeReviseCallback callback){
		mDialog = new BottomSheetDialog(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_title_input_twobutton, null);
		// 标题
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText("误差修正");
		// 输入框
		final EditText editText = (EditText) view.findViewById(R.id.editText);
		// Signed decimal input, so negative corrections such as -0.5 can be typed.
		editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
		editText.setHint("请输入误差修正值");
		// 取消按钮
		Button button1 = (Button) view.findViewById(R.id.button1);
		button1.setText(getString(R.string.action_cancel));
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// 确定按钮
		Button button2 = (Button) view.findViewById(R.id.button2);
		button2.setText("修改");
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float revise;
				try {
					// Empty or non-numeric text leaves the dialog open and the value unchanged.
					revise = Float.parseFloat(editText.getText().toString());
				} catch (NumberFormatException e) {
					// 输入为空或不是数字时不做修改
					return;
				}
				// 四舍五入，保留一位小数
				revise = (float)Math.round(revise * 10) / 10;
				// The value arrives already rounded: 1.26 gives 12.6, rounds to 13 and becomes
				// 1.3; -1.25 gives -12.5, which Math.round rounds upward to -12, so it becomes
				// -1.2.
				callback.onReviseChanged(revise);
				// The dialog is dismissed only after a valid number has been applied.
				mDialog.dismiss();
			}
		});

		mDialog.contentView(view)
				.inDuration(200)
				.outDuration(200)
				.cancelable(true);
		mDialog.show();
	}
}
