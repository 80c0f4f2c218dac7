/*
 * Base render node for camera preview. It fixes the rotation angles, in degrees, and the camera
 * facing codes used by preview code, and passes its EGL engine on to RenderNode.
 */
package com.renvozo.library.c.a.preview;

import com.renvozo.library.render.pipeline.RenderNode;
import com.renvozo.library.c.a.engine.api.EglEngine;

public abstract class PreviewBase extends RenderNode {

    /**
     * 屏幕纹理需要旋转的角度0度
     */
    public static final int ROTATION_0 = 0;
    /**
     * 屏幕纹理需要旋转的角度90度
     */
    public static final int ROTATION_90 = 90;
    /**
     * 屏幕纹理需要旋转的角度180度
     */
    public static final int ROTATION_180 = 180;
    /**
     * 屏幕纹理需要旋转的角度270度
     */
    public static final int ROTATION_270 = 270;
    /**
     * 前置摄像头
     */
    public static final int FACING_FRONT = 1;
    /**
     * 后置摄像头
     */
    public static final int FACING_BACK = 0;

    public PreviewBase(EglEngine engine) {
        super(engine);
    }
}
