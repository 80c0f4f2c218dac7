/*
 * Only forwards the context and store name to SPUtils; it adds no behaviour.
 */
package com.lanvaria.library.common.util;

import android.content.Context;

/**
 * A named key-value store of the app; kept in a SharedPreferences file of that name (see SPUtils).
 */
public class SPConfig extends SPUtils {
    public SPConfig(Context context, String name) {
        super(context, name);
    }
}
