/*
 * Turns the offset between two points into an angle in degrees: the arcsine of the horizontal
 * difference over their distance, then shifted according to the quadrant.
 */
package com.lanvaria.library.common.util;

public class AngleCalculator {

    /**
     * 根据两个点算和X轴的夹角，并且计算点顺时针旋转角度
     */
    public static float calculateAngle(float x, float y, float x1, float y1) {
        float tan_y = x - x1;
        float tan_x = y - y1;
        double h = Math.sqrt((tan_y * tan_y + tan_x * tan_x));//求出两点间的距离
        float angle = (float) (Math.asin(tan_y / h) * 180 / Math.PI);//用反三角函数求角度
        // Coinciding points make h zero, so 0/0 gives NaN and the result is 0.
        if (!Float.isNaN(angle)) {
            if ((tan_y >= 0 && tan_x <= 0) || (tan_y <= 0 && tan_x <= 0)) {
                angle -= 90;
            } else if (tan_y <= 0 && tan_x >= 0) {
                angle = -270 - angle;
            } else if (tan_y >= 0 && tan_x >= 0) {
                angle = 90 - angle;
            }
        } else {
            angle = 0;
        }

        return angle;
    }

}
