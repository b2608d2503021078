/*
 * Holds the string constants that push handling compares message types and channel uids against.
 */
package com.taltatia.cicloud.common.push.emu;

/**
 * 推送配置
 */
public class PushEmu {
    public static String typeCommon = "common";
    public static String typeReward = "reward";

    public static String uidReward = "reward"; //悬赏信息
}
