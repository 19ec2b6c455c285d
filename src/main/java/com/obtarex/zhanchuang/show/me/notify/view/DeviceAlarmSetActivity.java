/*
 * Shows a two-row list of switches for the account-wide SMS and call alarms and keeps them in step
 * with the server. initData fetches the current values through NotifyHandler into the shared model
 * field, and the adapter draws each row's switch from it. Flipping a switch edits model in place,
 * then sendSetCmd posts both values, replaces model with the server's reply and redraws the list.
 * Until the first fetch succeeds, model is null, so rows are drawn without a state being set and
 * toggles are ignored.
 */
package com.obtarex.zhanchuang.show.me.notify.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.show.me.notify.handler.NotifyHandler;
import com.obtarex.zhanchuang.show.me.notify.model.AlarmNotifyModel;
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

public class DeviceAlarmSetActivity extends BaseActivity {

    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Row labels. Index 0 is tied to smsSw and index 1 to callSw by the adapter and
     * MySlideListener.
     */
    private static final String[] ITEMS = new String[]{"短信报警总开关", "电话报警总开关"};

    private ListViewAdapter adapter;

    private NotifyHandler handler;
    /**
     * Holds the last values received from the server, or locally edited ones while a send is
     * pending. It is null until the first fetch succeeds.
     */
    private AlarmNotifyModel model;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarColor(R.color.colorPrimary)
                .fullScreen(true)
                .init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void initData() {
        // The adapter is created here and attached in initView, so this must run before initView
        // for the list to get a non-null adapter.
        adapter = new ListViewAdapter();
        final TextChangeDialog dialog = new TextChangeDialog();
        dialog.createLoadingDialog(mActivity, getString(R.string.brvah_loading));
        handler = new NotifyHandler();
        handler.getUserAlarmSmsCallNotifySetInfo(mActivity, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object ob) {
                dialog.closeDialog();
                // Storing the fetched model and notifying the adapter makes getView redraw both
                // rows with the server's states.
                model = (AlarmNotifyModel) ob;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(Object ob) {
                dialog.closeDialog();
                showToast((String) ob);
            }
        });
    }

    @Override
    protected void initView() {
        ivBack.setImageResource(R.mipmap.back_white);
        tvTitle.setText("报警设置");
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 发送设置命令
     */
    private void sendSetCmd() {
        // Sends both switches even when only one changed, so the server always gets the full pair
        // from model. Callers must have checked that model is non-null.
        final TextChangeDialog dialog = new TextChangeDialog();
        dialog.createLoadingDialog(mActivity, getString(R.string.prompt_waiting));
        handler.setUserAlarmSmsCallNotifySetInfo(mActivity, model.smsSw,
                model.callSw, new BaseHandler.ICallBack() {
                    @Override
                    public void succeed(Object ob) {
                        dialog.closeDialog();
                        // The server's reply replaces the locally edited model, so the rows show
                        // what the server stored.
                        model = (AlarmNotifyModel) ob;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failed(Object ob) {
                        dialog.closeDialog();
                        // On failure only a toast appears, and model keeps the toggled value.
                        showToast((String) ob);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_line_chart_list;
    }

    /**
     * Ties a row's switch to one field. Position 0 edits smsSw and any other position edits
     * callSw. open stores 1 and close stores 0, then the pair is sent.
     */
    class MySlideListener implements SlideSwitch.SlideListener {
        private int position;

        MySlideListener(int index) {
            this.position = index;
        }


        @Override
        public void open() {
            // Toggles made before the first fetch arrives are dropped without a request.
            if (model == null) {
                return;
            }
            if (position == 0) {
                model.smsSw = 1;
            } else {
                model.callSw = 1;
            }
            sendSetCmd();
        }

        @Override
        public void close() {
            if (model == null) {
                return;
            }
            if (position == 0) {
                model.smsSw = 0;
            } else {
                model.callSw = 0;
            }
            sendSetCmd();
        }
    }

    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ITEMS.length;
        }

        @Override
        public Object getItem(int i) {
            return ITEMS[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and the recycled view is not reused. A row past
            // index 1 would return that view unchanged, but getCount keeps i at 0 or 1.
            if (i <= 1) {
                view = inflater.inflate(R.layout.item_text_switch_layout, null);
                ((TextView) view.findViewById(R.id.textView1)).setText((String) getItem(i));
                SlideSwitch ss = (SlideSwitch) view.findViewById(R.id.switchButton);
                ss.setSlideListener(new MySlideListener(i));
                if (model != null) {
                    if (i == 0) {
                        // Any non-zero value counts as on. For example, a callSw of 2 on row 1
                        // shows the switch on.
                        ss.setState(model.smsSw != 0);
                    } else if (i == 1) {
                        ss.setState(model.callSw != 0);
                    }
                }
            }
            return view;
        }
    }
}
