package com.renvozo.library.camera.compat;

import android.os.Build;

import com.renvozo.library.camera.MTCamera;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PictureSizeBlacklist {

    // 指定机型不允许的分辨率
    private static final List<Map.Entry<String, MTCamera.PictureSize>> sizeByModel = new ArrayList<>(16);
    static {
        sizeByModel.add(new AbstractMap.SimpleEntry<>("ASUS_T00F", new MTCamera.PictureSize(640, 480)));
        sizeByModel.add(new AbstractMap.SimpleEntry<>("ASUS_T00F", new MTCamera.PictureSize(320, 240)));
    }

    /**
     * A size is refused only when Build.MODEL equals a key exactly, with case, and the size equals
     * one of that key's stored entries.
     */
    public static boolean isPictureSizeAllowed(MTCamera.PictureSize size) {
        for (Map.Entry<String, MTCamera.PictureSize> entry : sizeByModel) {
            String model = entry.getKey();
            MTCamera.PictureSize blackedSize = entry.getValue();
            if (model.equals(Build.MODEL) && blackedSize.equals(size)) {
                return false;
            }
        }
        return true;
    }
}
