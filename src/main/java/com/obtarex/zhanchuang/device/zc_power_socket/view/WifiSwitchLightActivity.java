/*
 * Controls one switch light: its main switch, a night light and a settings screen, with a timing
 * screen reached from the clock button. Each command is a JSONArray whose first element selects
 * the target, 1 for the main switch and 2 for the night light. Its second element is 2 when that
 * target is on and 1 when it is off, and send turns the array into text for sendFacilityCommand.
 * setState redraws everything from the shared WifiSwitchLight model, both at the end of initView
 * and whenever onDeviceDataComing reports this eid. Results from the settings screen are forwarded
 * only when they differ from the model.
 */
package com.obtarex.zhanchuang.device.zc_power_socket.view;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.zc_power_socket.model.WifiSwitchLight;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.custom_button.CircleButton;
import com.obtarex.zhanchuang.ui.custom_button.ClockButton;
import com.obtarex.zhanchuang.ui.custom_button.NightLight;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WifiSwitchLightActivity extends BasisActivity{
    /**
     * Shared model from FacilityManger; every displayed value is read from it.
     */
    private WifiSwitchLight wifiSwitchLight;
    private NightLight nightLight;
    private LinearLayout linearLayout;
    private CircleButton circleButton;
    private ClockButton clockButton;
    private SteButton setButton;
    private TextView newTextView,statusTextView,scopeTextView,clockTextView,humTextView;
    /**
     * Mode labels indexed by getMode(); the add order in initView must match the mode numbers 0 to
     * 5.
     */
    private List<String> titleList;
    private String eid;

    @Override
    protected void initData() {
        FacilityManger facilityManger = FacilityManger.getInstance();
        eid =getIntent().getStringExtra("eid");
        wifiSwitchLight =(WifiSwitchLight)facilityManger.getFacility(eid);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .fullScreen(true)
                .init();
    }

    @Override
    public void onDeviceDataComing(String eid, String data) {
        if (this.eid.equals(eid)){
           setState();
        }
    }

    @Override
    protected void initView() {
        nightLight =(NightLight)findViewById(R.id.lightButton);
        ImageView imageView =(ImageView)findViewById(R.id.ivLiftBtn);
        imageView.setImageResource(R.drawable.tool_bar_back);
        TextView title =(TextView)findViewById(R.id.tvTitle);
        title.setText(wifiSwitchLight.name);
        Toolbar toolbar =(Toolbar)findViewById(R.id.toolbar);
        toolbar.getBackground().setAlpha(0);
        linearLayout =(LinearLayout)findViewById(R.id.linearLayout);
        circleButton =(CircleButton)findViewById(R.id.circleButton);
        clockButton =(ClockButton)findViewById(R.id.clockButton);
        setButton =(SteButton)findViewById(R.id.setButton);

        newTextView =(TextView)findViewById(R.id.newTextView);
        scopeTextView =(TextView)findViewById(R.id.scopeTextView);
        statusTextView =(TextView)findViewById(R.id.statusTextView);
        clockTextView =(TextView)findViewById(R.id.clockTextView);
        humTextView =(TextView)findViewById(R.id.humTextView);
        titleList =new ArrayList<>();
        titleList.add(getString(R.string.data_switch_light_basic));

        titleList.add(getString(R.string.data_switch_light_show));
        titleList.add(getString(R.string.data_switch_light_temp));
        titleList.add(getString(R.string.data_switch_light_hum));
        titleList.add(getString(R.string.data_switch_light_only_temp));
        titleList.add(getString(R.string.data_switch_light_only_temp_auto));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nightLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isNetworkAvailable(WifiSwitchLightActivity.this)){
                try{
                    JSONArray array = new JSONArray();
                    // put(index, value) can throw JSONException, hence the try. Example: night
                    // light on gives [2,2], and off gives [2,1].
                    array.put(0,2);
                    if (nightLight.isOpen()){
                        array.put(1,2);
                    }else{
                        array.put(1,1);
                    }
                    send(array);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else {
                    showNoNetworkDialog();
                }}
        });

        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isNetworkAvailable(WifiSwitchLightActivity.this)) {
                    try {
                        // Progress runs until setState stops it on the next device data. Example:
                        // main switch on gives [1,2], and off gives [1,1].
                        circleButton.setStart();
                        JSONArray array = new JSONArray();
                        array.put(0, 1);
                        if (wifiSwitchLight.isOpen()) {
                            array.put(1, 2);
                        } else {
                            array.put(1, 1);
                        }
                        send(array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    showNoNetworkDialog();
                }
            }
        });

        clockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WifiSwitchLightActivity.this, WifiSwitchLightTimingActivity.class);
                intent.putExtra("eid", eid);
                startActivity(intent);
            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WifiSwitchLightActivity.this,WifiSwitchLightSetActivity.class);
                intent.putExtra("eid", eid);
                // Request code 2102 is matched in onActivityResult to pick up the settings result.
                startActivityForResult(intent,2102);
            }
        });
        setState();
    }

    private void send(JSONArray array) throws JSONException {
        // array.toString() produces compact JSON text, so [1,2] is sent as "[1,2]".
        sendFacilityCommand(eid,wifiSwitchLight.getType(), array.toString(), null);
    }

    private void setState(){
        // Stops the progress that a main switch click started.
        circleButton.setStop();

        if (wifiSwitchLight.isOpen()){
            linearLayout.setBackgroundColor(Color.parseColor("#FF2C9BEA"));
            statusTextView.setText(String.format(getResources().getString(R.string.prompt_switch_light_status),getString(R.string.data_switch_light_open)));

        }else {
            linearLayout.setBackgroundColor(Color.parseColor("#f3898787"));
            statusTextView.setText(String.format(getResources().getString(R.string.prompt_switch_light_status),getString(R.string.data_switch_light_close)));
        }
        if (wifiSwitchLight.isShine()) {
            nightLight.setOpen(true);
        }else {
            nightLight.setOpen(false);
        }

      // getMode() must be 0 to 5, or titleList.get throws IndexOutOfBoundsException before the
      // switch runs.
      clockTextView.setText(titleList.get(wifiSwitchLight.getMode()));

        // Each mode fills a different set of views and clears the rest to "": 0 none, 1
        // temperature and humidity, 2 those plus the temperature range, 3 those plus the humidity
        // range, 4 temperature only, 5 temperature and its range.
        switch (wifiSwitchLight.getMode()){
            case 0:
                newTextView.setText("");
                scopeTextView.setText("");
                humTextView.setText("");
                break;
            case 1:
                newTextView.setText(String.format(getResources().getString(R.string.prompt_now_tmp),wifiSwitchLight.getTemp()));
                humTextView.setText(String.format(getResources().getString(R.string.prompt_now_hum),wifiSwitchLight.getHum()));
                scopeTextView.setText("");
                break;
            case 2:
                newTextView.setText(String.format(getResources().getString(R.string.prompt_now_tmp),wifiSwitchLight.getTemp()));
                humTextView.setText(String.format(getResources().getString(R.string.prompt_now_hum),wifiSwitchLight.getHum()));
                scopeTextView.setText(String.format(getResources().getString(R.string.prompt_tmp_data),wifiSwitchLight.getMin(),wifiSwitchLight.getMax()));
                break;
            case 3:
                newTextView.setText(String.format(getResources().getString(R.string.prompt_now_tmp),wifiSwitchLight.getTemp()));
                humTextView.setText(String.format(getResources().getString(R.string.prompt_now_hum),wifiSwitchLight.getHum()));
                scopeTextView.setText(String.format(getResources().getString(R.string.prompt_hum_data),wifiSwitchLight.getMin(),wifiSwitchLight.getMax()));
                break;
            case 4:
                newTextView.setText(String.format(getResources().getString(R.string.prompt_now_tmp),wifiSwitchLight.getTemp()));
                scopeTextView.setText("");
                humTextView.setText("");
                break;
            case 5:
                newTextView.setText(String.format(getResources().getString(R.string.prompt_now_tmp),wifiSwitchLight.getTemp()));
                scopeTextView.setText(String.format(getResources().getString(R.string.prompt_tmp_data),wifiSwitchLight.getMin(),wifiSwitchLight.getMax()));
                humTextView.setText("");
                break;
            default:
              break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==2102){
            try{
                // The array needs at least four elements. Index 1 is compared with the mode, and
                // indices 2 and 3 with min and max scaled by 10. Example: min 30 matches ints[2]
                // == 300. Null data or extras are caught below.
                int[] ints =data.getExtras().getIntArray("ints");
                if (ints[1]!=wifiSwitchLight.getMode()||(ints[2]!=wifiSwitchLight.getMin()*10)||(ints[3]!=wifiSwitchLight.getMax()*10)){
                    JSONArray theData = new JSONArray();
                    // Every element is copied in order, so the device receives the whole settings
                    // array. Example: ints {3,2,300,350} becomes "[3,2,300,350]".
                    for(int j : ints) {
                        theData.put(j);
                    }
                send(theData);
                }

            }catch (NullPointerException | JSONException n){
                n.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_switch_light;
    }
}
