// Stand-in for MPAndroidChart 3.0.x Utils (not served by any registry): only the SDK level query the app uses.
package com.github.mikephil.charting.utils;

import android.os.Build;

public final class Utils {

    private Utils() {
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
