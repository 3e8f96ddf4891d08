// Stand-in for the Crashlytics crash-reporting kit (analytics service, not served by Maven Central):
// handed to Fabric.with and does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
