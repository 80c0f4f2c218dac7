/*
 * Decrypts data held in a byte array, a file path or an asset file through native functions,
 * returning either bytes or a String. Each public method validates its inputs first and returns
 * null without any native call when they are missing, then forwards the compression flag
 * unchanged. The native library is loaded once in the static initializer before any of these
 * methods runs.
 */
package com.renvozo.core.util;

import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.Keep;

import com.renvozo.core.types.NDebug;

/**
 * Keep stops code shrinkers from removing or renaming this class, so native code can still find it
 * by name.
 */
@Keep
public class CryptUtil {
    
    private static native byte[] nativeDeCryptBytes2Bytes(byte[] bytes, boolean compression);
    private static native String nativeDeCryptBytes2String(byte[] bytes, boolean compression);
    
    private static native byte[] nativeDeCryptFile2Bytes(String file, boolean compression);
    private static native String nativeDeCryptFile2String(String file, boolean compression);
    
    private static native byte[] nativeDeCryptFile2BytesFromAssets(String file, boolean compression, AssetManager assetManager);
    private static native String nativeDeCryptFile2StringFromAssets(String file, boolean compression, AssetManager assetManager);
    
    static {
        // A load failure is only logged rather than rethrown, so class initialization still
        // succeeds.
        try {
            System.loadLibrary("mttypes");
        }catch (Throwable t) {
            Log.e("loadMTTypesLibrary", "System loadLibrary error");
        }
    }
    
    public static byte[] deCryptBytes2Bytes(byte[] bytes, boolean compression){
        byte[] res = null;
        // An empty array is treated the same as null and yields null without reaching native code.
        if(bytes == null || bytes.length <= 0){
            return res;
        }
        res = nativeDeCryptBytes2Bytes(bytes, compression);
        return res;
    }
    
    public static String deCryptBytes2String(byte[] bytes, boolean compression){
        String res = null;
        if(bytes == null || bytes.length <= 0){
            return res;
        }
        res = nativeDeCryptBytes2String(bytes, compression);
        return res;
    }
    
    public static byte[] deCryptFile2Bytes(String file, boolean compression){
        byte[] res = null;
        // Only null is rejected; an empty path string is still passed to native code.
        if(file == null){
            return res;
        }
        res = nativeDeCryptFile2Bytes(file, compression);
        return res;
    }
    
    public static String deCryptFile2String(String file, boolean compression){
        String res = null;
        if(file == null){
            return res;
        }
        res = nativeDeCryptFile2String(file, compression);
        return res;
    }
    
    public static byte[] deCryptFile2BytesAssets(String file, boolean compression, AssetManager assetManager){
        byte[] res = null;
        // The error log prints both values, so it shows whether the path or the AssetManager was
        // null.
        if(file == null || assetManager == null){
            NDebug.e("lier", "ERROR:file = "+file+"; assetManager = "+assetManager);
            return res;
        }
        res = nativeDeCryptFile2BytesFromAssets(file, compression, assetManager);
        return res;
    }
    
    /**
     * Same checks and logging as the bytes variant; only the native function and the return type
     * differ.
     */
    public static String deCryptFile2StringFromAssets(String file, boolean compression, AssetManager assetManager){
        String res = null;
        if(file == null || assetManager == null){
            NDebug.e("lier", "ERROR:file = "+file+"; assetManager = "+assetManager);
            return res;
        }
        res = nativeDeCryptFile2StringFromAssets(file, compression, assetManager);
        return res;
    }

}
