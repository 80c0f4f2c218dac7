/*
 * Reshapes the faces in a native bitmap in two steps: it builds interpolated face points from the
 * face data, enlarges the eyes, then slims the face, each at strength 0.5. The result is that of
 * the slim step alone.
 */
package com.renvozo.core.processor;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class FaceShapeBeautyProcessor extends NativeBaseClass {
    public static boolean faceShapeBeauty(NativeBitmap bitmap, FaceData faceData) {
        boolean retValue = false;
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore faceShapeBeauty bitmap is null.");
            return false;
        }
        long start = System.currentTimeMillis();
        // With null face data or zero faces, nothing is drawn and false is returned, but the
        // timing line is still logged.
        if (bitmap != null && faceData != null && faceData.getFaceCount() > 0) {
            InterPoint interPoint = new InterPoint();
            // The InterPoint is filled once and shared by both steps, so run must come before
            // them; slimming then works on the bitmap the eye step has already changed.
            interPoint.run(bitmap, faceData);
            EyeZoomProcessor.autoZoomEye(bitmap, interPoint, 0.5f);
            retValue = FaceSlimProcessor.autoSlimFace(bitmap, interPoint, 0.5f);
        }
        long end = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore faceShapeBeauty(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (end - start) + " ms");
        return retValue;
    }
}
