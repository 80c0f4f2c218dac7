package com.renvozo.library.engine.frame;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-frame timing by tag. The enable switch is static and shared by every instance; when it is
 * off, every method except getDurations does nothing.
 */
public class FrameTimer {
    /**
     * Enable frame timing.
     */
    public static boolean timingEnabled = false;

    /**
     * Frame timing for all required detections.
     */
    public static final String allRequiredDetections = "All_Required_Detections";

    /**
     * Frame timing for one frame handle.
     */
    public static final String oneFrameHandle = "One_Frame_Handle";

    /**
     * Frame timing for face detect.
     */
    public static final String faceDetect = "Face_Detect";


    /**
     * Frame timing for HA detect.
     */
    public static final String haDetect = "HA_Detect";

    /**
     * Frame timing for animal detect.
     */
    public static final String animalDetect = "AnimalDetect";

    /**
     * Frame timing for skeleton detect.
     */
    public static final String skeletonDetect = "SkeletonDetect";

    /**
     * Frame timing for segment detect.
     */
    public static final String segmentDetect = "Segment_Detect";

    /**
     * Frame timing for image acquire.
     */
    public static final String acquireNextImage = "Acquire_Next_Image";

    /**
     * Not synchronized; start, end and reset for one timer are expected on a single thread.
     */
    private Map<String, Long> durations = new HashMap<>(16);

    private Map<String, Long> startTimes = new HashMap<>(16);


    /**
     * Get a set of frame timing pairs.
     * Each Duration pair's key indicates the timing tag,
     * and each pair's value indicates the time in ms for the corresponding tag.
     *
     * @return A set of frame timing pairs if present
     */
    public Map<String, Long> getDurations() {
        // Returns the live map, not a copy, so a later reset or endTiming changes what the caller
        // holds.
        return durations;
    }


    /**
     * Call this function when a time tag is about to end.
     * will only record time when timing enabled.
     *
     * @param tag A string representing the timing tag.
     * @see #timingEnabled
     */
    public void endTiming(String tag) {
        if (timingEnabled) {
            Long startTime = startTimes.get(tag);
            // An end without a matching start is ignored. Each start is consumed once, so a second
            // end for the same tag records nothing.
            if (startTime != null) {
                // Wall-clock milliseconds, e.g. a start at 1000 and an end at 1016 gives 16.
                durations.put(tag, System.currentTimeMillis() - startTime);
                startTimes.remove(tag);
            }
        }
    }


    /**
     * Reset all timing information cached in this object.
     */
    public void reset() {
        // With timing disabled, old durations are kept rather than cleared.
        if (timingEnabled) {
            durations.clear();
            startTimes.clear();
        }
    }

    /**
     * Call this function when a time tag is about to start.
     * will only record time when timing enabled.
     *
     * @param tag A string representing the timing tag.
     * @see #timingEnabled
     */
    public void startTiming(String tag) {
        if (timingEnabled) {
            // Calling start again before end overwrites the earlier start time.
            startTimes.put(tag, System.currentTimeMillis());
        }
    }
}
