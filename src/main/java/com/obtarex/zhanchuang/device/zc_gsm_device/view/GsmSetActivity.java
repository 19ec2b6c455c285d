/*
 * Screen for a GSM device's remind, reply and memory switches and its action and phone modes, all
 * held in an int array passed in and sent back. The array comes from the "ints" extra. Its values
 * set the starting switch states and spinner selections, and every listener writes back into it.
 * Leaving through the back icon or the hardware back key returns the array under "ints" with
 * result code 2001.
 */
package com.obtarex.zhanchuang.device.zc_gsm_device.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.ui.SlideSwitch;

import java.util.ArrayList;
import java.util.List;

public class GsmSetActivity extends BaseActivity {

    private SlideSwitch aSwitch;
    private SlideSwitch bSwitch;
    private SlideSwitch cSwitch;

    private List<String> aList= new ArrayList<>();
    private List<String> bList = new ArrayList<>();

    private Spinner aSpinner;
    private Spinner bSpinner;

    /**
     * Array layout: [0] to [2] are the three switches (1 on, 2 off), [3] is the phone mode and [4]
     * the action mode, both as 1-based spinner positions.
     */
    private int[] ints;

    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gsm_set;
    }

    @Override
    protected void initView() {
        aSwitch = (SlideSwitch) findViewById(R.id.switchButtonRemind);
        bSwitch = (SlideSwitch)findViewById(R.id.switchButtonReply);
        cSwitch = (SlideSwitch)findViewById(R.id.switchButtonMemory);
        aSpinner = (Spinner)findViewById(R.id.actionMode);
        bSpinner = (Spinner)findViewById(R.id.phoneMode);
        ((TextView) findViewById(R.id.tvTitle)).setText("设置参数");
        ImageView back = (ImageView) findViewById(R.id.ivLiftBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackDown();
            }
        });

        // The adapters wrap aList and bList, which initData fills with two action modes and three
        // phone modes.
        ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,aList);
        ArrayAdapter<String> bAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,bList);
        aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aSpinner.setAdapter(aAdapter);
        bSpinner.setAdapter(bAdapter);
        aSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is 0-based but is stored 1-based, so choosing the second
                // entry stores 2.
                ints[4]=position+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ints[3]=position+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        aSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // The switches store 1 for on and 2 for off, never 0.
                ints[0]=1;
            }

            @Override
            public void close() {
                ints[0]=2;
            }
        });

        bSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                ints[1]=1;
            }

            @Override
            public void close() {
                ints[1]=2;
            }
        });
        cSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                ints[2]=1;
            }

            @Override
            public void close() {
                ints[2]=2;
            }
        });

        intent = getIntent();
        // getExtras() must be non-null here. A missing "ints" array only skips restoring the
        // switches and spinners.
        ints = intent.getExtras().getIntArray("ints");
        if (ints!=null) {
            aSwitch.setState(ints[0]==1?true:false);
            bSwitch.setState(ints[1]==1?true:false);
            cSwitch.setState(ints[2]==1?true:false);
            // Converts back to 0-based: ints[4] = 2 selects position 1, the second action-mode
            // entry.
            aSpinner.setSelection(ints[4]-1,true);
            bSpinner.setSelection(ints[3]-1,true);
        }
    }

    @Override
    protected void initData() {
        aList.add(getString(R.string.prompt_point));
        aList.add(getString(R.string.prompt_lock));
        bList.add(getString(R.string.prompt_ringing));
        bList.add(getString(R.string.prompt_answer));
        bList.add(getString(R.string.prompt_callback));


    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarColor(R.color.colorPrimary).fullScreen(true).init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the edited array back with result code 2001 and closes, for both the back icon and the
     * hardware back key.
     */
    public void onBackDown() {
        intent.putExtra("ints",ints);
        setResult(2001,intent);
        finish();
    }
}
