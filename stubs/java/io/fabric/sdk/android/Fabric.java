// Stand-in for the Fabric SDK entry point (analytics service, not served by Maven Central):
// the kits are accepted and nothing is started.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
