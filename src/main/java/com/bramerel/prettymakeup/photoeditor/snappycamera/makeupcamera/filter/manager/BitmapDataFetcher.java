/*
 * Turns a local image path into filtered PNG bytes for Glide. FilterModelLoader creates one
 * fetcher per load. Glide calls loadData, which downsamples the file with decodeSampledBitmap and
 * wraps it as a NativeBitmap. It then runs face detection, applies the FilterBean effect using the
 * detected faces, and encodes the result as PNG into an in-memory stream handed to the callback.
 * The stream and native bitmap are kept in fields so that cleanup, which Glide calls once the data
 * has been consumed, can close and recycle them.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.effect.EffectProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 继承 DataFetcher
 * 自定义数据获取器
 */
public class BitmapDataFetcher implements DataFetcher<InputStream> {

    private static final String TAG = "BitmapDataFetcher";

    private final Uri uri;
    private int width;
    private int height;
    private FilterBean filter;
    /**
     * Assigned by loadData and recycled by cleanup; it stays null if loadData never ran.
     */
    private NativeBitmap bitmap;

    private InputStream stream;


    public BitmapDataFetcher(Uri uri, FilterBean filter, int width, int height) {
        this.uri = uri;
        this.filter = filter;
        this.width = width;
        this.height = height;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        LogUtils.logDebug(TAG, "DataFetcher loadData start");
        // uri.toString() is given to BitmapFactory.decodeFile as a file path, so the model name
        // must be a plain file-system path rather than a URI with a scheme.
        bitmap = NativeBitmap.createBitmap(decodeSampledBitmap(uri.toString(), width, height));
        FaceData faceData = FaceDetectHelper.getInstance().detectFaceData(bitmap);
        // Faces are detected on the already-downsampled bitmap, so the face data describes the
        // same pixels the filter then edits.
        EffectProcessor.applyFilter(bitmap, faceData, filter);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and no compression artifacts are
        // added on top of the filtered result.
        bitmap.getImage().compress(Bitmap.CompressFormat.PNG, 100, baos);
        stream = new ByteArrayInputStream(baos.toByteArray());
        LogUtils.logDebug(TAG, "DataFetcher loadData end");
        callback.onDataReady(stream);
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
                stream = null;
            } catch (Exception ignored) {

            }
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }


    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }


    private static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels; the second
        // pass decodes for real with the computed sample size.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Doubles the sample size while halving the image once more would still leave both sides at or
     * above the request, so the result is a power of two. For example, take a 4000x3000 image and
     * a 1000x750 request. The halves are 2000 and 1500: a size of 1 passes, 2 passes (1000, 750)
     * and 4 fails (500, 375), giving 4 and a 1000x750 decode. If either side is already within the
     * request, the result stays 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

}
