/*
 * Maps raw touch events onto ten reusable slots and reports them to a PointerListener, passing the
 * slot index instead of the raw pointer id. onTouch finds the slot holding the pointer id, claims
 * a free slot for a new in-bounds pointer, and frees a slot on release or when the pointer leaves
 * the area given to setBounds. A new pointer is reported through onPointerUp, a move through
 * onPointerDown, and a release through onPointerMove.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.touch;

import android.graphics.Rect;

public class TouchTracker {

    private class Pointer {
        boolean active;
        int slot;
        int pointerId;
        int x;
        int y;
    }

    private static final int MAX_SLOTS = 10;
    private static final int MAX_POINTERS = 10;
    /**
     * The slot objects are created once in the constructor and reused; active marks the ones in
     * use.
     */
    private Pointer[] pointers = new Pointer[MAX_SLOTS];
    private Rect bounds;
    private int width;
    private int height;
    private PointerListener listener;

    public TouchTracker() {
        for (int i = 0; i < MAX_SLOTS; i++) {
            pointers[i] = new Pointer();
        }
    }

    private int clampY(int y) {
        if (y < 0) return 0;
        if (y > height) return height;
        return y;
    }

    private void dispatchDown(int x, int y, int pointerId) {
        if (listener != null) listener.onPointerDown(x, y, pointerId);
    }

    public void setListener(PointerListener lsn) {
        this.listener = lsn;
    }

    private void dispatchMove(int x, int y, int pointerId) {
        if (listener != null) listener.onPointerMove(x, y, pointerId);
    }

    /**
     * Only width and height are kept for hit testing, so coordinates are relative to the rect's
     * top-left. A non-null rect is needed before onTouch; otherwise only (0,0) counts as in
     * bounds.
     */
    public void setBounds(Rect rect) {
        bounds = rect;
        width = bounds.width();
        height = bounds.height();
    }

    /**
     * Frees every active slot and reports each one with its last stored position.
     */
    public void releaseInactive() {
        for (int i = 0; i < MAX_SLOTS; i++) {
            if (pointers[i].active) {
                pointers[i].active = false;
                dispatchMove(pointers[i].x, pointers[i].y, i);
            }
        }
    }

    public void onTouch(boolean isUp, int x, int y,  int pointerId) {
        boolean isInBound = isInBounds(x, y);
        int slot = 0;
        for (slot = 0; slot < MAX_SLOTS; slot++) {
            if (pointers[slot].active && (pointers[slot].pointerId == pointerId)) {
                break;
            }
        }

        // slot equals MAX_SLOTS when no active slot holds this pointer id. Out-of-bounds events
        // for such unknown pointers are dropped.
        if (slot == MAX_SLOTS) {
            if (isInBound) {
                int freeSlot= 0;
                for (freeSlot = 0; freeSlot < MAX_SLOTS; freeSlot++) {
                    if (!pointers[freeSlot].active) break;
                }
                // When all ten slots are taken, the new pointer is ignored.
                if (freeSlot != MAX_SLOTS) {
                    pointers[freeSlot].active = true;
                    pointers[freeSlot].x = x;
                    pointers[freeSlot].y = y;
                    pointers[freeSlot].slot = freeSlot;
                    pointers[freeSlot].pointerId = pointerId;
                    dispatchUp(x, y, freeSlot);
                    // A pointer that goes down and up in the same event is claimed and released at
                    // once, freeing its slot.
                    if (isUp) {
                        pointers[freeSlot].active = false;
                        dispatchMove(x, y, freeSlot);
                    }
                }
            }
        } else {
            if (isInBound) {
                if (isUp) {
                    pointers[slot].active = false;
                    dispatchMove(x, y, slot);
                } else {
                    pointers[slot].x = x;
                    pointers[slot].y = y;
                    dispatchDown(x, y, slot);
                }
            } else {
                // Leaving the area ends the pointer, and its position is clamped to the edges:
                // with width 100 and height 50, (130, -5) is reported as (100, 0).
                pointers[slot].active = false;
                dispatchMove(clampX(x), clampY(y), slot);
            }
        }
    }

    /**
     * Bounds are inclusive at both ends, so x == width and y == height count as inside.
     */
    private boolean isInBounds(int x, int y) {
        if(x< 0)
            return false;
        if(y< 0)
            return false;
        if(x > width)
            return  false;
        if(y > height)
            return  false;
        return true;
    }

    private int clampX(int x) {
        if (x < 0) return 0;
        if (x > width) return width;
        return x;
    }

    private void dispatchUp(int x, int y,  int pointerId) {
        if (listener != null) listener.onPointerUp(x, y, pointerId);
    }
}
