/*
 * Drives a native AR kernel that draws makeup and hair effects onto camera frames, feeding it
 * camera lifecycle events, rotation-sensor data, touch input and face-detection results. GL
 * resource init creates and initializes the kernel and GL release tears it down; isKernelReady
 * gates the touch, preview, metadata, face and render paths so they skip work outside that window.
 * On each frame RenderCallback pulls face data and makeup parameters from the FaceInfoProvider,
 * parses them into plist configurations kept in activePlistData, applies them and asks the kernel
 * to draw. Viewport rectangles and gyroscope quaternions arrive on other callbacks and sit in
 * atomics until used, while lock serializes kernel initialize, release and configuration parsing.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.lanvaria.library.common.util.BitmapUtil;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.engine.frame.data.ByteFrame;
import com.renvozo.library.engine.frame.data.ProcessState;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.component.fdmanager.FaceDetectable;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.FaceDetectionListener;
import com.renvozo.library.camera.listener.MetadataListener;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.c.a.dispatch.RendererManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFaceInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelGlobalInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.bean.FaceLiftParams;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.ArConfigLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.touch.PointerListener;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.touch.TouchTracker;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupParam;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.FaceInfoProvider;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.MakeupParseEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

public class ArKernelMakeupComponent extends NoOpCameraGestureListener
        implements CameraAttachListener, MetadataListener, FaceDetectionListener, FaceDetectable, PointerListener {

    private static final String TAG = "ArKernelMakeupComponent";
    public static final String DEFAULT_MAKEUP_NAME = "Happy";
    public static final int DEFAULT_PART_COUNT = 5;

    /**
     * Key under which kernelBundle is nested inside the camera container's saved state, so the
     * sound flag and makeup config survive a restore.
     */
    private static final String KEY_AR_KERNEL_COMPONENT = "ARKernelComponent";
    private static final String KEY_SOUND_ENABLE = "SOUND_ENABLE";
    private static final String KEY_AR_CONFIG = "AR_CONFIG";
    private static final String KEY_FACE_LIFT_PARAM = "FACE_LIFT_PARAM";


    /**
     * Renderer handed out through resolveMakeupIndex; it holds no state of its own and works
     * entirely on this component's fields.
     */
    private RenderCallback renderCallback = new RenderCallback();

    private SensorManager sensorManager;
    private Sensor gyroSensor;
    public ARKernelInterfaceJNI kernel;
    private boolean frontCamera;
    private ARKernelPlistDataInterfaceJNI hairPlistData;
    private int hairMaskWidth;
    private int hairMaskHeight;
    private float hairAlpha = 1.0f;
    private int hairMaskMode = 0;
    /**
     * Image waiting to be handed to the kernel's advanced makeup setup; setMakeupParams consumes
     * it once the kernel is ready, and loadImageForMakeup recycles and clears it.
     */
    private NativeBitmap pendingBitmap;
    private FaceInfoProvider makeupSource;

    private Context context;

    /**
     * Makeup parameters keyed by makeup type, replaced wholesale by each buildPlistMap call;
     * applyMakeupParams reads alpha values from it by the same key.
     */
    private ConcurrentHashMap<Integer, MakeupParam> makeupParams = new ConcurrentHashMap<>();

    /**
     * Parsed configurations currently loaded into the kernel, keyed by makeup type; the key is
     * also passed as the part control layer in applyPartControlLayers.
     */
    private ConcurrentHashMap<Integer, ARKernelPlistDataInterfaceJNI> activePlistData = new ConcurrentHashMap<>();

    /**
     * Latest rotation quaternion, written on the sensor thread and read in onMetadataReceived; it
     * stays null until the first sensor event, and metadata frames before that send no gyroscope
     * data.
     */
    private final AtomicReference<float[]> gyroQuaternion = new AtomicReference<>();

    private SensorEventListener orientationListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Converts each rotation-vector reading to a 4-element quaternion; if the conversion
            // throws, the event is dropped and the previous quaternion stays in place.
            float[] values = event.values;
            if (values != null) {
                float[] quaternion = new float[4];
                try {
                    SensorManager.getQuaternionFromVector(quaternion, values);
                } catch (Exception e) {
                    return;
                }
                gyroQuaternion.set(quaternion);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };
    /**
     * Display orientation in degrees, updated by onPictureOrientationChanged; 90 and 270 pick
     * landscape-style preview ratios in getPreviewAspectRatio.
     */
    private int previewOrientation = 90;
    /**
     * Surface and valid-bitmap rectangles from onFaceRectsUpdated; both are kept so updateViewport
     * can be re-run once the kernel becomes ready.
     */
    private final AtomicReference<Rect> surfaceRect = new AtomicReference<>();
    private final AtomicReference<Rect> validRect = new AtomicReference<>();
    private final AtomicReference<MTCamera.CameraAspectRatio> cameraAspect = new AtomicReference<>();
    /**
     * Set while GL resources exist; together with kernelInitialized and a non-null kernel it forms
     * the isKernelReady check.
     */
    private final AtomicBoolean ready = new AtomicBoolean();

    private AtomicBoolean kernelInitialized = new AtomicBoolean(false);
    private AtomicBoolean soundEnabled = new AtomicBoolean(false);


    /**
     * Holds the sound flag and the last makeup config under KEY_SOUND_ENABLE and KEY_AR_CONFIG; it
     * is written to and read from saved state, and initializeKernel reapplies its config.
     */
    private final Bundle kernelBundle = new Bundle();
    private final FaceLiftParams faceLiftParams = new FaceLiftParams();
    /**
     * Visibility forced onto part-type-17 controls by applyPartVisibility; initializeKernel sets
     * it from AppConfig.isGl3Supported.
     */
    private boolean partVisible = true;

    private ARKernelFaceInterfaceJNI faceInterface = null;
    /**
     * Guards kernel initialize and release and the parsing loop in buildPlistMap, so a
     * configuration is not parsed while the kernel is being released.
     */
    private final Object lock = new Object();

    public ArKernelMakeupComponent(Context context) {
        kernelInitialized.set(false);
        this.context = context;
    }


    /**
     * Tags every part control of each active configuration with its makeup type as the layer, then
     * has the kernel reload part controls. The reload runs even when the map is empty, so clearing
     * all makeup still refreshes the kernel.
     */
    private void applyPartControlLayers() {
        if (!activePlistData.isEmpty()) {
            for (Map.Entry<Integer, ARKernelPlistDataInterfaceJNI> entry : activePlistData.entrySet()) {
                Integer type = entry.getKey();
                ARKernelPlistDataInterfaceJNI value = entry.getValue();
                ARKernelPartControlInterfaceJNI[] control = value.getPartControl();
                if (control != null && control.length > 0) {
                    for (int i = 0; i < control.length; i++) {
                        control[i].setPartControlLayer(type);
                    }
                }
            }
        }
        kernel.reloadPartControl();
    }


    /**
     * Pushes the stored surface rect to the touch tracker and kernel, and, when a valid rect
     * exists, the offset between them. Example: surface left 0, top 0 and valid rect left 30, top
     * 50 give offsets -30 and -50. Nothing happens until the kernel is ready, so initializeKernel
     * calls this again after setup.
     */
    private void updateViewport() {
        if (isKernelReady()) {
            Rect newRect = surfaceRect.get();
            if (newRect != null) {
                touchTracker.setBounds(newRect);
                kernel.setViewSize(newRect.width(), newRect.height());
                Rect validRect = this.validRect.get();
                if (validRect != null) {
                    int offsetX = newRect.left - validRect.left;
                    int offsetY = newRect.top - validRect.top;
                    int makeupSurfaceWidth = newRect.width();
                    int makeupSurfaceHeight = newRect.height();
                    int validBitmapWidth = validRect.width();
                    int validBitmapHeight = validRect.height();
                    kernel.setValidRect(offsetX, offsetY, makeupSurfaceWidth, makeupSurfaceHeight, validBitmapWidth, validBitmapHeight);
                }
            }
        }
    }

    /**
     * Copies the map and clears the live one before deleting, so other threads iterating
     * activePlistData stop seeing configurations that are about to be freed.
     */
    private void releasePlistDataMap() {
        if (!activePlistData.isEmpty()) {
            Map<Integer, ARKernelPlistDataInterfaceJNI> plistDataMap = new HashMap<>(activePlistData);
            activePlistData.clear();
            for (ARKernelPlistDataInterfaceJNI plist : plistDataMap.values()) {
                if (plist != null) {
                    releasePlistData(plist);
                }
            }
            plistDataMap.clear();
        }
    }

    /**
     * Picks the preview ratio from the camera aspect and the orientation. Example: RATIO_4_3 at
     * orientation 90 gives 4:3, and at 0 gives 3:4. A null or unrecognized aspect gives 1:1.
     */
    private MTCamera.PreviewSize getPreviewAspectRatio() {
        MTCamera.CameraAspectRatio aspectRatio = cameraAspect.get();
        if (aspectRatio == null) {
            return new MTCamera.PreviewSize(1, 1);
        }
        int previewOrientation = this.previewOrientation;
        if (aspectRatio == MTCamera.AspectRatio.RATIO_4_3) {
            return (previewOrientation == 90) || (previewOrientation == 270) ? new MTCamera.PreviewSize(4, 3)
                    : new MTCamera.PreviewSize(3, 4);
        } else if (aspectRatio == MTCamera.AspectRatio.FULL_SCREEN) {
            return (previewOrientation == 90) || (previewOrientation == 270) ? new MTCamera.PreviewSize(16, 9)
                    : new MTCamera.PreviewSize(9, 16);
        }
        return new MTCamera.PreviewSize(1, 1);
    }

    /**
     * Creates the kernel if needed and initializes it once per GL lifetime; it must run after
     * ready is set, because updateViewport and setMakeupParams check isKernelReady. The music
     * volume is 1 only when the sound service started and the saved sound flag is true, otherwise
     * 0.
     */
    @WorkerThread
    private void initializeKernel() {
        if (kernel == null) {
            kernel = new ARKernelInterfaceJNI();
        }
        if (!kernelInitialized.get()) {
            // Starting the sound service returns whether it succeeded; that result decides music
            // playback here and whether onGlResourcesRelease stops the service.
            soundEnabled.set(ARKernelGlobalInterfaceJNI.startSoundService());
            synchronized (lock) {
                kernel.initialize();
                kernelInitialized.set(true);
            }
            partVisible = AppConfig.isGl3Supported(context);
            kernel.loadPublicParamConfiguration(ArConfigLoader.getArKernelConfigPath());
            updateViewport();
            kernel.setIsEnableMakeupAdvanced(true);
            kernel.setMusicEnable(soundEnabled.get());
            boolean soundsEnable = soundEnabled.get() && kernelBundle.getBoolean(KEY_SOUND_ENABLE, false);
            kernel.setMusicVolume(soundsEnable ? 1.0f : 0.0f);
            kernel.setSlamDataSource(4);
            // Reapplies the makeup config saved in kernelBundle; a missing entry gives null and
            // setMakeupParams returns without doing anything.
            setMakeupParams((HashMap<Integer, MakeupParam>) kernelBundle.getSerializable(KEY_AR_CONFIG));
        }
    }

    private boolean isKernelReady() {
        return ready.get() && kernel != null && kernelInitialized.get();
    }


    /**
     * Marks each active configuration as applied, starts its background music only when the sound
     * service is running, and sets slider flag 4106 from the stored param's alpha unless that
     * alpha is -1, which leaves the slider as it is.
     */
    private void applyMakeupParams() {
        if (!activePlistData.isEmpty()) {
            for (Map.Entry<Integer, ARKernelPlistDataInterfaceJNI> entry : activePlistData.entrySet()) {
                ARKernelPlistDataInterfaceJNI plistDataInterface = entry.getValue();
                if (plistDataInterface != null) {
                    plistDataInterface.setApply(true);
                    if (plistDataInterface.hasBGM() && soundEnabled.get()) {
                        plistDataInterface.playBGM();
                    }
                    MakeupParam param = makeupParams.get(entry.getKey());
                    if (param != null && param.getAlpha() != -1.0f) {
                        setParamValue(plistDataInterface, 4106, param.getAlpha());
                    }
                    applyPartVisibility(plistDataInterface); // hide or show makeup part by AppConfig.isGl3Supported(context).
                }
            }
        }
    }


    /**
     * Clears both readiness flags first so other threads fail isKernelReady, then, under lock,
     * clears callbacks, unloads parts and deletes the hair and makeup configurations. Those
     * deletions go through the kernel, so they must come before kernel.release and nulling the
     * field.
     */
    @Override
    public void onGlResourcesRelease() {
        ready.set(false);
        kernelInitialized.set(false);
        synchronized (lock) {
            kernel.clearCallbackObject(); // clear all callbacks, make sure no callback in use.
            kernel.unloadPart();// unload all makeups & hair dress
            if (hairPlistData != null) {
                kernel.deleteConfiguration(hairPlistData);
                hairPlistData = null;
            }
            releasePlistDataMap();
            kernel.release();
            kernel = null;
        }
        // The sound service is stopped only if initializeKernel managed to start it.
        if (soundEnabled.get()) {
            ARKernelGlobalInterfaceJNI.stopSoundService();
            soundEnabled.set(false);
        }
    }

    /**
     * Sets the global context, then marks ready before initializeKernel so that the calls inside
     * it that check isKernelReady go ahead.
     */
    @Override
    public void onGlResourcesInit() {
        initGlobalContext(context);
        ready.set(true);
        initializeKernel();
    }

    private TouchTracker touchTracker = new TouchTracker();

    /**
     * Moves the event into surface-local coordinates, sends each affected pointer to the tracker,
     * then shifts it back so later consumers see the original coordinates. Coordinates are rounded
     * by adding 0.5 before truncating, so 12.6 becomes 13. Down and pointer-down report only the
     * action pointer, move reports every pointer, and up or cancel report the action pointer as
     * released. It always returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int startX = 0;
        int startY = 0;
        Rect surfaceRect = ArKernelMakeupComponent.this.surfaceRect.get();
        if (surfaceRect != null) {
            startX = surfaceRect.left;
            startY = surfaceRect.top;
        }
        final int pointerCount = ev.getPointerCount();
        final int action = ev.getActionMasked();
        // The offset is skipped only when both origin values are zero; a surface at left 40, top
        // 100 shifts the event by -40 and -100 here and by +40 and +100 afterwards.
        if (startX != 0 || startY != 0) {
            ev.offsetLocation(-startX, -startY);
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                int downPointerId = ev.getPointerId(ev.getActionIndex());
                int x = (int) (ev.getX(ev.getActionIndex()) + 0.5f);
                int y = (int) (ev.getY(ev.getActionIndex()) + 0.5f);
                touchTracker.onTouch(false, x, y, downPointerId);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int upPointerId = ev.getPointerId(ev.getActionIndex());
                x = (int) (ev.getX(ev.getActionIndex()) + 0.5f);
                y = (int) (ev.getY(ev.getActionIndex()) + 0.5f);
                touchTracker.onTouch(true, x, y, upPointerId);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < pointerCount; i++) {
                    int pointerId = ev.getPointerId(i);
                    x = (int) (ev.getX(i) + 0.5f);
                    y = (int) (ev.getY(i) + 0.5f);
                    touchTracker.onTouch(false, x, y, pointerId);
                }
                break;
        }
        if (startX != 0 || startY != 0) {
            ev.offsetLocation(startX, startY);
        }
        return true;
    }

    @Override
    public boolean isFaceDetectAvailable() {
        // Face detection is requested only while the kernel is ready and says it needs faces.
        return isKernelReady() && kernel.needFaceDetect();
    }

    /**
     * Has no readiness check, so it calls the kernel directly; the unload runs before the hair
     * configuration is deleted.
     */
    public void deleteHairPlistData() {
        LogUtils.logErrorMessage(TAG, "deleteHairPlistData...");
        if (hairPlistData != null) {
            kernel.unloadPart();
            kernel.deleteConfiguration(hairPlistData);
            hairPlistData = null;
        }
    }

    /**
     * The value is only stored; RenderCallback pushes it to the hair configuration as slider flag
     * 4133 on frames where a hair mask mode is set.
     */
    public void setHairAlpha(float alpha) {
        hairAlpha = alpha;
    }

    @Override
    public void onStartAttachedCamera(@NonNull CameraContainer2 container) {
        // The sensor is null when the device has no rotation-vector sensor, so no gyroscope data
        // is collected.
        if (gyroSensor != null) {
            sensorManager.registerListener(orientationListener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * A mode of 0 turns off the per-frame hair mask and alpha updates in RenderCallback.
     */
    public void setHairMask(int hairMaskMode, int hairMaskWidth, int hairMaskHeight) {
        this.hairMaskMode = hairMaskMode;
        this.hairMaskWidth = hairMaskWidth;
        this.hairMaskHeight = hairMaskHeight;
    }

    /**
     * Tells the kernel that frames are no longer rendered for image capture; resetZoom sets the
     * same flag to true.
     */
    @Override
    public void autoFocus() {
        if (isKernelReady()) {
            kernel.setCurrentRenderIsForImageCapture(false);
        }
    }

    @Override
    public void stopPreview() {
        if (isKernelReady()) {
            kernel.stopCameraPreview();
        }
    }

    @Override
    public void startPreview() {
        if (isKernelReady()) {
            kernel.startCameraPreview();
        }
    }

    @Override
    public void takePicture() {

    }

    @Override
    public void cancelAutoFocus() {

    }

    @Override
    public void startRecording() {

    }

    @Override
    public void resetZoom() {
        if (isKernelReady()) {
            kernel.setCurrentRenderIsForImageCapture(true);
        }
    }


    public void setMakeupSource(FaceInfoProvider provider) {
        makeupSource = provider;
    }

    @Override
    public NodesServer getNodesServer() {
        return null;
    }

    @Override
    public void setNodesServer(NodesServer server) {

    }

    /**
     * Looks up the sensor manager and rotation-vector sensor that the start and stop callbacks
     * use, restores the saved bundle and face-lift params, and registers this component as the
     * touch tracker's listener.
     */
    @Override
    public void onRestoreAttachedCamera(@NonNull CameraContainer2 container, @Nullable Bundle savedState) {
        sensorManager = (SensorManager) container.getContext2().getSystemService(Context.SENSOR_SERVICE);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        restoreState(savedState);
        touchTracker.setListener(this);
    }

    @Override
    public void onAttachCamera(CameraContainer2 container) {

    }

    /**
     * Renders one frame through RenderCallback and returns the texture the caller should continue
     * with: dstTexture if the kernel drew, otherwise srcTexture.
     */
    public int resolveMakeupIndex(int srcFramebuffer, int dstFramebuffer, int srcTexture, int dstTexture, int width, int height) {
        return renderCallback.renderFrame(srcFramebuffer, dstFramebuffer, srcTexture, dstTexture, width, height);
    }


    /**
     * The tracker's pointer callbacks are forwarded to the kernel only while it is ready; the
     * kernel touch call used by each callback is the one written in its body.
     */
    @Override
    public void onPointerDown(int x, int y, int id) {
        if (isKernelReady()) {
            kernel.onTouchMove(x, y, id);
        }
    }

    @Override
    public void onPointerMove(int x, int y, int id) {
        if (isKernelReady()) {
            kernel.onTouchEnd(x, y, id);
        }
    }

    @Override
    public void onPointerUp(int x, int y, int id) {
        if (isKernelReady()) {
            kernel.onTouchBegin(x, y, id);
        }
    }

    /**
     * Merges the nested kernel bundle into kernelBundle rather than replacing it, and copies
     * face-lift params into the existing object; a null state leaves both unchanged.
     */
    private void restoreState(Bundle savedState) {
        if (savedState != null) {
            Bundle bundle = savedState.getBundle(KEY_AR_KERNEL_COMPONENT);
            if (bundle != null) {
                kernelBundle.putAll(bundle);
            }
            FaceLiftParams savedFaceLiftParam = savedState.getParcelable(KEY_FACE_LIFT_PARAM);
            if (savedFaceLiftParam != null) {
                faceLiftParams.setParams(savedFaceLiftParam.getParams());
            }
        }
    }

    @Override
    public void onPictureOrientationChanged(int displayOrientation) {
        previewOrientation = displayOrientation;
    }

    @Override
    public void onStopAttachedCamera(@NonNull CameraContainer2 container) {
        if (gyroSensor != null) {
            sensorManager.unregisterListener(orientationListener, gyroSensor);
        }
    }

    @Override
    public void onDetachCamera(CameraContainer2 container) {

    }

    @Override
    public void onDestroyAttachedCamera(CameraContainer2 container) {

    }

    /**
     * Feeds each preview frame's size, camera facing, orientation, latest quaternion and grayscale
     * bytes to the kernel. Frames without bytes are skipped before any kernel state changes. The
     * front-camera flag is the inverse of the frame's flag state.
     */
    @Override
    public void onMetadataReceived(ProcessState processState) {
        if (!isKernelReady()) {
            return;
        }
        final ByteFrame byteFrame = processState.frame;
        if (byteFrame.bytes == null) {
            return;
        }
        frontCamera = !processState.flagState.flag;
        kernel.setPreviewSize(byteFrame.width, byteFrame.height);
        kernel.setDeviceIsFrontCamera(frontCamera);
        kernel.setDeviceOrientationType(getOrientationType(frontCamera, processState.startIndex));
        float[] quaternion = gyroQuaternion.get();
        if (quaternion != null) {
            kernel.setGyroscopeQuaternionData(quaternion[0], quaternion[1], quaternion[2], quaternion[3]);
        }
        // The frame width is passed both as the width and as the row stride, followed by the
        // frame's horizontal offset.
        kernel.setPreviewGrayData(processState.frame.bytes, processState.frame.width, processState.frame.height, processState.frame.width, processState.frame.offsetX);
    }


    /**
     * Stops background music before deleting, so no audio from a configuration keeps playing after
     * its native data is freed.
     */
    private void releasePlistData(ARKernelPlistDataInterfaceJNI plistDataInterface) {
        if (plistDataInterface != null) {
            if (plistDataInterface.hasBGM()) {
                plistDataInterface.stopBGM();
            }
            kernel.deleteConfiguration(plistDataInterface);
        }
    }

    /**
     * Replaces makeupParams with the given map (a null map simply empties it) and, under lock,
     * parses one configuration per param that has a plist path, keyed by makeup type. A type whose
     * value divided by 1000 is 400 is parsed as AI makeup: 400123 gives 400, while 40012 gives 40.
     * If the kernel stops being ready partway through, the result is cleared and returned empty.
     */
    private Map<Integer, ARKernelPlistDataInterfaceJNI> buildPlistMap(HashMap<Integer, MakeupParam> params) {
        Map<Integer, ARKernelPlistDataInterfaceJNI> targetMakeupParams = new HashMap<>(16);
        makeupParams.clear();
        if (params != null) {
            makeupParams.putAll(params);
        }
        synchronized (lock) {
            for (MakeupParam param : makeupParams.values()) {
                if (!isKernelReady()) {
                    targetMakeupParams.clear();
                    break;
                }
                if (param != null && !TextUtils.isEmpty(param.getPlistPath())) {
                    ARKernelPlistDataInterfaceJNI plist = parsePlistData(param.getMakeupId(), param.getPlistPath(),
                            param.getResourcePath(),
                            param.getMakeupType() / 1000 == 400);
                    targetMakeupParams.put(param.getMakeupType(), plist);
                }
            }
            return targetMakeupParams;
        }
    }

    /**
     * For each part control of the configuration, sets its face IDs to the provider's face for the
     * current thread index when a provider exists. It then updates only the type-1 (slider) params
     * whose flag matches type. Every slider is dispatched, matched or not; unmatched ones are only
     * logged.
     */
    private void setParamValue(ARKernelPlistDataInterfaceJNI plistDataInterface, int type, float value) {
        if (plistDataInterface == null) {
            return;
        }
        ARKernelPartControlInterfaceJNI[] partControl = plistDataInterface.getPartControl();
        if (partControl != null && partControl.length > 0) {
            for (int i = 0; i < partControl.length; i++) {
                if (makeupSource != null) {
                    int faceID = makeupSource.getFaceId(ArConfigLoader.getThreadIndex());
                    partControl[i].setFaceIDs(new int[]{faceID});
                }
                ARKernelParamControlJNI[] paramControl = partControl[i].getParamControl();
                if (paramControl != null && paramControl.length > 0) {
                    for (int j = 0; j < paramControl.length; j++) {
                        if (paramControl[j].getParamType() == 1) {
                            // The cast relies on param type 1 identifying slider controls.
                            ARKernelParamSliderControlJNI slider = (ARKernelParamSliderControlJNI) paramControl[j];
                            if (slider.getParamFlag() == type) {
                                slider.setCurrentValue(value);
                            } else {
                                Debug.log(TAG, "type:" + slider.getParamFlag());
                            }
                            slider.dispatch();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the new aspect for getPreviewAspectRatio and refreshes the viewport with the rects
     * already held.
     */
    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.CameraAspectRatio aspectRatio) {
        cameraAspect.set(aspectRatio);
        updateViewport();
    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.CameraAspectRatio oldAspectRatio, @NonNull MTCamera.CameraAspectRatio newAspectRatio) {
    }

    @Override
    public void onDisplayOrientationChanged(int orientation) {
    }


    /**
     * Saves the same bundle and face-lift object that restoreState later fills, so both persist
     * across a camera restore.
     */
    @Override
    public void onSaveAttachedCamera(@NonNull CameraContainer2 container, @NonNull Bundle outState) {
        outState.putBundle(KEY_AR_KERNEL_COMPONENT, kernelBundle);
        outState.putParcelable(KEY_FACE_LIFT_PARAM, faceLiftParams);
    }

    @Override
    public void onRestoreStartedCamera(CameraContainer2 container, Bundle savedState) {

    }

    /**
     * Stores both rects for updateViewport; the log line prints validRect even though its text
     * names the new rect.
     */
    @Override
    public void onFaceRectsUpdated(RectF realFrameRect, boolean realFrameRectChanged, Rect newRect, boolean newRectChanged, Rect validRect) {
        Debug.debug(TAG, "onSurfaceViewRectChanged newRect=" + validRect);
        surfaceRect.set(newRect);
        this.validRect.set(validRect);
        updateViewport();
    }

    /**
     * Copies detection results into one reused face interface and hands it to the kernel. Each
     * face gets its ID, bounds, landmarks, gender, age and race. Example: 3 landmarks give a
     * 6-float array with point j at indexes 2j and 2j+1. Gender maps female to 2, male to 1,
     * others to 3; race maps yellow to 2, black to 0, white to 1, others to 3. An age of 0 is not
     * sent.
     */
    @Override
    public void onFaceData(MTFaceData data) {
        if (data == null || !isKernelReady()) return;
        if (faceInterface == null) {
            faceInterface = new ARKernelFaceInterfaceJNI();
        }
        faceInterface.setDetectSize(data.getDetectWidth(), data.getDetectHeight());

        int faceCounts = data.getFaceCounts();
        faceInterface.setFaceCount(faceCounts);
        for (int i = 0; i < faceCounts; i++) {
            MTFaceFeature faceFeature = (MTFaceFeature) data.getFaceFeautures().get(i);
            faceInterface.setFaceID(i, faceFeature.ID);
            RectF faceRect = faceFeature.faceBounds;
            faceInterface.setFaceRect(i, faceRect.left, faceRect.top, faceRect.width(), faceRect.height());
            // A face with no landmarks still has a point count of 0 set, but no landmark array is
            // sent.
            List<PointF> pointFS = Arrays.asList(faceFeature.facePoints);
            faceInterface.setPointCount2D(i, pointFS.size());
            if (pointFS.size() > 0) {
                float[] pointArr = new float[pointFS.size() * 2];
                for (int j = 0; j < pointFS.size(); j++) {
                    pointArr[j * 2] = pointFS.get(j).x;
                    pointArr[j * 2 + 1] = pointFS.get(j).y;
                }
                faceInterface.setFacialLandmark2D(i, pointArr);
            }
            if (FaceDataConverter.getGender(faceFeature) == FaceData.MTGender.FEMALE) {
                faceInterface.setGender(i, 2);
            } else if (FaceDataConverter.getGender(faceFeature) == FaceData.MTGender.MALE) {
                faceInterface.setGender(i, 1);
            } else {
                faceInterface.setGender(i, 3);
            }
            int age = FaceDataConverter.getAge(faceFeature);
            if (age != 0) {
                faceInterface.setAge(i, age);
            }
            if (FaceDataConverter.getRace(faceFeature) == FaceData.MTRace.YELLOW_SKIN_RACE) {
                faceInterface.setRace(i, 2);
            } else if (FaceDataConverter.getRace(faceFeature) == FaceData.MTRace.BLACK_SKIN_RACE) {
                faceInterface.setRace(i, 0);
            } else if (FaceDataConverter.getRace(faceFeature) == FaceData.MTRace.WHITE_SKIN_RACE) {
                faceInterface.setRace(i, 1);
            } else {
                faceInterface.setRace(i, 3);
            }
        }
        kernel.setNativeFaceData(faceInterface);
    }

    public void setPendingBitmap(NativeBitmap bitmap) {
        pendingBitmap = bitmap;
    }

    /**
     * Refreshes the face data from the provider before handing the image bytes to the kernel,
     * because the advanced makeup setup takes the face interface as input. The given image and the
     * pending bitmap are recycled only when a face interface exists.
     */
    private void loadImageForMakeup(Bitmap image, int width, int height) {
        if (!isKernelReady() || image == null || makeupSource == null) {
            return;
        }
        MTFaceData faceData = makeupSource.getFaceData();
        onFaceData(faceData);
        if (faceInterface != null) {
            byte[] bytes = BitmapUtil.toByteArray(image);
            kernel.makeupAdvancedInitialOnImageLoaded(bytes, width, height, null, 0, 0, faceInterface);
            image.recycle();
            pendingBitmap.recycle();
            pendingBitmap = null;
        }
    }

    /**
     * Saves the config to kernelBundle first, so it can be reapplied by initializeKernel even when
     * the kernel is not ready yet. When ready, any unrecycled pending bitmap is loaded before the
     * makeup configurations are built and applied.
     */
    public void setMakeupParams(HashMap<Integer, MakeupParam> params) {
        if (params == null) {
            return;
        }
        kernelBundle.putSerializable(KEY_AR_CONFIG, params);
        if (!isKernelReady()) return;
        if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
            loadImageForMakeup(pendingBitmap.getImage(), pendingBitmap.getWidth(), pendingBitmap.getHeight());
        }
        applyPlistMap(buildPlistMap(params));
    }

    /**
     * Unloads the kernel's parts and frees the old configurations before installing the new ones.
     * It then applies them and reloads part controls, so at no point do old and new configurations
     * sit in activePlistData together.
     */
    private void applyPlistMap(Map<Integer, ARKernelPlistDataInterfaceJNI> targetMakeupParams) {
        if (!isKernelReady()) {
            return;
        }
        kernel.unloadPart();
        releasePlistDataMap();
        activePlistData.putAll(targetMakeupParams);
        applyMakeupParams();
        applyPartControlLayers();
    }

    /**
     * Only part controls of type 17 that are currently visible are changed, and they take the
     * value of partVisible; hidden ones stay hidden.
     */
    private void applyPartVisibility(ARKernelPlistDataInterfaceJNI plist) {
        ARKernelPartControlInterfaceJNI[] controls = plist.getPartControl();
        if (controls != null && controls.length > 0) {
            for (int i = 0; i < controls.length; i++) {
                ARKernelPartControlInterfaceJNI partControl = controls[i];
                if ((partControl.getPartType() == 17)
                        && partControl.getPartControlVisible()) {
                    partControl.setPartControlVisible(partVisible);
                }
            }
        }
    }

    /**
     * Returns null for an empty path. Otherwise it posts a MakeupParseEvent with the outcome and
     * calls prepare only when parsing succeeded. The returned object may be one whose parse
     * failed, and callers still store it. An AI makeup parse passes 1 as the last argument,
     * anything else passes -1.
     */
    public ARKernelPlistDataInterfaceJNI parsePlistData(int makeupId, String plistPath, String dataPath, boolean aiMakeup) {
        if (TextUtils.isEmpty(plistPath)) {
            return null;
        }
        ARKernelPlistDataInterfaceJNI plistDataInterface = kernel.parserMTDataConfiguration(plistPath, dataPath, "", aiMakeup ? 1 : -1);
        if (plistDataInterface != null) {
            if (!plistDataInterface.isParseSuccess()) {
                LogUtils.logDebug(TAG, "isParseSuccess fail :" + makeupId);
                EventBus.getDefault().post(new MakeupParseEvent(false, makeupId));
            } else {
                EventBus.getDefault().post(new MakeupParseEvent(true, makeupId));
                plistDataInterface.prepare();
            }
        }
        return plistDataInterface;
    }


    /**
     * Uses the application context for the kernel's global state; a null context skips global
     * setup while onGlResourcesInit still goes on.
     */
    private void initGlobalContext(Context context) {
        if (context == null) {
            return;
        }
        ARKernelGlobalInterfaceJNI.setContext(context.getApplicationContext());
        ARKernelGlobalInterfaceJNI.setInternalLogLevel(0);
        ARKernelGlobalInterfaceJNI.setBuiltinDirectory("ARKernelBuiltin");
    }

    /**
     * Deletes any existing hair configuration, parses a new one and, if it is not null, prepares
     * it. It then unloads the kernel's parts, marks the hair configuration applied and reloads
     * part controls. It calls the kernel with no readiness check.
     */
    public void parseHairPlistData(String plistPath, String dataPath) {
        LogUtils.logErrorMessage(TAG, "parserHairPlistData :" + dataPath);
        if (hairPlistData != null) {
            deleteHairPlistData();
        }
        if (hairPlistData == null) {
            hairPlistData = kernel.parserMTDataConfiguration(dataPath, plistPath, "", -1);
        }
        if (hairPlistData != null) {
            hairPlistData.prepare();
            kernel.unloadPart();
            hairPlistData.setApply(true);
            kernel.reloadPartControl();
        }
    }

    /**
     * Renderer registered with the renderer manager; each call first resyncs faces and makeup from
     * the provider and then draws.
     */
    private class RenderCallback implements RendererManager.Renderer {

        @Override
        public int renderFrame(int srcFramebuffer, int dstFramebuffer, int srcTexture, int dstTexture, int width, int height) {
            boolean drawResult = false;
            if (isKernelReady()) {
                if (makeupSource != null) {
                    MTFaceData faceData = makeupSource.getFaceData();
                    ArKernelMakeupComponent.this.onFaceData(faceData);
                    // Makeup configurations are rebuilt from the provider's params on every frame,
                    // so the makeup shown follows what the provider currently returns.
                    Map<Integer, ARKernelPlistDataInterfaceJNI> plistDataMap = buildPlistMap(makeupSource.getMakeupParams(ArConfigLoader.getThreadIndex()));
                    applyPlistMap(plistDataMap);
                }
                // Hair alpha and mask are sent only when a mask mode is set and a hair
                // configuration exists.
                if (hairMaskMode != 0 && hairPlistData != null) {
                    setParamValue(hairPlistData, 4133, hairAlpha);
                    kernel.setHairSegmentMask(hairMaskMode, hairMaskWidth, hairMaskHeight);
                }
                kernel.setPreviewSize(width, height);
                kernel.updateCacheData();
                // Runs after updateCacheData so that states are reset only on frames where the
                // kernel reports face state 2.
                resetPlistStates();
                MTCamera.PreviewSize ratio = getPreviewAspectRatio();
                kernel.setPreviewResolution(ratio.width, ratio.height);
                final long startTime = System.currentTimeMillis();
                drawResult = kernel.onDrawFrame(srcTexture, dstTexture, width, height, srcFramebuffer, dstFramebuffer);
                LogUtils.logErrorMessage(TAG, "drawResult :" + drawResult + ", cost :" + (System.currentTimeMillis() - startTime));
            }
            // If the kernel is not ready or the draw fails, the source texture is returned so the
            // frame passes through without effects.
            return drawResult ? dstTexture : srcTexture;
        }

        private void resetPlistStates() {
            if (isFaceTracked() && !activePlistData.isEmpty()) {
                for (ARKernelPlistDataInterfaceJNI plist : activePlistData.values()) {
                    if (plist != null) {
                        plist.resetState();
                    }
                }
            }
        }

        private boolean isFaceTracked() {
            return kernel.getTotalFaceState() == 2;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public String getName() {
            return TAG;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public String toString() {
            return TAG;
        }
    }

    // Maps camera facing and device rotation to the kernel's orientation type.
    private int getOrientationType(boolean isFrontCamera, int deviceOrientation) {
        // Example: the front camera at 90 degrees gives 1 and the back camera gives 5. Any
        // rotation other than 0, 90, 180 or 270 is treated like 90.
        switch (deviceOrientation) {
            case 0: {
                return isFrontCamera ? 2 : 6;
            }
            case 90: {
                return isFrontCamera ? 1 : 5;
            }
            case 180: {
                return isFrontCamera ? 4 : 8;
            }
            case 270: {
                return isFrontCamera ? 3 : 7;
            }
            default: {
                return isFrontCamera ? 1 : 5;
            }
        }
    }

}
