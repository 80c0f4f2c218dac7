/*
 * Static pass-throughs to the application's Resources, fetched from
 * BaseApplication.getApplication() on each call, so they need no Context but work only once the
 * application exists. Each getter forwards its resource id unchanged and lets any lookup exception
 * reach the caller.
 */
package com.renvozo.library.math.app;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.renvozo.library.application.BaseApplication;

/**
 * 提供静态方法来读取当前app的资源
 *
 */
public class ResourceUtils {


    public static XmlResourceParser getAnimationParser(
            int resource) { return getResources().getAnimation(resource); }

    public static boolean getBoolean(int resource) { return getResources().getBoolean(resource); }

    public static int getColor(int resource) { return getResources().getColor(resource); }

    public static float getDimension(int resource) { return getResources().getDimension(resource); }

    public static Drawable getDrawable(int resource) { return getResources().getDrawable(resource); }

    public static int getInteger(int resource) { return getResources().getInteger(resource); }

    public static XmlResourceParser getLayout(int resource) { return getResources().getLayout(resource); }

    public static String getString(int resource) { return getResources().getString(resource); }

    /**
     * The caller must recycle the returned TypedArray once it has read it.
     */
    public static TypedArray getTypedArray(int resource) { return getResources().obtainTypedArray(resource); }

    public static AssetManager getAssets() { return getResources().getAssets(); }

    public static DisplayMetrics getDisplayMetrics() { return getResources().getDisplayMetrics(); }

    /**
     * No reference is cached, so each call reads the application's current Resources.
     */
    public static Resources getResources() { return BaseApplication.getApplication().getResources(); };

    /**
     * Returns 0 when no resource matches the name, type and package.
     */
    public static int getIdentifier(String name, String defType, String defPackage){
        return getResources().getIdentifier(name,defType,defPackage);
    }
}
