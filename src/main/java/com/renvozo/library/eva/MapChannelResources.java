/*
 * Channel resources backed directly by the map that ChannelManager loads from the APK. Each getter
 * builds the lookup key from a type constant and the name, returns the stored value, and decodes
 * dimen and fraction ints with TypedValue. Missing values yield null or the caller's default.
 */
package com.renvozo.library.eva;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Map 配置的渠道资源
 */
class MapChannelResources extends BaseChannelResources {

    private final Map<String, Object> entries;

    private final String channel;

    /**
     * The channel is read once here; a non-String value there would throw a ClassCastException.
     */
    MapChannelResources(@NonNull Map<String, Object> entries) {
        this.entries = entries;
        this.channel = (String) entries.get(ChannelManager.CHANNEL_KEY);
    }

    @Override
    @Nullable
    public String getChannel() {
        return channel;
    }

    @Nullable
    @Override
    public String getString(@NonNull String name) {
        return lookup(ConfigEntry.STRING, name, null);
    }

    @Nullable
    @Override
    public String[] getStringArray(@NonNull String name) {
        String[] array = lookup(ConfigEntry.ARRAY, name, null);
        // Returns a copy so callers cannot change the array held in the shared map.
        return array != null ? Arrays.copyOf(array, array.length) : null;
    }

    @Override
    public boolean getBoolean(@NonNull String name, boolean defValue) {
        // defValue is boxed as the default, so the result is the stored Boolean or defValue.
        return lookup(ConfigEntry.BOOL, name, defValue);
    }

    @Override
    public int getInt(@NonNull String name, int defValue) {
        return lookup(ConfigEntry.INTEGER, name, defValue);
    }

    @ColorInt
    @Override
    public int getColor(@NonNull String name, @ColorInt int defValue) {
        // Looks up with a null default and substitutes defValue afterwards, which has the same
        // effect as passing it in.
        final Integer color = lookup(ConfigEntry.COLOR, name, null);
        return color != null ? color : defValue;
    }

    @Override
    public int getDimensionPixelSize(@NonNull String name, int defValue,
            @NonNull DisplayMetrics metrics) {
        final Integer size = lookup(ConfigEntry.DIMEN, name, null);
        return size != null ? TypedValue.complexToDimensionPixelSize(size, metrics) : defValue;
    }

    @Nullable
    @Override
    public int[] getIntArray(@NonNull String name) {
        int[] array = lookup(ConfigEntry.INTEGER_ARRAY, name, null);
        // Copied for the same reason as getStringArray.
        return array != null ? Arrays.copyOf(array, array.length) : null;
    }

    @Override
    public Collection<ConfigEntry> getEntries() {
        // Entries from this map are flagged as overriding.
        return super.collectEntries(entries, true);
    }

    @Override
    public float getDimension(@NonNull String name, float defValue, @NonNull DisplayMetrics metrics) {
        final Integer size = lookup(ConfigEntry.DIMEN, name, null);
        return size != null ? TypedValue.complexToDimension(size, metrics) : defValue;
    }

    @Override
    public int getDimensionPixelOffset(@NonNull String name, int defValue, @NonNull DisplayMetrics metrics) {
        final Integer size = lookup(ConfigEntry.DIMEN, name, null);
        return size != null ? TypedValue.complexToDimensionPixelOffset(size, metrics) : defValue;
    }

    @Override
    public float getFraction(@NonNull String name, int base, int pbase, float defValue) {
        final Integer size = lookup(ConfigEntry.FRACTION, name, null);
        // The stored Integer is a packed TypedValue fraction, scaled by base or pbase according to
        // its encoded unit.
        return size != null ? TypedValue.complexToFraction(size, base, pbase) : defValue;
    }

    private <T> T lookup(@NonNull String type, @NonNull String name, T def) {
        @SuppressWarnings("unchecked")
        final T ret = (T) entries.get(ConfigKeys.buildKey(type, name));
        return ret != null ? ret : def;
    }
}
