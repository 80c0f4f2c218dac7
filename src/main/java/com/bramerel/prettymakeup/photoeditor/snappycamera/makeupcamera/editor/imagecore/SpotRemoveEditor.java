package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.graphics.Bitmap;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.processor.RemoveSpotsProcessor;
import com.renvozo.core.types.FaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;

/**
 * 去斑编辑器
 * 支持手动去斑和自动去斑，管理编辑历史和预览
 */
public class SpotRemoveEditor extends BaseImageEditor {
    /** 手动去斑模式标识 */
    private static final int MODE_MANUAL = 1;
    /** 自动去斑模式标识 */
    private static final int MODE_AUTO = 2;
    /** 人脸数据 */
    private FaceData faceData;
    /** 人脸内部特征点 */
    private InterPoint interPoint;
    /** 是否已执行人脸检测 */
    private boolean faceDetected = false;

    /**
     * 构造编辑器实例
     * @param pManager 图片编辑管理器
     */
    public SpotRemoveEditor(EditImageManager pManager) {
        super(pManager);
    }

    /** 加载人脸数据 */
    private void loadFaceData() {
        // faceDetected is set even when detection returns null, so detectFaces never retries on
        // the same editor.
        faceData = FaceDetectHelper.getInstance().detectFaceData(currentImage);
        faceDetected = true;
    }

    /**
     * 手动去斑
     * @param pMask 去斑蒙版位图
     */
    public void removeSpots(Bitmap pMask) {
        // The image is edited in place, so it must be pushed to history after the change, or undo
        // would have no step to return to. The mode tag lets isManualMode report whether any step
        // used this tool.
        RemoveSpotsProcessor.removeSpots(currentImage, pMask, 150, 20);
        history.pushCacheImg(currentImage, MODE_MANUAL);
        updatePreview();
    }

    /** 自动去斑 */
    public void autoRemoveSpots() {
        // Face detection and the inner landmark points run once per editor; later calls reuse the
        // cached faceData and interPoint. Until interPoint exists, each call runs detection again
        // and returns when no face is found.
        if (interPoint == null) {
            loadFaceData();
            if (!detectFaces()) {
                return;
            }
            interPoint = new InterPoint();
            interPoint.run(currentImage, faceData);
        }
        RemoveSpotsProcessor.autoRemoveSpots2(currentImage, faceData, interPoint);
        history.pushCacheImg(currentImage, MODE_AUTO);
        updatePreview();
    }

    /** @return 当前编辑步骤 */
    public int getCurrentStep() {
        return history.getCurrentStep();
    }

    /** @return 最大编辑步骤 */
    public int getMaxStep() {
        return history.getMaxStep();
    }

    /** @return 人脸是否已检测 */
    public boolean isFaceDetected() {
        return faceDetected;
    }

    /** 检测是否有人脸 @return 是否检测到人脸 */
    public boolean detectFaces() {
        if (!faceDetected) {
            loadFaceData();
        }
        // Both null face data and a zero face count mean no face.
        return faceData != null && faceData.getFaceCount() > 0;
    }

    /** @return 是否使用过手动去斑 */
    public boolean isManualMode() {
        return history.hasIncludeStaMode(MODE_MANUAL);
    }

    /** @return 是否使用过自动去斑 */
    public boolean isAutoMode() {
        return history.hasIncludeStaMode(MODE_AUTO);
    }
}
