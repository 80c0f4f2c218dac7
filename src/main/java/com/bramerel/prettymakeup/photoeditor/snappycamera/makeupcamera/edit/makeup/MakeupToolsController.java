/*
 * Runs face detection on the source image and keeps, for each detected face, the makeup applied to
 * it, the makeups it replaced and its part on/off flags. It serves these to the renderer and image
 * component that it registers itself with. setUp must come first: it stores the renderer and view,
 * registers this object with both collaborators and runs detectFaces. Detection sets faceCount,
 * the default selection, faceDataArray and faceRects. After that, selectedFaceIndex decides
 * whether setMakeup, setMakeupAlpha and applyLandmarks act on one face or on every face. Edits
 * request a new render, and onRefreshUi posts the result back to the view on the main thread,
 * hiding the wait dialog.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.ext.MTFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.FaceLandmarkConverter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupParam;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.EffectProvider;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.FaceInfoProvider;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0.MakeupView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MakeupToolsController implements EffectProvider, FaceInfoProvider {
    private static final String TAG = "MakeUpTools";
    /**
     * Face used when there is at most one face, and the entry getCurrentMakeup falls back to when
     * no single face among several is selected with makeup.
     */
    private static int DEFAULT_FACE_INDEX = 0;
    private static int ALL_FACES = -1; // 表示选中全部脸

    /**
     * These three are set only in setUp, where this controller registers as the component's makeup
     * source and the renderer's listener; methods that render or update the view rely on them
     * being set.
     */
    private ArKernelMakeupComponent imageHolder;
    private MakeUpPreviewController renderer;
    private MakeupView viewListener;

    // 正在处理中
    private volatile boolean busy = false;
    /**
     * Second copy of the source, kept only when at least one face was found; freed by release.
     */
    private NativeBitmap bitmap;
    private int width;
    private int height;
    // 检测识别参数
    private FaceData faceData;
    /**
     * Raw detection result; faceData is converted from it, and applyLandmarksToFace writes edited
     * points into both.
     */
    private MTFaceData mtFaceData;
    /**
     * Stays 0 when detection or conversion yields no face data, which sends updateFaceUi down the
     * no-face path.
     */
    private int faceCount = 0;

    // 当前脸部件开关状态的备份
    private SparseArray<Boolean> partFeatureOnOff;

    /**
     * Per-face rectangles from faceData, keyed 0 to faceCount - 1; built only when more than one
     * face is found, otherwise null.
     */
    private SparseArray<Rect> faceRects;
    /**
     * Per-face part flags and selection state, keyed by face index; a single entry at
     * DEFAULT_FACE_INDEX when there are fewer than two faces.
     */
    private SparseArray<MakeupFaceData> faceDataArray;

    // 被选中的脸 index，-1 表示全部脸
    private int selectedFaceIndex = ALL_FACES;

    /**
     * Id of the makeup most recently chosen or requested. The download callback compares against
     * it, so only the latest requested download is passed to onChangeEffect.
     */
    private int lastMakeupId;

    /**
     * Per face, the makeups that were replaced, with one entry per makeup id and the most recently
     * replaced last; getSavedAlpha reads alphas back from it.
     */
    private Map<Integer, List<MakeupBean>> historyMakeups = new HashMap<>();
    /**
     * Current makeup per face index; the map itself is the lock for the multi-step updates in
     * setMakeup, setMakeupAlpha and copyWithAlpha.
     */
    private Map<Integer, MakeupBean> appliedMakeups = new HashMap<>();

    /**
     * Returns -1 when the face has no applied makeup.
     */
    public int getMakeupIdForFace(int faceIndex) {
        if (appliedMakeups.containsKey(faceIndex)) {
            return appliedMakeups.get(faceIndex).getMakeupId();
        }
        return -1;
    }

    /**
     * Returns 0 when nothing is applied to the current face or to face 0.
     */
    public int getCurrentAlpha() {
        MakeupBean makeupBean = getCurrentMakeup();
        if (makeupBean != null) {
            return makeupBean.getAlpha();
        }
        return 0;
    }

    public void setLastMakeupId(int makeupId) {
        this.lastMakeupId = makeupId;
    }

    /**
     * Targets only the selected face when one face among several is selected and has makeup; in
     * every other case the alpha goes to every applied entry. For example, with three faces, face
     * 1 selected and makeup only on faces 0 and 2, both faces 0 and 2 get the new alpha.
     */
    public void setMakeupAlpha(int alpha) {
        synchronized (appliedMakeups) {
            if (isMultiFaceSelected() && appliedMakeups
                    .containsKey(selectedFaceIndex)) {
                appliedMakeups.get(selectedFaceIndex).setAlpha(alpha);
            } else {
                for (int faceIndex : appliedMakeups.keySet()) {
                    appliedMakeups.get(faceIndex).setAlpha(alpha);
                }
            }
        }
        renderer.requestRender();
    }

    /**
     * Reads the selected face's landmarks with the same landmark argument, 2, that
     * applyLandmarksToFace writes back, and turns them into a name-to-point map. It also snapshots
     * the face's part on/off flags into partFeatureOnOff for applyPartFeatureChanges. It returns
     * null whenever a step yields nothing, including when getCurrentFaceData finds no entry, and
     * then leaves the snapshot untouched.
     */
    public HashMap<String, PointF> getFaceLandmarks() {
        if (faceData == null) {
            return null;
        }
        ArrayList<PointF> points = faceData.getFaceLandmark(selectedFaceIndex, 2);
        if (points == null) {
            return null;
        }
        HashMap<String, PointF> landmarks = FaceLandmarkConverter.toPointMap(points);
        if (landmarks == null || landmarks.isEmpty()) {
            return null;
        }
        MakeupFaceData mfd = getCurrentFaceData();
        if (mfd != null) {
            partFeatureOnOff = mfd.clonePartFeatureOnOffData();
        } else {
            return null;
        }
        return landmarks;
    }

    public int getCurrentMakeupId() {
        MakeupBean makeupBean = getCurrentMakeup();
        if (makeupBean != null) {
            return makeupBean.getMakeupId();
        }
        return -1;
    }

    @Override
    public int getFaceCount() {
        return faceCount;
    }

    /**
     * Falls back to the face's most recently replaced makeup when nothing is applied, and returns
     * null when neither exists.
     */
    public MakeupBean getMakeupForFace(int faceIndex) {
        MakeupBean makeupBean;
        if (appliedMakeups.containsKey(faceIndex)) {
            makeupBean = appliedMakeups.get(faceIndex);
        } else if (historyMakeups.containsKey(faceIndex)) {
            List<MakeupBean> makeupBeans = historyMakeups.get(faceIndex);
            if (makeupBeans == null || makeupBeans.isEmpty()) {
                return null;
            }
            makeupBean = makeupBeans.get(makeupBeans.size() - 1);
        } else {
            makeupBean = null;
        }
        return makeupBean;
    }

    public int getSelectedFaceIndex() {
        return selectedFaceIndex;
    }

    /**
     * When a face index is selected (including face 0 of a single-face image) and the request is
     * for that face, the view's own makeup bean takes priority. Otherwise this returns the applied
     * makeup's params, or a new empty map when the face has none.
     */
    @Override
    public HashMap<Integer, MakeupParam> getMakeupParams(int faceIndex) {
        if (viewListener != null && selectedFaceIndex >= 0 && faceIndex == selectedFaceIndex) {
            MakeupBean bean = viewListener.getMyMakeupBean();
            if (bean != null) {
                return bean.getMakeupParams();
            }
        }
        if (!appliedMakeups.containsKey(faceIndex)) {
            return new HashMap<>();
        }
        MakeupBean mb = appliedMakeups.get(faceIndex);
        return mb.getMakeupParams();
    }

    /**
     * Stores the flag on the current face's data, then re-applies every stored flag to the current
     * makeup and re-renders. With no face data for the selection, nothing is applied or rendered.
     */
    public void setPartEnabled(int part, boolean enabled) {
        MakeupFaceData mfd = getCurrentFaceData();
        if (mfd != null) {
            mfd.setPartFeatureOnOff(part, enabled);
        }
        MakeupBean makeup = getCurrentMakeup();
        applyPartsToMakeup(makeup, mfd);
    }

    private void applyPartFeatures() {
        MakeupBean makeup = getCurrentMakeup();
        applyPartsToMakeup(makeup, getCurrentFaceData());
    }

    private void applyPartsToMakeup(MakeupBean makeup, MakeupFaceData mfd) {
        applyPartsToMakeupWithRefresh(makeup, mfd, true);
    }

    /**
     * For each stored part type, a true flag adds that makeup type to the bean and false removes
     * it, so the bean ends up matching the whole flag set rather than just the latest change.
     * Returns without effect when either argument is null. With refresh set, the wait dialog is
     * shown before the render request; onRefreshUi is where it is hidden.
     */
    private void applyPartsToMakeupWithRefresh(MakeupBean makeup, MakeupFaceData mfd, boolean refresh) {
        if (makeup == null || mfd == null) {
            return;
        }
        SparseArray<Boolean> backupFlags = mfd.getPartFeatureOnOff();
        for (int i = 0; i < backupFlags.size(); i++) {
            int type = backupFlags.keyAt(i);
            if (backupFlags.get(type)) {
                makeup.addMakeupByType(type);
            } else {
                makeup.removeMakeupByType(type);
            }
        }
        if (refresh) {
            viewListener.showWaitDialog();
            renderer.requestRender();
        }
    }

    /**
     * All three collaborators are required. Width and height are read before detection because
     * initFaceData and applyLandmarksToFace pass them to faceData. Any exception from detection is
     * printed and swallowed, leaving faceCount and the face arrays as far as detection got.
     */
    public void setUp(ArKernelMakeupComponent imageHolder, MakeUpPreviewController glRenderer, @NonNull NativeBitmap origin,
                      MakeupView viewListener) {
        if (viewListener == null || glRenderer == null || imageHolder == null) {
            throw new NullPointerException("param MakeUpToolsListener can not null");
        }

        renderer = glRenderer;
        renderer.setRenderListener(this);
        this.imageHolder = imageHolder;
        this.imageHolder.setMakeupSource(this);
        this.viewListener = viewListener;
        width = origin.getWidth();
        height = origin.getHeight();

        // 脸检测
        try {
            detectFaces(origin);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    private SparseArray<MakeupFaceData> getFaceDataArray() {
        return faceDataArray;
    }

    /**
     * Keeps one entry per makeup id: an existing entry with the same id is removed before the new
     * one is appended. Example: history [A, B] plus A becomes [B, A].
     */
    private void recordHistory(int facesIndex, MakeupBean mb) {
        List<MakeupBean> historyList;
        if (!historyMakeups.containsKey(facesIndex)) {
            historyList = new ArrayList<>();
            historyMakeups.put(facesIndex, historyList);
        } else {
            historyList = historyMakeups.get(facesIndex);
        }
        int index = indexOfMakeup(historyList, mb);
        if (index >= 0) {
            historyList.remove(index);
        }
        historyList.add(mb);
    }

    /**
     * 选中单个脸时只替换该脸的妆容，否则替换所有脸的妆容，被替换的妆容记入历史
     */
    public void setMakeup(MakeupBean makeup) {
        synchronized (appliedMakeups) {

            // One face among several is selected, so only that face's makeup is replaced and moved
            // to its history.
            if (isMultiFaceSelected()) {
                if (appliedMakeups.containsKey(selectedFaceIndex)) {
                    MakeupBean mb = appliedMakeups.remove(selectedFaceIndex);
                    recordHistory(selectedFaceIndex, mb.copy());
                }
                MakeupBean selected = makeup.copy();
                // Restores the alpha this face last used with the same makeup id. The old makeup
                // is recorded first, so reapplying the makeup already on the face keeps its
                // current alpha. Example: A at 60, switch to B, then back to A gives 60 again.
                int savedAlpha = getSavedAlpha(selectedFaceIndex, selected);
                if (savedAlpha >= 0) {
                    selected.setAlpha(savedAlpha);
                }
                appliedMakeups.put(selectedFaceIndex, selected);
            } else {
                // Every face from 0 to faceCount - 1 gets its own copy; with faceCount 0 nothing
                // is applied, though lastMakeupId is still updated.
                for (int i = 0; i < faceCount; i++) {
                    if (appliedMakeups.containsKey(i)) {
                        MakeupBean mb = appliedMakeups.remove(i);
                        recordHistory(i, mb.copy());
                    }
                    MakeupBean selected = makeup.copy();
                    int savedAlpha = getSavedAlpha(i, selected);
                    if (savedAlpha >= 0) {
                        selected.setAlpha(savedAlpha);
                    }
                    appliedMakeups.put(i, selected);
                }

            }
            lastMakeupId = makeup.getMakeupId();
        }
        // Runs outside the lock; re-applies the current face's part flags to the new makeup and
        // requests a render.
        applyPartFeatures();
    }

    /**
     * With a single face among several selected, returns that face's makeup if present. Otherwise
     * returns face 0's entry, which is null if face 0 has none even when other faces do.
     */
    public MakeupBean getCurrentMakeup() {
        if (isMultiFaceSelected() && appliedMakeups.containsKey(selectedFaceIndex)) {
            return appliedMakeups.get(selectedFaceIndex);
        } else if (!appliedMakeups.isEmpty()) {
            return appliedMakeups.get(DEFAULT_FACE_INDEX);
        }
        return null;
    }

    public void setSelectedFaceIndex(int selectedFaceIndex) {
        this.selectedFaceIndex = selectedFaceIndex;
    }

    /**
     * Zero faces show the no-face dialog, more than one shows the multi-face control, and exactly
     * one shows the normal view.
     */
    private void updateFaceUi() {
        if (faceCount == 0) {
            viewListener.showDealFaceDialog();
        } else if (faceCount > 1) {
            viewListener.showMultiFaceBtn();
        } else {
            viewListener.showNormalFace();
        }
    }

    /**
     * Skipped with only a log when the image is missing or recycled, leaving faceCount 0 and the
     * UI untouched. On success the component gets its own copy of the source, while bitmap is
     * copied only when a face was found. Several faces start with ALL_FACES selected; zero or one
     * face starts at face 0.
     */
    private void detectFaces(@NonNull NativeBitmap origin) {
        if (origin.getImage() != null && !origin.getImage().isRecycled()) {
            mtFaceData = FaceDetectHelper.getInstance().detectMTFaceData(origin);
            faceData = FaceDataConverter.convertFaceData(mtFaceData);
            if (faceData != null) {
                faceCount = faceData.getFaceCount();
            }
            imageHolder.setPendingBitmap(origin.copy());
            if (faceCount > 0) {
                bitmap = origin.copy();
            }
            if (faceCount > 1) {
                selectedFaceIndex = ALL_FACES;
            } else {
                selectedFaceIndex = DEFAULT_FACE_INDEX;
            }

            initFaceData();
            viewListener.setInitMakeupFinish();
            updateFaceUi();
        } else {
            LogUtils.logErrorMessage(TAG, "initFaceDataSkinBeauty fail... isRecycled :"
                    + origin.isRecycled() + ", image :" + origin.getImage());
        }
    }

    /**
     * Frees only the copy held in bitmap; the copy handed to the component is not touched here.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Entries whose makeup id is -1 do not count. The view's own look params are checked only when
     * at least one entry exists; an empty map returns false before that.
     */
    public boolean hasAnyMakeup() {
        if (appliedMakeups.isEmpty()) {
            return false;
        }
        for (int faceIndex : appliedMakeups.keySet()) {
            if (appliedMakeups.get(faceIndex).getMakeupId() != -1) {
                return true;
            }
        }
        return viewListener != null && viewListener.hasMyLookParams();
    }

    /**
     * Exact complement of isMultiFaceSelected: true unless there are several faces and one of them
     * is selected.
     */
    public boolean isSingleFace() {
        return faceCount < 2 || selectedFaceIndex == ALL_FACES;
    }

    public boolean isMultiFaceSelected() {
        return faceCount > 1 && selectedFaceIndex != ALL_FACES;
    }

    public boolean hasNoCurrentMakeup() {
        return getCurrentMakeup() == null;
    }

    /**
     * partFeatureOnOff is the snapshot taken by getFaceLandmarks, which only stores one when face
     * data exists. If the current flags differ from it, the snapshot is written back on the main
     * thread and re-applied to the current makeup, which re-renders.
     */
    public void applyPartFeatureChanges() {
        if (partFeatureOnOff == null) {
            return;
        }

        MakeupFaceData mfd = getCurrentFaceData();
        if (!isSameFeatureOnOff(mfd.getPartFeatureOnOff(), partFeatureOnOff)) {
            ThreadUtil.runOnMainThread(() -> {
                getCurrentFaceData().setPartFeatureOnOff(partFeatureOnOff);
                applyPartFeatures();
            });
        }
    }

    /**
     * Requires the same keys in the same index order with equal values. {1: true, 2: false}
     * against {1: true, 2: true} counts as different, as does any size mismatch; two nulls count
     * as equal.
     */
    private boolean isSameFeatureOnOff(SparseArray<Boolean> flags1, SparseArray<Boolean> flags2) {
        if (flags1 == null) {
            return flags2 == null;
        }
        if (flags2 == null) {
            return false;
        }
        int count1 = flags1.size();
        int count2 = flags2.size();
        if (count1 != count2) {
            return false;
        }
        for (int i = 0; i < count1; i++) {
            int type = flags1.keyAt(i);
            if (type != flags2.keyAt(i)) {
                return false;
            }
            Boolean flag = flags2.valueAt(i);
            if (!flag.equals(flags1.get(type))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the wait dialog, then edits landmarks off the main thread, either for the selected
     * face or, under ALL_FACES, for every face in turn. With null points the dialog is hidden
     * here; otherwise hiding is left to onRefreshUi. In both cases the runnable is posted to the
     * main thread after the edits.
     */
    public void applyLandmarks(HashMap<String, PointF> points, Runnable runnable) {
        viewListener.showWaitDialog();
        ThreadUtil.runInBackground(() -> {
            if (points != null) {
                if (selectedFaceIndex == ALL_FACES) {
                    for (int i = 0; i < faceCount; i++) {
                        applyLandmarksToFace(i, points);
                    }
                } else {
                    applyLandmarksToFace(selectedFaceIndex, points);
                }
            } else {
                ThreadUtil.runOnMainThread(() -> {
                    if (viewListener != null) {
                        viewListener.hideWaitDialog();
                    }
                });
            }
            ThreadUtil.runOnMainThread(() -> {
                if (runnable != null) {
                    runnable.run();
                }
            });
        });
    }

    /**
     * Only continues when fillListFromMap reports success on this face's landmark list. It then
     * writes the same points into the matching MTFaceFeature's facePoints with the stored width
     * and height, requests a render, and finally stores the list back into faceData.
     */
    private void applyLandmarksToFace(int index, HashMap<String, PointF> points) {
        ArrayList<PointF> landmarks = faceData.getFaceLandmark(index, 2);
        if (FaceLandmarkConverter.fillListFromMap(points, landmarks)) {
            int count = mtFaceData.getFaceCounts();
            for (int i = 0; i < count; i++) {
                if (index == i) {
                    FaceLandmarkConverter.fillArrayFromMap(points,
                            ((MTFaceFeature) mtFaceData.getFaceFeautures().get(i)).facePoints, width, height);
                }
            }

            // 立刻更新
            renderer.requestRender();
            faceData.setFaceLandmark(landmarks, index, 2, width, height);
        }
    }

    /**
     * If the current makeup already has this id, its alpha is kept. Otherwise the alpha comes from
     * history, either for the selected face or, outside a single-face selection, for each face in
     * turn, with a later face overwriting an earlier one. Example: faces 0 and 1 with saved alphas
     * 40 and 70 give 70. With nothing saved, the copy is left as copy() produced it.
     */
    public MakeupBean copyWithAlpha(MakeupBean bean) {
        MakeupBean copy = bean.copy();
        MakeupBean currentMakeup = getCurrentMakeup();
        if (currentMakeup != null && currentMakeup.getMakeupId() == bean.getMakeupId()) {
            copy.setAlpha(currentMakeup.getAlpha());
        } else {
            synchronized (appliedMakeups) {
                if (isMultiFaceSelected()) {
                    int savedAlpha = getSavedAlpha(selectedFaceIndex, bean);
                    if (savedAlpha >= 0) {
                        copy.setAlpha(savedAlpha);
                    }
                } else {
                    for (int i = 0; i < faceCount; i++) {
                        int savedAlpha = getSavedAlpha(i, bean);
                        if (savedAlpha >= 0) {
                            copy.setAlpha(savedAlpha);
                        }
                    }
                }
            }
        }
        return copy;
    }

    /**
     * -1 means no saved entry, which callers treat as keeping the alpha unchanged.
     */
    private int getSavedAlpha(int faceIndex, MakeupBean bean) {
        if (historyMakeups.containsKey(faceIndex)) {
            List<MakeupBean> historyList = historyMakeups.get(faceIndex);
            int index = indexOfMakeup(historyList, bean);
            if (index >= 0) {
                MakeupBean savedBean = historyList.get(index);
                return savedBean.getAlpha();
            }
        }
        return -1;
    }

    /**
     * Matches by makeup id only; returns the first match or -1.
     */
    private int indexOfMakeup(List<MakeupBean> makeupBeans, MakeupBean bean) {
        for (int i = 0; i < makeupBeans.size(); i++) {
            MakeupBean mb = makeupBeans.get(i);
            if (mb.getMakeupId() == bean.getMakeupId()) {
                return i;
            }
        }
        return -1;
    }

    // 把每张脸的框映射到显示坐标并更新到脸数据中
    public SparseArray<MakeupFaceData> mapFaceData(Matrix matrix) {
        // faceRects must already exist, which initFaceData only ensures for more than one face.
        // Existing entries keep their selection state and only get the new rectangle. When
        // faceDataArray is null, the entries are created in a fresh array that is returned but not
        // stored in the field.
        SparseArray<MakeupFaceData> faceDatas = getFaceDataArray();
        if (faceDatas == null) {
            faceDatas = new SparseArray<>();
        }
        for (int i = 0; i < faceRects.size(); i++) {
            RectF rect = new RectF(faceRects.get(i));
            if (matrix != null) {
                matrix.mapRect(rect);
            }
            MakeupFaceData makeupFaceData = faceDatas.get(i);
            if (makeupFaceData == null) {
                makeupFaceData = new MakeupFaceData(rect);
                makeupFaceData.mIndex = i;
                makeupFaceData.mIsSelected = false;
            } else {
                makeupFaceData.mFaceRect = rect;
            }
            faceDatas.put(i, makeupFaceData);
        }
        return faceDatas;
    }

    public SparseArray<Rect> getFaceRects() {
        return faceRects;
    }

    /**
     * Builds only once: the null checks keep a later call from resetting selection state.
     * Multi-face images get one rectangle and one entry per face; zero or one face gets a single
     * entry at face 0.
     */
    private void initFaceData() {
        if (faceCount > 1) {
            if (faceRects == null) {
                faceRects = new SparseArray<>();
                faceDataArray = new SparseArray<>();
                for (int i = 0; i < faceCount; i++) {
                    Rect rect = faceData.getFaceRect(i, width, height);
                    faceRects.put(i, rect);
                    MakeupFaceData makeupFaceData = new MakeupFaceData();
                    makeupFaceData.mIndex = i;
                    makeupFaceData.mIsSelected = false;
                    faceDataArray.put(i, makeupFaceData);
                }
            }
        } else {
            if (faceDataArray == null) {
                faceDataArray = new SparseArray<>();
                MakeupFaceData mkd = new MakeupFaceData();
                faceDataArray.put(DEFAULT_FACE_INDEX, mkd);
            }
        }
    }

    /**
     * Ignored while the bean is already downloading. Progress flags are reset and lastMakeupId is
     * set before the request, so when downloads overlap only the one requested last triggers
     * onChangeEffect on success. Every outcome refreshes the list, and a failure also shows a
     * toast.
     */
    public void downloadMakeup(Context context, MakeupBean bean) {
        if (context == null) {
            return;
        }
        if (bean.isDownloading()) {
            return;
        }
        bean.setDownloaded(false);
        bean.setDownloading(true);
        bean.setDownloadProgress(0);
        if (viewListener != null) {
            viewListener.refershListView();
        }
        this.lastMakeupId = bean.getMakeupId();
        MakeUpResourceManager.getInstance().downloadMakeup(context, bean, new MakeUpResourceManager.DownloadListener2() {
            @Override
            public void onDownloadSuccess(MakeupBean bean) {
                if (viewListener != null) {
                    viewListener.refershListView();
                }
                if (bean != null && bean.getMakeupId() == lastMakeupId && viewListener != null) {
                    viewListener.onChangeEffect(bean);
                }
            }

            @Override
            public void onDownloadFailed(MakeupBean bean) {
                if (viewListener != null) {
                    viewListener.refershListView();
                }
                ToastUtils.showToastRes(context, R.string.download_failed);
            }

            @Override
            public void onDownloadProgress(MakeupBean bean) {
            }
        });
    }

    public boolean isBusy() {
        return busy;
    }

    public MakeupFaceData getCurrentFaceData() {
        // Returns null under ALL_FACES, because face entries are only stored at indexes 0 and up,
        // and when face data was never set up.
        if (faceDataArray == null) {
            return null;
        }
        return faceDataArray.get(selectedFaceIndex);
    }

    /**
     * Product ids are the makeup names. Free uses are deducted once per makeup id within one call,
     * so two faces with the same subscription makeup consume one use. Returns null whenever the
     * first pass finds nothing.
     */
    public MakeupBean findUnlockedMakeup(boolean consume) {
        MakeupBean pendingMakeup = null;
        Set<Integer> consumedProducts = new HashSet<>();

        // First pass: return the first subscription makeup that is not unlocked
        for (int faceIndex : appliedMakeups.keySet()) {
            MakeupBean makeupBean = appliedMakeups.get(faceIndex);
            String productId = makeupBean.getMakeupName();

            if (makeupBean.isSubStatus() && !PurchaseEntitlementKt.isProductUnlocked(productId)) {
                return makeupBean;
            }
        }

        // Second pass: consume a free use once per makeup id if requested
        for (int faceIndex : appliedMakeups.keySet()) {
            MakeupBean makeupBean = appliedMakeups.get(faceIndex);
            String productId = makeupBean.getMakeupName();
            int makeupId = makeupBean.getMakeupId();
            
            if (makeupBean.isSubStatus() && PurchaseEntitlementKt.hasFreeUsesLeft(productId)) {
                if (!consumedProducts.contains(makeupId) && consume) {
                    PurchaseEntitlementKt.consumeFreeCount(productId);
                    consumedProducts.add(makeupId);
                }
            }
        }

        return pendingMakeup; // Will be null if all makeups are fine
    }

    @Override
    public void onRefreshUi(Bitmap bitmap) {
        ThreadUtil.runOnMainThread(() -> {
            if (viewListener != null) {
                viewListener.hideWaitDialog();
                viewListener.onRefreshUI(bitmap);
            }
        });
    }

    @Override
    public MTFaceData getFaceData() {
        return mtFaceData;
    }

    @Override
    public int getFaceId(int index) {
        // Returns the ID of the detected face at position index, or -1 when there is no detection
        // data or index is out of range.
        int faceId = -1;
        if (mtFaceData != null && mtFaceData.getFaceCounts() > 0) {
            int count = mtFaceData.getFaceCounts();
            for (int i = 0; i < count; i++) {
                MTFaceFeature mff = (MTFaceFeature) mtFaceData.getFaceFeautures().get(i);
                if (index == i) {
                    faceId = mff.ID;
                    break;
                }
            }
        }
        return faceId;
    }

}
