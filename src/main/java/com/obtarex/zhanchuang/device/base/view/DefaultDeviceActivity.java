/*
 * Screen shown for a device the app does not support. It shows a fixed title, closes when the back
 * icon is tapped, and lets the user check for a new app version through button6.
 */
package com.obtarex.zhanchuang.device.base.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.StatisticsActivity;
import com.obtarex.zhanchuang.show.main.model.Update;

public class DefaultDeviceActivity extends StatisticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_device);
        initUI();
    }

    private void initUI(){
        TextView title = (TextView) findViewById(R.id.titleTextView);
        title.setText("不支持的设备");

        ImageView back = (ImageView) findViewById(R.id.imageViewUser);
        // The back icon only finishes this activity, returning to whichever screen started it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button button6 = (Button) findViewById(R.id.button6);
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }

    /**
     * 检查新版本。
     */
    private void update() {
        Update update = Update.getInstance();
        // The callback acts only when result is true, showing a toast that says the app is already
        // the latest version; a false result shows nothing from this screen.
        update.checkUpdate(DefaultDeviceActivity.this,new Update.CheckUpdateCallback() {
            @Override
            public void onCheckDown(boolean result) {
                if (result) {
                    Toast.makeText(DefaultDeviceActivity.this,
                            "当前已经是最新版本！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
