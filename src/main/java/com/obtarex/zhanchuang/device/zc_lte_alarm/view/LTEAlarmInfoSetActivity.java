/*
 * Lets the user view and edit the four alarm phone numbers of an LTEAlarm device, plus a read-only
 * ICCD row. On start it sends command "[7,<type>]". list stays null, and rows show titles only,
 * until device data arrives as a JSON array whose first element is 2; the numbers are then read
 * from the LTEAlarm model. Tapping a phone row opens a bottom-sheet input, and a valid value is
 * written into list and enables Save. Save sends the four numbers as a "[6,...]" command through
 * sendCmd, whose loading dialog is closed by that same data handler.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEAlarm;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LTEAlarmInfoSetActivity extends BasisActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Row titles. Each index matches list, so positions 0 to 3 are the phone numbers and position
     * 4 is ICCD.
     */
    public String[] ITEMS = {
        "报警电话 1", "报警电话 2", "报警电话 3", "报警电话 4", "ICCD"
    };


    /**
     * Caches a row's two text views in the row's tag, so recycled rows skip findViewById.
     */
    static class Holder {
        TextView title;
        TextView info;
    }

    protected TextChangeDialog textDialog;
    protected Button okButton;
    /**
     * Looked up once from the "eid" extra, and cast to LTEAlarm when a reply arrives.
     */
    protected Facility facility;

    protected ListViewAdapter adapter;
    /**
     * Values for each row. The whole list is replaced from the model on each type-2 reply and
     * edited in place by onItemClick; buildChangeCmd reads its first four entries.
     */
    protected List<String> list;

    @Override
    protected void initData() {
        String eid = getIntent().getStringExtra("eid");
        facility = FacilityManger.getInstance().getFacility(eid);
        // Sent as soon as data is initialised, before the list has any values.
        String cmd = "[7," + DeviceType.valueOf(facility.type) + "]";
        sendCmd(cmd);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .statusBarColor(R.color.colorPrimary)
            .init();
        // The toolbar colour is set here, alongside the status bar.
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void initView() {
        initUI();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_info_set;
    }

    protected void sendCmd(String cmd) {
        // Without a network, no dialog is opened and nothing is sent.
        if (!Util.isNetworkAvailable(this)) {
            showNoNetworkDialog();
            return;
        }

        textDialog = new TextChangeDialog();
        textDialog.createLoadingDialog(this, "发送命令...");
        sendFacilityCommand(facility.eid, facility.getType(), cmd, new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                // The dialog stays open until onDeviceDataComing closes it.
                textDialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                // On failure the dialog is closed at once, because no reply will follow.
                textDialog.closeDialog();
                showToast("命令发送失败");
            }
        });
    }

    protected void initUI() {
        adapter = new ListViewAdapter();
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        ImageView back = (ImageView) findViewById(R.id.ivLiftBtn);
        back.setImageResource(R.drawable.tool_bar_back);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText("报警电话设置");

        okButton = (Button) findViewById(R.id.button);
        okButton.setText("保存");
        // Save stays disabled until a phone number is edited, and is disabled again whenever fresh
        // numbers arrive.
        okButton.setEnabled(false);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLiftBtn:
                finish();
                break;
            case R.id.button:
                buildChangeCmd();
                break;
        }
    }

    /**
     * Builds "[6,<device type>,n1,n2,n3,n4]": the four phone numbers are sent.
     */
    protected void buildChangeCmd() {
        // JSONArray.toString quotes the String entries, so the four numbers go out as quoted
        // strings, while 6 is written bare.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(6)
            .put(DeviceType.valueOf(facility.type));

        // the entries after the phones (ICCD, and a hub's latitude and longitude) are not sent
        for(int i=0;i<4;i++){
            jsonArray.put(list.get(i));
        }
        String cmd = jsonArray.toString();
        sendCmd(cmd);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only the four phone rows are editable, and only after numbers have arrived.
        if (position <= 3 && list != null){
            showPhoneNumberChangeDialog(ITEMS[position],list.get(position), new ValueChangeCallback() {
                @Override
                public void onValueCallback(String value) {
                    // Re-entering the current value changes nothing.
                    if(list.get(position).equals(value))
                        return;
                    okButton.setEnabled(true);
                    // An empty entry becomes eleven zeros. Any other entry must be exactly 11
                    // characters, or a toast is shown and list keeps its old value.
                    if("".equals(value)) value = "00000000000";
                    else{
                        if(value.length()!=11){
                            showToast("手机号码长度错误，请检查");
                            return;
                        }
                    }
                    list.set(position, value);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    protected interface ValueChangeCallback {
        void onValueCallback(String value);
    }

    protected void showPhoneNumberChangeDialog(String title, String value,
        final ValueChangeCallback valueChangeCallback) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(this);
        View parent = (View) LayoutInflater.from(this).inflate(R.layout.dialog_title_input_twobutton, null);
        TextView info = (TextView) parent.findViewById(R.id.textView);
        info.setText("设置" + title+" 留空则清除该号码");
        final EditText editText = (EditText) parent.findViewById(R.id.editText);
        // The keyboard is limited to digits, but the length is checked only in the callback.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(value);
        Button button1 = (Button) parent.findViewById(R.id.button1);
        button1.setText(getString(R.string.action_cancel));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button button2 = (Button) parent.findViewById(R.id.button2);
        button2.setText("设置");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // The callback runs before dismissal and receives the text untrimmed.
                valueChangeCallback.onValueCallback(text);
                mDialog.dismiss();
            }
        });
        mDialog.contentView(parent)
            .inDuration(200)
            .outDuration(200)
            .cancelable(true);
        mDialog.show();
    }

    @Override
    public void onDeviceDataComing(String eid, String data) {
        // Data for other devices is ignored.
        if (!facility.eid.equals(eid)) {
            return;
        }

        // Payloads that do not start like a JSON array are skipped before parsing.
        if (!data.startsWith("[")) {
            return;
        }

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(data);
            int type = jsonArray.getInt(0);
            // Only a reply whose first element is 2 ends the wait. It closes the loading dialog,
            // reloads list from the model rather than from the payload, and resets Save.
            if (type == 2) {
                if (textDialog != null) {
                    textDialog.closeDialog();
                }
                list = ((LTEAlarm)facility).getPhoneNumbers();
                adapter.notifyDataSetChanged();
                okButton.setEnabled(false);
            }
        } catch (JSONException e) {
            // A malformed array still closes the loading dialog, so the screen does not stay in
            // the waiting state.
            e.printStackTrace();
            if (textDialog != null) {
                textDialog.closeDialog();
            }
        }
    }

    public class ListViewAdapter extends BaseAdapter {

        protected ListViewAdapter() {
        }

        @Override
        public int getCount() {
            // The row count comes from ITEMS, so five rows show even before list is filled.
            return ITEMS.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder = null;
            if (view == null) {
                view = (LayoutInflater.from(LTEAlarmInfoSetActivity.this)
                    .inflate(R.layout.listview_item_shedcontrol_set_layout, null));
                holder = new Holder();
                holder.title = (TextView) view.findViewById(R.id.textView1);
                holder.info = (TextView) view.findViewById(R.id.textView2);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            holder.title.setText(ITEMS[position]);
            // Before numbers arrive, or when the model supplies fewer than five values, the row's
            // value text is left unset.
            if(list==null || position>=list.size())return view;
            holder.info.setText(list.get(position));
            return view;
        }
    }
}
