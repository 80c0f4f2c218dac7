/*
 * Holds the photo, the current body mask and the chosen level, and turns them into the bokeh
 * image. applyEffect takes a snapshot of the level, then blurs a copy on a background thread with
 * a radius scaled to the image width. Holding the presenter lock, it composites the blur with the
 * sharp photo through the mask. getBitmapProcessor makes that mask lazily by segmentation, and
 * setSmartBitmap can replace it. The lock guards mBodyMask, so a mask swap or release through this
 * class cannot recycle the mask while it is being composited. Results reach the view on the main
 * thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh;

import android.graphics.Bitmap;

import com.android.component.mvp.presenter.BasePresenter;
import com.renvozo.core.processor.BlurProcessor;
import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;

/**
 * Presenter of the bokeh screen: keeps the photo and the body mask of the person in it, and
 * renders the bokeh image, the background blurred by the chosen level while the person stays
 * sharp where the mask is white.
 */
public class BokehPresenterImpl extends BasePresenter<BokehView> {

    /** Seek bar maximum; the blur radius is width / RADIUS_DIVISOR at this level. */
    private static final int MAX_LEVEL = 100;
    private static final float RADIUS_DIVISOR = 24f;

    private NativeBitmap mOriginal;
    private NativeBitmap mBodyMask;
    /** The shape picked last (0 round, 1 triangle, 2 hex, 3 heart); it stays for the eraser. */
    private int mBokehMode = 0;
    /** The shape whose button is selected, -1 when none is. */
    private int mSelectedMode = -1;
    private int mBokehLevel = 0;

    public void setBitmap(NativeBitmap bitmap) {
        mOriginal = bitmap;
    }

    public void setBokehMode(int mode) {
        mBokehMode = mode;
        mSelectedMode = mode;
    }

    public void clearSelectedMode() {
        mSelectedMode = -1;
    }

    public void setBokehLevel(int level) {
        // The level is clamped to 0..MAX_LEVEL: 150 becomes 100, and -5 becomes 0.
        mBokehLevel = Math.max(0, Math.min(MAX_LEVEL, level));
    }

    /**
     * The body mask of the photo, made by the segmenter on first use.
     */
    public synchronized NativeBitmap getBitmapProcessor() {
        // A missing or recycled mask is rebuilt. If segmentation fails the mask stays null, and
        // the next call tries again.
        if (mBodyMask == null || mBodyMask.isRecycled()) {
            mBodyMask = makeBodyMask();
        }
        return mBodyMask;
    }

    /**
     * The mask chosen by the smart selection replaces the segmenter's one.
     */
    public synchronized void setSmartBitmap(NativeBitmap bitmap) {
        // Skipping the current mask itself stops the recycle below from freeing the bitmap being
        // installed. From here on the presenter owns the new mask.
        if (bitmap == null || bitmap.isRecycled() || bitmap == mBodyMask) {
            return;
        }
        BitmapUtils.recycle(mBodyMask);
        mBodyMask = bitmap;
    }

    public void applyEffect() {
        final BokehView view = getView();
        if (view == null) {
            return;
        }
        if (mOriginal == null || mOriginal.isRecycled()) {
            view.bitmapDataLoss();
            return;
        }
        view.showLoading();
        // The level is captured here, so a level change during the background work does not affect
        // this run.
        final int level = mBokehLevel;
        ThreadUtil.runInBackground(() -> {
            final NativeBitmap blurred = mOriginal.copy();
            // The float division keeps fractions: for a width of 1000, 1000 / 24f = 41.67, times
            // level 30 = 1250, divided by 100 = 12.5, which the cast makes radius 12. Level 0
            // gives radius 0.
            BlurProcessor.stackBlur(blurred, (int) (blurred.getWidth() / RADIUS_DIVISOR * level / MAX_LEVEL));
            final NativeBitmap result;
            // The lock stops setSmartBitmap or release from recycling the mask while composite
            // reads it.
            synchronized (BokehPresenterImpl.this) {
                result = composite(mOriginal, blurred, getBitmapProcessor());
            }
            // The view is fetched again on the main thread because it may have detached during the
            // work; in that case the result is not shown.
            ThreadUtil.runOnMainThread(() -> {
                BokehView v = getView();
                if (v != null) {
                    v.displayPhoto(result, blurred);
                    v.dismissLoading();
                }
            });
        });
    }

    public synchronized void release() {
        BitmapUtils.recycle(mBodyMask);
        mBodyMask = null;
    }

    private NativeBitmap makeBodyMask() {
        if (mOriginal == null || mOriginal.isRecycled()) {
            return null;
        }
        Bitmap mask = ImageSegmentExecutor.segment(mOriginal);
        if (mask == null) {
            return null;
        }
        NativeBitmap result = NativeBitmap.createBitmap(mask);
        // The intermediate Android bitmap is freed as soon as the NativeBitmap has been made from
        // it.
        mask.recycle();
        return result;
    }

    /**
     * Mixes the sharp and the blurred image pixel by pixel by the mask's brightness: white keeps
     * the sharp pixel, black the blurred one. Without a mask the whole image is blurred.
     */
    static NativeBitmap composite(NativeBitmap sharp, NativeBitmap blurred, NativeBitmap mask) {
        Bitmap blurImage = blurred.getImage();
        int width = blurImage.getWidth();
        int height = blurImage.getHeight();
        int[] out = new int[width * height];
        // The blurred pixels are the starting point of the output, so without a usable mask they
        // pass through unchanged.
        blurImage.getPixels(out, 0, width, 0, 0, width, height);
        if (mask != null && !mask.isRecycled()) {
            Bitmap sharpImage = sharp.getImage();
            Bitmap maskImage = mask.getImage();
            // A mask of a different size is scaled, with filtering, to the blurred image's size so
            // that the pixel indexes line up.
            if (maskImage.getWidth() != width || maskImage.getHeight() != height) {
                maskImage = Bitmap.createScaledBitmap(maskImage, width, height, true);
            }
            int[] src = new int[width * height];
            int[] alpha = new int[width * height];
            // sharp must be at least width by height; here it is the photo the blurred layer was
            // copied from.
            sharpImage.getPixels(src, 0, width, 0, 0, width, height);
            maskImage.getPixels(alpha, 0, width, 0, 0, width, height);
            for (int i = 0; i < out.length; i++) {
                // The mask weight is the mean of its RGB channels: white (255,255,255) gives 255,
                // black gives 0, and mid grey gives about 128.
                int a = (((alpha[i] >> 16) & 0xff) + ((alpha[i] >> 8) & 0xff) + (alpha[i] & 0xff)) / 3;
                out[i] = mix(out[i], src[i], a);
            }
        }
        Bitmap image = Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
        NativeBitmap result = NativeBitmap.createBitmap(image);
        image.recycle();
        return result;
    }

    /**
     * A linear blend per channel, with the result forced opaque. For example, back 200, front 100
     * and a 128 give (200*127 + 100*128) / 255 = 149.
     */
    private static int mix(int back, int front, int a) {
        int r = (((back >> 16) & 0xff) * (255 - a) + ((front >> 16) & 0xff) * a) / 255;
        int g = (((back >> 8) & 0xff) * (255 - a) + ((front >> 8) & 0xff) * a) / 255;
        int b = ((back & 0xff) * (255 - a) + (front & 0xff) * a) / 255;
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }
}
