/*
 * Reuses the multichannel alarm time-setting screen for a simpler device. It only changes where
 * the time object comes from and which query command is sent.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.os.Bundle;

import com.obtarex.zhanchuang.device.zc_lte_alarm.model.Dev4040;

public class LTESimpleAlarmTimeSetFragment extends LTEMultichannelAlarmTimeSetFragment{

    public LTESimpleAlarmTimeSetFragment() {
        // Required empty public constructor
    }

    public static LTESimpleAlarmTimeSetFragment newInstance(String eid) {
        LTESimpleAlarmTimeSetFragment fragment = new LTESimpleAlarmTimeSetFragment();
        Bundle args = new Bundle();
        args.putString("param1", eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initTimeObject() {
        // Reads the time from the inherited dev field, which must hold a Dev4040.
        time = ((Dev4040)dev).getDeviceTime();
    }

    @Override
    protected String getQueryTimeCommend() {
        // Sent as a JSON array text holding a single command number.
        return "[8]";
    }
}
