/*
 * Turns a camera capture into a cropped, processed and saved photo, doing the heavy work off the
 * UI thread. prepareCapture maps the crop rectangle onto the picture size and builds
 * CaptureParams. It then either starts the work at once or sets filterPending and waits for a
 * FilterSelectEvent on the main thread. startCapture runs on a shared executor: the normal path
 * only crops and passes the bitmap on in a CaptureResultEvent. The configured path crops, may save
 * an unedited copy, applies face-based beauty, blur, dark corner and filter, then saves a JPEG.
 * Results leave through EventBus, so the constructor registers the presenter and unregister must
 * be called to stop delivery.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter;

import com.renvozo.library.math.locale.DisplayUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Process;

import androidx.annotation.NonNull;

import com.android.component.mvp.presenter.BasePresenter;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.FileNameUtil;
import com.lanvaria.library.common.util.PerfTracker;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.imageloader.ImageInfo;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.processor.BlurProcessor;
import com.renvozo.core.processor.DarkCornerProcessor;
import com.renvozo.core.processor.ImageEditProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.data.PictureEntity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.data.CaptureParams;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.BeautyEffectProxy;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CaptureResultEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CaptureStateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.TakePhotoView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraZoomerView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterSelectEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.ThreadPools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.BitmapCropper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.CaptureCleanup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.BeautyProcessor2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.FilterApplyCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.effect.EffectProcessor;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterManager;

import core.event.analytics.agent.StatisticsAgent;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakePhotoPresenter extends BasePresenter<TakePhotoView> {

    private static String TAG = "TakePhotoPresenter";
    /**
     * Shared pool from ThreadPools; every capture job runs here, and canAcceptTask reads its
     * counters to limit backlog.
     */
    private ThreadPoolExecutor executor;
    /**
     * Set from outside; only the 4:3 value changes the result, by enabling the extra trim in
     * cropToPreviewRatio.
     */
    private MTCamera.CameraAspectRatio cameraType;

    /**
     * Upper bound on submitted-but-unfinished jobs that canAcceptTask still accepts.
     */
    private static int MAX_PENDING_TASKS = 3;
    /**
     * Latest capture request; prepareCapture overwrites it on each call, so a deferred capture is
     * replaced by a newer one.
     */
    private CaptureParams captureParams;
    private boolean mirror;
    private boolean frontCamera;
    /**
     * Passed into CaptureParams and also used in processAndSave as the filter id, read at
     * processing time rather than when the capture was prepared.
     */
    private int captureMode;
    /**
     * Set by prepareCapture when the start is deferred; onMessageEvent acts only while it is true.
     */
    private boolean filterPending;

    /**
     * Registration here pairs with unregister; without that call the bus keeps delivering
     * FilterSelectEvent to this instance.
     */
    public TakePhotoPresenter() {
        this.executor = ThreadPools.getExecutor();
        EventBus.getDefault().register(this);
    }

    /**
     * Unconfigured path: crops only, with no beauty processing or saving, and hands the bitmap on
     * to subscribers of CaptureResultEvent.
     */
    private void processNormalCapture(CaptureParams params) {
        LogUtils.logVerbose(TAG, "takePhotoProcess start");
        NativeBitmap bitmap = cropBitmap(params.displayRect, params.cameraInfo);
        if (bitmap != null) {
            PictureEntity pictureEntity = new PictureEntity();
            pictureEntity.setOriSavePath(FileNameUtil.newOriginalImagePath());
            pictureEntity.setScreenOrientation(params.cameraInfo.deviceOrientation);
            pictureEntity.setFilterId(params.rotation);
            pictureEntity.setCurrentRatio(params.cameraInfo.aspectRatio);
            pictureEntity.setTopMargin(params.previewWidth);
            pictureEntity.setBottomMargin(params.previewHeight);
            // The cropped bitmap travels inside the event, so a subscriber takes over its use from
            // here.
            EventBus.getDefault().post(new CaptureResultEvent(0, pictureEntity, bitmap));
        } else {
            // cropBitmap yields null when decoding fails; a state event with code 1 is then
            // posted, followed by an empty result so listeners still get a result.
            EventBus.getDefault().post(new CaptureStateEvent(1));
            EventBus.getDefault().post(new CaptureResultEvent(0));
        }
        onCaptureDone(params);
        LogUtils.logVerbose(TAG, "takePhotoProcess normalCapture end");
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Counts queued plus running jobs. For example 5 submitted and 3 completed leaves 2
     * outstanding, which is below 3, so true; 3 outstanding gives false. With no executor it
     * returns false.
     */
    public boolean canAcceptTask() {
        if (executor != null) {
            if (executor.getTaskCount() - executor.getCompletedTaskCount() < MAX_PENDING_TASKS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the main thread, so it does not race with prepareCapture setting filterPending
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterSelectEvent event) {
        if (captureParams == null || !filterPending) {
            return;
        }
        // Cleared before anything else so a second selection event cannot start the same capture
        // twice.
        filterPending = false;
        CameraZoomerView zoomView = getBehavior(CameraZoomerView.class);
        // When the zoom view reports the filter locked, the deferred request is dropped instead of
        // run.
        if (zoomView.isFilterLocked()) {
            captureParams = null;
        } else {
            startCapture(captureParams);
        }
    }

    /**
     * A null request does nothing. The job raises its own thread to foreground priority, picks the
     * path by the configured flag, and logs beauty statistics after either path.
     */
    private void startCapture(CaptureParams captureParams) {
        if (captureParams != null) {
            executor.execute(() -> {
                Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                if (captureParams.configured) {
                    processFastCapture(captureParams);
                } else {
                    processNormalCapture(captureParams);
                }
                // Runs after either path, whether or not cropping succeeded.
                reportBeautyStats(activity);
            });
        }
    }

    /**
     * Configured path: posts state 0 first so listeners know processing began, before the slower
     * decode and effects.
     */
    private void processFastCapture(CaptureParams captureParams) {
        LogUtils.logVerbose(TAG, "takePhotoProcess start " + captureParams.toString());
        EventBus.getDefault().post(new CaptureStateEvent(0));
        // 裁剪图片
        NativeBitmap nativeBitmap = cropBitmap(captureParams.displayRect, captureParams.cameraInfo);
        // 如果是镜像的头像要，要保存一张原图
        if (captureParams.mirrored) {
            String imagePath = FileNameUtil.newOriginalImagePath();
            MteImageLoader.saveImageToDisk(nativeBitmap, imagePath, 100, ImageInfo.ImageFormat.JPEG);
            // The media scan broadcast makes the new file visible to other apps without waiting
            // for a rescan.
            activity.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
        }
        // 处理图片
        processAndSave(nativeBitmap, captureParams);
        LogUtils.logVerbose(TAG, "takePhotoProcess fastCapture end");
    }

    public void setCameraType(MTCamera.CameraAspectRatio cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * Must run on the thread that also delivers FilterSelectEvent to onMessageEvent, since both
     * read and write captureParams and filterPending.
     */
    public void prepareCapture(MTCamera.PreviewSize cameraSize, MTCamera.PictureData cameraInfo,
                               int previewWidth,
                               int previewHeight) {
        RectF disRect = new RectF();
        // When deviceOrientation is a multiple of 180, cropRect's horizontal edges scale by
        // cameraSize.height and its vertical edges by cameraSize.width. Otherwise cropRect's
        // left/top and right/bottom swap roles. For example, cropRect.left 0.1 with
        // cameraSize.height 3000 gives disRect.left 300.
        if (cameraInfo.deviceOrientation % 180 == 0) {
            disRect.left = cameraInfo.cropRect.left * cameraSize.height;
            disRect.top = cameraInfo.cropRect.top * cameraSize.width;
            disRect.right = cameraInfo.cropRect.right * cameraSize.height;
            disRect.bottom = cameraInfo.cropRect.bottom * cameraSize.width;
        } else {
            disRect.left = cameraInfo.cropRect.top * cameraSize.height;
            disRect.top = cameraInfo.cropRect.left * cameraSize.width;
            disRect.right = cameraInfo.cropRect.bottom * cameraSize.height;
            disRect.bottom = cameraInfo.cropRect.right * cameraSize.width;
        }
        // Stores the request in the field so a deferred start can find it later in onMessageEvent.
        captureParams =
                CaptureParams.create(cameraInfo, disRect, cameraType, mirror, frontCamera, captureMode, previewWidth,
                        previewHeight);

        // For configured captures an empty result is posted before any work starts.
        if (captureParams.configured) {
            EventBus.getDefault().post(new CaptureResultEvent(0));
        }

        CaptureParams cameraParams = captureParams;
        if (cameraParams != null && cameraParams.configured
                && ((CameraZoomerView) getBehavior(CameraZoomerView.class)).isFilterSaveIntercepted()) {
            // Deferred: the capture waits until the next FilterSelectEvent instead of starting
            // now.
            filterPending = true;
        } else {
            startCapture(captureParams);
        }
    }

    /**
     * Decodes the JPEG data and cuts it to disRect, then trims to the on-screen 4:3 frame. Returns
     * null if decoding fails.
     */
    @NonNull
    private NativeBitmap cropBitmap(RectF disRect, MTCamera.PictureData cameraInfo) {
        Context context = BaseApplication.getApplication();
        final int maxEdge = ScreenUtils.getQualitySize(context);
        final int x0 = Math.round(disRect.left);
        final int y0 = Math.round(disRect.top);
        final int width = Math.round(disRect.width());
        final int height = Math.round(disRect.height());
        // Downscale only, never upscale. For example a 3000x4000 region with maxEdge 2000 gives
        // 2000/4000 = 0.5; with maxEdge 5000 it gives 1.25, which is clamped to 1.
        float scale = Math.min(maxEdge / Math.max((float) width, (float) height), 1.0f);
        // 根据剪裁区域裁剪图片
        NativeBitmap nativeBitmap =
                BitmapCropper.decodeAndCrop(x0, y0, width, height, cameraInfo.exifOrientation, cameraInfo.deviceOrientation, cameraInfo.data, scale);
        if (nativeBitmap == null) {
            return null;
        }
        // Cuts the bitmap in place, so the returned bitmap may be smaller than disRect.
        cropToPreviewRatio(nativeBitmap, cameraInfo.deviceOrientation);
        LogUtils.logDebug(TAG, "takePhotoProcess cutBitmap height " + nativeBitmap.getHeight() + ", width " +
                nativeBitmap.getWidth());
        return nativeBitmap;
    }

    /**
     * The callback runs inside applyBeautyEffects before its trace and cleanup end. It saves at
     * full quality, posts state 2 with the path, broadcasts a media scan and recycles the bitmap,
     * so nothing may use the bitmap after it.
     */
    private void processAndSave(NativeBitmap bitmap, CaptureParams captureParams) {
        applyBeautyEffects(this.activity, bitmap, captureParams, FilterManager.findFilterById(this.captureMode), (faceData,
                                                                                                     nativeBitmap) -> {
            String imagePath = FileNameUtil.newImagePath();
            MteImageLoader.saveImageToDisk(nativeBitmap, imagePath, 100, ImageInfo.ImageFormat.JPEG);
            EventBus.getDefault().post(new CaptureStateEvent(2, imagePath));
            activity.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
            nativeBitmap.recycle();
            onCaptureDone(captureParams);
        });
    }

    /**
     * Each effect runs in place on bitmap, in order: beauty, blur, then dark corner and filter,
     * with the dark corner either before or after the filter. Face detection runs once and only if
     * some effect needs it, and faceData may stay null.
     */
    private void applyBeautyEffects(@NonNull Context context, @NonNull NativeBitmap bitmap,
                                    CaptureParams captureParams, FilterBean filterBean, final FilterApplyCallback callback) {
        long id = PerfTracker.startTrace("beauty");

        // Beauty is applied when isAvailable reports false.
        boolean beauty = !captureParams.isAvailable(context);
        boolean filter =
                filterBean != null && filterBean.getFilterId() > 0 && filterBean.getFilterAlpha() > 0;
        boolean blur = captureParams.processing;
        FaceData faceData = null;

        if (beauty || filter || blur) {
            faceData = FaceDetectHelper.getInstance().detectFaceData(bitmap);
            // Interpolated face points are computed only when at least one face was found.
            if (faceData != null && faceData.getFaceCount() > 0) {
                InterPoint interPoint = new InterPoint();
                interPoint.run(bitmap, faceData);
            }
        }

        if (beauty) {
            long time = System.currentTimeMillis();
            applyBeautyFilter(bitmap, faceData);
            long time2 = System.currentTimeMillis();
            LogUtils.logErrorMessage(TAG, "new doBeauty cost time :" + (time2 - time));
        }

        if (blur) {
            BlurProcessor.filmFocus(bitmap, faceData, 0);
        }

        // The dark corner follows pendingCapture, but a filter that has dark corner disabled
        // forces it off.
        boolean applyEffect = captureParams.pendingCapture;
        if (filterBean != null) {
            applyEffect = filterBean.isDarkCornerEnabled() ? applyEffect : false;
        }

        // With no filter the default is first, though applyDarkCorner then does nothing because fd
        // is null.
        boolean filterDarkCornerFirst = filterBean == null ? true : filterBean.isDarkCornerFirst();

        if (filterDarkCornerFirst) {
            applyDarkCorner(bitmap, filterBean, applyEffect);
        }

        if (filter) {
            EffectProcessor.applyFilter(bitmap, faceData, filterBean);
        }

        if (!filterDarkCornerFirst) {
            applyDarkCorner(bitmap, filterBean, applyEffect);
        }

        // Called synchronously with the fully processed bitmap, before timing is reported and
        // cleanup runs.
        if (callback != null) {
            callback.apply(faceData, bitmap);
        }

        PerfTracker.reportTrace(id, PerfTracker.endTrace("beauty"));
        CaptureCleanup.cleanup();
    }

    /**
     * No-op unless a filter is given and shouldApply is true.
     */
    private static void applyDarkCorner(@NonNull NativeBitmap bitmap, FilterBean fd, boolean shouldApply) {
        if (fd != null && shouldApply) {
            // Filter id 0 uses the built-in dark corner at strength 0.8. Other ids read the style
            // asset and alpha from the filter's parsed config.
            if (fd.getFilterId() == 0) {
                DarkCornerProcessor.darkCorner(bitmap, 1, 0.8f);
            } else {
                FilterData filterData = FilterDataHelper.parserFilterData(fd.getFilterPath(), fd.getFilterConfig());
                String assetPath = "assets/style/" + filterData.getDarkStyle();
                DarkCornerProcessor.darkCorner(bitmap, assetPath, filterData.getDarkAlpha());
            }
        }
    }

    /**
     * Delegates the face-based beauty pass, wrapping the activity in a BeautyEffectProxy.
     */
    private void applyBeautyFilter(@NonNull NativeBitmap bitmap, FaceData faceData) {
        BeautyProcessor2.processOnCamera(bitmap, faceData,
                new BeautyEffectProxy(activity));
    }

    /**
     * For 4:3 only, removes the part of the image hidden behind the top and bottom bars. The trim
     * is proportional and taken from the edge that the device rotation maps to the screen bottom.
     */
    private void cropToPreviewRatio(@NonNull NativeBitmap bitmap, int rotation) {
        if (cameraType == MTCamera.AspectRatio.RATIO_4_3) {
            int cameraTopHeight = activity.getResources().getDimensionPixelOffset(R.dimen.camera_top_height);
            int padding = activity.getResources().getDimensionPixelOffset(R.dimen.camera_bottom_height);
            // Height left for the preview between the top bar and the bottom bar.
            int previewHeight = DisplayUtil.getScreenHeight() - padding - cameraTopHeight;
            // Integer division happens before the multiply. For example, a screen width of 1080 gives
            // 1080/3*4 = 1440, and a width not divisible by 3 loses the remainder first.
            int compareHeight = DisplayUtil.getScreenWidth() / 3 * 4;
            // For example a 1080x2000 screen with a 200 top bar and a 400 bottom bar gives preview
            // 1400, compare 1440 and cut 40. Zero or less means no trim.
            int cutHeight = compareHeight - previewHeight;
            if (cutHeight > 0) {
                Rect rect = new Rect();
                // Rotations 90 and 270 scale by width, since the image is turned relative to the
                // screen; 180 cuts the top and all other values cut the bottom.
                if (rotation == 90) {
                    int left = (int) (cutHeight * bitmap.getWidth() / Float.valueOf(compareHeight));
                    rect.set(left, 0, bitmap.getWidth(), bitmap.getHeight());
                } else if (rotation == 180) {
                    int top = (int) (cutHeight * bitmap.getHeight() / Float.valueOf(compareHeight));
                    rect.set(0, top, bitmap.getWidth(), bitmap.getHeight());
                } else if (rotation == 270) {
                    int right = (int) (cutHeight * bitmap.getWidth() / Float.valueOf(compareHeight));
                    rect.set(0, 0, bitmap.getWidth() - right, bitmap.getHeight());
                } else {
                    // Continuing the example, a bitmap 3000 high gives 40*3000/1440 = 83.3,
                    // truncated to 83, so rect.bottom becomes 2917.
                    int bottom = (int) (cutHeight * bitmap.getHeight() / Float.valueOf(compareHeight));
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = bitmap.getWidth();
                    rect.bottom = bitmap.getHeight() - bottom;
                }
                ImageEditProcessor.cut(bitmap, rect);
            }
        }
    }

    /**
     * Logs one analytics event per enabled beauty setting, up to five per capture; it runs on the
     * executor thread.
     */
    private void reportBeautyStats(Context context) {
        if (BeautySettings.getSmoothLevel(context) > 0) {
            StatisticsAgent.logEvent("camera_photo_taken_bm_smooth");
        }

        if (BeautySettings.isEnlightEyesOn(context)) {
            StatisticsAgent.logEvent("camera_photo_taken_bm_brighten");
        }

        if (BeautySettings.getSkinMode(context) != 0) {
            StatisticsAgent.logEvent("camera_photo_taken_bm_tone");
        }

        if (BeautySettings.isDarkCircleRemoveOn(context)) {
            StatisticsAgent.logEvent("camera_photo_taken_bm_dark_circle");
        }

        if (BeautySettings.isWhiteTeethOn(context)) {
            StatisticsAgent.logEvent("camera_photo_taken_bm_whiten");
        }

    }

    /**
     * Reached at the end of both capture paths, after the result or failure has been posted.
     */
    private void onCaptureDone(CaptureParams params) {
    }
}
