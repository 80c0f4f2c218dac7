/*
 * Declares the setup calls that both edit-view interfaces in this package inherit on top of
 * Behavior. These calls pass in the GL surface view and image manager, the routing level with a
 * mode string, and a sub-function listener.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.behavior;

import com.android.component.mvp.fragment.Behavior;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;

/**
 * Setup shared by EditBottomBarBehavior and BackAndSaveBehavior. Anything added here must be
 * implemented by both kinds of view.
 */
public interface EditFragmentContract extends Behavior {

    void init(MTGLSurfaceView mSurfaceView, EditImageManager imageManager);

    /**
     * Takes the level as the ARouterLevel enum, while the bottom bar's animation methods take an
     * int.
     */
    void attachARouterLevel(EditARouter.ARouterLevel currentARouterLevel, String mode);

    /**
     * The listener type is nested inside BaseEditFragment.
     */
    void setOnSubFunctionEventListener(BaseEditFragment.SubFunctionListener onSubFunctionEventListener);

}
