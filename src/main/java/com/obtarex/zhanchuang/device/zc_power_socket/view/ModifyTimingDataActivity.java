/*
 * Edits one timed task for a power socket: its repeat days, whether it turns the socket on or off,
 * and the hour and minute it fires. The starting values come from the launching intent's extras
 * and are shown in three rows; tapping a row opens a bottom sheet that changes the shared fields
 * cycle, action, hours and minutes together with the row's label. Confirming packs those fields
 * into one integer returned under "int_data". Backing out asks first, and abandoning returns
 * "int_data" as 1 instead.
 */
package com.obtarex.zhanchuang.device.zc_power_socket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.StatisticsActivity;
import com.obtarex.zhanchuang.tools.Util;
import com.rey.material.app.BottomSheetDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both exits use result code 1, so the caller tells them apart by "int_data": 1 on abandon, or the
 * packed value, which is always at least 100000000, on confirm.
 */
public class ModifyTimingDataActivity extends StatisticsActivity implements OnClickListener {

	private static final String TAG = "ModifyTimingDataActivity_TAG";

	private ImageView backImageView; // 返回按钮
	private TextView titleTextView; // 标题栏名字
	private Intent intent;
	/**
	 * Labels for the repeat sheet; their order must match the positions handled in
	 * ModelItemOnClick, where 4 opens the custom day picker.
	 */
	private int[] ints = new int[] { R.string.just_once, R.string.every_day,
			R.string.working_days, R.string.weekend, R.string.custom };
	private LayoutInflater inflater;
	private ModelListViewAdapter mAdapter = new ModelListViewAdapter();
	private CustomListViewAdapter customListViewAdapter = new CustomListViewAdapter();
	private RelativeLayout rl1, rl2, rl3;
	private TextView textView1, textView2, textView3;

	private Button button;
	/**
	 * Weekday bitmask scaled by 10000, with bit 0 as Monday through bit 6 as Sunday, following
	 * weeks; values run from 0 to 1270000.
	 */
	private int cycle; // 星期
	private int lastCycle; // cycle before the custom sheet opened
	/**
	 * Fixed base added to every confirmed result.
	 */
	private int data = 100000000;
	/**
	 * Either 0 for switching on or 1280000 for switching off; 1280000 is 128 in units of 10000,
	 * one step above the largest cycle, so adding it never overlaps a day bit.
	 */
	private int action = 1280000;
	private int hours, minutes; // 小时和分钟
	private int[] weeks = new int[] { R.string.monday, R.string.tuesday,
			R.string.wednesday, R.string.thursday, R.string.friday,
			R.string.saturday, R.string.sunday };

	/**
	 * One unchecked entry per weekday, backing the custom day picker; rebuilt by initList each
	 * time that picker opens.
	 */
	private List<Custom> list = new ArrayList<Custom>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_timing_data);
		init();
		initTextView();
		initList();
	}

	private void init() {
		backImageView = (ImageView) findViewById(R.id.imageViewUser);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		button = (Button) findViewById(R.id.button);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		button.setOnClickListener(this);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		intent = this.getIntent();

		titleTextView.setText(getString(R.string.title_editor_task));
	}

	private void initTextView() {
		// getExtras() must be non-null, so the activity needs to be started with extras. The
		// repeat and action labels (TimeTask's texts) and the time are parsed back from them, so
		// cycle, action, hours and minutes match what is shown.
		if (intent.getExtras().getString("model") != null) {
			// A weekday's bit is set when its name appears in the label, or every bit when the
			// label is the every-day text, giving 1270000.
			textView1.setText(intent.getExtras().getString("model"));
			for (int i = 0; i < weeks.length; i++)
				if (intent.getExtras().getString("model").contains(getString(weeks[i])) || intent.getExtras().getString("model").equals(getString(R.string.every_day))) cycle += (1 << i) * 10000;
		} else {
			textView1.setText(getString(R.string.just_once));
		}

		if (intent.getExtras().getString("action") != null) {
			textView2.setText(intent.getExtras().getString("action"));
			// Any action label other than the open text keeps the default 1280000.
			if (intent.getExtras().getString("action").equals(getString(R.string.open_power_socket))) action = 0;
		} else {
			textView2.setText(getString(R.string.close));
		}

		if (intent.getExtras().getString("time") != null) {
			textView3.setText(intent.getExtras().getString("time"));

			// Expects "H:M"; both parts are parsed as integers, so a label without a colon throws
			// here.
			String[] strs = intent.getExtras().getString("time").split(":");
			hours = Integer.parseInt(strs[0]);
			minutes = Integer.parseInt(strs[1]);
		} else {
			textView3.setText(getString(R.string.choose));

			// Reads the last six characters as two-digit hour, two-digit minute and two ignored
			// digits, e.g. a string ending "143025" gives 14 and 30.
			String time = Util.getCurrentTime();
			hours = Integer.parseInt(time.substring(time.length() - 6,
					time.length() - 4));
			minutes = Integer.parseInt(time.substring(time.length() - 4,
					time.length() - 2));
		}

	}

	private void initList() {
		// Clearing first lets repeat calls start again with seven fresh unchecked entries, which
		// matches cycle being reset to 0 before the picker opens.
		list.clear();

		for (int i = 0; i < weeks.length; i++) {
			Custom custom = new Custom();
			custom.setItemName(getString(weeks[i]));
			list.add(custom);	
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is taken over to show the abandon prompt; key repeats fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelButton();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void enterButton() {
		// The fields sit in separate decimal ranges, so they add without carrying; e.g. weekdays,
		// off, 07:30 gives 100000000 + 310000 + 1280000 + 700 + 30 = 101590730.
		int data_ = data + cycle + action + (hours * 100) + minutes;
		// The result rides on the same intent that started this activity, so its original extras
		// go back with it.
		intent.putExtra("int_data", data_);
		this.setResult(1, intent);
		this.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.rl1:
			showModelDialig();
			break;

		case R.id.rl2:
			showActionDialig();
			break;

		case R.id.rl3:
			showTimeDialig();
			break;

		case R.id.button:

			enterButton();
			break;

		case R.id.imageViewUser:
			cancelButton();
			break;

		default:
			break;
		}
	}

	class ModelItemOnClick implements OnItemClickListener {

		private BottomSheetDialog mBottomSheetDialog;

		public ModelItemOnClick(BottomSheetDialog mBottomSheetDialog) {
			this.mBottomSheetDialog = mBottomSheetDialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mBottomSheetDialog.dismiss();

			// Each preset is a mask times 10000: 0 for once, 127 for all seven days.
			switch (position) {
			case 0:
				cycle = 0;
				break;

			case 1:
				cycle = 1270000;
				break;

			case 2:
				// 31 sets bits 0 to 4, Monday to Friday.
				cycle = 310000;
				break;

			case 3:
				// 96 is 32 + 64, Saturday and Sunday.
				cycle = 960000;
				break;

			case 4:
				// The previous cycle is kept so the custom sheet's cancel can restore it; cycle
				// and the checkboxes both restart empty so toggles can add and subtract weights.
				lastCycle = cycle;
				cycle = 0;
				initList();
				showCustomDialig();
				break;
			}

			// While the custom sheet is open this shows the just-once label, since cycle was just
			// set to 0.
			textView1.setText(getModel(cycle / 10000));
		}

	}

	/**
	 * Turns a day mask into a label: 127 and 0 map to fixed texts, other masks list the set days,
	 * and values outside 0 to 127 give null.
	 */
	private String getModel(int model) {
		String str = null;
		if (model < 0 || model >= 128) {
			return str;
		} else {
			try {
				if (model == 127) {
					str = getString(R.string.every_day);
				} else if (model == 0) {
					str = getString(R.string.just_once);
				} else {
					// The binary string is walked from its last character, so k counts from bit 0;
					// e.g. 5 is "101", giving Monday then Wednesday, joined with no separator.
					String strings = Integer.toBinaryString(model);
					StringBuilder stringBuilder = new StringBuilder();
					
					int k = 0;
					for (int i = strings.length() - 1; i >= 0; i--) {
						if (strings.charAt(i) == '1') {
							stringBuilder.append(getString(weeks[k]));
						}
						k++;
					}
					str = stringBuilder.toString();
				}

			} catch (Exception e) {
			}
		}

		return str;
	}

	/**
	 * Lists the five repeat presets from ints, shown as plain text rows.
	 */
	class ModelListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ints.length;
		}

		@Override
		public Object getItem(int position) {
			return getString(ints[position]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call; convertView is not reused.
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.one_textview_item, null);
			TextView textView = (TextView) itemView.findViewById(R.id.textView);
			String string = (String) getItem(position);
			textView.setText(string);
			CheckBox checkBox = (CheckBox) itemView
					.findViewById(R.id.checkBox);
			// The shared row layout has a checkbox, which only the custom day list uses.
			checkBox.setVisibility(View.GONE);
			return itemView;
		}

	}

	/**
	 * Lists the weekdays from list with each entry's checked state.
	 */
	class CustomListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.one_textview_item, null);
			TextView textView = (TextView) itemView.findViewById(R.id.textView);
			Custom custom = (Custom) getItem(position);
			textView.setText(custom.getItemName());

			CheckBox checkBox = (CheckBox) itemView
					.findViewById(R.id.checkBox);
			checkBox.setChecked(custom.isChecked());

			return itemView;
		}

	}

	// 点击切换某一天的选中状态
	class CustomListViewItemOnClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Custom custom = (Custom) customListViewAdapter.getItem(position);

			// Position i toggles weight 10000 times 2 to the power i, e.g. position 3 is Thursday
			// at 80000, keeping cycle equal to the sum of checked days.
			switch (position) {

			case 0:
				if (custom.isChecked()) {
					cycle = cycle - 10000;
					custom.setChecked(false);
				} else {
					cycle = cycle + 10000;
					custom.setChecked(true);
				}
				break;

			case 1:
				if (custom.isChecked()) {
					cycle = cycle - 20000;
					custom.setChecked(false);
				} else {
					cycle = cycle + 20000;
					custom.setChecked(true);
				}
				break;

			case 2:
				if (custom.isChecked()) {
					cycle = cycle - 40000;
					custom.setChecked(false);
				} else {
					cycle = cycle + 40000;
					custom.setChecked(true);
				}
				break;

			case 3:
				if (custom.isChecked()) {
					cycle = cycle - 80000;
					custom.setChecked(false);
				} else {
					cycle = cycle + 80000;
					custom.setChecked(true);
				}
				break;

			case 4:

				if (custom.isChecked()) {
					cycle = cycle - 160000;
					custom.setChecked(false);
				} else {
					cycle = cycle + 160000;
					custom.setChecked(true);
				}
				break;
			case 5:
				if (custom.isChecked()) {
					cycle = cycle - 320000;
					custom.setChecked(false);
				} else {
					cycle = cycle + 320000;
					custom.setChecked(true);
				}
				break;
			case 6:
				if (custom.isChecked()) {
					cycle = cycle - 640000;
					custom.setChecked(false);
				} else {
					cycle = cycle + 640000;
					custom.setChecked(true);
				}
				break;

			}

			// Redraws the rows so the checkboxes show the flipped state.
			customListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * One weekday entry for the custom picker: its display name and whether it is selected.
	 */
	class Custom implements Serializable {

		private boolean checked;
		public boolean isChecked() {
			return checked;
		}
		
		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		private String itemName;

	}

	/**
	 * Opens the repeat preset sheet; the item listener receives the sheet so it can dismiss it on
	 * selection.
	 */
	private void showModelDialig() {
		BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_listview, null);

		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new ModelItemOnClick(mBottomSheetDialog));
		listView.setDividerHeight(0);

		mBottomSheetDialog.contentView(view).inDuration(200).outDuration(200)
				.cancelable(true);
		mBottomSheetDialog.show();
	};

	private void showActionDialig() {
		final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.two_textview_layout, null);
		Button button1 = (Button) view.findViewById(R.id.textView1);
		button1.setText(getString(R.string.open_power_socket));
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mBottomSheetDialog.dismiss();
				// 00000 is an octal literal whose value is 0, the on value.
				action = 00000;
				textView2.setText(getString(R.string.open_power_socket));
			}
		});

		Button button2 = (Button) view.findViewById(R.id.textView2);
		button2.setText(getString(R.string.close_power_socket));
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mBottomSheetDialog.dismiss();
				// Same off value as the field's default.
				action = 1280000;
				textView2.setText(getString(R.string.close_power_socket));
			}
		});

		mBottomSheetDialog.contentView(view).inDuration(200).outDuration(200)
				.cancelable(true);
		mBottomSheetDialog.show();
	}

	/**
	 * Opens the weekday picker; it cannot be dismissed by tapping outside, so one of its two
	 * buttons always runs and either keeps or reverts cycle.
	 */
	private void showCustomDialig() {
		final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_listview_two_button_title, null);

		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(customListViewAdapter);
		listView.setOnItemClickListener(new CustomListViewItemOnClick());
		listView.setDividerHeight(0);

		Button button1 = (Button) view.findViewById(R.id.button1);
		button1.setText(getString(R.string.action_cancel));
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mBottomSheetDialog.dismiss();
				// Reverts to the mask saved before the picker opened, discarding toggles.
				cycle = lastCycle;
				textView1.setText(getModel(cycle / 10000));
			}
		});

		Button button2 = (Button) view.findViewById(R.id.button2);
		button2.setText(getString(R.string.action_ok));
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mBottomSheetDialog.dismiss();
				// Keeps the toggled mask; with no day checked this is 0 and reads as just once.
				textView1.setText(getModel(cycle / 10000));
			}
		});

		mBottomSheetDialog.contentView(view).inDuration(200).outDuration(200)
				.cancelable(false);
		mBottomSheetDialog.show();
	}

	// 时间选择器
	private void showTimeDialig() {
		BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.time_picker_layout, null);
		TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
	    // 24-hour mode lets the picker's hour map directly onto hours in the 0 to 23 range used by
	    // the encoding.
	    timePicker.setIs24HourView(true);
		
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(minutes);
		// The label is set as soon as the sheet opens, without zero padding, e.g. 7 and 5 show as
		// "7:5".
		textView3.setText(hours + ":" + minutes);
		timePicker.setOnTimeChangedListener(new TimeListener());

		mBottomSheetDialog.contentView(view).inDuration(200).outDuration(200)
				.cancelable(true);
		mBottomSheetDialog.show();
	}

	/**
	 * Copies each picker change straight into hours and minutes, so no confirm step is needed in
	 * the time sheet.
	 */
	class TimeListener implements OnTimeChangedListener {

		@Override
		public void onTimeChanged(TimePicker timePicker, int hour, int minute) {

			hours = hour;
			minutes = minute;
			textView3.setText(hours + ":" + minutes);
		};

	}

	/**
	 * Asks before leaving; the first button only closes the prompt and leaves the edit open.
	 */
	private void cancelButton() {

		final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.two_button_layout_title, null);
		Button button1 = (Button) view.findViewById(R.id.button1);
		button1.setText(getString(R.string.action_cancel));
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mBottomSheetDialog.dismiss();
			}
		});

		Button button2 = (Button) view.findViewById(R.id.button2);
		button2.setText(getString(R.string.abandon_changes));
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mBottomSheetDialog.dismiss();
				// 1 is below any packed value, which marks the result as abandoned.
				intent.putExtra("int_data", 1);
				setResult(1, intent);
				finish();
			}
		});

		mBottomSheetDialog.contentView(view).inDuration(200).outDuration(200)
				.cancelable(true);
		mBottomSheetDialog.show();
	}

}
