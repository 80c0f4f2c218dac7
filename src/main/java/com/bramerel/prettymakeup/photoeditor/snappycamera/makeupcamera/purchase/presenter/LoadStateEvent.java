/*
 * A value object that carries a load-state string, meant to be one of the LoadStateDef constants.
 * state starts as READY, but the only constructor replaces it with the argument.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadStateEvent {

    /**
     * SOURCE retention keeps this annotation only at compile time for checking the string
     * arguments; it is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadStateDef {
        String READY = "ready";
        String LOADING = "loading";
        String RELOADING = "reloading";
        String LOADED_SUCCESS = "loaded_success";
        String LOADED_FAILED = "loaded_failed";
    }

    public String state = LoadStateDef.READY;

    public LoadStateEvent(@LoadStateDef String state) {
        this.state = state;
    }
}
