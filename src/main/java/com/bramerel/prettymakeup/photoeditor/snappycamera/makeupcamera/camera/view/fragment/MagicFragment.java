/*
 * Hosts a list of beauty options and an original-image button in the camera screen, and forwards
 * each setting change either to the camera component or to its real-time effect renderer. The
 * presenter is injected before initView; it loads the items, drives the RecyclerView and calls
 * back through the CameraBeautyView methods below. After each change, updateBtnOri compares the
 * button's visibility with the camera-open behavior's render flag. On a mismatch it posts an
 * OriVisibilityEvent, which this fragment itself receives on the main thread to show or hide the
 * button. Pressing the button posts BeautyLevelEvent(false), and releasing or cancelling posts
 * BeautyLevelEvent(true).
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.component.mvp.fragment.MTComponent;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.BeautyEffectProxy;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.BeautyLevelEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.OriVisibilityEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraOpenBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.CameraBeautyView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.constants.BeautyConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.BeautyPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MagicFragment extends MTComponent implements CameraBeautyView, View.OnTouchListener {
    /**
     * Package-visible so that MagicFragment$$PresenterBinder can assign it; initView and onResume
     * dereference it, so it must be set before they run.
     */
    BeautyPresenter mCameraBeautyPresenter;
    @BindView(R.id.magic_recycler_view)
    RecyclerView mMagicRecyclerView;
    @BindView(R.id.btn_ori)
    ImageButton btnOri;
    Unbinder unbinder;

    private PVCameraComponent mPVCameraComponent;
    private BeautyEffectProxy mMTRTEffectRendererProxy;

    /**
     * Looks the camera component up again on every call, but caches the renderer proxy the first
     * time one is found; when the component is absent, the cached value, possibly null, is
     * returned.
     */
    private BeautyEffectProxy getMTRtEffectRender() {
        mPVCameraComponent = getComponent(PVCameraComponent.class);
        if (mPVCameraComponent != null && mMTRTEffectRendererProxy == null) {
            mMTRTEffectRendererProxy = mPVCameraComponent.getRTEffectRender();
        }
        return mMTRTEffectRendererProxy;
    }

    /**
     * Caches the component only once a lookup succeeds, so a null result is retried on the next
     * call.
     */
    private PVCameraComponent getPVCameraComponent() {
        if (mPVCameraComponent == null) {
            mPVCameraComponent = getComponent(PVCameraComponent.class);
        }
        return mPVCameraComponent;
    }

    @Override
    protected int ofLayoutId() {
        return R.layout.fragment_magic;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView(View contentView) {
        ButterKnife.bind(this,contentView);
        // Registering here lets onMessageEvent receive the OriVisibilityEvent that updateBtnOri
        // may post a few lines below.
        EventBus.getDefault().register(this);
        mCameraBeautyPresenter.loadMagicItems(getContext());
        mCameraBeautyPresenter.setupRecyclerView(mMagicRecyclerView);
        btnOri.setOnTouchListener(this);
        updateBtnOri();
    }


    private void updateBtnOri() {
        CameraOpenBehavior behavior = findBehavior(CameraOpenBehavior.class);
        // If no CameraOpenBehavior is found, the button is left unchanged.
        if (behavior != null) {
            boolean enable = behavior.isCameraOpenRender();
            // Posts only on a mismatch. For example, a hidden button with rendering enabled gives
            // false != true, so an event to show it is posted; a button that is already visible
            // posts nothing.
            if (btnOri.getVisibility() == View.VISIBLE != enable) {
                EventBus.getDefault().post(new OriVisibilityEvent(enable));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, then stops event delivery to onMessageEvent.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OriVisibilityEvent event) {
        ViewVisibilityUtil.setVisible(event.enabled, btnOri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the items and refreshes them each time the fragment comes back to the
        // foreground.
        mCameraBeautyPresenter.loadMagicItems(getContext());
        mCameraBeautyPresenter.refresh();
    }

    @Override
    public void onSmoothChange(int progress) {
        if (getPVCameraComponent() != null) {
            // progress indexes BEAUTY_LEVELS directly, so it must lie within that array's bounds
            // or an ArrayIndexOutOfBoundsException is thrown.
            getPVCameraComponent().onBeautyLevelChanged(BeautyConfig.BEAUTY_LEVELS[progress]);
        }
        updateBtnOri();
    }

    @Override
    public void onSkinToneChange(int progress) {
        if (getPVCameraComponent() != null) {
            // Same indexing rule as in onSmoothChange, applied to SKIN_MODES.
            getPVCameraComponent().onSkinModeChanged(BeautyConfig.SKIN_MODES[progress]);
        }
        updateBtnOri();
    }

    @Override
    public void onDarkCircleChange(boolean enabled) {
        // This toggle and the two after it skip the change silently while no renderer proxy is
        // available.
        if (getMTRtEffectRender() != null) {
            getMTRtEffectRender().setRemovePouchEnabled(enabled);
        }
        updateBtnOri();
    }

    @Override
    public void onWhitenChange(boolean enabled) {
        if (getMTRtEffectRender() != null) {
            getMTRtEffectRender().setWhiteTeethEnabled(enabled);
        }
        updateBtnOri();
    }

    @Override
    public void onBrightenChange(boolean enabled) {
        if (getMTRtEffectRender() != null) {
            getMTRtEffectRender().setBrightEyeEnabled(enabled);
        }
        updateBtnOri();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_ori) {
            onTouchOri(event);
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    private void onTouchOri(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press sends false; release or cancel sends true, so an aborted gesture still
                // ends with a true event.
                EventBus.getDefault().post(new BeautyLevelEvent(false));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                EventBus.getDefault().post(new BeautyLevelEvent(true));
                break;
        }
    }

    /**
     * Plain holder, with position defaulting to 0, type to 0 and enabled to false.
     */
    public static class FragmentSettings {
        public int position = 0;

        public int type;

        public boolean enabled = false;
    }

}
