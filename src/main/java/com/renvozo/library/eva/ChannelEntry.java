package com.renvozo.library.eva;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.eva.ChannelResources.ConfigEntry;

/**
 * Immutable ConfigEntry holding a type, a key, a value and an override flag, produced by
 * BaseChannelResources.collectEntries; equality covers all four fields, which lets the set in
 * collectEntries drop duplicates.
 */
class ChannelEntry implements ConfigEntry {
    private String type, key;
    private Object value;
    private boolean isOverride;

    ChannelEntry(@NonNull String type, @NonNull String key, @Nullable Object value,
            boolean isOverride) {
        this.type = type;
        this.key = key;
        this.value = value;
        this.isOverride = isOverride;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean isOverride() {
        return isOverride;
    }

    /**
     * Unchecked cast: a wrong T surfaces as a ClassCastException at the caller's assignment, not
     * here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue() {
        return (T) value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        // Requires the exact class, so a subclass instance never equals a ChannelEntry.
        if (o == null || ChannelEntry.class != o.getClass()) { return false; }

        ChannelEntry that = (ChannelEntry) o;

        if (isOverride != that.isOverride) { return false; }
        if (!type.equals(that.type)) { return false; }
        if (!key.equals(that.key)) { return false; }
        // Values are compared with their own equals, so array values match only when they are the
        // same array object.
        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the usual multiply-by-31 scheme, keeping
        // the hash consistent with equality.
        int result = type.hashCode();
        result = 31 * result + key.hashCode();
        result = 31 * result + value.hashCode();
        result = 31 * result + (isOverride ? 1 : 0);
        return result;
    }
}
