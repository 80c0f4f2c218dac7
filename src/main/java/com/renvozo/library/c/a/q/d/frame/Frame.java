/*
 * Minimal contract for an image frame's rotation, height and width.
 */
package com.renvozo.library.c.a.q.d.frame;

public interface Frame {
    int getRotation();

    int getHeight();

    int getWidth();
}
