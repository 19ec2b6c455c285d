/*
 * Settings screen for the temperature/humidity alarm that lists seven entries (four alarm phones,
 * ICCD, latitude, longitude) and reloads them from the device model when the device answers.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.os.Bundle;

import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTETemperatureHumidity;

import org.json.JSONArray;
import org.json.JSONException;

public class LTETempHumAlarmInfoSetActivity extends LTEAlarmInfoSetActivity {
  { ITEMS = new String[]{"报警电话 1", "报警电话 2", "报警电话 3", "报警电话 4", "ICCD", "纬度", "经度"}; }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDeviceDataComing(String eid, String data) {
    // Reports from other devices are ignored.
    if (!facility.eid.equals(eid)) {
      return;
    }
    // Only JSON array payloads are handled.
    if (!data.startsWith("[")) {
      return;
    }
    try {
      JSONArray array = new JSONArray(data);
      Object id = array.get(0);
      if (id instanceof Integer) {
        int cmd = (int)id;
        // Command 2 is taken as the device's reply: the loading dialog closes, the list is rebuilt
        // from the model's phone info and the confirm button is disabled.
        if (cmd == 2) {
          if (textDialog != null) {
            textDialog.closeDialog();
          }
          list = ((LTETemperatureHumidity)facility).getPhoneInfo();
          adapter.notifyDataSetChanged();
          okButton.setEnabled(false);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      if (textDialog != null) {
        textDialog.closeDialog();
      }
    }
  }
}
