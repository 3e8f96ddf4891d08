// Stand-in for the Flurry Analytics SDK (analytics service, not served by Maven Central):
// nothing is recorded or sent; a session counts as started once build() has run.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    private static boolean sessionStarted;
    private static FlurryAgentListener listener;

    private FlurryAgent() {
    }

    public static void setFlurryAgentListener(FlurryAgentListener flurryAgentListener) {
        listener = flurryAgentListener;
        if (sessionStarted && listener != null) {
            listener.onSessionStarted();
        }
    }

    public static void logEvent(String eventName) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
    }

    public static class Builder {

        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public void build(Context context, String apiKey) {
            sessionStarted = true;
            if (listener != null) {
                listener.onSessionStarted();
            }
        }
    }
}
