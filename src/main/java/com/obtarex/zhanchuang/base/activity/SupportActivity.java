/*
 * Root fragments are tagged with their class's full name, which lets findFragment recover them by
 * class alone; system back presses are routed through onBackPressedSupport, so a subclass changes
 * back handling by overriding that one method.
 */
package com.obtarex.zhanchuang.base.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 所有Activity的根：在support FragmentManager上装载根Fragment，处理返回键，并提供showToast。
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * 按类查找已经添加的Fragment，找不到时返回null。
     */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        // Because the tag is the class name, only one fragment per class can be found this way;
        // the cast is unchecked, so whatever carries that tag is assumed to be of that class.
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /**
     * 把根Fragment装进容器，以类名为tag，便于findFragment找回。
     */
    public void loadRootFragment(int containerId, Fragment toFragment) {
        // commit() runs the transaction later on the main thread, so a findFragment call made
        // right after this may still return null.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commit();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * 有回退栈时先出栈，否则关闭界面。
     */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    /**
     * Fragment切换动画，子类可以覆盖。
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        // The default slides fragments horizontally; a subclass returns another FragmentAnimator
        // to change it.
        return new DefaultHorizontalAnimator();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
