/*
 * Shows one Custom6010 device, looked up in FacilityManger by the id passed to newInstance, as a
 * pull-to-refresh list with one row per convertor entry under a header showing signal strength and
 * relay status. initData must run before initView, which dereferences mDevice, and setListener
 * uses the adapter that initView creates. Commands go out through sendSimCmd behind one shared
 * loading dialog. That dialog stays open after a successful send until deviceDataUpdate closes it
 * and redraws the header and rows; a failed send closes it at once.
 */
package com.obtarex.zhanchuang.device.custom.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.custom.model.Custom6010;
import com.obtarex.zhanchuang.device.custom.model.DataFrame;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.BottomDialogHelper;
import com.obtarex.zhanchuang.ui.BottomListViewDialogHelper;
import com.obtarex.zhanchuang.ui.ListViewModel;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 变频器列表Fragment
 */

public class Custom6010Fragment extends DeviceShowBaseFragment {

    /**
     * These six view fields are filled by Custom6010Fragment_ViewBinding from the layout's ids, so
     * they are null before binding and again after unbind.
     */
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.ivRightBtn)
    ImageView ivMore;
    @BindView(R.id.tvTitle)
    TextView tvDeviceName;
    @BindView(R.id.rv1)
    RecyclerView mRv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    /**
     * Created in initView; setListener and deviceDataUpdate dereference it, so neither may run
     * before initView.
     */
    private RecyclerViewAdapter adapter;
    /**
     * Created lazily and reused by the refresh, by sendCustomCommand and by deviceDataUpdate. A
     * loading dialog opened by a send is closed by the next device update, or at once by a send
     * failure.
     */
    private TextChangeDialog dialog;
    //signal
    TextView tvSignal;
    //开关状态
    TextView tvSwitchStatus;


    /**
     * The same list object is handed to the adapter, so row positions in the click handlers and
     * the more-menu index straight into it.
     */
    private List<Custom6010.ConvertorInfo> convertors;
    private Custom6010 mDevice;
    private String eid;

    /**
     * The id is stored under "param1", the key initData reads back.
     */
    public static Custom6010Fragment newInstance(String id) {
        Custom6010Fragment fragment = new Custom6010Fragment();
        Bundle args = new Bundle();
        args.putString("param1", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recycler_pull_down_layout;
    }


    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.toolbar)  //解决状态栏和布局重叠问题
                .init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * feid is not read: every update closes any pending loading dialog, rewrites the header texts
     * and rebinds all rows.
     */
    @Override
    public void deviceDataUpdate(String feid) {
        if (dialog != null) {
            dialog.closeDialog();
        }
        updateDisplay();
        adapter.notifyDataSetChanged();
    }


    /**
     * Without arguments mDevice and convertors stay null, and initView then cannot read the device
     * name. The cast requires that the facility registered under eid is a Custom6010.
     */
    @Override
    protected void initData() {
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            mDevice = (Custom6010) FacilityManger.getInstance().getFacility(eid);
            convertors = mDevice.getConvertors();
        }
    }


    /**
     * Order matters here: the adapter must exist before addHeaderView attaches the header to it,
     * and the header must exist before updateDisplay writes into tvSignal and tvSwitchStatus.
     */
    @Override
    protected void initView(View view) {
        tvDeviceName.setText(mDevice.getName());
        ivBack.setImageResource(R.mipmap.back_white);
        ivMore.setImageResource(R.mipmap.me_setting);
        // Only pull-down refresh is used; there is no paging of convertor rows.
        refreshLayout.setEnableLoadmore(false);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRv.setLayoutManager(manager);
        adapter = new RecyclerViewAdapter(convertors);
        mRv.setAdapter(adapter);
        addHeaderView();
        updateDisplay();
    }


    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(Custom6010Fragment.this);
                }
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListViewMoreButtonClick();
            }
        });
        // The button child opens the control fragment for that row's address. layout_4 opens the
        // percentage dialog with the row's address and setFrequency. Both are child ids registered
        // in convert.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.button:
                        if (navigationListener != null) {
                            navigationListener.pushFragment(Custom6010ControlFragment.newInstance(eid, convertors.get(position).address));
                        }
                        break;

                    case R.id.layout_4:
                        Custom6010.ConvertorInfo device = convertors.get(position);
                        if (device != null) {
                            showFrequencyChangeDialog(device.address, device.setFrequency);
                        }
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The pull indicator is closed at once; progress is shown by the loading dialog
                // instead.
                refreshLayout.finishRefreshing();
                if (dialog == null) {
                    dialog = new TextChangeDialog();
                }
                dialog.createLoadingDialog(mActivity, "刷新中...");
                // On success only the dialog text changes; the dialog stays until deviceDataUpdate
                // closes it. On failure it is closed with no toast, unlike sendCustomCommand.
                sendSimCmd(eid, mDevice.type, "[4]", new IMQTTPushCallback() {
                    @Override
                    public void onSuccess() {
                        dialog.changeText("等待设备响应...");
                    }

                    @Override
                    public void onFailure() {
                        dialog.closeDialog();
                    }
                });
            }

        });


    }

    /**
     * The header is inflated against the RecyclerView's parent with attach false, so it gets
     * layout params without being added there; the adapter adds it instead.
     */
    private void addHeaderView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.head_view_multichannel_layout,
                (ViewGroup) mRv.getParent(), false);
        LinearLayout llInput = (LinearLayout) view.findViewById(R.id.inputLayout);
        LinearLayout llOutput = (LinearLayout) view.findViewById(R.id.layout_3);
        // The input and output sections of this shared header layout are hidden, leaving the
        // signal line and the voltage line.
        llInput.setVisibility(View.GONE);
        llOutput.setVisibility(View.GONE);
        tvSignal = (TextView) view.findViewById(R.id.tvSignal);
        // The view with id tvVoltage is reused to show relay status.
        tvSwitchStatus = (TextView) view.findViewById(R.id.tvVoltage);
        ((ImageView) view.findViewById(R.id.iv2)).setImageResource(R.mipmap.toggle_left_w);
        adapter.addHeaderView(view);

    }

    /**
     * tvSignal is only set by addHeaderView, so this must not run before the header is added.
     */
    private void updateDisplay() {
        if (mDevice == null) return;
        // The percent sign is appended after formatting because a bare % inside the pattern would
        // be read as a format specifier; a signal of 75 gives the text ending in ":75%".
        tvSignal.setText(String.format("网络强度:%d", mDevice.getSignalPercentage()) + "%");
        tvSwitchStatus.setText(String.format("继电器:%s", mDevice.getSwitchStatusStr()));
    }

    class RecyclerViewAdapter extends BaseQuickAdapter<Custom6010.ConvertorInfo, BaseViewHolder> {

        public RecyclerViewAdapter(@Nullable List<Custom6010.ConvertorInfo> data) {
            super(R.layout.recycler_item_6010_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Custom6010.ConvertorInfo item) {
            if (item != null) {
                helper.setText(R.id.tv9, String.format("%d", item.address));
                helper.setText(R.id.tv10, item.getStatusStr());
                helper.setText(R.id.tv1, String.format("%.2f", item.outFrequency));
                helper.setText(R.id.tv2, String.format("%.2f", item.setFrequency));
                helper.setText(R.id.tv3, String.format("%d", item.outVoltage));
                helper.setText(R.id.tv4, String.format("%.1f", item.inputVoltage));
                helper.setText(R.id.tv5, String.format("%.1f", item.outElectricCurrent));
                helper.setText(R.id.tv6, String.format("%d", item.motorSpeed));
                helper.setText(R.id.tv7, String.format("%d", item.motorTorque));
                helper.setText(R.id.tv8, String.format("%d", item.outPower));
                //加入子view的监听
                helper.addOnClickListener(R.id.button);
                helper.addOnClickListener(R.id.layout_4);

                // The error row is set visible or gone on every bind because row views are
                // recycled and would otherwise keep the state of an earlier item.
                View errorView = helper.getView(R.id.errorLayout);
                if (item.errorCode != 0) {
                    errorView.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tvErrorShow, "变频器故障：" + item.getErrorStr());
                } else {
                    errorView.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 更多按钮处理函数
     */
    private void showListViewMoreButtonClick() {
        // Position 0 opens the serial-port settings fragment. Position 1 opens the percentage
        // dialog directly for a single entry, offers a picker for several, and does nothing when
        // the list is empty.
        List<ListViewModel> list = new ArrayList<>();
        list.add(new ListViewModel(R.mipmap.me_3, "设备参数"));
        list.add(new ListViewModel(R.mipmap.icon_setting, "设置频率比例"));
        new BottomDialogHelper(list).show(mActivity, new BottomDialogHelper.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        //跳转到设备参数设置
                        if (navigationListener != null) {
                            navigationListener.pushFragment(Custom6010SerialPortSetFragment.newInstance(eid));
                        }
                        break;
                    case 1:
                        if (convertors.size() == 1) {
                            Custom6010.ConvertorInfo device = convertors.get(0);
                            showFrequencyChangeDialog(device.address, device.setFrequency);
                        } else if (convertors.size() > 1) {
                            String[] items = new String[convertors.size()];
                            for (int i = 0; i < convertors.size(); ++i) {
                                items[i] = String.format("设置 变频器%d", convertors.get(i).address);
                            }
                            // Picker labels are built in list order, so the picked position is
                            // also the index into convertors.
                            new BottomListViewDialogHelper(mActivity, items).show(new BottomListViewDialogHelper.IOnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Custom6010.ConvertorInfo device = convertors.get(position);
                                    showFrequencyChangeDialog(device.address, device.setFrequency);
                                }
                            });
                        }
                        break;
                }
            }
        });

    }

    /**
     * 弹出 修改最大频率比例的对话框
     */
    protected void showFrequencyChangeDialog(final int address, float maxFrequency) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mActivity);
        View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_title_input_twobutton, null);
        ((TextView) v.findViewById(R.id.textView)).setText("设置变频器" + address + "的最大频率比例(%)");
        final EditText editText = ((EditText) v.findViewById(R.id.editText));
        // Decimal and signed input are allowed because valid values run from -100 to 100.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        Button btnCancel = ((Button) v.findViewById(R.id.button1));
        btnCancel.setText(getString(R.string.action_cancel));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button btnSure = ((Button) v.findViewById(R.id.button2));
        btnSure.setText("设置");
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = editText.getText().toString();
                float freq;
                try {
                    // Empty or malformed text lands here; a toast is shown and the dialog stays
                    // open for another try.
                    freq = Float.parseFloat(str);
                } catch (NumberFormatException e) {
                    showToast("请输入有效的数值");
                    return;
                }
                // Both bounds are inclusive, so 100 and -100 are accepted. The dialog is dismissed
                // only once the value passes both checks.
                if (freq > 100) {
                    showToast("输入的频率值百分比不能大于100%");
                    return;
                } else if (freq < -100) {
                    showToast("输入的频率值百分比不能小于-100%");
                    return;
                }
                mDialog.dismiss();
                // The percentage is scaled by 100 and truncated toward zero, then split into a
                // high and a low byte. For example 50.5 gives 5050 = 0x13BA, sent as 0x13 then
                // 0xBA; -10 gives -1000, whose low 16 bits give 0xFC then 0x18; 12.345 gives 1234.
                int fre = (int) (freq * 100);
                // The first three values are fixed; only the last two carry the entered value.
                int[] dataBuffers = new int[5];
                dataBuffers[0] = 0x06;
                dataBuffers[1] = 0x20;
                dataBuffers[2] = 0x00;
                dataBuffers[3] = (fre & 0xFF00) >> 8;
                dataBuffers[4] = fre & 0x00FF;
                sendCustomCommand(address, dataBuffers);
            }
        });
        mDialog.contentView(v)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();
    }


    private void readMaxFrequencyCmd(int address) {
        int[] dataBuffers = new int[5];
        dataBuffers[0] = 0x06;
        dataBuffers[1] = 0x20;
        dataBuffers[2] = 0x00;
        dataBuffers[3] = 0x13;
        dataBuffers[4] = 0x88;

        sendCustomCommand(address, dataBuffers);
    }

    /**
     * Wraps the convertor address and the values in a DataFrame and sends its string form under
     * this fragment's eid and device type. After a successful send the loading dialog waits for
     * deviceDataUpdate to close it; after a failure it is closed and a retry toast is shown.
     */
    private void sendCustomCommand(int address, int[] dataBuffers) {
        DataFrame dataFrame = new DataFrame(address, dataBuffers);
        String cmd = dataFrame.toStringCmd();

        if (dialog == null) {
            dialog = new TextChangeDialog();
        }
        Log.d("cmd", cmd);
        dialog.createLoadingDialog(mActivity, "请稍后...");
        sendSimCmd(eid, mDevice.type, cmd.toString(), new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                dialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                dialog.closeDialog();
                showToast("命令发送错误!请重试");
            }
        });
    }

    private void sendSwitchCommand(String cmd) {
        if (dialog == null) {
            dialog = new TextChangeDialog();
        }
        dialog.createLoadingDialog(mActivity, "请稍后...");
        sendSimCmd(eid, mDevice.type, cmd, new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                dialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                dialog.closeDialog();
                showToast("发送命令失败，请稍后重试!");
            }
        });
    }

}
