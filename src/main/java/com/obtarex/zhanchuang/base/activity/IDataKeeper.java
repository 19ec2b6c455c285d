/*
 * Key-value storage fragments reach through their host activity, which may keep it across
 * recreation.
 */
package com.obtarex.zhanchuang.base.activity;

public interface IDataKeeper {
    void saveData(String tag, Object data);

    Object getData(String tag);
}
