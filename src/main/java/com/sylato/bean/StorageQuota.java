package com.sylato.bean;

public class StorageQuota {

    /*
     * 存储配额
     */
    public static double usedBytes=0;    //已用空间（字节）
    public static double reservedBytes=0;    //预留空间（字节）
    public static double pendingBytes=0; //即将占用（字节）
    private static double limitBytes=0;    //可用空间上限（字节）
    public static boolean lowSpaceWarn = false;
    public static boolean cloudEnabled = false;

    /**
     * 设置空间上限
     * @param mb 空间上限（MB）
     */
    public static void setLimitMb(int mb){
        // Long arithmetic keeps large limits exact. For example, 4096 MB gives 4294967296 bytes,
        // which is past the int range.
        limitBytes = mb * 1024L * 1024;
    };

    /**
     * 判断空间是否已用完
     * @return true - 没有可用空间;false - 有可用空间
     */
    public static boolean isSpaceFull(){
        // pendingBytes is not counted here. With the default limit of 0, this reports full.
        return !( ( limitBytes - ( usedBytes + reservedBytes ) ) > 0 );
    }

}
