/*
 * Drives the makeup step of the kit editor: the fragment hands its GL surface, preview bitmap and
 * MakeupBean to a MykitMakeupPresenter and relays user choices back to it. The bean and makeup id
 * come from the arguments that MyKitMenuFragment.handleMakeupFunc builds, and without the id, bind
 * cancels the component. MakeupSelectEvent posts from the kit menu reach onMessageEvent only
 * between the register in onCreate and the unregister in onDestroy. When the presenter finds
 * several faces it calls onShowMultiFaceBtn, which overlays a face picker; when it finds none,
 * onFaceEmptyCallback shows a dialog that reports back through the sub-function listener.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.MultipleFaceSelectLayout;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.MakeupSelectEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.MykitMakeUpEffectView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.DealFaceDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter2.MykitMakeupPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyKitMakeupComponent extends BaseMyKitEffectComponent<MykitMakeupPresenter, MakeupBean> implements MykitMakeUpEffectView {
    /**
     * Argument key that MyKitMenuFragment.handleMakeupFunc fills with the bean's makeup id; bind
     * checks for it before initialising the presenter.
     */
    public static final String TAG_MYKIT_MAKEUP_ID = "tag_mykit_makeup_id";
    private MultipleFaceSelectLayout mMultipleFaceSelectLayout;

    @Override
    protected MyKitMenuFragment.DisplayTypeEnum displayType() {
        return MyKitMenuFragment.DisplayTypeEnum.MAKEUP;
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StatisticsAgent.onEvent("mykit_saved_with_makeup");
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        // The dynamic face button from the base layout is hidden here, and mMultipleFaceBtn is
        // used for face switching instead.
        mRootView.findViewById(R.id.dynamic_face_btn).setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle bundle) {
        super.initData(savedInstanceState, bundle);
        mPresenter.onCreate(bundle);
        // The multiple-face button reopens the same face picker that onShowMultiFaceBtn opens.
        mMultipleFaceBtn.setOnClickListener((v)->showMultipleFace());
    }

    @Override
    protected void bind(MTGLSurfaceView glSurfaceView, NativeBitmap inputMiniBmp, MakeupBean bean, int filterIntensity, int faceIndex) {
        // The presenter is initialised only when the makeup id argument is present; otherwise the
        // component cancels itself instead of running without a makeup id.
        if (getArguments() != null && getArguments().containsKey(TAG_MYKIT_MAKEUP_ID)){
            mPresenter.init(getContext(), glSurfaceView, inputMiniBmp, bean, getArguments() == null ? 0 : getArguments().getInt(TAG_MYKIT_MAKEUP_ID),faceIndex);
        }else{
            cancel();
        }
    }

    @Override
    protected MakeupBean initDATA(Bundle bundle) {
        // Reads the Serializable bean that handleMakeupFunc stores under the same key.
        return (MakeupBean) bundle.getSerializable("tag_mykit_makeup_bean");
    }

    @Override
    protected int getTitle() {
        return R.string.make_up_title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its own state into outState after the base class has written its
        // state.
        mPresenter.restoreState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MakeupSelectEvent event) {
        // Events without a makeup are ignored, as are events that arrive before the presenter is
        // bound or after the fragment is no longer added.
        if (event.makeup != null && mPresenter != null && isAdded()) {
            mPresenter.setMakeupIndex(event.position);
            seekBar.setVisibility(View.VISIBLE);
            // The seek bar is shown again, and its progress is taken from the presenter's getMode
            // for the newly selected makeup.
            seekBar.setProgress(mPresenter.getMode());
        }
    }

    @Override
    public void onShowMultiFaceBtn() {
        // Both the button change and the picker touch views, so the work is posted through
        // ThreadUtil.runOnMainThread.
        ThreadUtil.runOnMainThread(() -> {
            if (mMultipleFaceBtn != null) {
                mMultipleFaceBtn.setVisibility(View.VISIBLE);
            }
            showMultipleFace();
        });
    }

    private void showMultipleFace() {
        SparseArray<Rect> faceRects =((MykitMakeupPresenter)mPresenter).faceRects;
        // The picker is built only for more than one face rect. With zero or one face, or no
        // presenter rects yet, the method skips straight to hideEffect.
        if (mDynamicLayout != null && faceRects != null && faceRects.size() > 1) {
            //首先取消消失其他选中框
            dismissCompareTipPopupWindow();
            mDynamicLayout.removeAllViews();
            mDynamicLayout.setVisibility(View.VISIBLE);
            mMultipleFaceSelectLayout = new MultipleFaceSelectLayout(mActivity, false, new MultipleFaceSelectLayout.MultipleFaceSelectListener() {
                @Override
                public void onFaceSelected(int face, boolean flip) {
                    StatisticsAgent.onEvent("makeup_select_face");
                    LogUtils.logErrorMessage(TAG, "onSingleFaceSelected L" + face + ", beforeAnim :" + flip);
                    // selectFace returns the id of the face's makeup, and the menu strip then
                    // tries to scroll to it; gotoMakeupFunctionPosition returns -1 when the id is
                    // not in the strip or the adapter is absent, and then the seek bar is hidden.
                    int id = mPresenter.selectFace(face);
                    mPresenter.showEffect();
                    if (myKitMenuFragment != null && myKitMenuFragment.gotoMakeupFunctionPosition(id) != -1) {
                        seekBar.setVisibility(View.VISIBLE);
                        seekBar.setProgress(mPresenter.getMode());
                    } else {
                        seekBar.setVisibility(View.GONE);
                    }
                    // showEffect was called above; it undoes the hideEffect that opening the
                    // picker performed.
                    disMissFaceSelectLayout();
                }

                @Override
                public void onClose() {

                }

                @Override
                public SparseArray<MakeupFaceData> getFaceData() {
                    // The picker pulls per-face makeup data from the presenter on demand rather
                    // than receiving a copy up front.
                    return mPresenter.getFaceMakeupData();
                }
            });
            mDynamicLayout.addView(mMultipleFaceSelectLayout);
        }
        // The effect is hidden on every call, even when no picker is shown, and only
        // onFaceSelected calls showEffect again.
        mPresenter.hideEffect();
    }

    private void disMissFaceSelectLayout() {
        // The picker is removed 500 ms later on mHandler rather than at once; the lambda reads the
        // field when it runs.
        mHandler.postDelayed(() -> mDynamicLayout.removeView(mMultipleFaceSelectLayout), 500);
    }

    @Override
    protected void onFaceEmptyCallback() {
        ThreadUtil.runOnMainThread(() -> {
            try {
                DealFaceDialog dialog = new DealFaceDialog(mActivity);
                // Dismissing the dialog and pressing its cancel button both report
                // onMakeUpNoFaceCancel with this class, each only when a listener is set.
                dialog.setOnDismissListener(dialog1 -> {
                    if (mOnSubFunctionEventListener != null) {
                        mOnSubFunctionEventListener.onMakeUpNoFaceCancel(MyKitMakeupComponent.class);
                    }
                });
                dialog.setCancelClickListener(v -> {
                    if (mOnSubFunctionEventListener != null) {
                        mOnSubFunctionEventListener.onMakeUpNoFaceCancel(MyKitMakeupComponent.class);
                    }
                });
                // Touches outside the dialog do not close it, so it closes only through its own
                // controls or dismissal.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        });
    }
}
