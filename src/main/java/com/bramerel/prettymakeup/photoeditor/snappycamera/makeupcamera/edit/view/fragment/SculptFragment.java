/*
 * Runs a face-reshaping editor screen where five region tabs (face, eye, nose, eyebrow, lip) each
 * reveal a panel of sub-option buttons, and the chosen sub-option's integer type code decides
 * which value the two-direction seek bar reads from and writes to SculptPresenter. initData builds
 * the presenter from the GL surface and the controller's current bitmap, restores the starting tab
 * from the arguments or from saved config, and then initializes the presenter. The presenter
 * reports back through the listener field: no face opens a dialog, several faces open a face
 * picker, first face data can show a guide, and a finished bitmap is pushed to the edit controller
 * before the screen closes. The fields mCurrentSculptType and mCurrentSculptTab carry the current
 * selection between clicks, seek bar events and saving.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.SculptPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PurchaseBannerData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.MultipleFaceSelectLayout;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.DealFaceDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar.TwoDirSeekBar;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter;

import java.util.ArrayList;

/**
 * Acts as the click listener for every tab and sub-option button, the touch listener for the
 * compare button, and the progress listener for the seek bar, so all of its UI callbacks arrive on
 * these overridden methods.
 */
public class SculptFragment extends PurchaseBaseEditFragment implements View.OnClickListener, View.OnTouchListener, TwoDirSeekBar.OnProgressChangedListener {
    private RelativeLayout mFaceButton;
    private RelativeLayout mEyeButton;
    private RelativeLayout mNoseButton;
    private RelativeLayout mEyebrowButton;
    private RelativeLayout mLipButton;
    private PercentRelativeLayout mSculptFaceLayout;
    private PercentRelativeLayout mSculptEyeLayout;
    private PercentRelativeLayout mSculptNostLayout;
    private PercentRelativeLayout mSculptEyebrowLayout;
    private PercentRelativeLayout mSculptLipLayout;
    private HorizontalScrollView bottomScroller;
    private LinearLayout mFaceChinButton;
    private LinearLayout mFaceWidthButton;
    private LinearLayout mEyeSizeButton;
    private LinearLayout mEyeStretchButton;
    private LinearLayout mEyeDistanceButton;
    private LinearLayout mEyeAngleButton;
    private LinearLayout mNoseSizeButton;
    private LinearLayout mNoseHeightButton;
    private LinearLayout mNoseWidthButton;
    private LinearLayout mNoseBridgeButton;
    private LinearLayout mNoseTipButton;
    private LinearLayout mEyebrowThicknessButton;
    private LinearLayout mEyebrowPositionButton;
    private LinearLayout mEyebrowDistanceButton;
    private LinearLayout mEyebrowTileButton;
    private LinearLayout mEyebrowShapeButton;
    private LinearLayout mLipSizeButton;
    private LinearLayout mLipPositionButton;
    private LinearLayout mLipUpper;
    private LinearLayout mLipLower;
    private View mMultipleFaceBtn;
    private View mOriBtn;
    private RelativeLayout mMultipleFaceLayout;
    private TwoDirSeekBar mSeekBar;
    private TextView mProgressPercent;
    private SculptPresenter mSculptPresenter;
    /**
     * Type code sent to the presenter's setProgress and getProgress. Only updateSeekbarStatus
     * assigns it; the codes used are 1–2 (face), 3–6 (eye), 7, 8, 9, 16, 17 (nose), 18–22
     * (eyebrow) and 23, 24, 25, 32 (lip).
     */
    private int mCurrentSculptType;
    /**
     * Tab index where face=1, eye=2, nose=3, eyebrow=4 and lip=5; it starts at 2. ok() writes it
     * to AppConfig and initStatus reads it back as the default tab on the next visit.
     */
    private int mCurrentSculptTab = 2;
    /**
     * Created anew by every showMultipleFace call and removed from its container by
     * dismissMultipleFace.
     */
    private MultipleFaceSelectLayout mMultipleFaceSelectLayout;
    private ImageView mRedDotLip;
    private ImageView mRedDotEyebrow;

    @Override
    public void onStartTrackingTouch() {

    }

    @Override
    public void getProgressOnFinally(int percent, float floatPercent) {
    }

    /**
     * Only user-originated changes are written to the presenter, so the presenter sees only values
     * the user chose.
     */
    @Override
    public void onProgressChanged(boolean fromUser, int percent,
                                  float floatPercent) {
        if (fromUser) {
            // The compare button is revealed once the user has actually changed a value.
            mOriBtn.setVisibility(View.VISIBLE);
            mSculptPresenter.setProgress(mCurrentSculptType, percent);
            statisticsProcessed();
            ViewVisibilityUtil.setVisible(true, new View[]{mProgressPercent});
            // Shows a signed label: 25 becomes "+25", -25 stays "-25", and 0 is shown as "0" with
            // no sign.
            mProgressPercent.setText((percent > 0 ? "+" : "") + percent + "");
        }
    }

    /**
     * When the drag is released, the percent label is hidden about 300 ms later by
     * playProgressPercentTextDismissAnim.
     */
    @Override
    public void getProgressOnActionUp(int percent, float floatPercent) {
        showPremiumFeatureHintAnimator();//在SeekBar停止滑动时 根据需要显示提示UI
        playProgressPercentTextDismissAnim();
    }

    @Override
    public void onProgressDisableTouch() {
    }

    /**
     * Callbacks from SculptPresenter; they read fragment fields, so they act on whatever views and
     * controller the fragment holds at the moment of the call.
     */
    SculptPresenter.SculptPresenterListener listener = new SculptPresenter.SculptPresenterListener() {
        @Override
        public void onNoFaceDetected() {
            //跳出提示人脸对话框
            try {
                // Both the dismiss listener and the cancel button report onMakeUpNoFaceCancel with
                // this class, so the host learns the screen can't proceed. Each path null-checks
                // the sub-function listener because it may be unset. Any exception while building
                // or showing the dialog is printed and swallowed, so in that case no dialog
                // appears.
                DealFaceDialog dialog = new DealFaceDialog(mActivity);
                dialog.setOnDismissListener(dialog1 -> {
                    if (mOnSubFunctionEventListener != null) {
                        mOnSubFunctionEventListener
                                .onMakeUpNoFaceCancel(SculptFragment.this.getClass());
                    }
                });
                dialog.setCancelClickListener(view -> {
                    if (mOnSubFunctionEventListener != null) {
                        mOnSubFunctionEventListener
                                .onMakeUpNoFaceCancel(SculptFragment.this.getClass());
                    }
                });
                // Touching outside doesn't close the dialog, so the user must leave through the
                // cancel or dismiss paths above.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMultipleFacesDetected() {
            // Shows the multi-face button so the user can reopen the picker later through onClick,
            // then opens the picker at once.
            if (mMultipleFaceBtn != null) {
                mMultipleFaceBtn.setVisibility(View.VISIBLE);
            }
            showMultipleFace();
        }

        @Override
        public void onFaceDataReady(FaceData faceData) {
            // The first-run guide is shown only while the "IS_FIRST_SCULPT" flag is set, and the
            // flag is cleared right after, so the guide appears once.
            if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_SCULPT")) {
                showNewGuide(mRootView, R.string.edit_main_sculpt, R.string.help_description_sculpt, R.drawable.ic_help_sculpt,
                        R.drawable.beauty_help_sculpt,
                        Uri.parse(HEAD_STR + R.raw.beauty_help_sculpt));
                AppConfig.setFlag(mActivity, "IS_FIRST_SCULPT", false);
            }
        }

        @Override
        public void onBitmapReady(NativeBitmap nativeBitmap) {
            mEditController.pushEdit(nativeBitmap);
            SculptFragment.super.ok();
        }
    };

    @Override
    protected void initMembers() {
        super.initMembers();
        final int color = mActivity.getResources().getColor(R.color.color_edit_bg);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        mFaceButton = (RelativeLayout) mRootView
                .findViewById(R.id.btn_face);
        mEyeButton = (RelativeLayout) mRootView
                .findViewById(R.id.btn_eye);
        mNoseButton = (RelativeLayout) mRootView
                .findViewById(R.id.btn_nose);

        mEyebrowButton = (RelativeLayout) mRootView
                .findViewById(R.id.btn_eyebrow);
        mLipButton = (RelativeLayout) mRootView
                .findViewById(R.id.btn_lip);
        mSeekBar = (TwoDirSeekBar) mRootView
                .findViewById(R.id.sb_scale);
        mProgressPercent = (TextView) mRootView.findViewById(R.id.tv_progress_percent);
        mSculptFaceLayout = (PercentRelativeLayout) mRootView.findViewById(R.id.scuplt_face_layout);
        mSculptEyeLayout = (PercentRelativeLayout) mRootView.findViewById(R.id.scuplt_eye_layout);
        mSculptNostLayout = (PercentRelativeLayout) mRootView.findViewById(R.id.scuplt_nose_layout);
        mSculptEyebrowLayout = (PercentRelativeLayout) mRootView.findViewById(R.id.scuplt_eyebrow_layout);
        mSculptLipLayout = (PercentRelativeLayout) mRootView.findViewById(R.id.scuplt_lip_layout);
        mFaceChinButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_face_chin);
        mFaceWidthButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_face_width);
        mEyeSizeButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_eye_size);
        mEyeStretchButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_eye_stretch);
        mEyeDistanceButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_eye_distance);
        mEyeAngleButton = (LinearLayout) mRootView.findViewById(R.id.sculpt_eye_angle);
        mNoseSizeButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_nose_size);
        mNoseHeightButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_nose_height);
        mNoseWidthButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_nose_width);
        mNoseBridgeButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_nose_bridge);
        mNoseTipButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_nose_tip);
        mEyebrowThicknessButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_eyebrow_thickness);
        mEyebrowPositionButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_eyebrow_position);
        mEyebrowDistanceButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_eyebrow_distance);
        mEyebrowTileButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_eyebrow_tile);
        mEyebrowShapeButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_eyebrow_shape);
        mLipSizeButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_lip_size);
        mLipPositionButton = (LinearLayout) mRootView.findViewById(R.id.scuplt_lip_position);
        mLipUpper = (LinearLayout) mRootView.findViewById(R.id.scuplt_lip_upper);
        mLipLower = (LinearLayout) mRootView.findViewById(R.id.scuplt_lip_lower);
        mRedDotLip = (ImageView) mRootView.findViewById(R.id.iv_red_dot_lip);
        mRedDotEyebrow = (ImageView) mRootView.findViewById(R.id.iv_red_dot_eyebrow);

        boolean redDotEyebrowVisible = RedDotManager.INSTANCE.shouldShowRedDot(RedDot.DotBeauty.Sculpt.Eyebrow.class);
        ViewVisibilityUtil.setVisible(redDotEyebrowVisible, new View[]{mRedDotEyebrow});
        bottomScroller = (HorizontalScrollView) mRootView.findViewById(R.id.scroll_menu);
        mMultipleFaceLayout = (RelativeLayout) mRootView.findViewById(R.id.show_multiple_face_layout);
        mMultipleFaceBtn = mRootView.findViewById(R.id.iv_mutl_face);
        mOriBtn = mRootView.findViewById(R.id.iv_ori_compare);

        // Enlarges the compare button's touch area by 10 dp converted to pixels for the current
        // screen density.
        int padding = DisplayUtil.dip2px(mActivity, 10.0f);
        AppTools.expandTouchArea(mOriBtn, padding);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mSeekBar.setOnProgressChangedListener(this);
        // The bar spans -100 to 100, which is why onProgressChanged can receive negative percents
        // and prefixes only positive ones with "+".
        mSeekBar.setFractionAndRange(0.5f, -100, 100);
        mFaceButton.setOnClickListener(this);
        mEyeButton.setOnClickListener(this);
        mNoseButton.setOnClickListener(this);
        mEyebrowButton.setOnClickListener(this);
        mLipButton.setOnClickListener(this);
        mFaceChinButton.setOnClickListener(this);
        mFaceWidthButton.setOnClickListener(this);
        mEyeSizeButton.setOnClickListener(this);
        mEyeStretchButton.setOnClickListener(this);
        mEyeDistanceButton.setOnClickListener(this);
        mEyeAngleButton.setOnClickListener(this);
        mNoseSizeButton.setOnClickListener(this);
        mNoseHeightButton.setOnClickListener(this);
        mNoseWidthButton.setOnClickListener(this);
        mNoseBridgeButton.setOnClickListener(this);
        mNoseTipButton.setOnClickListener(this);
        mEyebrowThicknessButton.setOnClickListener(this);
        mEyebrowPositionButton.setOnClickListener(this);
        mEyebrowDistanceButton.setOnClickListener(this);
        mEyebrowTileButton.setOnClickListener(this);
        mEyebrowShapeButton.setOnClickListener(this);
        mLipSizeButton.setOnClickListener(this);
        mLipPositionButton.setOnClickListener(this);
        mLipUpper.setOnClickListener(this);
        mLipLower.setOnClickListener(this);
        mMultipleFaceBtn.setOnClickListener(this);
        // A touch listener rather than a click listener, so both the press and the release reach
        // onTouch.
        mOriBtn.setOnTouchListener(this);
    }

    /**
     * Decides in order: a purchased SCULPT entitlement unlocks outright; otherwise, if a free use
     * remains, one free use is consumed and the feature is unlocked; if none remain, the base
     * class decides. Because consumption happens inside this check, every call made without the
     * entitlement while free uses remain spends one.
     */
    @Override
    protected boolean isLock() {
        boolean recordCurrentConsumeCount = false;
        if (PurchaseEntitlementKt.isTypeUnlocked(PurchaseInfo.PurchaseType.SCULPT)) {
            return false;
        } else {
            if (PurchaseEntitlementKt.hasFreeUsesLeft(PurchaseInfo.PurchaseType.SCULPT.name())) {
                recordCurrentConsumeCount = true;
            }

            if (recordCurrentConsumeCount) {
                PurchaseEntitlementKt.consumeFreeCount(PurchaseInfo.PurchaseType.SCULPT.name());
                return false;
            }
            return super.isLock();
        }
    }

    @Override
    protected UnlockPresenter.UnlockPresenterImpl getUnlockPresenterImpl() {
        // Prefers the shared unlock presenter for this feature's billing SKU and falls back to the
        // reward-video presenter when none is returned.
        UnlockPresenter.UnlockPresenterImpl sharedUnlockPresenterImpl = getSharedUnlockPresenterImpl(getBillingSku());
        return (sharedUnlockPresenterImpl == null) ? getRewardVideoUnlockPresenterImpl() : sharedUnlockPresenterImpl;
    }

    /**
     * prepareSave runs before the intercept check. An intercepted save returns at once and doesn't
     * persist the tab. If the presenter has changes, save() is asynchronous and the screen closes
     * later in onBitmapReady. With no changes, the base ok() closes immediately. In both
     * non-intercepted paths the current tab is stored for the next visit.
     */
    @Override
    protected void ok() {
        mSculptPresenter.prepareSave();
        if (isSaveIntercepted()) {
            return;
        }
        if (mSculptPresenter.isProcessed()) {
            mSculptPresenter.save();
        } else {
            super.ok();
        }
        AppConfig.setEditSculptTab(getContext(), mCurrentSculptTab);
    }

    @Override
    protected void cancel() {
        super.cancel();
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        LogUtils.logVerbose(TAG, "user saved photo");
        StatisticsAgent.onEvent("retouch_sculpt_save");
        // Lets the presenter report its own statistics for the save, after the generic save event.
        mSculptPresenter.reportSaveStatistics();
    }

    @Override
    protected void statisticsCancel() {
        super.statisticsCancel();
        LogUtils.logVerbose(TAG, "user unsaved photo");
        StatisticsAgent.onEvent("retouch_sculpt_discard");
    }

    /**
     * Called on every user drag step from onProgressChanged; here it only logs.
     */
    @Override
    protected void statisticsProcessed() {
        LogUtils.logVerbose(TAG, "user had processed photo");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_edit_sculpt_layout;
    }

    /**
     * The presenter must exist before initStatus, because initStatus calls updateSeekbarStatus,
     * which reads progress from mSculptPresenter. The surface size is set before initialize so the
     * presenter starts with the view's current dimensions.
     */
    @Override
    protected void initData(Bundle savedInstanceState, Bundle inState) {
        super.initData(savedInstanceState, inState);
        mSculptPresenter = new SculptPresenter(mGLSurfaceView, mEditController.getCurrentBitmap(), this.listener);
        initStatus();
        mSculptPresenter.setSurfaceSize(mGLSurfaceView.getWidth(),
                mGLSurfaceView.getHeight());
        mSculptPresenter.initialize(this.getContext());
    }

    /**
     * Picks the starting tab. The saved AppConfig tab is the default; a "sculptTab" string
     * argument overrides it, and if the argument isn't a number the failure is logged and the
     * saved value is kept.
     */
    private void initStatus() {
        final Bundle bundle = getArguments();
        int currentTab = AppConfig.getEditSculptTab(getContext());
        if (bundle != null && bundle.containsKey("sculptTab")) {
            try {
                currentTab = Integer.parseInt(bundle.getString("sculptTab", currentTab + ""));
            } catch (NumberFormatException nfe) {
                LogUtils.logThrowableOnly(TAG, nfe);
            }
        }

        // Maps each tab to its panel and first sub-option type. Tab 0 is folded into tab 1 (face,
        // type 1). This matters because updateSeekbarStatus ignores an inTab of 0, so an unfolded
        // 0 would leave mCurrentSculptTab at 2. An unlisted value such as 9 selects type 1 without
        // switching panels and is stored unchanged as the tab.
        int currentType = 3;
        switch (currentTab) {
            case 0:
            case 1:
                updateSculptTabStatus(R.id.btn_face);
                currentType = 1;
                currentTab = 1;
                break;
            case 2:
                updateSculptTabStatus(R.id.btn_eye);
                currentType = 3;
                break;
            case 3:
                updateSculptTabStatus(R.id.btn_nose);
                currentType = 7;
                break;
            case 4:
                updateSculptTabStatus(R.id.btn_eyebrow);
                // Opening straight into the eyebrow tab counts as seeing it, so its red dot is
                // removed just as on a tab click.
                removeRedDotEyebrow();
                currentType = 18;
                break;
            case 5:
                updateSculptTabStatus(R.id.btn_lip);
                currentType = 23;
                break;
            default:
                currentType = 1;
                break;
        }
        updateSeekbarStatus(currentType, currentTab);
        // Forces the bar back to zero after updateSeekbarStatus, whatever value the presenter
        // returned for the starting type.
        mSeekBar.setProgress(0.0f);
    }

    /**
     * Clears every sub-option selection, then shows only the chosen region's panel, marks its tab
     * button selected and selects the first sub-option of that region. An unknown id clears the
     * sub-options but changes nothing else.
     */
    private void updateSculptTabStatus(int id) {
        clearScupltStatus();
        switch (id) {
            case R.id.btn_lip:
                mSculptFaceLayout.setVisibility(View.INVISIBLE);
                mSculptEyeLayout.setVisibility(View.INVISIBLE);
                mSculptNostLayout.setVisibility(View.INVISIBLE);
                mSculptEyebrowLayout.setVisibility(View.INVISIBLE);
                mSculptLipLayout.setVisibility(View.VISIBLE);
                mFaceButton.setSelected(false);
                mEyeButton.setSelected(false);
                mEyebrowButton.setSelected(false);
                mNoseButton.setSelected(false);
                mLipButton.setSelected(true);

                mLipSizeButton.setSelected(true);
                break;
            case R.id.btn_nose:
                mSculptFaceLayout.setVisibility(View.INVISIBLE);
                mSculptEyeLayout.setVisibility(View.INVISIBLE);
                mSculptNostLayout.setVisibility(View.VISIBLE);
                mSculptLipLayout.setVisibility(View.INVISIBLE);
                mSculptEyebrowLayout.setVisibility(View.INVISIBLE);
                mFaceButton.setSelected(false);
                mEyeButton.setSelected(false);
                mNoseButton.setSelected(true);
                mLipButton.setSelected(false);
                mEyebrowButton.setSelected(false);
                mNoseSizeButton.setSelected(true);
                break;
            case R.id.btn_eyebrow:
                mSculptFaceLayout.setVisibility(View.INVISIBLE);
                mSculptEyeLayout.setVisibility(View.INVISIBLE);
                mSculptLipLayout.setVisibility(View.INVISIBLE);
                mSculptNostLayout.setVisibility(View.INVISIBLE);
                mSculptEyebrowLayout.setVisibility(View.VISIBLE);
                mFaceButton.setSelected(false);
                mEyeButton.setSelected(false);
                mNoseButton.setSelected(false);
                mEyebrowButton.setSelected(true);
                mLipButton.setSelected(false);
                mEyebrowThicknessButton.setSelected(true);
                break;
            case R.id.btn_eye:
                mSculptFaceLayout.setVisibility(View.INVISIBLE);
                mSculptNostLayout.setVisibility(View.INVISIBLE);
                mSculptLipLayout.setVisibility(View.INVISIBLE);
                mSculptEyebrowLayout.setVisibility(View.INVISIBLE);
                mSculptEyeLayout.setVisibility(View.VISIBLE);
                mFaceButton.setSelected(false);
                mEyeButton.setSelected(true);
                mEyebrowButton.setSelected(false);
                mNoseButton.setSelected(false);
                mLipButton.setSelected(false);
                mEyeSizeButton.setSelected(true);
                break;
            case R.id.btn_face:
                mSculptEyeLayout.setVisibility(View.INVISIBLE);
                mSculptNostLayout.setVisibility(View.INVISIBLE);
                mSculptLipLayout.setVisibility(View.INVISIBLE);
                mSculptEyebrowLayout.setVisibility(View.INVISIBLE);
                mSculptFaceLayout.setVisibility(View.VISIBLE);
                mFaceButton.setSelected(true);
                mEyeButton.setSelected(false);
                mNoseButton.setSelected(false);
                mLipButton.setSelected(false);
                mEyebrowButton.setSelected(false);
                mFaceChinButton.setSelected(true);
                break;
            default:
                break;
        }

        // Posted so the scroll runs after layout, when the tab's position and the scroller's width
        // are measured. It centres the tab. For example, a 400 px wide scroller and a tab at x=500
        // with width 100 give a centre of 550 and a scroll target of 550-200=350.
        bottomScroller.post(() -> {
            View view = findViewById(id);
            if (view != null) {
                int containerWidth = bottomScroller.getWidth();
                int scrollX = ((int) view.getX()) + (view.getWidth() / 2);
                bottomScroller.smoothScrollTo(scrollX - containerWidth / 2, 0);
            }
        });
    }

    /**
     * Hides the eyebrow dot view if it exists and removes the stored red-dot record keyed by the
     * Eyebrow class name, so shouldShowRedDot in initMembers can report it hidden next time.
     */
    private void removeRedDotEyebrow() {
        if (mRedDotEyebrow != null) {
            mRedDotEyebrow.setVisibility(View.GONE);
        }
        RedDotManager.INSTANCE.removeRedDot(RedDot.DotBeauty.Sculpt.Eyebrow.class.getName());
    }

    /**
     * Deselects all twenty sub-option buttons across the five panels, so that after a caller
     * selects one, exactly one sub-option shows as selected.
     */
    private void clearScupltStatus() {
        mFaceChinButton.setSelected(false);
        mFaceWidthButton.setSelected(false);
        mEyeSizeButton.setSelected(false);
        mEyeStretchButton.setSelected(false);
        mEyeDistanceButton.setSelected(false);
        mEyeAngleButton.setSelected(false);
        mNoseSizeButton.setSelected(false);
        mNoseHeightButton.setSelected(false);
        mNoseWidthButton.setSelected(false);
        mNoseBridgeButton.setSelected(false);
        mNoseTipButton.setSelected(false);
        mEyebrowThicknessButton.setSelected(false);
        mEyebrowPositionButton.setSelected(false);
        mEyebrowDistanceButton.setSelected(false);
        mEyebrowTileButton.setSelected(false);
        mEyebrowShapeButton.setSelected(false);
        mLipSizeButton.setSelected(false);
        mLipPositionButton.setSelected(false);
        mLipUpper.setSelected(false);
        mLipLower.setSelected(false);
    }

    /**
     * Sub-option buttons clear every selection, select themselves and switch the bar to their type
     * code while keeping the current tab. Tab buttons switch panels and load the tab's first
     * sub-option type together with its tab index, using the same mapping as initStatus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scuplt_face_chin:
                clearScupltStatus();
                mFaceChinButton.setSelected(true);
                updateSeekbarStatus(1);
                break;
            case R.id.scuplt_face_width:
                clearScupltStatus();
                mFaceWidthButton.setSelected(true);
                updateSeekbarStatus(2);
                break;
            case R.id.scuplt_eye_size:
                clearScupltStatus();
                mEyeSizeButton.setSelected(true);
                updateSeekbarStatus(3);
                break;
            case R.id.scuplt_eye_stretch:
                clearScupltStatus();
                mEyeStretchButton.setSelected(true);
                updateSeekbarStatus(4);
                break;
            case R.id.scuplt_eye_distance:
                clearScupltStatus();
                mEyeDistanceButton.setSelected(true);
                updateSeekbarStatus(5);
                break;
            case R.id.sculpt_eye_angle:
                clearScupltStatus();
                mEyeAngleButton.setSelected(true);
                updateSeekbarStatus(6);
                break;
            case R.id.scuplt_nose_size:
                clearScupltStatus();
                mNoseSizeButton.setSelected(true);
                updateSeekbarStatus(7);
                break;
            case R.id.scuplt_nose_height:
                clearScupltStatus();
                mNoseHeightButton.setSelected(true);
                updateSeekbarStatus(8);
                break;
            case R.id.scuplt_nose_width:
                clearScupltStatus();
                mNoseWidthButton.setSelected(true);
                updateSeekbarStatus(9);
                break;
            case R.id.scuplt_nose_bridge:
                clearScupltStatus();
                mNoseBridgeButton.setSelected(true);
                updateSeekbarStatus(16);
                break;
            case R.id.scuplt_nose_tip:
                clearScupltStatus();
                mNoseTipButton.setSelected(true);
                updateSeekbarStatus(17);
                break;
            case R.id.scuplt_eyebrow_thickness:
                clearScupltStatus();
                mEyebrowThicknessButton.setSelected(true);
                updateSeekbarStatus(18);
                break;
            case R.id.scuplt_eyebrow_position:
                clearScupltStatus();
                mEyebrowPositionButton.setSelected(true);
                updateSeekbarStatus(19);
                break;
            case R.id.scuplt_eyebrow_distance:
                clearScupltStatus();
                mEyebrowDistanceButton.setSelected(true);
                updateSeekbarStatus(20);
                break;
            case R.id.scuplt_eyebrow_tile:
                clearScupltStatus();
                mEyebrowTileButton.setSelected(true);
                updateSeekbarStatus(21);
                break;
            case R.id.scuplt_eyebrow_shape:
                clearScupltStatus();
                mEyebrowShapeButton.setSelected(true);
                updateSeekbarStatus(22);
                break;
            case R.id.scuplt_lip_size:
                clearScupltStatus();
                mLipSizeButton.setSelected(true);
                updateSeekbarStatus(23);
                break;
            case R.id.scuplt_lip_position:
                clearScupltStatus();
                mLipPositionButton.setSelected(true);
                updateSeekbarStatus(24);
                break;
            case R.id.scuplt_lip_upper:
                clearScupltStatus();
                mLipUpper.setSelected(true);
                updateSeekbarStatus(25);
                break;
            case R.id.scuplt_lip_lower:
                clearScupltStatus();
                mLipLower.setSelected(true);
                updateSeekbarStatus(32);
                break;
            case R.id.btn_face:
                updateSculptTabStatus(v.getId());
                updateSeekbarStatus(1, 1);
                break;
            case R.id.btn_eye:
                updateSculptTabStatus(v.getId());
                updateSeekbarStatus(3, 2);
                break;
            case R.id.btn_nose:
                updateSculptTabStatus(v.getId());
                updateSeekbarStatus(7, 3);
                break;
            case R.id.btn_eyebrow:
                updateSculptTabStatus(v.getId());
                updateSeekbarStatus(18, 4);
                removeRedDotEyebrow();
                break;
            case R.id.btn_lip:
                updateSculptTabStatus(v.getId());
                updateSeekbarStatus(23, 5);
                // Only the lip dot view is hidden here; unlike the eyebrow tab, RedDotManager
                // isn't called.
                mRedDotLip.setVisibility(View.GONE);
                break;
            // Reopens the face picker so the user can switch which face is being edited.
            case R.id.iv_mutl_face:
                showMultipleFace();
                break;
            default:
                break;
        }
    }

    /**
     * While the compare button is held, the presenter shows the unedited image, and releasing it
     * restores the edited one. Returning true consumes the down event so the matching up event is
     * delivered to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                mSculptPresenter.showOriginal(true);
                break;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                mSculptPresenter.showOriginal(false);
                break;
        }
        return true;
    }

    /**
     * Builds a new picker on each call. prepareFaceSelection runs before the picker is added to
     * its container, and the picker reads the faces from the presenter through getFaceData.
     */
    private void showMultipleFace() {
        mMultipleFaceSelectLayout = new MultipleFaceSelectLayout(mActivity, false, new MultipleFaceSelectLayout.MultipleFaceSelectListener() {
            @Override
            public void onFaceSelected(int faceIndex, boolean isCancel) {
                // After the presenter switches faces, the bar is reloaded for the current type so
                // it shows the newly selected face's value, and then the picker is removed.
                mSculptPresenter.selectFace(faceIndex);
                // reset progress of type
                updateSeekbarStatus(mCurrentSculptType);
                dismissMultipleFace();
            }

            @Override
            public SparseArray<MakeupFaceData> getFaceData() {
                return mSculptPresenter.getFaceDataArray();
            }

            @Override
            public void onClose() {
            }
        });
        mSculptPresenter.prepareFaceSelection();
        mMultipleFaceSelectLayout.setMultipFaceTip(R.string.sculpt_mutil_face_select_to_tip);
        mMultipleFaceLayout.addView(mMultipleFaceSelectLayout);
    }

    private void dismissMultipleFace() {
        mMultipleFaceLayout.removeView(mMultipleFaceSelectLayout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any animation on the percent label and hides it when the view is torn down.
        dismissAndClearAnim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * fragment 切入动画结束方法，可以不去覆写
     */
    @Override
    protected void onFragmentAttachAnimEnd() {
        // Requests a fresh layout once the enter animation ends, so the views are measured at
        // their final positions.
        super.onFragmentAttachAnimEnd();
        mRootView.requestLayout();
    }

    @Override
    protected void showNewGuide(View view, int titleId, int imageDescIdStatic, int imageDescId, int imageId, Uri videoId) {
        super.showNewGuide(view, titleId, imageDescIdStatic, imageDescId, imageId, videoId);
    }

    /**
     * Records the type, and the tab only when inTab is non-zero, then sets the bar to the
     * presenter's stored progress for that type. Switching sub-options therefore shows each
     * option's own value instead of carrying the previous slider position across.
     */
    private void updateSeekbarStatus(int type, int inTab) {
        mCurrentSculptType = type;
        if (inTab != 0) {
            mCurrentSculptTab = inTab;
        }
        int progress = mSculptPresenter.getProgress(mCurrentSculptType);
        mSeekBar.setProgress(progress);
    }

    /**
     * Single-argument form used by sub-option clicks and face selection; passing 0 keeps the
     * current tab.
     */
    private void updateSeekbarStatus(int type) {
        updateSeekbarStatus(type, 0);
    }

    /**
     * Opens the video help screen with an EXTRA_FROM extra of 10 and logs the sculpt tutorial
     * event.
     */
    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 10);
        startActivity(intent);
        StatisticsAgent.onEvent("retouch_sculpt_tutorial");
    }

    /**
     * Builds the purchase info once and caches it in mPurchaseInfo, so later calls return the same
     * object. It holds the SCULPT type, the title and description text, one banner using the
     * sculpt help video and image, a priority value and the billing SKU as product id.
     */
    @Override
    protected PurchaseInfo createPurchaseInfo() {
        if (mPurchaseInfo == null) {
            mPurchaseInfo = new PurchaseInfo();

            mPurchaseInfo.purchaseType = PurchaseInfo.PurchaseType.SCULPT;
            mPurchaseInfo.title = getString(R.string.edit_main_sculpt);
            mPurchaseInfo.description = getString(R.string.feature_guide_content_sculpt);

            mPurchaseInfo.buttonText = getString(R.string.watch_video_unlock_share_1);

            ArrayList<PurchaseBannerData> bannerData = new ArrayList<>();
            PurchaseBannerData bannerDataItem = new PurchaseBannerData(1, R.raw.beauty_help_sculpt, R.drawable.beauty_help_sculpt, "");
            bannerData.add(bannerDataItem);

            mPurchaseInfo.banners = bannerData;

            mPurchaseInfo.priority = 4097;
            mPurchaseInfo.productId = getBillingSku();
        }
        return mPurchaseInfo;
    }

    /**
     * SKU string for the SCULPT purchase type, obtained from PurchaseEntitlementKt;
     * getUnlockPresenterImpl and createPurchaseInfo both rely on it.
     */
    private String getBillingSku() {
        return PurchaseEntitlementKt.getPurchaseDescription(PurchaseInfo.PurchaseType.SCULPT, "sculpt");
    }

    /**
     * Posted on mHandler so the label stays readable for 300 ms after the finger lifts before it
     * is hidden.
     */
    private void playProgressPercentTextDismissAnim() {
        mHandler.postDelayed(() -> ViewVisibilityUtil.setVisible(false, new View[]{mProgressPercent}), 300L);
    }

    /**
     * Clears any running animation on the percent label and hides it; onDestroyView calls this
     * during teardown.
     */
    private void dismissAndClearAnim() {
        mProgressPercent.clearAnimation();
        ViewVisibilityUtil.setVisible(false, new View[]{mProgressPercent});
    }
}
