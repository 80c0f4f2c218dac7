/*
 * Loads the mtcrypt native library, through ReLinker when an application context has been stored
 * and through System.loadLibrary otherwise; link errors are only logged.
 */
package com.renvozo.secret;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

public class SecretLibraryLoader {
    static{
        loadSecretLibrary();
    }

    public static void loadSecretLibrary(){
        Context context = SecretContext.appContext;
        if(context != null){//传context采用reLinker load
            try {
                ReLinker.loadLibrary(context,"mtcrypt");
            }catch(UnsatisfiedLinkError e) {
                Log.e("loadSecretLibrary", "ReLinker loadLibrary error");
            }
        }else{//反之采用系统方法loadSO
            try{
                System.loadLibrary("mtcrypt");
            }catch(UnsatisfiedLinkError e){
                Log.e("loadSecretLibrary", "System loadLibrary error");
            }
        }

    }
}
