/*
 * A TextureTune subclass that adds nothing beyond passing the context to its parent.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic;

import android.content.Context;

import com.renvozo.library.opengl.tune.TextureTune;

public class MakeupTextureTune extends TextureTune {
    public MakeupTextureTune(Context context) {
        super(context);
    }
}
