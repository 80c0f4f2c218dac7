/*
 * Smooths wrinkles by passing the editor's current image and the given bitmap with a fixed value
 * of 60, then records the result in history and refreshes the preview.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.core.processor.WrinkleSmoothProcessor;

public class WrinkleTool extends BaseImageEditor {

    public WrinkleTool(EditImageManager eim) {
        super(eim);
    }

    public void init(Context context) {

    }

    public void smooth(Bitmap bitmap){
        WrinkleSmoothProcessor.wrinkleSmooth(currentImage,bitmap, 60);
        history.pushCacheImg(currentImage);
        updatePreview();
    }
}
