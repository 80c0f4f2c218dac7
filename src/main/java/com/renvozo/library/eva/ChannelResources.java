/*
 * Read-only view of channel-specific values that mirrors typed Android resource lookups by name.
 * Reference getters return null when a value is missing, and primitive getters return the caller's
 * default. getEntries lists every value as a ConfigEntry.
 */
package com.renvozo.library.eva;

import android.util.DisplayMetrics;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

/**
 * 渠道资源接口
 */
public interface ChannelResources {

    /**
     * 获取渠道 ID
     *
     * @return 如果存在返回渠道 id, 不存在时返回 null.
     */
    @Nullable
    String getChannel();

    /**
     * 查找字符串资源
     *
     * @param name 字符串资源名
     * @return 如果存在返回对应的渠道资源, 不存在时返回 null.
     */
    @Nullable
    String getString(@NonNull String name);

    /**
     * 查找字符串数组资源
     *
     * @param name 字符串数组资源名
     * @return 如果存在返回对应的渠道资源, 不存在时返回 null.
     */
    @Nullable
    String[] getStringArray(@NonNull String name);

    /**
     * 查找整型数组资源
     *
     * @param name 整型数组资源名
     * @return 如果存在返回对应的渠道资源, 不存在时返回 null.
     */
    @Nullable
    int[] getIntArray(@NonNull String name);

    /**
     * 查找布尔值资源
     *
     * @param name 布尔值资源名
     * @param defValue 默认值
     * @return 如果存在返回对应的渠道资源, 不存在时返回默认值.
     */
    boolean getBoolean(@NonNull String name, boolean defValue);

    /**
     * 查找整型值资源
     *
     * @param name 整型值资源名
     * @param defValue 默认值
     * @return 如果存在返回对应的渠道资源, 不存在时返回默认值
     */
    int getInt(@NonNull String name, int defValue);

    /**
     * 查找颜色值资源
     *
     * @param name 颜色值资源名
     * @param defValue 默认值
     * @return 如果存在返回对应的渠道资源, 不存在时返回默认值.
     */
    @ColorInt
    int getColor(@NonNull String name, @ColorInt int defValue);

    /**
     * 查找尺寸像素资源
     *
     * @param name 尺寸像素资源名
     * @param defValue 默认值 (单位为 px)
     * @param metrics 其中包含资源目标设备的屏幕的密度信息，例如
     * Resources.getDisplayMetrics().
     * @return 如果存在返回对应的渠道资源, 不存在时返回默认值 (单位为 px)
     */
    int getDimensionPixelSize(@NonNull String name, int defValue,
            @NonNull DisplayMetrics metrics);

    /**
     * 查找尺寸像素偏移量资源
     *
     * @param name 尺寸像素偏移量资源名
     * @param defValue 默认值 (单位为 px)
     * @param metrics 其中包含资源目标设备的屏幕的密度信息，例如
     * Resources.getDisplayMetrics().
     * @return 如果存在返回对应的渠道资源, 不存在时返回默认值 (单位为 px)
     */
    int getDimensionPixelOffset(@NonNull String name, int defValue, @NonNull DisplayMetrics metrics);

    /**
     * 查找尺寸资源
     *
     * @param name 尺寸资源名
     * @param defValue 默认值 (单位为 px)
     * @param metrics 其中包含资源目标设备的屏幕的密度信息，例如
     * Resources.getDisplayMetrics().
     * @return 如果存在返回对应的渠道资源, 不存在时返回默认值 (单位为 px)
     */
    float getDimension(@NonNull String name, float defValue, @NonNull DisplayMetrics metrics);

    /**
     * 查找百分比资源
     *
     * @param name 百分比资源名
     * @param base 基础值
     * @param pbase 父内容基数
     * @param defValue 默认值
     * @return 如果存在返回对应的渠道资源, 不存在时返回默认值
     */
    float getFraction(@NonNull String name, int base, int pbase, float defValue);

    /**
     * 获取所有配置条目
     *
     * @return 渠道清单中所有条目
     */
    Collection<ConfigEntry> getEntries();

    /**
     * One typed configuration value as listed by getEntries.
     */
    interface ConfigEntry {

        /**
         * Type names; ChannelConfigLoader matches them against the text before the first slash of
         * a JSON key to pick how the value is read.
         */
        String STRING = "string";
        String BOOL = "bool";
        String INTEGER = "integer";
        String COLOR = "color";
        String DIMEN = "dimen";
        String ARRAY = "array";
        String INTEGER_ARRAY = "integer-array";
        String FRACTION = "fraction";

        String getType();

        String getKey();

        /**
         * True for entries listed by MapChannelResources and false for those
         * FallbackChannelResources lists from its own map.
         */
        boolean isOverride();

        <T> T getValue();
    }
}
