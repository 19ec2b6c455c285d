/*
 * Screen for one temperature and humidity alarm. It looks up the GsmAlarm model by the eid from
 * the intent and paints limits, current readings, progress bars and a warning popup from it.
 * setState redraws all of these when the window gains focus and whenever data arrives for this
 * eid. The clock button mutes a live warning by stamping setTime. The settings screen's returned
 * thresholds are compared with the model and, if any differ, sent to the device as a JSON array
 * command when the network is up.
 */
package com.obtarex.zhanchuang.device.zc_gsm_device.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.zc_gsm_device.model.GsmAlarm;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.show.history.view.HistoryActivity;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.GradeProgressView;
import com.obtarex.zhanchuang.ui.PopwindowWarning;
import com.obtarex.zhanchuang.ui.custom_button.ChartButton;
import com.obtarex.zhanchuang.ui.custom_button.ClockButton;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;
import com.rey.material.app.BottomSheetDialog;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class GsmAlarmActivity extends BasisActivity {

    private GsmAlarm gsmAlarm;
    private String eid;
    private ClockButton clockButton;
    private SteButton steButton;
    private ChartButton chartButton;
    private FacilityManger manger;
    //温湿度预警部分
    private TextView textCMax;//湿度上限
    private TextView textCMin;//湿度下限
    private TextView textFMax;//温度上限
    private TextView textFMin;//温度下限
    private TextView textCNow;//当前湿度
    private TextView textFNow;//当前温度
    private TextView textViewReuse;//当前湿度复用
    private GradeProgressView tempView;
    private GradeProgressView humView;
    private ImageView back;
    private TextView titleTextView;
    private PopwindowWarning warningView;

    @Override
    protected void initData() {
        manger = FacilityManger.getInstance();
        eid=getIntent().getStringExtra("eid");
        // The cast throws ClassCastException if the eid belongs to another kind of device, and a
        // null result makes initView fail when it reads the name.
        gsmAlarm= (GsmAlarm) manger.getFacility(eid);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_gsm_alarm;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarView(R.id.top_view).fullScreen(true).init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Repaints each time the window regains focus, for example after the settings screen or a
        // dialog closes.
        if (hasFocus){
            setState();
        }
    }

    @Override
    public void onDeviceDataComing(String eid,String message) {
        // Messages for other devices are ignored; the comparison relies on eid having been set in
        // initData.
        if (GsmAlarmActivity.this.eid.equals(eid)){
            setState();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the popup while the screen is stopped; the next setState shows it again if the
        // warning still holds.
        warningView.dismiss();
    }
    @Override
    protected void initView() {
        // face1 is used for the four limit texts and face2 for the two current readings.
        Typeface face1 = Typeface.createFromAsset(getAssets(),"font/DS-DIGI.TTF");
        Typeface face2 = Typeface.createFromAsset(getAssets(),"font/DS-DIGIB.TTF");
        textCMax = (TextView) findViewById(R.id.textCMax);
        textCNow = (TextView) findViewById(R.id.textCNow);
        textCMin = (TextView) findViewById(R.id.textCMin);
        textFMax = (TextView) findViewById(R.id.textFMax);
        textFNow = (TextView) findViewById(R.id.textFNow);
        textFMin = (TextView) findViewById(R.id.textFMin);
        textViewReuse = (TextView) findViewById(R.id.textViewReuse);
        textCMax.setTypeface(face1);
        textCMin.setTypeface(face1);
        textFMax.setTypeface(face1);
        textFMin.setTypeface(face1);
        textCNow.setTypeface(face2);
        textFNow.setTypeface(face2);
        back = (ImageView) findViewById(R.id.ivLiftBtn);
        back.setImageResource(R.drawable.tool_bar_back);
        steButton = (SteButton) findViewById(R.id.setButton);
        titleTextView = (TextView) findViewById(R.id.tvTitle);
        // gsmAlarm must already be set by initData, because the title reads its name here.
        titleTextView.setText(gsmAlarm.getName());
        clockButton = (ClockButton) findViewById(R.id.clockButton);
        tempView = (GradeProgressView) findViewById(R.id.tempGradeProgressView);
        humView = (GradeProgressView) findViewById(R.id.humGradeProgressView);
        chartButton = (ChartButton) findViewById(R.id.charButton);
        TextView textView= (TextView) findViewById(R.id.tvTitle);
        textView.setText(gsmAlarm.name);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        // Alpha 0 makes the toolbar background fully transparent.
        toolbar.getBackground().setAlpha(0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Muting works only while a warning is set: it hides the popup and restarts the
                // five-minute window checked in GsmAlarm, but isWarning itself changes only at the
                // next parse.
                if (gsmAlarm.isWarning()){
                    warningView.dismiss();
                    Date date =new Date();
                    gsmAlarm.setSetTime(date.getTime());
                    Toast.makeText(GsmAlarmActivity.this,getString(R.string.wifi_alarm_delay_time_remind),Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Must exist before the first setState or onStop, since both call show or dismiss on it.
        warningView = new PopwindowWarning(this);


         steButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GsmAlarmActivity.this, GsmAlarmSetActivity.class);
                intent.putExtra("eid", eid);
                // Request code 2003 ties the returned thresholds to onActivityResult.
                startActivityForResult(intent,2003);
            }
        });
        chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(GsmAlarmActivity.this, HistoryActivity.class);
                intent.putExtra("eid", eid);
                intent.putExtra("type", DeviceType.valueOf(gsmAlarm.type));
                intent.putExtra("name", gsmAlarm.name);
                startActivity(intent);
            }
        });

    }

    @SuppressLint("StringFormatInvalid")
    private void setState(){

        // The limits pass through the same max and min format resources for both temperature and
        // humidity.
        textCMax.setText(String.format(getResources().getString(R.string.wifi_alarm_max), (float) gsmAlarm.getHumMax()));
        textCMin.setText(String.format(getResources().getString(R.string.wifi_alarm_min), (float) gsmAlarm.getHumMin()));
        textFMax.setText(String.format(getResources().getString(R.string.wifi_alarm_max), (float) gsmAlarm.getTempMax()));
        textFMin.setText(String.format(getResources().getString(R.string.wifi_alarm_min), (float) gsmAlarm.getTempMin()));
        textFNow.setText(String.format(getResources().getString(R.string.wifi_alarm_temp_new_prompt), gsmAlarm.getTemp()));
        // Mode 1 labels the second reading as humidity with a %RH suffix, and mode 2 labels it as
        // a second temperature; any other mode leaves the label and value as they were.
        if (gsmAlarm.getMode()==1){
            textViewReuse.setText(getString(R.string.prompt_current_hum));
            textCNow.setText(String.format(getResources().getString(R.string.wifi_alarm_hum_new_prompt), gsmAlarm.getHum()) + "%RH");
        }else if (gsmAlarm.getMode()==2){
            textViewReuse.setText(getString(R.string.prompt_current_tem));
            textCNow.setText(String.format(getResources().getString(R.string.wifi_alarm_temp_new_prompt), gsmAlarm.getHum()));
        }
        // Places each reading between its limits as a truncated percent: 25.0 between 20.0 and
        // 30.0 gives 50. Readings outside the limits give values below 0 or above 100. Equal
        // limits divide by zero, so the int cast yields Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
        int temp = (int) ((gsmAlarm.getTemp() - gsmAlarm.getTempMin()) / (gsmAlarm.getTempMax() - gsmAlarm.getTempMin()) * 100);
        int hum = (int) ((gsmAlarm.getHum() - gsmAlarm.getHumMin()) / (gsmAlarm.getHumMax() - gsmAlarm.getHumMin()) * 100);
        tempView.setProgress(hum);
        humView.setProgress(temp);
        if (gsmAlarm.isTempWarning()) {
            humView.setProgressColor(getResources().getColor(R.color.red));
            textFNow.setTextColor(getResources().getColor(R.color.red));
        } else {
            humView.setProgressColor(getResources().getColor(R.color.paleturquoise));
            textFNow.setTextColor(getResources().getColor(R.color.white));
        }
        if (gsmAlarm.isHumWarning()) {
            tempView.setProgressColor(getResources().getColor(R.color.red));
            textCNow.setTextColor(getResources().getColor(R.color.red));
        } else {
            tempView.setProgressColor(getResources().getColor(R.color.lightskyblue));
            textCNow.setTextColor(getResources().getColor(R.color.white));
        }

        // The popup follows the combined flag, so it reappears on every refresh while a warning
        // holds.
        if (gsmAlarm.isWarning()){
            warningView.show(getContentView());

        }else {
            warningView.dismiss();
        }

    }
    /**
     * Walks from the decor view to its first child and then to that child's first child, and
     * relies on the middle view being a LinearLayout, otherwise the cast throws.
     */
    private View getContentView() {

        ViewGroup content= (ViewGroup) ((ViewGroup)this.getWindow().getDecorView()).getChildAt(0);
        return ((LinearLayout)content).getChildAt(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==2003){
            // The NullPointerException catch covers a result with no data or no "ints" extra, in
            // which case nothing changes.
            try {
                float[] ints = data.getExtras().getFloatArray("ints");
                // Index 5 is the voice switch; it is applied only to the local model and is never
                // sent.
                gsmAlarm.setControlVoice(ints[5] == 1.0f);
                // Indices 1 to 4 are the limits in display units, checked after scaling by 10
                // against the raw model values at indices 3 to 6; a returned 30.5 matches a stored
                // 305. The first difference sends all of them once and ends the loop.
                for (int i=1;i<5;i++){
                    if (ints[i]*10!=gsmAlarm.getInts()[i+2]){
                        sendParameter(ints);
                        break;
                    }
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }


        }
    }
    @Override
    protected void showNoNetworkDialog() {
        // Bottom sheet with the no-network message; it bounces in and anticipates out over 400 ms
        // each way, and the user can dismiss it.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(GsmAlarmActivity.this);
        View view = LayoutInflater.from(GsmAlarmActivity.this).inflate(R.layout.bottom_prompt_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.textView1);
        textView.setText("   " + getString(R.string.prompt_no_intnet_title));
        bottomSheetDialog.contentView(view).inDuration(400).outDuration(400).inInterpolator(new BounceInterpolator()).outInterpolator(new AnticipateInterpolator()).cancelable(true);
        bottomSheetDialog.show();
    }

    /**
     * Sends only when a network is available; otherwise the prompt appears and the command is
     * dropped.
     */
    private void sendJson(JSONArray jsonArray) throws JSONException {
        if (Util.isNetworkAvailable(this)) {
            sendFacilityCommand(eid,gsmAlarm.getType(),jsonArray.toString(),null);
        }else {
            showNoNetworkDialog();
        }
    }
    /**
     * Builds a leading 9 followed by each entry from index 1 up to but not including the last,
     * times 10. A six-entry result holding 30.5, 20.0, 80.0 and 40.0 at indices 1 to 4 becomes 9,
     * 305, 200, 800, 400, and the trailing voice flag is left out.
     */
    private void sendParameter( float[] ints){
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, 9);
            for (int i = 1; i < ints.length-1; i++) {
                jsonArray.put(ints[i]*10);
            }
            sendJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
