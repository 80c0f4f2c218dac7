/*
 * Saves camera settings for each facing into one private SharedPreferences file and reads them
 * back, so they survive app restarts. Each accessor picks a front or rear key by comparing the
 * facing argument with "FRONT_FACING"; any other value, including null, selects the rear key. Size
 * lists are stored as string sets of "WIDTHxHEIGHT" entries and are parsed back into size objects.
 * Each public method first calls getPreferences. With a null context, setters do nothing and
 * getters return their defaults of 0, false or null.
 */
package com.renvozo.library.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CameraHelper {

    /**
     * Name of the preferences file that every method here opens. Renaming it leaves all values
     * already saved under the old name unreachable.
     */
    private static final String SETTING_CONFIG = "setting_config";
    /**
     * Key shared by setImageOrientation and getImageOrientation for the front camera. Both must
     * use the same string, or stored values stop being found.
     */
    private static final String FRONT_IMAGE_ORITATION = "NEW_FRONT_IMAGE_ORITATION_NEW";
    private static final String REAR_IMAGE_ORITATION = "NEW_REAR_IMAGE_ORITATION_NEW";
    private static final String AUTO_MIRROR = "auto_mirror";
    private static final String FRONT_DISPLAY_ORIENTATION = "front_display_orientation";
    private static final String REAR_DISPLAY_ORIENTATION = "rear_display_orientation";
    private static final String FRONT_PICTURE_ORIENTATION = "front_picture_orientation";
    private static final String REAR_PICTURE_ORIENTATION = "rear_picture_orientation";
    private static final String SUPPORTED_PICTURE_SIZES_OF_FRONT = "supported_picture_sizes_of_front";
    private static final String SUPPORTED_PICTURE_SIZES_OF_BACK = "supported_picture_sizes_of_back";
    private static final String SUPPORTED_PREVIEW_SIZES_OF_FRONT = "supported_preview_sizes_of_front";
    private static final String SUPPORTED_PREVIEW_SIZES_OF_BACK = "supported_preview_sizes_of_back";

    /**
     * Returns the stored value for the facing, or 0 when nothing was stored or the context is
     * null. ExifUtils multiplies a stored 1, 2 or 3 by 90 and adds any other value as degrees.
     */
    public static int getImageOrientation(Context context, String facing) {
        SharedPreferences preferences = getPreferences(context);
        int result = 0;
        if (preferences != null) {
            // The test is negated here but gives the same split as the setters: only exactly
            // "FRONT_FACING" reads the front key.
            int orientation = preferences.getInt(!"FRONT_FACING".equals(facing) ? REAR_IMAGE_ORITATION : FRONT_IMAGE_ORITATION, 0);
            result = orientation;
        }
        return result;
    }

    @Nullable
    private static SharedPreferences getPreferences(Context context){
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SETTING_CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value unchanged. apply() updates the in-memory copy at once and writes to disk in
     * the background, so a following getImageOrientation already sees the new value.
     */
    public static void setImageOrientation(Context context, String facing, int rotation) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            String name = "FRONT_FACING".equals(facing) ? FRONT_IMAGE_ORITATION : REAR_IMAGE_ORITATION;
            preferences.edit().putInt(name, rotation).apply();
        }
    }

    public static void saveDisplayOrientation(Context context, String facing, int orientation) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            String name = "FRONT_FACING".equals(facing) ? FRONT_DISPLAY_ORIENTATION : REAR_DISPLAY_ORIENTATION;
            preferences.edit().putInt(name, orientation).apply();
        }
    }

    public static void savePictureOrientation(Context context, String facing, int orientation) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            String name = "FRONT_FACING".equals(facing) ? FRONT_PICTURE_ORIENTATION : REAR_PICTURE_ORIENTATION;
            preferences.edit().putInt(name, orientation).apply();
        }
    }

    /**
     * Replaces the whole stored set, so 1920x1080 becomes the entry "1920x1080". The TreeSet drops
     * duplicates and sorts entries as text, so "1280x720" comes before "640x480". An empty list
     * stores an empty set, which the getter reports as null.
     */
    public static void setSupportedPictureSizes(Context context, String facing, List<MTCamera.PictureSize> pictureSizes) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            String name = "FRONT_FACING".equals(facing) ? SUPPORTED_PICTURE_SIZES_OF_FRONT : SUPPORTED_PICTURE_SIZES_OF_BACK;
            Set<String> pictureSizeSet = new TreeSet<>();
            for (MTCamera.CameraSize size : pictureSizes) {
                String sizeString = size.width + "x" + size.height;
                pictureSizeSet.add(sizeString);
            }
            preferences.edit().putStringSet(name, pictureSizeSet).apply();
        }
    }

    public static void setAutoMirror(Context context, boolean mirror) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean(AUTO_MIRROR, mirror).apply();
        }
    }

    @Nullable
    public static List<MTCamera.PictureSize> getSupportedPictureSizes(Context context, String facing) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            String name = "FRONT_FACING".equals(facing) ? SUPPORTED_PICTURE_SIZES_OF_FRONT : SUPPORTED_PICTURE_SIZES_OF_BACK;
            Set<String> pictureSizeSet = preferences.getStringSet(name, null);
            if (pictureSizeSet != null && !pictureSizeSet.isEmpty()) {
                List<MTCamera.PictureSize> allPreviewSize = new ArrayList<>();

                for (String preview : pictureSizeSet) {
                    // Entries written by setSupportedPictureSizes split at "x", so "1920x1080"
                    // gives width 1920 and height 1080.
                    String[] size = preview.split("x");
                    int width = Integer.parseInt(size[0]);
                    int height = Integer.parseInt(size[1]);
                    MTCamera.PictureSize option = new MTCamera.PictureSize(width, height);
                    allPreviewSize.add(option);
                }
                return allPreviewSize;
            }
        }
        return null;
    }

    /**
     * Works the same way as setSupportedPictureSizes but writes under the preview keys, so picture
     * and preview lists never overwrite each other.
     */
    public static void setSupportedPreviewSizes(Context context, String facing, List<MTCamera.PreviewSize> previewSizes) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            String name = "FRONT_FACING".equals(facing) ? SUPPORTED_PREVIEW_SIZES_OF_FRONT : SUPPORTED_PREVIEW_SIZES_OF_BACK;
            Set<String> pictureSizeSet = new TreeSet<>();
            for (MTCamera.CameraSize size : previewSizes) {
                String sizeString = size.width + "x" + size.height;
                pictureSizeSet.add(sizeString);
            }
            preferences.edit().putStringSet(name, pictureSizeSet).apply();
        }
    }

    /**
     * When no value is stored, the default is true, except when Build.MODEL equals the checked
     * string, where it is false. A stored value overrides both. A null context gives false.
     */
    public static boolean isAutoMirror(Context context) {
        boolean skipAutoMirror = "M032".equals(Build.MODEL);
        SharedPreferences preferences = getPreferences(context);
        boolean result = preferences != null && preferences.getBoolean(AUTO_MIRROR, !skipAutoMirror);
        return result;
    }

    @Nullable
    public static List<MTCamera.PreviewSize> getSupportedPreviewSizes(Context context, String facing) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            String name = "FRONT_FACING".equals(facing) ? SUPPORTED_PREVIEW_SIZES_OF_FRONT : SUPPORTED_PREVIEW_SIZES_OF_BACK;
            Set<String> previewSizesSet = preferences.getStringSet(name, null);
            if (previewSizesSet != null && !previewSizesSet.isEmpty()) {
                List<MTCamera.PreviewSize> allPreviewSize = new ArrayList<>();

                for (String preview : previewSizesSet) {
                    String[] size = preview.split("x");
                    int width = Integer.parseInt(size[0]);
                    int height = Integer.parseInt(size[1]);
                    MTCamera.PreviewSize option = new MTCamera.PreviewSize(width, height);
                    allPreviewSize.add(option);
                }
                return allPreviewSize;
            }
        }
        return null;
    }
}
