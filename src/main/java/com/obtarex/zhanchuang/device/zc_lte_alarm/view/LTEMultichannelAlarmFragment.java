/*
 * Shows one multichannel alarm device as a screen: a header with signal, battery voltage, two
 * input points, sensor count and the upper/lower-limit mode, above a grid with one card per child
 * sensor. The device model is looked up by eid in FacilityManger during initData, and initView,
 * the header, the adapter and the listeners all read that shared mAlarm object. Cancel-alarm and
 * pull-to-refresh send text commands through sendSimCmd and keep a shared loading dialog open
 * until deviceDataUpdate closes it and redraws everything. Child names are fetched from and
 * uploaded to ChildNameHandler, and the settings menu chooses its target screens from mAlarm.type.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.handler.ChildNameHandler;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.BaseSensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.HumiditySensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.InputSensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEMultichannelAlarm;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LowerPowerSensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.TemperatureSensor;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.show.main.adapter.GridItemDecoration;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.BottomDialogHelper;
import com.obtarex.zhanchuang.ui.ListViewModel;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LTEMultichannelAlarmFragment extends DeviceShowBaseFragment {
    /**
     * Device id taken from the arguments; it keys both the FacilityManger lookup and every command
     * or name request sent from this screen.
     */
    private String eid;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.ivRightBtn)
    ImageView ivMore;
    @BindView(R.id.tvTitle)
    TextView tvDeviceName;
    @BindView(R.id.rv1)
    RecyclerView mRv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.button)
    Button btAlarmVerify;

    private ListAdapter mAdapter;
    /**
     * Shared model that supplies sensors, header values and child names; it is assigned in
     * initData and read by everything after it.
     */
    private LTEMultichannelAlarm mAlarm;

    // head view
    private TextView tvSignal;
    private TextView tvVoltage;
    private TextView tvInputOne;
    private TextView tvInputTwo;
    private TextView tvSensorNumber;
    private TextView tvDayTime;
    private ImageView ivDayTime;
    private LinearLayout inputLayout;

    @Override
    public void initImmersionBar() {
        // The status bar is colored to match the toolbar, and titleBar makes ImmersionBar pad the
        // toolbar so it sits below the status bar.
        super.initImmersionBar();

        ImmersionBar.with(this).statusBarColor(R.color.color_default).titleBar(R.id.toolbar).init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_default));
    }

    /**
     * The id is stored under "param1", the same key that initData reads back.
     */
    public static LTEMultichannelAlarmFragment newInstance(String eid) {
        LTEMultichannelAlarmFragment fragment = new LTEMultichannelAlarmFragment();
        Bundle args = new Bundle();
        args.putString("param1", eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recycler_pull_down_layout;
    }

    @Override
    protected void initData() {
        // With no arguments, eid and mAlarm keep their defaults. initView reads mAlarm straight
        // away, so it depends on this lookup having run first.
        if (getArguments() != null) {
            eid = getArguments().getString("param1");

            // The cast assumes that the facility registered under this eid is an
            // LTEMultichannelAlarm.
            mAlarm = (LTEMultichannelAlarm) FacilityManger.getInstance().getFacility(eid);
        }
    }

    @Override
    protected void initView(View view) {
        ivBack.setImageResource(R.mipmap.back_white);
        ivMore.setImageResource(R.mipmap.me_setting);
        tvDeviceName.setText(mAlarm.getName());

        // Load-more is switched off, so only pull-down refresh is active on this list.
        refreshLayout.setEnableLoadmore(false);

        btAlarmVerify.setText("取消报警");

        // Column count is the screen width divided by the pixel width of 170dp, using integer
        // division. For example, a 1080px screen at density 3 gives 1080 / 510 = 2 columns.
        GridLayoutManager manager = new GridLayoutManager(mActivity,
                Util.getScreenWidth(mActivity) / Util.dip2px(mActivity, 170));
        mRv.setLayoutManager(manager);

        // The adapter is given the model's sensor list directly, so notifyDataSetChanged shows any
        // changes the model makes to that list.
        mAdapter = new ListAdapter(mAlarm.getSensors());
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRv.setAdapter(mAdapter);

        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(mActivity);
        builder.size(10).color(R.color.default_background).showLastDivider(true).margin(10, 10);
        mRv.addItemDecoration(builder.build());

        // The header can only be attached once mAdapter exists. updateDisplay then fills the
        // header views that this call binds.
        addHeaderView();

        loadChildName();

        updateDisplay();
    }

    private void loadChildName() {
        // On success, the returned JSON becomes the model's child-name source and the grid redraws
        // with the new titles. On failure nothing happens, and cards keep whatever getChildName
        // returns without it.
        new ChildNameHandler().getChildNames(mActivity, mAlarm.type, eid, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object result) {
                mAlarm.setChildNameObj((JSONObject) result);

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(Object error) { }
        });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(LTEMultichannelAlarmFragment.this);
                }
            }
        });

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListViewMoreButtonClick();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position is used directly as the sensor index in the model.
                BaseSensor sensor = mAlarm.getSensor(position);
                // An offline sensor opens no detail screen; only a toast is shown.
                if (sensor.isOffline()) {
                    showToast("该子机已经离线!");
                    return;
                }
                if (navigationListener == null) return;

                // Type 0 opens the temperature detail screen and type 1 opens the humidity screen,
                // each given the device id and the sensor index. Any other type only gets a toast.
                switch (sensor.getSensorType()) {
                    case 0: {
                        TemperatureFragment fragment = TemperatureFragment.newInstance(eid, position);
                        navigationListener.pushFragment(fragment);
                        break;
                    }
                    case 1: {
                        HumidityFragment fragment = HumidityFragment.newInstance(eid, position);
                        navigationListener.pushFragment(fragment);
                        break;
                    }
                    default: {
                        showToast("暂时不支持该类型的子机");
                        break;
                    }
                }

            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true marks the long press as handled, so it does not also count as an
                // item click.
                showItemLongChickWindow(position);
                return true;
            }
        });

        btAlarmVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One TextChangeDialog is shared by this button and pull-to-refresh, and it is
                // created the first time either is used.
                if (dialog == null) dialog = new TextChangeDialog();
                dialog.createLoadingDialog(mActivity, "取消中...");

                int alarmState = 0;
                // With alarmState 0 the command sent is "[A,0,0]". onSuccess only relabels the
                // dialog to wait for the device, and the dialog stays open until deviceDataUpdate
                // closes it. onFailure closes it at once.
                sendSimCmd(eid, mAlarm.type, String.format("[A,%d,0]",alarmState), new IMQTTPushCallback() {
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

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The pull indicator is released straight away, and the loading dialog shows
                // progress instead.
                refreshLayout.finishRefreshing();
                if (dialog == null) dialog = new TextChangeDialog();
                dialog.createLoadingDialog(mActivity, "刷新中...");

                // Same flow as cancel-alarm: after a successful send, the dialog waits for
                // deviceDataUpdate, which closes it and redraws the screen.
                sendSimCmd(eid, mAlarm.type, "[3]", new IMQTTPushCallback() {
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

    private void addHeaderView() {
        // Passing the RecyclerView's parent with attach false gives the header correct layout
        // params without adding it to that parent; the adapter adds it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.head_view_multichannel_layout, (ViewGroup) mRv.getParent(), false);

        tvSignal = view.findViewById(R.id.tvSignal);
        tvVoltage = view.findViewById(R.id.tvVoltage);
        tvInputOne = view.findViewById(R.id.tvInputOne);
        tvInputTwo = view.findViewById(R.id.tvInputTwo);
        tvSensorNumber = view.findViewById(R.id.tvSensorNumber);
        tvDayTime = view.findViewById(R.id.tvDayTime);
        ivDayTime = view.findViewById(R.id.ivDayTime);
        inputLayout = view.findViewById(R.id.inputLayout);

        mAdapter.addHeaderView(view);
    }

    /**
     * Returns early until initView has created the adapter, because the header views are bound in
     * that same step and would be null before then.
     */
    private void updateDisplay() {
        if (mAdapter == null) return;

        // The percentage is printed as a whole number with a literal percent sign, so 75 becomes
        // "网络强度：75%". Voltage keeps one decimal, so 3.72 becomes "3.7v".
        tvSignal.setText(String.format("网络强度：%d%%", mAlarm.getSignalPercentage()));
        tvVoltage.setText(String.format("电池电压：%.1fv", mAlarm.getBatteryVoltage()));

        List<InputSensor> inputSensors = mAlarm.getInputSensors();
        // Input states are shown only when the model reports at least two input sensors. The first
        // two are shown as closed or open, and any extra ones are ignored.
        if (inputSensors.size() >= 2) {
            // 显示输入点
            inputLayout.setVisibility(View.VISIBLE);
            tvInputOne.setText(String.format("输入点1状态：%s", inputSensors.get(0).isInputStatus() ? "闭合" : "断开"));
            tvInputTwo.setText(String.format("输入点2状态：%s", inputSensors.get(1).isInputStatus() ? "闭合" : "断开"));
        }else {
            // 隐藏输入点
            inputLayout.setVisibility(View.GONE);
        }

        tvSensorNumber.setText(String.format("子机数量：%d", mAlarm.getSensorCount()));

        LowerPowerSensor lowerPowerSensor = mAlarm.getLowerPowerSensor();
        // With no low-power sensor, the day/time icon and text are left as they were, whether
        // inflated defaults or the last values set.
        if (lowerPowerSensor != null) {
            if (lowerPowerSensor.isDaytime()) {
                ivDayTime.setImageResource(R.mipmap.sun_w);
            }else {
                ivDayTime.setImageResource(R.mipmap.moon_w);
            }
            tvDayTime.setText("上下限模式：" + lowerPowerSensor.getDayTime());
        }

        // Redraws every sensor card too, because the header and the grid share one adapter.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loading dialog shared by the cancel-alarm and refresh actions. It is null until one of them
     * first runs.
     */
    private TextChangeDialog dialog;
    @Override
    public void deviceDataUpdate(String eid) {
        // Any incoming device data closes a pending loading dialog, whether it came from
        // cancel-alarm or refresh, and then the whole screen is redrawn from mAlarm.
        if (dialog != null) dialog.closeDialog();
        updateDisplay();
    }

    /**
     * Binds each BaseSensor to one grid card. The title comes from the child-name table by sensor
     * id, and the layout of the readings depends on getSensorType. Types other than 0 and 1 get
     * only their title and type text.
     */
    class ListAdapter extends BaseQuickAdapter<BaseSensor, BaseViewHolder> {
        public ListAdapter(@Nullable List<BaseSensor> list) {
            super(R.layout.recycler_item_grid_max_text, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, BaseSensor sensor) {
            holder.setText(R.id.tvTitle, mAlarm.getChildName(sensor.getId()));
            holder.setText(R.id.tvType, sensor.getTypeString());

            // Temperature cards show one reading, so the second text field is hidden. Cells are
            // reused, so it must be hidden explicitly.
            if (sensor.getSensorType() == 0) { // 读取温度传感器
                TextView tvTextMax2 = holder.getView(R.id.tvTextMax2);
                tvTextMax2.setVisibility(View.GONE);

                TemperatureSensor temperatureSensor = (TemperatureSensor) sensor;
                if (!temperatureSensor.isOffline()) {
                    holder.setImageResource(R.id.ivShow, R.mipmap.radio_g);

                    // A temperature below -300 shows the "读取中..." placeholder instead of a number.
                    // Otherwise one decimal is shown, so 23.46 becomes "23.5°C".
                    if (temperatureSensor.getTemperature() < -300) {
                        holder.setText(R.id.tvTextMax, "读取中...");
                    } else {
                        holder.setText(R.id.tvTextMax, String.format("%.1f°C", temperatureSensor.getTemperature()));
                    }

                } else {
                    // Offline sensors show dashes and the offline icon in place of a reading.
                    holder.setText(R.id.tvTextMax, "--.-");
                    holder.setImageResource(R.id.ivShow, R.mipmap.radio_offline);
                }

                TextView tvSub = holder.getView(R.id.tvSub);
                tvSub.setTextColor(getResources().getColor(R.color.red));
                // The alarm status text is shown in red under the reading.
                tvSub.setText(temperatureSensor.getAlarmStatus());

            } else if (sensor.getSensorType() == 1) { // 读取温湿度传感器
                HumiditySensor humiditySensor = (HumiditySensor) sensor;
                TextView tvTextMax2 = holder.getView(R.id.tvTextMax2);
                // Humidity cards show both fields, so the second one is made visible again after
                // reuse by a temperature card.
                tvTextMax2.setVisibility(View.VISIBLE);

                if (!humiditySensor.isOffline()) {
                    holder.setImageResource(R.id.ivShow, R.mipmap.radio_g);

                    // Only the temperature is checked for the below -300 placeholder; when it
                    // shows, both fields display the placeholder.
                    if (humiditySensor.getTemperature() < -300) {
                        holder.setText(R.id.tvTextMax, "读取中...");
                        holder.setText(R.id.tvTextMax2, "读取中...");
                    } else {
                        holder.setText(R.id.tvTextMax, String.format("%.1f°C", humiditySensor.getTemperature()));
                        // Humidity uses one decimal and a literal percent sign, so 56.25 becomes
                        // "56.2%rH" or "56.3%rH" depending on double rounding.
                        holder.setText(R.id.tvTextMax2, String.format("%.1f%%rH", humiditySensor.getHumidity()));
                    }

                } else {
                    holder.setText(R.id.tvTextMax, "--.-");
                    holder.setText(R.id.tvTextMax2, "--.-");
                    holder.setImageResource(R.id.ivShow, R.mipmap.radio_offline);
                }

                TextView tvSub = holder.getView(R.id.tvSub);
                tvSub.setTextColor(getResources().getColor(R.color.red));

                // The temperature status is checked last, so it replaces the humidity status when
                // both are non-empty. When both are empty, tvSub is cleared.
                tvSub.setText("");
                if (!"".equals(humiditySensor.getHumAlarmStatus())) {
                    tvSub.setText(humiditySensor.getHumAlarmStatus());
                }
                if (!"".equals(humiditySensor.getTempAlarmStatus())) {
                    tvSub.setText(humiditySensor.getTempAlarmStatus());
                }
            }
        }
    }

    private void showListViewMoreButtonClick() {
        // The first two entries are always present. A third entry is added only for the four
        // multichannel types checked below, so for any other type position 2 never arrives.
        List<ListViewModel> list = new ArrayList<>();
        list.add(new ListViewModel(R.mipmap.me_1, "子机开关设置"));
        list.add(new ListViewModel(R.mipmap.me_3, "时间设置"));
        if (mAlarm.type == DeviceType.DEV_LTE_IOT_MULTICHANNEL_ALARM|| mAlarm.type == DeviceType.DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM) {
            list.add(new ListViewModel(R.mipmap.me_7, "报警设置"));
        }else if (mAlarm.type == DeviceType.DEV_LTE_SIM_MULTICHANNEL_ALARM || mAlarm.type == DeviceType.DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM) {
            list.add(new ListViewModel(R.mipmap.me_7, "报警电话设置"));
        }

        BottomDialogHelper helper = new BottomDialogHelper(list);
        helper.show(mActivity, new BottomDialogHelper.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With no navigation listener, a menu choice does nothing.
                if (navigationListener == null) return;

                switch (position) {
                    case 0: {
                        // Plain alarm types open the child settings screen and humidity types open
                        // the child on/off screen. For other types entry 0 does nothing.
                        if (mAlarm.type == DeviceType.DEV_LTE_IOT_MULTICHANNEL_ALARM
                                || mAlarm.type == DeviceType.DEV_LTE_SIM_MULTICHANNEL_ALARM) {
                            navigationListener.pushFragment(LTEMultichannelAlarmChildSetFragment.newInstance(eid));

                        }else if (mAlarm.type == DeviceType.DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM
                                || mAlarm.type == DeviceType.DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM) {
                            navigationListener.pushFragment(LTEMultichannelAlarmChildOnOffSetFragment.newInstance(eid));
                        }
                        break;
                    }
                    case 1: {
                        navigationListener.pushFragment(LTEMultichannelAlarmTimeSetFragment.newInstance(eid));
                        break;
                    }
                    case 2: {
                        // IOT types open the alarm settings screen and SIM types open the alarm
                        // phone settings screen, matching the label chosen when the list was
                        // built.
                        if (mAlarm.type == DeviceType.DEV_LTE_IOT_MULTICHANNEL_ALARM
                                || mAlarm.type == DeviceType.DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM) {
                            navigationListener.pushFragment(LTEMultichannelAlarmSetFragment.newInstance(eid));

                        }else if (mAlarm.type == DeviceType.DEV_LTE_SIM_MULTICHANNEL_ALARM
                                || mAlarm.type == DeviceType.DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM) {
                            navigationListener.pushFragment(LTEMultichannelAlarmPhoneSetFragment.newInstance(eid));
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * The long-press menu has a single rename entry. The sensor's id is looked up by index only
     * after that entry is chosen.
     */
    private void showItemLongChickWindow(final int childIndex) {
        List<ListViewModel> list = new ArrayList<>();
        list.add(new ListViewModel(R.mipmap.icon_setting, "子机重命名"));

        BottomDialogHelper helper = new BottomDialogHelper(list);
        helper.show(mActivity, new BottomDialogHelper.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    int id = mAlarm.getSensor(childIndex).getId();

                    // The current child name is shown only as the hint, so the text field starts
                    // empty.
                    showChangeChildDevNameInputDialog(mAlarm.getChildName(id), id);
                }
            }
        });
    }

    private void showChangeChildDevNameInputDialog(String hint, final int childId) {
        // The rename dialog is built fresh on each call, so no state carries over from an earlier
        // rename.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(mActivity);

        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_edittext_button_layout, null);
        final EditText editText = view.findViewById(R.id.editText);
        editText.setHint(hint);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        ImageButton button = view.findViewById(R.id.imageButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = editText.getText().toString();
                // Names longer than 20 characters are rejected and the dialog stays open. An empty
                // input passes this check and is stored as it is.
                if (input.length() > 20) {
                    showToast("输入的名称太长了");
                    return;
                }

                // The model is updated and the grid redrawn before the upload starts, so the new
                // name appears at once. A failed upload does not roll it back.
                mAlarm.setChildName(childId, input);

                mAdapter.notifyDataSetChanged();

                mBottomSheetDialog.dismiss();

                // Upload happens after the dialog is dismissed and sends the full name table from
                // the model, not just the edited entry.
                asyncChildName();
            }
        });

        mBottomSheetDialog.contentView(view).inDuration(200).outDuration(200).cancelable(true);
        mBottomSheetDialog.show();
    }

    private void asyncChildName() {
        // A success result is ignored. A failure casts the error object to String and shows it as
        // a toast.
        new ChildNameHandler().updateChildNames(mActivity, mAlarm.type, eid, mAlarm.getChildNameString(), new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object result) { }

            @Override
            public void failed(Object error) {
                showToast((String) error);
            }
        });
    }
}
