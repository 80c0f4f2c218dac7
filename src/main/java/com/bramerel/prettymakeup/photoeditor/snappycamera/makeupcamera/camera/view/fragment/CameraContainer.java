/*
 * Hosts the camera screen's child components inside one fragment and forwards host-level events to
 * them. Once the container view is ready, it posts a CameraOpenEvent on the default EventBus.
 * Activity results are passed to every child fragment. A back press is offered to each registered
 * component until one consumes it. The class also holds an EGL engine supplied from outside and
 * toggles a front-flash view.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.component.mvp.fragment.Component;
import com.android.component.mvp.fragment.MTComponent;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.config.CameraContainerConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CameraOpenEvent;

import org.greenrobot.eventbus.EventBus;

public class CameraContainer extends AbstractComponentContainer<CameraContainerConfig> {

    private View mFrontFlash;
    /**
     * Set only through setEglEngine; this class just stores and returns it, and it is null until
     * set.
     */
    private CustomLifecycleEglEngine eglEngine;

    public CustomLifecycleEglEngine getEglEngine() {
        return eglEngine;
    }

    public void setEglEngine(CustomLifecycleEglEngine eglEngine) {
        this.eglEngine = eglEngine;
    }

    @Override
    protected int ofLayoutId() {
        return R.layout.fragment_camera_component_layout;
    }

    @Override
    protected void initView(View contentView) {
        mFrontFlash = contentView.findViewById(R.id.front_flash);
    }

    @Override
    protected void onContainerViewInitSuccess() {
        super.onContainerViewInitSuccess();
        // Posted after the base initialisation, so subscribers hear of it only once the container
        // view is set up.
        EventBus.getDefault().post(new CameraOpenEvent());
    }

    @Override
    public void onComponentViewCreated(Class<? extends Component> clazz) {
        super.onComponentViewCreated(clazz);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child fragment receives every result, whatever its requestCode, so children must
        // ignore codes they did not issue.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Each entry is cast to MTComponent, so every class registered in mChilds must yield one.
        // The first component to return true ends the loop, and the press counts as handled.
        // Otherwise the method returns false.
        for (Class<? extends Component> clazz : mChilds.keySet()) {
            MTComponent comp = (MTComponent) getComponent(clazz);
            // Components that are not currently added are skipped, so a detached fragment never
            // consumes the press.
            if (comp.isAdded() && comp.onBackPressed()) {
                return true;
            }
        }

        return false;
    }

    public void setFrontFlashViewVisible(boolean visible) {
        // mFrontFlash is looked up in initView, so a call before the view exists passes null to
        // the utility.
        ViewVisibilityUtil.setViewsVisible(visible, new View[]{mFrontFlash});
    }

}
