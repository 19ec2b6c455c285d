/*
 * Shows a three-column grid of nine command tiles for one addressed unit of a Custom6010 device,
 * and sends the tapped command through the base fragment's sendSimCmd. newInstance stores the
 * device id and the address in the arguments. initData rebuilds the tile list and looks up the
 * device in FacilityManger; initView then builds the adapter from that list, and setListener
 * attaches the click handler to it, so that order is required. The tile at position 7 toggles the
 * relay with a short text command, while every other position indexes the commands table and is
 * framed by DataFrame with the address. One shared loading dialog tracks progress; it closes on a
 * failed send or on the next deviceDataUpdate.
 */
package com.obtarex.zhanchuang.device.custom.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.custom.model.Custom6010;
import com.obtarex.zhanchuang.device.custom.model.DataFrame;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.show.main.adapter.GridItemDecoration;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.util.ArrayList;
import java.util.List;

public class Custom6010ControlFragment extends DeviceShowBaseFragment {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.ivRightBtn)
    ImageView ivMore;

    @BindView(R.id.rv1)
    RecyclerView mRv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Built in initView; setListener dereferences it, so listeners can only be set after the view
     * is initialised.
     */
    private RecyclerViewAdapter adapter;

    private List<ListItem> listItems;

    private Custom6010 mDevice;
    private String eid;
    private int address;
    /**
     * All eight command arrays share their first four values and differ only in the last one, 1 to
     * 8; none holds the unit address, which DataFrame adds at send time.
     */
    private static int[] clockwise = {0x06, 0x10, 0x00, 0x00, 0x01};    //正转运行
    private static int[] anticlockwise = {0x06, 0x10, 0x00, 0x00, 0x02};//反转运行
    private static int[] clockwise_flash = {0x06, 0x10, 0x00, 0x00, 0x03};//正转点动
    private static int[] anticlockwise_flash = {0x06, 0x10, 0x00, 0x00, 0x04};//反转点动
    private static int[] stop_braking = {0x06, 0x10, 0x00, 0x00, 0x05};//减速停机
    private static int[] stop_free = {0x06, 0x10, 0x00, 0x00, 0x06};//自由停机
    private static int[] recover = {0x06, 0x10, 0x00, 0x00, 0x07};//故障恢复
    private static int[] stop_flash = {0x06, 0x10, 0x00, 0x00, 0x08};//点动停机
    /**
     * Indexed by grid position, so its order must match listItems in initData: position 1 ("减速停机")
     * maps to stop_braking and position 8 maps to stop_free. Slot 7 is null because the relay tile
     * takes its own path. Reordering either list without the other makes a tile send a different
     * command.
     */
    private static int[][] commands = {clockwise, stop_braking, anticlockwise, clockwise_flash, stop_flash, anticlockwise_flash, recover, null, stop_free};
    /**
     * The address is stored under this key and the device id under the literal "param1"; initData
     * reads both keys back.
     */
    private static String ARG_PARAM_ID = "transducer_address";
    /**
     * Created on the first send and reused for every later command; it is closed by
     * deviceDataUpdate or by a failed send.
     */
    TextChangeDialog dialog;

    public static Custom6010ControlFragment newInstance(String eid, int address) {
        Custom6010ControlFragment fragment = new Custom6010ControlFragment();
        Bundle args = new Bundle();
        args.putString("param1", eid);
        args.putInt(ARG_PARAM_ID, address);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void deviceDataUpdate(String data) {
        if (dialog != null) {
            dialog.closeDialog();
        }
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.toolbar)
                .init();

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zcadd;
    }

    @Override
    protected void initData() {
        listItems = new ArrayList<>();
        listItems.add(new ListItem("正转运行", R.mipmap.circle_5));
        listItems.add(new ListItem("减速停机", R.mipmap.circle_1));
        listItems.add(new ListItem("反转运行", R.mipmap.circle_5));
        listItems.add(new ListItem("正转点动", R.mipmap.circle_2));
        listItems.add(new ListItem("点动停机", R.mipmap.circle_1));
        listItems.add(new ListItem("反转点动", R.mipmap.circle_2));
        listItems.add(new ListItem("故障恢复", R.mipmap.circle_4));
        listItems.add(new ListItem("继电器控制", R.mipmap.circle_2));
        listItems.add(new ListItem("紧急停机", R.mipmap.circle_3));

        // Without arguments, eid and mDevice stay null and address stays 0.
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            mDevice = (Custom6010) FacilityManger.getInstance().getFacility(eid);
            address = getArguments().getInt(ARG_PARAM_ID);
        }

    }

    @Override
    protected void initView(View view) {
        ivBack.setImageResource(R.mipmap.back_white);
        // For example, address 3 gives the title "变频器3控制页面".
        tvTitle.setText(String.format("变频器%d控制页面", address));

        adapter = new RecyclerViewAdapter(listItems);
        adapter.openLoadAnimation(2);
        mRv.setAdapter(adapter);
        // Three columns lay the nine tiles out in three rows, so each stop tile sits between its
        // forward and reverse tiles in the first two rows.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 3);

        mRv.setLayoutManager(manager);

        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(mActivity);
        builder.size(10)
                .color(R.color.white)
                .showLastDivider(true)
                .margin(20, 20);

        mRv.addItemDecoration(builder.build());
        mRv.setBackgroundColor(Color.WHITE);

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(Custom6010ControlFragment.this);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The relay tile sends "[7,0]" when the device reports the switch open and "[7,1]"
                // otherwise, so each tap asks for the opposite of the current state.
                if (position == 7) {
                    if (mDevice.isSwitchOpen()) {
                        sendSwitchCommand("[7,0]", "关闭继电器...");
                    } else {
                        sendSwitchCommand("[7,1]", "开启继电器...");
                    }
                } else {
                    // The bounds and null checks skip the empty slot and any position beyond the
                    // table.
                    if (position < commands.length && commands[position] != null) {
                        sendCustomCommand(commands[position]);
                    }
                }
            }
        });
    }

    /**
     * onSuccess only means the command left the app, so the dialog stays open with a waiting
     * message until deviceDataUpdate closes it; only a failed send closes it here.
     */
    private void sendSwitchCommand(String cmd, String hint) {
        if (dialog == null) {
            dialog = new TextChangeDialog();
        }
        dialog.createLoadingDialog(mActivity, hint);
        sendSimCmd(eid, mDevice.type, cmd, new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                dialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                dialog.closeDialog();
                showToast("发送命令失败，请稍后重试!");
            }
        });
    }

    private void sendCustomCommand(int[] command) {
        // DataFrame combines the unit address with the command values, and toStringCmd gives the
        // text that sendSimCmd publishes.
        DataFrame frame = new DataFrame(address, command);
        String cmdText = frame.toStringCmd();
        if (dialog == null) {
            dialog = new TextChangeDialog();
        }
        Log.d("cmd", cmdText.toString());
        dialog.createLoadingDialog(mActivity, "请稍后...");
        sendSimCmd(eid, mDevice.type, cmdText.toString(), new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                dialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                dialog.closeDialog();
                showToast("命令发送错误!请重试");
            }
        });
    }

    /**
     * One tile: the label text and the drawable resource shown above it.
     */
    private class ListItem {
        String title;
        int imageResource;

        public ListItem(String title, int imageResource) {
            this.title = title;
            this.imageResource = imageResource;
        }
    }

    /**
     * Binds each ListItem to the tvTitle and ivShow views of the item_icon_text row layout.
     */
    private class RecyclerViewAdapter extends BaseQuickAdapter<ListItem, BaseViewHolder> {

        RecyclerViewAdapter(@Nullable List<ListItem> items) {
            super(R.layout.item_icon_text, items);
        }

        @Override
        protected void convert(BaseViewHolder holder, ListItem item) {
            holder.setText(R.id.tvTitle, item.title);
            holder.setImageResource(R.id.ivShow, item.imageResource);
        }
    }


}
