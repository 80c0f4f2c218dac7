/*
 * Exposes the mtcrypt native routines for DES, RSA, shift-based and integrity checks through
 * static wrappers. initialize stores the application context and loads the library, so later
 * reloads go through ReLinker. Most wrappers follow one pattern. A null input is logged and yields
 * null or false without a native call. A native call that throws any Throwable triggers a library
 * reload and one retry, and a failure of that retry reaches the caller.
 */
package com.renvozo.secret;

import android.content.Context;
import android.util.Log;

public class MtSecret extends SecretLibraryLoader {
    /**
     * mtcrypt 所有native方法的初始化方法
     */
    public static void initialize(Context ctx) {
        // The context is stored before loading, so loadSecretLibrary takes the ReLinker path
        // rather than System.loadLibrary.
        SecretContext.setAppContext(ctx);
        loadSecretLibrary();
    }


    /**
     * des加密
     *
     * @param src 源字符串，不能为null
     * @param key 密钥
     * @return 加密后的字符串
     */
    public static String encryptDes(String src, String key) {
        String ret = null;
        if (src != null) {
            try {
                // Passes false for both bEncrypt and bFlag; decryptDes differs only by passing
                // true as the third argument.
                ret = mtDesEncode(src, key, false, false);
            } catch (Throwable e) {
                // Catching Throwable also covers an UnsatisfiedLinkError from an unlinked native
                // method; the retry sits outside any try, so a second failure is thrown.
                loadSecretLibrary();
                ret = mtDesEncode(src, key, false, false);
            }
        } else {
            Log.e("lier", "val is null");
        }
        return ret;
    }

    /**
     * des加密
     *
     * @param src 源字符串，不能为null
     * @param key 密钥
     * @return 加密后的字符串
     */
    public static String encryptDesWithSecondKey(String src, String key, boolean bSecondKey) {
        String ret = null;
        if (src != null) {
            try {
                // Same shape as encryptDes, with bSecondKey forwarded as the fifth native
                // argument.
                ret = mtDesEncodeWithSecondKey(src, key, false, false, bSecondKey);
            } catch (Throwable e) {
                loadSecretLibrary();
                ret = mtDesEncodeWithSecondKey(src, key, false, false, bSecondKey);
            }
        } else {
            Log.e("lier", "val is null");
        }
        return ret;
    }

    /**
     * rsa加密
     *
     * @param src 源字符串，不能为null
     * @param key 密钥，不能为null
     * @return 加密后的字符串
     */
    public static String encryptRsa(String src, String key) {
        String ret = null;
        // Both src and key must be non-null here, unlike the DES wrappers, which pass a null key
        // through.
        if (src != null && key != null) {
            try {
                ret = nMtRsaEncrypt(src, key);
            } catch (Throwable e) {
                loadSecretLibrary();
                ret = nMtRsaEncrypt(src, key);
            }
        } else {
            Log.e("lier", "val is null");
        }
        return ret;
    }


    /**
     * des解密
     *
     * @param src 源字符串，不能为null
     * @param key 密钥
     * @return 解密后的字符串
     */
    public static String decryptDes(String src, String key) {
        String ret = null;
        if (src != null) {
            try {
                // Calls the same native method as encryptDes, with true as the third argument
                // instead of false.
                ret = mtDesEncode(src, key, true, false);
            } catch (Throwable e) {
                loadSecretLibrary();
                ret = mtDesEncode(src, key, true, false);
            }
        } else {
            Log.e("lier", "val is null");
        }
        return ret;
    }

    /**
     * des解密
     *
     * @param src 源字符串，不能为null
     * @param key 密钥
     * @return 解密后的字符串
     */
    public static String decryptDesWithSecondKey(String src, String key, boolean bSecondKey) {
        String ret = null;
        if (src != null) {
            try {
                ret = mtDesEncodeWithSecondKey(src, key, true, false, bSecondKey);
            } catch (Throwable e) {
                loadSecretLibrary();
                ret = mtDesEncodeWithSecondKey(src, key, true, false, bSecondKey);
            }
        } else {
            Log.e("lier", "val is null");
        }
        return ret;
    }

    /**
     * rsa解密
     *
     * @param src 源字符串，不能为null
     * @param key 密钥，不能为null
     * @return 解密后的字符串
     */
    public static String decryptRsa(String src, String key) {
        String ret = null;
        if (src != null && key != null) {
            try {
                ret = nMtRsaDecrypt(src, key);
            } catch (Throwable e) {
                loadSecretLibrary();
                ret = nMtRsaDecrypt(src, key);
            }
        } else {
            Log.e("lier", "val is null");
        }
        return ret;
    }

    /**
     * des编码
     *
     * @param src 源字符串，不能为null
     * @return 编码后的字符串
     */
    public static String encryptDesWithFlag(String src, String key, boolean bFlag) {
        String ret = null;
        if (src != null) {
            try {
                // With bFlag false, this makes exactly the same native call as decryptDes.
                ret = mtDesEncode(src, key, true, bFlag);
            } catch (Throwable e) {
                loadSecretLibrary();
                ret = mtDesEncode(src, key, true, bFlag);
            }
        } else {
            Log.e("lier", "val is null");
        }
        return ret;
    }

    /**
     * 移位加密
     *
     * @param src 源字符串，不能为null
     */
    public static boolean shiftCrypt(String src) {
        boolean ret = false;
        if (src != null) {
            try {
                // Returns false for null input; otherwise it returns the native boolean result.
                ret = mtShiftCrypt(src);
            } catch (Throwable e) {
                loadSecretLibrary();
                ret = mtShiftCrypt(src);
            }
        } else {
            Log.e("lier", "val is null");
        }
        return ret;
    }

    /**
     * 移位加密
     */
    public static byte[] shiftCryptPre100(byte[] src, boolean bEncrypt) {
        // Unlike the other wrappers, there is no null check and no reload-and-retry; any Throwable
        // from the native call reaches the caller.
        return mtShiftCryptPre100(src, bEncrypt);
    }

    /**
     * 检测APK是否被篡改过
     */
    public static boolean validateApk(Context ctx) {
        boolean ret = false;
        try {
            // The debugMode result is overwritten if apkValidate succeeds; a failure here only
            // triggers a library reload.
            ret = MtSecret.debugMode();
        } catch (Throwable e) {
            loadSecretLibrary();
        }

        try {
            ret = MtSecret.apkValidate(ctx);
        } catch (Throwable e) {
            loadSecretLibrary();
            try {
                // A second failure is swallowed, so the method then returns the debugMode result
                // if that call succeeded, or false otherwise.
                ret = MtSecret.apkValidate(ctx);
            } catch (Throwable e2) {
            }

        }
        return ret;

    }

    /**
     * DES加密
     *
     * @param src 源字符串，不能为null
     * @return 加密后的字符串
     */
    public static String encryptDesByKeyIndex(String src, int iIndex) {
        String ret = null;
        if (src != null) {
            try {
                // Takes a key index instead of a key string; null handling and the retry work as
                // in the other DES wrappers.
                ret = DesEncodeWithKeyIndex(src, iIndex);
            } catch (Throwable e) {
                loadSecretLibrary();
                ret = DesEncodeWithKeyIndex(src, iIndex);
            }
        } else {
            Log.e("lier", "val is null");
        }
        return ret;
    }

    /**
     * DES加密
     *
     * @param src 源字符串，不能为null
     * @return 加密后的字符串
     */
    public static String desVsEncrypt(String src, boolean bEncrypt) {
        String ret = null;
        if (src != null) {
            try {
                ret = desVsEncode(src, bEncrypt);
            } catch (Throwable e) {
                loadSecretLibrary();
                ret = desVsEncode(src, bEncrypt);
            }
        } else {
            Log.e("lier", "val is null");
        }
        return ret;
    }


    /**
     * 安全校验
     */
    public static boolean checkSecurity() {
        boolean ret = false;
        try {
            // There is no input to check; the reload-and-retry still applies, and a second failure
            // propagates.
            ret = securityCheck();
        } catch (Throwable e) {
            loadSecretLibrary();
            ret = securityCheck();
        }
        return ret;
    }

    /**
     * The native entry points are resolved from the library that SecretLibraryLoader loads; they
     * are private, so callers reach them only through the wrappers above.
     */
    private static native String DesEncodeWithKeyIndex(String src, int iIndex);

    //des字符串加密
    private static native String mtDesEncode(String src, String key, boolean bEncrypt, boolean bFlag);

    //des字符串加密
    private static native String mtDesEncodeWithSecondKey(String src, String key, boolean bEncrypt, boolean bFlag, boolean bSecondKey);

    //rsa字符串加密
    private static native String nMtRsaEncrypt(String src, String key);

    //rsa字符串解密
    private static native String nMtRsaDecrypt(String src, String key);

    //shiftcrypt
    private static native boolean mtShiftCrypt(String val);

    //shiftcrypt_100
    private static native byte[] mtShiftCryptPre100(byte[] val, boolean bEncrypt);

    private static native boolean securityCheck();

    //是否是debug模式
    private static native boolean debugMode();

    //校验apk
    private static native boolean apkValidate(Context ctx);
    //desVS
    private static native String desVsEncode(String src, boolean bEncrypt);
}
