/*
 * Shows every facility held by the FacilityManger singleton in a ListView. Items are looked up by
 * position, so the list follows the manager's current contents each time the view refreshes. A row
 * shows either up and down readings or a slide switch, depending on DeviceInfo.hasSwitch. Sliding
 * the switch calls the AdapterSendCommand set through setiAdapterSend, passing the device's topic
 * and its open or close command. Calls setiAdapterSend before any row is slid for commands to be
 * delivered.
 */
package com.obtarex.zhanchuang.show.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.ui.SlideSwitch;

public class MainListViewAdapter extends BaseAdapter {
	/**
	 * Captures one row's topic and commands when the row is bound, so the switch reports for the
	 * facility it currently shows.
	 */
	private class SwitchButtonListener implements SlideSwitch.SlideListener {
		String openCmd;
		String closeCmd;
		String topic;

		SwitchButtonListener(String t, String op, String cl) {
			openCmd = op;
			closeCmd = cl;
			topic = t;
		}

		@Override
		public void open() {
			// The callback is optional; without it, sliding only changes the switch and sends
			// nothing.
			if (iAdapterSend != null)
				iAdapterSend.onCommand(topic, openCmd);
		}

		@Override
		public void close() {
			if (iAdapterSend != null)
				iAdapterSend.onCommand(topic, closeCmd);
		}
	}

	private Context mContext;
	private LayoutInflater inflater;
	private FacilityManger manger;
	private AdapterSendCommand iAdapterSend;

	/**
	 * View-holder pattern: lookups are done once per inflated row and stored in the row's tag.
	 */
	private static class ItemHolder {
		ImageView iv;
		TextView tvEid;
		TextView tvName;
		TextView tvOnLine;
		TextView tvType;
		TextView tvUp;
		TextView tvDown;
		SlideSwitch sw;
	}

	public void setiAdapterSend(AdapterSendCommand i) {
		iAdapterSend = i;
	}

	/**
	 * The context must be able to supply the layout inflater service and the two colours read by
	 * initColor.
	 */
	public MainListViewAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manger = FacilityManger.getInstance();
		initColor();
	}

	private int textDefaultColor;
	private int greenColor;

	private void initColor() {
		textDefaultColor = mContext.getResources().getColor(
				R.color.color_default);
		greenColor = mContext.getResources().getColor(R.color.darkseagreen);
	}

	@Override
	public int getCount() {
		// Reads the count live from the manager, so adding or removing facilities shows after
		// notifyDataSetChanged.
		return manger.getFacilityCount();
	}

	@Override
	public Object getItem(int position) {
		// Position-based lookup; it must match the same ordering used by getCount.
		return manger.getFacility(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// A null convertView means a new row must be inflated; otherwise the recycled row's tag
		// already holds its views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_list_item_layout, null);
			holder = new ItemHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.imageView);
			holder.sw = (SlideSwitch) convertView
					.findViewById(R.id.switchButton);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.textViewName);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.textViewTypeName);
			holder.tvOnLine = (TextView) convertView
					.findViewById(R.id.textViewIsOnLine);
			holder.tvEid = (TextView) convertView.findViewById(R.id.textViewEid);
			holder.tvUp = (TextView) convertView.findViewById(R.id.textViewUp);
			holder.tvDown = (TextView) convertView
					.findViewById(R.id.textViewDown);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		Facility facility = (Facility) getItem(position);
		holder.tvName.setText(facility.name);
		holder.tvType.setText(DeviceType.describeNameOf(facility.type));
		holder.tvEid.setText(facility.eid);
		Facility.DeviceInfo info = facility.getDeviceInfo();
		holder.iv.setImageResource(info.imageId);
		if (info.hasSwitch) {
			// Clears text left over from a recycled row that last showed readings.
			holder.tvUp.setText("");
			holder.tvDown.setText("");
			holder.sw.setVisibility(View.VISIBLE);
			// A new listener replaces the recycled row's old one, so its commands follow the
			// facility now bound at this position.
			holder.sw.setSlideListener(new SwitchButtonListener(info.topic,
					info.openCmd, info.closeCmd));
			// Sets the switch to the device's stored state so that it does not keep a previous
			// row's position.
			holder.sw.setState(info.swStatus);
		} else {
			holder.tvUp.setText(info.up);
			holder.tvDown.setText(info.down);
			holder.sw.setVisibility(View.INVISIBLE);
		}
		if (facility.isOnLine) {
			holder.tvOnLine.setText(mContext
					.getString(R.string.prompt_facility_online));
			holder.tvOnLine.setTextColor(greenColor);
		} else {
			holder.tvOnLine.setText(mContext
					.getString(R.string.prompt_facility_offline));
			// Offline rows go back to the default colour, so a recycled row does not keep the
			// green used for online rows.
			holder.tvOnLine.setTextColor(textDefaultColor);
		}
		return convertView;
	}

	public interface AdapterSendCommand {
		/**
		 * to send command.
		 */
		void onCommand(String uid, String command);
	}
}
