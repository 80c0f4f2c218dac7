/*
 * Reads and rewrites the EXIF metadata of an image file through ExifInterface, with one
 * open-modify-save cycle per call. getExifRotation maps the orientation tag to degrees, and
 * mirrorOrientation composes that tag with a horizontal flip. The remaining writers stamp the
 * software tag, the device make and model, or an arbitrary attribute. Failures are printed or
 * logged and then swallowed, so callers never see an exception and cannot tell whether anything
 * was written.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util;

import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

/**
 * Helper class for accessing and changing EXIF information.
 */
public class ExifHelper {
    public static final String LOG_TAG = "EXIF";
    public static final String TAG_SOFTWARE = ExifInterface.TAG_SOFTWARE;
    /**
     * Value written to the software tag by writeSoftwareTag, mirrorOrientation and
     * writeDeviceInfo.
     */
    public static final String SOFTWARE_NAME = "AirBrush for Android";

    /**
     * The value is stored exactly as given. Only IOException is caught here, so other runtime
     * failures from ExifInterface propagate, unlike the methods that catch Exception.
     */
    public static void setExifAttribute(String fileName, String attribute, String value) {
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            exifInterface.setAttribute(attribute, value);
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 90, 180 or 270 for the three pure rotation tags and 0 for everything else. That
     * includes a missing tag, undefined, normal, the flip and transpose values, and a file that
     * cannot be opened.
     */
    public static int getExifRotation(String fileName) {
        int rotation;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface != null) {
            // A missing tag reads as -1, which matches no case and lands in the default branch.
            int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotation = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotation = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotation = 270;
                    break;
                }
                case ExifInterface.ORIENTATION_UNDEFINED: {
                    rotation = 0;
                    break;
                }
                default: {
                    rotation = 0;
                }
            }
        } else {
            rotation = 0;
        }
        return rotation;
    }

    public static void writeSoftwareTag(String fileName) {
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            exifInterface.setAttribute(ExifInterface.TAG_SOFTWARE, SOFTWARE_NAME);
            exifInterface.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Composes the current orientation with a horizontal mirror, e.g. ROTATE_90 becomes
     * TRANSVERSE. A missing tag counts as undefined; values not listed are written back unchanged.
     */
    public static void mirrorOrientation(String fileName) {
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            // The software tag is set here so it is saved in the same write as the new
            // orientation.
            exifInterface.setAttribute(ExifInterface.TAG_SOFTWARE, SOFTWARE_NAME);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Each case swaps a pair of orientations that differ by one horizontal flip. The pairs
            // are NORMAL and FLIP_HORIZONTAL, ROTATE_180 and FLIP_VERTICAL, ROTATE_90 and
            // TRANSVERSE, and ROTATE_270 and TRANSPOSE. Calling twice therefore restores the tag,
            // except that UNDEFINED comes back as NORMAL.
            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL: {
                    orientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                    break;
                }
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    orientation = ExifInterface.ORIENTATION_FLIP_VERTICAL;
                    break;
                }
                case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                    orientation = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                }
                case ExifInterface.ORIENTATION_TRANSPOSE: {
                    orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                }
                case ExifInterface.ORIENTATION_TRANSVERSE: {
                    orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    orientation = ExifInterface.ORIENTATION_TRANSVERSE;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    orientation = ExifInterface.ORIENTATION_TRANSPOSE;
                    break;
                }
            }
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exifInterface.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the software, manufacturer and model tags, then writes all three with one
     * saveAttributes call.
     */
    public static void writeDeviceInfo(String fileName) {
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            exifInterface.setAttribute(ExifInterface.TAG_SOFTWARE, SOFTWARE_NAME);
            exifInterface.setAttribute(ExifInterface.TAG_MAKE, Build.MANUFACTURER.toString());
            exifInterface.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL.toString());
            exifInterface.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the int in decimal, so 6 becomes "6", and delegates to setExifAttribute, so the same
     * IOException handling applies.
     */
    public static void setExifIntAttribute( String fileName,  String attribute, int value) {
        setExifAttribute(fileName, attribute, Integer.toString(value));
    }

    public static void readExifTags( String fileName) {
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            String tagMake = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            String tagModel = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            String tagSoftware = exifInterface.getAttribute(ExifInterface.TAG_SOFTWARE);

            String tagOrientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            String tagFlash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The orientation is not range-checked. An unreadable or unwritable file is logged under
     * LOG_TAG instead of having its stack trace printed.
     */
    public static void setOrientation( String fileName, int orientation) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(fileName);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
            exif.saveAttributes();
        } catch (IOException e) {
            Log.e(LOG_TAG, "cannot read exif", e);
        }
    }
}
