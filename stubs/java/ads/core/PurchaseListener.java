/*
 * Stand-in for the ad viewability SDK that ads/core wraps (an outside ad SDK that cannot be had here;
 * see README). It keeps state in memory only; no ad is ever measured or served.
 */
package ads.core;

import android.content.Context;

public class PurchaseListener {
    public interface Listener {
    }

    private static final PurchaseListener INSTANCE = new PurchaseListener();
    private Listener listener;

    public static PurchaseListener getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Nothing is bought here, so no purchase state is ever loaded. */
    public void load(Context context) {
    }

    public void stop() {
        listener = null;
    }
}
