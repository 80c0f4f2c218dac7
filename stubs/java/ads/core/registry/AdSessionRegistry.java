/*
 * Stand-in for the ad viewability SDK that ads/core wraps (an outside ad SDK that cannot be had here;
 * see README). It keeps state in memory only; no ad is ever measured or served.
 */
package ads.core.registry;

import ads.core.session.AdSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdSessionRegistry {
    private static final AdSessionRegistry INSTANCE = new AdSessionRegistry();
    private final List<AdSession> sessions = new ArrayList<>();
    private AdSessionRegistryListener listener;

    public static AdSessionRegistry getInstance() {
        return INSTANCE;
    }

    public void setListener(AdSessionRegistryListener listener) {
        this.listener = listener;
    }

    public boolean isEmpty() {
        return sessions.isEmpty();
    }

    public boolean hasActiveSessions() {
        for (AdSession session : sessions) {
            if (session.isActive()) {
                return true;
            }
        }
        return false;
    }

    public Collection<AdSession> getSessions() {
        return sessions;
    }

    public AdSession findAdSession(String id) {
        for (AdSession session : sessions) {
            if (session.getId().equals(id)) {
                return session;
            }
        }
        return null;
    }
}
