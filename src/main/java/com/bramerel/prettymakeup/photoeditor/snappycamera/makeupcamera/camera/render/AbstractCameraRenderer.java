package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.core.MTFilterLibrary;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.c.a.dispatch.b_2;
import com.renvozo.library.engine.lifecycle.a_2;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.fdmanager.d_2;
import com.renvozo.library.camera.nodes.g;
import com.renvozo.library.camera.listener.q;
import com.renvozo.library.camera.listener.v;
import com.renvozo.library.renderarch.arch.input.camerainput.e_2;

/**
 * Base for the camera renderers: it keeps the camera, orientation and preview state passed in by
 * listener callbacks. Subclasses build their native render object in n() and supply a render node.
 */
public abstract class AbstractCameraRenderer implements q, v,
                                                        d_2, com.renvozo.library.camera.i.i.m, com.renvozo.library.camera.i.i.l,
                                                        com.renvozo.library.camera.i.i.n {

    /**
     * Static, so it is shared by every renderer in the process, and the check-then-set in b() has
     * no lock.
     */
    private static boolean ndkInitialized = false;
    protected MTCamera.CameraOpenResult cameraConfig;
    /**
     * Stays 90 until b(int) reports an orientation.
     */
    protected int rotationDegrees = 90;
    protected Rect previewRect;
    protected Context context;

    /**
     * Subclass render nodes return this flag from isEnabled(), and BlurRenderer returns it from
     * s(), so it gates rendering as well as mirroring.
     */
    protected boolean mirrored = false;
    protected a_2 renderConfig;
    protected e_2 cameraInput;
    protected boolean paused;
    /**
     * Only setEnabled() changes this flag; s() returns it unless a subclass overrides s().
     */
    private boolean enabled = false;

    protected AbstractCameraRenderer(Context context, e_2 cameraInput,
                                     a_2 nodeConfig, boolean mirrored) {
        this.mirrored = mirrored;
        this.context = context;
        this.renderConfig = nodeConfig;
        this.cameraInput = cameraInput;
    }

    public abstract b_2.b_3 getRenderNode();

    @Override
    public void l() {
    }

    @Override
    public void n() {
    }

    @Override
    public void b(@NonNull com.renvozo.library.camera.a_2 cameraContainer, @Nullable Bundle bundle) {
        // The native filter library only needs to be initialized once per process
        if(!ndkInitialized){
            // The flag is set before ndkInit runs, so a throwing init is never retried.
            ndkInitialized = true;
            MTFilterLibrary.ndkInit(context);
        }
    }

    @androidx.annotation.AnyThread
    protected void postToRenderThread(Runnable runnable) {
        // The runnable is queued and runs later on the render thread, not on the calling thread.
        cameraInput.u().b().a(runnable);
    }

    @NonNull
    protected e_2 getCameraInput(){
        return cameraInput;
    }

    public boolean getMirrored() {
        return mirrored;
    }
    public void setMirrored(boolean mirrored) {
        // cameraInput.D() is called only when the value really changes, so repeated calls with the
        // same value do nothing.
        if(this.mirrored!=mirrored){
            cameraInput.D();
        }
        this.mirrored = mirrored;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void a(String value) {

    }

    @Override
    public void b(String value) {

    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }

    @Override
    public void f() {

    }

    @Override
    public void g() {

    }

    @Override
    public void h() {

    }

    @Override
    public void c(com.renvozo.library.camera.a_2 cameraContainer, Bundle bundle) {

    }

    @Override
    public void a(com.renvozo.library.camera.a_2 cameraContainer, Bundle bundle) {

    }

    @Override
    public void a(MTFaceData mtFaceData) {

    }

    public void onTextureSize(final int width, final int height, final int rotation) {

    }

    public void onTextureSizeChanged(final int width, final int height, final int rotation) {

    }

    @Override
    public void a(com.renvozo.library.camera.a_2 cameraContainer) {

    }

    @Override
    public void a(MTCamera mtCamera, MTCamera.CameraOpenResult cameraOpenResult) {
        // The last camera-open result is kept so subclasses can read it.
        cameraConfig = cameraOpenResult;
    }

    @Override
    public void a(MTCamera.CameraOpenResult cameraOpenResult) {

    }

    @Override
    public void b(com.renvozo.library.camera.a_2 cameraContainer) {

    }

    @Override
    public void c(com.renvozo.library.camera.a_2 cameraContainer) {

    }

    @Override
    public void d(com.renvozo.library.camera.a_2 cameraContainer) {

    }

    @Override
    public void e(com.renvozo.library.camera.a_2 cameraContainer) {

    }

    @Override
    public void c(int displayOrientation) {

    }

    @Override
    public void b(int orientation) {
        rotationDegrees = orientation;
    }

    @Override
    public void a(@NonNull MTCamera.CameraAspectRatio previewSize, @NonNull MTCamera.CameraAspectRatio pictureSize) {

    }

    @Override
    public void a(@NonNull MTCamera.CameraAspectRatio pictureSize) {

    }

    @Override
    public void a(RectF faceRect, boolean previewSurfaceFlipped,
                  Rect previewRect, boolean pictureSurfaceFlipped, Rect pictureRect) {
        // Only the preview rectangle is kept; the face rect and the picture arguments are ignored.
        this.previewRect = previewRect;
    }

    @Override
    public boolean s() {
        return enabled;
    }

    @Override
    public void a(com.renvozo.library.c.a.o.c.d_2 data) {

    }

    @Override
    public g getNodesServer() {
        // Returns null, so callers must not expect a nodes server.
        return null;
    }

    @Override
    public void a(g server) {

    }

    @Override
    public void i() {

    }

}
