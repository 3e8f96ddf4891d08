// Stand-in for the Fabric Answers analytics kit (analytics service, not served by Maven Central):
// events are accepted and dropped.
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}
