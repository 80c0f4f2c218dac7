/*
 * Connects a GL surface to a MakeupKernelGroup. The constructor gives the group its AR kernel and
 * registers this presenter as the group's bitmap callback. Each captured frame is forwarded to the
 * EffectProvider as a UI refresh, and the same provider also gives the group its face count.
 * Camera state is saved and restored through the group, and showRedraw makes the group skip its
 * kernel work for the next frame.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.TuneController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.EffectProvider;

public class MakeupRenderPresenter extends TuneController<MakeupKernelGroup> implements MakeupKernelGroup.BitmapCallback {
    private EffectProvider resultListener;

    public MakeupRenderPresenter(Context context, MTGLSurfaceView glSurfaceView, ArKernelMakeupComponent arKernel) {
        super(context, glSurfaceView, null);

        // tune must already exist when super returns, since it is used right here.
        tune.setProgramFactory(arKernel);
        tune.setProgramFactory(this);
    }

    @Override
    public void showRedraw() {
        super.showRedraw();
        tune.setBypass(true);
    }

    public void setResultListener(EffectProvider resultListener) {
        this.resultListener = resultListener;
        tune.addChild(resultListener);
    }

    public void restoreState(@NonNull Bundle instanceState) {
        tune.attachCamera(instanceState);
    }

    @Override
    public void requestRender() {
        super.requestRender();
    }

    @Override
    protected MakeupKernelGroup createTune() {
        return new MakeupKernelGroup(context);
    }

    public void saveState(Bundle outState) {
        tune.detachCamera(outState);
    }

    @Override
    public void onBitmapReady(Bitmap frameBitmap) {
        // Read once into a local, so the check and the call use the same listener even if
        // setResultListener replaces it meanwhile.
        EffectProvider resultListener = this.resultListener;
        if (resultListener != null) {
            resultListener.onRefreshUi(frameBitmap);
        }
    }
}
