/*
 * Shows the on/off state of each child unit of an LTEMultichannelAlarm, lets the user flip a unit
 * after a confirmation sheet, and sends the whole state list back. loadNetworkData waits one
 * second and then sends a query through loadData. The device's reply arrives in deviceDataUpdate,
 * which closes the dialog and re-reads switchList from mAlarm.getChildSwitch(). As the dialog's
 * callback, onTimeOut sends the query again while no list has arrived and isShow is set. A flip
 * only changes switchList and enables Save, and Save sends every state at once.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

/**
 * Implements the dialog callback so that a dialog built with this fragment reports timeouts to
 * onTimeOut.
 */
public class LTEMultichannelAlarmChildOnOffSetFragment extends DeviceShowBaseFragment implements TextChangeDialog.ITextChangeDialogCallback {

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

    private TextChangeDialog textChangeDialog;
    private ListViewAdapter adapter;

    private LTEMultichannelAlarm mAlarm;
    /**
     * The list from getChildSwitch, with one entry per child; 1 means on. Flips are written into
     * it with set, and it stays null until the device reports.
     */
    private List<Integer> switchList;
    private String eid;

    @Override
    public void deviceDataUpdate(String eid) {
        if (textChangeDialog != null) {
            textChangeDialog.closeDialog();
        }
        updateDisplay();
    }

    public static LTEMultichannelAlarmChildOnOffSetFragment newInstance(String param1) {
        LTEMultichannelAlarmChildOnOffSetFragment f = new LTEMultichannelAlarmChildOnOffSetFragment();

        Bundle args = new Bundle();
        args.putString("param1", param1);
        f.setArguments(args);

        return f;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.toolbar)
                .init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_info_set;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            mAlarm = (LTEMultichannelAlarm) FacilityManger.getInstance().getFacility(eid);
        }
        if (textChangeDialog == null) {
            // Built with this fragment as callback so that a timed-out load reaches onTimeOut.
            textChangeDialog = new TextChangeDialog(this);
        }
    }

    @Override
    protected void initView(View view) {
        tvTitle.setText("子机开关设置");
        ivBack.setImageResource(R.mipmap.back_white);
        btSave.setText("保存");
        // Stays disabled until a flip is confirmed in showVerifyWindow.
        btSave.setEnabled(false);

        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(LTEMultichannelAlarmChildOnOffSetFragment.this);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showVerifyWindow(position);
            }
        });
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins every state after a "B" marker. For example, [1,0,1] sends "[B,1,0,1]",
                // and an empty list sends "[B,]".
                StringBuffer modify = new StringBuffer();
                modify.append("[B,");
                for (int i = 0; i < switchList.size(); i++) {
                    modify.append(switchList.get(i));
                    if (i < switchList.size() - 1) {
                        modify.append(",");
                    }
                }
                modify.append("]");
                if (textChangeDialog == null) {
                    textChangeDialog = new TextChangeDialog();
                }
                textChangeDialog.createLoadingDialog(mActivity, "修改中...");
                sendSimCmd(eid, mAlarm.type, modify.toString(), new IMQTTPushCallback() {
                    @Override
                    public void onSuccess() {
                        textChangeDialog.changeText("等待设备响应...");
                        btSave.setEnabled(false);
                    }

                    @Override
                    public void onFailure() {
                        // On failure only the dialog closes. Save stays enabled, so the same
                        // states can be sent again.
                        textChangeDialog.closeDialog();
                    }
                });
            }
        });
    }

    @Override
    protected void loadNetworkData() {
        // The first query is posted 1000 ms later on a Handler bound to the calling thread's
        // Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 1000);
    }

    private void showVerifyWindow(final int position) {
        // Taps are ignored until the device has reported its states.
        if (switchList == null) {
            return;
        }
        final int sw = switchList.get(position);

        final BottomSheetDialog dialog = new BottomSheetDialog(mActivity);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_one_text_two_button, null);
        TextView textView = contentView.findViewById(R.id.textView);

        // The prompt reflects the current state and numbers children from 1, so position 0 asks
        // about child 1.
        if (sw == 1) {
            textView.setText(String.format("你确定要关闭 子机 %s ?", position + 1));
        } else {
            textView.setText(String.format("你确定要开启 子机 %s ?", position + 1));
        }

        TextView tx_finish = contentView.findViewById(R.id.tx_finish);
        tx_finish.setTextColor(getResources().getColor(R.color.colorPrimary));
        TextView tx_cancel = contentView.findViewById(R.id.tx_cancel);
        tx_cancel.setTextColor(getResources().getColor(R.color.colorPrimary));

        tx_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Flips the state: 1 becomes 0, and any other value becomes 1.
                if (sw == 1) {
                    switchList.set(position, 0);
                } else {
                    switchList.set(position, 1);
                }
                btSave.setEnabled(true);
                adapter.notifyDataSetChanged();
            }
        });
        tx_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.contentView(contentView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        dialog.show();
    }

    private void updateDisplay() {
        // switchList is overwritten even with null, which drops unsaved flips. The adapter is told
        // to redraw only when a list is present.
        switchList = mAlarm.getChildSwitch();
        if (switchList != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        // Creates the dialog with this fragment as callback if none exists, so a timeout can
        // trigger the next attempt.
        if (textChangeDialog == null) {
            textChangeDialog = new TextChangeDialog(this);
        }
        textChangeDialog.createLoadingDialog(mActivity, "加载中...");
        sendSimCmd(eid, mAlarm.type, "[C]", new IMQTTPushCallback() {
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

    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (switchList != null) {
                return switchList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return switchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
                holder = new Holder();
                holder.title = convertView.findViewById(R.id.textView1);
                holder.info = convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Row titles come from the device model by index; the value shows 开 for 1 and 关 for
            // anything else.
            holder.title.setText(mAlarm.getChildName(position));
            int info = (int) getItem(position);
            holder.info.setText(info == 1 ? "开" : "关");

            return convertView;
        }

    }

    static class Holder {
        TextView title;
        TextView info;
    }

    @Override
    public void onTimeOut() {
        // Re-reads the list first. A new query is sent only if there is still no data and isShow
        // is true, so each timeout without data leads to another request.
        switchList = mAlarm.getChildSwitch();
        if (switchList == null && isShow) {
            loadData();
        }
    }
}
