/*
 * Static entry point that loads the channel configuration from the installed APK once, caches it
 * in channelMap, and wraps it as ChannelResources and BuildInfo. loadChannelMap is the single
 * loading path; loadResources and loadBuildInfo build their wrappers over the same map on first
 * use. getResourcesFromFile layers a parsed external file over the APK-based resources.
 */
package com.renvozo.library.eva;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 渠道管理类
 */
public final class ChannelManager {

    /**
     * Signing-block id of the JSON configuration payload read by ChannelConfigLoader.
     */
    static final int UNSIGNED_PAYLOAD_ID = 0x71912138;

    /**
     * Signing-block id of the signature over that JSON payload.
     */
    static final int SIGNED_PAYLOAD_ID = 0x71912139;

    static final String CHANNEL_KEY = "channel";

    static final String CHARSET_NAME = "UTF-8";

    /**
     * Always true, so the eva_is_verify boolean resource alone decides whether verification runs.
     */
    private static final boolean VERIFY_ENABLED = true;

    private static final Object LOCK = new Object();

    /**
     * Volatile so the double-checked initialization in loadChannelMap publishes a fully built map
     * to other threads.
     */
    private static volatile Map<String, Object> channelMap;

    private static ChannelResources resources;

    private static BuildInfo buildInfo;

    private ChannelManager() {
        throw new AssertionError();
    }

    @NonNull
    public static BuildInfo getBuildInfo(@NonNull Context context) {
        return loadBuildInfo(context, VERIFY_ENABLED);
    }

    @Nullable
    public static String getChannel(@NonNull Context context) {
        return getResources(context).getChannel();
    }

    @NonNull
    public static ChannelResources getResources(@NonNull Context context) {
        return loadResources(context, VERIFY_ENABLED);
    }

    /**
     * Verification runs only if the caller asks for it and the boolean resource also enables it.
     */
    private static boolean isVerifyEnabled(Context context, boolean fromConfig) {
        return fromConfig && context.getResources().getBoolean(R.bool.eva_is_verify);
    }

    /**
     * The fromConfig flag matters only when channelMap has not been loaded yet, because the map is
     * cached afterwards.
     */
    private static BuildInfo loadBuildInfo(Context context, boolean fromConfig) {
        if (buildInfo == null) {
            Map<String, Object> map = loadChannelMap(context, fromConfig);
            buildInfo = new MapBuildInfo(map);
        }
        return buildInfo;
    }

    private static Map<String, Object> loadChannelMap(@NonNull Context context,
            boolean fromConfig) {
        // 双重检查,略致避免加同步块
        if (channelMap == null) {
            synchronized (LOCK) {
                if (channelMap == null) {
                    // The map is filled locally and assigned only afterwards, so no thread ever
                    // sees a half-loaded channelMap.
                    final Map<String, Object> map = new HashMap<>();
                    // 首次使用时加载渠道配置
                    try {
                        final File apkFile = new File(context.getPackageResourcePath());
                        ChannelConfigLoader.load(context, apkFile, map,
                                isVerifyEnabled(context, fromConfig));
                    } catch (Exception e) {
                        Log.e("Eva", "getChannelConfig failed.", e);
                    }
                    // Assigned even if loading threw, so a failed or rejected load is not retried
                    // and gives an empty or partial map for the life of the process.
                    channelMap = map;
                }
            }
        }
        return channelMap;
    }

    @NonNull
    private static ChannelResources loadResources(@NonNull Context context, boolean fromConfig) {
        if (resources == null) {
            Map<String, Object> map = loadChannelMap(context, fromConfig);
            resources = new MapChannelResources(map);
        }
        return resources;
    }

    /**
     * 从文件中获取渠道资源
     *
     * @param context Context
     * @param file 配置文件
     * @return 与渠道相关资源
     */
    @NonNull
    public static ChannelResources getResourcesFromFile(@NonNull Context context,
            @NonNull File file) {
        // The APK configuration serves as the fallback for any value missing from the file.
        final ChannelResources fallback = getResources(context);
        return getResourcesFromFile(file, fallback);
    }

    /**
     * 获取指定配置文件中的渠道资源
     *
     * @param file 配置文件
     * @param fallback 维胡默认
     * @return 与渠道相关资源
     */
    @NonNull
    public static ChannelResources getResourcesFromFile(@NonNull File file,
            @Nullable ChannelResources fallback) {
        final Map<String, Object> map = new HashMap<>();
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ConfigKeys.parseResources(is, map);
        } catch (Exception e) {
            Log.e("Eva", "getAppConfig failed:" + file.getAbsoluteFile(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                    // Ignored.
                }
            }
        }
        // Returned even when opening or parsing failed; then every lookup goes to the fallback.
        return new FallbackChannelResources(map, fallback);
    }

}
