/*
 * Stand-in for the ad viewability SDK that ads/core wraps (an outside ad SDK that cannot be had here;
 * see README). It keeps state in memory only; no ad is ever measured or served.
 */
package ads.core;

import android.content.Context;

public class AppStateWatcher {
    public interface Listener {
        void onAppStateChanged(boolean activeState);
    }

    private static final AppStateWatcher INSTANCE = new AppStateWatcher();
    private Listener listener;

    public static AppStateWatcher getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
    }

    public void stop() {
    }

    /** No app state is watched here, so the app never counts as active. */
    public boolean isAppActive() {
        return false;
    }
}
