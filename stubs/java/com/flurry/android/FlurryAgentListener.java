// Stand-in for the Flurry Analytics SDK's session listener (not served by Maven Central).
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
