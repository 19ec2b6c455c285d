/*
 * Hosts a three-step flow in a pager that the user cannot swipe. The first fragment checks for
 * Wi-Fi, the second collects the network credentials, and the third uses them. The second fragment
 * reports through sendMessage, which stores the values and forwards them to the third. The third
 * reports its outcome through onMessage, and pressing Back posts that outcome as an event before
 * finishing. The pager sits in a static field so the fragments can change page directly, and a
 * screen-dim wake lock is held between onResume and onPause.
 */
package com.obtarex.zhanchuang.show.add.view;

import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.StatisticsActivity;
import com.obtarex.zhanchuang.event.MessageAddDeviceSucceed;
import com.obtarex.zhanchuang.ui.NoScrollViewPager;
import com.obtarex.zhanchuang.ui.StepperIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AutoAddActivity extends StatisticsActivity implements AutoAddSecondFragment.SendJudge,
        AutoAddThirdFragment.AddResult{

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Static so that the fragments can call setCurrentItem without a reference to the activity;
     * onDestroy clears it.
     */
    public static NoScrollViewPager mViewPager;
    private StepperIndicator mStepperIndicator;     //指示下标的控件
    private List<Fragment> mFragments = new ArrayList<Fragment>();  //数据源
    private FragmentPagerAdapter mAdapter;          //适配器
    private String ssid;                            //无线网SSID
    private String passwordForSsid;                 //SSID密码
    private String isSsidHiddenStr;                 //是否隐藏SSID
    /**
     * Stays false until onMessage sets it; onBack posts whatever value it holds.
     */
    private boolean isOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_add);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Created once here, acquired in onResume and released in onPause, so each acquire is
        // paired with one release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        mStepperIndicator = (StepperIndicator) findViewById(R.id.stepper_indicator);
        // Pages change only through the setCurrentItem calls the fragments make.
        mViewPager.setNoScroll(true);
        initView();

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // When the activity is recreated, the fragment manager can hand back an existing
                // third fragment instead of the one in mFragments. Keeping the returned instance
                // makes sendMessage reach the fragment actually on screen.
                Object item = super.instantiateItem(container, position);
                if (item instanceof AutoAddThirdFragment) {
                    autoAddThirdFragment = (AutoAddThirdFragment) item;
                }
                return item;
            }
        };

        mViewPager.setAdapter(mAdapter);
        mStepperIndicator.setViewPager(mViewPager);
    }

    private void initView() {
        AutoAddFirstFragment autoAddFirstFragment = new AutoAddFirstFragment();

        AutoAddSecondFragment autoAddSecondFragment = new AutoAddSecondFragment();

        // Kept as a field so sendMessage can pass the credentials to it; the adapter replaces it
        // with the instance the pager actually shows.
        autoAddThirdFragment = new AutoAddThirdFragment();

        // The add order fixes the page indexes (0, 1, 2) that the fragments' setCurrentItem(1) and
        // setCurrentItem(2) calls rely on.
        mFragments.add(autoAddFirstFragment);
        mFragments.add(autoAddSecondFragment);
        mFragments.add(autoAddThirdFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        wakeLock.release();
    }

    @Override
    protected void onDestroy() {
        // Clears the static pager only if it still refers to this activity's view, so a newer
        // instance that has already replaced it keeps its own.
        if (mViewPager != null && mViewPager == findViewById(R.id.viewPager)) {
            mViewPager = null;
        }
        super.onDestroy();
    }

    AutoAddThirdFragment autoAddThirdFragment;
    @Override
    public void sendMessage(String ssid, String passwordForSsid, String isSsidHiddenStr, String bssid) {
        //获取SSID和密码，传递进入配网的fragment
        this.passwordForSsid = passwordForSsid;
        this.ssid = ssid;
        this.isSsidHiddenStr = isSsidHiddenStr;
        // The second fragment calls this before it moves the pager to page 2, so the data is set
        // before that page is shown.
        autoAddThirdFragment.setData(this.ssid, this.passwordForSsid, this.isSsidHiddenStr, bssid);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is handled here; repeat events from holding the key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onBack(){
        // Posts isOk, which is false unless onMessage has set it, and then closes the flow.
        EventBus.getDefault().post(MessageAddDeviceSucceed.getInstance(isOk));
        finish();
    }

    @Override
    public void onMessage(boolean isAddDevice) {
        // Each call overwrites the previous value, so the last report wins.
        isOk = isAddDevice;
    }
}
