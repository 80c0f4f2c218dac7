/*
 * Reads settings from a native static makeup-part object and turns the raw native integers and
 * arrays into Java types. Integer codes map to enums through value-based lookups that fall back to
 * a default for unknown codes. A float array becomes an android RectF. getMakeupInfoWaterMark
 * combines the rectangle, path and operation into a single descriptor.
 */
package com.renvozo.mtlab.arkernelinterface.core.PartControl;

import android.graphics.RectF;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;

public class ARKernelStaticPartControlInterfaceJNI extends ARKernelPartControlInterfaceJNI {
    public ARKernelStaticPartControlInterfaceJNI(long instance) {
        super(instance);
    }

    private native int nativeGetEyeShadowType(long instance);

    private native float[] nativeGetHairMidPoints(long instance);

    private native boolean nativeGetIsGlobalFilter(long instance);

    private native int nativeGetMUType(long instance);

    private native int nativeGetOperation(long instance);

    private native String nativeGetPath(long instance);

    private native float[] nativeGetRectangle(long instance);

    private native boolean nativeSetHairMidPoints(long instance, float[] points);

    public EyeShadowType getEyeShadowType() {
        // Unknown native codes come back as EyeShadowNone, so they cannot be told apart from a
        // real 0.
        return EyeShadowType.valueOf(this.nativeGetEyeShadowType(this.nativeInstance));
    }

    public float[] getHairMidPoints() {
        return this.nativeGetHairMidPoints(this.nativeInstance);
    }

    public boolean getIsGlobalFilter() {
        return this.nativeGetIsGlobalFilter(this.nativeInstance);
    }

    public ARKernelStaticPartControlInterfaceJNI.MUTypeEnum getMUType() {
        return ARKernelStaticPartControlInterfaceJNI.MUTypeEnum.valueOf(this.nativeGetMUType(this.nativeInstance));
    }

    public int getOperation() {
        return this.nativeGetOperation(this.nativeInstance);
    }

    public String getPath() {
        return this.nativeGetPath(this.nativeInstance);
    }

    public RectF getRectangle() {
        float[] rectValue = this.nativeGetRectangle(this.nativeInstance);
        // The native array is read as x, y, width, height and turned into left, top, right,
        // bottom. For example, [10, 20, 30, 40] gives RectF(10, 20, 40, 60). An array shorter than
        // four elements throws ArrayIndexOutOfBoundsException.
        return new RectF(rectValue[0], rectValue[1], rectValue[0] + rectValue[2], rectValue[1] + rectValue[3]);
    }

    public ARKernelStaticPartControlInterfaceJNI.WaterMarkDescriptor getMakeupInfoWaterMark() {
        ARKernelStaticPartControlInterfaceJNI.WaterMarkDescriptor waterMarkDescriptor = new ARKernelStaticPartControlInterfaceJNI.WaterMarkDescriptor();
        waterMarkDescriptor.rect = this.getRectangle();
        waterMarkDescriptor.filePath = this.getPath();
        // The operation code is reused as the watermark location, so any code outside -1..7
        // becomes WaterMark_ERROR.
        waterMarkDescriptor.location = ARKernelStaticPartControlInterfaceJNI.MTWaterMarkLocation.valueOf(this.getOperation());
        return waterMarkDescriptor;
    }

    public boolean setHairMidPoints(float[] points) {
        return this.nativeSetHairMidPoints(this.nativeInstance, points);
    }

    /**
     * This is a non-static inner class, so creating one outside this class needs an enclosing
     * ARKernelStaticPartControlInterfaceJNI instance.
     */
    public class WaterMarkDescriptor {
        public RectF rect;
        public String filePath;
        public MTWaterMarkLocation location;

        public WaterMarkDescriptor() {
        }
    }

    /**
     * The native codes are not in name order: Sequins is 3 and sits between Second (2) and Third
     * (4).
     */
    public static enum EyeShadowType {
        EyeShadowNone(0),
        EyeShadowFirst(1),
        EyeShadowSecond(2),
        EyeShadowSequins(3),
        EyeShadowThird(4),
        EyeShadowFourth(5);

        private final int m_type;

        private EyeShadowType(int m_type) {
            this.m_type = m_type;
        }

        public int value() {
            return this.m_type;
        }

        /**
         * Searches linearly by the stored code rather than by ordinal. This overload takes an int,
         * so it coexists with the generated valueOf(String).
         */
        public static EyeShadowType valueOf(int value) {
            EyeShadowType[] typeArray = values();
            int len = typeArray.length;

            int i;
            EyeShadowType type;
            for (i = 0; i < len; ++i) {
                type = typeArray[i];
                if (type.value() == value) {
                    return type;
                }
            }

            return EyeShadowNone;
        }
    }

    public static enum MTWaterMarkLocation {
        WaterMark_ERROR(-1),
        WaterMark_NORMAL(0),
        WaterMark_ALIGN_LEFT_TOP(1),
        WaterMark_ALIGN_RIGHT_TOP(2),
        WaterMark_ALIGN_LEFT_BOTTOM(3),
        WaterMark_ALIGN_RIGHT_BOTTOM(4),
        WaterMark_ALIGN_MIDDLE_TOP(5),
        WaterMark_ALIGN_MIDDLE_BOTTOM(6),
        WaterMark_OVERSPREAD(7);

        private final int m_type;

        private MTWaterMarkLocation(int m_type) {
            this.m_type = m_type;
        }

        public int value() {
            return this.m_type;
        }

        /**
         * Same linear search as the other lookups, but a miss returns WaterMark_ERROR (-1) instead
         * of a neutral value.
         */
        public static MTWaterMarkLocation valueOf(int value) {
            MTWaterMarkLocation[] locationArray = values();
            int len = locationArray.length;

            for (int i = 0; i < len; ++i) {
                MTWaterMarkLocation loc = locationArray[i];
                if (loc.value() == value) {
                    return loc;
                }
            }

            return WaterMark_ERROR;
        }
    }

    public static enum MUTypeEnum {
        MU_UNDEFINED(-1),
        MU_COMMON(0),
        MU_MOUTH(1),
        MU_EYEBROW(2),
        MU_EYE(3),
        MU_CHEEK(4),
        MU_ACCESSORIES(5),
        MU_HAIR(6),
        MU_NOSE(7),
        MU_OTHER(8),
        MU_LIFT(9),
        MU_LOGO_PREVIEW(10),
        MU_LOGO_PREVIEW_MASK(11),
        MU_LOGO_ML(12);

        private final int m_mutype;

        private MUTypeEnum(int m_mutype) {
            this.m_mutype = m_mutype;
        }

        public int value() {
            return this.m_mutype;
        }

        /**
         * Example: 6 returns MU_HAIR, while 42 matches no constant and returns MU_UNDEFINED (-1).
         */
        public static MUTypeEnum valueOf(int value) {
            MUTypeEnum[] typeArray = values();
            int len = typeArray.length;

            int i;
            MUTypeEnum loc2;
            for (i = 0; i < len; ++i) {
                loc2 = typeArray[i];
                if (loc2.value() == value) {
                    return loc2;
                }
            }

            return MU_UNDEFINED;
        }
    }
}
