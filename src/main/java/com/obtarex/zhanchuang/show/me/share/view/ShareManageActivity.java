/*
 * Lists the devices the user has shared with others and lets a long press cancel a share. Each
 * onStart schedules loadData one second later through loadHandler, and onStop cancels a pending
 * run, so the list reloads whenever the screen returns. loadData fetches the share list through
 * FacilityAddHandler, rebuilds dataList in place and refreshes the adapter that reads it. A long
 * press asks for confirmation in a bottom sheet; delShareUser then cancels the share on the server
 * and removes the row locally. Both requests show a loading dialog, closed on either outcome, and
 * a failure shows the integer error code in a toast.
 */
package com.obtarex.zhanchuang.show.me.share.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.Interface.IResult;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.StatisticsActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.show.main.handler.FacilityAddHandler;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享管理页面
 * */
public class ShareManageActivity extends StatisticsActivity implements AdapterView.OnItemLongClickListener {

    private FacilityManger manger;

    private List<ShareFac> dataList;
    private ListViewAdapter adapter;

    /**
     * Shared by onStart and onStop so the same pending runnable can be posted and later removed.
     */
    private final Handler loadHandler = new Handler();
    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_manage);

        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //延时一秒加载
        loadHandler.postDelayed(loadRunnable, 1000);
    }

    @Override
    protected void onStop() {
        // Removing the callback before stopping keeps loadData, and its loading dialog, from
        // running after the screen is no longer visible.
        loadHandler.removeCallbacks(loadRunnable);
        super.onStop();
    }

    /**
     * 初始化界面
     * */
    private void initUI() {
        ((TextView) findViewById(R.id.titleTextView)).setText(getString(R.string.prompt_share_list));
        ((ImageView)findViewById(R.id.imageViewUser)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Used in loadData to look up each shared device's display name by eid.
        manger = FacilityManger.getInstance();

        ListView lvFac = (ListView) findViewById(R.id.listView);
        // The empty-state text appears whenever the adapter reports zero rows.
        lvFac.setEmptyView((TextView) findViewById(R.id.noSmsData));

        // ListViewAdapter reads this same list instance, so loadData and delShareUser change it in
        // place rather than replacing it.
        dataList = new ArrayList<ShareFac>();
        adapter = new ListViewAdapter();
        lvFac.setAdapter(adapter);
        lvFac.setOnItemLongClickListener(this);
    }

    private void loadData() {
        final TextChangeDialog dialog = new TextChangeDialog();
        dialog.createLoadingDialog(this, getString(R.string.prompt_loading));

        FacilityAddHandler handler = new FacilityAddHandler();
        handler.userGetShareList(this, new IResult() {
            @Override
            public void onSucceed(Object object) {
                dialog.closeDialog();

                //加载设备列表
                dataList.clear();
                // The list is cleared before parsing so a reload does not duplicate rows. Each
                // entry needs eid, time, type and touser; a missing key throws JSONException and
                // ends the loop, leaving the rows parsed so far, which are still shown.
                try {
                    JSONArray array = (JSONArray) object;
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String eid = jsonObject.getString("eid");
                        // The display name comes from FacilityManger by eid; ShareFac keeps its
                        // default name when that lookup gives a null name.
                        dataList.add(new ShareFac(eid,
                                jsonObject.getString("time"),
                                jsonObject.getString("type"),
                                jsonObject.getString("touser"),
                                manger.getFacility(eid).name));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //刷新数据列表
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFrustrated(Object object) {
                dialog.closeDialog();
                // Failures deliver an Integer error code, shown after a fixed error-code prefix.
                showToast("错误代码：" + ((Integer) object).intValue());
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
        showOneText(getString(R.string.share_prompt_cancellation_confirmation), new IResult() {
            @Override
            public void onSucceed(Object object) {
                //确认删除
                ShareFac facility = (ShareFac) adapter.getItem(position);
                // The position captured at long-press time indexes both the adapter here and
                // dataList inside delShareUser.
                delShareUser(facility.eid, facility.toUser, position);
            }

            @Override
            public void onFrustrated(Object object) {
            }
        });
        // Returning true consumes the long press so no ordinary item click follows it.
        return true;
    }

    /**
     * 底部弹出一行文字确认对话框
     */
    public void showOneText(String text, final IResult result) {

        // Confirm dismisses the sheet and calls onSucceed with the clicked view; cancel dismisses
        // and calls onFrustrated. Closing by back or an outside tap calls neither.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_one_text_two_button, null);
        TextView textView = (TextView) inflate.findViewById(R.id.textView);
        textView.setText(text);

        TextView tx_finish = (TextView) inflate.findViewById(R.id.tx_finish);
        tx_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();

                result.onSucceed(v);
            }
        });
        TextView tx_cancel = (TextView) inflate.findViewById(R.id.tx_cancel);
        tx_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();

                result.onFrustrated(v);
            }
        });
        // Slides in over 400 ms with a bounce and out over 400 ms with an anticipating pull-back.
        mBottomSheetDialog.contentView(inflate)
                .inDuration(400)
                .outDuration(400)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true);
        mBottomSheetDialog.show();
    }

    /**
     * 取消分享
     * */
    private void delShareUser(String eid, String to, final int position) {
        final TextChangeDialog dialog = new TextChangeDialog();
        dialog.createLoadingDialog(this, getString(R.string.prompt_waiting));

        FacilityAddHandler handler = new FacilityAddHandler();
        // The recipient is passed before the device id in this call.
        handler.userDelShareFacility(this, to, eid, new IResult() {
            @Override
            public void onSucceed(Object object) {
                // On success the row at the long-pressed position is dropped from dataList and the
                // list redrawn; nothing is refetched from the server.
                dialog.closeDialog();
                //删除item
                dataList.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFrustrated(Object object) {
                dialog.closeDialog();
                showToast("错误代码：" + ((Integer) object).intValue());
            }
        });
    }

    /**
     * 分享的设备
     * */
    private class ShareFac {
        /**
         * Default display name, kept when the manager lookup supplies a null name.
         */
        public String name = "我的设备";
        public String eid;
        /**
         * Arrives as a string and is parsed with Integer.parseInt; getView later maps it to an
         * icon through DeviceType.
         */
        public int type;
        public String time;
        public String toUser;

        ShareFac(String eid, String time, String type, String toUser, String name) {
            this.eid = eid;
            this.toUser = toUser;
            this.type = Integer.parseInt(type);
            // Stored already converted from the server's timestamp by Util.timeStamp2Date, ready
            // for display.
            this.time = Util.timeStamp2Date(time);
            if (name != null) this.name = name;
        }
    }

    /**
     * Reads dataList directly; item ids are simply positions.
     */
    private class ListViewAdapter extends BaseAdapter {

        public int getCount() {
            return dataList.size();
        }

        public Object getItem(int pos) {
            return dataList.get(pos);
        }

        public long getItemId(int pos) {
            return pos;
        }

        public View getView(int position, View view, ViewGroup arg2) {
            Holder holder;
            // Only new rows inflate the layout and cache their child views in a Holder tag;
            // recycled rows reuse that tag.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.wifialarm_main_layout, null);

                holder = new Holder();
                holder.imageView = (ImageView) view.findViewById(R.id.imageView);
                holder.tvName = (TextView) view.findViewById(R.id.textView);
                holder.tvEid = (TextView) view.findViewById(R.id.textView2);
                holder.tvToUser = (TextView) view.findViewById(R.id.tempText);
                holder.tvTime = (TextView) view.findViewById(R.id.humText);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            ShareFac facility = (ShareFac) getItem(position);
            holder.tvName.setText(facility.name);
            // Each line is a localized label followed by the raw value.
            holder.tvEid.setText(getString(R.string.share_prompt_device_id) + facility.eid);
            holder.tvToUser.setText(getString(R.string.share_prompt_share_to) + facility.toUser);
            holder.tvTime.setText(getString(R.string.share_prompt_share_time) + facility.time);
            // The numeric type is turned into a DeviceType and then into its icon resource.
            holder.imageView.setImageResource(DeviceType.iconIdOf(DeviceType.valueOf(facility.type)));
            return view;
        }
    }

    /**
     * Caches a row's child views so rebinding skips repeated findViewById lookups.
     */
    static class Holder {
        ImageView imageView;
        TextView tvName;
        TextView tvEid;
        TextView tvToUser;
        TextView tvTime;
    }
}
