/*
 * Mutable value with public fields. equals and hashCode compare both fields, and toString gives
 * width x height, for example 1920x1080.
 */
package com.renvozo.library.render.pipeline;

/**
 * A width and height pair of the render pipeline (preview, texture, screen and output sizes). The
 * pipeline code also names it Frame, RenderParams, graphics.core.Size, render.core.Size and
 * engine.core.Size.
 */
public class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Throws NullPointerException when other is null.
     */
    public void copyFrom(Size other) {
        this.width = other.width;
        this.height = other.height;
    }

    public boolean isSameSize(int width, int height) {
        return this.width == width && this.height == height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses, and a null argument gives false.
        if (!(o instanceof Size)) {
            return false;
        }
        Size size = (Size) o;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        // Example: 1920x1080 gives 31 × 1920 + 1080 = 60600. The fields are public and mutable, so
        // a Size changed after being used as a hash key is no longer found.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
