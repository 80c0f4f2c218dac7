package com.renvozo.library.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.ViewGroup;

import com.renvozo.library.c.a.detection.Detector;
import com.renvozo.library.c.a.dispatch.CameraConsumer;
import com.renvozo.library.c.a.engine.RenderEglEngine;
import com.renvozo.library.c.a.processing.Processor2;
import com.renvozo.library.camera.basecamera.CameraApi;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.CameraPreviewListener;
import com.renvozo.library.camera.listener.FaceDetectionListener;
import com.renvozo.library.camera.component.preview.MTSurfaceView;
import com.renvozo.library.camera.listener.PreviewFrameListener;
import com.renvozo.library.camera.listener.PreviewLayoutListener;
import com.renvozo.library.camera.nodes.NodeBase;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.engine.frame.data.FrameData;
import com.renvozo.library.engine.frame.data.PreviewFrame;
import com.renvozo.library.render.egl.SurfaceEvent;
import com.renvozo.library.render.pipeline.FrameBuffer;
import com.renvozo.library.render.pipeline.TexturePrograms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The camera library on the host's shadow camera: a back camera (id 0) and a front camera (id 1)
 * with the shadow's parameters (pictures 320x240, 640x480, 800x600; previews 320x240, 640x480;
 * flash auto/on/off; focus auto).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraLibJobsTest.Device.class, CameraLibJobsTest.Session.class})
public class CameraLibJobsTest {

    private Activity activity;
    private MTCamera camera;
    private final Recorder recorder = new Recorder();
    private final SurfaceTexture texture = new SurfaceTexture(0);

    @Before
    public void setUp() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera = new MTCamera.Builder(activity).addNode(recorder).build();
        camera.onCreate(null);
        camera.onSurfaceCreated(texture);
        camera.onStart();
        camera.onResume();
        idle();
        firstFrame();
    }

    /** The library lets one camera open at a time across instances, so each test releases its camera. */
    @After
    public void tearDown() {
        camera.onPause();
        camera.onStop();
        camera.onDestroy();
        idle();
        ShadowCamera.clearCameraInfo();
    }

    /** The back camera opens, previews, gets the largest 4:3 sizes, and closes. */
    @Test
    public void opensBackCameraPicksSizesForRatioAndCloses() {
        assertTrue(camera.isBackCameraOpened());
        assertTrue(camera.isPreviewing());
        MTCamera.CameraOpenResult info = camera.getOpenedCameraInfo();
        assertEquals(800, info.getPictureSize().width);
        assertEquals(600, info.getPictureSize().height);
        assertEquals(640, info.getPreviewSize().width);
        assertEquals(480, info.getPreviewSize().height);
        Camera.Parameters params = openedCamera().getParameters();
        assertEquals(800, params.getPictureSize().width);
        assertEquals(640, params.getPreviewSize().width);

        camera.onPause();
        camera.onStop();
        idle();
        assertFalse(camera.isCameraOpened());
    }

    /** Switching goes to the front camera and back; only supported modes are taken. */
    @Test
    public void switchesFacingAndSetsSupportedModes() {
        assertTrue(camera.switchCamera());
        idle();
        handTextureAgain();
        assertTrue(camera.isFrontCameraOpened());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        firstFrame();
        assertTrue(camera.switchCamera());
        idle();
        handTextureAgain();
        assertTrue(camera.isBackCameraOpened());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        firstFrame();

        assertTrue(camera.isFlashModeSupported(Camera.Parameters.FLASH_MODE_ON));
        assertFalse(camera.isFlashModeSupported(Camera.Parameters.FLASH_MODE_TORCH));
        assertTrue(camera.setFlashMode(Camera.Parameters.FLASH_MODE_ON));
        idle();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, openedCamera().getParameters().getFlashMode());
        // An unsupported focus mode falls back to the first supported one.
        assertTrue(camera.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO));
        idle();
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, openedCamera().getParameters().getFocusMode());
    }

    /** A capture reaches the picture callback with the bytes the camera gave. */
    @Test
    public void takenPictureReachesPictureCallback() {
        camera.takeJpegPicture(false);
        idle();
        assertNotNull(recorder.picture);
        // The shadow camera hands over an empty JPEG.
        assertArrayEquals(new byte[0], recorder.picture.data);
        assertSame(camera, recorder.pictureCamera);
        assertSame(camera.getPreviewParams().aspectRatio, recorder.picture.aspectRatio);
    }

    /** Preview frames reach frame listeners, and detection nodes put their results out. */
    @Test
    public void previewFramesPassDispatchAndDetection() {
        camera.openPreviewFrameCallback();
        idle();
        recorder.frames.clear();
        byte[] frame = new byte[640 * 480 * 3 / 2];
        frame[7] = 42;
        shadowOf(openedCamera()).invokePreviewCallback(frame);
        idle();
        assertEquals(1, recorder.frames.size());
        assertEquals(42, recorder.frames.get(0)[7]);

        FaceNode node = new FaceNode();
        NodesServer server = new NodesServer.Builder().addNode(node).build();
        Detector detector = new Detector();
        detector.setNodesServer(server);
        FrameData data = new FrameData();
        data.width = 640;
        data.height = 480;
        FrameBuffer result = detector.runDetection(data);
        Map<String, Object> attributes = ((Detector.ResultHolder) result.data).attributes;
        assertEquals("face@640x480", attributes.get("face"));
    }

    /**
     * Attached components hear the container's lifecycle under the library's own names, the same
     * ones the image input's LifecycleDispatcher uses: create, view created, start, resume, pause
     * and stop arrive as save, restore-started, start, stop-attached, attach and detach.
     */
    @Test
    public void lifecycleReachesAttachedComponentsInLibraryOrder() {
        assertEquals(Arrays.asList("onSaveAttachedCamera", "onRestoreStartedCamera",
                "onStartAttachedCamera", "onStopAttachedCamera"), recorder.lifecycle);
        recorder.lifecycle.clear();
        camera.onPause();
        camera.onStop();
        assertEquals(Arrays.asList("onAttachCamera", "onDetachCamera"), recorder.lifecycle);
    }

    /** A full-screen preview on a tall layout fills the whole layout, as the long side over the short one. */
    @Test
    public void fullScreenPreviewFillsTallLayout() {
        assertSame(MTCamera.AspectRatio.FULL_SCREEN, camera.getPreviewParams().aspectRatio);
        recorder.layout.layout(0, 0, 1080, 1920);
        idle();
        assertEquals(new Rect(0, 0, 1080, 1920), recorder.displayRect);
    }

    /** A Camera2 back camera opened once the container has started stays open for its preview. */
    @Test
    public void camera2OpenedAfterStartStaysOpen() {
        reopenWithCamera2();
        assertTrue(camera.isBackCameraOpened());
        assertEquals(640, camera.getOpenedCameraInfo().getPreviewSize().width);
    }

    /** Closes the container's camera and builds it again on a Camera2 back camera, started and resumed. */
    private void reopenWithCamera2() {
        camera.onPause();
        camera.onStop();
        camera.onDestroy();
        idle();
        addCamera2();
        camera = new MTCamera.Builder(activity).addNode(recorder).setUseCamera2(true).build();
        camera.onCreate(null);
        camera.onSurfaceCreated(texture);
        camera.onStart();
        camera.onResume();
        idle();
    }

    /**
     * A Camera2 picture request triggers focus and metering once, in a single request; the preview's repeating
     * request goes on without the triggers, so later frames do not start them again.
     */
    @Test
    public void camera2PictureTriggersFocusOnce() {
        reopenWithCamera2();
        firstFrame();
        camera.takeJpegPicture(false);
        idle();
        assertEquals(Arrays.asList(CameraMetadata.CONTROL_AF_TRIGGER_IDLE, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE),
                Arrays.asList(Session.repeating.get(CaptureRequest.CONTROL_AF_TRIGGER),
                        Session.repeating.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER)));
        assertEquals(Arrays.asList(CameraMetadata.CONTROL_AF_TRIGGER_START, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START),
                Arrays.asList(Session.single.get(CaptureRequest.CONTROL_AF_TRIGGER),
                        Session.single.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER)));
    }

    /**
     * A Camera2 preview on the container's texture draws into the very surface its session was configured with,
     * and that surface is released when the camera closes.
     */
    @Test
    public void camera2PreviewUsesSessionSurfaceAndReleasesIt() {
        reopenWithCamera2();
        Surface preview = Device.outputs.get(0);
        assertTrue(Session.repeating.containsTarget(preview));
        camera.onPause();
        camera.onStop();
        idle();
        assertFalse(preview.isValid());
    }

    /** A Camera2 camera closed while previewing turns a later picture away instead of using the closed preview. */
    @Test
    public void camera2PictureAfterCloseIsTurnedAway() {
        reopenWithCamera2();
        CameraApi device = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "baseCamera"), "camera");
        device.closeCamera();
        idle();
        Session.single = null;
        device.takeJpegPicture(90, false, false);
        idle();
        assertNull(Session.single);
    }

    /** A layout built in code, with no attributes, attaches to a window and puts its cover on. */
    @Test
    public void layoutBuiltInCodeAttachesWithItsCover() {
        MTCameraLayout layout = new MTCameraLayout(activity);
        activity.setContentView(layout);
        assertTrue(layout.isAttachedToWindow());
        assertEquals(1, layout.getChildCount());
    }

    /** A layout taken off its window and put back keeps its one cover, the one that showing and hiding reach. */
    @Test
    public void layoutAttachedAgainKeepsOneCover() {
        MTCameraLayout layout = new MTCameraLayout(activity);
        activity.setContentView(layout);
        ViewGroup parent = (ViewGroup) layout.getParent();
        parent.removeView(layout);
        parent.addView(layout);
        assertEquals(1, layout.getChildCount());
    }

    /** A receiver removed while the render thread is down gets no surface when that thread comes up. */
    @Test
    public void receiverRemovedWhileRenderThreadDownStaysRemoved() {
        CameraConsumer consumer = new CameraConsumer(new RenderEglEngine());
        final List<String> calls = new ArrayList<>();
        Processor2 receiver = receiver(calls);
        consumer.addProcessor(receiver);
        consumer.removeProcessor(receiver);
        // The render thread's part once its EGL core exists.
        consumer.onEglCoreChanged(null);
        assertEquals(new ArrayList<String>(), calls);
    }

    /** Receivers removed from two threads at once are both gone when the two calls return. */
    @Test
    public void receiversRemovedFromTwoThreadsAreGoneWhenTheCallsReturn() throws Exception {
        RenderEglEngine engine = new RenderEglEngine();
        engine.startThread();
        final CameraConsumer consumer = new CameraConsumer(engine);
        final List<String> calls = new ArrayList<>();
        final Processor2 first = receiver(calls);
        final Processor2 second = receiver(calls);
        consumer.addProcessor(first);
        consumer.addProcessor(second);
        // Once both are added, the render thread is kept busy until both removals wait on it.
        final CountDownLatch busy = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        engine.postTask(() -> {
            busy.countDown();
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        busy.await();
        Thread[] removers = {new Thread(() -> consumer.removeProcessor(first)),
                new Thread(() -> consumer.removeProcessor(second))};
        for (Thread remover : removers) {
            remover.start();
            while (remover.isAlive() && remover.getState() != Thread.State.WAITING) {
                Thread.sleep(5);
            }
        }
        release.countDown();
        for (Thread remover : removers) {
            remover.join(2000);
        }
        // The render thread's part once its EGL core exists.
        consumer.onEglCoreChanged(null);
        assertEquals(new ArrayList<String>(), calls);
        engine.getHandler().getLooper().quitSafely();
    }

    /** An output receiver that records the surfaces it is handed and the frames it is given. */
    private static Processor2 receiver(final List<String> calls) {
        return new Processor2() {
            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public boolean process(TexturePrograms renderContext, PreviewFrame previewFrame, int index) {
                calls.add("process");
                return true;
            }

            @Override
            public void handle(SurfaceEvent event) {
                calls.add("handle");
            }

            @Override
            public String getName() {
                return "receiver";
            }

            @Override
            public void release() {
            }
        };
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** A Camera2 back camera: pictures 800x600, previews 640x480, auto focus, no flash. */
    private void addCamera2() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                // The HAL's blob format, which the map hands out as JPEG sizes.
                .addOutputSize(0x21, new Size(800, 600))
                .addOutputSize(new Size(640, 480))
                .build());
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{CameraMetadata.CONTROL_AF_MODE_AUTO,
                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30)});
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[]{CameraMetadata.CONTROL_AE_MODE_ON});
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-2, 2));
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 800, 600));
        CameraManager manager = activity.getSystemService(CameraManager.class);
        shadowOf(manager).addCamera("0", characteristics);
    }

    /** The platform camera the library holds: CameraImpl.baseCamera, StateCamera.camera, BaseCameraImpl.camera. */
    private Camera openedCamera() {
        Object state = ReflectionHelpers.getField(camera, "baseCamera");
        Object impl = ReflectionHelpers.getField(state, "camera");
        return ReflectionHelpers.getField(impl, "camera");
    }

    private void idle() {
        for (int i = 0; i < 6; i++) {
            Handler handler = camera.getCameraHandler();
            if (handler != null && handler.getLooper().getThread().isAlive()) {
                try {
                    shadowOf(handler.getLooper()).idle();
                } catch (IllegalStateException quitting) {
                    // The camera thread ends when the camera is released.
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The camera drops its texture on every close; the render input hands it over on each open. */
    private void handTextureAgain() {
        camera.onSurfaceCreated(texture);
        idle();
    }

    /**
     * The library takes pictures and switches only once the first frame is shown; the preview
     * renderer reports it as MTCameraPreview does.
     */
    private void firstFrame() {
        camera.checkFirstFrameAvailable();
        idle();
        assertTrue(camera.isFirstFrameAvailable());
    }

    /** A node that lays out the preview and keeps what the camera hands to preview and picture listeners. */
    static class Recorder implements CameraPreviewListener, PreviewFrameListener, PreviewLayoutListener,
            CameraAttachListener, FaceDetectionListener {
        final List<String> lifecycle = new ArrayList<>();
        MTCameraLayout layout;
        Rect displayRect;
        NodesServer server;
        MTCamera.PictureData picture;
        MTCamera pictureCamera;
        final List<byte[]> frames = new ArrayList<>();

        @Override
        public void onAttachCamera(CameraContainer2 container) {
            lifecycle.add("onAttachCamera");
        }

        @Override
        public void onRestoreAttachedCamera(CameraContainer2 container, Bundle state) {
            lifecycle.add("onRestoreAttachedCamera");
        }

        @Override
        public void onDetachCamera(CameraContainer2 container) {
            lifecycle.add("onDetachCamera");
        }

        @Override
        public void onSaveAttachedCamera(CameraContainer2 container, Bundle state) {
            lifecycle.add("onSaveAttachedCamera");
        }

        @Override
        public void onStartAttachedCamera(CameraContainer2 container) {
            lifecycle.add("onStartAttachedCamera");
        }

        @Override
        public void onRestoreStartedCamera(CameraContainer2 container, Bundle state) {
            lifecycle.add("onRestoreStartedCamera");
        }

        @Override
        public void onStopAttachedCamera(CameraContainer2 container) {
            lifecycle.add("onStopAttachedCamera");
        }

        @Override
        public void onDestroyAttachedCamera(CameraContainer2 container) {
            lifecycle.add("onDestroyAttachedCamera");
        }

        @Override
        public MTCameraLayout createCameraLayout(MTSurfaceView surfaceView) {
            layout = new MTCameraLayout(surfaceView == null ? RuntimeEnvironment.getApplication() : surfaceView.getContext());
            layout.layout(0, 0, 1080, 1440);
            return layout;
        }

        @Override
        public void onFaceRectsUpdated(RectF validRectOnTexture, boolean showValidRect, Rect validRectOnCamera,
                                       boolean showValidRectOnCamera, Rect validRectOnView) {
            displayRect = new Rect(validRectOnCamera);
        }

        @Override
        public void onCameraStateChanged(MTCamera camera, MTCamera.PictureData state) {
            pictureCamera = camera;
            picture = state;
        }

        @Override
        public void onCameraPreviewStart(MTCamera camera) {
        }

        @Override
        public void onCameraPreviewStop(MTCamera camera) {
        }

        @Override
        public void onCameraReleased(MTCamera camera) {
        }

        @Override
        public void onFirstFrameAvailable() {
        }

        @Override
        public void onPreviewDataReceived(byte[] data, int width, int height) {
            frames.add(data);
        }

        @Override
        public boolean isPreviewEnabled() {
            return true;
        }

        @Override
        public void setNodesServer(NodesServer nodesServer) {
            server = nodesServer;
        }

        @Override
        public NodesServer getNodesServer() {
            return server;
        }
    }

    /**
     * The platform's camera device: a session callback given no handler runs on the calling thread's looper; the
     * last session's outputs are kept.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class Device extends ShadowCameraDeviceImpl {
        static List<Surface> outputs;

        @Implementation
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                                            Handler handler) throws CameraAccessException {
            Device.outputs = outputs;
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** A capture session that keeps the last single request and the last repeating request it was given. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        static CaptureRequest single;
        static CaptureRequest repeating;

        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                                          Handler handler) {
            repeating = request;
            return 1;
        }

        @Implementation
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            single = request;
            return 1;
        }
    }

    /** A detection node whose result names the frame size it saw. */
    static class FaceNode extends NodeBase {
        @Override
        public Object compute(FrameData frameData, Map<String, Object> previousResult) {
            return "face@" + frameData.width + "x" + frameData.height;
        }

        @Override
        public String getName() {
            return "Face";
        }

        @Override
        public String getKey() {
            return "face";
        }

        @Override
        public void onResult(Object data) {
        }

        @Override
        public void onOutput(Object data, PreviewFrame layout) {
        }

        @Override
        public boolean isRequired() {
            return true;
        }

        @Override
        public int getFlags() {
            return 0;
        }

        @Override
        public NodesServer getNodesServer() {
            return null;
        }
    }
}
