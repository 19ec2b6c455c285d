// Stand-in for Umeng push (not usable here): PushAgent, with no push service behind it.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /** Binds nothing: answers false at once. */
    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (callBack != null) {
            callBack.onMessage(false, "没有推送服务，别名未绑定：" + alias);
        }
    }
}
