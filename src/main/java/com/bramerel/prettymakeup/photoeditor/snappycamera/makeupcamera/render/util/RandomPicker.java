/*
 * Picks random indexes in the range 1 to totalRange - 1 and uses fixed fallbacks when repeated
 * draws fail.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util;

import java.util.Random;

public class RandomPicker {

    /**
     * Redraws while the result is 0, for at most 11 draws, and then falls back to 1; e.g.
     * totalRange 1 always draws 0 and so returns 1.
     */
    public static int randomInRange(int totalRange) {
        Random random = new Random();
        int rangeIndex = 0;
        int count = 0;
        while (rangeIndex == 0) {
            if (count > 10) {
                rangeIndex = 1;
                break;
            }
            rangeIndex = random.nextInt(totalRange);
            count++;
        }
        return rangeIndex;
    }

    /**
     * Redraws at most 11 more times while the result equals differFrom, then takes differFrom + 1,
     * or 1 when differFrom is the last index; e.g. totalRange 5 with differFrom 4 falls back to 1.
     */
    public static int randomDifferentFrom(int totalRange, int differFrom) {
        int rangeIndex = randomInRange(totalRange);
        int count = 0;
        while (rangeIndex == differFrom) {
            if (count > 10) {
                if (differFrom != totalRange - 1) {
                    rangeIndex = differFrom + 1;
                } else {
                    rangeIndex = 1;
                }
                break;
            }
            rangeIndex = randomInRange(totalRange);
            count++;
        }
        return rangeIndex;
    }
}
