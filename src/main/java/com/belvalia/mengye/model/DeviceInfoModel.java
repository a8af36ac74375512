package com.belvalia.mengye.model;

/**
 * Every status value starts at 0 until it is set.
 */
public class DeviceInfoModel {

    public int rssi = 0; // 信号强度
    public int pwr = 0; // 输入电流
    public int lock = 0; // 锁状态
    public int apo = 0; // 断电模式
    public int flags = 0; // 充电模式
    public String errMsg = "";

}
