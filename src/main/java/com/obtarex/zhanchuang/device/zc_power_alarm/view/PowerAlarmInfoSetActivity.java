/*
 * Reuses LTEAlarmInfoSetActivity's screen for the power alarm and changes only how pushed data is
 * handled. A push for this device whose JSON array starts with the integer 2 closes the waiting
 * dialog, shows the phone list held by the ZCPowerAlarm model, and disables the OK button. Other
 * eids, non-array text and other types are ignored. A JSON error only closes the dialog.
 */
package com.obtarex.zhanchuang.device.zc_power_alarm.view;

import android.os.Bundle;

import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEAlarmInfoSetActivity;
import com.obtarex.zhanchuang.device.zc_power_alarm.model.ZCPowerAlarm;

import org.json.JSONArray;
import org.json.JSONException;

public class PowerAlarmInfoSetActivity extends LTEAlarmInfoSetActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDeviceDataComing(String eid, String data) {
        if(!facility.eid.equals(eid)) {
            return;
        }

        if (!data.startsWith("[")) {
            return;
        }
        try {
            JSONArray array = new JSONArray(data);
            Object obj = array.get(0);
            if(!(obj instanceof Integer)) {
                return;
            }
            int type = (int)obj;
            // 2: phone number data
            if(type == 2) {
                if(textDialog != null) {
                    textDialog.closeDialog();
                }
                // The list comes from the model's last parsed type-2 packet, not from data itself,
                // and the cast requires the facility to be a ZCPowerAlarm.
                list = ((ZCPowerAlarm) facility).getPhoneInfo();
                adapter.notifyDataSetChanged();
                okButton.setEnabled(false);
            }
        }catch (JSONException e) {
            e.printStackTrace();

            if(textDialog != null) {
                textDialog.closeDialog();
            }
        }
    }
}
