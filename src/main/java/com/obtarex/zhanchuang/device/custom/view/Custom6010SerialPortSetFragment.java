/*
 * Lets the user view and edit one device's seven-value serial settings array and send it back to
 * the device. On start it loads the device from FacilityManger by the id passed in the arguments
 * and copies its settings array into rawData. It then sends the query command "[6]" with a loading
 * dialog. When the device pushes new data, deviceDataUpdate closes that dialog and refreshes the
 * list. Each list row opens a picker or a number input that writes one slot of rawData and enables
 * the save button. Save sends the edited array back through the same command path.
 */
package com.obtarex.zhanchuang.device.custom.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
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
import com.obtarex.zhanchuang.device.custom.model.Custom6010;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.BottomListViewDialogHelper;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Custom6010SerialPortSetFragment extends DeviceShowBaseFragment {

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
     * Each option array is indexed by the value stored in its rawData slot, so the stored number
     * is the option's position, not its text. For example, baud slot 2 shows "9600".
     */
    private static String[] BaudRates = {"2400", "4800", "9600", "19200", "38400", "115200"};
    private static String[] VerifyType = {"无校验位", "偶校验", "奇校验"};
    private static String[] StopType = {"1", "1.5", "2"};
    private static String[] SwitchMode = {"自锁", "点动"};

    /**
     * Picker labels "1" to the device's convertor count; picking label "3" (position 2) stores 3
     * in rawData[1].
     */
    private String[] convertorNames;

    private ListViewAdapter adapter;
    private List<String> titles;
    private String eid;
    private Custom6010 mDevice;
    /**
     * The seven slots are a header, then the values for list rows 0 to 5 in order. The defaults
     * show 1, "9600", the first verify and stop options, the first switch mode, and 2 until the
     * device's own array arrives.
     */
    private int[] rawData = new int[]{5, 1, 2, 0, 0, 0, 2};
    /**
     * Created on first use and reused. The send callbacks change its text or close it, and a
     * device data push also closes it.
     */
    private TextChangeDialog textChangeDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_info_set;
    }

    public static Custom6010SerialPortSetFragment newInstance(String param1) {
        Custom6010SerialPortSetFragment fragment = new Custom6010SerialPortSetFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).titleBar(R.id.toolbar).init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Called when the device reports new data. This is the reply that ends a load or save, so the
     * waiting dialog is closed before the rows are redrawn from the device's array.
     */
    @Override
    public void deviceDataUpdate(String deviceId) {
        if (textChangeDialog != null) {
            textChangeDialog.closeDialog();
        }
        updateDisplay();
    }

    @Override
    protected void initData() {
        titles = new ArrayList<>();
        titles.add("变频器地址");
        titles.add("波特率");
        titles.add("校验位");
        titles.add("停止位");
        titles.add("继电器模式");
        titles.add("继电器点动时间");


        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            mDevice = (Custom6010) FacilityManger.getInstance().getFacility(eid);
            // Keeps the built-in defaults when the device has no settings array yet.
            if (mDevice.getSerialSetArray() != null) {
                rawData = mDevice.getSerialSetArray();
            }
            // A count of zero leaves the address picker with no choices.
            int count = mDevice.getConvertorCount();
            convertorNames = new String[count];
            for (int i = 0; i < count; i++) {
                convertorNames[i] = String.valueOf(i + 1);
            }
        }
    }

    @Override
    protected void initView(View convertView) {
        // The adapter must exist before updateDisplay, which calls notifyDataSetChanged on it.
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        tvTitle.setText("设备参数");
        ivBack.setImageResource(R.mipmap.back_white);
        btSave.setText("保存");
        // Save stays disabled until a picker or the time input changes a value.
        btSave.setEnabled(false);
        updateDisplay();
        loadData();
    }

    /**
     * Asks the device for its current settings; the answer arrives through deviceDataUpdate, not
     * through the callback here.
     */
    private void loadData() {
        sendSwitchCommand("[6]", "加载中...");
    }

    /**
     * Shows the loading dialog with the given message, then publishes commandID for this device.
     * Success only means the command was sent, so the dialog switches to a waiting message and
     * stays open. Failure closes it and shows a toast.
     */
    private void sendSwitchCommand(String commandID, String message) {
        if (textChangeDialog == null) {
            textChangeDialog = new TextChangeDialog();
        }
        textChangeDialog.createLoadingDialog(mActivity, message);
        sendSimCmd(eid, mDevice.type, commandID, new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                textChangeDialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                textChangeDialog.closeDialog();
                showToast("发送命令失败，请稍后重试!");
            }
        });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(Custom6010SerialPortSetFragment.this);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showListViewItemClickWindow(position);
            }
        });

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rawData == null) {
                    return;
                }
                // An address of 0 is never sent; the address picker can only store 1 or more.
                if (rawData[1] == 0) {
                    return;
                }

                // Slot 0 is always sent as 5, whatever rawData[0] holds, followed by slots 1 to 6.
                // For example, the defaults become the command string "[5,1,2,0,0,0,2]".
                JSONArray array = new JSONArray();
                array.put(5);
                for (int i = 1; i < rawData.length; i++) {
                    array.put(rawData[i]);
                }
                sendSwitchCommand(array.toString(), "保存中...");
            }
        });
    }

    /**
     * Takes the device's latest array, if it has one, as the array being edited, then redraws
     * every row.
     */
    private void updateDisplay() {
        if (mDevice != null) {
            if (mDevice.getSerialSetArray() != null) {
                rawData = mDevice.getSerialSetArray();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows one fixed title per row with the current value from rawData. Row n reads rawData[n +
     * 1].
     */
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled row views through the Holder tag, so inflation and findViewById happen
         * only for new rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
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
            String title = (String) getItem(position);
            holder.title.setText(title);
            // An array with fewer than seven slots shows titles with no values.
            if (rawData == null||rawData.length<7) {
                return convertView;
            }
            switch (position) {
                case 0:
                    holder.info.setText(String.format("%d", rawData[1]));
                    break;
                case 1:
                    // A stored index above the option array's last position is reset to 0 in
                    // rawData itself, not only on screen. A later save then sends 0 for that slot.
                    if (rawData[2] > 5) {
                        rawData[2] = 0;
                    }
                    holder.info.setText(BaudRates[rawData[2]]);
                    break;
                case 2:
                    if (rawData[3] > 2) {
                        rawData[3] = 0;
                    }
                    holder.info.setText(VerifyType[rawData[3]]);
                    break;
                case 3:
                    if (rawData[4] > 2) {
                        rawData[4] = 0;
                    }
                    holder.info.setText(StopType[rawData[4]]);
                    break;
                case 4:
                    if (rawData[5] > 1) {
                        rawData[5] = 0;
                    }
                    holder.info.setText(SwitchMode[rawData[5]]);
                    break;
                case 5:
                    holder.info.setText(String.valueOf(rawData[6]));
                    break;
            }

            return convertView;
        }
    }

    static class Holder {
        TextView title;
        TextView info;
    }

    /**
     * Rows 0 to 4 open a bottom list of that row's options and store the chosen position. Row 0
     * stores the position plus one. Row 5 opens a free number input instead.
     */
    private void showListViewItemClickWindow(int position) {
        if (position == 0) {
            BottomListViewDialogHelper helper = new BottomListViewDialogHelper(mActivity, convertorNames);
            helper.show(new BottomListViewDialogHelper.IOnItemClickListener() {
                @Override
                public void onItemClick(int selectedPosition) {
                    if (rawData == null || rawData.length < 6) {
                        return;
                    }
                    // Turns the zero-based pick into the address shown in the label, so position 0
                    // stores 1.
                    rawData[1] = selectedPosition + 1;
                    btSave.setEnabled(true);
                    adapter.notifyDataSetChanged();
                }
            });

        } else if (position == 1) {
            BottomListViewDialogHelper helper = new BottomListViewDialogHelper(mActivity, BaudRates);
            helper.show(new BottomListViewDialogHelper.IOnItemClickListener() {
                @Override
                public void onItemClick(int selectedPosition) {
                    if (rawData == null || rawData.length < 6) {
                        return;
                    }
                    rawData[2] = selectedPosition;
                    btSave.setEnabled(true);
                    adapter.notifyDataSetChanged();
                }
            });

        } else if (position == 2) {
            BottomListViewDialogHelper helper = new BottomListViewDialogHelper(mActivity, VerifyType);
            helper.show(new BottomListViewDialogHelper.IOnItemClickListener() {
                @Override
                public void onItemClick(int selectedPosition) {
                    if (rawData == null || rawData.length < 6) {
                        return;
                    }
                    rawData[3] = selectedPosition;
                    btSave.setEnabled(true);
                    adapter.notifyDataSetChanged();
                }
            });

        } else if (position == 3) {
            BottomListViewDialogHelper helper = new BottomListViewDialogHelper(mActivity, StopType);
            helper.show(new BottomListViewDialogHelper.IOnItemClickListener() {
                @Override
                public void onItemClick(int selectedPosition) {
                    if (rawData == null || rawData.length < 6) {
                        return;
                    }
                    rawData[4] = selectedPosition;
                    btSave.setEnabled(true);
                    adapter.notifyDataSetChanged();
                }
            });

        } else if (position == 4) {
            BottomListViewDialogHelper helper = new BottomListViewDialogHelper(mActivity, SwitchMode);
            helper.show(new BottomListViewDialogHelper.IOnItemClickListener() {
                @Override
                public void onItemClick(int selectedPosition) {
                    if (rawData == null || rawData.length < 6) {
                        return;
                    }
                    rawData[5] = selectedPosition;
                    btSave.setEnabled(true);
                    adapter.notifyDataSetChanged();
                }
            });

        } else if (position == 5) {
            showThrobSwitchPopup();
        }
    }

    /**
     * Asks for the jog time as a whole number in a bottom sheet. Confirming always closes the
     * sheet before the input is checked.
     */
    private void showThrobSwitchPopup() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_title_input_twobutton,
                null);
        final EditText editText = customView.findViewById(R.id.editText);
        editText.setHint("请输入点动延时时间 默认2秒");
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button btnCancel = customView.findViewById(R.id.button1);
        Button btnOK = customView.findViewById(R.id.button2);

        btnCancel.setText("取消");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOK.setText("确定");
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    String strValue = editText.getText().toString();
                    // Empty input falls back to 2.
                    int timeoutValue = 2;
                    if (strValue.length() >= 1) {
                        timeoutValue = Integer.parseInt(strValue);
                    }

                    // Values above 254 are stored as 254; for example, entering 300 stores 254.
                    if (timeoutValue > 254) {
                        timeoutValue = 254;
                    }
                    rawData[6] = timeoutValue;
                    btSave.setEnabled(true);
                    adapter.notifyDataSetChanged();
                } catch (NumberFormatException e) {
                    showToast("输入数据不合法，请输入纯数字文本");
                }

            }
        });

        dialog.contentView(customView).inDuration(400).outDuration(400).inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator()).cancelable(true);

        dialog.show();
    }
}
