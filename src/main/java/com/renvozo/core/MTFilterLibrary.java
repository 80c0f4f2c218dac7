/*
 * Hands the Context and its AssetManager to the filter GL library; extending the base class
 * triggers the library load before nativeInit runs.
 */
package com.renvozo.core;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * 滤镜 GL 库的初始化：把资源管理器交给底层，滤镜配置（plist）与素材由此从 assets 读取
 */
public class MTFilterLibrary extends FilterGLNativeBaseClass {

    public static void ndkInit(Context context) {
        nativeInit(context, context.getAssets());
    }

    private static native void nativeInit(Context context, AssetManager assetManager);
}
