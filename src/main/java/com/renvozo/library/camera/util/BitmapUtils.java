package com.renvozo.library.camera.util;

import java.nio.ByteBuffer;

public class BitmapUtils {

    /**
     * Copy rgba data into a new direct buffer.
     *
     * @param originalData original frame data
     *
     * @return new ByteBuffer created by copying the original frame data
     */
    public static ByteBuffer copyRgba(ByteBuffer originalData) {
        // A null buffer is only skipped for logging; the copy below still needs a non-null
        // argument.
        if (originalData != null && CameraLog.isEnabled()) {
            CameraLog.d("MtBitmapUtils", "copyRgba orinalData this:" + originalData);
        }

        // The copy spans the whole capacity from position zero, regardless of the source's
        // position and limit.
        final ByteBuffer newFrameData = ByteBuffer.allocateDirect(originalData.capacity());
        originalData.rewind();
        newFrameData.put(originalData);
        // Rewinding again leaves the source readable from the start for later users; flip makes
        // the copy readable from zero.
        originalData.rewind();
        newFrameData.flip();

        if (CameraLog.isEnabled()) {
            CameraLog.d("MtBitmapUtils", "copyRgba clone this:" + newFrameData);
        }
        return newFrameData;

    }
}
