/*
 * Maps route paths to wrapper classes and builds the routed object by instantiating that path's
 * wrapper anew on every call.
 */
package com.android.component.router.factory;

import android.os.Bundle;

import com.android.component.router.wrapper.ARouterClassWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the factory RouterProcessor generates: the generated initARouterClassMap fills
 * routerUrls with one wrapper class per path; create builds the object routed at a path.
 */
public abstract class ARouterClassFactory<T> {
    protected Map<String, Class<? extends ARouterClassWrapper<T>>> routerUrls = new HashMap<>();

    /**
     * routerUrls is assigned by its initializer before this body runs, so the subclass's
     * initARouterClassMap can fill it; the subclass's own fields are still unset at this point.
     */
    public ARouterClassFactory() {
        initARouterClassMap();
    }

    protected abstract void initARouterClassMap();

    /**
     * Null for an unknown path or a wrapper that can't be created.
     */
    public T create(String path, Bundle bundle) {
        Class<? extends ARouterClassWrapper<T>> wrapperClass = routerUrls.get(path);
        if (wrapperClass == null) {
            return null;
        }
        try {
            // Each call needs the wrapper's accessible no-argument constructor; without one, the
            // exception is caught below and the call returns null.
            return wrapperClass.newInstance().instance(bundle);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }
}
