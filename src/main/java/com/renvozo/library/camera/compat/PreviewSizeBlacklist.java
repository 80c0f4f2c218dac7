/*
 * Refuses one preview size per device model: isPreviewSizeAllowed returns false only when
 * Build.MODEL exactly equals a key, case included, and the size equals that key's stored size.
 */
package com.renvozo.library.camera.compat;

import android.os.Build;

import com.renvozo.library.camera.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class PreviewSizeBlacklist {

    // 指定机型不允许的分辨率
    private static final Map<String, MTCamera.PreviewSize> sizeByModel = new HashMap<>(16);
    static {
        // A HashMap keeps one size per key, so a second put for the same model replaces the first
        // instead of adding to it.
        sizeByModel.put("GT-I9192", new MTCamera.PreviewSize(1920, 1080));
        sizeByModel.put("HUAWEI MT7-TL10", new MTCamera.PreviewSize(1920, 1080));
        sizeByModel.put("MHA-AL00", new MTCamera.PreviewSize(1920, 1080));
        sizeByModel.put("PRA-AL00",new MTCamera.PreviewSize(1920, 1080));
    }

    public static boolean isPreviewSizeAllowed(MTCamera.PreviewSize size) {
        for (Map.Entry<String, MTCamera.PreviewSize> entry : sizeByModel.entrySet()) {
            String model = entry.getKey();
            MTCamera.PreviewSize blackedSize = entry.getValue();
            if (model.equals(Build.MODEL) && blackedSize.equals(size)) {
                return false;
            }
        }
        return true;
    }
}
