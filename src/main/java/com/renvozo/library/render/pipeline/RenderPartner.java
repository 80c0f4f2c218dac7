/*
 * Builds all three stages on the one render engine taken from the manager, giving the input and
 * the producer the same in-flight count. resume() and release() call each stage's own lifecycle
 * methods, which post their work to that engine. The volatile stopped flag records which of the
 * two ran last.
 */
package com.renvozo.library.render.pipeline;

import com.renvozo.library.c.a.detection.CameraProducer;
import com.renvozo.library.c.a.dispatch.CameraConsumer;
import com.renvozo.library.c.a.engine.EglEngineManager;
import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.c.a.preview.PreviewBase;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInputEngine;

/**
 * The three stages of the camera pipeline on the manager's render engine: the camera input (a
 * PreviewBase), the producer and the consumer. The camera input wires them to each other; this
 * class starts and stops them together. The input keeps two frames in flight, so a frame can be
 * produced while the consumer still holds the one before it (it hands that back through a task on
 * the same render thread).
 */
public class RenderPartner {
    /**
     * Vertices per draw of the producer's frame source: the full-screen quad.
     */
    private static final int QUAD_VERTICES = 4;

    private final CameraInputEngine previewBase;
    private final CameraProducer cameraProducer;
    private final CameraConsumer cameraConsumer;
    /**
     * Starts true, so a partner that was never resumed reports itself stopped.
     */
    private volatile boolean stopped = true;

    public RenderPartner(EglEngineManager engineManager, boolean syncEnabled) {
        EglEngine engine = engineManager.getRenderEngine();
        // The same count of 2 goes to both CameraInputEngine and CameraProducer.
        int framesInFlight = 2;
        previewBase = new CameraInputEngine(engine, framesInFlight);
        cameraProducer = new CameraProducer(engine, true, framesInFlight, QUAD_VERTICES);
        cameraConsumer = new CameraConsumer(engine);
    }

    public PreviewBase getPreviewBase() {
        return previewBase;
    }

    public CameraProducer getCameraProducer() {
        return cameraProducer;
    }

    public CameraConsumer getCameraConsumer() {
        return cameraConsumer;
    }

    /**
     * Lets frames into the pipeline or holds them at the input.
     */
    public void setEnabled(boolean enabled) {
        previewBase.setEnabled(enabled);
    }

    /**
     * Prepares the three stages on the render thread, consumer first so no frame arrives at an
     * unprepared stage.
     */
    public void resume() {
        // Set before the stages start, so isStopped() reads false as soon as resume() is entered.
        stopped = false;
        cameraConsumer.onStart();
        cameraProducer.onStart();
        previewBase.start();
        // Frames are let in last, after every stage has been asked to start.
        setEnabled(true);
    }

    /**
     * Releases the three stages on the render thread, input first.
     */
    public void release() {
        stopped = true;
        // Frames are held first, so no new frame enters while the stages are being stopped.
        setEnabled(false);
        previewBase.stop();
        cameraProducer.onStop();
        // The consumer is paused last, the reverse of the order in resume().
        cameraConsumer.onPause();
    }

    public boolean isStopped() {
        return stopped;
    }
}
