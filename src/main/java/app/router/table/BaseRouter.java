/*
 * Maps route strings to factory classes that subclasses register, and creates the result for a
 * route by instantiating that factory reflectively.
 */
package app.router.table;

import android.os.Bundle;

import app.edit.fragments.FragmentFactory;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRouter<T> {
    protected Map<String, Class<? extends FragmentFactory<T>>> routeMap = new HashMap<>();

    /**
     * registerRoutes runs during construction, after routeMap is set up but before any subclass
     * field initializers, so overrides should only touch routeMap.
     */
    public BaseRouter() {
        registerRoutes();
    }

    private Class<? extends FragmentFactory<T>> findRouteClass(String routeUrl) {
        return routeMap.get(routeUrl);
    }

    public T create(String request) {
        return create(request, null);
    }

    /**
     * Returns null for an unknown route, or for a factory that cannot be instantiated or has no
     * accessible no-arg constructor.
     */
    public T create(String request, Bundle bundle) {
        final Class<? extends FragmentFactory<T>> routerClass = findRouteClass(request);
        if (routerClass == null) {
            return null;
        }
        try {
            final FragmentFactory<T> fragment = routerClass.newInstance();
            return fragment.create(bundle);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract void registerRoutes();
}
