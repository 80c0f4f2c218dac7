/*
 * Bottom panel for building a custom look from four face parts. It hides a given makeup panel and
 * grows its parent RelativeLayout to make room. A new controller is created on each show, and the
 * radio buttons pick the part it edits. Each part or bean change is reported to the listener as
 * that part's makeup and alpha. Cancel asks for confirmation when there are changes, and Done may
 * defer to the listener before saving. Hiding animates the parent's height down, brings the hidden
 * panel back, restores the saved height, and hands the listener the saved look or null.
 * showEditLayout must run before any method that uses the controller.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.MyLookEditController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.BottomBarHeightEvent;

import org.greenrobot.eventbus.EventBus;

import core.event.analytics.agent.StatisticsAgent;

public class MyLookEditLayout extends FrameLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "MyLookEditLayout";
    /**
     * Created fresh in showEditLayout; methods such as updateBean, cancel, save and hasChanges
     * dereference it without a null check.
     */
    private MyLookEditController makeupEditor;
    private MyLookEditListener listener;
    private RadioGroup partGroup;
    private FrameLayout cancelButton;
    private ImageView helpButton;
    private Button doneButton;
    private RelativeLayout bottomLayout;
    private LinearLayout hiddenPanel;
    /**
     * Set to 220dp in the constructor and used as the minimum height the parent is grown to while
     * editing.
     */
    private int maxParentHeight;
    /**
     * The parent's height from before the panel was shown. restoreParentHeight puts it back once
     * the hide animation ends.
     */
    private int savedParentHeight;

    public MyLookEditLayout(@NonNull Context context) {
        this(context, null);
    }

    public MyLookEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLookEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        maxParentHeight = DisplayUtil.dp2px(220.0f);
    }

    private void initView(Context context) {
        inflate(context, R.layout.my_look_edit_bottom_layout, this);
        bindViews();
    }

    private void bindViews() {
        partGroup = findViewById(R.id.my_look_part_group);
        cancelButton = findViewById(R.id.my_look_edit_cancel);
        helpButton = findViewById(R.id.my_look_edit_help);
        doneButton = findViewById(R.id.my_look_edit_done);
        bottomLayout = findViewById(R.id.my_look_edit_bottom);
        // Hides the part group and bottom bar at construction, so nothing shows until
        // showEditLayout.
        hideViews();
        cancelButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        partGroup.setOnCheckedChangeListener(this);
    }

    public synchronized void updateBean(MakeupBean makeupBean) {
        // A bean with makeup id -100 is not written into the controller. The listener is still
        // told the current part's makeup and alpha.
        if (makeupBean.getMakeupId() != -100) {
            makeupEditor.setPartMakeup(makeupBean);
        }

        if (listener != null) {
            listener.onEditPartChange(makeupEditor.getCurrentPartMakeup(),
                    makeupEditor.getCurrentPartAlpha());
        }
    }

    public int getCurrentEditPart() {
        return makeupEditor.getCurrentPart();
    }

    public MakeupBean getMyMakeupBean() {
        return makeupEditor.getMakeup();
    }

    public  synchronized void showEditLayout(LinearLayout ll_makeups, MakeupBean makeupBean, MakeupBean processMakeup) {
        // The parent is resized before the views are shown. The passed panel is hidden and kept,
        // so the hide animation can make it visible again.
        updateParentHeight();
        showViews();
        if (ll_makeups != null) {
            ll_makeups.setVisibility(View.GONE);
            hiddenPanel = ll_makeups;
        }
        makeupEditor = new MyLookEditController(this);
        makeupEditor.initLook(makeupBean, processMakeup);
        // The part is set directly as well as through the eye radio button below. RadioGroup.check
        // does not fire the change listener when eye is already checked, so this line ensures the
        // part still matches.
        makeupEditor.setCurrentPart(200);
        partGroup.check(R.id.my_look_part_eye);
        if (listener != null) {
            listener.onMyLookEditShowCallback(processMakeup);
            listener.onEditPartChange(makeupEditor.getCurrentPartMakeup(), makeupEditor.getCurrentPartAlpha());
        }

        StatisticsAgent.logEvent("makeup_mylook_enter");
    }

    public void cancel() {
        // A confirmation dialog appears only when the controller reports changes. Otherwise the
        // panel hides with a null bean.
        if (makeupEditor.isChanged()) {
            showUnsavedDialog();
        } else {
            hideEditLayout(null);
        }
    }

    public void save() {
        StatisticsAgent.logEvent("makeup_mylook_save");
        // A listener that returns true blocks the save. Otherwise the look produced by applyLook
        // is passed through hide to onMyLookEditHideCallback.
        if (!listener.onUnlockIntercepted()) {
            hideEditLayout(makeupEditor.applyLook());
        }
    }

    public void setDoneEnabled(boolean enable) {
        // Posted to the view's message queue, so callers on any thread change the button on the UI
        // thread.
        post(() -> {
            if (enable) {
                doneButton.setEnabled(true);
                doneButton.setFocusable(true);
            } else {
                doneButton.setEnabled(false);
                doneButton.setFocusable(false);
            }
        });
    }

    @Override
    public boolean isShown() {
        // Reports visibility of the bottom bar only, not of this FrameLayout itself.
        return bottomLayout != null && bottomLayout.isShown();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio id maps to a part code: lip 400, eye 200, blusher 300, eyebrow 100. Any other
        // id leaves the part unchanged, but the listener below is still notified.
        switch (checkedId) {
            case R.id.my_look_part_lip:
                makeupEditor.setCurrentPart(400);
                break;
            case R.id.my_look_part_eye:
                makeupEditor.setCurrentPart(200);
                break;
            case R.id.my_look_part_blusher:
                makeupEditor.setCurrentPart(300);
                break;
            case R.id.my_look_part_eyebrow:
                makeupEditor.setCurrentPart(100);
                break;
        }
        if (listener != null) {
            listener.onEditPartChange(makeupEditor.getCurrentPartMakeup(), makeupEditor.getCurrentPartAlpha());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_look_edit_cancel:
                cancel();
                break;
            case R.id.my_look_edit_done:
            // When a saved look already exists and the first-update flag is enabled, the listener
            // shows its dialog instead of saving. Every other case saves at once.
            if( MakeupManager.getInstance().getMyLook()!=null){
                if(AppConfig.isFlagEnabled(getContext(), "IS_FIRST_UPDATE_MY_LOOK")){
                    listener.showUpdateMyLookDialog();
                }else{
                    save();
                }
            }else{
                save();
            }

                break;
            case R.id.my_look_edit_help:
                if (listener != null) {
                    listener.onGo2Helper();
                }
                break;
            default:
                break;
        }
    }

    public void setMyLookAlpha(int alpha) {
        makeupEditor.setPartAlpha(alpha);
    }

    public void setOnMyLookEditListener(MyLookEditListener l) {
        listener = l;
    }

    public void hideEditLayout(MakeupBean bean) {
        // Announces the height the parent will have at the end of the animation, the saved height
        // plus 55dp, before the animation starts.
        EventBus.getDefault().post(new BottomBarHeightEvent(savedParentHeight+DisplayUtil.dp2px(55.0f)));
        RelativeLayout parent = (RelativeLayout) getParent();
        final ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
        final float start = 0.0f;
        final float end = 1.0f;

        // Animates the parent from its current height down to savedParentHeight + 55dp. For
        // example, with a saved height of 100dp grown to 220dp, heightDelta is 220 - 100 - 55 =
        // 65dp, so the height goes from 220dp to 155dp.
        ObjectAnimator anim = ObjectAnimator.ofFloat(
                new BottomBarHeightAdapter(parent, parentParams.height - savedParentHeight - DisplayUtil.dp2px(55.0f), parentParams.height),
                "value", new float[]{start, end});
        anim.setDuration(250);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.logErrorMessage(TAG, "onAnimationEnd ...");
                if (hiddenPanel != null) {
                    hiddenPanel.setVisibility(View.VISIBLE);
                }
                // After the animation the height drops the remaining 55dp to the saved value, and
                // only then is the listener told the result.
                restoreParentHeight();
                if (listener != null) {
                    listener.onMyLookEditHideCallback(bean);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Hiding the views and starting the animation are posted together, so both happen in the
        // same UI-thread step.
        post(() -> {
            hideViews();
            anim.start();
        });
    }

    private void showViews() {
        partGroup.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
    }

    private void hideViews() {
        partGroup.setVisibility(GONE);
        bottomLayout.setVisibility(GONE);
    }

    private void updateParentHeight() {
        RelativeLayout parent = (RelativeLayout) getParent();
        final ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
        savedParentHeight = parentParams.height;
        // The parent grows to the larger of 220dp and saved + 55dp. For example, a saved height of
        // 100dp gives 155dp, so 220dp is used, while 200dp gives 255dp.
        if (maxParentHeight - (savedParentHeight +DisplayUtil.dp2px(55.0f)) > 0) {
            parentParams.height = maxParentHeight;
        } else {
            parentParams.height = savedParentHeight + DisplayUtil.dp2px(55.0f);
        }
        parent.setLayoutParams(parentParams);
        // The new height is announced on the next UI-thread pass, after setLayoutParams has been
        // queued.
        post(() -> EventBus.getDefault().post(new BottomBarHeightEvent(parentParams.height)));
    }

    private void restoreParentHeight() {
        RelativeLayout parent = (RelativeLayout) getParent();
        final ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
        parentParams.height = savedParentHeight;
        parent.setLayoutParams(parentParams);
    }

    public boolean hasChanges() {
        return makeupEditor.isChanged();
    }

    private void showUnsavedDialog() {
        AppTools.showConfirmDialog(
                getContext(),
                getResources().getString(R.string.save_photo),
                getResources().getString(R.string.dialog_my_look_changes_not_saved),
                getResources().getString(R.string.dialog_my_look_changes_not_saved_btn_continue),
                (dialog, which) -> {
                    dialog.dismiss();
                    // The hide waits 200ms after dismissing the dialog before it starts.
                    postDelayed(() -> hideEditLayout(null), 200L);
                },
                getResources().getString(R.string.edit_dialog_cancel),
                (dialog, which) -> dialog.dismiss(),
                null,
                false);
    }

    /**
     * Animation target. ObjectAnimator finds setValue through the property name "value" and calls
     * it each frame with a fraction from 0 to 1.
     */
    private class BottomBarHeightAdapter {
        private View view;
        private int heightDelta;
        private int fullHeight;
        float fraction;

        BottomBarHeightAdapter(View view, int heightDelta, int fullHeight) {
            this.view = view;
            this.fullHeight = fullHeight;
            this.heightDelta = heightDelta;
        }

        @Keep
        public void setValue(float f) {
             fraction = f;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A fraction of 0 gives fullHeight and 1 gives fullHeight - heightDelta. Midway with
            // 220 and 65, that is (int)(220 - 32.5) = 187.
            layoutParams.height = (int) (fullHeight - heightDelta * f);
            view.setLayoutParams(layoutParams);
        }
    }


    public interface MyLookEditListener {
        void onMyLookEditShowCallback(MakeupBean makeupBean);

        /**
         * Returning true stops save from applying the look or hiding the panel.
         */
        boolean onUnlockIntercepted();

        void onEditPartChange(MakeupBean makeupBean, int alpha);

        /**
         * Receives the look that applyLook produced, or null when the edit was cancelled.
         */
        void onMyLookEditHideCallback(MakeupBean bean);

        void onGo2Helper();

        void showUpdateMyLookDialog();
    }
}
