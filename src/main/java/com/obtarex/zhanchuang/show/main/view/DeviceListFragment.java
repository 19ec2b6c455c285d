/*
 * Shows the signed-in user's devices as a grid of names, with an optional image banner and weather
 * header, and lets the user open a device, manage it from a long-press menu, add devices by
 * scanning a code or through an add screen, and pull down to reload. Setup must run in order:
 * initData fills the device-name list, manager and handler, initView builds the grid and adapter
 * over that same list, and setListener wires scrolling, refresh and clicks. Every reload, rename
 * or delete goes through a handler callback and then only calls notifyDataSetChanged, so the grid
 * shows whatever the shared name list holds at that moment.
 */
package com.obtarex.zhanchuang.show.main.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.Interface.IResult;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.fragment.BaseDeviceFragment;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.event.MessageAddDeviceSucceed;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.event.MessageDeviceData;
import com.obtarex.zhanchuang.show.add.handler.ZCAddHandler;
import com.obtarex.zhanchuang.show.add.model.SupportDevice;
import com.obtarex.zhanchuang.show.add.view.ManualAddFacActivity;
import com.obtarex.zhanchuang.show.add.view.ZCAddActivity;
import com.obtarex.zhanchuang.show.history.view.HistoryActivity;
import com.obtarex.zhanchuang.show.main.adapter.DeviceListAdapter;
import com.obtarex.zhanchuang.show.main.adapter.GridItemDecoration;
import com.obtarex.zhanchuang.show.main.handler.FacilityAddHandler;
import com.obtarex.zhanchuang.show.main.handler.MainHandler;
import com.obtarex.zhanchuang.show.operating.view.LogShowActivity;
import com.obtarex.zhanchuang.show.store.view.IOTCardRenewActivity;
import com.obtarex.zhanchuang.tools.GlideImageLoader;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.BottomDialogHelper;
import com.obtarex.zhanchuang.ui.CustomDialog;
import com.obtarex.zhanchuang.ui.ListViewModel;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.rey.material.app.BottomSheetDialog;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's command sink through onCommand and as the click listener for the scan and
 * add rows bound below.
 */
public class DeviceListFragment extends BaseDeviceFragment implements DeviceListAdapter.IAdapterSendCommand, View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.llScan)
    LinearLayout mLlScan;
    @BindView(R.id.ll_add)
    LinearLayout mllAdd;
    @BindView(R.id.tvRightText)
    TextView rightText;

    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    private DeviceListAdapter mAdapter;
    private FacilityManger manger;
    /**
     * Device names taken from the manager; the adapter receives this same list, and each name is
     * later turned back into a Facility with manger.getFacility.
     */
    private List<String> devices;
    /**
     * Scroll distance over which the toolbar fades in; it is set only when the banner header is
     * added and otherwise stays 0.
     */
    private int bannerHeight;
    private MainHandler mainHandler;
    /**
     * Stays null unless the banner header was inflated, which is why updateWeather checks it
     * before writing.
     */
    private TextView tvWeather;
    private List<String> mImages=new ArrayList<>();
    /**
     * Kept so that setListener can detach the previous scroll listener before adding a new one,
     * since repeated setup would otherwise stack listeners.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * Uses an empty argument bundle, so the fragment reads no arguments from it.
     */
    public static DeviceListFragment newInstance() {
        Bundle bundle = new Bundle();
        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Reruns the three setup steps in their required order: initView needs the list and handler
     * from initData, and setListener needs the adapter from initView. Null is passed because
     * initView does not read its view argument.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        initData();
        initView(null);
        setListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_list;
    }



    @Override
    public void initImmersionBar() {
        super.initImmersionBar();

    }

    @Override
    protected void initData() {
        // The banner image list; when it is empty or null, addHeaderView adds no header at all.
        mImages=Util.getPics();

        manger = FacilityManger.getInstance();
        devices = manger.getDeviceNames();
        // A new handler is created on every call, so a configuration change also replaces the one
        // used by refresh and weather requests.
        mainHandler = new MainHandler();
    }

    @Override
    protected void initView(View view) {
        rightText.setText("添加");
        refreshLayout.setEnableLoadmore(false);

        // The column count is the screen width divided by 170dp converted to pixels, using integer
        // division. For example, a 1080 px wide screen at density 3 gives 170dp as 510 px and 1080
        // / 510 = 2 columns.
        int maxCount = Util.getScreenWidth(mActivity) / Util.dip2px(mActivity, 170);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, maxCount);
        mRv.setLayoutManager(gridLayoutManager);
        // The adapter holds the shared devices list, so later notifyDataSetChanged calls redraw
        // from whatever that list contains.
        mAdapter = new DeviceListAdapter(this, devices);
        mAdapter.openLoadAnimation(2);//设置加载动画
        mRv.setAdapter(mAdapter);

        int size = 20;
        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(mActivity);
        // Configures 20-unit gaps in the background colour, including after the last item, and
        // accounts for a header row with 10-unit margins.
        builder.size(size).color(R.color.default_background).showLastDivider(true).isExistHead(true).margin(10, 10);

        // Existing decorations are removed before the new one is added, so that rerunning initView
        // does not pile spacing on top of spacing.
        for (int i = 0; i < mRv.getItemDecorationCount(); i++) {
            mRv.removeItemDecorationAt(i);
        }

        mRv.addItemDecoration(builder.build());

        // The header is added after the adapter exists, and the weather request follows it, so
        // that tvWeather is already set when the result arrives.
        addHeaderView();
        mAdapter.setPreLoadNumber(1);
        updateWeather();
    }

    /**
     * Builds the header only when there are banner images. The banner is loaded through Glide and
     * rotates every 5000 ms.
     */
    private void addHeaderView() {
        if(mImages!=null && mImages.size()>0) {
            View headView = LayoutInflater.from(mActivity).inflate(R.layout.head_view_banner, (ViewGroup) mRv.getParent(), false);
            tvWeather = headView.findViewById(R.id.tvWeather);
            ImageView iv1 = headView.findViewById(R.id.iv1);
            Banner banner = headView.findViewById(R.id.banner);
            banner.setImages(mImages)
                    .setImageLoader(new GlideImageLoader())
                    .setDelayTime(5000)
                    .start();
            mAdapter.addHeaderView(headView);
            ViewGroup.LayoutParams layoutParams = iv1.getLayoutParams();
            ViewGroup.LayoutParams layoutParams1 = mToolbar.getLayoutParams();
            // The fade distance is the header image height minus the toolbar height minus the
            // status bar height. For example, 600 − 168 − 72 = 360 px of scrolling takes the
            // toolbar from transparent to the primary colour.
            bannerHeight = layoutParams.height - layoutParams1.height - ImmersionBar.getStatusBarHeight(mActivity);
        }
    }

    @Override
    protected void setListener() {
        // Detaches the listener from any earlier setup before a fresh one is created.
        if (mScrollListener != null) {
            mRv.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new RecyclerView.OnScrollListener() {
            // Vertical offset accumulated since this listener was created; it starts again from 0
            // whenever setListener builds a new listener.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalDy += dy;
                if (totalDy <= bannerHeight) {
                    // The blend ratio grows linearly with scroll distance. With bannerHeight 360,
                    // scrolling 180 px gives 0.5, a half blend of transparent and the primary
                    // colour, and beyond 360 the ratio is pinned at 1.
                    float alpha = (float) totalDy / bannerHeight;
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.colorPrimary), alpha));
                } else {
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.colorPrimary), 1));
                }
            }
        };
        mRv.addOnScrollListener(mScrollListener);
        // Pull-down reloads every device of the user. Both outcomes end the refresh animation and
        // show the toolbar again, because onPullingDown hid it.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                mainHandler.getUserAllFacility(mActivity, new BaseHandler.ICallBack() {
                    @Override
                    public void succeed(Object o) {
                        refreshLayout.finishRefreshing();
                        if (mToolbar != null) {
                            mToolbar.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failed(Object o) {
                        refreshLayout.finishRefreshing();
                        if (mToolbar != null) {
                            mToolbar.setVisibility(View.VISIBLE);
                        }
                        // On failure the payload is treated as the message text.
                        showToast((String) o);
                    }
                });
            }

            @Override
            public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
                // The toolbar is hidden while the user pulls down. A finished refresh shows it
                // again.
                if (mToolbar != null) {
                    mToolbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
                if (mToolbar != null) {
                    // The difference is zero only when fraction is exactly 1. Every other release
                    // position shows the toolbar, and exactly 1 keeps it hidden.
                    float diff = fraction - 1;
                    if (Math.abs(diff) > 0) {
                        mToolbar.setVisibility(View.VISIBLE);
                    } else {
                        mToolbar.setVisibility(View.GONE);
                    }
                }

            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Grid items are device names, so the Facility is looked up from the manager. An
                // offline device is stopped here with a toast and never opened.
                String name = (String) adapter.getItem(position);
                Facility facility = manger.getFacility(name);
                if (!facility.isOnLine) {
                    showToast("此设备已经离线！");
                    return;
                }
                Class clazz = null;
                try {
                    // The detail screen is resolved by class name from DeviceType.activityNameOf.
                    // If that class cannot be found, the stack trace is printed and nothing opens.
                    clazz = Class.forName(DeviceType.activityNameOf(facility.type));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (clazz != null) {
                    Intent intent = new Intent(mActivity, clazz);
                    // The detail screen receives only the device eid.
                    intent.putExtra("eid", facility.eid);
                    startActivity(intent);
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press opens the options sheet for that device, and returning true marks
                // the press as handled.
                String name = (String) adapter.getItem(position);
                Facility facility = manger.getFacility(name);
                showListViewItemLangClick(facility);
                return true;
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Both rows are routed to this fragment's onClick, which tells them apart by view id.
        mLlScan.setOnClickListener(this);
        mllAdd.setOnClickListener(this);

    }

    /**
     * On success the payload string becomes the weather text if the header exists. On failure the
     * current text is simply left as it is.
     */
    private void updateWeather() {
        mainHandler.getWeatherInfo(mActivity, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object o) {
                if (tvWeather != null) {
                    tvWeather.setText((String) o);
                }
            }

            @Override
            public void failed(Object o) {

            }
        });
    }

    /**
     * Any incoming device data redraws the whole grid; the message itself is not read.
     */
    @Override
    public void onDeviceValuesComing(MessageDeviceData device) {

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each request code sent here has a matching case in onActivityResult: 1 for the scanner
        // and 104 for the add screen.
        switch (v.getId()) {
            case R.id.llScan:
                Intent intent = new Intent(mActivity, MipcaActivityCapture.class);
                // CLEAR_TOP makes the start reuse an existing scanner instance in the task and
                // close any activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_add:
                startActivityForResult(new Intent(mActivity, ZCAddActivity.class), 104);
                break;

        }
    }

    @Override
    public void onCommand(String eid, String data) {

    }

    /**
     * A result without an Intent returns early, so cancelled screens that send no data change
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;

        switch (requestCode) {

            // For codes 102, 103 and 104 the list is reloaded only when the result carries the
            // boolean extra "data" set to true.
            case 102:
                if (data.getBooleanExtra("data", false)) {
                    getAllFacility();
                }
                break;
            case 103:
                if (data.getBooleanExtra("data", false)) {
                    getAllFacility();
                }
                break;
            case 104:
                if (data.getBooleanExtra("data", false)) {
                    getAllFacility();
                }
                break;
            // Only a successful scan is processed, and its text is read from the "result" extra.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    onScanCallBack(scanResult);
                }

                break;
        }
    }

    /**
     * Same reload as the pull-down refresh but without the refresh indicator or the toolbar
     * handling; failures are shown as a toast.
     */
    private void getAllFacility() {
        mainHandler.getUserAllFacility(mActivity, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object o) {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(Object o) {
                showToast((String) o);
            }
        });
    }

    /**
     * 判断扫描结果是否合法
     *
     * @param scanString 扫描结果
     */
    private void onScanCallBack(String scanString) {
        if (scanString == null) {
            return;
        }
        // Three cases. A device string is split on '&' into type and eid, a share code is handed
        // to addFacilityWithShareCode, and any other text is just shown in a dialog.
        if (Util.isFacilityString(scanString)) {
            String[] strings = scanString.split("&");
            String type = strings[0];
            // Reading index 1 relies on isFacilityString accepting only text that contains an '&';
            // for example, "A&B" gives type "A" and eid "B".
            final String eid = strings[1];
            new ZCAddHandler().executeCheckSupportDeviceWithVersions(mActivity, type, new BaseHandler.ICallBack() {
                @Override
                public void succeed(Object o) {
                    // A null result means this client version has no support entry for the scanned
                    // type, so the user is asked to upgrade instead of being taken to the add
                    // screen.
                    if (o == null) {
                        showToast("当前客户端版本不支持该类型设备，请检查升级");
                    } else {
                        Intent intent = new Intent(mActivity, ManualAddFacActivity.class);
                        intent.putExtra("eid", eid);
                        // The SupportDevice is passed whole as an extra, together with the scanned
                        // eid, to the manual add screen.
                        intent.putExtra("device", (SupportDevice) o);
                        startActivity(intent);
                    }
                }

                @Override
                public void failed(Object o) {
                    showToast((String) o);
                }
            });
        } else if (Util.isMd5String(scanString)) {
            addFacilityWithShareCode(scanString);
        } else {
            // Unrecognised scan text is shown as is, with a single OK button that only dismisses
            // the dialog.
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setMessage(scanString);
            builder.setTitle(getString(R.string.prompt_scan_the_information));
            builder.setPositiveButton(getString(R.string.action_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            CustomDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * 分享相关
     *
     * @param shapeCode 扫面得到的分享码
     */
    private void addFacilityWithShareCode(String shapeCode) {
        // The loading dialog is closed on both outcomes before anything else happens.
        final TextChangeDialog dialog = new TextChangeDialog();
        dialog.createLoadingDialog(mActivity, "请稍后...");
        new FacilityAddHandler().userAddFacilityWithShareId(mActivity, shapeCode, new IResult() {
            @Override
            public void onSucceed(Object o) {
                dialog.closeDialog();
                Integer result = (Integer) o;
                // Result 0 reloads the list, 406 means the device is already added, 410 means the
                // code has expired, and any other number is shown to the user.
                switch (result) {
                    case 0:
                        getAllFacility();
                        break;
                    case 406:
                        showToast("设备已经添加，请勿重复分享！");
                        break;
                    case 410:
                        showToast("二维码过期，请重新生成扫描！");
                        break;
                    default:
                        showToast("未知错误 代码：" + result);
                        break;
                }
            }

            @Override
            public void onFrustrated(Object o) {
                dialog.closeDialog();
                // On failure the payload is treated as an Integer code.
                showToast("未知错误 代码：" + ((Integer) o).intValue());
            }
        });
    }


    /**
     * 显示列表的选项对话框
     *
     * @param fac 设备实体
     */
    private void showListViewItemLangClick(final Facility fac) {
        // Each list index maps to the switch below: 0 rename, 1 share, 2 operation log, 3 data
        // history, 4 delete, 5 IoT card renewal. Adding or reordering entries requires changing
        // the switch cases to match.
        List<ListViewModel> arr = new ArrayList<>();
        arr.add(new ListViewModel(R.mipmap.icon_setting, "修改别名"));
        arr.add(new ListViewModel(R.mipmap.me_0, "分享设备"));
        arr.add(new ListViewModel(R.mipmap.icon_chart, "操作记录"));
        arr.add(new ListViewModel(R.mipmap.icon_chart, "数据记录"));
        arr.add(new ListViewModel(R.mipmap.icon_stop, "删除设备"));
        arr.add(new ListViewModel(R.mipmap.me_card, "物联卡续费"));
        BottomDialogHelper helper = new BottomDialogHelper(arr);
        helper.show(mActivity, new BottomDialogHelper.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        showChangeAliasInputDialog(fac);
                        break;
                    case 1:
                        shareUp(fac.getEid(), fac.getType(), fac.getName());
                        break;
                    case 2:
                        Intent intent1 = new Intent(mActivity, LogShowActivity.class);
                        intent1.putExtra("eid", fac.eid);
                        intent1.putExtra("name", fac.name);
                        // The log screen gets the eid, the name and whatever DeviceType.valueOf
                        // returns for the facility type.
                        intent1.putExtra("type", com.obtarex.zhanchuang.device.base.DeviceType.valueOf(fac.type));
                        startActivity(intent1);
                        break;
                    case 3:
                        Intent intent2 = new Intent(mActivity, HistoryActivity.class);
                        intent2.putExtra("eid", fac.eid);
                        intent2.putExtra("type", com.obtarex.zhanchuang.device.base.DeviceType.valueOf(fac.type));
                        intent2.putExtra("name", fac.name);
                        startActivity(intent2);
                        break;
                    case 4:
                        showDeleteDeviceVerifyDialog(fac);
                        break;
                    case 5:
                        iotCard(fac.eid, fac.type);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Looks up the device's ICCID behind a loading dialog, then opens the renewal screen with it.
     * On failure the message is shown as a toast instead.
     */
    private void iotCard(final String eid, com.obtarex.zhanchuang.device.base.DeviceType type) {
        final TextChangeDialog textChangeDialog = new TextChangeDialog();
        textChangeDialog.createLoadingDialog(mActivity, "查询中...");
        mainHandler.getICCID(mActivity, eid, type, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object o) {
                textChangeDialog.closeDialog();
                Intent intent = new Intent(mActivity, IOTCardRenewActivity.class);
                intent.putExtra("iccid", (String) o);
                startActivity(intent);
            }

            @Override
            public void failed(Object o) {
                textChangeDialog.closeDialog();
                showToast((String) o);
            }
        });
    }

    /**
     * 显示修改别名对话框
     *
     * @param fac 被操作设备
     */

    private void showChangeAliasInputDialog(final Facility fac) {
        // The sheet is rebuilt on every call from a layout that holds an input field and a confirm
        // button.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(mActivity);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View dialogView = inflater.inflate(R.layout.dialog_edittext_button_layout, null);
        final EditText editText = dialogView.findViewById(R.id.editText);
        editText.setHint(getString(R.string.title_input_new_name));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        ImageButton imageButton = dialogView.findViewById(R.id.imageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = editText.getText().toString();
                // A valid name sends the rename and closes the sheet at once, without waiting for
                // the result. An empty name gets the not-entered prompt, and any other rejected
                // name gets the too-long prompt.
                if (Util.checkInputFacName(name)) {
                    MainHandler handler = new MainHandler();
                    // The rename request also carries the device's share flag and type along with
                    // the eid.
                    handler.userChangeFacilityName(mActivity, fac.eid, fac.isShare, name, fac.type, new BaseHandler.ICallBack() {
                        @Override
                        public void succeed(Object o) {
                            // A successful rename only redraws the grid from the shared list.
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void failed(Object o) {
                            showToast((String) o);
                        }
                    });
                    mBottomSheetDialog.dismiss();
                } else if (name.equals("")) {
                    showToast(getString(R.string.prompt_not_input));
                } else {
                    showToast(getString(R.string.prompt_input_too_long));
                }
            }
        });
        mBottomSheetDialog.contentView(dialogView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mBottomSheetDialog.show();
    }

    /**
     * 分享设备
     *
     * @param eid  设备eid
     * @param type 设备类型
     * @param name 设备别名
     */
    private void shareUp(String eid, com.obtarex.zhanchuang.device.base.DeviceType type, String name) {
        // Creates a share record behind a loading dialog. The type is converted by
        // DeviceType.valueOf and then String.valueOf into the string the request takes.
        final TextChangeDialog dialog = new TextChangeDialog();
        dialog.createLoadingDialog(mActivity, "请稍后...");
        new FacilityAddHandler().userUpShareFacility(mActivity, eid,
                String.valueOf(com.obtarex.zhanchuang.device.base.DeviceType.valueOf(type)), name, new IResult() {
                    @Override
                    public void onSucceed(Object o) {
                        dialog.closeDialog();
                        String shareCode = (String) o;
                        // On success the payload is the share code, which is then drawn as a QR
                        // image.
                        showShapeCodeDialog(shareCode);
                    }

                    @Override
                    public void onFrustrated(Object o) {
                        dialog.closeDialog();
                        int errCode = (Integer) o;
                        // Code 110 means the account may not share this device, 9999 reports a
                        // JSON parse error, and any other code is shown as a number.
                        switch (errCode) {
                            case 110:
                                showToast("该账户没有此设备的分享权限！");
                                break;
                            case 9999:
                                showToast("JSON解析错误");
                                break;
                            default:
                                showToast("未知错误 代码：" + errCode);
                                break;
                        }
                    }
                });
    }

    /**
     * 生成二维码
     *
     * @param content 二维码数据
     */
    private void showShapeCodeDialog(String content) {
        BottomSheetDialog dialog = new BottomSheetDialog(mActivity);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View dialogView = inflater.inflate(R.layout.dialog_shape_code, null);
        ImageView imageView = dialogView.findViewById(R.id.imageView);
        TextView tvTitle = dialogView.findViewById(R.id.titleTextView);
        TextView tvContent1 = dialogView.findViewById(R.id.textView2);
        TextView tvContent2 = dialogView.findViewById(R.id.textView3);

        tvTitle.setText(getString(R.string.prompt_share));

        // If no QR image can be made, a placeholder image and an error text are shown instead, and
        // the second tip line is left unset.
        Bitmap mBitmap = Util.createQRImage(content);
        if (mBitmap != null) {
            imageView.setImageBitmap(mBitmap);

            String tips1 = getString(R.string.prompt_friend_add);
            tvContent1.setText(tips1);

            // The second tip gets the app name inserted into its format string.
            String tips2 = String.format(getString(R.string.prompt_friend_add_prevent_idiots), getString(R.string.dynamic_app_name));
            tvContent2.setText(tips2);
        } else {
            imageView.setImageResource(R.drawable.unknown);

            tvContent1.setText(getString(R.string.prompt_err_code));
        }

        dialog.contentView(dialogView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        dialog.show();
    }

    /**
     * Asks for confirmation with the device name filled into the prompt; cancelling only closes
     * the sheet.
     */
    private void showDeleteDeviceVerifyDialog(final Facility dev) {
        final BottomSheetDialog dialog = new BottomSheetDialog(mActivity);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View dialogView = inflater.inflate(R.layout.dialog_one_text_two_button, null);

        TextView textView = dialogView.findViewById(R.id.textView);
        textView.setText(String.format("你确定要删除 %s ?", dev.name));

        TextView tvFinish = dialogView.findViewById(R.id.tx_finish);
        TextView tvCancel = dialogView.findViewById(R.id.tx_cancel);

        tvFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming sends the delete and closes the sheet immediately. The grid is
                // redrawn only on success, and a failure shows the message as a toast.
                new MainHandler().userDelFacility(mActivity, dev.eid, new BaseHandler.ICallBack() {
                    @Override
                    public void succeed(Object o) {
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failed(Object o) {
                        showToast((String) o);
                    }
                });
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.contentView(dialogView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        dialog.show();
    }


    /**
     * EventBus delivers this event on the main thread, so the reload it triggers and any toast run
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDeviceSucceedMessage(MessageAddDeviceSucceed succeed) {
        getAllFacility();
    }


}
