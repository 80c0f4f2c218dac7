/*
 * Holds the application context that SecretLibraryLoader checks when choosing how to load.
 */
package com.renvozo.secret;

import android.content.Context;

public class SecretContext {
    protected static Context appContext;

    public static void setAppContext(Context context){
        appContext = context;
    }

}
