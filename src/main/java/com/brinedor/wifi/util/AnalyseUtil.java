/*
 * Logs analytics events to Flurry and Fabric Answers: eventCount sends the event to Flurry, with
 * its parameter map when one is given, then always sends the bare event name to Answers.
 */
package com.brinedor.wifi.util;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * 埋点方法 只做 flurry 跟 fabric 埋点
 */
public class AnalyseUtil {

    public static void eventCount(String eventname, Map<String, String> values) {
        // A null map logs the name alone in Flurry.
        if (values == null) {
            eventCount(eventname);
        } else {
            // The false flag logs a non-timed Flurry event.
            FlurryAgent.logEvent(eventname, values, false);
        }
        // 将数据发送到fabric
        eventFabric(eventname);

    }

    // 自定义事件次数统计
    private static void eventCount(String eventname) {
        FlurryAgent.logEvent(eventname);
    }

    // 发送fabric埋点
    private static void eventFabric(String key) {
        Answers.getInstance().logCustom(new CustomEvent(key));
    }

    // 发送带自定义属性的fabric埋点
    public static void eventFabric(String eventName, String key, String value) {
        Answers.getInstance().logCustom(new CustomEvent(eventName).putCustomAttribute(key, value));
    }
}
