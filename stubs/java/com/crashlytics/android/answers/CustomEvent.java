// Stand-in for the Fabric Answers custom event (analytics service, not served by Maven Central):
// the name and attributes are accepted and dropped.
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
