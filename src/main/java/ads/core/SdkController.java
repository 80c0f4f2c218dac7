/*
 * Coordinates the ad-session registry, the app-state watcher, the purchase listener and the
 * view-tree ticker through one shared controller. init must run first: it stores the application
 * context once and subscribes to registry events. When a session starts and no app state is
 * recorded, the purchase listener is loaded with that context. When sessions update, services run
 * only if a session is active and a state exists. Otherwise everything is stopped and the stored
 * context cleared, so a later init call sets things up again.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.VisibleForTesting;

import ads.core.activity.ActivityTracker;
import ads.core.registry.AdSessionRegistry;
import ads.core.registry.AdSessionRegistryListener;
import ads.core.session.AdSession;
import ads.core.utils.JsonUtils;

public class SdkController implements PurchaseListener.Listener, AppStateWatcher.Listener, AdSessionRegistryListener {

    private static SdkController instance = new SdkController();

    private static Context appContext;

    public static SdkController getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only a call made while no context is stored does setup, so repeat calls are ignored
        // until stop clears the context.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            AppStateWatcher.getInstance().init(appContext);
            AdSessionRegistry.getInstance().setListener(this);

            JsonUtils.init(appContext);
        }
    }

    @Override
    public void onAppStateChanged(boolean activeState) {
        // Ticking follows the app's active state: it runs while the app is active and halts
        // otherwise.
        if (activeState) {
            ViewTreeTicker.getInstance().start();
        } else {
            ViewTreeTicker.getInstance().stop();
        }
    }

    @Override
    public void onAvidLoaded() {
        if (shouldRun()) {
            resetListeners();
            if (AdSessionRegistry.getInstance().hasActiveSessions()) {
                startServices();
            }
        }
    }

    /**
     * @return whether any ad session is registered
     */
    private boolean shouldRun() {
        return !AdSessionRegistry.getInstance().isEmpty();
    }

    /**
     * Removes the registry's current listener and registers this controller in its place.
     */
    private void resetListeners() {
        AdSessionRegistry.getInstance().setListener((AdSessionRegistryListener) null);
        for (Object session : AdSessionRegistry.getInstance().getSessions()) {
        }
        AdSessionRegistry.getInstance().setListener(this);
    }

    @Override
    public void onSessionStarted(AdSessionRegistry registry) {
        // An empty registry leaves nothing to track, so the purchase listener is not loaded.
        if (registry.isEmpty()) return;

        // Loading happens only while no app state is known; once a state exists, later session
        // starts skip it.
        if (!AppState.hasState()) {

            PurchaseListener.getInstance().setListener(this);
            PurchaseListener.getInstance().load(appContext);
        }
    }

    @Override
    public void onSessionUpdated(AdSessionRegistry registry) {
        // Both conditions are needed to keep running; if either fails, every service is torn down.
        if (registry.hasActiveSessions() && AppState.hasState()) {
            startServices();
        } else {
            stop();
        }
    }

    public AdSession getAdSession(String id) {
        return AdSessionRegistry.getInstance().findAdSession(id);
    }

    public void trackActivity(Activity activity) {
        ActivityTracker.getInstance().track(activity);
    }

    private void startServices() {
        AppStateWatcher.getInstance().setListener(this);
        AppStateWatcher.getInstance().start();

        // The watcher always starts here, but ticking begins now only if the app is already
        // active; later changes arrive through onAppStateChanged.
        if (AppStateWatcher.getInstance().isAppActive()) {
            ViewTreeTicker.getInstance().start();
        }
    }

    private void stop() {
        ActivityTracker.getInstance().clear();
        ViewTreeTicker.getInstance().reset();

        AppStateWatcher.getInstance().stop();

        PurchaseListener.getInstance().stop();
        // Clearing the context is what lets the next init call redo its setup.
        appContext = null;
    }


    @VisibleForTesting
    static void setInstance(SdkController controller) {
        instance = controller;
    }
}
