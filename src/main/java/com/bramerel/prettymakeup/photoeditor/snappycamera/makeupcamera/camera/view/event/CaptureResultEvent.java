/*
 * Carries the result of a capture: a type code plus an optional picture entity and native bitmap.
 * The constants give 0 for the original and 1 for the processed result, but any int is accepted.
 * With no setters, the fields stay as built; the one-argument constructor leaves picture and
 * bitmap null, so receivers must check them.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event;

import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.data.PictureEntity;

public class CaptureResultEvent {
    private PictureEntity picture;
    private NativeBitmap bitmap;
    private int type;

    public static final int TYPE_ORIGINAL = 0;
    public static final int TYPE_RESULT = 1;


    public PictureEntity getPicture() {
        return this.picture;
    }

    public NativeBitmap getBitmap() {
        return this.bitmap;
    }

    public int getType() {
        return this.type;
    }


    @Override
    public String toString() {
        // Appends the type to the default object string, so a result event ends in _1.
        return super.toString() + "_" + type;
    }

    public CaptureResultEvent(int type) {
        this.type = type;
    }

    public CaptureResultEvent(int type, PictureEntity picture, NativeBitmap bitmap) {
        this.type = type;
        this.picture = picture;
        this.bitmap = bitmap;
    }

}
