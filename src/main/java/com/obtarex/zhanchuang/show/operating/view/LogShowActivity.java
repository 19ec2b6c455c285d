/*
 * Shows a device's operation records as a paged list. initData reads the eid, type and name from
 * the intent and requests the first page. The adapter's load-more listener requests each later
 * page through the same loadData. Each successful reply advances page and appends its rows, and a
 * loading dialog covers every request.
 */
package com.obtarex.zhanchuang.show.operating.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.show.operating.handler.OperatingHandler;
import com.obtarex.zhanchuang.show.operating.model.OperatingLogModel;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.util.List;

/**
 * 显示日志内容
 */
public class LogShowActivity extends BaseActivity {

    /**
     * page counts successful loads, and each request asks for pageLength records starting at page
     * times pageLength. For example, after two successful loads the next offset is 20.
     */
    private int page = 0;
    private int pageLength = 10;
    @BindView(R.id.rv1)
    RecyclerView rv;
    private RecyclerViewAdapter adapter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    private TextChangeDialog dialog;
    private OperatingHandler handler;
    private String eid;
    private DeviceType type;
    private String name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zcadd;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarColor(R.color.colorPrimary).fullScreen(true).init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void initData() {
        handler = new OperatingHandler();
        dialog = new TextChangeDialog();

        Intent intent = getIntent();
        if (intent != null) {
            eid = intent.getStringExtra("eid");
            // When the "type" extra is missing, the type is looked up from 0.
            type = DeviceType.valueOf(intent.getIntExtra("type", 0));
            name = intent.getStringExtra("name");
            loadData(true);
        }
    }

    @Override
    protected void initView() {
        ivBack.setImageResource(R.mipmap.back_white);
        // The title uses the name read from the intent, so a missing "name" extra shows as "null".
        tvTitle.setText(name + "的操作记录");
        adapter = new RecyclerViewAdapter();
        // 设置 item 的出场动画
        adapter.openLoadAnimation(2);
        adapter.setEnableLoadMore(true);
        View emptyView = getLayoutInflater().inflate(R.layout.rv_empty_layout, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView iv = emptyView.findViewById(R.id.ivShow);
        iv.setImageResource(R.mipmap.empty);
        TextView tv = emptyView.findViewById(R.id.tvTitle);
        tv.setText("没有操作记录");
        // The empty view appears whenever the adapter holds no rows, which is how an empty first
        // page is shown.
        adapter.setEmptyView(emptyView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Log.d("TAG", "LOADING DATA ....");
                // Later pages pass false, so loadData finishes the adapter's load-more state
                // instead of treating the reply as the initial load.
                loadData(false);
            }
        }, rv);
    }

    private void loadData(final boolean isFirstLoad) {
        // The dialog is closed in both callbacks, so every request that reports back dismisses it.
        dialog.createLoadingDialog(mActivity, getString(R.string.brvah_loading));
        handler.queryDeviceOperatingHistory(mActivity, type, eid, name, pageLength, page * pageLength, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object obj) {
                // page advances only on success, so a failed request does not skip past its
                // offset.
                page++;
                // The first load was not started by load-more, so there is no load-more state to
                // complete.
                if (!isFirstLoad) {
                    adapter.loadMoreComplete();
                }
                dialog.closeDialog();
                List<OperatingLogModel> logs = (List<OperatingLogModel>) obj;
                // An empty later page shows a toast and ends load-more. An empty first page relies
                // on the empty view instead. A short but non-empty page keeps load-more enabled,
                // so the next scroll asks once more and gets the empty reply.
                if (logs.size() == 0) {
                    if (!isFirstLoad) {
                        showToast("没有更多数据");
                        adapter.loadMoreEnd();
                    }
                } else {
                    for (int i = 0; i < logs.size(); i++) {
                        adapter.addData(logs.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(Object obj) {
                // After any failure, load-more is ended, and scrolling no longer requests pages on
                // this screen.
                adapter.loadMoreEnd();
                dialog.closeDialog();
                showToast((String) obj);
            }
        });
    }

    /**
     * 数据适配器类
     */
    private class RecyclerViewAdapter extends BaseQuickAdapter<OperatingLogModel, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_log_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, OperatingLogModel item) {
            // Each row shows the three model strings exactly as the handler built them.
            helper.setText(R.id.tv_action_name, item.value);
            helper.setText(R.id.tv_time, item.time);
            helper.setText(R.id.tv_message, item.user);

        }
    }
}
