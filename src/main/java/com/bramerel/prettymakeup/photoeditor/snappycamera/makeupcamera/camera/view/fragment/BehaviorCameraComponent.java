/*
 * Gives camera fragments one shared set of views and behavior objects taken from other components.
 * After the container is inflated, onContainerInflated copies view references from the title and
 * bottom components and looks up the screen's behaviors and tips component, so subclasses may use
 * these fields only from then on. hideMagicComponent finds the magic fragment lazily, hides it
 * when visible, resets the magic icon to suit the current aspect ratio, and reports whether it hid
 * anything.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvaria.library.common.ui.BaseFragment;
import com.renvozo.library.camera.MTCamera;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraBottomBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraOpenBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraTitleBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraZoomerView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.SecondTipsView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.TimingView;

public abstract class BehaviorCameraComponent extends BaseFragment {
    /**
     * These package-private view fields stay null until onContainerInflated copies them from the
     * title and bottom components.
     */
    LinearLayout mRlTop;
    ImageView mBackButton;
    ImageView mCameraSwitch;
    ImageView mCameraMore;

    ImageView mIvFilter;
    ImageView mIvTakePicture;
    ConstraintLayout mRlBottom;
    ImageView mMagicImageView;

    /**
     * Looked up lazily in hideMagicComponent; if the lookup returns null, the next call tries
     * again.
     */
    protected MagicFragment magicFragment;
    protected CameraOpenBehavior mPVCameraBehavior;
    protected CameraZoomerView mainCameraBehavior;
    protected SecondTipsView mCameraTipsBehavior;
    protected CameraTitleBehavior mCameraTitleBehavior;
    protected CameraBottomBehavior mCameraBottomBehavior;
    protected TimingView mCameraCenterBehavior;
    protected CameraTipsComponent mCameraTipsComponent;

    @Override
    protected void initMembers() {

    }

    /**
     * Does nothing when no zoomer behavior was found.
     */
    protected void hideFilterComponent() {
        if (mainCameraBehavior != null) {
            mainCameraBehavior.hideFilterFragment();
        }
    }

    public boolean hideMagicComponent() {
        if (magicFragment == null) {
            magicFragment = getComponent(MagicFragment.class);
        }
        // Returns false without changing any view when the fragment is missing or already hidden.
        if (magicFragment != null && magicFragment.isVisible()) {
            magicFragment.hideSelf();
            // Full-screen ratio gets the light magic icon and switches the bottom bar to light;
            // every other ratio gets the normal icon. mCameraBottomBehavior must already be set by
            // onContainerInflated.
            if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.FULL_SCREEN) {
                mMagicImageView.setImageResource(R.drawable.ic_magic_light);
                mCameraBottomBehavior.changeToLight();
            } else {
                mMagicImageView.setImageResource(R.drawable.ic_camera_beauty_magic_normal);
            }
            return true;
        }
        return false;

    }

    @Override
    public void onContainerInflated() {
        super.onContainerInflated();
        // Both the title and bottom components must already be registered, since their fields are
        // read without a null check.
        CameraTitleComponent cameraTitleComponent = getComponent(CameraTitleComponent.class);
        mRlTop = cameraTitleComponent.mRlTop;
        mBackButton = cameraTitleComponent.mBackButton;
        mCameraSwitch = cameraTitleComponent.mCameraSwitch;
        mCameraMore = cameraTitleComponent.mCameraMore;
        CameraBottomComponent cameraBottomComponent = getComponent(CameraBottomComponent.class);
        mIvTakePicture = cameraBottomComponent.mIvTakePicture;
        mRlBottom = cameraBottomComponent.mRlBottom;
        mIvFilter = cameraBottomComponent.mIvFilter;
        mMagicImageView = cameraBottomComponent.mMagicImageView;
        // findBehavior fills each behavior field; hideFilterComponent checks the zoomer for null
        // before use.
        mainCameraBehavior = findBehavior(CameraZoomerView.class);
        mCameraTipsBehavior = findBehavior(SecondTipsView.class);
        mPVCameraBehavior = findBehavior(CameraOpenBehavior.class);
        mCameraTitleBehavior = findBehavior(CameraTitleBehavior.class);
        mCameraBottomBehavior = findBehavior(CameraBottomBehavior.class);
        mCameraCenterBehavior = findBehavior(TimingView.class);
        mCameraTipsComponent = getComponent(CameraTipsComponent.class);
    }
}
