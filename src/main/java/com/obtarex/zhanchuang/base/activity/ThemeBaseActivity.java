/*
 * Colours the status bar with the app theme colour and handles single-permission runtime requests
 * for subclasses. A caller passes a permission name and a listener to onPermissionRequests; the
 * listener is stored in a field and told the outcome. If the permission is already held, the
 * listener is called at once with true. Otherwise the request goes to the system under code 1, and
 * onRequestPermissionsResult later reports true or false to the stored listener.
 */
package com.obtarex.zhanchuang.base.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.obtarex.zhanchuang.R;

/**
 * Activity基类
 */
public class ThemeBaseActivity extends StatisticsActivity {
    /**
     * Only one listener is held at a time, so a second request made before the first result
     * arrives replaces it, and the first caller is never notified.
     */
    private OnBooleanListener onPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // setStatusBarColor exists only from API 21, and the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // flag is needed for the colour to take effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.app_theme_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPermissionRequests(String pName, OnBooleanListener onPermissionListener) {
        this.onPermissionListener = onPermissionListener;
        if (ContextCompat.checkSelfPermission(ThemeBaseActivity.this,
                pName)
                != PackageManager.PERMISSION_GRANTED) {
            // Both branches issue the same request with code 1, so the rationale check does not
            // change behaviour.
            if (ActivityCompat.shouldShowRequestPermissionRationale(ThemeBaseActivity.this,
                    pName)) {
                ActivityCompat.requestPermissions(ThemeBaseActivity.this,
                        new String[]{pName}, 1);
            } else {
                ActivityCompat.requestPermissions(ThemeBaseActivity.this,
                        new String[]{pName}, 1);
            }
        } else {
            // Here the listener is invoked synchronously, before this method returns.
            this.onPermissionListener.onClick(true);
            Log.d("MainActivity", "2" + ContextCompat.checkSelfPermission(ThemeBaseActivity.this,
                    pName));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 matches the code used in onPermissionRequests; only the first entry of
            // grantResults is read, since each request asks for one permission.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (this.onPermissionListener != null)
                        this.onPermissionListener.onClick(true);
                } else {
                    if (this.onPermissionListener != null)
                        this.onPermissionListener.onClick(false);

                }
                return;
            }

            default:
                // Other request codes go to the superclass so its own permission requests still
                // resolve.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public interface OnBooleanListener {
        void onClick(boolean isGranted);
    }
}
