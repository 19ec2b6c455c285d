/*
 * Lets a fragment ask its host to show another fragment or to remove itself.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.support.v4.app.Fragment;

public interface IFragmentNavigationListener {
    void pushFragment(Fragment fragment);
    void popThisFragment(Fragment fragment);
}
