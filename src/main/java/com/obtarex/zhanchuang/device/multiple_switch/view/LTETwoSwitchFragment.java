/*
 * Shows and controls a two-channel switch device. newInstance stores the device id in the
 * arguments, and initData resolves that id to the LTETwoSwitch model. initView and updateDisplay
 * copy the model's first two channels onto the slide switches and status labels, and setListener
 * wires up the taps. Sliding a switch builds a three-element command array that sendJson sends
 * while a loading dialog is shown. That dialog closes on a send failure or on the next device data
 * push through deviceDataUpdate, which also redraws the view from the model.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.multiple_switch.model.LTESimpleSwitch;
import com.obtarex.zhanchuang.device.multiple_switch.model.LTETwoSwitch;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.BottomDialogHelper;
import com.obtarex.zhanchuang.ui.ListViewModel;
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 多路开关 两路
 */
public class LTETwoSwitchFragment extends DeviceShowBaseFragment {
    @BindView(R.id.tvTitle)
    TextView tvDeviceName;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.ivRightBtn)
    ImageView ivMore;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.switchButton)
    SlideSwitch switchButton1;
    @BindView(R.id.switchButton2)
    SlideSwitch switchButton2;

    @BindView(R.id.textView1)
    TextView tvButton1;

    @BindView(R.id.textView2)
    TextView tvButton2;

    @BindView(R.id.leftLayout)
    LinearLayout leftLayout;

    @BindView(R.id.setButton)
    SteButton setButton;

    /**
     * Device model looked up by eid in initData. The display methods read it without a null check,
     * so the arguments must carry a valid id.
     */
    private LTETwoSwitch mSwitch;
    private String eid;
    /**
     * Loading dialog shared by sendJson and deviceDataUpdate. It is created on the first send and
     * reused for later commands.
     */
    private TextChangeDialog dialog;


    public LTETwoSwitchFragment() {

    }

    /**
     * The id is stored under the "param1" key, which is the key initData reads back, so use this
     * factory instead of the bare constructor.
     */
    public static LTETwoSwitchFragment newInstance(String param1) {
        LTETwoSwitchFragment fragment = new LTETwoSwitchFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Pads the toolbar for the status bar, then makes its background transparent so the layout
        // shows through behind it.
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent_color));
    }


    /**
     * The raw payload is ignored here. A push is taken as the device's reply, so any pending
     * loading dialog is closed and the view is redrawn from mSwitch.
     */
    @Override
    public void deviceDataUpdate(String rawData) {
        //刷新显示
        if (dialog != null) {
            dialog.closeDialog();
        }

        updateDisplay();
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            // The cast assumes the facility registered under this id is an LTETwoSwitch; any other
            // type throws ClassCastException here.
            mSwitch = (LTETwoSwitch) FacilityManger.getInstance().getFacility(eid);
        }
    }

    @Override
    protected void initView(View view) {
        tvDeviceName.setText(mSwitch.getName());
        ivBack.setImageResource(R.mipmap.back_white);
        // INVISIBLE hides the more icon but keeps its space, while GONE removes leftLayout from
        // the layout entirely.
        ivMore.setVisibility(View.INVISIBLE);
        leftLayout.setVisibility(View.GONE);


        updateDisplay();

    }

    @Override
    protected void setListener() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing depends on the host's navigation listener; if no listener is set, the
                // back tap does nothing.
                if (navigationListener != null)
                    navigationListener.popThisFragment(LTETwoSwitchFragment.this);
            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击更多按钮
                showListViewMoreButtonClick();
            }
        });

        // Commands number channels from 1, so the first slide switch sends 1 and the second sends
        // 2.
        switchButton1.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                openSwitch(1);
            }

            @Override
            public void close() {
                closeSwitch(1);
            }
        });

        switchButton2.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                openSwitch(2);
            }

            @Override
            public void close() {
                closeSwitch(2);
            }
        });

    }

    private void updateDisplay() {
        // With fewer than two channels the widgets are left untouched, which keeps both indexed
        // reads below in range.
        if (mSwitch.getSwitchCount() < 2) {
            return;
        }

        // Model channels are 0-based, so index 0 feeds slide switch 1 and index 1 feeds slide
        // switch 2.
        LTESimpleSwitch.OneSwitch switch1 = mSwitch.getSwitch(0);
        LTESimpleSwitch.OneSwitch switch2 = mSwitch.getSwitch(1);
        switchButton1.setState(switch1.isOpen());
        switchButton2.setState(switch2.isOpen());

        // Each label joins the channel's status text and short tutelar text, giving for example
        // "一路状态:<status> <tutelar>".
        tvButton1.setText(String.format("一路状态:%s %s",
                switch1.getSwitchStatusStr(), switch1.getShortTutelarStr()));

        tvButton2.setText(String.format("二路状态:%s %s",
                switch2.getSwitchStatusStr(), switch2.getShortTutelarStr()));

    }

    private void openSwitch(int n) {
        //[0x06,SwitchNum,status]
        //获取到协议后再通过mqtt发送
        try {
            // Builds [0x06, n, 1]. For n = 2 the array serialises as "[6,2,1]", with status 1
            // marking the open request.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, 0x06);
            jsonArray.put(1, n);
            jsonArray.put(2, 1);
            sendJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void closeSwitch(int n) {
        try {
            // Same layout as openSwitch but with status 0, so closeSwitch(1) sends "[6,1,0]".
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, 0x06);
            jsonArray.put(1, n);
            jsonArray.put(2, 0);
            sendJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void sendJson(JSONArray jsonArray) {

        // Without a network nothing is sent and no loading dialog appears; only the prompt sheet
        // is shown.
        if (!Util.isNetworkAvailable(getContext())) {
            showNoInternetDialog();
            return;
        }

        if (dialog == null) {
            dialog = new TextChangeDialog();
        }
        // A fresh loading dialog is opened on every send, reusing the same TextChangeDialog
        // helper.
        dialog.createLoadingDialog(mActivity, "请稍后...");

        // On success the dialog stays open with a waiting message and closes only when
        // deviceDataUpdate receives the device's push. On failure it closes at once and shows a
        // toast.
        sendSimCmd(eid, mSwitch.getType(), jsonArray.toString(), new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                //命令发送成功
                dialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                dialog.closeDialog();
                showToast("命令发送失败");
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gsm_switch_two;
    }

    protected void showNoInternetDialog() {
        // This local dialog is separate from the loading-dialog field that has the same name.
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View prompt_layout = LayoutInflater.from(getContext()).inflate(R.layout.bottom_prompt_layout, null);
        TextView title = prompt_layout.findViewById(R.id.textView1);
        // The leading spaces pad the title text inside the sheet.
        title.setText("   " + getString(R.string.prompt_no_intnet_title));

        dialog.contentView(prompt_layout)
                .inDuration(400)
                .outDuration(400)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true);
        dialog.show();


    }

    /**
     * The helper's clicked index is passed unchanged to SwitchConfigurationFragment, so the order
     * of the entries decides which channel each one configures.
     */
    private void showListViewMoreButtonClick() {
        List<ListViewModel> list = new ArrayList<ListViewModel>();
        list.add(new ListViewModel(R.mipmap.me_3, "一路设置"));
        list.add(new ListViewModel(R.mipmap.me_3, "二路设置"));


        BottomDialogHelper dialogHelper = new BottomDialogHelper(list);
        dialogHelper.show(mActivity, new BottomDialogHelper.IOnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (navigationListener != null) {//进行点击跳转
                    navigationListener.pushFragment(SwitchConfigurationFragment
                            .newInstance(eid, index));
                }

            }
        });
    }

}
