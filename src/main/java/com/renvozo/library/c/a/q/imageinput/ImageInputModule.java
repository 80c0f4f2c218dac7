/*
 * Builds and configures an image-input module. Its Builder collects optional collaborators, and
 * the constructor fills missing ones with defaults before init posts the engine's default
 * geometry. setInputData feeds frames to the engine, and the camera-attach hooks drive the EGL
 * engine manager. When LifecycleDispatcher has this module among its state nodes, onCreate reaches
 * onSaveAttachedCamera, onResume reaches onStopAttachedCamera and onDestroy reaches
 * onDestroyAttachedCamera. Several hooks have empty bodies.
 */
package com.renvozo.library.c.a.q.imageinput;

import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.AnyThread;

import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.c.a.callback.LogListener;
import com.renvozo.library.c.a.dispatch.RendererManager;
import com.renvozo.library.c.a.engine.EglEngineManager;
import com.renvozo.library.c.a.engine.EngineHost;
import com.renvozo.library.c.a.q.d.frame.Frame;
import com.renvozo.library.c.a.processing.Processor2;
import com.renvozo.library.renderarch.arch.input.camerainput.OrientationListener;
import com.renvozo.library.renderarch.arch.input.camerainput.OrientationSensor;
import com.renvozo.library.renderarch.arch.input.camerainput.RenderFpsManager;

public class ImageInputModule implements CameraAttachListener {
    private final int mode = 2;
    private OrientationListener inputSource = new OrientationSensor();
    private RenderFpsManager cameraInput;
    private EglEngineManager renderParams;
    private LogListener surfaceConfig;
    private ImageInputEngine engine;
    private NodesServer nodesServer;
    private boolean cropOutputTexture;
    private boolean released = false;

    private ImageInputModule(Builder builder) {
        this.surfaceConfig = builder.surfaceConfig;
        // A null RenderFpsManager is replaced by one from a default FpsManagerBuilder, so
        // cameraInput is non-null after construction.
        this.cameraInput = builder.cameraInput == null ? new RenderFpsManager.FpsManagerBuilder().build() : builder.cameraInput;
        // Cropping is enabled only on API 19 or higher and only when the builder flag, true by
        // default, is set; on API 18 the result is always false.
        this.setCropOutputTexture(Build.VERSION.SDK_INT >= 19 && builder.cropOutputTexture);
        this.renderParams = builder.renderParams;
        if (this.renderParams == null) {
            this.renderParams = new EglEngineManager();
        }

        // Runs last, so the crop flag set above is the one posted to the engine.
        this.init();
    }

    private void setCropOutputTexture(boolean enable) {
        this.cropOutputTexture = enable;
    }

    /**
     * Posts the default engine settings: the full normalized rect 0..1 as valid area, device
     * orientation 90, crop mode 1 and output cropping as configured. These run as posted tasks, so they take
     * effect in posting order before frames queued later.
     */
    private void init() {
        this.engine.setValidRect(new RectF(0.0F, 0.0F, 1.0F, 1.0F));
        this.engine.setDeviceOrientation(90);
        this.engine.setActivityOrientation(1);
        this.engine.setEnableCropOutputTexture(this.cropOutputTexture);
    }

    public EngineHost getRenderParams() {
        return this.renderParams;
    }

    @AnyThread
    public void setInputData(@NonNull Frame frameData) {
        // The frame's size is posted before the frame itself, so, with tasks run in posting order,
        // the crop for this frame is computed from its own width and height.
        engine.setPreviewTextureSize(frameData.getWidth(), frameData.getHeight());
        engine.onFrameAvailable(frameData);
    }

    public void addProcessor(Processor2 processor) {

    }

    @Override
    public void onAttachCamera(CameraContainer2 camera) {

    }

    @Override
    public void onRestoreAttachedCamera(CameraContainer2 camera, Bundle saveInstance) {

    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    public void onTouchEvents(RendererManager.Renderer... requestNodes) {

    }

    public void removeProcessor(Processor2 processor) {

    }

    @Override
    public void onDetachCamera(CameraContainer2 camera) {

    }

    @Override
    public void onSaveAttachedCamera(CameraContainer2 camera, Bundle outState) {
        this.renderParams.prepareEglThread(true);
    }

    @Override
    public void onStartAttachedCamera(CameraContainer2 camera) {

    }

    @Override
    public void onRestoreStartedCamera(CameraContainer2 camera, Bundle outState) {

    }

    @Override
    public void onStopAttachedCamera(CameraContainer2 camera) {
        // Guarded by released; when it is false, the EGL core is prepared and the engine stopped.
        if (!released) {
            this.renderParams.prepareEglCore();
            engine.stop();
        }
    }

    @Override
    public void onDestroyAttachedCamera(CameraContainer2 camera) {
        // Starts the fps manager when one is present, then calls stopEngines on the EGL engine
        // manager.
        if (this.cameraInput != null) {
            this.cameraInput.onStart();
        }
        this.renderParams.stopEngines();
    }

    @Override
    public NodesServer getNodesServer() {
        return this.nodesServer;
    }

    /**
     * Each setter returns the builder for chaining. The constructor gives defaults to unset
     * renderParams and cameraInput, while surfaceConfig stays null when unset.
     */
    public static final class Builder {
        private boolean cropOutputTexture = true;
        private LogListener surfaceConfig;
        private RenderFpsManager cameraInput;
        private EglEngineManager renderParams;

        public Builder() {
        }

        public ImageInputModule.Builder setRenderParams(EglEngineManager renderParams) {
            this.renderParams = renderParams;
            return this;
        }

        public ImageInputModule.Builder setSurfaceConfig(LogListener config) {
            this.surfaceConfig = config;
            return this;
        }

        public ImageInputModule.Builder setCameraInput(RenderFpsManager cameraInput) {
            this.cameraInput = cameraInput;
            return this;
        }

        public ImageInputModule.Builder setCropOutputTexture(boolean enable) {
            this.cropOutputTexture = enable;
            return this;
        }

        public ImageInputModule build() {
            return new ImageInputModule(this);
        }
    }
}
