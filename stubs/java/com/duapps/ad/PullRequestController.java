// Stand-in for the DU ad SDK (com.duapps.ad): keeps one pull controller per placement; a native
// ad's loads go through its placement's controller, and a destroyed controller drops the loads it
// has not answered yet.
package com.duapps.ad;

import android.content.Context;
import android.util.SparseArray;

public class PullRequestController {
    private static PullRequestController instance;
    private final SparseArray<PullController> controllers = new SparseArray<>();

    public static synchronized PullRequestController getInstance(Context context) {
        if (instance == null) {
            instance = new PullRequestController();
        }
        return instance;
    }

    public synchronized PullController getPullController(int pid, int cacheSize) {
        PullController controller = controllers.get(pid);
        if (controller == null) {
            controller = new PullController();
            controllers.put(pid, controller);
        }
        return controller;
    }

    public synchronized void remove(int pid) {
        controllers.remove(pid);
    }

    public static class PullController {
        private boolean destroyed;

        public void destroy() {
            destroyed = true;
        }

        boolean isDestroyed() {
            return destroyed;
        }
    }
}
