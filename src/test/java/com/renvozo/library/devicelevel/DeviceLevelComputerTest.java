/*
 * Runs CpuGpuLevelStrategy on chosen Build values and checks the level it computes and the codes
 * that say how it found that level. The strategy is a JVM-wide singleton that keeps its computed
 * level, and CachedSharedPreferences keeps a static instance, so both are reset by reflection
 * before each test. Build.BOARD names the chip that is matched against the CPU mapping.
 */
package com.renvozo.library.devicelevel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import com.renvozo.library.devicelevellib.utils.CachedSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceLevelComputerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetSingletons() {
        // The strategy object and the preferences cache live for the whole JVM; each test starts uncomputed.
        ReflectionHelpers.setField(CpuGpuLevelStrategy.INSTANCE, "computedLevel", LevelConstants.LEVEL_FALLBACK);
        ReflectionHelpers.setStaticField(CachedSharedPreferences.class, "instance", null);
        // HARDWARE is fixed so that only BOARD differs between tests.
        ReflectionHelpers.setStaticField(Build.class, "HARDWARE", "qcom");
    }

    @Test
    public void socFromBoardMatchesCpuMappingAsset() {
        // sdm845 appears in the CPU mapping as it stands, so the full model name matches.
        ReflectionHelpers.setStaticField(Build.class, "BOARD", "sdm845");

        int level = CpuGpuLevelStrategy.INSTANCE.deviceLevelSync(context);

        assertEquals(LevelConstants.LEVEL_HIGH, level);
        // A full model match is reported as SOURCE_FULL_CPU_MODEL, and the failure code stays 0.
        assertEquals(LevelStrategy.SOURCE_FULL_CPU_MODEL, CpuGpuLevelStrategy.INSTANCE.levelSourceCode());
        assertEquals(0, CpuGpuLevelStrategy.INSTANCE.cpuMappingFailedCode());
        // The computed level is kept, so a later call needs no fallback strategy.
        assertEquals(LevelConstants.LEVEL_HIGH, CpuGpuLevelStrategy.INSTANCE.deviceLevel(context, c -> 0));
    }

    @Test
    public void unlistedSnapdragonTakesNearestLowerProduct() {
        // 855 is not in the table: 865 is above it, 660/710 differ in the leading digit, so 845 is taken.
        ReflectionHelpers.setStaticField(Build.class, "BOARD", "sdm855");

        int level = CpuGpuLevelStrategy.INSTANCE.deviceLevelSync(context);

        assertEquals(LevelConstants.LEVEL_HIGH, level);
        assertEquals(LevelStrategy.SOURCE_CPU_PRODUCT_COMPARE, CpuGpuLevelStrategy.INSTANCE.levelSourceCode());
        // When the model lookup misses and the product compare is used, the code asserted here is
        // 2.
        assertEquals(2, CpuGpuLevelStrategy.INSTANCE.cpuMappingFailedCode());
    }
}
