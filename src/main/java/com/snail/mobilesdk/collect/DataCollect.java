package com.snail.mobilesdk.collect;

/**
 * 收集服设置：游戏在调用ActionLog.init之前设置收集服地址，为空时不向收集服上报。
 */
public class DataCollect {
    /** 收集服地址，例如 "http://collect.example"，不带末尾的"/" */
    public static String baseAddress = "";
}
