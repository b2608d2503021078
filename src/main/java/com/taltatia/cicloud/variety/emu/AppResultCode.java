package com.taltatia.cicloud.variety.emu;

///
/// 活动返回状态码 活动间互传
///
public
interface AppResultCode {

    ///
    /// 文件
    int fileCode = 800;


}
