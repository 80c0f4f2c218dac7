/*
 * Static float helpers for angle conversion, random ranges, power-of-two rounding and clamping,
 * plus in-place transforms of interleaved x,y point arrays. Each transform modifies and returns
 * the array it receives, so rotateThenScale and translateThenRotate chain them on one buffer. With
 * the same arguments, translateThenRotate undoes rotateThenScale up to float rounding.
 * angleBetween and distance are instance methods and need an object.
 */
package com.renvozo.library.math;

import android.graphics.Point;

import java.util.Random;

/**
 * Description: 一些基本的数学运算
 *
 */

public class MathUtils {

    public static final float PI = 3.1415927F;
    
    /**
     * Equals PI divided by 180, so degToRad(180) gives about 3.1415927.
     */
    public static final float DEG_TO_RAD = 0.017453292F;
    
    public static final float RAD_TO_DEG = 57.295776F;

    /**
     * Public and shared by every caller; it is seeded from nanoTime, so sequences differ between
     * runs.
     */
    public static Random random = new Random(System.nanoTime());
    
    /**
     * nextFloat lies in [0, 1), so the result lies in [min, max) when min < max; swapped bounds
     * give a value in (max, min].
     */
    public static final float randomBetween(float min, float max) {
        return min+random.nextFloat()*(max-min);
    }

    public static final float degToRad(float value) {
        return value * DEG_TO_RAD;
    }

    public static final float radToDeg(float pos) {
        return pos * RAD_TO_DEG;
    }


    public static final boolean isPowerOfTwo(int value) {
        // Clears the lowest set bit and checks that nothing remains: 8 & 7 = 0. Integer.MIN_VALUE
        // also passes, and no other negative does.
        return value != 0 && (value & (value - 1)) == 0;
    }


    public static final int nextPowerOfTwo(int value) {
        if (value == 0) return 1;
        // Decrementing first lets exact powers map to themselves; the ORs then set every bit below
        // the highest one. For example, 5 becomes 4, then 7, and 7 + 1 = 8, while 8 becomes 7 and
        // returns 8. Inputs above 2^30 wrap to Integer.MIN_VALUE, and other negatives return 0.
        value--;
        value |= value >> 1;
        value |= value >> 2;
        value |= value >> 4;
        value |= value >> 8;
        value |= value >> 16;
        return value + 1;
    }


    public static final int sumArray(int[] ints) {
        int sum = 0;
        for ( int i = ints.length - 1; i >= 0; i-- ) {
            sum += ints[i];
        }
        return sum;
    }

    public static float clampFloat(float min, float number, float max) {
        // max is applied last, so when min > max the result is min; clampFloat(0, 15, 10) gives
        // 10.
        return Math.max(min, Math.min(number, max));
    }

    public static int clampInt(int min, int number, int max) {
        return Math.max(min, Math.min(number, max));
    }

    public float angleBetween(Point a, Point z) {
        float dx = a.x - z.x;
        float dy = a.y - z.y;
        double c = Math.sqrt(dx * dx + dy * dy);
        // asin gives degrees in [-90, 90], and the sign branches below extend that to the full
        // circle: dx = 3, dy = 3 gives 45, then 180 - 45 = 135, and dx = -3, dy = 3 gives -135.
        // When a equals z, c is 0 and the NaN check returns 0.
        float res = (float) (Math.asin(dx / c) * 180 / Math.PI);
        if (Float.isNaN(res)) return 0.0F;
        if (dx >= 0 && dy <= 0) {
            return res;
        } else if (dx <= 0 && dy <= 0) {
            return res;
        } else if (dx <= 0 && dy >= 0) {
            return -180 - res;
        } else if (dx >= 0 && dy >= 0) {
            return 180 - res;
        }
        return 0.0F;
    }

    public float distance(float x1, float y1, float x2, float y2) {
        float x_distance = x2 - x1;
        float y_distance = y2 - y1;
        return (float) Math.sqrt((x_distance * x_distance) + (y_distance * y_distance));
    }

    public static boolean crossesSegment(Point a, Point b, Point c, Point d, Point p) {
        boolean boolean_ab = isAboveSegment(a.x, a.y, b.x, b.y, p.x, p.y);
        boolean boolean_cd = isAboveSegment(c.x, c.y, d.x, d.y, p.x, p.y);
        if (boolean_ab != boolean_cd) {
            // results of these checks are not used; the method always reports false
            isAboveSegment(b.x, b.y, c.x, c.y, p.x, p.y);
            isAboveSegment(c.x, c.y, a.x, a.y, p.x, p.y);
        }
        return false;
    }

    private static boolean isAboveSegment(int pointA_X, int pointA_Y, int pointB_X, int pointB_Y, int pointX, int pointY) {
        if (pointA_X == pointB_X) return pointX <= pointA_X;
        // Evaluates the line through A and B at pointX in int arithmetic, so the division
        // truncates before conversion to float.
        float result = pointA_Y - (pointA_Y - pointB_Y) * (pointA_X - pointX) / (pointA_X - pointB_X);
        return result > pointY;
    }

    public static float[] scalePoints(float[] points, float factorX, float factorY, float originX, float originY) {
        if (factorX != 1f || factorY != 1f) {
            // Walks the pairs from the end; with an odd length, the element at index 0 is left
            // unchanged.
            for (int i = points.length - 2; i >= 0; i -= 2) {
                points[i] = (points[i] - originX) * factorX + originX;
                points[i + 1] = (points[i + 1] - originY) * factorY + originY;
            }
        }
        return points;
    }

    public static float[] unrotatePoints(float[] points, float degrees, float originX, float originY) {
        return rotatePoints(points, -degrees, originX, originY);
    }

    public static float[] rotateThenScale(float[] points, float degrees, float originX, float originY, float factorX, float factorY, float originX2, float originY2) {
        rotatePoints(points, degrees, originX, originY);
        scalePoints(points, factorX, factorY, originX2, originY2);
        return points;
    }

    public static float[] unscalePoints(float[] points, float factorX, float factorY, float originX, float originY) {
        return scalePoints(points, 1f / factorX, 1f / factorY, originX, originY);
    }

    public static float[] translateThenRotate(float[] points, float degrees, float originX, float originY, float factorX, float factorY, float originX2, float originY2) {
        // Unscales about the second origin before unrotating about the first, which reverses the
        // steps of rotateThenScale.
        unscalePoints(points, factorX, factorY, originX2, originY2);
        unrotatePoints(points, degrees, originX, originY);
        return points;
    }

    public static float[] rotatePoints(float[] points, float degrees, float originX, float originY) {
        if (degrees != 0) {
            double radians = degToRad(degrees);
            float sin = (float) Math.sin(radians);
            float cos = (float) Math.cos(radians);
            // Standard rotation about the given origin: with degrees = 90, the point (1, 0) around
            // (0, 0) becomes about (0, 1).
            for (int i = points.length - 2; i >= 0; i -= 2) {
                float rotateX = points[i] - originX;
                float rotateY = points[i + 1] - originY;
                points[i] = rotateX * cos - rotateY * sin + originX;
                points[i + 1] = rotateX * sin + rotateY * cos + originY;
            }
        }
        return points;
    }
}
