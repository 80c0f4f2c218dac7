/*
 * Exposes image display through one lazily created singleton that forwards each call, mostly
 * unchanged, to a static ImageLoaderEngine. The first getInstance call creates a GlideImageLoader
 * engine if none is held. Because every display method is an instance method, reaching any of them
 * goes through that construction first. A few methods fill in arguments before forwarding:
 * displayDefault passes a null placeholder, the short displayRounded uses CornerType.ALL, and
 * loadResource boxes a resource id for displayFade.
 */
package com.lanvaria.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lanvaria.library.imageloader.glide.GlideImageLoader;

public class ImageLoader {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile ImageLoader instance;
    /**
     * Static and shared by the whole process; it is assigned only in the constructor, and only
     * while it is still null.
     */
    private static ImageLoaderEngine engine;

    private ImageLoader() {
        if (engine == null) {
             engine = new GlideImageLoader();
        }
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public static void setEngine(ImageLoaderEngine imageLoaderEngine){

    }

    public void setDefaultImage(Context context, int imageId) {
        engine.setDefaultImage(context, imageId);
    }

     public void pauseRequests(Context context) {
        engine.pauseRequests(context);
    }

     public <T> Bitmap loadBitmap(Context context, T image){
        return engine.loadBitmap(context, image);
    }

     public <T> void displaySized(Context context, ImageView imageView, T image, Integer width, Integer height){
        engine.displaySized(context, imageView, image, width, height);
    }

     public <T> void displaySizedWithCallback(Context context, ImageView target, T image, Integer width, Integer height, DrawableCallback callback){
        engine.displaySizedWithCallback(context, target, image, width, height, callback);
    }

     public <T> void displayNoCache(Context context, ImageView imageView, T image){
        engine.displayNoCache(context, imageView, image);
    }

     public <T> void displayDefault(Context context, ImageView imageView, T image) {
        // T is inferred from image, so the null placeholder type-checks, and the engine receives
        // null as the placeholder.
        displayWithPlaceholder(context, imageView, image, null);
    }

     public <T> void displayWithPlaceholder(Context context, ImageView imageView, T image, T placeholder) {
        engine.displayWithPlaceholder(context, imageView, image, placeholder);
    }

     public <T> void displayFade(Context context, ImageView imageView, T image){
        engine.displayFade(context, imageView, image);
    }

     public <T> void displayFadeSized(Context context, ImageView imageView, T image, Integer width, Integer height){
        engine.displayFadeSized(context, imageView, image, width, height);
    }

     public <T> void displayRounded(Context context, ImageView imageView, T image, int radiusDp, CornerType cornerType){
        engine.displayRounded(context, imageView, image, radiusDp, cornerType);
    }

     public <T> void displayRounded(Context context, ImageView imageView, T image, int radiusDp){
        // Shorthand that rounds every corner; for example, displayRounded(ctx, view, url, 8) is
        // the same as passing radius 8 with CornerType.ALL.
        engine.displayRounded(context, imageView, image, radiusDp, CornerType.ALL);
    }

     public <T> void displayResized(Context context, ImageView imageView, T image, int width, int height, String scaleType){
        engine.displayResized(context, imageView, image, width, height, scaleType);
    }

     public void displayResource(Context context, ImageView imageView, int imageRes, int width, int height, String scaleType){
        engine.displayResource(context, imageView, imageRes, width, height,scaleType);
    }

     /**
      * Shows a drawable resource as it is.
      */
     public void loadResource(Context context, ImageView imageView, int imageRes) {
        // The id is boxed to Integer so it fits the generic source parameter of displayFade, and
        // the engine then treats it as its image source.
        engine.displayFade(context, imageView, Integer.valueOf(imageRes));
    }

     public void displayUrl(Context context, ImageView imageView, String url, int width, int height,String scaleType){
        engine.displayUrl(context, imageView, url, width, height, scaleType);
    }

     /**
      * The url String becomes the engine's generic source T.
      */
     public  void preloadImage(Context context, String url) {
        engine.preloadImage(context, url);
    }

    public <T> void display(Context context, ImageView imageView, T image) {
        engine.display(context, imageView, image);
    }

    public <T> void loadWithCallback(@NonNull Context context, @NonNull T image, int width, int height, DrawableCallback drawableCallback) {
        engine.loadWithCallback(context, image, width, height, drawableCallback);
    }

}
