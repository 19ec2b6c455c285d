/*
 * Activity variant that shows the device given by the inherited eid in an lteSimpleSwitchFragment.
 * It registers the fragment through registerObserver before adding it to frame_layout, so the
 * fragment is registered as soon as it is attached.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import com.obtarex.zhanchuang.R;

public class LTESimpleSwitchActivity extends WiredMultipleSwitchActivity {

    @Override
    protected void initView() {
        lteSimpleSwitchFragment fragment =lteSimpleSwitchFragment.newInstance(eid);
        this.registerObserver(fragment);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
    }

}
