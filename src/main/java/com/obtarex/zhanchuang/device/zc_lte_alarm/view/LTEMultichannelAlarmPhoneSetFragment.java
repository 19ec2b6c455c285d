/*
 * Shows the alarm phone numbers held by one LTEMultichannelAlarm device and lets the user edit and
 * save them. initData reads the device id from the arguments and looks up the device model through
 * FacilityManger, and initView fills the list from that model. loadNetworkData waits one second
 * and then sends a command to the device while a loading dialog is shown. deviceDataUpdate closes
 * that dialog and reloads phoneList from the model. Row taps open a bottom-sheet editor that
 * changes phoneList in place and enables the save button, and saving sends the whole list as a
 * JSON array.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEMultichannelAlarm;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.List;

import org.json.JSONArray;

public class LTEMultichannelAlarmPhoneSetFragment extends DeviceShowBaseFragment implements TextChangeDialog.ITextChangeDialogCallback {

    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.button)
    Button btSave;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Device id taken from the "param1" argument; every command sent by this fragment is addressed
     * to it.
     */
    private String eid;
    /**
     * Device model from FacilityManger; it is the source of phoneList and supplies the type passed
     * with each command.
     */
    private LTEMultichannelAlarm mAlarm;

    private TextChangeDialog textChangeDialog;
    private LTEMultichannelAlarmPhoneSetFragment.ListViewAdapter adapter;

    /**
     * Phone numbers shown by the adapter, edited by the row dialog and sent by save; while null,
     * the list shows no rows.
     */
    private List<String> phoneList;

    public LTEMultichannelAlarmPhoneSetFragment() {
        // Required empty public constructor
    }



    /**
     * Called with new device data: closing the loading dialog here ends the wait started by
     * loadData or save, then the list is reloaded from the model; s itself is not read.
     */
    @Override
    public void deviceDataUpdate(String s) {
        if (textChangeDialog != null)
            textChangeDialog.closeDialog();
        updateDisplay();
    }

    public static LTEMultichannelAlarmPhoneSetFragment newInstance(String eid) {
        LTEMultichannelAlarmPhoneSetFragment fragment = new LTEMultichannelAlarmPhoneSetFragment();
        Bundle args = new Bundle();
        args.putString("param1", eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.toolbar)
                .init();
        toolbar.setBackgroundColor(this.getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void initData() {
        if(textChangeDialog == null)
            textChangeDialog = new TextChangeDialog(this);

        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            mAlarm = (LTEMultichannelAlarm) FacilityManger.getInstance().getFacility(eid);
        }

    }

    @Override
    protected void initView(View view) {
        tvTitle.setText("报警电话设置");
        ivBack.setImageResource(R.mipmap.back_white);
        btSave.setText("保存");
        btSave.setEnabled(false);

        adapter = new LTEMultichannelAlarmPhoneSetFragment.ListViewAdapter();
        listView.setAdapter(adapter);
        updateDisplay();
    }

    @Override
    protected void loadNetworkData() {
        //  延迟一秒
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                loadData();
            }
        }, 1000);
    }

    /**
     * Shows a loading dialog and sends the fixed command "[9]" for this device. On a successful
     * send the dialog text switches to a waiting message and stays open until deviceDataUpdate
     * closes it; on a failed send it is closed at once.
     */
    private void loadData() {

        if(textChangeDialog == null)
            textChangeDialog = new TextChangeDialog(this);

        textChangeDialog.createLoadingDialog(mActivity, "加载中...");

        sendSimCmd(eid, mAlarm.type, "[9]", new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                textChangeDialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                textChangeDialog.closeDialog();
            }
        });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null)
                    navigationListener.popThisFragment(LTEMultichannelAlarmPhoneSetFragment.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the editor titled with the 1-based row number, e.g. row 0 becomes 报警电话1,
                // prefilled with the current number.
                LTEMultichannelAlarmPhoneSetFragment.this.showPhoneNumberChangeDialog("报警电话" + (i + 1), phoneList.get(i), new LTEMultichannelAlarmPhoneSetFragment.ValueChangeCallback() {
                    @Override
                    public void onValueCallback(String value) {
                        if(phoneList.get(i).equals(value)) {
                            return;
                        }

                        btSave.setEnabled(true);

                        // Empty input is accepted and clears the entry; any other value must have
                        // exactly 11 characters, so "1380013800" (10 digits) only shows a toast
                        // and keeps the old number.
                        if("".equals(value))
                            value = "";
                        else if(value.length() != 11) {
                            showToast("手机号码长度错误，请检查");
                            return;
                        }
                        phoneList.set(i, value);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the command as a JSON array starting with the number 8 followed by every
                // entry in order, e.g. [8,"13800138000",""] for a two-entry list with the second
                // cleared.
                JSONArray array = new JSONArray();
                array.put(8);

                for(int i = 0; i < phoneList.size(); i++) {
                    array.put(phoneList.get(i));
                }

                textChangeDialog.createLoadingDialog(mActivity, "请稍后...");
                sendSimCmd(eid, mAlarm.type, array.toString(), new IMQTTPushCallback() {
                    @Override
                    public void onSuccess() {
                        // On a successful send the button is disabled until another edit; the
                        // loading dialog stays open until deviceDataUpdate closes it.
                        textChangeDialog.changeText("等待设备响应...");
                        btSave.setEnabled(false);
                    }

                    @Override
                    public void onFailure() {
                        textChangeDialog.closeDialog();
                    }
                });
            }
        });
    }

    /**
     * Replaces phoneList with the model's current numbers; when the model has none yet it returns
     * without notifying the adapter.
     */
    private void updateDisplay() {
        phoneList = mAlarm.getPhoneNumber();
        if (phoneList == null)
            return;

        adapter.notifyDataSetChanged();
    }

    /**
     * If the device still has no phone list and the fragment is visible, the command is sent again
     * through loadData.
     */
    @Override
    public void onTimeOut() {
        phoneList = mAlarm.getPhoneNumber();
        if (phoneList == null && isShow) {
            loadData();
        }
    }


    protected interface ValueChangeCallback {
        void onValueCallback(String value);
    }

    /**
     * Shows a bottom sheet with a numeric input prefilled with phone; cancel only dismisses, while
     * the confirm button passes the text to callback before dismissing, so the callback runs even
     * for unchanged or empty text.
     */
    protected void showPhoneNumberChangeDialog(String name, String phone, final LTEMultichannelAlarmPhoneSetFragment.ValueChangeCallback callback) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mActivity);
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_title_input_twobutton, null);

        TextView textView = inflate.findViewById(R.id.textView);
        textView.setText("设置" + name + " 留空则清除该号码");
        final EditText editText = (EditText)inflate.findViewById(R.id.editText);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(phone);

        Button button1 = (Button) inflate.findViewById(R.id.button1);
        button1.setText(getString(R.string.action_cancel));
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button button2 = (Button) inflate.findViewById(R.id.button2);
        button2.setText("设置");
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = editText.getText().toString();
                callback.onValueCallback(text);
                mDialog.dismiss();
            }
        });

        mDialog.contentView(inflate)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_info_set;
    }

    /**
     * Caches the two row text views in the row's tag so recycled rows skip findViewById.
     */
    static class Holder {
        TextView info;
        TextView title;
    }

    class ListViewAdapter extends BaseAdapter {

        /**
         * Reports zero rows while phoneList is null, which keeps getItem and getView from being
         * reached before the model has numbers.
         */
        @Override
        public int getCount() {
            if (phoneList != null)
                return phoneList.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int i) {
            return phoneList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row and its Holder when one is given, otherwise inflates a new row;
         * each row shows a 1-based title and the number, or empty text for a cleared entry.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
                holder = new Holder();
                holder.title = (TextView) view.findViewById(R.id.textView1);
                holder.info = (TextView) view.findViewById(R.id.textView2);

                view.setTag(holder);
            } else {
                holder = (LTEMultichannelAlarmPhoneSetFragment.Holder) view.getTag();
            }

            String info = (String) getItem(i);
            holder.title.setText("报警电话 " + (i + 1));
            holder.info.setText(info);

            return view;
        }
    }

}
