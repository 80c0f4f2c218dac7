/*
 * Defines the contract an image-loading backend implements for ImageLoader. It covers displaying
 * into an ImageView with optional size, scale type, fade, rounding, placeholder or callback, plus
 * preloading, pausing, and Bitmap loading that returns its result directly. The generic T lets one
 * method accept different image sources; ImageLoader passes Integer resource ids and String urls
 * through it.
 */
package com.lanvaria.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public interface ImageLoaderEngine {

    void setDefaultImage(Context context, int imageId);

    /**
     * Unlike the generic methods, this one takes a raw resource id, together with a target size
     * and a scale type given as a String.
     */
    void displayResource(@NonNull Context context, @NonNull ImageView imageView, @NonNull int imageRes, int width, int height, String scaleType);

    <T> void display(@NonNull Context context, @NonNull ImageView imageView, @NonNull T image);

    <T> void displaySizedWithCallback(Context context, ImageView imageView, T source, Integer width, Integer height, DrawableCallback callback);

    <T> void preloadImage(Context context, T source);

    <T> void displaySized(Context context, ImageView imageView, T source, Integer width, Integer height);

    <T> void displayResized(@NonNull Context context, @NonNull ImageView imageView, @NonNull T image, int width, int height, String scaleType);

    <T> void displayFadeSized(Context context, final ImageView target, T source, Integer width, Integer height);

    <T> void displayFade(@NonNull Context context, @NonNull ImageView imageView, @NonNull T image);

    void displayUrl(@NonNull Context context, @NonNull ImageView imageView, @NonNull String imageUrl, int width, int height, String scaleType);

    /**
     * Takes only a Context, so pausing is not tied to any single ImageView.
     */
    void pauseRequests(Context context);

    <T> void loadWithCallback(@NonNull Context context, @NonNull T image, int width, int height, DrawableCallback drawableCallback);

    <T> void displayRounded(@NonNull Context context, @NonNull ImageView imageView, @NonNull T image, @NonNull int radiusDp, CornerType cornerType);

    <T> Bitmap loadBitmap(Context context, T source);

    <T> void displayNoCache(@NonNull Context context, @NonNull ImageView imageView, @NonNull T image);

    <T> void displayWithPlaceholder(@NonNull Context context, @NonNull ImageView imageView, @NonNull T image, T placeholder);
}
