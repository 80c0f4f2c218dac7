/*
 * Drives per-face makeup editing on a still image. init records the image size and hands a copy of
 * the bitmap to an ArKernelMakeupComponent that uses this presenter as its makeup source.
 * onFaceDetected then builds the MakeupRenderer and runs setupFaces, which creates each face's
 * makeup copies and face rectangles. makeupsByFace holds every face's editable copies, while
 * makeupByFace records the makeup chosen for each face. selectFace, setMakeupIndex and setAlpha
 * change that choice and request a redraw, and getMakeupParams returns the chosen makeup's
 * parameters. init must run before onCreate or restoreState, because both use the camera component
 * it creates.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter2;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.android.component.mvp.presenter.BasePresenter;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.FaceInfoProvider;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupParam;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MyKitManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.MakeupFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.render.MakeupRenderer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.MykitMakeUpEffectView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.MakeupEffectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MykitMakeupPresenter extends BasePresenter<MykitMakeUpEffectView> implements MakeupEffectListener<MakeupBean>, FaceInfoProvider {

    private static final String TAG = "MyKitMakeupPresenter";

    private Context context;


    private MTFaceData faceData;
    private FaceData nativeFaceData;
    private MTGLSurfaceView surfaceView;
    /**
     * Filled only when more than one face is found, so getFaceMakeupData, which iterates it, needs
     * a multi-face image.
     */
    public SparseArray<Rect> faceRects;
    private MakeupRenderer renderer;


    private int faceCount;
    private int imageWidth;
    private int imageHeight;
    private ArKernelMakeupComponent camera;

    /**
     * Face index to a map of makeup id to that face's own copy; initMakeups rebuilds it.
     */
    private Map<Integer, Map<Integer, MakeupBean>> makeupsByFace = new HashMap<>(6);
    private MakeupBean currentMakeup;
    /**
     * Face index to the makeup currently chosen for it. A face has no entry until it is selected
     * or given a makeup.
     */
    private Map<Integer, MakeupBean> makeupByFace = new ConcurrentHashMap<>(6);
    /**
     * With several faces, currentFaceIndex starts here, so setMakeupIndex assigns nothing until
     * selectFace picks a face.
     */
    private static int INVALID_INDEX = -1;
    private static int SINGLE_FACE_INDEX = 0;
    private int currentFaceIndex;
    /**
     * Used as a makeup-id key into the per-face maps, not as a list position.
     */
    private int selectedMakeupIndex;

    private SparseArray<MakeupFaceData> faceDataMap;


    /**
     * Makes one template copy for each MakeupFunctionModel from MyKitManager, skipping ids that
     * are not numeric or that MakeupManager does not know; a repeated id keeps the last template.
     * Each face then gets its own copy() of every template. With faceCount 0, makeupsByFace stays
     * empty.
     */
    private void initMakeups(int faceCount) {
        makeupsByFace.clear();
        ArrayList<BaseFunctionModel> functions = MyKitManager.getInstance().getFunctions();
        Map<Integer, MakeupBean> defaultMap = new HashMap<>(8);
        for (BaseFunctionModel function : functions) {
            if (function instanceof MakeupFunctionModel) {
                String id = ((MakeupFunctionModel) function).id;
                try {
                    MakeupBean model = MakeupManager.getInstance().getMakeupById(Integer.parseInt(id));
                    if (model == null) {
                        continue;
                    }
                    MakeupBean makeupBean = model.copy();
                    // Every default copy starts at alpha 70, the same value getMode returns when
                    // no makeup is current.
                    makeupBean.setAlpha(70);
                    defaultMap.put(makeupBean.getMakeupId(), makeupBean);
                } catch (NumberFormatException ex) {
                    LogUtils.logThrowableOnly(TAG, ex);
                }
            }
        }

        for (int i = 0; i < faceCount; i++) {
            Map<Integer, MakeupBean> faceMap = new HashMap<>(8);
            for (Integer id : defaultMap.keySet()) {
                faceMap.put(id, defaultMap.get(id).copy());
            }
            makeupsByFace.put(i, faceMap);
        }

    }


    /**
     * A face that already has a chosen makeup gets it back unchanged. Otherwise the face's copy
     * for selectedMakeupIndex is chosen and takes the alpha of the previously current makeup. For
     * example, with face 0 at alpha 40, selecting untouched face 1 gives face 1 alpha 40.
     */
    private void applyFaceMakeup(int faceIndex) {
        MakeupBean makeupBean;
        if (makeupByFace.containsKey(faceIndex)) {
            this.currentMakeup = makeupByFace.get(faceIndex);
        } else {

            makeupBean = makeupsByFace.get(faceIndex).get(selectedMakeupIndex);
            //设置颜色alpha
            if (currentMakeup != null) {
                makeupBean.setAlpha(currentMakeup.getAlpha());

            }
            this.currentMakeup = makeupBean;
            // Recording the choice makes later selections of this face reuse it instead of copying
            // the alpha over again.
            makeupByFace.put(faceIndex, makeupBean);
        }

        this.currentFaceIndex = faceIndex;

    }

    // Maps image coordinates to the image fitted and centered inside the surface view.
    private Matrix buildFaceMatrix() {
        Matrix matrix = new Matrix();
        float[] matrixValue = new float[9];
        // Only the scale and translation entries are overwritten below, so the view matrix's skew
        // and perspective entries carry through.
        Matrix viewMatrix = surfaceView.getMatrix();
        viewMatrix.getValues(matrixValue);
        float scale;
        float viewTranslateX;
        float viewTranslateY;
        int width = imageWidth;
        int height = imageHeight;
        int containerWidth = surfaceView.getWidth();
        int containerHeight = surfaceView.getHeight();
        float imageScale = containerWidth / (float) width;
        float imageScaleY = containerHeight / (float) height;
        // The smaller axis ratio is used so the whole image fits. For example, a 1000x2000 image
        // in a 1080x1920 view gives 1.08 and 0.96, so the scale is 0.96 with an x offset of (1080
        // - 960) / 2 = 60 and a y offset of 0.
        if (imageScale < imageScaleY) {
            viewTranslateX = 0;
            viewTranslateY = (containerHeight - height * imageScale) / 2f;
            scale = imageScale;
        } else {
            viewTranslateX = (containerWidth - width * imageScaleY) / 2f;
            viewTranslateY = 0;
            scale = imageScaleY;
        }

        matrixValue[0] = scale;
        matrixValue[4] = scale;
        matrixValue[2] = viewTranslateX;
        matrixValue[5] = viewTranslateY;
        matrix.setValues(matrixValue);
        return matrix;
    }

    /**
     * Converts the detected faces to native face data and sizes the per-face makeups from its face
     * count. With one face, face 0 is selected at once, so setMakeupIndex applies the selected
     * makeup immediately; with several faces none is selected and the view is told to show the
     * multi-face button. If conversion returns null, faceCount keeps its previous value, which is
     * 0 on the first run.
     */
    private void setupFaces() {
        nativeFaceData = FaceDataConverter.convertFaceData(faceData);
        if (nativeFaceData != null) {
            faceCount = nativeFaceData.getFaceCount();
        }
        initMakeups(faceCount);
        if (faceCount > 1) {
            currentFaceIndex = INVALID_INDEX;
        } else {
            currentFaceIndex = SINGLE_FACE_INDEX;
        }
        setMakeupIndex(selectedMakeupIndex);
        initFaceRects();
        if (faceCount > 1) {
            getView().onShowMultiFaceBtn();
        }


    }

    /**
     * Returns the ID of the feature at faceIndex, or -1 when faceData is null or the index is
     * negative or not below the face count.
     */
    private int getFaceId(MTFaceData faceData, int faceIndex) {
        int faceId = -1;
        if (faceData != null) {
            for (int i = 0; i < faceData.getFaceCounts(); i++) {
                MTFaceFeature faceFature = (MTFaceFeature) faceData.getFaceFeautures().get(i);
                if (faceIndex == i) {
                    faceId = faceFature.ID;
                    break;
                }
            }
        }
        return faceId;
    }


    @Override
    public int getMode() {
        if (currentMakeup != null) {

            return currentMakeup.getAlpha();
        }
        return 70;
    }

    @Override
    public HashMap<Integer, MakeupParam> getMakeupParams(int faceIndex) {
        if (!makeupByFace.containsKey(faceIndex)) {
            return new HashMap<>(8);
        }
        MakeupBean makeupBean = makeupByFace.get(faceIndex);
        if (makeupBean != null) {
            return makeupBean.getMakeupParams();
        }
        return new HashMap<>(8);
    }

    /**
     * Makes faceIndex current, requests a redraw, and returns the makeup id now recorded for that
     * face.
     */
    public int selectFace(int faceIndex) {
        applyFaceMakeup(faceIndex);
        if (renderer != null) {
            renderer.requestRender();
        }
        if (makeupByFace.containsKey(faceIndex)) {
            return makeupByFace.get(faceIndex).getMakeupId();
        }
        return -1;
    }

    /**
     * The index is always stored for faces selected later. The current face, when there is one,
     * gets its own copy for this id, which keeps the alpha that copy last had rather than the
     * previous makeup's alpha.
     */
    public void setMakeupIndex(int index) {
        this.selectedMakeupIndex = index;
        if (currentFaceIndex != INVALID_INDEX && makeupsByFace.containsKey(currentFaceIndex)) {
            // Skipped when currentFaceIndex has no entry in makeupsByFace,
            // such as when setupFaces found no face.
            MakeupBean makeupConfig = makeupsByFace.get(currentFaceIndex).get(index);
            currentMakeup = makeupConfig;
            makeupByFace.put(currentFaceIndex, currentMakeup);

        }
        if (renderer != null) {
            renderer.requestRender();
        }
    }

    public int getMainFaceIndex() {
        return 0;
    }

    @Override
    public NativeBitmap getResultBitmap() {

        // Needs the renderer that onFaceDetected creates.
        return renderer.captureBitmap();
    }

    /**
     * Differs from showEffect only in detaching gestures rather than attaching them before the
     * reset and redraw.
     */
    public void hideEffect() {
        if (renderer != null) {
            renderer.detachGesture();
            renderer.reset();
            renderer.requestRender();
        }

    }

    public void showEffect() {
        if (renderer != null) {
            renderer.attachGesture();
            renderer.reset();
            renderer.requestRender();
        }

    }

    @Override
    public void onStart() {
        if (renderer != null) {
            renderer.showOriginal();
        }
    }

    @Override
    public void onStop() {
        if (renderer != null) {
            renderer.showRedraw();
        }
    }

    /**
     * Maps each face rectangle from image to view coordinates with buildFaceMatrix. An existing
     * entry gets only its mFaceRect replaced, so its mIsSelected flag survives; a missing entry is
     * created unselected.
     */
    public SparseArray<MakeupFaceData> getFaceMakeupData() {
        if (faceDataMap == null) {
            faceDataMap = new SparseArray<>();
        }
        for (int index = 0; index < faceRects.size(); index++) {
            RectF faceRect = new RectF(faceRects.get(index));
            Matrix faceMatrix = buildFaceMatrix();
            if (faceMatrix != null) {
                faceMatrix.mapRect(faceRect);
            }
            MakeupFaceData makeupFaceData = faceDataMap.get(index);
            if (makeupFaceData == null) {
                makeupFaceData = new MakeupFaceData(faceRect);
                makeupFaceData.mIndex = index;
                makeupFaceData.mIsSelected = false;
            } else {
                makeupFaceData.mFaceRect = faceRect;
            }
            faceDataMap.put(index, makeupFaceData);
        }
        return faceDataMap;
    }

    /**
     * With several faces, reads each face's rectangle in image pixels and creates unselected
     * entries once; later calls keep them because faceRects is no longer null. With one face or
     * none, a single entry at index 0 is created through the no-argument constructor.
     */
    public void initFaceRects() {
        if (faceCount > 1) { //多人才需要获取人脸信息
            if (faceRects == null) {
                faceRects = new SparseArray<>();
                faceDataMap = new SparseArray<>();
                for (int i = 0; i < faceCount; i++) {
                    Rect faceRect = nativeFaceData.getFaceRect(i, imageWidth, imageHeight);
                    faceRects.put(i, faceRect);

                    MakeupFaceData makeupFaceData = new MakeupFaceData();
                    makeupFaceData.mIndex = i;
                    makeupFaceData.mIsSelected = false;
                    faceDataMap.put(i, makeupFaceData);
                }
            }

        } else {
            if (faceDataMap == null) {
                faceDataMap = new SparseArray<>();
                MakeupFaceData faceData = new MakeupFaceData();
                faceDataMap.put(SINGLE_FACE_INDEX, faceData);
            }
        }
    }

    @Override
    public void onCreate(Bundle attachBundle) {
        // Relies on init having created camera.
        camera.onRestoreAttachedCamera(new CameraContainer2(context), attachBundle);
    }

    @Override
    public void setAlpha(int alpha) {
        if (renderer != null && currentMakeup != null) {
            currentMakeup.setAlpha(alpha);
            renderer.requestRender();
        }
    }

    @Override
    public void restoreState(@NonNull Bundle savedState) {
        camera.onRestoreAttachedCamera(new CameraContainer2(context), savedState);
    }

    @Override
    public void init(Context context, MTGLSurfaceView surfaceView, NativeBitmap nativeBitmap, MakeupBean config, int makeupIndex, int position) {
        this.context = context;
        this.selectedMakeupIndex = makeupIndex;
        this.surfaceView = surfaceView;

        camera = new ArKernelMakeupComponent(context);
        camera.setMakeupSource(this);
        camera.setPendingBitmap(nativeBitmap.copy());
        imageWidth = nativeBitmap.getWidth();
        imageHeight = nativeBitmap.getHeight();
    }

    @Override
    public void onFaceDetected(MTFaceData faceData) {
        this.faceData = faceData;
        // The renderer must exist before setupFaces so that setMakeupIndex's redraw request is
        // made.
        renderer = new MakeupRenderer(this.context, this.surfaceView, this.faceData.getFaceCounts(), this.camera);

        setupFaces();
    }

    @Override
    public MTFaceData getFaceData() {
        return faceData;
    }

    @Override
    public int getFaceId(int index) {
        return getFaceId(faceData, index);
    }
}
