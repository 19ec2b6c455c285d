/*
 * Shows the switches of one multi-switch device in a list and sends commands to open, close, pulse
 * ("点动") or change power-off memory for one switch or for the whole device. Each user action first
 * shows the shared loading dialog, then builds a JSONArray command and passes it to sendJson,
 * which publishes it through sendFacilityCommand. The dialog stays open until onDeviceDataComing
 * receives data for the same device id, redraws the rows and closes it. Index 0 in a command means
 * the whole device, and list row n is addressed as switch n+1.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.multiple_switch.model.MultipleSwitch;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class MultipleSwitchActivity extends BasisActivity implements View.OnClickListener{

	/**
	 * One loading dialog shared by every command: each show* helper opens it, and sendJson (on no
	 * network or send failure) or onDeviceDataComing closes it.
	 */
	private TextChangeDialog textDialog;
	private ListView listView;
	private FacilityManger manger;
	private MultipleSwitch multipleSwitch;
	private ListViewAdapter adapter;
	/**
	 * Device id from the "eid" intent extra, used both to look up the model and to filter incoming
	 * device data.
	 */
	private String eid;

	@Override
	protected void initData() {
		manger = FacilityManger.getInstance();
		eid = getIntent().getStringExtra("eid");
		// The cast assumes the facility stored under eid is a MultipleSwitch; the title, the
		// adapter's row count and every command's type read from it, so it must be set before
		// initView runs.
		multipleSwitch = (MultipleSwitch)manger.getFacility(eid);
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		ImmersionBar.with(this)
		.statusBarView(R.id.top_view)
		.statusBarColor(R.color.colorPrimary)
		.fullScreen(true)
		.init();
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				MultipleSwitchActivity.this.showListViewItemLangClick(position);
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row toggles that switch from its current model state; rows are
				// zero-based but commands use position+1, so the third row (position 2) sends
				// index 3.
				MultipleSwitch.OneSwitch oneSwitch = (MultipleSwitch.OneSwitch)adapter.getItem(position);
				if (oneSwitch.isStatus()) {
					showCloseAllSwitch(position+1);
				} else {
					showOpenAllSwitch(position+1);
				}
			}
		});
		TextView textView = (TextView) findViewById(R.id.tvTitle);
		textView.setText(multipleSwitch.getAlias());
		ImageView backImageView = (ImageView) findViewById(R.id.ivLiftBtn);
		backImageView.setImageResource(R.drawable.tool_bar_back);
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
		ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);
		backImageView.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		textDialog = new TextChangeDialog();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_wm_switchs_list_layout;
	}

	@Override
	public void onClick(View view) {
		// The three header buttons pass index 0, so they act on the whole device rather than one
		// row.
		int id = view.getId();
		switch (id) {
		case R.id.ivLiftBtn:
			finish();
			break;

		case R.id.imageView1:
			showOpenAllSwitch(0);
			break;

		case R.id.imageView2:
			showCloseAllSwitch(0);
			break;

		case R.id.imageView3:
			showThrobSwitchPopup(0);
			break;

		default:
			break;
		}
	}

	/**
	 * Each show* helper opens the loading dialog before sending, because sendJson may close it at
	 * once when there is no network.
	 */
	private void showOpenAllSwitch(int index) {
		textDialog.createLoadingDialog(this, "开启中...").show();
		openSwitch(index);
	}

	private void showCloseAllSwitch(int index) {
		textDialog.createLoadingDialog(this, "关闭中...").show();
		closeSwitch(index);
	}

	private void showThrobAllSwitch(int index, int time) {
		textDialog.createLoadingDialog(this, "开关点动中...").show();
		throbSwitch(index, time);
	}

	private void showChangeMemoryMode(int index, boolean isOn) {
		textDialog.createLoadingDialog(this, "模式修改中...").show();
		changeMemoryMode(index, isOn);
	}

	/**
	 * Here `position` is the current memory state used to preset the slider, not a row position.
	 */
	private void showChangeModePopup(int index, boolean position) {
		final BottomSheetDialog dialog = new BottomSheetDialog(this);
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_switch_title, null);
		TextView tvCancel = (TextView) view.findViewById(R.id.tx_cancel);
		TextView tvFinish = (TextView) view.findViewById(R.id.tx_finish);
		final TextView title = (TextView) view.findViewById(R.id.tx_title);
		SlideSwitch switchButton = (SlideSwitch)view.findViewById(R.id.slideSwitch);
		final CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox);
		// A one-element array lets the anonymous slide listener change the chosen state; it starts
		// at the current state, so pressing finish without sliding resends the current mode.
		final boolean[] isOn = {position};
		switchButton.setState(isOn[0]);
		if (position)
			title.setText("当前：记忆开");
		else
			title.setText("当前：记忆关");
		switchButton.setSlideListener(new SlideSwitch.SlideListener() {
			public void open() {
				title.setText("当前：记忆开");
				isOn[0] = true;
			}
			public void close() {
				title.setText("当前：记忆关");
				isOn[0] = false;
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// With the checkbox ticked the mode goes to index 0, the whole device, instead of
				// the single switch.
				if (checkBox.isChecked()) {
					showChangeMemoryMode(0, isOn[0]);
				} else {
					showChangeMemoryMode(index, isOn[0]);
				}
			}
		});
		dialog.contentView(view)
		.inDuration(400)
		.outDuration(400)
		.inInterpolator(new BounceInterpolator())
		.outInterpolator(new AnticipateInterpolator())
		.cancelable(true);
		dialog.show();
	}

	private void showThrobSwitchPopup(final int index) {
		final BottomSheetDialog dialog = new BottomSheetDialog(this);
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_title_input_twobutton, null);
		final EditText contentEditText = (EditText) view.findViewById(R.id.editText);
		contentEditText.setHint("请输入点动延时时间 默认2秒");
		contentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button cancel = (Button) view.findViewById(R.id.button1);
		Button finish = (Button) view.findViewById(R.id.button2);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		finish.setText("确定");
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before parsing, so invalid input closes it and only the
				// toast is shown.
				dialog.dismiss();
				try {
					String string = contentEditText.getText().toString();
					int time = 0;
					// Empty input becomes 0, which makes throbSwitch leave out the time element;
					// an over-long number such as "99999999999" throws NumberFormatException and
					// lands in the catch.
					if (string.length() < 1) {
						time = 0;
					} else {
						time = Integer.parseInt(string);
					}
					showThrobAllSwitch(index, time);
				} catch (NumberFormatException e) {
					MultipleSwitchActivity.this.showToast("输入数据不合法，请输入纯数字文本");
					return;
				}
			}
		});
		dialog.contentView(view)
		.inDuration(400)
		.outDuration(400)
		.inInterpolator(new BounceInterpolator())
		.outInterpolator(new AnticipateInterpolator())
		.cancelable(true);
		dialog.show();
	}

	/**
	 * Command layout: for index 0 it is [0, device type, 1], otherwise [index, 1]; for example
	 * index 2 gives [2, 1].
	 */
	private void openSwitch(int index) {
		try {
			JSONArray commandContentJson = new JSONArray();
			commandContentJson.put(0, index);
			if (index == 0) {
				commandContentJson.put(1, DeviceType.valueOf(multipleSwitch.getType()));
				commandContentJson.put(2, 1);
			} else {
				commandContentJson.put(1, 1);
			}
			sendJson(commandContentJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same layout as openSwitch with code 2 in place of 1, e.g. index 0 gives [0, device type, 2].
	 */
	private void closeSwitch(int index) {
		try {
			JSONArray commandContentJson = new JSONArray();
			commandContentJson.put(0, index);
			if (index == 0) {
				commandContentJson.put(1, DeviceType.valueOf(multipleSwitch.getType()));
				commandContentJson.put(2, 2);
			} else {
				commandContentJson.put(1, 2);
			}
			sendJson(commandContentJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same layout with code 3, plus an optional trailing time; index 1 with time 1500 gives [1, 3,
	 * 1000], and time 0 gives [1, 3].
	 */
	private void throbSwitch(int index, int time) {
		try {
			JSONArray commandContentJson = new JSONArray();
			commandContentJson.put(0, index);
			if (index == 0) {
				commandContentJson.put(1, DeviceType.valueOf(multipleSwitch.getType()));
				commandContentJson.put(2, 3);
			} else {
				commandContentJson.put(1, 3);
			}
			if (time > 0) {
				// put(Object) appends after the last element, so the time lands at slot 2 for a
				// single switch or slot 3 for the whole device; values above 1000 are clamped and
				// non-positive values are dropped.
				commandContentJson.put(time > 1000 ? 1000 : time);
			}
			sendJson(commandContentJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * true 记忆开
	 * @param position
	 * @param isOn
	 */
	private void changeMemoryMode(int position, boolean isOn) {
		try {
			JSONArray commandContentJson = new JSONArray();
			commandContentJson.put(0, position);
			// i is the slot for the mode code: 1 for a single switch, 2 when the device type
			// occupies slot 1, so position 0 with isOn gives [0, device type, 8].
			int i = 1;
			if (position == 0) {
				commandContentJson.put(1, DeviceType.valueOf(multipleSwitch.getType()));
				i = 2;
			}
			if (isOn) {
				commandContentJson.put(i, 8);
			} else {
				commandContentJson.put(i, 9);
			}
			sendJson(commandContentJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks connectivity first; when offline it closes the loading dialog and shows the
	 * no-network dialog without sending anything.
	 */
	private void sendJson(JSONArray json) throws JSONException {
		if (Util.isNetworkAvailable(this) == false) {
			textDialog.closeDialog();
			showNoNetworkDialog();
			return;
		}
		sendFacilityCommand(eid, multipleSwitch.getType(), json.toString(), new IMQTTPushCallback() {
			@Override
			public void onSuccess() {
				// Success only means the command was published; the dialog stays open with new
				// text until matching device data arrives.
				textDialog.changeText("等待设备响应...");
			}
			@Override
			public void onFailure() {
				textDialog.closeDialog();
				showToast("命令发送失败");
			}
		});
	}

	private BottomSheetDialog mListLongClickDialog;

	@Override
	public void onDeviceDataComing(String deviceID, String deviceData) {
		// Data for other device ids is ignored and leaves the dialog open; for this device the
		// rows are redrawn from the model and the dialog is closed.
		if (eid.equals(deviceID)) {
			adapter.notifyDataSetChanged();
			textDialog.closeDialog();
		}
	}

	/**
	 * The order of these labels must match the cases in ShowListViewItemOnClick: position 0 opens
	 * the pulse popup, position 1 the memory popup.
	 */
	private final static String[] ITEMS = {"设置点动", "设置断电记忆"};
	private void showListViewItemLangClick(int index) {
		// Kept in a field so the item listener can dismiss it; each long press replaces it with a
		// new dialog.
		mListLongClickDialog = new BottomSheetDialog(this);
		View listview_view = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
		ListView listView = (ListView) listview_view.findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, ITEMS));
		listView.setOnItemClickListener(new ShowListViewItemOnClick(index));
		mListLongClickDialog.contentView(listview_view)
		.inDuration(200)
		.outDuration(200)
		.cancelable(true);
		mListLongClickDialog.show();
	}

	/**
	 * Remembers the zero-based row that was long-pressed and turns the chosen menu item into the
	 * matching popup for switch index+1.
	 */
	private class ShowListViewItemOnClick implements AdapterView.OnItemClickListener {
		int index;
		ShowListViewItemOnClick(int index) {
			this.index = index;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mListLongClickDialog != null)
				mListLongClickDialog.dismiss();
			switch(position) {
			case 0:
				showThrobSwitchPopup(index+1);
				break;

			case 1:
				// The model is read with the zero-based row, while the popup receives index+1 as
				// the command address.
				MultipleSwitch.OneSwitch oneSwitch = (MultipleSwitch.OneSwitch)adapter.getItem(index);
				showChangeModePopup(index+1, oneSwitch.isRecall());
				break;
			}
		}
	}

	/**
	 * Reads the count and items straight from multipleSwitch on every call, so
	 * notifyDataSetChanged is enough to show changes made to the model.
	 */
	private class ListViewAdapter extends BaseAdapter {
		public int getCount() {
			return multipleSwitch.getSwitchCount();
		}
		public Object getItem(int position) {
			MultipleSwitch.OneSwitch oneSwitch = null;
			oneSwitch = multipleSwitch.getOneSwitch(position);
			return oneSwitch;
		}
		public long getItemId(int position) { return position; }
		public View getView(final int index, View convertView, ViewGroup parent) {
			Holder h = null;
			// A new row view is inflated only when none is recycled; its child views are cached in
			// a Holder tag so rebinding skips findViewById.
			if(convertView == null) {
				LayoutInflater factory = (LayoutInflater) MultipleSwitchActivity.this.getSystemService("layout_inflater");
				convertView = factory.inflate(R.layout.socket_layout, null);
				h = new Holder();
				h.imageView = (ImageView) convertView.findViewById(R.id.imageViewPower);
				h.textView1 = (TextView) convertView.findViewById(R.id.textView);
				h.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				h.textView4 = (TextView) convertView.findViewById(R.id.textView4);
				h.switchButton = (SlideSwitch) convertView.findViewById(R.id.switchButton);
				convertView.setTag(h);
			}
			else {
				h = (Holder) convertView.getTag();
			}
			h.textView4.setText("");
			MultipleSwitch.OneSwitch oneSwitch = (MultipleSwitch.OneSwitch)getItem(index);
			if (oneSwitch.isStatus()) {
				h.imageView.setImageResource(R.drawable.power_socket_open);
			} else {
				h.imageView.setImageResource(R.drawable.power_socket_close);
			}
			h.textView1.setText("开关状态："+oneSwitch.getStatusString());
			h.switchButton.setState(oneSwitch.isStatus());
			h.textView2.setText("断电记忆："+oneSwitch.getRecall());
			// The listener is replaced on every bind so a recycled row sends commands for the
			// switch it now shows, not the one it showed before.
			h.switchButton.setSlideListener(new SwitchButtonSlideListener(index));
			return convertView;
		}
	}

	/**
	 * Sliding a row's switch on or off sends an open or close command for that row's switch index
	 * position+1.
	 */
	private class SwitchButtonSlideListener implements SlideSwitch.SlideListener {
		private int position;
		SwitchButtonSlideListener(int position) {
			this.position = position;
		}
		public void open() {
			showOpenAllSwitch(position+1);
		}
		public void close() {
			showCloseAllSwitch(position+1);
		}
	}

	/**
	 * Caches one row's child views in the view tag; textView4 is cleared on each bind and set
	 * nowhere else.
	 */
	private static class Holder {
		ImageView imageView;
		TextView textView1;
		TextView textView2;
		TextView textView4;
		SlideSwitch switchButton;
	}
}
