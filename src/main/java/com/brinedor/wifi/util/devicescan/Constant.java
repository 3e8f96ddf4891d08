/*
 * Holds the device scan's message codes and limits: MSG codes mark scan stages, and the constants
 * give the UDP timeout in milliseconds, retry count, NetBIOS port and address count.
 */
package com.brinedor.wifi.util.devicescan;

public class Constant {

    public interface MSG {
        int START = 0;
        int STOP = -1;
        int SCAN_ONE = 1;
        int SCAN_OVER = 2;
        int SCAN_FINISH = 4;
        int WIFI_SCAN_RESULT = 10;
    }

    /**
     * UPD数据包的超时时长,ms
     */
    public static final int UPD_TIMEOUT = 500;
    /**
     * 扫描UPD的最常扫描次数
     */
    public static final int SCAN_COUNT = 3;
    /**
     * NetBios端口
     */
    public static final int NETBIOS_PORT = 137;
    /**
     * 最常扫描一个网络下ip地址数
     */
    public static final int COUNT = 0xFF;
    public static final int POPP_UP_RATE_MIN_TIME = 4;

}
