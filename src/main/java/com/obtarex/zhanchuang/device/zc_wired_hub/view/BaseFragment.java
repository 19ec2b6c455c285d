/*
 * Abstract fragment base that makes every subclass an ObserverListener, so it receives JSON
 * updates through observerUpData, and gives subclasses a short-toast helper.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.view;

import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

import com.obtarex.zhanchuang.device.zc_wired_hub.handler.ObserverListener;

public abstract class BaseFragment extends Fragment implements ObserverListener {

    @Override
    public abstract void observerUpData(String json);


    protected void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


}
