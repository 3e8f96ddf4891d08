/*
 * Rate-prompt constants: a threshold of 3 and two string key names.
 */
package com.brinedor.fiverate;

public class Constants {
    //rate阈值设置
    public static final int POPP_UP_RATE_THRESHOLD = 3;
    //记录打开APP的次数
    public static final String OPEN_APP_NUM = "OPEN_APP_NUM";
    //是否显示rate提示框
    public static final String HAS_SHOW_FIVE_RATE = "HAS_SHOW_FIVE_RATE";
}
