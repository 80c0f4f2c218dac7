/*
 * Plain mutable holder with no logic; a new one has null data and tag and rotation 0.
 */
package com.renvozo.library.render.pipeline;

/**
 * What detection hands on with a frame: the detector's result holder in data, the caller's tag and
 * the frame's rotation. Detector pools these buffers.
 */
public class FrameBuffer {
    public Object data;
    public Object tag;
    public int rotation;
}
