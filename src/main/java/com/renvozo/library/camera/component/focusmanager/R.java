package com.renvozo.library.camera.component.focusmanager;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int coverAnimDuration = 0x7f01011b;

        public static final int coverBackgroundColor = 0x7f01011c;

        public static final int coverColor = 0x7f01011d;

        public static final int coverIcon = 0x7f01011e;

        public static final int coverIconHeight = 0x7f01011f;

        public static final int coverIconWidth = 0x7f010120;

        public static final int brand = 0x7f010075;

        public static final int manufacturer = 0x7f01020d;

        public static final int name = 0x7f01021d;

        public static final int packageName = 0x7f010227;

        public static final int previewCoverAnimDuration = 0x7f010247;

        public static final int previewCoverAnimInterpolator = 0x7f010248;

        public static final int previewCoverColor = 0x7f010249;

        public static final int previewCoverIcon = 0x7f01024a;

        public static final int previewCoverIconHeight = 0x7f01024b;

        public static final int previewCoverIconWidth = 0x7f01024c;

        public static final int surfaceCoverColor = 0x7f0102b2;

        public static final int type = 0x7f010315;

        public static final int value = 0x7f010318;

        private attr() {
        }
    }

    public static final class xml {
        public static final int mtcamera_security_programs = 0x7f120001;

        private xml() {
        }
    }

    public static final class string {
        public static final int mtcamera_system_htc = 0x7f0f0263;

        public static final int mtcamera_system_huawei = 0x7f0f0264;

        public static final int mtcamera_system_meizu = 0x7f0f0265;

        public static final int mtcamera_system_samsung = 0x7f0f0266;

        public static final int mtcamera_system_xiaomi = 0x7f0f0267;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] MTCameraLayout = {
            0x7f01011b, 0x7f01011c, 0x7f01011d, 0x7f01011e,
            0x7f01011f, 0x7f010120, 0x7f010247, 0x7f010248,
            0x7f010249, 0x7f01024a, 0x7f01024b, 0x7f01024c,
            0x7f0102b2
        };
        public static final int MTCameraLayout_coverAnimDuration = 0;
        public static final int MTCameraLayout_coverBackgroundColor = 1;
        public static final int MTCameraLayout_coverColor = 2;
        public static final int MTCameraLayout_coverIcon = 3;
        public static final int MTCameraLayout_coverIconHeight = 4;
        public static final int MTCameraLayout_coverIconWidth = 5;
        public static final int MTCameraLayout_previewCoverAnimDuration = 6;
        public static final int MTCameraLayout_previewCoverAnimInterpolator = 7;
        public static final int MTCameraLayout_previewCoverColor = 8;
        public static final int MTCameraLayout_previewCoverIcon = 9;
        public static final int MTCameraLayout_previewCoverIconHeight = 10;
        public static final int MTCameraLayout_previewCoverIconWidth = 11;
        public static final int MTCameraLayout_surfaceCoverColor = 12;
        public static final int[] MTCameraSecurityProgram = {
            0x7f010075, 0x7f01020d, 0x7f01021d, 0x7f010227,
            0x7f010315, 0x7f010318
        };
        public static final int MTCameraSecurityProgram_brand = 0;
        public static final int MTCameraSecurityProgram_manufacturer = 1;
        public static final int MTCameraSecurityProgram_name = 2;
        public static final int MTCameraSecurityProgram_packageName = 3;
        public static final int MTCameraSecurityProgram_type = 4;
        public static final int MTCameraSecurityProgram_value = 5;

        private styleable() {
        }
    }
}
