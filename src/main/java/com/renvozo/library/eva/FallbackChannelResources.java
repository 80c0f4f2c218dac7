package com.renvozo.library.eva;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Channel resources read from a parsed map, with every missing value delegated to another
 * ChannelResources. Each getter looks in its own map first and asks the fallback only when the
 * value is absent there. getEntries merges both sides, letting this map's entries replace the
 * fallback's.
 */
class FallbackChannelResources extends BaseChannelResources {

    private final Map<String, Object> entries;

    private final String channel;

    private final ChannelResources fallback;

    FallbackChannelResources(@NonNull Map<String, Object> entries,
            @Nullable ChannelResources fallback) {
        this.entries = entries;
        // Cached at construction; later changes to the map do not change the channel.
        this.channel = (String) entries.get(ChannelManager.CHANNEL_KEY);
        this.fallback = fallback;
    }

    @Nullable
    @Override
    public String getChannel() {
        // The file's channel wins; otherwise the fallback's, and null when there is no fallback.
        return channel != null ? channel : fallback != null ? fallback.getChannel() : null;
    }

    @Nullable
    @Override
    public String getString(@NonNull String type) {
        // A null from both sides gives null.
        String ret = lookup(ConfigEntry.STRING, type, null);
        if (ret == null && fallback != null) {
            ret = fallback.getString(type);
        }
        return ret;
    }

    @Nullable
    @Override
    public String[] getStringArray(@NonNull String type) {
        String[] ret = lookup(ConfigEntry.ARRAY, type, null);
        if (ret == null && fallback != null) {
            ret = fallback.getStringArray(type);
        }
        return ret;
    }

    @Override
    public boolean getBoolean(@NonNull String type, boolean defValue) {
        Boolean ret = lookup(ConfigEntry.BOOL, type, null);
        if (ret == null && fallback != null) {
            ret = fallback.getBoolean(type, defValue);
        }
        // The fallback already applied defValue, so the final check only matters when there is no
        // fallback.
        return ret != null ? ret : defValue;
    }

    @Override
    public int getInt(@NonNull String type, int defValue) {
        Integer ret = lookup(ConfigEntry.INTEGER, type, null);
        if (ret == null && fallback != null) {
            ret = fallback.getInt(type, defValue);
        }
        return ret != null ? ret : defValue;
    }

    @ColorInt
    @Override
    public int getColor(@NonNull String type, @ColorInt int defValue) {
        Integer ret = lookup(ConfigEntry.COLOR, type, null);
        if (ret == null && fallback != null) {
            ret = fallback.getColor(type, defValue);
        }
        return ret != null ? ret : defValue;
    }

    @Override
    public int getDimensionPixelSize(@NonNull String type, int defValue,
            @NonNull DisplayMetrics metrics) {
        Integer ret = lookup(ConfigEntry.DIMEN, type, null);
        if (ret == null && fallback != null) {
            // Returns directly because the fallback has already converted the value to pixels.
            return fallback.getDimensionPixelSize(type, defValue, metrics);
        }
        // The stored Integer is a packed TypedValue dimension that is converted with the given
        // metrics.
        return ret != null ? TypedValue.complexToDimensionPixelSize(ret, metrics) : defValue;
    }

    @Nullable
    @Override
    public int[] getIntArray(@NonNull String type) {
        int[] ret = lookup(ConfigEntry.INTEGER_ARRAY, type, null);
        if (ret == null && fallback != null) {
            ret = fallback.getIntArray(type);
        }
        return ret;
    }

    @Override
    public Collection<ConfigEntry> getEntries() {
        // Insertion order keeps the fallback's entries first, and a put with an existing key keeps
        // that key's original position.
        final Map<String, ConfigEntry> map = new LinkedHashMap<>();
        // 预制默认值
        if (fallback != null) {
            potEntries(map, fallback.getEntries());
        }
        // 当前渠道覆盖预制默认值
        potEntries(map, super.collectEntries(entries, false));
        return map.values();
    }

    @Override
    public float getDimension(@NonNull String name, float defValue, @NonNull DisplayMetrics metrics) {
        Integer ret = lookup(ConfigEntry.DIMEN, name, null);
        if (ret == null && fallback != null) {
            return fallback.getDimension(name, defValue, metrics);
        }
        return ret != null ? TypedValue.complexToDimension(ret, metrics) : defValue;
    }

    @Override
    public int getDimensionPixelOffset(@NonNull String name, int defValue,
            @NonNull DisplayMetrics metrics) {
        Integer ret = lookup(ConfigEntry.DIMEN, name, null);
        if (ret == null && fallback != null) {
            return fallback.getDimensionPixelOffset(name, defValue, metrics);
        }
        return ret != null ? TypedValue.complexToDimensionPixelOffset(ret, metrics) : defValue;
    }

    @Override
    public float getFraction(@NonNull String name, int base, int pbase, float defValue) {
        Integer ret = lookup(ConfigEntry.FRACTION, name, null);
        if (ret == null && fallback != null) {
            return fallback.getFraction(name, base, pbase, defValue);
        }
        return ret != null ? TypedValue.complexToFraction(ret, base, pbase) : defValue;
    }

    /**
     * Keys are type and key joined without a separator, so an entry replaces an earlier one with
     * the same type and name.
     */
    private void potEntries(Map<String, ConfigEntry> map, Collection<ConfigEntry> entries) {
        for (ConfigEntry entry : entries) {
            map.put(entry.getType() + entry.getKey(), entry);
        }
    }

    /**
     * A value of a different type than T makes the caller fail with a ClassCastException at its
     * assignment.
     */
    private <T> T lookup(@NonNull String type, @NonNull String key, T def) {
        @SuppressWarnings("unchecked")
        final T ret = (T) entries.get(ConfigKeys.buildKey(type, key));
        return ret != null ? ret : def;
    }
}
