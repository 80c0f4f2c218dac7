/*
 * Runs the imaging engine's Java wrappers under Robolectric: start-up with the app context, native
 * bitmap creation and recycling, face detection fed into FaceData, a filter pass with scaling and
 * copying, the edit cache round trip, and the secret checks. Every image is solid red, so one
 * pixel anywhere shows whether the content survived each step. Each test builds its own objects,
 * and only the first initialises MteApplication.
 */
package com.renvozo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;

import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.CacheUtil;
import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.secret.MtSecret;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/**
 * The engine's jobs through the app's own wrappers, on the native stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {

    private static Bitmap redBitmap(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    @Test
    public void engineStartsWithTheAppContext() {
        Context context = RuntimeEnvironment.getApplication();
        MteApplication.getInstance().init(context);
        assertSame(context, MteApplication.getInstance().getContext());
        final NativeBitmap[] made = new NativeBitmap[1];
        // The bitmap is made inside trySyncRunNativeMethod, and the one-element array lets the
        // lambda hand it out.
        NativeBaseClass.trySyncRunNativeMethod(() -> made[0] = NativeBitmap.createBitmap(4, 3));
        assertEquals(4, made[0].getWidth());
        assertEquals(3, made[0].getHeight());
        made[0].recycle();
        assertTrue(made[0].isRecycled());
        // Once recycled, the bitmap reports a width of 0.
        assertEquals(0, made[0].getWidth());
    }

    @Test
    public void faceDetectorReportsOneFaceThatFaceDataKeeps() {
        MTFaceDetector detector = new MTFaceDetector(RuntimeEnvironment.getApplication());
        MTImage image = MTImage.createImageFromBitmap(redBitmap(200, 100));
        ArrayList<MTFaceFeature> faces = detector.detect(image, null);
        assertEquals(1, faces.size());
        MTFaceFeature face = faces.get(0);
        assertTrue(face.faceBounds.width() > 0 && face.faceBounds.right <= 200 && face.faceBounds.bottom <= 100);
        assertTrue(face.facePoints.length > 100);

        FaceData data = new FaceData();
        float[] points = new float[face.facePoints.length * 2];
        for (int i = 0; i < face.facePoints.length; i++) {
            // Points are normalised by the 200x100 image; for example, a point at (50, 25) becomes
            // (0.25, 0.25).
            points[2 * i] = face.facePoints[i].x / 200f;
            points[2 * i + 1] = face.facePoints[i].y / 100f;
        }
        // The face rect and points go in as fractions of the image; the getters below return
        // pixels, as the rect check shows. The zeros and 25 are passed as they stand.
        data.addMTFaceFeatureToFaceData(data.nativeInstance(), 200, 100, face.ID,
                face.faceBounds.left / 200f, face.faceBounds.top / 100f, face.faceBounds.width() / 200f,
                face.faceBounds.height() / 100f, points, 0, 0, 0, FaceData.MTGender.FEMALE.id, 25,
                FaceData.MTRace.YELLOW_SKIN_RACE.id);
        assertEquals(1, data.getFaceCount());
        assertEquals(FaceData.MTGender.FEMALE, data.getGender(0));
        assertEquals(FaceData.MTRace.YELLOW_SKIN_RACE, data.getRace(0));
        Rect rect = data.getFaceRect(0);
        // A 1 px tolerance absorbs rounding in the pixel to fraction to pixel trip.
        assertEquals(Math.round(face.faceBounds.left), rect.left, 1);
        ArrayList<PointF> landmarks = data.getFaceLandmark(0, 2);
        // getFaceLandmark(0, 2) gives one point per detected point, and point 7 must match within
        // 0.01.
        assertEquals(face.facePoints.length, landmarks.size());
        assertEquals(face.facePoints[7].x, landmarks.get(7).x, 0.01f);
        // Index 1 is past the only face and yields null rather than throwing.
        assertNull(data.getFaceRect(1));
        detector.release();
    }

    @Test
    public void filterKeepsTheImageAndGivesABitmapBack() {
        NativeBitmap image = NativeBitmap.createBitmap(redBitmap(8, 6));
        // The default id at strength 1.0 must return true and leave the red pixels unchanged.
        assertTrue(FilterProcessor.renderProc(image, FilterProcessor.DEFAULT_RANDOM_ID, 1.0f));
        Bitmap out = image.getImage();
        assertNotNull(out);
        assertEquals(8, out.getWidth());
        assertEquals(Color.RED, out.getPixel(3, 2));
        // scale(4, 3) halves both sides of the 8x6 image.
        NativeBitmap half = image.scale(4, 3);
        assertEquals(Color.RED, half.getImage().getPixel(1, 1));
        assertEquals(Color.RED, image.copy().getImage().getPixel(7, 5));
    }

    @Test
    public void editCacheGivesTheImageBack() throws Exception {
        File cache = File.createTempFile("edit", ".cache");
        assertTrue(CacheUtil.image2cache(NativeBitmap.createBitmap(redBitmap(5, 4)), cache.getPath()));
        NativeBitmap back = NativeBitmap.createBitmap();
        assertTrue(CacheUtil.cache2image(cache.getPath(), back));
        assertEquals(5, back.getWidth());
        assertEquals(Color.RED, back.getImage().getPixel(4, 3));
        // A cache path that does not exist returns false.
        assertFalse(CacheUtil.cache2image(cache.getPath() + ".gone", back));
        cache.delete();
    }

    @Test
    public void secretRefusesItsChecks() {
        Context context = RuntimeEnvironment.getApplication();
        MtSecret.initialize(context);
        // All three checks report false here, and encryptDes returns null.
        assertFalse(MtSecret.validateApk(context));
        assertFalse(MtSecret.checkSecurity());
        assertFalse(JNIConfig.isApplicationLegal());
        // Nothing is encrypted by the stand-in: the caller gets no cipher text.
        assertNull(MtSecret.encryptDes("token", "key"));
    }
}
