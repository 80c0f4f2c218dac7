/*
 * Works out how a captured JPEG should be turned and writes that as its EXIF orientation tag.
 * getJpegOrientation walks the JPEG segments to the EXIF block and converts its orientation tag
 * into clockwise degrees. getExifOrientationTag adds a per-model device offset and the orientation
 * stored through CameraHelper for that facing. getExifOrientation then turns the total and a
 * mirror flag into one of the eight EXIF codes, which writeExifOrientation saves into a file.
 * shouldMirror allows mirroring only for the front camera, following CameraHelper's auto-mirror
 * setting. The class holds no fields.
 */
package com.renvozo.library.camera.util;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Build;

import java.io.IOException;

public class ExifUtils {

    /**
     * 1: 不旋转
     * 2: 不旋转且翻转
     * 3: 旋转180度,不翻转
     * 4: 旋转180度，且翻转
     * 5: 旋转90度，且翻转
     * 6: 旋转90度,不翻转
     * 7: 旋转270度,且翻转
     * 8: 旋转270度,不翻转
     *
     */
    public static final int ORIENTATION_NORMAL = 1;
    public static final int ORIENTATION_FLIP_HORIZONTAL = 2;
    public static final int ORIENTATION_ROTATE_180 = 3;
    public static final int ORIENTATION_FLIP_VERTICAL = 4;
    public static final int ORIENTATION_TRANSPOSE = 5;
    public static final int ORIENTATION_ROTATE_90 = 6;
    public static final int ORIENTATION_TRANSVERSE = 7;
    public static final int ORIENTATION_ROTATE_270 = 8;


    /**
     * Recognizes only exactly 0, 90, 180 and 270. Any other total, such as 360 or a negative -90
     * (Java's % keeps the sign), is handled like 0. For example, 270 with mirroring gives 7 and 90
     * without mirroring gives 6.
     */
    public static int getExifOrientation(int jpegOrientation, boolean needMirror) {
        int orientation = ORIENTATION_NORMAL;
        switch (jpegOrientation) {
            case 0:
                if (needMirror) {
                    orientation = ORIENTATION_FLIP_HORIZONTAL;
                } else {
                    orientation = ORIENTATION_NORMAL;
                }
                break;
            case 90:
                if (needMirror) {
                    orientation = ORIENTATION_TRANSPOSE;
                } else {
                    orientation = ORIENTATION_ROTATE_90;
                }
                break;
            case 180:
                if (needMirror) {
                    orientation = ORIENTATION_FLIP_VERTICAL;
                } else {
                    orientation = ORIENTATION_ROTATE_180;
                }
                break;
            case 270:
                if (needMirror) {
                    orientation = ORIENTATION_TRANSVERSE;
                } else {
                    orientation = ORIENTATION_ROTATE_270;
                }
                break;
            default:
                if (needMirror) {
                    orientation = ORIENTATION_FLIP_HORIZONTAL;
                } else {
                    orientation = ORIENTATION_NORMAL;
                }
                break;
        }
        return orientation;
    }


    /**
     * 获得成像之后图片的真实角度
     * 即 Jpeg的角度加上customer 设置的Orientation
     */
    public static int getCaptureRotation(Context context, byte[] data,
                                         boolean isFrontCam, int screenRotation) {
        // Stored values 1, 2 and 3 are treated as quarter turns, and any other stored number is
        // added as degrees. For example, a JPEG at 90 plus a stored 2 gives (90 + 180) % 360 =
        // 270. The two branches differ only in which facing they look up.
        int jpegRotation = ExifUtils.getJpegOrientation(data);
        int result = 0;
        if (isFrontCam) {
            int tempNew = CameraHelper.getImageOrientation(context,
                    "FRONT_FACING");
            if (tempNew == 1 || tempNew == 2 || tempNew == 3) {
                tempNew *= 90;
            }
            result = (jpegRotation + tempNew) % 360;
        } else {
            int tempNew = CameraHelper
                    .getImageOrientation(context, "BACK_FACING");
            if (tempNew == 1 || tempNew == 2 || tempNew == 3) {
                tempNew *= 90;
            }
            result = (jpegRotation + tempNew) % 360;
        }
        return result;
    }


    /**
     * 获取真实exif数据
     */
    public static int getExifOrientationTag(Context context, byte[] data,
                                            boolean isFrontCam, boolean needMirror, int screenRotation) {
        // The device offset is added before the stored value and before % 360, which wraps offsets
        // above 360. Only a front camera passes on needMirror. For example, JPEG 90, offset 0,
        // stored 0, front camera with needMirror gives 90, which maps to code 5.
        int jpegRotation = ExifUtils.getJpegOrientation(data);
        jpegRotation = jpegRotation + getDeviceRotationOffset(isFrontCam, screenRotation);
        int result = 0;
        if (isFrontCam) {
            int tempRotation = CameraHelper.getImageOrientation(context,
                    "FRONT_FACING");
            if (tempRotation == 1 || tempRotation == 2 || tempRotation == 3) {
                tempRotation *= 90;
            }
            result = (jpegRotation + tempRotation) % 360;
        } else {
            int tempNew = CameraHelper
                    .getImageOrientation(context, "BACK_FACING");
            if (tempNew == 1 || tempNew == 2 || tempNew == 3) {
                tempNew *= 90;
            }
            result = (jpegRotation + tempNew) % 360;
        }
        return getExifOrientation(result, isFrontCam && needMirror);
    }



    /**
     * Returns a correction in degrees only for the model strings checked below, and 0 for every
     * other model. Results can be above 360 or negative, and are reduced only by the caller's %
     * 360.
     */
    private static int getDeviceRotationOffset(boolean isFrontCam, int screenRotation) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug(ExifUtils.class.getSimpleName(),"isFrontCam : "+isFrontCam+" screenRotation = "+screenRotation);
        }
        if (android.os.Build.MODEL.equals("M032")) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug(ExifUtils.class.getSimpleName(),"M032");
            }
            // For the front camera held at 90 or 270 this adds a half turn. Every other case adds
            // nothing.
            if (isFrontCam
                    && (screenRotation == 90 || screenRotation == 270)) {
                return 180;
            } else {
                return 0;
            }
        } else if (android.os.Build.MODEL.equals("M040")) {
            // From API level 19 up: the front camera at 90 or 270 gives 0. The rear camera at 90
            // or 270 gives 180 - rotation (90 gives 90, 270 gives -90). Screen angles 0 and 180
            // give 360 - rotation, that is 360 and 180.
            if (Build.VERSION.SDK_INT >= 19) {
                if (isFrontCam) { // 前置
                    if (screenRotation == 90 || screenRotation == 270) {
                        return 0;
                    }
                } else { // 后置
                    if (screenRotation == 90 || screenRotation == 270) {
                        return 180 - screenRotation;
                    }
                }
                return 360 - screenRotation;
            } else {
                // Below API level 19 the front camera always gives 450 - rotation; for example, 0
                // gives 450, which the caller wraps to 90.
                if (isFrontCam) { // 前置
                    return 450 - screenRotation;
                } else { // 后置
                    // The rear camera at 90 gives 180 and at 270 gives 0. Rear at 0 or 180 falls
                    // through to 450 - rotation.
                    if (screenRotation == 90 || screenRotation == 270) {
                        return 270 - screenRotation;
                    }
                }
                return 450 - screenRotation;
            }
        } else if (android.os.Build.MODEL.equals("HTC Incredible S")) {
            if (isFrontCam
                    && (screenRotation == 90 || screenRotation == 270)) {
                return 180;
            } else {
                return 0;
            }
        }
        return 0;
    }


    // 几个关键的标志位
    //--------有效码------
    //0xFF	0x01	无意义，仅做填充位，无符号标志，不存在字节长度字段.
    //0xFF 0xD0—0xFF 0xD7	N/A	重启标志(RSTn) ,(n = 0~7,循环)。用于错误恢复.
    //0xFF    0xD8	N/A	Start Of Image
    //0xFF    0xD9	N/A	End Of Image
    //---需要解析的标志位---
    //0xFF    0xE1	N/A	APP1, Exif 文件属性信息；| 同时也是Google XMP信息的标志
    //0xFF	0xE2	Len	APP2, 沿途信息段。ICC_PROFILE 是色彩配置文件信息。
    //0xFF 0xEE Len APP14, Adobe 图像信息。包含一个标签 'Adobe' ，重复信息为：
    // Len,Ver(2 bytes),Flags0(2 bytes),Flags1(2 bytes),Transform(1 byte)
    //---不需要解析的标志位---
    //0xFF	0xC4	Len	Define huffman table(s)定义huffman表(霍夫曼表)
    //0xFF 0xDD 2bytes Define Restart Interval 定义差分编码累计复位的间隔。用差分编码传送的量（包括DC系数和所有其他分量）都在前一个块累计。
    //0xFF 0xDB G21 Define Quantization Table(s)	定义量化表。
    //0xFF 0xC0/1/2 11bytes	Start Of Frame(Baseline/Huffman)。
    //解析图片成像中，jpeg的角度
    // jpeg旋转角度和图片的角度有关系,返回值是图片顺时针旋转的角度
    public static int getJpegOrientation(byte[] jpeg) {
        // A null array returns 0, the same value as "no rotation", so callers cannot tell the two
        // apart.
        if (jpeg == null) {
            return 0;
        }

        int offset = 0;
        int length = 0;

        // ISO/IEC 10918-1:1993(E)
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            // The loop condition reads the byte at offset and steps past it, so scanning continues
            // only while each segment starts with 0xFF. The offset + 3 bound keeps the marker byte
            // and the two length bytes inside the array.
            int marker = jpeg[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF) {
                // Offset is not advanced here, so this same 0xFF serves as the prefix on the next
                // pass.
                continue;
            }
            // Offset now points at the segment's two-byte length field.
            ++offset;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                // These markers have no length field, so the scan moves straight on to the next
                // marker.
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                // The scan stops with length still 0, so the EXIF parsing below is skipped.
                break;
            }

            // Get the length and check if it is reasonable.
            length = get16ExifInt(jpeg, offset, false);
            // The big-endian length counts its own two bytes, so a value below 2 is impossible. A
            // segment that would run past the array also aborts with 0.
            if (length < 2 || offset + length > jpeg.length) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError(ExifUtils.class.getSimpleName(),"Invalid length");
                }
                return 0;
            }

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8 &&
                    get32ExifInt(jpeg, offset + 2, false) == 0x45786966 &&
                    get16ExifInt(jpeg, offset + 6, false) == 0) {
                // Skips the 2 length bytes, the 4-byte identifier and 2 zero bytes. Offset then
                // sits at the TIFF header, and length holds the bytes left in the segment.
                offset += 8;
                length -= 8;
                break;
            }

            // Skip other markers.
            offset += length;
            // Reset so that if the loop then ends on its own condition, the EXIF block below is
            // skipped.
            length = 0;
        }

        // JEITA CP-3451 Exif Version 2.2
        if (length > 8) {
            // Identify the byte order.
            int tag = get32ExifInt(jpeg, offset, false);
            // The TIFF header opens with a byte-order mark: 0x49492A00 selects little-endian and
            // 0x4D4D002A big-endian. All later multi-byte reads use this choice.
            boolean littleEndian;
            if (tag == 0x49492A00) {
                littleEndian = true;
            } else if (tag == 0x4D4D002A) {
                littleEndian = false;
            } else {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError(ExifUtils.class.getSimpleName(),"Invalid byte order");
                }
                return 0;
            }

            // Get the offset and check if it is reasonable.
            int count = get32ExifInt(jpeg, offset + 4, littleEndian) + 2;
            // The first directory offset is counted from the TIFF header, and adding 2 moves past
            // that directory's two-byte entry count. Below 10 would point inside the 8-byte
            // header, and above length would point outside the segment. The common offset 8 gives
            // 10, and the entry count is then read at header + 8.
            if (count < 10 || count > length) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError(ExifUtils.class.getSimpleName(),"Invalid offset");
                }

                return 0;
            }
            offset += count;
            length -= count;

            // Get the count and go through all the elements.
            count = get16ExifInt(jpeg, offset - 2, littleEndian);
            // Each directory entry is 12 bytes: tag 2, type 2, count 4, value 4. The scan stops
            // when the entries run out or fewer than 12 bytes remain.
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = get16ExifInt(jpeg, offset, littleEndian);
                if (tag == 0x0112) {// 是一个orientation

                    // The orientation is a 16-bit value stored at the start of the entry's 4-byte
                    // value field, 8 bytes into the entry.
                    int orientation = get16ExifInt(jpeg, offset + 8, littleEndian);
                    //从图片的角度转为顺时针旋转的角度
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    // The mirrored codes 2, 4, 5 and 7, and any value outside 1 to 8, reach here
                    // and are reported as 0 degrees.
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logDebug(ExifUtils.class.getSimpleName(),"Unsupported orientation");
                    }
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }

        // Reached when there is no EXIF segment, no orientation entry, or the entry scan ran out.
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logWarning(ExifUtils.class.getSimpleName(),"Orientation not found");
        }

        return 0;
    }

    private static int get16ExifInt(byte[] bytes, int offset, boolean littleEndian) {
        return readExifInt(bytes, offset, 2, littleEndian);
    }

    private static int get32ExifInt(byte[] bytes, int offset, boolean littleEndian) {
        return readExifInt(bytes, offset, 4, littleEndian);
    }

    /**
     * Builds the value from numOfBytes bytes. For little-endian it starts at the last byte and
     * walks backwards, so the same shift loop works. For example, bytes 0x12 0x34 give 0x1234
     * big-endian and 0x3412 little-endian. A 4-byte value with its top bit set comes out negative,
     * which then fails the count < 10 check.
     */
    private static int readExifInt(byte[] bytes, int offset, int numOfBytes, boolean littleEndian) {
        int value = 0;
        int step = 1;
        if (littleEndian) {
            offset += (numOfBytes - 1);
            step = -1;
        }
        while (numOfBytes-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }


    /**
     * Rewrites the orientation tag of the file in place through android.media.ExifInterface. An
     * IOException from opening or saving is caught and logged only in debug mode, so the caller
     * gets no sign of failure.
     */
    public static void writeExifOrientation(String photoPath, int exifOrientation) {
        try {
            ExifInterface exif = new ExifInterface(photoPath);
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug(ExifUtils.class.getSimpleName(),"exif:" + exifOrientation);
            }
            exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                    Integer.toString(exifOrientation));
            exif.saveAttributes();
        } catch (IOException e) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError(ExifUtils.class.getSimpleName(),"cannot read exif");
            }
        }
    }


    /**
     * The rear camera always returns false. The front camera follows CameraHelper.isAutoMirror,
     * which gives false for a null context.
     */
    public static boolean shouldMirror(Context context, boolean isFrontCam) {
        if (isFrontCam) {
            return CameraHelper.isAutoMirror(context);
        }
        else {
            return false;
        }
    }

}
