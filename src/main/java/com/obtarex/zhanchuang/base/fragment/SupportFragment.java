/*
 * All fragments here live in the child fragment manager, tagged with their class's full name;
 * loadMultipleRootFragment adds a set once, then showHideFragment switches which one in a
 * container is visible without removing any, so hidden fragments keep their state.
 */
package com.obtarex.zhanchuang.base.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

/**
 * 所有Fragment的根：在子FragmentManager上装载多个根Fragment并切换显示，提供showToast。
 */
public class SupportFragment extends Fragment {

    /**
     * 按类查找已经添加的子Fragment，找不到时返回null。
     */
    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /**
     * 把几个根Fragment都加进容器，只显示showPosition那一个。
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            SupportFragment fragment = fragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            // For example, three fragments with showPosition 1 leave indices 0 and 2 hidden; a
            // showPosition outside 0..length-1 hides them all.
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * 显示showFragment，隐藏同一容器里的其他子Fragment。
     */
    public void showHideFragment(SupportFragment showFragment) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            // The getId() of a fragment added to a container is that container's id, so only
            // siblings that share showFragment's container are hidden.
            if (fragment != showFragment && fragment.getId() == showFragment.getId()) {
                transaction.hide(fragment);
            }
        }
        transaction.show(showFragment).commit();
    }

    public void showToast(String msg) {
        // getContext() is null once the fragment is detached, and the toast is then skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
