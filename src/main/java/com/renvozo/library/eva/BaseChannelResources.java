/*
 * Turns a flat configuration map into ConfigEntry objects for the getEntries implementations in
 * its subclasses. The channel value is reported under its own key, and every other key is split
 * into a type and a name.
 */
package com.renvozo.library.eva;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Channel resources base.
 */
abstract class BaseChannelResources implements ChannelResources {
    private static final String CHANNEL_ID_KEY = "channel_id";

    /**
     * Walks the source map once and tags every produced entry with isOverride. Keys that are
     * neither the channel key nor splittable are dropped silently.
     */
    Collection<ConfigEntry> collectEntries(@NonNull Map<String, Object> source,
            boolean isOverride) {
        // LinkedHashSet keeps the source map's iteration order and drops entries that
        // ChannelEntry.equals treats as duplicates.
        final Set<ConfigEntry> entries = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            // The channel value is exposed as a string entry named channel_id rather than under
            // its raw map key.
            if (ChannelManager.CHANNEL_KEY.equals(entry.getKey())) {
                entries.add(new ChannelEntry(ConfigEntry.STRING, CHANNEL_ID_KEY, entry.getValue(),
                        isOverride));
                continue;
            }
            final Pair<String, String> pair = ConfigKeys.splitKey(entry.getKey());
            // A null pair means the key could not be split into type and name, so the entry is
            // skipped.
            if (pair != null) {
                entries.add(
                        new ChannelEntry(pair.first, pair.second, entry.getValue(), isOverride));
            }
        }
        return entries;
    }

}
