package com.renvozo.library.eva;

import androidx.annotation.NonNull;

import com.renvozo.library.eva.ChannelResources.ConfigEntry;

import java.util.Map;

/**
 * Reads build metadata as string entries from the channel configuration map shared with
 * ChannelManager. Each getter looks up a fixed name with an eva_ prefix under the string type and
 * returns null when it is absent.
 */
class MapBuildInfo implements BuildInfo {

    private final Map<String, Object> values;

    /**
     * All four names start with this prefix, for example eva_build_number.
     */
    private static String PREFIX = "eva_";

    // 编译时间
    private static String BUILD_TIMESTAMP_KEY = PREFIX + "build_timestamp";

    // 编译序号
    private static String BUILD_NUMBER_KEY = PREFIX + "build_number";

    // 包类型
    private static String BUILD_TYPE_KEY = PREFIX + "build_type";

    // 项目名
    private static String PROJECT_NAME_KEY = PREFIX + "project_name";

    MapBuildInfo(@NonNull Map<String, Object> values) {
        this.values = values;
    }

    @Override
    public String getBuildTimestamp() {
        return lookup(ConfigEntry.STRING, BUILD_TIMESTAMP_KEY, null);
    }

    @Override
    public String getBuildNumber() {
        return lookup(ConfigEntry.STRING, BUILD_NUMBER_KEY, null);
    }

    @Override
    public String getProjectName() {
        return lookup(ConfigEntry.STRING, PROJECT_NAME_KEY, null);
    }

    @Override
    public String getBuildType() {
        return lookup(ConfigEntry.STRING, BUILD_TYPE_KEY, null);
    }

    /**
     * A stored value that is not a String fails with a ClassCastException in the calling getter.
     */
    private <T> T lookup(@NonNull String type, @NonNull String name, T def) {
        @SuppressWarnings("unchecked")
        T ret = (T) values.get(ConfigKeys.buildKey(type, name));
        return ret != null ? ret : def;
    }
}
