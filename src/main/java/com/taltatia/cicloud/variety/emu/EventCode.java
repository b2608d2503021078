package com.taltatia.cicloud.variety.emu;

/**
 * Event codes 0x01 to 0x06. Each value must stay distinct so receivers can tell events apart.
 */
public interface  EventCode {
    ///
    /// 交换 任务
    int swapMessage = 0x01;
    ///
    /// 开屏 初始化失败
    int qbInit = 0x02;
    int wechat = 0x03;
    int csjInit = 0x04;
    ///
    /// 收到一条新 消息
    int receive = 0x05;
    ///
    /// VIP 成功
    int vip = 0x06;

}
