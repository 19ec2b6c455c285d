/*
 * Models a roll curtain door whose raw value is a single word. setData maps that word to an
 * integer status code, getDoorStatusString turns the code into display text, and getDeviceInfo
 * combines that text with the online flag to build the tile.
 */
package com.obtarex.zhanchuang.device.zc_roll_curtain_door.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import org.json.JSONObject;

/**
 * 卷帘门控制器。
 * */
public class RollCurtainDoorController extends Facility {
	public final static int OPENING_CODE=1;
	public final static int STOPPED_CODE=0;
	public final static int OFFING_CODE=2;
	public final static String OPENING="open";
	public final static String STOPPED="stop";
	public final static String OFFING="off";
	/**
	 * Starts at 0, which equals STOPPED_CODE, until setData receives a non-null value.
	 */
	private int doorStatus;

	public RollCurtainDoorController(Context context,JSONObject jsonObject) {
		super(context,jsonObject);
	}
	

	@Override
	public DeviceInfo getDeviceInfo() {
		DeviceInfo deviceInfo=new DeviceInfo();
		if (isOnLine) {
			deviceInfo.imageId=R.mipmap.rool_curtain_door_pressed;
			deviceInfo.up=getDoorStatusString();
		}else {
			deviceInfo.imageId=R.mipmap.rool_curtain_door_normal;
		}
		return deviceInfo;
	}

	@Override
	public Facility setData(String nativeValue) {
		super.setData(nativeValue);
		// A null value keeps the previous status. Any word other than off or open, for example
		// pause, counts as stopped.
		if (nativeValue!=null) {
			if (OFFING.equals(nativeValue)) {
				doorStatus=OFFING_CODE;
			}else if (OPENING.equals(nativeValue)) {
				doorStatus=OPENING_CODE;
			}else {
				doorStatus=STOPPED_CODE;
			}
		}
		return this;
	}

	public String getDoorStatusString(){
		String doorStatusString="";
		switch (doorStatus) {
			case OPENING_CODE:
				doorStatusString="开启";
				break;
			case STOPPED_CODE:
				doorStatusString="已停止";
				break;
			case OFFING_CODE:
				doorStatusString="关闭";
				break;
			default:
				doorStatusString="未知状态";
		}
		return doorStatusString;
	}
	
	public int getDoorStatus() {
		return doorStatus;
	}
}
