/*
 * Coordinates the relight screen. It wraps a RelightRenderController on the given surface and
 * starts face detection on the photo in a background pool, posting the result as a
 * FaceDetectorEvent on EventBus; the face is then passed back through applyRelight.
 * downloadModelIfNeeded fetches the model archive, unzips it into the model directory, and reports
 * progress, success and failure as LightModelDownloadEvent. The other calls forward to the render
 * controller.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.content.Context;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.FileUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.storage.AssetCopier;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.material.MakeupMaterialUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.download.DownloadManager2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.download.DownloadTask;

import org.greenrobot.eventbus.EventBus;

public class RelightController {
    private static final String TAG = "RelightController";
    private RelightRenderController renderController;

    private NativeBitmap bitmap;
    private DownloadManager2 downloader;

    public RelightController(Context context, MTGLSurfaceView surfaceView, final NativeBitmap bitmap) {
        this.bitmap = bitmap;
        renderController = new RelightRenderController(context, surfaceView);
        downloader = DownloadManager2.getInstance();
        BackgroundExecutor.getCachedPool().execute(() -> {
            FaceDetectHelper detectHelper = FaceDetectHelper.getInstance();
            // Runs off the calling thread; the event carries whatever detectFaceData returns.
            FaceData faceData = detectHelper.detectFaceData(bitmap);
            EventBus.getDefault().post(new FaceDetectorEvent(faceData));
        });
    }

    public void applyRelight(FaceData faceData, int alpha) {
        // Always relights the bitmap given to the constructor; only the face and alpha vary.
        renderController.applyRelight(bitmap, faceData, alpha);
    }

    public boolean downloadModelIfNeeded() {
        // Returns false without queuing when the model is ready or a task for its URL already
        // exists, so repeated calls start only one download; true means a new task was added.
        if (ModelPaths.isModelReady()
            || downloader.hasTask(DownloadTask.buildUrl(ModelPaths.MODEL_KEY))) {
            return false;
        }

        final String modelKey = ModelPaths.MODEL_KEY;
        LogUtils.logErrorMessage(TAG, "downloadModelIfNeed need :" + true);
        DownloadTask task = DownloadTask.create(modelKey, ModelPaths.getModelZipPath());
        task.setSuccessListener((t, savedPath) -> {
            // The zip is deleted only after a successful unzip into the model directory.
            if (MakeupMaterialUtil.unzipMaterial(savedPath, ModelPaths.getModelDir())) {
                AssetCopier.deleteFile(savedPath);
            }
            EventBus.getDefault()
                .post(new LightModelDownloadEvent(LightModelDownloadEvent.STATE_SUCCESS, 100));
        });

        task.setFailureListener(t -> {
            // Removes the partial file at the task's path before reporting failure.
            FileUtils.deleteFile(t.getPath());
            EventBus.getDefault()
                .post(new LightModelDownloadEvent(LightModelDownloadEvent.STATE_FAILURE, 100));
        });

        // With no length from the server (total -1) the progress stays 0 until the download completes.
        task.setProgressListener((t, step, total) -> EventBus.getDefault()
            .post(new LightModelDownloadEvent(LightModelDownloadEvent.STATE_PROGRESS, total > 0 ? (int) (step * 100 / total) : 0)));

        downloader.addTask(task);
        return true;
    }

    public void release() {
        // Switches to render-on-request first, then queues the tune's teardown on the GL thread.
        renderController.stopRender();
        renderController.release();
    }

    public void updateLight(float x, float y, float alpha) {
        renderController.updateLight(x, y, alpha);
    }

    /**
     * Puts the view's zoom and pan back to the fitted image, so face rectangles drawn over the
     * view line up with the faces.
     */
    public void resetMatrix() {
        renderController.reset();
        renderController.requestRender();
    }

    public static class FaceDetectorEvent {
        public FaceData face;

        FaceDetectorEvent(FaceData faceData) {
            this.face = faceData;
        }
    }

    /**
     * State is one of the three constants. Percent runs from 0 to 100; e.g. step 512 of total 2048
     * gives 25, and success and failure events carry 100.
     */
    public static class LightModelDownloadEvent {
        public static final int STATE_SUCCESS = 2;
        public static final int STATE_PROGRESS = 1;
        public static final int STATE_FAILURE = 3;
        public int state;
        public int percent;

        public LightModelDownloadEvent(int state, int percent) {
            this.state = state;
            this.percent = percent;
        }
    }

    public void setPaused(boolean paused) {
        if (paused) {
            // Pausing only sets a flag, so queued light moves are dropped; resuming clears it and
            // requests a render.
            renderController.pause();
        } else {
            renderController.resume();
        }
    }

    public NativeBitmap getResultBitmap() {
        return renderController.captureBitmap();
    }

}
