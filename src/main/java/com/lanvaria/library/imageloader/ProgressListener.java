/*
 * Reports load progress for an image URL and its view as current out of total.
 */
package com.lanvaria.library.imageloader;

import android.view.View;

public interface ProgressListener {
    void onProgress(String imageUrl, View view, int current, int total);
}
