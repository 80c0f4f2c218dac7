package com.lanvaria.library.imageloader;

/**
 * Which corners displayRounded rounds.
 */
public enum CornerType {
    ALL,
    TOP_LEFT,
    TOP_RIGHT,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT
}
