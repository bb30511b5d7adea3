/*
 * Builds a security event for notifications from device bytes. A full record gives a 32-byte name,
 * an index, a type, a flag and a push-display byte; a short motion array gives a state and a push
 * byte; and applyBytes refreshes the index and push byte of an existing event. Known index codes
 * replace the name with a localized string fetched through UbiaApplication.getInstance(), so the
 * application instance must already exist when any of these paths runs. getSensorName repeats the
 * lookup on each call and writes its result back into sensorName.
 */
package com.sylato.bean;

import com.keeper.keeperplus.R;
import com.sylato.UbiaApplication;
import com.sylato.util.DebugLog;
import com.sylato.util.StringUtils;

/**
 * 安防事件
 */
public class SensorEvent {
    public String sensorName;//传感器名称
    /**
     * Stays -1 unless the two-argument constructor sees a first byte of 0 or 1.
     */
    public int state=-1;//传感器类型： 1-红外报警，0-移动侦测
    /**
     * Kept as a signed byte, so every comparison masks it with 0xff: a stored -3 becomes 253.
     */
    public byte sensorIndex;
    public byte sensorType;
    public byte sensorFlag;
    public byte displayPush;
    public SensorEvent() {
    }
    /**
     * 解析安防事件
     * @param b
     */
    public SensorEvent(byte b[]) {
        // The record must be at least 36 bytes long, because bytes 32 to 35 are read below.
        byte[] temp = new byte[32];
        System.arraycopy(b, 0, temp, 0, temp.length);
        sensorName = StringUtils.toText(temp);
        sensorIndex = b[32];
        sensorType = b[33];
        sensorFlag = b[34];
        displayPush = b[35];
        // Any index not matched in this chain keeps the name decoded from bytes 0 to 31.
        if (253 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YiDongZhenCe);
        } else if (252 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.HongWaiBaoJing);
        } else if (251 == (sensorIndex & 0xff)) {
            // The numbered names follow the index downward: 251 gets suffix 1, 239 gets 2, 238
            // gets 3, and 237 through 233 get 4 through 8.
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "1" ;
        } else if (238 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "3" ;
        } else if (239 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "2" ;
        } else if (237 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "4" ;
        } else if (236 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "5" ;
        } else if (235 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "6" ;
        } else if (234 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "7" ;
        } else if (233 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "8" ;
        } else if (248 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.MenLingTuiSong);
        } else if (249 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.DiDianBaoJing);
        } else if (247 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.SheBeiBaChuBaoJing);
        } else if (246 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.ZhiWenKaiSuo);
        } else if (245 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouRenYiDong);
        }
        DebugLog.logDebug( "构造通知类：(this.bSensorIndex&0xff)：" + (sensorIndex&0xff) + "    this.cSensorName：" + sensorName + "    this.fgDisplayPush：" + displayPush + "  this.bSensorType :" + sensorType);
    }

    /**
     * 解析移动侦测数组
     * @param b
     * @param nsize
     */
    public SensorEvent(byte b[], int nsize) {
        // Worked cases: a first byte of 1 sets state 1 and the HongWaiBaoJing name, 0 sets state 0
        // and YiDongZhenCe, and any other value gives WeiZhi2 with state left at -1. sensorIndex
        // stays 0 on this path, which matches no code in getSensorName, so that method returns the
        // name set here.
        if (b[0] == 0x01) {
            state = 1;
            sensorName = UbiaApplication.getInstance().getString(R.string.HongWaiBaoJing);
        } else if (b[0] == 0) {
            state = 0;
            sensorName = UbiaApplication.getInstance().getString(R.string.YiDongZhenCe);
        } else {
            sensorName = UbiaApplication.getInstance().getString(R.string.WeiZhi2);
        }
        // The array needs at least two bytes.
        displayPush = b[1];
    }
    /**
     * Reads only bytes 0 and 1. sensorType is left untouched, and an index outside the chain
     * leaves the previous sensorName in place.
     */
    public void applyBytes(byte b[]) {
        sensorIndex = b[0];
        displayPush = b[1];
        if (253 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YiDongZhenCe);
        } else if (252 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.HongWaiBaoJing);
        } else if (251 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "1" ;
        } else if (238 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "3" ;
        } else if (239 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "2" ;
        } else if (237 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "4" ;
        } else if (236 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "5" ;
        } else if (235 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "6" ;
        } else if (234 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "7" ;
        } else if (233 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "8" ;
        } else if (248 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.MenLingTuiSong);
        } else if (249 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.DiDianBaoJing);
        } else if (247 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.SheBeiBaChuBaoJing);
        } else if (246 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.ZhiWenKaiSuo);
        } else if (245 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouRenYiDong);
        }
        DebugLog.logDebug( "构造通知类：(this.bSensorIndex&0xff)：" + (sensorIndex&0xff) + "    this.cSensorName：" + sensorName + "    this.fgDisplayPush：" + displayPush + "  this.bSensorType :" + sensorType);
    }

    public String getSensorName() {
        // Differs from the constructor mapping in two ways: 252 yields the fixed text "PIR"
        // instead of a resource, and 246 has no branch, so it returns whatever name is already
        // stored.
        if (253 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YiDongZhenCe);
        } else if (252 == (sensorIndex & 0xff)) {
            sensorName = "PIR";
        } else if (251 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "1" ;
        } else if (238 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "3" ;
        } else if (239 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "2" ;
        } else if (237 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "4" ;
        } else if (236 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "5" ;
        } else if (235 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "6" ;
        } else if (234 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "7" ;
        } else if (233 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing) + "8" ;
        } else if (248 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.MenLingTuiSong);
        } else if (249 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.DiDianBaoJing);
        } else if (247 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.SheBeiBaChuBaoJing);
        } else if (245 == (sensorIndex & 0xff)) {
            sensorName = UbiaApplication.getInstance().getString(R.string.YouRenYiDong);
        }
        // Because the field itself was overwritten, a later direct read of sensorName sees this
        // result, such as "PIR" for index 252.
        return sensorName;
    }
}
