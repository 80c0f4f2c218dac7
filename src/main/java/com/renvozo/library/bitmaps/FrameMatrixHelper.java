/*
 * Maps an orientation value, or a facing and device orientation pair, to one of the shared matrix
 * arrays in MatrixConstants. Both lookups accept only 0, 90, 180 and 270. Any other value logs an
 * error when debug logging is on and yields null, so callers must handle a null result. The
 * returned arrays are the constant fields themselves, not copies, so writing into one changes it
 * for every later caller.
 */
package com.renvozo.library.bitmaps;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.pipeline.MatrixConstants;

public class FrameMatrixHelper {

    /**
     * Each accepted value selects the ORIENTATION_MATRIX constant with the matching suffix; for
     * example, 180 returns ORIENTATION_MATRIX_180.
     */
    public static float[] getOrientationMatrix(int orientation) {
        float[] orientationMatrix = null;
        switch (orientation) {
            case 0: {
                orientationMatrix = MatrixConstants.ORIENTATION_MATRIX_0;
                break;
            }
            case 90: {
                orientationMatrix = MatrixConstants.ORIENTATION_MATRIX_90;
                break;
            }
            case 180: {
                orientationMatrix = MatrixConstants.ORIENTATION_MATRIX_180;
                break;
            }
            case 270: {
                orientationMatrix = MatrixConstants.ORIENTATION_MATRIX_270;
                break;
            }
            default: {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("FrameMatrixHelper", "invalid orientation");
                }
            }
        }
        return orientationMatrix;
    }

    /**
     * Chooses between two mappings of the same four DISPLAY_MATRIX constants, depending only on
     * whether facing equals 2.
     */
    public static float[] getDisplayMatrix(int facing, int deviceOrientation) {
        float[] displayMatrix = null;
        // For facing 2 the index runs one step ahead of the other branch and wraps around. Device
        // orientation 0 gives DISPLAY_MATRIX_1 instead of 0, and 270 wraps round to
        // DISPLAY_MATRIX_0 instead of 3.
        if (facing == 2) {
            switch (deviceOrientation) {
                case 0: {
                    displayMatrix = MatrixConstants.DISPLAY_MATRIX_1;
                    break;
                }
                case 90: {
                    displayMatrix = MatrixConstants.DISPLAY_MATRIX_2;
                    break;
                }
                case 180: {
                    displayMatrix = MatrixConstants.DISPLAY_MATRIX_3;
                    break;
                }
                case 270: {
                    displayMatrix = MatrixConstants.DISPLAY_MATRIX_0;
                    break;
                }
                default: {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logError("FrameMatrixHelper", "invalid deviceOrientation");
                    }
                }
            }

        } else {
            // Every facing other than 2 uses the unshifted order, where 0, 90, 180 and 270 pick
            // matrices 0, 1, 2 and 3.
            switch (deviceOrientation) {
                case 0: {
                    displayMatrix = MatrixConstants.DISPLAY_MATRIX_0;
                    break;
                }
                case 90: {
                    displayMatrix = MatrixConstants.DISPLAY_MATRIX_1;
                    break;
                }
                case 180: {
                    displayMatrix = MatrixConstants.DISPLAY_MATRIX_2;
                    break;
                }
                case 270: {
                    displayMatrix = MatrixConstants.DISPLAY_MATRIX_3;
                    break;
                }
                default: {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logError("FrameMatrixHelper", "invalid deviceOrientation");
                    }
                }
            }
        }
        return displayMatrix;
    }
}
