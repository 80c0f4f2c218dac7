/*
 * Applies face sculpting to a photo. initialize pushes the photo into GLToolRenderer and detects
 * faces in the background; on the main thread onFaceData either clears the renders and reports no
 * face, or makes one MTTuneEffectParam per face and installs a SculptRender that draws them all.
 * setProgress stores each slider value for the current face and writes it, scaled to -1 to 1, into
 * the matching slot of that face's parameters before asking for a redraw. selectFace and
 * prepareFaceSelection keep the face picker's rectangles and selection flags in step with
 * currentFace, and save captures the drawn image off the main thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renvozo.core.openglEffect.MTTuneEffectParam;
import com.renvozo.core.processor.MTuneProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.BeautyRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic.GLToolRenderer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;

import core.event.analytics.agent.StatisticsAgent;

/**
 * Sculpt: per face, each sculpt type (1 chin ... 32 lower lip) keeps a slider value from -100 to
 * 100 that becomes one parameter of the engine's face tune (MTuneProcessor), drawn on the photo.
 */
public class SculptPresenter {

    /**
     * Callbacks from onFaceData and save, all delivered on the main thread.
     */
    public interface SculptPresenterListener {
        void onNoFaceDetected();

        void onMultipleFacesDetected();

        void onFaceDataReady(FaceData faceData);

        void onBitmapReady(NativeBitmap nativeBitmap);
    }

    private final MTGLSurfaceView surfaceView;
    private final NativeBitmap source;
    private final SculptPresenterListener listener;
    private GLToolRenderer glTool;
    private FaceData faceData;
    /**
     * Starts empty, so setProgress, isProcessed and selectFace do nothing to parameters before
     * detection; afterwards it holds one entry per face, indexed by face.
     */
    private MTTuneEffectParam[] params = new MTTuneEffectParam[0];
    /** Slider values per face: face index -> (sculpt type -> value). */
    private final SparseArray<SparseIntArray> progressByFace = new SparseArray<>();
    /**
     * Face picker entries keyed by face index, created by prepareFaceSelection on first use and
     * reused afterwards.
     */
    private final SparseArray<MakeupFaceData> faceDataArray = new SparseArray<>();
    /**
     * Index of the face being edited; setProgress and getProgress read it.
     */
    private int currentFace = 0;
    /**
     * Set through setSurfaceSize; while both are still 0, prepareFaceSelection gets scale 0 and
     * every rectangle collapses to a point at the origin.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    public SculptPresenter(MTGLSurfaceView surfaceView, NativeBitmap source, SculptPresenterListener listener) {
        this.surfaceView = surfaceView;
        this.source = source;
        this.listener = listener;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void initialize(Context context) {
        glTool = new GLToolRenderer(context, surfaceView);
        glTool.pushBitmap(source);
        ThreadUtil.runInBackground(() -> {
            FaceData detected = FaceDataConverter.convertFaceData(
                    FaceDetectHelper.getInstance().detectMTFaceData(source));
            ThreadUtil.runOnMainThread(() -> onFaceData(detected));
        });
    }

    private void onFaceData(FaceData detected) {
        if (detected == null || detected.getFaceCount() <= 0) {
            // params stays empty here, so later slider moves are recorded but change no parameter.
            glTool.setRenders();
            listener.onNoFaceDetected();
            return;
        }
        faceData = detected;
        int count = detected.getFaceCount();
        // A new array per detection, so parameter values set before are dropped, while
        // progressByFace keeps the slider values.
        params = new MTTuneEffectParam[count];
        for (int i = 0; i < count; i++) {
            params[i] = new MTTuneEffectParam();
            // faceID ties each parameter set to its face when SculptRender draws it.
            params[i].faceID = i;
        }
        glTool.setRenders(new SculptRender(detected));
        listener.onFaceDataReady(detected);
        // onFaceDataReady always comes first, then the multiple-face callback for two or more
        // faces.
        if (count > 1) {
            listener.onMultipleFacesDetected();
        }
    }

    /** @param percent -100 to 100 */
    public void setProgress(int type, int percent) {
        SparseIntArray progress = progressByFace.get(currentFace);
        // A face's value table is created on its first slider change.
        if (progress == null) {
            progress = new SparseIntArray();
            progressByFace.put(currentFace, progress);
        }
        progress.put(type, percent);
        // Before detection or with no face, params is empty and only the slider value is stored.
        if (currentFace < params.length) {
            float[] target = paramsOf(params[currentFace], type);
            int index = indexOf(type);
            if (target != null && index >= 0) {
                // Example: type 23 at 40 sets mouthParam at the MouthSize slot to 0.4; a type
                // without a group, such as 10, is stored but changes no parameter.
                target[index] = percent / 100f;
            }
        }
        if (glTool != null) {
            // Only a redraw is requested, since SculptRender reads params on every render.
            glTool.requestRender();
        }
    }

    public int getProgress(int type) {
        SparseIntArray progress = progressByFace.get(currentFace);
        // 0 for a face or type that was never set.
        return progress == null ? 0 : progress.get(type, 0);
    }

    public boolean isProcessed() {
        // True as soon as any face has a group that MTTuneEffectParam.hasprocess reports as
        // processing; false when there are no faces.
        for (MTTuneEffectParam p : params) {
            if (MTTuneEffectParam.hasprocess(p.eyeParam) || MTTuneEffectParam.hasprocess(p.noseParam)
                    || MTTuneEffectParam.hasprocess(p.mouthParam) || MTTuneEffectParam.hasprocess(p.faceParam)
                    || MTTuneEffectParam.hasprocess(p.eyeBrowParam)) {
                return true;
            }
        }
        return false;
    }

    public void showOriginal(boolean original) {
        if (glTool == null) {
            return;
        }
        if (original) {
            glTool.showOriginal();
        } else {
            glTool.showRedraw();
        }
    }

    public void selectFace(int faceIndex) {
        // Out-of-range indexes are ignored, which includes every index before detection.
        if (faceIndex >= 0 && faceIndex < params.length) {
            currentFace = faceIndex;
            // Existing picker entries get their flags now; entries prepareFaceSelection has not
            // made yet get theirs when it runs.
            for (int i = 0; i < faceDataArray.size(); i++) {
                MakeupFaceData data = faceDataArray.valueAt(i);
                data.mIsSelected = data.mIndex == faceIndex;
            }
        }
    }

    /** Face rectangles in surface coordinates, the photo fitted and centred in the surface. */
    public void prepareFaceSelection() {
        if (faceData == null || source == null) {
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // Example: a 2000x1000 photo on a 1000x1000 surface gives scale min(0.5, 1) = 0.5, dx 0
        // and dy (1000 - 500) / 2 = 250, so the photo is centred vertically.
        float scale = Math.min(surfaceWidth / (float) width, surfaceHeight / (float) height);
        float dx = (surfaceWidth - width * scale) / 2f;
        float dy = (surfaceHeight - height * scale) / 2f;
        for (int i = 0; i < faceData.getFaceCount(); i++) {
            // The rectangle comes back in photo pixels because the photo size is passed, and is
            // then scaled and offset into the surface.
            Rect rect = faceData.getFaceRect(i, width, height);
            RectF viewRect = new RectF(rect.left * scale + dx, rect.top * scale + dy,
                    rect.right * scale + dx, rect.bottom * scale + dy);
            // An existing entry only gets a new rectangle, so the objects returned by
            // getFaceDataArray stay the same.
            MakeupFaceData data = faceDataArray.get(i);
            if (data == null) {
                data = new MakeupFaceData(viewRect);
                data.mIndex = i;
                faceDataArray.put(i, data);
            } else {
                data.mFaceRect = viewRect;
            }
            data.mIsSelected = i == currentFace;
        }
    }

    public SparseArray<MakeupFaceData> getFaceDataArray() {
        return faceDataArray;
    }

    /** Nothing left to do before saving: the sculpt values are applied as they change. */
    public void prepareSave() {
        if (glTool != null) {
            glTool.showRedraw();
        }
    }

    public void save() {
        ThreadUtil.runInBackground(() -> {
            // The capture runs on a background thread and only the result callback returns to the
            // main thread.
            NativeBitmap result = glTool.captureBitmap();
            ThreadUtil.runOnMainThread(() -> listener.onBitmapReady(result));
        });
    }

    public void reportSaveStatistics() {
        // One event per face and nonzero type, so a type used on two faces is logged twice.
        for (int f = 0; f < progressByFace.size(); f++) {
            SparseIntArray progress = progressByFace.valueAt(f);
            for (int i = 0; i < progress.size(); i++) {
                if (progress.valueAt(i) != 0) {
                    StatisticsAgent.logEvent("retouch_sculpt_use", "type", String.valueOf(progress.keyAt(i)));
                }
            }
        }
    }

    /**
     * Maps a sculpt type to the parameter group it edits; types 10 to 15, 26 to 31 and any others
     * outside the cases return null.
     */
    private static float[] paramsOf(MTTuneEffectParam p, int type) {
        switch (type) {
            case 1:
            case 2:
                return p.faceParam;
            case 3:
            case 4:
            case 5:
            case 6:
                return p.eyeParam;
            case 7:
            case 8:
            case 9:
            case 16:
            case 17:
                return p.noseParam;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                return p.eyeBrowParam;
            case 23:
            case 24:
            case 25:
            case 32:
                return p.mouthParam;
            default:
                return null;
        }
    }

    /**
     * Slot inside that group for the type; -1 for types without one, which setProgress skips.
     */
    private static int indexOf(int type) {
        switch (type) {
            case 1: return MTTuneEffectParam.FaceChin;
            case 2: return MTTuneEffectParam.FaceWidth;
            case 3: return MTTuneEffectParam.EyeSize;
            case 4: return MTTuneEffectParam.EyeWide;
            case 5: return MTTuneEffectParam.EyeDistance;
            case 6: return MTTuneEffectParam.EyeTilt;
            case 7: return MTTuneEffectParam.NoseSize;
            case 8: return MTTuneEffectParam.NoseUpDown;
            case 9: return MTTuneEffectParam.NoseWingWidth;
            case 16: return MTTuneEffectParam.NoseBridgeWidth;
            case 17: return MTTuneEffectParam.NoseHeadSize;
            case 18: return MTTuneEffectParam.EyeBrowThick;
            case 19: return MTTuneEffectParam.EyeBrowHeight;
            case 20: return MTTuneEffectParam.EyeBrowDistance;
            case 21: return MTTuneEffectParam.EyeBrowTilt;
            case 22: return MTTuneEffectParam.EyeBrowShape;
            case 23: return MTTuneEffectParam.MouthSize;
            case 24: return MTTuneEffectParam.MouthHeight;
            case 25: return MTTuneEffectParam.MouthTopSize;
            case 32: return MTTuneEffectParam.MouthBottomSize;
            default: return -1;
        }
    }

    /** Draws every face's sculpt parameters with the engine's face tune. */
    private final class SculptRender implements BeautyRender {
        private final FaceData faceData;
        /**
         * Created in init and used by render; release only frees it if init has run.
         */
        private MTuneProcessor processor;

        SculptRender(FaceData faceData) {
            this.faceData = faceData;
        }

        @Override
        public void init() {
            processor = new MTuneProcessor();
            processor.init();
            // The face data is given with its detection size rather than the photo's.
            processor.setFaceData(faceData, faceData.getDetectWidth(), faceData.getDetectHeight());
        }

        @Override
        public int render(int width, int height, int inputTextureId, int outputTextureId,
                          int scratchFrameBufferId, int scratchTextureId) {
            // The caller passes the input and output textures, then the image width and height
            // in the last two places, as SculptBeautyRender reads them. Faces alternate between
            // the two textures, and the one drawn last is returned.
            int texture = inputTextureId;
            int target = outputTextureId;
            // Example with two faces: face 0 draws input into output, face 1 draws that output
            // back into the input texture, and the input id is returned; one face returns the
            // output id, and no face returns the input untouched.
            for (MTTuneEffectParam p : params) {
                // Every face sets all five groups before drawing, so one face's values never carry
                // over to the next.
                processor.setParameterValues(MTTuneEffectParam.Type.MT_EyeLift.ordinal(), p.eyeParam);
                processor.setParameterValues(MTTuneEffectParam.Type.MT_NoseLift.ordinal(), p.noseParam);
                processor.setParameterValues(MTTuneEffectParam.Type.MT_MouthLift.ordinal(), p.mouthParam);
                processor.setParameterValues(MTTuneEffectParam.Type.MT_FaceLift.ordinal(), p.faceParam);
                processor.setParameterValues(MTTuneEffectParam.Type.MT_EyeBrowLift.ordinal(), p.eyeBrowParam);
                processor.drawToTexture(p.faceID, texture, scratchFrameBufferId, scratchTextureId, target);
                int drawn = target;
                target = texture;
                texture = drawn;
            }
            return texture;
        }

        @Override
        public void release() {
            if (processor != null) {
                processor.release();
            }
        }
    }
}
