/*
 * Decodes a player status packet into read-only fields for display: current and total file counts,
 * state, order, volume, mode, elapsed and total seconds, and the file name. Multi-byte numbers are
 * read in little-endian order. Only the current index and elapsed seconds can be changed
 * afterwards through setters.
 */
package com.sylato.bean;

import com.tutk.IOTC.Packet;
import com.sylato.util.DebugLog;
import com.sylato.util.StringUtils;

import java.io.Serializable;

public class PlaybackStatus implements Serializable {
	private String fileName;
	private int totalCount;// 播放文件总和
	private int playState;// 播放状态
	private int playOrder;// 播放顺序

	private int volume;// 音量大小
	private int mode;// 播放模式
	private int curIndex;// 当前播放文件下标
	private String fullName;// 当前播放的文件名
	private String baseName;

	public String getBaseName() {
		return baseName;
	}

	public String getFileName() {
		return fileName;
	}

	public int getCurIndex() {
		return curIndex;
	}

	public void setCurIndex(int index) {
		this.curIndex = index;
	}

	/**
	 * 播放状态
	 * 
	 * @return
	 */
	public int getPlayState() {
		return playState;
	}

	/**
	 * 播放顺序
	 * 
	 * @return
	 */
	public int getPlayOrder() {
		return playOrder;
	}

	/**
	 * 获取播放模式
	 * 
	 * @return
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Lets a caller advance the elapsed time locally without parsing a new packet.
	 */
	public void setCurrSec(int wCurrSec) {
		this.currSec = wCurrSec;
	}

	public int getCurrSec() {
		return currSec;
	}

	public int getSecNs() {
		return secNs;
	}

	private int currSec;// 当前播放到的秒数
	private int secNs;// 播放歌曲一共时长，单位为秒

	public PlaybackStatus() {

	}

	public PlaybackStatus(byte b[]) {

		byte[] nameBytes = new byte[100];
		// The name occupies bytes 20 to 119, so the packet must be at least 120 bytes long or this
		// copy throws.
		System.arraycopy(b, 20, nameBytes, 0, nameBytes.length);
		curIndex = Packet.byteArrayToInt_Little(b, 0);// 当前播放文件下标
		totalCount = Packet.byteArrayToInt_Little(b, 4);// 播放文件总和
		// These single bytes are signed, so raw values of 0x80 or more read as negatives.
		playState = b[8];// 播放状态
		playOrder = b[9];// 播放顺序
		volume = b[10];// 音量大小
		mode = b[11];// 播放模式
		currSec = Packet.byteArrayToShort_Little(b, 12);// 当前播放到的秒数
		secNs = Packet.byteArrayToShort_Little(b, 14);// 播放歌曲一共时长，单位为秒

		// 去掉扩展名作为显示用的文件名
		fileName = fullName = StringUtils.toText(nameBytes);
		// Worked example: "song.mp3" gives baseName "song", and "a.b.wav" gives "a.b". A name with
		// no dot leaves baseName null while fileName keeps the full text.
		int index = fullName.lastIndexOf(".");
		if (index >= 0)
			baseName = fullName.substring(0, index);

		DebugLog.logDebug(fullName + "  playState:" + playState + "  playOrder:" + playOrder + "  bVol:" + volume + "  curIndex:" + curIndex + "  wCurrSec:" + currSec + "  wSecNs:" + secNs
				+ "   mode：" + mode);

	}

}
