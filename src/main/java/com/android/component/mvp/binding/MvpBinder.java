package com.android.component.mvp.binding;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.android.component.mvp.presenter.PresenterInjector;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches one generated injector per host class name and uses it to attach presenters to an
 * Activity or Fragment.
 */
public final class MvpBinder {
    /**
     * Plain HashMap with no locking, so binding is expected to happen on a single thread.
     */
    private static final Map<String, PresenterInjector> binders = new HashMap<>();
    public static void bind(Fragment o){
        bind((Object)o);
    }
    public static void bind(Activity o){
        bind((Object)o);
    }
    private static void bind(Object o){
        if(null == o) {
            throw new IllegalArgumentException("bind host == null ?");
        }
        String className = o.getClass().getName();
        PresenterInjector injector;
        try {
            injector = binders.get(className);
            if (injector == null) {
                // the binder class is generated next to the host and looked up by name
                Class clazz = Class.forName(className + "$$PresenterBinder");
                injector = (PresenterInjector) clazz.newInstance();
                binders.put(className, injector);
            }
            // Any other lookup or instantiation failure is printed and swallowed, leaving the host
            // without presenters.
            if (injector != null) {
                injector.bindPresenter(o);
            }
        } catch (ClassNotFoundException e) {
            // A host without presenters has no generated binder.
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
