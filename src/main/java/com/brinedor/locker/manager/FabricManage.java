/*
 * Static entry points for logging an event by name, optionally with string parameters.
 */
package com.brinedor.locker.manager;

import java.util.HashMap;

public class FabricManage {

    public static void logEvent(String eventName) {
    }

    public static void logEventWithMap(String eventName,HashMap<String,String> parameter) {
    }

}
