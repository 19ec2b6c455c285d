/*
 * Hosts the main screen's four child fragments under R.id.content and switches between them from
 * two tab layouts. On first creation, onActivityCreated builds the four children and loads them
 * with the device list shown. When the fragment is restored, it looks the existing children up
 * again by class, so mFragments still points at the live instances. Clicks on the home and mine
 * tabs show the matching child with showHideFragment and mark that tab with tabSelected.
 */
package com.obtarex.zhanchuang.show.main.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.BaseFragment;
import com.obtarex.zhanchuang.base.fragment.SupportFragment;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.ll_home)
    LinearLayout llDeviceList;
    @BindView(R.id.ll_mine)
    LinearLayout llMine;

    /**
     * Indexed by the DEVICE, ALARM_LOG, STORE and MINE constants below, so its size of 4 has to
     * stay in step with them.
     */
    private SupportFragment[] mFragments = new SupportFragment[4];

    public static final int DEVICE = 0;
    public static final int ALARM_LOG = 1;
    public static final int STORE = 2;
    public static final int MINE = 3;

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Finding an existing DeviceListFragment child is the sign that the fragment is being
        // restored rather than created fresh.
        SupportFragment homeFragment = findChildFragment(DeviceListFragment.class);
        if (homeFragment == null) {
            mFragments[DEVICE] = DeviceListFragment.newInstance();
            mFragments[ALARM_LOG] = AlarmLogFragment.newInstance();
            mFragments[STORE] = StoreFragment.newInstance();
            mFragments[MINE] = MeFragment.newInstance();

            // The second argument, DEVICE, picks which of the four loaded fragments starts
            // visible.
            loadMultipleRootFragment(R.id.content, DEVICE,
                    mFragments[DEVICE],
                    mFragments[ALARM_LOG],
                    mFragments[STORE],
                    mFragments[MINE]);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

            mFragments[DEVICE] = homeFragment;
            mFragments[ALARM_LOG] = findChildFragment(AlarmLogFragment.class);
            mFragments[STORE] = findChildFragment(StoreFragment.class);
            mFragments[MINE] = findChildFragment(MeFragment.class);
        }
    }


    @Override
    protected void initView(View view) {
        // The device tab starts highlighted, to match DEVICE being the visible fragment at load.
        tabSelected(llDeviceList);
    }

    @Override
    protected void setListener() {
        llDeviceList.setOnClickListener(this);
        llMine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the ll_home and ll_mine ids are handled. Any other id matches no case and changes
        // nothing.
        switch (v.getId()) {
            case R.id.ll_home:
                showHideFragment(mFragments[DEVICE]);
                tabSelected(llDeviceList);
                break;
            case R.id.ll_mine:
                showHideFragment(mFragments[MINE]);
                tabSelected(llMine);
                break;
        }
    }

    /**
     * Clears both tabs and then selects the given one, so when layout is one of the two fields,
     * only that tab stays selected.
     */
    private void tabSelected(LinearLayout layout) {
        llDeviceList.setSelected(false);
        llMine.setSelected(false);
        layout.setSelected(true);
    }
}
