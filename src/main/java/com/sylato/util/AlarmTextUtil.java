/*
 * Turns numeric event, record, log and sensor type codes into display text, and event codes into
 * an alarm level and an alarm category. getEventMessage is the broad text lookup.
 * getAlarmDisplayText answers some ids itself and passes every other id to getEventMessage with an
 * empty name. The level and category lookups are plain integer switches with no shared state, so
 * the methods can be called in any order. For several event codes the text also depends on
 * UbiaApplication.isChinese and the DeviceModelUtil model checks at the moment of the call.
 */
package com.sylato.util;

import android.content.Context;

import com.keeper.keeperplus.R;
import com.sylato.UbiaApplication;

//报警和记录的种类
public class AlarmTextUtil {
    //取得事件描述
    public static String getEventMessage(Context context, int eventtype, String name) {
        // Every branch of the switch, default included, assigns msg, so the method always returns
        // either a resource string or a literal.
        String msg;
        // name must not be null, because equals is called on it. The literal strings "unknow" and
        // "null" count as no name. For code 14 with name "unknow", the result is just the
        // MiMaKaiSuoChengGong text, not "unknow" joined to it.
        if (name.equals("unknow") || name.equals("null"))
            name = "";
        // Where a message starts with name, name is joined straight to the resource text and
        // nothing is put between them here, so any spacing must come from the resource string
        // itself.
        switch (eventtype) {
            case 20://应用控制拍照
                msg=context.getString(R.string.YingYongPaiZhao);
                break;
            case 21://定时拍照
                msg=context.getString(R.string.DingShiPaiZhao);
                break;
            case 22://报警拍照
                msg=context.getString(R.string.BaoJingPaiZhao);
                break;
            case 19://应用控制录像
                msg=context.getString(R.string.YingYongLuXiang);
                break;
            // Codes 127, 38, 6, 2, 3, 8, 46, 9, 47, 39, 49, 40, 48, 42 and 41 all give the same
            // SheBeiBaoJing text here. Any difference between them shows only in getAlarmLevel and
            // getAlarmCategory.
            case 127:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 38:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 6:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 2:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 0:
                msg = context.getString(R.string.YiDongZhenCe);
                break;
            case 3:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 1:
                msg = context.getString(R.string.QuanShiLuXiang);
                break;
            case 5://红外传感器
            // The order of the checks matters. A model 46 device outside the Chinese locale fails
            // the first test, goes on to the model 57/58 test, and if that also fails ends at
            // HongWaiBaoJing. Only the first branch puts name in front.
            case 44:
                if (UbiaApplication.isChinese() && DeviceModelUtil.isModel46())
                    msg = name + context.getString(R.string.PaiHuaiJianCeBaoJing);
                else if (DeviceModelUtil.isModel57() || DeviceModelUtil.isModel58())//停用了PIR事件，改为移动侦测
                    msg = context.getString(R.string.YiDongZhenCe);
                else
                    msg = context.getString(R.string.HongWaiBaoJing);
                break;
            case 7:
            case 43://移动侦测
                msg = context.getString(R.string.YiDongZhenCe);
                break;
            case 4:
                msg = context.getString(R.string.QuanShiLuXiang);
                break;
            case 8:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 1000://用户未使能
                msg = name + context.getString(R.string.YongHuWeiShiNeng);
                break;
            case 1009://卡开锁成功（卡片开锁成功）
            case 10:
                msg = name + context.getString(R.string.KaKaiSuoChengGong);
                break;
            case 1001://用户输入密码错误
                // The same isChinese-and-model-46 test recurs in cases 1001, 17, 1008, 15/1006,
                // 1005, 11/50 and 13/52, and each swaps in a different resource. In 11/50 and
                // 13/52 only that first branch puts name in front. In the others both branches do.
                if (UbiaApplication.isChinese() && DeviceModelUtil.isModel46())
                    msg = name + context.getString(R.string.DuoCiMiMaShuRuCWJG);
                else
                    msg = name + context.getString(R.string.YongHuShuRuMiMaCW);
                break;
            case 16:
                msg = name + context.getString(R.string.ZhiWenKaiSuoChengGong);
                break;
            case 1002://用户指纹开锁成功
                msg = name + context.getString(R.string.YongHuZhiWenKaiSuoCG);
                break;
            case 17://指纹失败
                if (UbiaApplication.isChinese() && DeviceModelUtil.isModel46())
                    msg = name + context.getString(R.string.DuoCiZhiWenLuRuCWJG);
                else
                    msg = name + context.getString(R.string.ZhiWenKaiSuoShiBai);
                break;
            case 18:
                msg = name + context.getString(R.string.ZhiWenChuFaXiePoXH);
                break;
            case 1003:
                msg = name + context.getString(R.string.YongHuBuZaiZhiDingSJNKS);
                break;
            case 1008://用户指纹开锁失败
                if (UbiaApplication.isChinese() && DeviceModelUtil.isModel46())
                    msg = name + context.getString(R.string.DuoCiZhiWenLuRuCWJG);
                else
                    msg = name + context.getString(R.string.YongHuZhiWenKaiSuoSB);
                break;
            case 14://密码开锁成功
                msg = name + context.getString(R.string.MiMaKaiSuoChengGong);
                break;
            case 15://密码
            case 1006:
                if (UbiaApplication.isChinese() && DeviceModelUtil.isModel46())
                    msg = name + context.getString(R.string.DuoCiMiMaShuRuCWJG);
                else
                    msg = name + context.getString(R.string.YongHuJianPanKaiSuoSB);
                break;
            case 1004://指纹触发报警
                msg = name + context.getString(R.string.YongHuBaoJingZhiWenCF);
                break;
            case 1005://密码开锁成功
                if (UbiaApplication.isChinese() && DeviceModelUtil.isModel46())
                    msg = name + context.getString(R.string.YongHuMiMaKaiSuoCG);
                else
                    msg = name + context.getString(R.string.YongHuJianPanKaiSuoCG);
                break;
            case 1007://app开锁成功
                msg = name + context.getString(R.string.APPYongHuKaiSuoChengGong);
                break;
            case 1200://系统用户登录成功
                msg = name + context.getString(R.string.XiTongYongHuDengLuCG);
                break;
            case 1201://系统用户登录，用户名错误
                msg = name + context.getString(R.string.XiTongYongHuDengLuYHMCU);
                break;
            case 1202://系统用户登录，密码错误
                msg = name + context.getString(R.string.XiTongYongHuDengLuMMCU);
                break;
            case 1203:
                msg = name + context.getString(R.string.XiTongYongHuDengLuBDKCW);
                break;
            case 11:
            case 50:
                if (UbiaApplication.isChinese() && DeviceModelUtil.isModel46())
                    msg = name + context.getString(R.string.YouRenAnMenLing);
                else
                    msg = context.getString(R.string.MenLing);
                break;
            case 999:
                // Code 999 returns a fixed Chinese literal, not a resource, so its text is the
                // same under every locale.
                msg = "测试推送";
                break;
            case 55:
                msg = context.getString(R.string.YouRenYiDong);
                break;
            case 56:
                msg = name + context.getString(R.string.FaXianYiSiFaShaoSJ);
                break;
            case 53:
                msg = context.getString(R.string.ZhiWenKaiSuo);
                break;
            case 46:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 12:
            case 51://低电
            // The label for 45 is split over two lines but is still one label, so 12, 51 and 45
            // all give DiDianBaoJing.
            case 45
            :
                msg = context.getString(R.string.DiDianBaoJing);
                break;
            case 9:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 47:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 39:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 49:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 54:
                msg = context.getString(R.string.SheBeiBaChu);
                break;
            case 40:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 48:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 42:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 13:
            case 52:
                if (UbiaApplication.isChinese() && DeviceModelUtil.isModel46())
                    msg = name + context.getString(R.string.SheBeiBeiChaiKai);
                else
                    msg = context.getString(R.string.SheBeiBaChu);
                break;
            case 41:
                msg = context.getString(R.string.SheBeiBaoJing);
                break;
            case 60://PIR测试
                // getText returns a CharSequence that may carry styling. toString keeps only the
                // characters, which is the same plain text getString would return.
                msg = context.getText(R.string.PIRCeShi).toString();
                break;
            default:
                // A code with no case, for example 57, gets the WeiZhi2 text rather than an empty
                // string.
                msg = context.getString(R.string.WeiZhi2);
                break;
        }
        return msg;
    }


    /**
     * Returns 1, 2 or 3. For example, 45 returns 2 and 43 returns 1, while 60 and 999 have no case
     * and return 3 through default.
     */
    public static int getAlarmLevel(int iEventtype) {//日志插入报警等级
        // This starting value is never returned as it is, because every case and the default
        // assign alarm_level before the method returns.
        int alarm_level = 1;
        switch (iEventtype) {
            // Groups that give the same value, such as 10/1009 and 14/1005, can be reordered
            // freely. Each group ends in break, and Java rejects a code used as a label twice.
            case 12:
            case 45:
            case 51:
                alarm_level = 2;
                break;
            case 4://全视
            case 3:
            case 127:
                alarm_level = 3;
                break;
            case 10://卡开锁（卡片开锁）
            case 1009:
                alarm_level = 2;
                break;
            case 15:
            case 1006:
                alarm_level = 1;
                break;
            case 11:
            case 50://按门铃推送信息
                alarm_level = 1;
                break;
            case 1:
                alarm_level = 3;
                break;
            case 1200://系统用户登录成功
                alarm_level = 3;
                break;
            case 1201:
            case 1202:
            case 1203:
                alarm_level = 3;
                break;
            case 1001:
                alarm_level = 1;
                break;
            case 14:
            case 1005://密码开锁
                alarm_level = 2;
                break;
            case 17:
            case 1008://指纹开锁失败
                alarm_level = 1;
                break;
            case 1004:
                alarm_level = 1;
                break;
            case 16://指纹开锁
                alarm_level = 2;
                break;
            case 53://指纹开锁
            case 1002:
                alarm_level = 2;
                break;
            case 1000:
            case 1003:
            case 1007:
                alarm_level = 2;
                break;
            case 7:
            case 55:
                alarm_level = 1;
                break;
            case 56:
                alarm_level = 1;
                break;
            case 0:
            case 2:
            case 5:
            case 6:
            case 8:
            case 9:
            case 13:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 46:
            case 47:
            case 48:
            case 49:
            case 52:
            case 54:
                alarm_level = 1;
                break;
            // Unlisted codes, including 18, 19 to 22 and 60, get level 3.
            default:
                alarm_level = 3;
        }
        return alarm_level;
    }

    //1：安全事件，2：紧急报警，3：普通报警
    public static int getAlarmCategory(int iEventtype) {
        // This initial 3 equals what default assigns, so a code with no case yields 3 either way.
        int iAlarmCategory = 3;
        switch (iEventtype) {
            case 12:
            case 3:
            case 18:
            case 38:
            case 45:
            case 51:
            case 39:
            case 46:
            case 47:
            case 48:
            case 49:
            case 54:
            case 40:
            case 41:
            case 42:
            case 52:
            case 13:
            case 15:
            case 17://指纹失败
            case 1000:
            case 1001:
            case 1003:
            case 1004:
            case 1006:
            case 1008:
                iAlarmCategory = 3;
                break;
            case 53://指纹开锁
            case 16://指纹开锁
            case 1002://指纹开锁
            case 50:
            case 11:
                iAlarmCategory = 1;
                break;
            case 10://卡开锁
            case 1009:
            case 14:
            case 1007:
            case 1005:
            case 1200:
                iAlarmCategory = 1;
                break;
            case 1201:
            case 1202:
            case 1203:
                iAlarmCategory = 3;
                break;
            case 56:
                iAlarmCategory = 3;
                break;
            case 2:
            case 6:
            case 8:
                iAlarmCategory = 3;
                break;
            case 1:
            case 4:
                iAlarmCategory = 1;
                break;
            case 0:
            case 43:
            case 44:
            case 5:
            case 7:
            case 55:
                iAlarmCategory = 2;
                break;
            case 9:
                iAlarmCategory = 3;
                break;
            case 127:
                iAlarmCategory = 3;
                break;
            default:
                iAlarmCategory = 3;
        }
        return iAlarmCategory;
    }

    /**
     * Only -1, 255, 1, 2 and 5 have labels. Any other value, including 0, 3 and 4, returns the
     * literal "unknow", whereas getRecordTypeName returns an empty string for codes it does not
     * know. A caller testing for an unknown type must therefore check for the value that the
     * method it called uses.
     */
    public final static String getLogTypeName(Context context, int iType, boolean en) {
        String reStr;
        switch (iType) {
            case -1:
            // -1 and 0xFF are the signed and unsigned int values of an all-ones byte, so that byte
            // gets the PuTongLuXiang label whichever way it was widened.
            case 0xFF:
                reStr = context.getText(R.string.PuTongLuXiang).toString();
                break;
            case 1:
                reStr = context.getText(R.string.BaoJingLuXiang).toString();
                break;
            case 2:
                reStr = context.getText(R.string.YiDongLuXiang).toString();
                break;
            case 5:
                reStr = context.getText(R.string.FuMaLiuLuXiang).toString();
                break;
            default:
                reStr = "unknow";
                break;
        }
        return reStr;
    }

    //返回 正常录像，定时录像、报警录像、移动侦测录像等
    public final static String getRecordTypeName(Context context, int iType, boolean en) {
        String reStr;
        switch (iType) {
            case -1:
            case 0xFF:
                reStr = context.getText(R.string.PuTongLuXiang).toString();
                break;
            case 0:
                reStr = context.getText(R.string.PuTongLuXiang).toString();
                break;
            case 1:
                reStr = context.getText(R.string.DingShiLuXiang).toString();
                break;
            case 2:
                reStr = context.getText(R.string.BaoJingLuXiang).toString();
                break;
            case 4:
                reStr = context.getText(R.string.YiDongZhenCe).toString();
                break;
            case 5:
                reStr = context.getText(R.string.ShiPinHuiFu).toString();
                break;
            case 6:
                reStr = context.getText(R.string.BaoJingLuXiang).toString();
                break;
            case 16:
                reStr = context.getText(R.string.XiTongYiChangZhongQi).toString();
                break;
            case 17:
                reStr = context.getText(R.string.SDKaCuoWu).toString();
                break;
            case 19:
                // Codes 19 to 22 use the same resources that getEventMessage uses for those
                // numbers, so these four codes read the same in both methods.
                reStr = context.getString(R.string.YingYongLuXiang);
                break;
            case 20:
                reStr = context.getString(R.string.YingYongPaiZhao);
                break;
            case 21:
                reStr = context.getString(R.string.DingShiPaiZhao);
                break;
            case 22:
                reStr = context.getString(R.string.BaoJingPaiZhao);
                break;
            default:
                reStr = "";
                break;
        }
        return reStr;
    }

    /**
     * Returns fixed Chinese literals, not resources, so the result does not change with the app's
     * language. Codes 0 to 28 have a label, and every other value, negative ones included, gives
     * "unknow".
     */
    public final static String getSensorTypeName(Context context, int iType) {
        String reStr;
        switch (iType) {
            case 0:
                reStr = "人体红外";
                break;
            case 1:
                reStr = "传感器";
                break;
            case 2:
                reStr = "移动侦测";
                break;
            case 3:
                reStr = "声音报警";
                break;
            case 4:
                reStr = "紧急报警";
                break;
            case 5:
                reStr = "门磁报警";
                break;
            case 6:
                reStr = "烟感报警";
                break;
            case 7:
                reStr = "一键报警";
                break;
            case 8:
                reStr = "环境质量报警";
                break;
            case 9:
                reStr = "可燃气体";
                break;
            case 10:
                reStr = "有害气体";
                break;
            case 11:
                reStr = "一路开关";
                break;
            case 12:
                reStr = "自定义报警";
                break;
            case 13:
                reStr = "浸水检测";
                break;
            case 14:
                reStr = "门禁控制";
                break;
            case 15:
                reStr = "低电报警";
                break;
            case 16:
                reStr = "断电报警";
                break;
            case 17:
                reStr = "紧急按钮";
                break;
            case 18:
                reStr = "温感报警";
                break;
            case 19:
                reStr = "红外对射报警";
                break;
            case 20:
                reStr = "防拆开关报警";
                break;
            case 21:
                reStr = "消防水压报警";
                break;
            case 22:
                reStr = "电线过热报警";
                break;
            case 23:
                reStr = "电压过压报警";
                break;
            case 24:
                reStr = "电压欠压报警";
                break;
            case 25:
                reStr = "电流过流报警";
                break;
            case 26:
                reStr = "剩余电流过载";
                break;
            case 27:
                reStr = "温度过高报警";
                break;
            case 28:
                reStr = "传感器开关故障";
                break;
            // 29 has its own case but returns the same "unknow" as the default.
            case 29:
                reStr = "unknow";
                break;
            default:
                reStr = "unknow";
                break;
        }
        return reStr;
    }

    /**
     * Returns true only when isDoorBell is true and the code is one of 43, 44, 50, 52, 53, 54, 55
     * or 56. When isDoorBell is false the code is not looked at. For example, (true, 50) is true,
     * (true, 51) is false and (false, 50) is false.
     */
    public static boolean isUserAlarm(boolean isDoorBell, int iEventType) {
        if (isDoorBell && (iEventType == 50 || iEventType == 52 || iEventType == 54 || iEventType == 53 || iEventType == 44 || iEventType == 43 || iEventType == 56 || iEventType == 55))//门铃报警只针对这些报警
            return true;
        else
            return false;
    }

    /**
     * Some ids get different text here than getEventMessage would give. 0 gives QuanShiLuXiang
     * here but YiDongZhenCe there, 1 gives SheBeiBaoJing instead of QuanShiLuXiang, 2 gives
     * YiDongZhenCe instead of SheBeiBaoJing, and 4 gives YiDongZhenCe instead of QuanShiLuXiang.
     * 127 gives YouXianFangQuBaoJing instead of SheBeiBaoJing, and 17 gives SDKaCuoWu rather than
     * ZhiWenKaiSuoShiBai or DuoCiZhiWenLuRuCWJG.
     */
    public final static String getAlarmDisplayText(Context context, int iAlarmId, boolean en) {//底部报警标题
        String reStr;
        switch (iAlarmId) {
            case 18:
            case 39:
                reStr = context.getText(R.string.JinJiBaoJing).toString();
                break;
            case 3:
            case 38:
            case 46:
            case 47:
            case 48:
            case 49:
                reStr = context.getText(R.string.SheBeiBaoJing).toString();
                break;
            case 1:
                reStr = context.getText(R.string.SheBeiBaoJing).toString();
                break;
            // Ids 5 and 44 are split here. 5 always gives SheBeiBaoJing and 44 always gives PIR,
            // so neither reaches the locale and model checks that getEventMessage applies to them.
            case 5:
            case 6:
                reStr = context.getText(R.string.SheBeiBaoJing).toString();
                break;
            case 2:
                reStr = context.getText(R.string.YiDongZhenCe).toString();
                break;
            case 4:
            case 43:
                reStr = context.getText(R.string.YiDongZhenCe).toString();
                break;
            case 127:
                reStr = context.getText(R.string.YouXianFangQuBaoJing).toString();
                break;
            case 0:
                reStr = context.getText(R.string.QuanShiLuXiang).toString();
                break;
            case 44:
                reStr = context.getText(R.string.PIR).toString();
                break;
            case 50://按门铃推送信息
                reStr = context.getText(R.string.MenLingTuiSong).toString();
                break;
            case 54:
                reStr = context.getText(R.string.MenCiFangChaiBeiDaK).toString();
                break;
            // 52 gets SheBeiBaChuBaoJing with no locale or model test, unlike case 52 in
            // getEventMessage, which may give SheBeiBeiChaiKai or SheBeiBaChu.
            case 52:
                reStr = context.getText(R.string.SheBeiBaChuBaoJing).toString();
                break;
            case 51://低电
            case 45:
                reStr = context.getText(R.string.DiDianBaoJing).toString();
                break;
            case 53:
                reStr = context.getText(R.string.ZhiWenKaiSuo).toString();
                break;
            case 60:
                reStr = context.getText(R.string.PIRCeShi).toString();
                break;
            case 17:
                reStr = context.getText(R.string.SDKaCuoWu).toString();
                break;
            default:
                // The empty name passes getEventMessage's "unknow"/"null" check unchanged, so
                // texts that put name in front come out bare. Id 14, for instance, returns only
                // the MiMaKaiSuoChengGong text. An id with no case in either method, such as 57,
                // ends up as WeiZhi2.
                reStr = getEventMessage(context, iAlarmId, "");
                break;
        }
        return reStr;
    }
}
