package com.renvozo.library.opengl.utils;

/**
 * A quarter-turn rotation of the image on the texture.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;
}
