/*
 * The stack is created eagerly with the singleton and only changes through the two synchronized
 * methods; removing an activity that is not in it does nothing.
 */
package com.obtarex.zhanchuang.other;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理打开的Activity：BaseActivity在创建时加入，销毁时移除。
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
