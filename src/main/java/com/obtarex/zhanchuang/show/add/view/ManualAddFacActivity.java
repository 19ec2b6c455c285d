/*
 * Lets the user add a device by entering its eid, an alias and a type; intent extras "eid" and
 * "device" can prefill and lock the eid and type fields. Submitting checks all three fields and
 * then calls FacilityAddHandler with code "101". The server's result code selects a toast or a
 * dialog that lists the accounts already bound to the device. On success isOk is set, and
 * enterButton opens the main screen and posts MessageAddDeviceSucceed; otherwise leaving simply
 * finishes the activity.
 */
package com.obtarex.zhanchuang.show.add.view;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.Interface.IResult;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.event.MessageAddDeviceSucceed;
import com.obtarex.zhanchuang.show.add.model.SupportDevice;
import com.obtarex.zhanchuang.show.main.handler.FacilityAddHandler;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.tools.GlideUtils;
import com.rey.material.app.BottomSheetDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManualAddFacActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * text1 holds the eid, text2 the alias, and text3 the type name.
     */
    private EditText text1, text2, text3;
    private Button button;
    private TextView title;
    private ImageView back, imageView;
    private DeviceType[] types;
    private BottomSheetDialog mDialog;
    /**
     * Set only after a successful add; enterButton uses it to choose between returning to the main
     * screen and just finishing.
     */
    private boolean isOk;
    /**
     * 0 means no type has been chosen yet; it is set from the "device" extra or from a list
     * selection.
     */
    private int addType;


    private void initUi() {
        text1 = (EditText) findViewById(R.id.text1);
        text2 = (EditText) findViewById(R.id.text2);
        text3 = (EditText) findViewById(R.id.text3);
        button = (Button) findViewById(R.id.button);
        title = (TextView) findViewById(R.id.tvTitle);
        imageView = (ImageView) findViewById(R.id.image);
        back = (ImageView) findViewById(R.id.ivLiftBtn);
        back.setImageResource(R.drawable.tool_bar_back);
        button.setOnClickListener(this);
        // The touch listener consumes presses on the type field, so typing into it is blocked.
        text3.setOnTouchListener(this);
        back.setOnClickListener(this);
        title.setText(getString(R.string.prompt_add_device_title));
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .statusBarView(R.id.top_view)
                .init();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void initData() {
        initUi();
        Intent intent = getIntent();
        String eid = intent.getStringExtra("eid");
        SupportDevice supportDevice = intent.getParcelableExtra("device");
        // A prefilled eid is made non-focusable so it cannot be edited.
        if (eid != null) {
            text1.setText(eid);
            text1.setCursorVisible(false);
            text1.setFocusable(false);
            text1.setFocusableInTouchMode(false);
        }
        // A supplied device fixes the type: its typeId becomes addType and the field is disabled.
        if (supportDevice != null) {
            text3.setText(supportDevice.typeName);
            addType = supportDevice.typeId;
            text3.setCursorVisible(false);
            text3.setFocusable(false);
            text3.setFocusableInTouchMode(false);
            text3.setEnabled(false);
            GlideUtils.load(supportDevice.typeImage, imageView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manual_add_fac;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                String name = text1.getText().toString();
                String alias = text2.getText().toString();
                // The checks run in order, and only the first failing one shows a toast.
                if ("".equals(name)) {
                    showToast(getString(R.string.prompt_add_eid_error));
                } else if ("".equals(alias)) {
                    showToast(getString(R.string.prompt_add_alias_error));
                } else if (addType == 0) {
                    showToast(getString(R.string.prompt_add_type_error));
                } else {
                    addFacility(alias, name, addType);
                }
                break;
            case R.id.ivLiftBtn:
                enterButton();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for ACTION_DOWN consumes the press, so the field does not take focus from
        // a tap.
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

    private void addFacility(String alias, String name, int addType) {
        // The eid entered in text1 is passed as the device id, with the request code "101".
        new FacilityAddHandler().userAddFacility(this, name, alias, addType, "101", new IResult() {
            @Override
            public void onSucceed(Object result) {
                JSONObject jsonObject = (JSONObject) result;
                if (jsonObject == null) {
                    showToast("JSON解析失败！");
                    return;
                }
                try {
                    // A missing "code" throws JSONException, which is only logged, so the user
                    // sees nothing.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        showToast(getString(R.string.prompt_add_add_ok));
                        isOk = true;
                        enterButton();
                    } else if (code == 406) {
                        // With "data" ["a","b"] the list reads "a,b;" followed by a blank line; a
                        // comma goes after every name except the last.
                        JSONArray data = jsonObject.getJSONArray("data");
                        StringBuffer mess = new StringBuffer();
                        mess.append("该设备已经被其他用户绑定!").append("\n\n").append("如何解决？").append("\n")
                                .append("    1.联系该设备的管理员用户: ");
                        for (int i = 0; i < data.length(); i++) {
                            mess.append(data.getString(i));
                            if (data.length() - i > 1) {
                                mess.append(",");
                            } else {
                                mess.append(";").append("\n\n");
                            }
                        }
                        mess.append("    2.管理员用户->在主页面长按对应的设备项->选择设备分享->生成分享码;").append("\n\n")
                                .append("    3.您使用当前账户->在主页面点击扫一扫->扫描上述二维码->自动添加");
                        showErrorPopUpWindow(mess.toString());
                    } else if (code == 403) {
                        showToast(getString(R.string.prompt_add_added));
                    } else showToast(getString(R.string.error_network_is_not_available));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFrustrated(Object result) {
                showToast(getString(R.string.error_network_is_not_available));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled here, so the same isOk logic runs as for the
        // toolbar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            enterButton();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After a successful add, the main activity is started and the success event is posted before
     * this screen finishes.
     */
    private void enterButton() {
        if (isOk) {
            startActivity(new Intent(this, ZCMainActivity.class));
            EventBus.getDefault().post(MessageAddDeviceSucceed.getInstance(isOk));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Maps the tapped position in types to the type's name, image and numeric value, then closes
     * mDialog.
     */
    private class OnListItemClicker implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            text3.setText(DeviceType.describeNameOf(types[position]));
            imageView.setImageResource(DeviceType.imageIdOf(types[position]));
            addType = DeviceType.valueOf(types[position]);
            mDialog.dismiss();
        }
    }
}
