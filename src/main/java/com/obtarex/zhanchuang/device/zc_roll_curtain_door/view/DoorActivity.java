/*
 * Shows one roll curtain door and sends it open, stop and close commands. A button click starts a
 * local door animation, encrypts the command word plus the current time in seconds, and sends it
 * while a loading dialog is shown. Device reports trigger upDate, which always refreshes the
 * status text but leaves the picture alone while blockFeedback is set, so a running animation is
 * not replaced. The flag is cleared by the stop command or by the 80-second runnable. initData
 * must run before initView, which reads the controller.
 */
package com.obtarex.zhanchuang.device.zc_roll_curtain_door.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.zc_roll_curtain_door.model.RollCurtainDoorController;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.show.operating.view.LogShowActivity;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.network.AesUtil;
import com.obtarex.zhanchuang.ui.BottomDialogHelper;
import com.obtarex.zhanchuang.ui.ListViewModel;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 卷帘门
 * */
public class DoorActivity extends BasisActivity implements View.OnClickListener {
	@BindView(R.id.tvStatus)
	TextView tvStatus;
	@BindView(R.id.ivLiftBtn)
	ImageView ivBack;
	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.ivRightBtn)
	ImageView ivMore;
	@BindView(R.id.ivShow)
	ImageView ivShow;
	@BindView(R.id.ivBtnOpen)
	ImageView ivOpenBtn;
	@BindView(R.id.ivBtnStop)
	ImageView ivStopBtn;
	@BindView(R.id.ivBtnClose)
	ImageView ivCloseBtn;

	private AnimationDrawable animationDrawable;
	private Handler handler;
	/**
	 * Posted 80 seconds after an open or close animation starts. It stops the animation and lets
	 * upDate change the picture again, but only if the animation is still running at that moment.
	 */
	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
				blockFeedback=false;
			}
		}
	};
	private String eid;
	private TextChangeDialog dialog;
	private RollCurtainDoorController controller;
	/**
	 * True from an open or close click until the timeout or a stop click; while it is true, upDate
	 * keeps the animated picture.
	 */
	private boolean blockFeedback;

	private final static String[] ITEMS ={"操作记录"};


	@Override
	protected void initData() {
		FacilityManger instance = FacilityManger.getInstance();
		eid=getIntent().getStringExtra("eid");
		// The facility registered under this eid must be a RollCurtainDoorController, or the cast
		// fails.
		controller =(RollCurtainDoorController)instance.getFacility(eid);
		handler=new Handler();
	}

	@Override
	protected void initView() {
		// Keeps the background drawable of ivShow. Open, close and stop each fetch it again
		// because the animations swap the background.
		animationDrawable=(AnimationDrawable)ivShow.getBackground();
		dialog=new TextChangeDialog();

		ivBack.setImageResource(R.mipmap.back_white);
		tvTitle.setText(controller.name);
		ivMore.setImageResource(R.mipmap.me_setting);

		upDate();
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		ImmersionBar.with(this).statusBarView(R.id.top_view)
				.fullScreen(true)
				.init();
		Toolbar toolbar=findViewById(R.id.toolbar);
		toolbar.getBackground().setAlpha(0);
	}

	@Override
	public void onDeviceDataComing(String eid, String msg) {
		if (eid.equals(this.eid)){
			upDate();
		}
	}

	@Override
	protected void setListener() {
		ivOpenBtn.setOnClickListener(this);
		ivCloseBtn.setOnClickListener(this);
		ivStopBtn.setOnClickListener(this);
		// 返回按钮
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListViewMoreButtonClick();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_door;
	}

	@Override
	protected void onDestroy() {
		// Drops a pending timeout so the runnable does not run after the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void openAnimation(){
		ivShow.setBackgroundResource(R.drawable.door_open_animation);
		animationDrawable =(AnimationDrawable)ivShow.getBackground();
		animationDrawable.start();
		// Removing before posting keeps only one pending timeout, so a second click restarts the
		// 80 000 ms window.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable,80*1000);
	}

	private void closeAnimation(){
		ivShow.setBackgroundResource(R.drawable.door_close_animation);
		animationDrawable =(AnimationDrawable)ivShow.getBackground();
		animationDrawable.start();
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable,80*1000);
	}

	private void stopAnimation(){
		// This has no effect unless an open or close animation has set blockFeedback. It clears the
		// flag, so device reports change the picture again.
		if (!blockFeedback) return;
		animationDrawable =(AnimationDrawable)ivShow.getBackground();
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		blockFeedback=false;
	}

	private void sendHandleCmd(String cmdString){
		String payload;
		if (cmdString.equals(RollCurtainDoorController.OPENING)) {
			openAnimation();
			blockFeedback = true;
			// The time is milliseconds divided by 1000, so 1 234 567 ms becomes 1234 and the
			// payload reads open1234. The close payload puts a space before the seconds.
			payload = cmdString + (new Date().getTime() / 1000);
		}else if (cmdString.equals(RollCurtainDoorController.OFFING)) {
			closeAnimation();
			blockFeedback = true;
			payload = cmdString + " " + (new Date().getTime() / 1000);
		}else {
			stopAnimation();
			payload = cmdString + (new Date().getTime() / 1000);
		}
		// The payload is encrypted with Util.password before sending.
		String cmd = AesUtil.aesEncryptByt(payload,Util.password);
		sendCmd(cmd);
	}

	private void sendCmd(String cmd){
		// Either callback, success or failure, closes this dialog.
		dialog.createLoadingDialog(this, getString(R.string.prompt_waiting));
		sendFacilityCommand(eid,controller.type,cmd,new IMQTTPushCallback() {
			@Override
			public void onSuccess() {
				dialog.closeDialog();
			}

			@Override
			public void onFailure() {
				dialog.closeDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ivBtnOpen:
				sendHandleCmd(RollCurtainDoorController.OPENING);
				break;
			case R.id.ivBtnStop:
				sendHandleCmd(RollCurtainDoorController.STOPPED);
				break;
			case R.id.ivBtnClose:
				sendHandleCmd(RollCurtainDoorController.OFFING);
				break;
			default:
		}
	}

	private void upDate(){
		tvStatus.setText("卷帘门"+controller.getDoorStatusString());
		// The text is updated first so it stays current even while the picture is held.
		if (blockFeedback) return;
		// Each status code picks a fixed frame drawable; other codes leave the picture unchanged.
		switch (controller.getDoorStatus()){
			case RollCurtainDoorController.OPENING_CODE:
				ivShow.setBackgroundResource(R.drawable.door_status_0);
				break;
			case RollCurtainDoorController.OFFING_CODE:
				ivShow.setBackgroundResource(R.drawable.door_status_7);
				break;
			case RollCurtainDoorController.STOPPED_CODE:
				ivShow.setBackgroundResource(R.drawable.door_status_4);
				break;
		}
	}

	// 更多按钮：弹出控制记录列表
	private void showListViewMoreButtonClick() {
		List<ListViewModel> listViews = new ArrayList<>();
		listViews.add(new ListViewModel(R.mipmap.icon_setting, "控制记录"));

		BottomDialogHelper dialogHelper = new BottomDialogHelper(listViews);
		dialogHelper.show(mActivity, new BottomDialogHelper.IOnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Only one item is listed, so position 0 is the control log.
				if (position==0) {
					Intent intent = new Intent(mActivity, LogShowActivity.class);
					intent.putExtra("eid",eid);
					intent.putExtra("name",controller.name);
					intent.putExtra("type", DeviceType.valueOf(controller.type));
					startActivity(intent);
				}
			}
		});
	}
}
