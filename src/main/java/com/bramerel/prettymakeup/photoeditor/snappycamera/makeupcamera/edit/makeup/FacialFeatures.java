/*
 * Face regions that a makeup point view can be switched to.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

public enum FacialFeatures {
    LeftEye, RightEye, Mouth, Face
}
