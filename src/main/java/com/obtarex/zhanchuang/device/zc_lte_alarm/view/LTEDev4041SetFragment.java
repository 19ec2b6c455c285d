/*
 * Shows four temperature settings of a Dev4041 device as a list, lets the user edit each one in a
 * bottom sheet, and sends the full set back to the device. Values come from mAlarm.getInfo() as an
 * int array in tenths. Element 0 is never shown, and list row p shows element p+1 divided by 10,
 * so a stored 255 reads as 25.5. loadNetworkData asks the device for the values only when none are
 * cached. Save and load both open textChangeDialog, and deviceDataUpdate closes it when the device
 * reports and then redraws the list. Save is enabled by an edit and disabled again once a send is
 * accepted.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.Dev4041;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LTEDev4041SetFragment extends DeviceShowBaseFragment {

    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.button)
    Button btSave;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Loading dialog shared by the load and save requests; it stays open after a successful send
     * until deviceDataUpdate closes it.
     */
    private TextChangeDialog textChangeDialog;
    private ListViewAdapter adapter;

    private Dev4041 mAlarm;
    /**
     * Row labels in display order; label p is shown and edited against rawData[p + 1], so this
     * order must match the device's value layout.
     */
    private List<String> items;
    private String eid;
    /**
     * Current values in tenths, with element 0 unused by the list. Null until the device has
     * reported; while null the adapter shows no rows.
     */
    private int[] rawData;

    /**
     * The device id travels under "param1" and is read back in initData.
     */
    public static LTEDev4041SetFragment newInstance(String param1) {
        LTEDev4041SetFragment f = new LTEDev4041SetFragment();

        Bundle args = new Bundle();
        args.putString("param1", param1);
        f.setArguments(args);

        return f;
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
    public void deviceDataUpdate(String eid) {
        // A device report ends any wait started by a load or a save, so the dialog is closed
        // before redrawing.
        if (textChangeDialog != null) {
            textChangeDialog.closeDialog();
        }
        updateDisplay();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_info_set;
    }

    @Override
    protected void initData() {
        if (textChangeDialog == null) {
            textChangeDialog = new TextChangeDialog();
        }

        if (getArguments() == null) {
            return;
        }
        eid = getArguments().getString("param1");
        // The facility registered under this eid must be a Dev4041, or this cast throws
        // ClassCastException.
        mAlarm = (Dev4041) FacilityManger.getInstance().getFacility(eid);

        if (items == null) {
            items = new ArrayList<>();
        }
        items.add("温度上限");
        items.add("温度下限");
        items.add("温度误差");
        items.add("温度回差");

    }

    @Override
    protected void initView(View view) {
        tvTitle.setText("报警上下限设置");
        ivBack.setImageResource(R.mipmap.back_white);
        btSave.setText("保存");
        // Nothing has been edited yet; the row edit callback enables the button.
        btSave.setEnabled(false);

        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);

        // Fills the list at once if the device reported earlier; otherwise rows appear after
        // loadNetworkData's request is answered.
        updateDisplay();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(LTEDev4041SetFragment.this);
                }
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener());
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payload is three fixed leading values followed by rawData[1] onward, with
                // rawData[0] dropped. For example, rawData {0, 300, -50, 10, 5} sends
                // [2,2,6,300,-50,10,5].
                JSONArray array = new JSONArray();
                array.put(2).put(2).put(6);
                for (int i = 1; i < rawData.length; i++) {
                    array.put(rawData[i]);
                }
                textChangeDialog.createLoadingDialog(mActivity, "请稍后...");
                sendSimCmd(eid, mAlarm.type, array.toString(), new IMQTTPushCallback() {
                    @Override
                    public void onSuccess() {
                        textChangeDialog.changeText("等待设备响应...");
                        // Once the send is accepted, Save stays disabled until the next edit.
                        btSave.setEnabled(false);
                    }

                    @Override
                    public void onFailure() {
                        textChangeDialog.closeDialog();
                        showToast("发送失败");
                    }
                });
            }
        });
    }

    private void updateDisplay() {
        // rawData is replaced only by a non-null array, so a null result keeps the values already
        // shown and any unsent edits.
        int[] info = mAlarm.getInfo();
        if (info != null) {
            rawData = info;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadNetworkData() {
        // Cached info skips the request; otherwise the query is sent and the reply arrives through
        // deviceDataUpdate.
        if (mAlarm.getInfo() == null) {
            textChangeDialog.createLoadingDialog(mActivity, "加载中...");
            sendSimCmd(eid, mAlarm.type, "[2aa]", new IMQTTPushCallback() {
                @Override
                public void onSuccess() {
                    textChangeDialog.changeText("等待设备响应...");
                }

                @Override
                public void onFailure() {
                    textChangeDialog.closeDialog();
                    showToast("加载失败");
                }
            });
        }
    }

    /**
     * Shows data as the start text. Empty input, unparsable input, or a value outside min..max
     * shows a toast and keeps the sheet open. Both bounds are inclusive, so 100 is accepted and
     * 100.1 is not. Only a valid value reaches the callback, and then the sheet closes.
     */
    private void showRangeSelectDialog(String title, float data, float max, float min, RangeSelectCallback callback) {
        BottomSheetDialog mDialog = new BottomSheetDialog(mActivity);

        View mContentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_title_input_twobutton, null);

        TextView textView = mContentView.findViewById(R.id.textView);
        textView.setText("设置" + title);

        final EditText editText = mContentView.findViewById(R.id.editText);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);//输入带符号小数
        // String.valueOf on a float always shows a decimal part, for example 25.5 or -3.0.
        editText.setText(String.valueOf(data));

        Button btCancel = mContentView.findViewById(R.id.button1);
        btCancel.setText(getString(R.string.action_cancel));
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button btOk = mContentView.findViewById(R.id.button2);
        btOk.setText("修改");
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = editText.getText().toString();
                if ("".equals(s)) {
                    showToast("您还没有输入呢");
                    return;
                }
                float ts_str;
                try {
                    ts_str = Float.parseFloat(s);
                } catch (NumberFormatException e) {
                    showToast("请输入正确的数值");
                    return;
                }
                if (ts_str > max) {
                    showToast("数值不能大于 " + max);
                    return;
                } else if (ts_str < min) {
                    showToast("数值不能小于 " + min);
                    return;
                }
                callback.onRangeSelected(ts_str);
                mDialog.dismiss();
            }
        });

        mDialog.contentView(mContentView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();
    }

    class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // The displayed value is rawData[position + 1] / 10f. The limits of ±100 are in
            // display units, which is ±1000 in stored tenths.
            showRangeSelectDialog(items.get(position), rawData[position + 1] / 10f, 100, -100, new RangeSelectCallback() {
                @Override
                public void onRangeSelected(float value) {
                    // The cast truncates toward zero: 25.57 becomes 255 (25.5), and -3.25 becomes
                    // -32 (-3.2).
                    rawData[position + 1] = (int) (value * 10f);
                    btSave.setEnabled(true);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private interface RangeSelectCallback {
        void onRangeSelected(float value);
    }

    /**
     * Draws one row per label, with the matching value from rawData formatted to one decimal
     * place.
     */
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows no rows until rawData arrives, then one row per label. This assumes rawData
            // has at least items.size() + 1 elements.
            return rawData == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
                holder = new Holder();
                holder.title = convertView.findViewById(R.id.textView1);
                holder.info = convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.title.setText((String) getItem(position));
            // Converts tenths to one decimal place; for example 255 is shown as 25.5 and -32 as
            // -3.2.
            holder.info.setText(String.format("%.1f", rawData[position + 1] / 10f));

            return convertView;
        }

    }

    /**
     * Caches a recycled row's two text views so getView does not search for them again.
     */
    static class Holder {
        TextView title;
        TextView info;
    }
}
