/*
 * Lists the sensors of one hub below a header row that shows the hub icon and id. The hub is
 * looked up by eid in FacilityManger. The adapter reads the count and items from that hub on each
 * call, so the refresh in observerUpData shows current sensor data. Clicks and long presses are
 * converted from list positions, with the header at position 0, to sensor indices and passed to
 * the hosting activity's listener. The back icon finishes the whole activity.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.BaseSensor;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.SensorType;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.ZCWiredHub;
import com.obtarex.zhanchuang.service.FacilityManger;

public class TgrGsmHubListShowFragment extends BaseFragment implements AdapterView.OnItemClickListener
		, AdapterView.OnItemLongClickListener
		, View.OnClickListener  {
	
	private Activity mContext;
	private IGsmHubListShowListener mListener;
	private ZCWiredHub hub;
	private GridViewAdapter adapter;
	private TextView headSensorCount;
	
	/**
	 * Fragment 显示数据
	 * @param eid 设备 id
     * @return fragment
     */
	public static BaseFragment newInstance(String eid){
		// Only the eid travels in the arguments; initData resolves it to the hub object held by
		// FacilityManger.
		TgrGsmHubListShowFragment fragment = new TgrGsmHubListShowFragment();
		Bundle args = new Bundle();
		args.putSerializable("eid", eid);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	private void initData(){
		mContext = getActivity();
		// The hosting activity must implement IGsmHubListShowListener, otherwise onCreate throws.
		if (!(mContext instanceof IGsmHubListShowListener)) {
			throw new RuntimeException(mContext.toString()
					+ " 必须实现 IGsmHubListShowListener 接口");
		}
		mListener = (IGsmHubListShowListener)mContext;
		
		if (getArguments() != null) {
			String eid = (String)getArguments().getSerializable("eid");
			// This is the same instance the activity looks up, so data updated on it shows up here
			// without copying.
			hub = (ZCWiredHub) FacilityManger.getInstance().getFacility(eid);
		}
		adapter = new GridViewAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tgr_gsm_hub_list_show, container, false);
		initUI(view);
		return view;
	}
	
	private void initUI(View view){
		ImageView imageViewUser = (ImageView) view.findViewById(R.id.imageViewUser);
		imageViewUser.setOnClickListener(this);
		
		TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		titleTextView.setText(hub.name);

		View head = View.inflate(mContext, R.layout.gsm_hub_item_head_layout, null);
		ImageView imageView = (ImageView) head.findViewById(R.id.imageView);
		imageView.setImageResource(R.drawable.tgr_gsm_hub_ico);
		TextView textViewID = (TextView) head.findViewById(R.id.textViewID);
		textViewID.setText("网关ID：" + hub.eid);
		headSensorCount = (TextView) head.findViewById(R.id.textViewSensorCount);
		
		ListView listView = (ListView) view.findViewById(R.id.GridView1);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(head);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header takes position 0, so sensor indices are shifted by one: position 3 maps to
		// sensor index 2.
		int pos = position - 1;
		if (pos < 0){
			return;
		}
		// 遥控设备进行操作
		BaseSensor sensor = (BaseSensor) adapter.getItem(pos);
		// Only SHED_CONTROL sensors are forwarded on a single tap; other types ignore it.
		if (sensor.getSensorType() == SensorType.SHED_CONTROL){
			mListener.onLiseItemClick(sensor);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener == null){
			return true;
		}
		// A long press on the header reports the head event; pos then becomes -1, so the method
		// returns false and the press is reported as not consumed.
		if (position == 0){
			mListener.onListHeadClick();
		}
		int pos = position - 1;
		if (pos < 0){
			return false;
		}
		BaseSensor sensor = (BaseSensor) adapter.getItem(pos);
		mListener.onListItemLongClick(sensor);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.imageViewUser:
				// Finishes the activity rather than popping a fragment, since this list is the
				// root screen.
				mContext.finish();
				break;
		}
	}

	@Override
	public void observerUpData(String data) {
		if (adapter != null) {
			// Enough to refresh because the adapter keeps no copy and re-reads the hub.
			adapter.notifyDataSetChanged();
		}
	}

	private class GridViewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Count and items come directly from the hub each time, so they reflect any change to
			// its sensors.
			return hub.getSensorCount();
		}

		@Override
		public Object getItem(int position) {
			return hub.getSensorWithIndex(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null){
				LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layout.inflate(R.layout.gsm_hub_item_layout, null);

				holder = new ItemHolder();
				holder.tv1_1 = (TextView) convertView.findViewById(R.id.text1_1);
				holder.tv1_2 = (TextView) convertView.findViewById(R.id.text1_2);
				holder.tv2_1 = (TextView) convertView.findViewById(R.id.text2_1);
				holder.tv2_2 = (TextView) convertView.findViewById(R.id.text2_2);
				holder.tv3_1 = (TextView) convertView.findViewById(R.id.text3_1);
				holder.tv3_2 = (TextView) convertView.findViewById(R.id.text3_2);
				holder.sensorName = (TextView) convertView.findViewById(R.id.sensorName);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
				holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.layout3);
				convertView.setTag(holder);
			}else{
				holder = (ItemHolder) convertView.getTag();
			}
			
			// Each row shows the sensor name with its uuid, its icon, and three name/value pairs
			// from its SensorInfo.
			BaseSensor sensor = (BaseSensor)getItem(position);
			BaseSensor.SensorInfo info = sensor.getSensorInfo();
			
			holder.sensorName.setText(info.getSensorName() + " " + sensor.getUuid());
			holder.imageView.setImageResource(info.getImageId());
			
			holder.tv1_1.setText(info.getName1());
			holder.tv1_2.setText(info.getValue1());
			
			holder.tv2_1.setText(info.getName2());
			holder.tv2_2.setText(info.getValue2());
			
			holder.tv3_1.setText(info.getName3());
			holder.tv3_2.setText(info.getValue3());
			
			return convertView;
		}
	}
	
	/**
	 * Caches row views in the tag so recycled rows skip findViewById.
	 */
	private static class ItemHolder{
		TextView sensorName;
		TextView tv1_1, tv2_1, tv3_1, 
		   tv1_2, tv2_2, tv3_2;
		ImageView imageView;
		RelativeLayout layout2, layout3;
	}

	public interface IGsmHubListShowListener{
		/**
		 * gsm列表元素单击事件
		 * 预留事件，暂时没有处理
		 */
		void onLiseItemClick(BaseSensor sensor);
		/**
		 * gsm列表元素长按事件
		 */
		void onListItemLongClick(BaseSensor sensor);
		/**
		 * 列表头部长按事件
		 */
		void onListHeadClick();
	}
}
