/*
 * An album entry that always reports item type 4 and the model_face_0 drawable; nothing here
 * changes either value.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class ModelFaceItem extends AlbumEntry {
    private int mFaceDrawableRes;

    public ModelFaceItem() {
        mItemType = 4;
        mFaceDrawableRes = R.drawable.model_face_0;
    }

    public int getFaceDrawableRes() {
        return mFaceDrawableRes;
    }
}
