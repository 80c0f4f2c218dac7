/*
 * Reports the device performance tier from a shared level library and caches the first computed
 * level in a static field. loadLevel initializes the library once through ensureInitialized and
 * then asks it for the level, passing LegacyLevelStrategy as the older path. The level name and
 * the isXxxLevel checks all read that cached value, with 0 to 3 meaning low, mid, high and very
 * high.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.devicelevel.CpuGpuLevelStrategy;
import com.renvozo.library.devicelevel.LevelStrategy;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;

/**
 * DeviceTierHelper 用于判断机器等级的工具类
 *
 */
public class DeviceTierHelper {

    /**
     * A value of -1 means the level is not loaded yet; once set, nothing in this class resets it.
     */
    private static int cachedLevel = -1;
    private static boolean initialized = false;

    /**
     * 获取策略级别等级
     */
    public static int getStrategyLevel() {
        // This reads straight from the library without calling ensureInitialized, and so does
        // getLevelValue.
        return CpuGpuLevelStrategy.INSTANCE.levelSourceCode();
    }

    /**
     * 获取机器等级
     *
     * @return 机器等级
     */
    public static int loadLevel() {
        if (cachedLevel != -1) {
            return cachedLevel;
        }
        ensureInitialized();
        cachedLevel =
            CpuGpuLevelStrategy.INSTANCE.deviceLevel(BaseApplication.getApplication(), new LegacyLevelStrategy());
        return cachedLevel;
    }

    /**
     * 获取机器等级名称
     */
    public static String getLevelName() {
        if (cachedLevel == -1) {
            cachedLevel = loadLevel();
        }
        if (cachedLevel == 0) {
            return "低端机";
        } else if (cachedLevel == 1) {
            return "中端机";
        } else if (cachedLevel == 2) {
            return "高端机";
        } else if (cachedLevel == 3) {
            return "超高端机";
        }
        // Any level outside 0 to 3 gets the unknown label.
        return "未知";
    }

    /**
     * 获取机器等级值
     */
    public static int getLevelValue() {
        return CpuGpuLevelStrategy.INSTANCE.cpuMappingFailedCode();
    }

    /**
     * Starts as the new-strategy label and switches to the old-strategy label only if the library
     * calls LegacyLevelStrategy.level.
     */
    public static String levelLabel = "新策略";

    /**
     * This only runs initialization if it has not run yet; it does not clear cachedLevel, so an
     * already loaded level stays.
     */
    public static void refresh() {
        ensureInitialized();
    }

    /**
     * Synchronized so init runs at most once across threads. The flag is set only after init
     * returns, so a throw makes the next call retry.
     */
    private static synchronized void ensureInitialized() {
        if (!initialized) {
            CpuGpuLevelStrategy.INSTANCE.init(BaseApplication.getApplication());
            initialized = true;
        }
    }

    /**
     * 是否是高端机
     */
    public static boolean isHighLevel() {
        return loadLevel() == 2;
    }

    /**
     * 是否是低端机
     */
    public static boolean isLowLevel() {
        return loadLevel() == 0;
    }

    /**
     * 是否是中端机
     */
    public static boolean isMidLevel() {
        return loadLevel() == 1;
    }

    /**
     * 是否是超高端机
     */
    public static boolean isVeryHighLevel() {
        return loadLevel() == 3;
    }

    //旧策略的机器等级
    public static class LegacyLevelStrategy implements LevelStrategy {
        @Override
        public int level(Context context) {
            levelLabel = "旧策略";
            return AppTools.getDeviceTier();
        }
    }
}
