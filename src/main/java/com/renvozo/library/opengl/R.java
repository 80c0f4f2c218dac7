package com.renvozo.library.opengl;

public final class R
{
    private R() {}

    public static final class styleable
    {
        private styleable() {}

        public static final int MTGLSurfaceView_background_color = 0;
        public static final int[] MTGLSurfaceView = new int[] {
                com.renvozo.library.opengl.R.attr.background_color,
        };

        public static final int MagnifierFrameView_magnifier_frameStroke    = 0;
        public static final int MagnifierFrameView_magnifier_frameWidth     =  1;
        public static final int MagnifierFrameView_magnifier_paddingLeft    = 2;
        public static final int MagnifierFrameView_magnifier_paddingTop     = 3;

        public static final int[] MagnifierFrameView = new int[] {
                com.renvozo.library.opengl.R.attr.magnifier_frameStroke,
                com.renvozo.library.opengl.R.attr.magnifier_frameWidth,
                com.renvozo.library.opengl.R.attr.magnifier_paddingLeft,
                com.renvozo.library.opengl.R.attr.magnifier_paddingTop
        };
    }

    public static final class attr
    {
        private attr() {}

        public static final int background_color = 0x7f010056;

        public static final int magnifier_frameStroke   = 0x7f010208;
        public static final int magnifier_frameWidth    = 0x7f010209;
        public static final int magnifier_paddingLeft   = 0x7f01020a;
        public static final int magnifier_paddingTop    = 0x7f01020b;
    }
}
