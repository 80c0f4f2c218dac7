/*
 * Implements the image loader engine on top of Glide. Public methods choose the pieces of a load,
 * such as transformations, placeholder and error ids, a target size or a callback, and pass them
 * to private helpers: loadImage builds its request with buildDrawableRequest, loadGif with
 * buildGlideRequest, loadDynamicWebp with buildDynamicWebpRequest, and loadBitmapSync blocks for a
 * Bitmap. Those helpers catch and log any Throwable, and all but loadBitmapSync first skip a
 * finishing Activity. displayResized, displayUrl and displayResource build their requests inline
 * with neither the guard nor the catch, so Glide's errors reach their callers.
 */
package com.lanvaria.library.imageloader.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.imageloader.CornerType;
import com.lanvaria.library.imageloader.DrawableCallback;
import com.lanvaria.library.imageloader.ImageLoaderEngine;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideImageLoader implements ImageLoaderEngine {

    private static  final String TAG = "GlideImageLoader";

    /**
     * Circle-cropped load with disk cache ALL and no callback, so loadImage takes its plain
     * into(imageView) branch.
     */
    @Override
    public <T> void display(Context context, ImageView imageView, T uri) {
        // Integer.MIN_VALUE in both override slots means no size override; 0 in the placeholder
        // and error slots leaves them unset.
        loadImage(context, imageView, uri, 0, 0, null, Integer.MIN_VALUE, Integer.MIN_VALUE,
                new jp.wasabeef.glide.transformations.CropCircleTransformation()
        );
    }

    @Override
    public <T> void displaySized(Context context, ImageView imageView, T uri, Integer targetWidth, Integer targetHeight) {
        // targetWidth and targetHeight land in the two slots that buildDrawableRequest reads as
        // placeholder and error drawable ids, not as a size, and each must be non-null because it
        // is unboxed there. The bitmap is center-cropped first and then blurred with radius 10 at
        // sampling 2, so the blur runs on a bitmap scaled down by half.
        loadImage(context, imageView, uri, targetWidth, targetHeight, null, Integer.MIN_VALUE, Integer.MIN_VALUE,
                new CenterCrop(),
                new jp.wasabeef.glide.transformations.BlurTransformation(10, 2)
                );
    }

    @Override
    public <T> void displayFade(Context context, ImageView imageView, T uri) {
        // Plain load with disk cache ALL and no transformation, handed to the view by loadImage's
        // last branch.
        loadImage(context, imageView, uri, 0, 0, null, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public <T> void displayFadeSized(Context context, ImageView imageView, T uri, Integer targetWidth, Integer targetHeight) {
        // Same plain load, with targetWidth and targetHeight passed on as the placeholder and
        // error ids.
        loadImage(context, imageView, uri, targetWidth, targetHeight, null, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * This goes through the loadGif path, which skips the disk cache and shows a still image or a
     * GIF.
     */
    @Override
    public <T> void displayNoCache(Context context, ImageView imageView, T uri) {
        loadGif(context, imageView, uri);
    }

    @Override
    public <T> void displayRounded(Context context, ImageView imageView, T uri, int radius, CornerType cornerType) {
        // A null cornerType throws in this mapping, before loadImage and its catch are reached.
        RoundedCornersTransformation.CornerType type = toCornerType(cornerType);
        // CenterCrop runs first, so the corners are rounded on the cropped bitmap, with a margin
        // of 0.
        loadImage(context, imageView, uri, 0, 0, null, Integer.MIN_VALUE, Integer.MIN_VALUE,
                new CenterCrop(),
                // 添加圆角
                new RoundedCornersTransformation(radius, 0, type)
                );
    }

    @Override
    public <T> void loadWithCallback(@NonNull Context context, @NonNull T uri, int width, int height, DrawableCallback callback) {
        // The width and height go into the override slots, the size of the view-less target,
        // while the placeholder and error stay 0, meaning none.
        loadImage(context, null, uri, 0, 0, callback, width, height);
    }

    @Override
    public <T> void displayResized(Context context, ImageView imageView, T uri, int width, int height, String customKey) {
        // Crops to exactly width by height, and disk caching covers both the source data and the
        // transformed result.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .override(width, height)
                .centerCrop();

        // Unlike the loadImage path, this has no finishing-Activity check and no catch, so
        // exceptions from Glide, such as a load started for a destroyed Activity, reach the
        // caller.
        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public <T> void displaySizedWithCallback(Context context, ImageView imageView, T uri, Integer targetWidth, Integer targetHeight, DrawableCallback callback) {
        // With a null imageView this takes loadImage's view-less branch, whose target asks for the
        // original size because both override slots hold Integer.MIN_VALUE.
        loadImage(context, imageView, uri, targetWidth, targetHeight, callback, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public <T> Bitmap loadBitmap(Context context, T uri) {
        // Zero for both ints means no placeholder and no error drawable; the result is null when
        // the load fails.
        return loadBitmapSync(context, uri, 0, 0);
    }

    @Override
    public <T> void displayWithPlaceholder(@NonNull Context context, @NonNull ImageView imageView, @NonNull T imageModel, T placeholderModel) {
        // placeholderModel is a second model loaded as a thumbnail, not a drawable id.
        loadDynamicWebp(context, imageView, imageModel, placeholderModel);
    }

    @Override
    public <T> void preloadImage(Context context, T imageModel) {
        // The application context ties the request to the app-wide request manager rather than an
        // Activity's, so the preload does not follow a screen's lifecycle. Integer.MIN_VALUE for
        // both sizes preloads at the original size.
        GlideHelper.getGlideRequests(context.getApplicationContext())
                .load(imageModel).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public void displayUrl(Context context, ImageView imageView, String url, int targetWidth, int targetHeight, String customKey) {
        // Resizes to targetWidth by targetHeight with no transformation set here.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).override(targetWidth, targetHeight);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void displayResource(Context context, ImageView imageView, int resourceId, int width, int height, String customKey) {
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).override(width, height);
        // Boxing the id selects Glide's load(Integer) overload, which treats it as a resource id.
        Glide.with(context)
                .load(Integer.valueOf(resourceId))
                .apply(options)
                .into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Calls Glide's onLowMemory, which clears its memory cache and its bitmap and array pools
        // rather than pausing requests.
        GlideHelper.getGlide(context).onLowMemory();
    }

    @Override
    public void setDefaultImage(Context context, int drawableResource) {
        // The drawable becomes the placeholder of every later load for this context; Glide also
        // shows it where a load fails and has no error drawable of its own.
        GlideHelper.getGlideRequests(context).applyDefaultRequestOptions(RequestOptions.placeholderOf(drawableResource));
    }

    /**
     * Returns true only for an Activity that is finishing; any other context, the application
     * context included, counts as live and the load goes ahead.
     */
    private static boolean isActivityDestroyed(Context context) {
        if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context).isFinishing();
        } else if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    //普通图片加载，有回调时通过回调通知加载状态
    private static <T> void loadImage(Context context,
                                      @Nullable final ImageView imageView,
                                      T uri,
                                      Integer targetWidth,
                                      Integer targetHeight,
                                      final DrawableCallback callback,
                                      int overrideWidth,
                                      int overrideHeight,
                                      Transformation<Bitmap>... transformations) {
        // Returns before any Glide call when the context is a finishing Activity.
        if (isActivityDestroyed(context)) {
            return;
        }

        // Built outside the try, so a null targetWidth or targetHeight throws to the caller when
        // buildDrawableRequest unboxes it.
        RequestBuilder<Drawable> request = buildDrawableRequest(context, uri, targetWidth, targetHeight, transformations);
        try {
            // With a callback and no view, a target of the override size only reports each load
            // state to the callback, with no view.
            if (callback != null && imageView == null) {
                // overrideWidth and overrideHeight become the target size, and each must be
                // positive or Integer.MIN_VALUE, Glide's original-size marker. Any other value
                // makes the target constructor throw, and the catch below logs it.
                request.into(new CustomTarget<Drawable>(overrideWidth, overrideHeight) {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        callback.onLoadStart(placeholder, null);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        callback.onLoadSuccess(resource, null);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        callback.onLoadFailed(errorDrawable, null);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Called when the request is cleared or replaced, so the callback hears a
                        // cancel rather than a success.
                        callback.onLoadCancelled(placeholder, null);
                    }
                });
            } else if (callback != null) {
                // With a view, a custom target both sets the drawable and reports each load state
                // to the callback.
                request.into(new ImageViewTarget(imageView) {
                    // The raw ImageViewTarget hands the resource in as Object. The cast routes it
                    // to the Drawable overload below, which is more specific, so there is no
                    // recursion, and the view update and the callback stay in one place.
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        onResourceReady((Drawable) resource, transition);
                    }

                    protected void showDrawable(@Nullable Drawable drawable) {
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    protected void setResource(@Nullable Object resource) {
                        // ImageViewTarget calls setResource to show each result, so this is where
                        // the drawable reaches the view.
                        showDrawable((Drawable) resource);
                    }

                    public void onResourceReady(@NonNull Drawable drawable,
                                  @Nullable Transition<? super Drawable> transition) {
                        // super runs first: it shows the drawable, directly or through the
                        // transition, so the view already holds it when the callback fires.
                        super.onResourceReady(drawable, transition);
                        if (callback != null)
                            callback.onLoadSuccess(drawable, imageView);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // super puts the placeholder on the view before the callback is told the
                        // load started.
                        super.onLoadStarted(placeholder);
                        if (callback != null)
                            callback.onLoadStart(placeholder, imageView);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // super resets the view to the placeholder before the cancel is reported.
                        super.onLoadCleared(placeholder);
                        if (callback != null)
                            callback.onLoadCancelled(placeholder, imageView);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // super shows the error drawable, if one was set, before the failure is
                        // reported.
                        super.onLoadFailed(errorDrawable);
                        if (callback != null)
                            callback.onLoadFailed(errorDrawable, imageView);
                    }
                });
            } else {
                // Without a callback the view gets Glide's standard target. A null imageView here
                // makes Glide's into throw, and the catch below logs it.
                request.into(imageView);
            }
        } catch (Throwable throwable) {
            // Any Throwable from starting the load, including Glide's main-thread check in into,
            // is logged instead of thrown.
            LogUtils.logThrowable(TAG, "loadImage fail uri :" + uri, throwable);
        }
    }

    //同步加载bitmap
    private static <T> Bitmap loadBitmapSync(Context context, T uri, Integer targetWidth, Integer targetHeight) {
        try {
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(uri);
            // Integer.MIN_VALUE for both sizes asks Glide for the bitmap at its original size.
            RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            // The two ints are the error and placeholder drawables; 0 or less leaves that one unset.
            if (targetHeight > 0) {
                options = options.error(targetHeight);
            }

            if (targetWidth > 0) {
                options = options.placeholder(targetWidth);
            }

            // submit().get() blocks until the bitmap is ready, and Glide throws if get() has to
            // wait on the main thread. That failure, like any other, ends in the catch and the
            // null return.
            return request.apply(options).submit().get();
        } catch (Throwable throwable) {
            LogUtils.logThrowable(TAG, "loadImageSyn uri :" + uri, throwable);
        }

        return null;
    }

    private static <T> void loadGif(Context context,
                                    ImageView imageView,
                                    T uri) {
        if (isActivityDestroyed(context)) {
            return;
        }
        // Disk cache strategy NONE keeps this load off the disk cache in both directions, while
        // Glide's memory cache still applies.
        RequestBuilder<Drawable> request = buildGlideRequest(context, uri);
        try {
            request.into(imageView);
        } catch (Throwable throwable) {
            LogUtils.logThrowable(TAG, "loadGifInner fail uri :" + uri, throwable);
        }
    }

    //动态webp图片加载，第二个地址作为缩略图加载
    private static <T> void loadDynamicWebp(Context context,
                                            ImageView imageView,
                                            T uri,
                                            T placeholderUri) {
        if (isActivityDestroyed(context)) {
            return;
        }

        RequestBuilder<Drawable> request = buildDynamicWebpRequest(context, uri, placeholderUri);
        try {
            // Errors from into, such as a null imageView or a call off the main thread, are logged
            // below.
            request.into(imageView);
        } catch (Throwable throwable) {
            LogUtils.logThrowable(TAG, "loadDynamicWebpInner fail uri :" + uri, throwable);
        }
    }

    private static <T> RequestBuilder<Drawable> buildGlideRequest(Context context, T uri) {
        return Glide.with(context)
                .asDrawable()
                .load(uri)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
    }

    /**
     * The two ints are the placeholder (first) and error (second) drawable ids; zero or negative
     * ids are skipped, and options start from the same disk cache strategy every time.
     */
    private static <T> RequestBuilder<Drawable> buildDrawableRequest(Context context,
                                                        T uri,
                                                        Integer targetWidth,
                                                        Integer targetHeight,
                                                        Transformation<Bitmap>... transformations) {
        RequestBuilder<Drawable> request = Glide.with(context).load(uri);
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);

        // Example: display passes 0 and 0, so both checks fail and neither an error nor a
        // placeholder is set; any positive value is used as a drawable resource id.
        if (targetHeight > 0) {
            options = options.error(targetHeight);
        }

        if (targetWidth > 0) {
            options = options.placeholder(targetWidth);
        }

        // Several transformations run in array order, so displaySized crops before it blurs; an
        // empty varargs array leaves no transformation set.
        if (transformations.length > 0) {
            options = options.transform(transformations);
        }

        return request.apply(options);
    }

    //动态webp图片加载请求
    private static <T> RequestBuilder<Drawable> buildDynamicWebpRequest(Context context,
                                                           T uri,
                                                           T placeholderUri) {
        RequestBuilder<Drawable> request = Glide.with(context).asDrawable().load(uri);
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);

        // The placeholder model is a full request of its own and gets the same options object, so
        // it is disk-cached like the main image.
        RequestBuilder<Drawable> placeholderRequest = Glide.with(context)
                .asDrawable()
                .load(placeholderUri)
                .apply(options);

        // thumbnail() starts both loads together. The thumbnail shows until the main image is
        // ready and is dropped if the main image arrives first.
        return request
                .thumbnail(placeholderRequest)
                .apply(options);
    }

    /**
     * Maps each listed library corner value to the matching RoundedCornersTransformation value;
     * any other value falls to the ALL default, and a null type throws in the switch.
     */
    private RoundedCornersTransformation.CornerType toCornerType(CornerType type) {
        RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;
        switch (type) {
            case TOP_LEFT:
                cornerType = RoundedCornersTransformation.CornerType.TOP_LEFT;
                break;
            case TOP_RIGHT:
                cornerType = RoundedCornersTransformation.CornerType.TOP_RIGHT;
                break;
            case BOTTOM:
                cornerType = RoundedCornersTransformation.CornerType.BOTTOM;
                break;
            case LEFT:
                cornerType = RoundedCornersTransformation.CornerType.LEFT;
                break;
            case RIGHT:
                cornerType = RoundedCornersTransformation.CornerType.RIGHT;
                break;
            case TOP:
                cornerType = RoundedCornersTransformation.CornerType.TOP;
                break;
            default:
                break;
        }
        return cornerType;
    }
}
