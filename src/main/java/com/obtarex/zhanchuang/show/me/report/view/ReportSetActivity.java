/*
 * Shows the report settings screen: a toolbar over a RecyclerView whose only content is a header
 * holding the report email address. initView builds the adapter, adds the header and then loads
 * the address through setEmail, which uses the ReportHandler created in initData. Tapping the
 * address opens a bottom-sheet editor. A valid entry is sent through setEmail, and the value the
 * server returns replaces the shown text. Scrolling fades the toolbar from transparent to the
 * primary color over the header's height.
 */
package com.obtarex.zhanchuang.show.me.report.view;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.show.me.report.handler.ReportHandler;
import com.obtarex.zhanchuang.show.me.report.model.ReportPlan;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.List;

public class ReportSetActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.rvList)
    RecyclerView mRv;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private ReportHandler handler;
    private View headView;
    private ListAdapter adapter;
    /**
     * Scroll distance over which the toolbar fades in; computed once in addHeaderView and read by
     * the scroll listener.
     */
    private int headerViewHeight;
    /**
     * Lives inside the inflated header rather than the activity layout, so it is looked up in
     * addHeaderView instead of being bound by annotation.
     */
    private TextView tvEmail;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Lets ImmersionBar size top_view and the toolbar around the status bar so the header can
        // draw beneath it.
        ImmersionBar.with(this).statusBarView(R.id.top_view).titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initData() {
        handler = new ReportHandler();
    }

    @Override
    protected void initView() {
        tvTitle.setText(getString(R.string.prompt_report_forms));
        ivBack.setImageResource(R.mipmap.back_white);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRv.setLayoutManager(layoutManager);
        // The adapter starts with null data, so the list shows nothing but the header added below.
        adapter = new ListAdapter(null);
        adapter.openLoadAnimation(2);
        mRv.setAdapter(adapter);

        // Must follow adapter creation because it calls adapter.addHeaderView. It must also
        // precede loadRemoteData, since setEmail's success callback writes into tvEmail, which
        // this assigns.
        addHeaderView();

        loadRemoteData();
    }

    private void loadRemoteData() {
        // Passing null sends the request without an email parameter, so the current address is
        // only read.
        setEmail(null);

    }

    /**
     * A loading dialog is shown and then closed in both callbacks. On success the returned data is
     * cast to String and shown in tvEmail; on failure the message object is shown as a toast.
     */
    protected void setEmail(final String email) {
        final TextChangeDialog dialog = new TextChangeDialog();
        dialog.createLoadingDialog(this, getString(R.string.prompt_waiting));
        handler.executeGetReportEmailAddress(this, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object obj) {
                tvEmail.setText((String) obj);
                dialog.closeDialog();
            }

            @Override
            public void failed(Object obj) {
                dialog.closeDialog();
                showToast((String) obj);
            }
        }, email);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Accumulates every dy reported since the listener was added, so it tracks how far the
            // list is scrolled from its top.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                // Example: with headerViewHeight 300 and totalDy 150 the ratio is 0.5, giving a
                // colour halfway between transparent (0) and colorPrimary. Past 300 the toolbar
                // stays fully colorPrimary.
                if (totalDy <= headerViewHeight) {
                    float radio = (float) totalDy / headerViewHeight;
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(mActivity, R.color.colorPrimary), radio));
                } else {
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(mActivity, R.color.colorPrimary), 1f));
                }
            }
        });
    }

    private void addHeaderView() {
        // The view is inflated against the RecyclerView's parent only for its layout params and is
        // not attached (false), because the adapter attaches it as its header.
        headView = LayoutInflater.from(mActivity).inflate(R.layout.head_report_layout, (ViewGroup) mRv.getParent(), false);
        tvEmail = (TextView) headView.findViewById(R.id.tvEmail);
        tvEmail.setOnClickListener(this);
        RelativeLayout rl = (RelativeLayout) headView.findViewById(R.id.relativeLayout2);

        adapter.addHeaderView(headView);

        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        ViewGroup.LayoutParams layoutParams1 = mToolbar.getLayoutParams();
        // Uses the heights declared in layout params because nothing is measured yet. Example: a
        // 600 px header block, a 168 px toolbar and a 72 px status bar give a fade distance of 360
        // px.
        headerViewHeight = layoutParams.height - layoutParams1.height - ImmersionBar.getStatusBarHeight(mActivity);
    }

    @Override
    public void onClick(View view) {
        // Only tvEmail registers this activity as its click listener, in addHeaderView.
        switch (view.getId()) {
            case R.id.tvEmail:
                showEmailEditDialog();
                break;
        }
    }

    private void showEmailEditDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_edittext_button_layout, null);

        final EditText editText = (EditText) inflate.findViewById(R.id.editText);
        editText.setHint(getString(R.string.report_prompt_input_email_address));
        // Combines the text class with the email variation so the keyboard offers email-friendly
        // keys.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        ImageButton imageButton = (ImageButton) inflate.findViewById(R.id.imageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = editText.getText().toString();
                // Invalid input keeps the sheet open with a toast so the user can correct it. A
                // valid address closes the sheet first and is then submitted.
                if (Util.isEmailAddress(s)) {
                    dialog.dismiss();
                    setEmail(s);
                } else {
                    showToast(getString(R.string.report_prompt_email_address_error));
                }
            }
        });

        // Opens and closes in 200 ms. Being cancelable lets back or an outside tap dismiss it
        // without submitting.
        dialog.contentView(inflate).inDuration(200).outDuration(200).cancelable(true);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_set_layout;
    }

    /**
     * Bound to an item layout but its convert binds nothing; with null data it contributes no
     * rows.
     */
    class ListAdapter extends BaseQuickAdapter<ReportPlan, BaseViewHolder> {

        public ListAdapter(@Nullable List<ReportPlan> data) {
            super(R.layout.listview_item_shedcontrol_set_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReportPlan item) {
        }
    }
}
