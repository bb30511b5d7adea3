/*
 * Describes one entry in a live-view function list: its label, an image resource and a text color
 * resource. It also carries public feature flags that callers set directly.
 */
package com.sylato.bean;

import com.keeper.keeperplus.R;

public class LiveFunction {
	public String functionName;
	public int imageRes;

	public boolean voiceFunction;// 声音
	public boolean yuntaiFunction;// 云台
	public boolean zhuapaiFunction;// 抓拍
	public boolean musicFunction;// 音乐
	public boolean duijiangFunction;// 对讲
	public boolean lightFunction;// 灯
	public boolean G4Function;// g4
	public boolean recordingFunction;// 录像
	public boolean playbackFunction;// 回放
	public boolean yunCunChuFunction;// 云存储
	public boolean isOpenDuiJiang;// 是否开启对讲
	public boolean isOpenVoice;// 声音

	/**
	 * Holds a color resource id, not a resolved color value, and starts as R.color.dark_grey.
	 */
	public int textColor = R.color.dark_grey;

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public LiveFunction() {

	}

	public LiveFunction(String functionName, int imageRes) {
		this.functionName = functionName;
		this.imageRes = imageRes;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

}
