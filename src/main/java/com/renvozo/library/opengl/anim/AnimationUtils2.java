package com.renvozo.library.opengl.anim;

/**
 * Step counts of the GL view's animations, which move one step about every 8 ms.
 */
public class AnimationUtils2 {
    private static final int STEP_MILLIS = 8;

    private AnimationUtils2() {
    }

    /**
     * At least one step, so a zero duration still reaches its end in one step.
     */
    public static int getStepCount(int durationMillis) {
        return Math.max(1, durationMillis / STEP_MILLIS);
    }
}
