/*
 * A single callback through which a caller pushes the current image rotation.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

/**
 * Takes the rotation of the camera image.
 */
public interface OrientationListener {
    void setRotation(int rotation);
}
