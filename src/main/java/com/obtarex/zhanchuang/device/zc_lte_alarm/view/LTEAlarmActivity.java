/*
 * Shows the live state of one LTEAlarm device and sends commands to it. The device is looked up by
 * the "eid" intent extra in FacilityManger. upDate redraws the first sensor's reading, limits,
 * fault text and signal icon, and runs again each time onDeviceDataComing reports data for that
 * eid. Commands go out through sendCmd, which opens a loading dialog held in textDialog, and the
 * next upDate closes it. The settings screen returns a finished command string under request
 * 14001, and it is sent on unchanged.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEAlarm;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.obtarex.zhanchuang.ui.custom_button.ClockButton;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;

import java.util.List;

public class LTEAlarmActivity extends BasisActivity implements View.OnClickListener {

    private ImageView signal;
    private TextView tvTemp,tvMin,tvMax;
    private TextView textFault;

    /**
     * Device model taken from FacilityManger. When it is null, initUI closes the screen; every
     * other method assumes it is set.
     */
    private LTEAlarm alarm;
    /**
     * Also filters onDeviceDataComing, so only this device's data triggers a redraw.
     */
    private String eid;
    /**
     * Loading dialog from the last sendCmd. upDate closes it, so any data from this device ends
     * the wait.
     */
    private TextChangeDialog textDialog;

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void initView() {
        initUI();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lte_alarm;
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

    private void loadData() {
        // A missing extra leaves alarm null, and so does an eid that FacilityManger cannot
        // resolve; both cases end in initUI closing the screen.
        eid = getIntent().getStringExtra("eid");
        if (eid != null) {
            alarm = (LTEAlarm) FacilityManger.getInstance().getFacility(eid);
        }
        if (alarm == null) {
            Log.d("TAG", "设备对象为空");
        }
    }

    private void initUI() {
        // Closing here keeps every later method from running against a null model.
        if (alarm == null) {
            finish();
            return;
        }
        // The bundled digital font is applied only to the large reading, in italic.
        Typeface face = Typeface.createFromAsset(getAssets(), "font/DS-DIGIB.TTF");

        tvTemp = (TextView) findViewById(R.id.tv_1);
        tvTemp.setTypeface(face, Typeface.ITALIC);

        tvMax = (TextView) findViewById(R.id.textCMax);
        tvMin = (TextView) findViewById(R.id.textCMin);

        signal = (ImageView) findViewById(R.id.image1);

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        ClockButton setIgnore = findViewById(R.id.clockButton);
        SteButton setSystem = (SteButton) findViewById(R.id.setButton);
        setIgnore.setOnClickListener(this);
        setSystem.setOnClickListener(this);

        setIgnore.setColor(getResources().getColor(R.color.color_default));
        setSystem.setColor(getResources().getColor(R.color.color_default));

        TextView title = findViewById(R.id.tvTitle);
        title.setText(alarm.getAlias());

        ImageView back = (ImageView) findViewById(R.id.ivLiftBtn);
        back.setImageResource(R.drawable.tool_bar_back);
        back.setOnClickListener(this);

        ImageView setMore = (ImageView) findViewById(R.id.ivRightBtn);
        setMore.setImageResource(R.drawable.tool_bar_more);
        setMore.setOnClickListener(this);

        textFault = (TextView) findViewById(R.id.alarmStatus);

        // First draw uses the model as it stands when the screen opens.
        upDate();
    }
    private  void setSignalImage(){
        // Builds a drawable name from the signal value, e.g. signal 3 gives "signal_3".
        // getIdentifier returns 0 when no drawable has that name.
        String imageName = "signal_"+alarm.getSignal();
        int id = getResources().getIdentifier(imageName,"drawable",getPackageName());
        signal.setImageResource(id);
    }

    private void upDate() {
        // Any redraw ends a pending command wait, because a redraw means the device has sent data.
        if (textDialog != null) {
            textDialog.closeDialog();
        }


        List<LTEAlarm.TempSensor> sensors  = alarm.getSensors();
        // With no sensor list, sends command [9,<type>,1] and draws nothing.
        if(sensors==null)
        {
         sendCancelCmd(1);
         return;
        }

        // Only the first sensor is displayed.
        LTEAlarm.TempSensor alarmTemp = sensors.get(0);
        // A non-zero fault code replaces the reading with "--.-" and shows the fault text. It
        // returns before the limit labels and signal icon are refreshed, so those keep their
        // previous values.
        if(alarmTemp.getFaultInt()!= 0){
            textFault.setText(alarmTemp.getFault());
            tvTemp.setTextColor(getResources().getColor(R.color.lte_temp_default));
            tvTemp.setText("--.- ");
            return;
        }else {
            textFault.setText("");
        }


        // The trailing space is appended to the reading.
        tvTemp.setText(alarmTemp.getTemp()+" ");
        tvMax.setText("上限："+alarmTemp.getTempMax());
        tvMin.setText("下限："+alarmTemp.getTempMin());
        // Value 1 colours the reading and the upper-limit label with lte_temp_alarm, and leaves
        // the lower limit in the default colour. Value 2 does the same for the lower limit. 0 and
        // any other value reset all three labels.
        switch (alarmTemp.getTempAlarmInt()){
            case 0:
                tvTemp.setTextColor(getResources().getColor(R.color.lte_temp_default));
                tvMax.setTextColor(getResources().getColor(R.color.color_default));
                tvMin.setTextColor(getResources().getColor(R.color.color_default));
                break;
            case 1:
                tvTemp.setTextColor(getResources().getColor(R.color.lte_temp_alarm));
                tvMin.setTextColor(getResources().getColor(R.color.color_default));
                tvMax.setTextColor(getResources().getColor(R.color.lte_temp_alarm));
                break;
            case 2:
                tvTemp.setTextColor(getResources().getColor(R.color.lte_temp_alarm));
                tvMax.setTextColor(getResources().getColor(R.color.color_default));
                tvMin.setTextColor(getResources().getColor(R.color.lte_temp_alarm));
                break;
            default:
                tvTemp.setTextColor(getResources().getColor(R.color.lte_temp_default));
                tvMax.setTextColor(getResources().getColor(R.color.color_default));
                tvMin.setTextColor(getResources().getColor(R.color.color_default));
                break;
        }

        // The signal icon is refreshed only on the no-fault path.
        setSignalImage();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivLiftBtn:
                finish();
                break;
            case R.id.clockButton:
                // Sends [9,<type>,0] only when the model reports isIgnore(); otherwise the press
                // does nothing.
                if (alarm.isIgnore()) {
                    sendCancelCmd(0);
                }
                break;
            case R.id.setButton:
                List<LTEAlarm.TempSensor> sensors  = alarm.getSensors();
                // The settings screen receives the first sensor's id, both limits and both error
                // values; with no sensors, nothing opens.
                if(sensors==null)return;
                LTEAlarm.TempSensor alarmTemp = sensors.get(0);
                intent = new Intent(LTEAlarmActivity.this, LTEAlarmSetActivity.class);
                intent.putExtra("id",alarmTemp.getId());
                intent.putExtra("tempMax",alarmTemp.getTempMax());
                intent.putExtra("tempMin",alarmTemp.getTempMin());
                intent.putExtra("tempError",alarmTemp.getTempError());
                intent.putExtra("tempError2",alarmTemp.getTempError2());

                // 14001 tags this request so onActivityResult can pick up the command string the
                // settings screen returns.
                startActivityForResult(intent, 14001);
                break;
            case R.id.ivRightBtn:
                intent = new Intent(LTEAlarmActivity.this,LTEAlarmInfoSetActivity.class);
                intent.putExtra("eid",eid);
                // A result for 14002 is ignored; this screen redraws only from device data.
                startActivityForResult(intent,14002);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent carries no command and is dropped.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 14001:
                // The settings screen builds the whole command, so it is sent as is. A missing
                // "cmd" extra sends nothing.
                String cmd = data.getStringExtra("cmd");
                if (cmd != null)
                    sendCmd(cmd, null);
                break;
            case 14002:
                break;
        }
    }

    private void sendCancelCmd(final int tag) {
        // For tag 1 this yields "[9," + DeviceType.valueOf(alarm.type) + ",1]".
        String cmd = "[9," + DeviceType.valueOf(alarm.type) + "," + tag + "]";
        sendCmd(cmd, null);
    }

    private void sendCmd(String command, final ISendCmdCallBack callBack) {
        // Without a network, no dialog is opened and nothing is sent.
        if (!Util.isNetworkAvailable(this)) {
            showNoNetworkDialog();
            return;
        }

        textDialog = new TextChangeDialog();
        textDialog.createLoadingDialog(this, "发送命令...");
        sendFacilityCommand(eid, alarm.getType(), command, new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                // On success the dialog stays open with new text until upDate closes it on the
                // device's reply.
                textDialog.changeText("等待设备响应...");
                if (callBack != null)
                    callBack.onSuccess();
            }

            @Override
            public void onFailure() {
                // On failure the dialog is closed at once, because no reply will come to close it.
                textDialog.closeDialog();
                showToast("命令发送失败");
                if (callBack != null)
                    callBack.onFailure();
            }
        });
    }

    @Override
    public void onDeviceDataComing(String eid, String data) {
        // Data for other devices is ignored. The payload itself is not read; upDate redraws from
        // the model.
        if (this.eid.equals(eid)) {
            upDate();
        }
    }

    /**
     * Optional hooks that run after sendCmd's own success or failure handling; passing null skips
     * them.
     */
    private interface ISendCmdCallBack {
        void onSuccess();

        void onFailure();
    }
}
