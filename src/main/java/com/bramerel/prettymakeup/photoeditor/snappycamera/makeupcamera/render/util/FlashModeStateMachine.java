package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ObjectRingBuffer;

public class FlashModeStateMachine {

    private ObjectRingBuffer<String> modes = new ObjectRingBuffer<>(3);
    /**
     * The initial value is set directly, not taken from the buffer; nextMode returns whatever the
     * buffer yields.
     */
    private String currentMode = "off";

    public FlashModeStateMachine() {
        // Three modes, matching the buffer capacity of 3.
        // The current mode is added last, so the first tap moves on to "on".
        modes.add("on");
        modes.add("auto");
        modes.add("off");
    }

    public String getCurrentMode() {
        return currentMode;
    }

    public String nextMode() {
        return currentMode = modes.poll();
    }
}
