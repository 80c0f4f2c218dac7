/*
 * Runs the title bar of the photo editor: the back and save buttons, a first-run guide overlay and
 * two one-time popups that introduce features. Taps and back presses all end up in onClick,
 * onBackPressed or showReturnTip, which either open the save-and-share screen, ask before throwing
 * away edits, or close the activity. A few flags in AppConfig decide the popups: the guide shows
 * on the first edit, the new-feature popup waits until the guide is gone, and the popular-feature
 * popup only shows when the new-feature one is not wanted. The host calls init first to hand over
 * the EditImageManager, and every later save or undo check goes through it. Two animation methods
 * shrink the buttons away or grow them back when a sub-editor opens or closes.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.ui.BaseFragment;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupHomeActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupSaveAndShareActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.NewFeatureModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.PopularFeatureModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.behavior.BackAndSaveBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.behavior.EditBottomBarBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.NewFeaturePopupWindow;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.PopularFeaturePopupWindow;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.NewFeatureController;

public class EditTitleComponent extends BaseFragment implements
        BackAndSaveBehavior, View.OnClickListener {
    private static final String TAG = "EditTitleComponent";
    private ImageView mBtnSave;
    private ImageView mBtnBack;
    private AnimatorSet mAnimatorSet;
    /**
     * Path of the saved image that is sent to the save screen; set by a save in onClick or
     * replaced through updateImagePath.
     */
    private String mImagePath = null;
    private String mOriImagePath = null;
    /**
     * Stays -1 until a save copies targetSize from the controller, so the save screen gets -1 if
     * nothing was written here.
     */
    private int modelIndex = -1;
    private View layoutHelp;
    private PopularFeaturePopupWindow mPopularFeaturePopupWindow;
    /**
     * Read once in initWidgets and again when the guide is closed, and it gates both popups: when
     * true, only the new-feature popup may show.
     */
    private boolean needShowNewFeature;
    private NewFeatureModel newFeatureModel;
    private NewFeaturePopupWindow newFeaturePopupWindow;
    /**
     * Edit image controller.
     */
    private EditImageManager mEditController;


    /**
     * Each lookup below needs the fragment layout to be inflated, so this only runs from
     * initWidgets.
     */
    private void initViews() {
        mBtnSave = (ImageView) findViewById(R.id.btn_save);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        layoutHelp = findViewById(R.id.layout_main_edit_new_guide);
        // The guide overlay shows only on a first edit that did not come straight from the camera
        // or the guide into makeup.
        layoutHelp.setVisibility(isFirstMainEdit() ?
                View.VISIBLE : View.GONE);
        layoutHelp.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
    }

    /**
     * True only while the stored first-edit flag is still set and the activity was not opened by
     * either makeup shortcut.
     */
    private boolean isFirstMainEdit() {
        return AppConfig
                .isFlagEnabled(getActivity(), "IS_FIRST_MAIN_EDIT")
                && !isGo2Makeup();
    }

    /**
     * Reads the hosting activity's intent, not the fragment arguments; either of the two boolean
     * extras is enough, and a missing intent counts as false.
     */
    private boolean isGo2Makeup() {
        return mActivity.getIntent() != null
                && (mActivity.getIntent().getBooleanExtra(
                "EXTRA_FROM_CAMERA_TO_MAKEUP", false)
                || mActivity.getIntent().getBooleanExtra(
                "EXTRA_FROM_GUIDE_TO_MAKEUP", false));
    }


    /**
     * Only keeps the controller; the surface view is not used. Save and back both need this
     * controller, so it must be set before the user can tap.
     */
    @Override
    public void init(MTGLSurfaceView surfaceView, EditImageManager editController) {
        mEditController = editController;

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_title_edit_layout;
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        // Taps on blank parts of the title bar are not used up here, so views underneath can still
        // get them.
        mRootView.setClickable(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {

    }

    @Override
    protected void initWidgets() {
        initViews();
        // The guide visibility is set first by initViews, because showNewFeatureWindow only posts
        // its popup and the guide decides later whether that popup is wanted.
        newFeatureModel = NewFeatureController
                .getInstance().loadConfig();
        needShowNewFeature = AppConfig
                .isNewFeatureNeeded(getActivity());
        showNewFeatureWindow(newFeatureModel);
    }

    /**
     * Each back press closes only one layer and returns true: first the popular-feature popup,
     * then the new-feature popup, then the guide, and only then the leave-or-save prompt.
     */
    @Override
    public boolean onBackPressed() {
        if (mPopularFeaturePopupWindow != null
                && mPopularFeaturePopupWindow.isShowing()) {
            mPopularFeaturePopupWindow.dismiss();
            mPopularFeaturePopupWindow = null;
            return true;
        }
        if (newFeaturePopupWindow != null
                && newFeaturePopupWindow.isShowing()) {
            newFeaturePopupWindow.dismiss();
            newFeaturePopupWindow = null;
            return true;
        }
        if (layoutHelp.getVisibility() == View.VISIBLE) {
            // This is read before the flag is cleared two lines down, so a new-feature popup that
            // was still pending can appear once after the guide closes.
            needShowNewFeature = AppConfig
                    .isNewFeatureNeeded(getActivity());
            AppConfig.setFlag(getActivity(),
                    "IS_FIRST_MAIN_EDIT", false);
            AppConfig.setNewFeatureNeeded(getActivity(), false);
            layoutHelp.setVisibility(View.GONE);

            showNewFeatureWindow(newFeatureModel);

            return true;
        }
        // When there are no undoable edits, showReturnTip may already have finished the activity
        // before the base class handles the press.
        showReturnTip();
        return super.onBackPressed();
    }

    /**
     * Does nothing if the fragment is already detached, because getActivity() then returns null.
     */
    private void onFinishActivity() {
        if (getActivity() != null) {
            LogUtils.logErrorMessage(TAG, "onFinishActivity...");
            getActivity().finish();
        }
    }

    /**
     * Shows nothing if the flag is off, the model is null, the screen was opened by a makeup
     * shortcut, or the fragment is detached.
     */
    private void showNewFeatureWindow(final NewFeatureModel model) {
        if (!needShowNewFeature) {
            return;
        }
        if (model == null || isGo2Makeup()
                || getActivity() == null) {
            return;
        }
        final View show = findViewById(R.id.edit_main_layout);
        // Posting to the main layout waits until the view is attached, which showAtLocation needs;
        // the activity is checked again because the fragment may detach before the runnable runs.
        show.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                newFeaturePopupWindow = new NewFeaturePopupWindow(getActivity(),
                        model, null);
                newFeaturePopupWindow
                        .showAtLocation(show, Gravity.CENTER, 0, 0);
                // Marks this feature's own key as seen and clears the general flag, so the popup
                // is shown only once.
                AppConfig.getPrefs().putBoolean(model.key, true);
                AppConfig.setNewFeatureNeeded(getActivity(), false);
                StatisticsAgent.logEvent("edit_enter_feature_prompt_show");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Closes the bottom bar's tip popup first, so it does not stay on screen over the save
        // screen.
        switch (v.getId()) {
            case R.id.btn_save:
                findBehavior(EditBottomBarBehavior.class).dismissTipPopupWindow();
                if (mEditController != null && getActivity() != null) {
                    // The bitmap is written to disk only while isDirty() is false; after writing,
                    // setDirty(true) makes the next tap reuse mImagePath, mOriImagePath and
                    // modelIndex as they are. An empty path from saveToDisk stops here and opens
                    // nothing.
                    if (!mEditController.isDirty()) {

                        mImagePath = mEditController.saveToDisk(getActivity().getApplicationContext(), mEditController.getCurrentBitmap());

                        if (TextUtils.isEmpty(mImagePath)) {
                            return;
                        }
                        modelIndex = mEditController.targetSize;
                        mOriImagePath = mEditController.getFirstOriImgPath();
                        mEditController.setDirty(true);

                    }
                }
                Intent saveIt = new Intent(getActivity(),
                        MakeupSaveAndShareActivity.class);
                saveIt.putExtra("EXTRA_IMAGE_PATH", mImagePath);
                saveIt.putExtra("EXTRA_MODE", 2);
                // The flag for model photos is copied from the fragment arguments only when there
                // are arguments; otherwise the extra is left out.
                if (getArguments() != null) {
                    saveIt.putExtra("EXTRA_FROM_MODEL_PHOTO",
                            getArguments().getBoolean("EXTRA_FROM_MODEL_PHOTO",
                                    false));
                }
                saveIt.putExtra("EXTRA_MODE_INDEX", modelIndex);
                saveIt.putExtra("IS_NATIVE_CACHE", true);
                saveIt.putExtra("ORIGINAL_IMAGE_PATH", mOriImagePath);
                // SINGLE_TOP reuses the save screen if it is already at the top of the stack
                // instead of stacking a second copy.
                saveIt.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivity(saveIt);
                logSavedEvent();
                break;

            case R.id.btn_back:
                showReturnTip();
                break;
            // Tapping the guide clears both first-run flags and then offers the popular-feature
            // popup, not the new-feature one that a back press would show.
            case R.id.layout_main_edit_new_guide:
                AppConfig.setFlag(getActivity(),
                        "IS_FIRST_MAIN_EDIT", false);
                AppConfig.setNewFeatureNeeded(getActivity(), false);
                layoutHelp.setVisibility(View.GONE);
                showPopularFeatureWindow();
                break;
            default:
                break;
        }

    }

    /**
     * Lets the editor replace the path sent by the next save, for example after the image was
     * saved somewhere else.
     */
    @Override
    public void updateImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    @Override
    public void setOnSubFunctionEventListener(BaseEditFragment.SubFunctionListener listener) {

    }

    /**
     * With undoable edits the user must confirm; otherwise the screen closes at once and a discard
     * event is logged.
     */
    private void showReturnTip() {
        if (mEditController.canUndo()) {
            showReturnTipDialog();
        } else {
            // This reads the fragment arguments, unlike isGo2Makeup which reads the activity
            // intent; when set, the home screen is started before this activity closes, so the
            // user does not fall back into the guide.
            if (getArguments() != null && getArguments().getBoolean("EXTRA_FROM_GUIDE_TO_MAKEUP", false)) {
                startActivity(new Intent(getActivity(), MakeupHomeActivity.class));
                onFinishActivity();
                StatisticsAgent.logEvent("edit_discard");
            } else {
                onFinishActivity();
                StatisticsAgent.logEvent("edit_discard");
            }

        }
    }

    /**
     * 如果有编辑过到图片, 在后退时弹出保存提示
     */
    private void showReturnTipDialog() {

        // The confirm button discards the edits and closes the activity; the cancel button only
        // closes the dialog and the user stays in the editor.
        AppTools.showConfirmDialog(getActivity(),
                getString(R.string.save_photo),
                getString(R.string.return_tips),
                getString(R.string.edit_dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        onFinishActivity();
                        StatisticsAgent.logEvent("edit_discard");

                    }
                }, getString(R.string.edit_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, false);

    }

    @Override
    public void attachARouterLevel(EditARouter.ARouterLevel arouterLevel, String imagePath) {

    }

    /**
     * Shrinks both buttons from full size to zero together over 300 ms and then hides them and
     * their labels; if the views are not set up yet, it does nothing.
     */
    @Override
    public void playFragmentInAnim2BackAndSave() {
        if (mBtnBack == null || mBtnSave == null) {
            return;
        }
        // Any running set is cancelled first, so two sets never drive the same scale properties at
        // once.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.cancel();
        ObjectAnimator backAnimalX = ObjectAnimator.ofFloat(mBtnBack,
                "scaleX", 1.0f, 0.f);
        ObjectAnimator backAnimalY = ObjectAnimator.ofFloat(mBtnBack,
                "scaleY", 1.0f, 0.f);
        ObjectAnimator saveAnimalX = ObjectAnimator.ofFloat(mBtnSave,
                "scaleX", 1.0f, 0.f);
        ObjectAnimator saveAnimalY = ObjectAnimator.ofFloat(mBtnSave,
                "scaleY", 1.0f, 0.f);
        mAnimatorSet.play(backAnimalX).with(backAnimalY).with(saveAnimalX).with(saveAnimalY);
        mAnimatorSet.setDuration(300L);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the title bar's layout the same, so growing the
                // buttons back does not shift anything.
                mBtnBack.setVisibility(View.INVISIBLE);
                mBtnSave.setVisibility(View.INVISIBLE);
                // The buttons' words go with them.
                findViewById(R.id.tv_title_back).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv_title_save).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        mAnimatorSet.start();
    }


    /**
     * Runs the shrink animation in reverse: the buttons and labels become visible first, because a
     * hidden view would grow without being seen.
     */
    @Override
    public void playFragmentOutAnim2BackAndSave() {
        if (mBtnBack == null || mBtnSave == null) {
            return;
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnSave.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_title_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_title_save).setVisibility(View.VISIBLE);
        // Each scale goes 0 up to an overshoot of 1.1 or 1.2 and settles at 1.0, so the buttons
        // bounce a little within the 300 ms.
        ObjectAnimator backAnimalX = ObjectAnimator.ofFloat(mBtnBack,
                "scaleX", 0.0f, 1.1f, 1.0f);
        ObjectAnimator backAnimalY = ObjectAnimator.ofFloat(mBtnBack,
                "scaleY", 0.0f, 1.2f, 1.0f);
        ObjectAnimator saveAnimalX = ObjectAnimator.ofFloat(mBtnSave,
                "scaleX", 0.f, 1.2f, 1.0f);
        ObjectAnimator saveAnimalY = ObjectAnimator.ofFloat(mBtnSave,
                "scaleY", 0.f, 1.2f, 1.0f);
        mAnimatorSet.play(backAnimalX).with(backAnimalY).with(saveAnimalX).with(saveAnimalY);
        mAnimatorSet.setDuration(300L);
        mAnimatorSet.start();
    }

    /**
     * Always logs the general save event, then one more event for quality grades 0 to 3; any other
     * grade adds nothing.
     */
    private void logSavedEvent() {
        StatisticsAgent.logEvent("edit_saved");
        int level = ScreenUtils.getQualityGrade(mActivity);
        if (level == 0) {
            StatisticsAgent.logEvent("edit_saved_standard");
        } else if (level == 1) {
            StatisticsAgent.logEvent("edit_saved_medium");
        } else if (level == 2) {
            StatisticsAgent.logEvent("edit_saved_hd");
        } else if (level == 3) {
            StatisticsAgent.logEvent("edit_saved_pro");
        }
    }


    public void showPopularFeatureWindow() {
        // The two popups exclude each other: if the new-feature popup is still wanted, this one
        // does not show.
        if (needShowNewFeature) {
            return;
        }
        // Also needs the stored popular-feature flag to be true; when it is false or missing,
        // nothing shows.
        if (!AppConfig.getPrefs().getBoolean(
                "Introduce_popular_feature", false)) {
            return;
        }
        final View show = findViewById(R.id.edit_main_layout);
        show.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // The popup is built only if a model exists for this key; a null model just skips
                // it.
                PopularFeatureModel model = PopularFeatureModel
                        .buildModle("reshape");
                if (model != null) {
                    mPopularFeaturePopupWindow = new PopularFeaturePopupWindow(
                            mActivity, model);
                    mPopularFeaturePopupWindow.showAtLocation(
                            show, Gravity.CENTER, 0, 0);
                }
            }
        });

    }
}
