/*
 * An image-adjustment panel lets the user pick an option row (contrast, sharpen, saturation,
 * highlights, shadows, brightness, temperature, fade or grain) and drag a slider whose value,
 * divided by 100, is pushed into an EnhanceScrawlTool that re-renders the GL preview. A row tap
 * sets mCurrentType, reconfigures the slider's range and restores the value that row had at its
 * last slider release. mSeekBarMap holds those released values by row id and decides whether the
 * effect, compare and eraser controls are shown. effectMap holds the latest value per type and is
 * logged on save. Brush and eraser check boxes switch the tool between its two scrawl modes, and a
 * shadow/highlight mask is built from the current bitmap on a background executor.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.enhance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.renvozo.core.processor.EnhanceProcessor;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MakeupVideoHelpActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar.TwoDirSeekBar;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PurchaseTrackingKt;

import java.util.HashMap;

public class EnhanceFragment
        extends BaseScrawlFragment<EnhanceScrawlTool>
        implements View.OnClickListener, TwoDirSeekBar.OnProgressChangedListener,
        CompoundButton.OnCheckedChangeListener, EnhanceScrawlTool.EnhanceScrawlListener {

    /**
     * Type codes stored in mCurrentType and used as keys of effectMap; onProgressChanged uses them
     * to pick which tool setter gets the slider value.
     */
    public static final int BRIGHTNESS_TYPE = 0;
    public static final int CONTRAST_TYPE = 1;
    public static final int SATURATION_TYPE = 2;
    public static final int SHARPEN_TYPE = 3;
    public static final int HIGHLIGHT_TYPE = 4;
    public static final int SHADOW_TYPE = 5;
    public static final int TEMP_TYPE = 6;
    public static final int FADE_TYPE = 7;
    public static final int GRAIN_TYPE = 8;
    public static final int PRISM_TYPE = 9;
    /**
     * Maps an option row's view id to the slider progress saved when the user releases the slider;
     * reselecting the row reads it back, and any nonzero entry counts as an applied effect.
     */
    private HashMap<Integer, Integer> mSeekBarMap = new HashMap<>(16);
    /**
     * Maps a type code to the last value onProgressChanged received, whether or not the change
     * came from the user; this map is what ok() passes to save tracking.
     */
    private HashMap<Integer, Float> effectMap = new HashMap<>(16);

    @BindView(R.id.rl_contrast)
    RelativeLayout mContrast;
    @BindView(R.id.rl_sharpen)
    RelativeLayout mSharpen;
    @BindView(R.id.rl_stauration)
    RelativeLayout mSaturation;
    @BindView(R.id.rl_highlights)
    RelativeLayout mHighlights;
    @BindView(R.id.rl_shadows)
    RelativeLayout mShadows;
    @BindView(R.id.rl_brightness)
    RelativeLayout mBrightness;

    @BindView(R.id.rl_tempurature)
    RelativeLayout mTemperature;
    @BindView(R.id.rl_fade)
    RelativeLayout mFade;
    @BindView(R.id.rl_garin)
    RelativeLayout mGarin;
    /**
     * Contrast is the initial type, matching the row that initWidgets clicks.
     */
    private int mCurrentType = CONTRAST_TYPE;
    @BindView(R.id.sb_scale)
    TwoDirSeekBar mSeekBar;
    @BindView(R.id.tv_highted_progress)
    TextView mProgressTv;
    @BindView(R.id.enhance_effect_rl)
    RelativeLayout mCompareBarRl;
    @BindView(R.id.effect_ll)
    LinearLayout mEffectLl;
    @BindView(R.id.btn_brush)
    CheckBox mBrushCb;
    @BindView(R.id.btn_eraser)
    CheckBox mEraserCb;
    @BindView(R.id.brush_tips)
    LinearLayout mBrushTips;
    @BindView(R.id.eraser_tips)
    LinearLayout mEraserTips;


    /**
     * Slider value from the latest onProgressChanged, kept as a float so the divisions below are
     * floating-point.
     */
    private float mEffectProgress;
    /**
     * Lets the usage event fire only on the first slider touch of this fragment instance.
     */
    private boolean isUnused = true;
    /**
     * Currently selected option row; its id is the key for saving progress and it is deselected
     * when another row is chosen.
     */
    private View lastView;

    /**
     * On slider release, records the progress under the selected row, refreshes the effect-related
     * controls and starts the label's hide timer. The early return covers a view that is destroyed
     * or already unbound, when bound fields are null.
     */
    @Override
    public void getProgressOnActionUp(int percentage, float value) {
        if (isDestroyView || mEffectLl == null) {
            return;
        }

        if (lastView != null && mSeekBar != null) {
            // Save the corresponding progress
            mSeekBarMap.put(lastView.getId(), mSeekBar.getProgress());
        }

        updateButtonStatus();
        checkEffectView();
        hideProgressTv();
    }

    /**
     * Runs 500 ms after it is posted, so by then the fragment may be detached or unbound; the
     * checks guard that case.
     */
    private Runnable mHideProgressTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && mProgressTv != null) {
                mProgressTv.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Removing any pending run before reposting means the label hides 500 ms after the last call,
     * so repeated calls during a drag keep it visible.
     */
    private void hideProgressTv() {
        mHandler.removeCallbacks(mHideProgressTextRunnable);
        mHandler.postDelayed(mHideProgressTextRunnable, 500);
    }

    /**
     * One-shot flags so onScrawlStart logs brush use and eraser use at most once each.
     */
    private boolean isReportBrushEvent;
    private boolean isReportEraserEvent;

    private void showProgressTv(String num) {
        mProgressTv.setText(num);
        mProgressTv.setVisibility(View.VISIBLE);
        hideProgressTv();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_enhance;
    }

    /**
     * Time of the last ACTION_DOWN on the brush or eraser button, compared on ACTION_UP in
     * onTouch.
     */
    private long btnDownTime;

    /**
     * Wires every option row, the slider and both check boxes to this fragment, builds the GL
     * tool, selects contrast, and shows the tutorial guide once.
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();

        // Clears the tool's red-dot badge now that the panel has been opened.
        RedDotManager.INSTANCE.clearRedDot(RedDot.DotTools.Enhance.class.getName());

        ((TextView) mRootView.findViewById(R.id.tv_component_name)).setText(getString(R.string.edit_enhance));
        mRootView.findViewById(R.id.tv_component_name).requestLayout();

        mContrast.setOnClickListener(this);
        mSharpen.setOnClickListener(this);
        mSaturation.setOnClickListener(this);
        mHighlights.setOnClickListener(this);
        mShadows.setOnClickListener(this);
        mBrightness.setOnClickListener(this);

        mTemperature.setOnClickListener(this);
        mFade.setOnClickListener(this);
        mGarin.setOnClickListener(this);

        mSeekBar.setOnProgressChangedListener(this);

        mBrushCb.setOnCheckedChangeListener(this);
        mEraserCb.setOnCheckedChangeListener(this);
        // Touch events on the two buttons also go through onTouch, which handles long holds
        // separately from taps.
        mEraserCb.setOnTouchListener(this);
        mBrushCb.setOnTouchListener(this);

        loadData();

        // Selects contrast as the starting option; it must follow setOnProgressChangedListener and
        // loadData so the slider's reset reaches the GL tool.
        mContrast.performClick();

        // The flag is cleared right after the guide is shown, so the guide appears only on the
        // first open while the flag is set.
        if (AppConfig.isFlagEnabled(mActivity, "IS_MY_ENHANCE")) {
            showNewGuide(mRootView, R.string.edit_enhance, R.string.enhance2_tutorial, R.drawable.ic_help_enhance,
                    R.drawable.beauty_help_enhance2, Uri.parse(BaseEditFragment.HEAD_STR + "2131623945"));
            AppConfig.setFlag(mActivity, "IS_MY_ENHANCE", false);
        }

    }

    /**
     * Creates the scrawl tool over the preview and GL surface, with this fragment as its listener,
     * and sets its pen size. It starts the mask job and caches the bitmap size that every grain
     * update needs.
     */
    private void loadData() {
        mScrawlGLTool = new EnhanceScrawlTool(getContext(), mUpShowView, mGLSurfaceView, mGLConfig,this);
        initGLTool();

        mScrawlGLTool.setPenSize(mDefaultPenSize);

        // Build the shadow/highlight mask off the main thread
        BackgroundExecutor.getExecutor().execute(() -> {
            // This job runs on the executor thread, not the UI thread. The current image is
            // wrapped in a NativeBitmap, and both native bitmaps are recycled once the mask Bitmap
            // has been taken out. The tool then gets the mask and a render request.
            NativeBitmap ori = NativeBitmap.createBitmap();
            ori.setImage(mEditController.getCurrentBitmap().getImage());
            NativeBitmap nativeBitmap = EnhanceProcessor.getShadowHighLightMask(ori, 30);
            Bitmap mask = nativeBitmap.getImage();
            nativeBitmap.recycle();
            ori.recycle();
            ((EnhanceScrawlTool)mScrawlGLTool).setMask(mask);
            ((EnhanceScrawlTool)mScrawlGLTool).requestRender();
        });

        // Cached here because onProgressChanged passes width and height to setGrain on every grain
        // change.
        mBitmapWidth = mEditController.getCurrentBitmap().getWidth();
        mBitmapHeight = mEditController.getCurrentBitmap().getHeight();

        // Starts grain at zero strength for the full bitmap size.
        mScrawlGLTool.setGrain(0f,mBitmapWidth,mBitmapHeight);
    }

    /**
     * Zero until loadData runs, which is before any slider callback can use them.
     */
    private int mBitmapWidth = 0, mBitmapHeight = 0;

    /**
     * Undo and redo go to the base class; any other click is treated as choosing an option row.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_undo || v.getId() == R.id.btn_redo) {
            super.onClick(v);
            return;
        }

        // Tapping the row that is already selected does nothing, so its slider value is not reset.
        if (lastView != null && v.getId() == lastView.getId()) {
            return;
        }

        // Signed options (contrast, saturation, highlights, shadows, brightness, temperature) get
        // fraction 0.5 with range -100 to 100. One-sided options (sharpen, fade, grain) get
        // fraction 0 with range 0 to 100.
        switch (v.getId()) {
            case R.id.rl_contrast:
                mCurrentType = CONTRAST_TYPE;
                mSeekBar.setFractionAndRange(0.5f, -100, 100);
                setSelected(v);
                break;
            case R.id.rl_sharpen:
                mCurrentType = SHARPEN_TYPE;
                mSeekBar.setFractionAndRange(0.0f, 0, 100);
                setSelected(v);
                break;
            case R.id.rl_stauration:
                mCurrentType = SATURATION_TYPE;
                mSeekBar.setFractionAndRange(0.5f, -100, 100);
                setSelected(v);
                break;
            case R.id.rl_highlights:
                mCurrentType = HIGHLIGHT_TYPE;
                mSeekBar.setFractionAndRange(0.5f, -100, 100);
                setSelected(v);
                break;
            case R.id.rl_shadows:
                mCurrentType = SHADOW_TYPE;
                mSeekBar.setFractionAndRange(0.5f, -100, 100);
                setSelected(v);
                break;
            case R.id.rl_brightness:
                mCurrentType = BRIGHTNESS_TYPE;
                mSeekBar.setFractionAndRange(0.5f, -100, 100);
                setSelected(v);
                break;
            case R.id.rl_tempurature:
                mCurrentType = TEMP_TYPE;
                mSeekBar.setFractionAndRange(0.5f, -100, 100);
                setSelected(v);
                break;
            case R.id.rl_fade:
                mCurrentType = FADE_TYPE;
                mSeekBar.setFractionAndRange(0.0f, 0, 100);
                setSelected(v);
                break;
            case R.id.rl_garin:
                mCurrentType = GRAIN_TYPE;
                mSeekBar.setFractionAndRange(0.0f, 0, 100);
                setSelected(v);
                break;
            default:
                break;
        }

        // Restores the value saved at this row's last release, or 0 if it has none. For example,
        // if sharpen was released at 40, then contrast chosen, choosing sharpen again sets the
        // slider back to 40.
        if (mSeekBarMap.containsKey(v.getId())) {
            mSeekBar.setProgress(mSeekBarMap.get(v.getId()).intValue());
        } else {
            mSeekBar.setProgress(0.0f);
        }

        // The label is shown here only for positive values; zero and negative progress show
        // nothing on selection.
        if (mSeekBar.getProgress() > 0) {
            showProgressTv(mSeekBar.getProgress() + "");
        }
        // Updated only after setSelected, because setSelected uses the previous lastView to clear
        // its highlight.
        lastView = v;

    }
    /**
     * Keeps exactly one row highlighted: the previous row is deselected and v is selected.
     */
    private void setSelected(View v) {
        if (lastView != null) {
            lastView.setSelected(false);
        }
        v.setSelected(true);
    }

    /**
     * Converts progress to a tool value by dividing by 100; brightness 50 becomes 0.5. Contrast is
     * negated, so 50 becomes -0.5. The prism value is 0.005 + p/100 × 0.045, which gives 0.005 at
     * 0 and 0.05 at 100.
     */
    @Override
    public void onProgressChanged(boolean fromUser, int progress, float prPercentage) {
        if (isDestroyView || mSeekBar == null) {
            return;
        }

        mEffectProgress = progress;

        if (mCurrentType == BRIGHTNESS_TYPE) {
            mScrawlGLTool.setBrightness(mEffectProgress / 100.0f);
        } else if (mCurrentType == CONTRAST_TYPE) {
            mScrawlGLTool.setContrast((mEffectProgress * -1.0f) / 100.0f);
        } else if (mCurrentType == SATURATION_TYPE) {
            mScrawlGLTool.setSaturation(mEffectProgress / 100.0f);
        } else if (mCurrentType == SHARPEN_TYPE) {
            mScrawlGLTool.setSharpen(mEffectProgress / 100.0f);
        } else if (mCurrentType == HIGHLIGHT_TYPE) {
            mScrawlGLTool.setHighlight(mEffectProgress / 100.0f);
        } else if (mCurrentType == SHADOW_TYPE) {
            mScrawlGLTool.setShadow(mEffectProgress / 100.0f);
        } else if (mCurrentType == TEMP_TYPE) {
            mScrawlGLTool.setTemperature(mEffectProgress / 100.0f);
        } else if (mCurrentType == FADE_TYPE) {
            mScrawlGLTool.setFade(mEffectProgress / 100.0f);
        } else if (mCurrentType == GRAIN_TYPE) {
            mScrawlGLTool.setGrain(mEffectProgress / 100.0f, mBitmapWidth, mBitmapHeight);
        } else if (mCurrentType == PRISM_TYPE) {
            mScrawlGLTool.setPrism(0.005f + mEffectProgress / 100.0f * 0.045F);
        }
        mScrawlGLTool.requestRender();
        // A slider with minimum -100 shows a sign on positive values: 25 becomes "+25", -25 stays
        // "-25" and 0 shows "0". On 0 to 100 sliders the plain integer is shown.
        showProgressTv(mSeekBar.getMin() == -100f ? (((mEffectProgress > 0) ? "+" : "") + ((int) mEffectProgress +"")) :
                 ((int) mEffectProgress +""));

        // Overwrites the value for the current type on each change, so only the latest value per
        // type is kept.
        effectMap.put(mCurrentType, mEffectProgress);
    }

    /**
     * On the first drag, logs usage once and shows the compare button together with the current
     * progress.
     */
    @Override
    public void onStartTrackingTouch() {
        if (isUnused) {
            isUnused = false;
            StatisticsAgent.logEvent("tools_enhance_use");
        }

        if (btnOri != null) {
            btnOri.setVisibility(View.VISIBLE);
            showProgressTv(this.mSeekBar.getProgress() + "");
        }
    }

    /**
     * Runs the base save first, then logs the final value of each touched type.
     */
    @Override
    protected void ok() {
        super.ok();

        PurchaseTrackingKt.logEnhanceSave(effectMap);
    }

    /**
     * Shows the compare tip only while some saved slider value is nonzero, and records that it is
     * showing.
     */
    @Override
    protected void showOrDismissCompareTip() {
        if (hasEffect()) {
            showCompareTipPopupWindow(btnOri);
            compareTipisShow = true;
        } else {
            dismissCompareTipPopupWindow();
        }
    }

    /**
     * While true, showEraserBtn holds back the eraser tip so the two tips are not shown together;
     * it is cleared on dismiss.
     */
    private boolean compareTipisShow = false;

    /**
     * Once the compare tip closes, the eraser button is shown and, on first use, its tip.
     */
    @Override
    protected void onCompareTipPopupWindowDismiss() {
        if (isDestroyView) {
            return;
        }
        compareTipisShow = false;
        showEraserBtn();
    }

    /**
     * True if any value saved at release is nonzero; an empty map or all-zero values give false.
     * Values reached mid-drag are not saved until release.
     */
    @Override
    public boolean hasEffect() {
        for (int key : mSeekBarMap.keySet()) {
            if (mSeekBarMap.get(key) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same nonzero test as hasEffect to show or hide the effect controls; an empty map
     * hides them.
     */
    private void checkEffectView() {
        boolean hasEffectView = false;
        if (!mSeekBarMap.isEmpty()) {
            for (int key : mSeekBarMap.keySet()) {
                hasEffectView = mSeekBarMap.get(key) != 0;
                if (hasEffectView) {
                    break;
                }
            }
            if (hasEffectView) {
                showEffectView();
            } else {
                hideEffectView();
            }
        } else {
            hideEffectView();
        }
    }

    /**
     * Shows the effect area, the compare button and the compare bar, then the eraser button.
     */
    private void showEffectView() {
        mEffectLl.setVisibility(View.VISIBLE);
        btnOri.setVisibility(View.VISIBLE);

        mCompareBarRl.setVisibility(View.VISIBLE);

        showEraserBtn();
    }

    /**
     * Hides the effect area, compare button and compare bar, but leaves the brush and eraser
     * buttons as they are.
     */
    private void hideEffectView() {
        mEffectLl.setVisibility(View.GONE);
        btnOri.setVisibility(View.GONE);

        mCompareBarRl.setVisibility(View.GONE);

    }

    @Override
    public void onProgressDisableTouch() {
    }

    /**
     * For the brush and eraser buttons, the event also drives the scrawl-area animation. A release
     * at least 200 ms after the press clears both pressed states and returns true, which stops the
     * check box's own handling, so it does not toggle. A release after 150 ms falls through to the
     * base handler.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_brush:
            case R.id.btn_eraser:
                super.onTouchShowScrawlAreaAnim(event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnDownTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - btnDownTime >= 200) {
                    mBrushCb.setPressed(false);
                    mEraserCb.setPressed(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouch(v, event);
    }

    /**
     * A stroke in SCRAWL_SEVERE mode is logged as eraser use and any other mode as brush use, each
     * once per fragment.
     */
    @Override
    protected void onScrawlStart() {
        if (mScrawlGLTool.getScrawlMode() == AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE) {
            if (!isReportEraserEvent) {
                StatisticsAgent.logEvent("tools_enhance_eraser_use");
                isReportEraserEvent = true;
            }
        } else {
            if (!isReportBrushEvent) {
                StatisticsAgent.logEvent("tools_enhance_brush_use");
                isReportBrushEvent = true;
            }
        }
    }

    /**
     * After a stroke in SCRAWL_SEVERE mode, the brush button is revealed; nothing happens if the
     * fragment is detached or its view destroyed.
     */
    @Override
    protected void onScrawlUp() {
        if (!isAdded() || isDestroyView) {
            return;
        }

        if (mScrawlGLTool.getScrawlMode() == AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE) {
            showBrushBtn();
        }
    }

    /**
     * Runs the base discard, then logs it.
     */
    @Override
    protected void cancel() {
        super.cancel();
        StatisticsAgent.logEvent("tools_enhance_discard");
    }

    /**
     * Shows the slider's final integer progress in the label.
     */
    @Override
    public void getProgressOnFinally(int s, float prPercentage) {
        showProgressTv(s + "");
    }

    /**
     * Keeps the two check boxes mutually exclusive. Checking the eraser unchecks the brush, which
     * re-enters this method with isChecked false, then sets eraser mode and hides the first-use
     * tip for good. Unchecking alone skips the switch body and only reaches the enable and disable
     * step.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn_eraser:
                if (isChecked) {
                    if (mBrushCb.isChecked()) {
                        mBrushCb.setChecked(false);
                    }
                    mScrawlGLTool.setEraserMode();
                    AppConfig.setFirstEnhanceEraserTips(getContext(), false);
                    mEraserTips.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_brush:
                if (isChecked) {
                    if (mEraserCb.isChecked()) {
                        mEraserCb.setChecked(false);
                    }
                    mScrawlGLTool.setBrushMode();
                    AppConfig.setFirstEnhanceBrushTips(getContext(), false);
                    mBrushTips.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        // Scrawling is enabled while either box is checked and disabled when both are unchecked.
        if (!mBrushCb.isChecked() && !mEraserCb.isChecked()) {
            mScrawlGLTool.disableScrawl();
        } else {
            mScrawlGLTool.enableScrawl();
        }

    }

    /**
     * Shows the brush button, with its tip only while the first-use flag is still set.
     */
    private void showBrushBtn() {
        if (AppConfig.isFirstEnhanceBrushTips(getContext())) {
            mBrushTips.setVisibility(View.VISIBLE);
        }
        mBrushCb.setVisibility(View.VISIBLE);
    }

    /**
     * Always shows the eraser button. Its tip needs three things: the first-use flag is still set,
     * some effect exists, and the compare tip is not showing.
     */
    private void showEraserBtn() {
        if (AppConfig.isFirstEnhanceEraserTips(getContext()) && hasEffect() && !compareTipisShow) {
            mEraserTips.setVisibility(View.VISIBLE);
        }
        mEraserCb.setVisibility(View.VISIBLE);
    }

    /**
     * The base refresh runs first; the effect views are skipped once the view is destroyed, since
     * their bindings may be null.
     */
    @Override
    protected void updateButtonStatus() {
        super.updateButtonStatus();
        if (isDestroyView) {
            return;
        }
        checkEffectView();
    }

    /**
     * After the base handling, opens MakeupVideoHelpActivity with an EXTRA_FROM extra.
     */
    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 24);
        startActivity(intent);
    }

    /**
     * Holds the binding made in onCreateView; onDestroyView releases it.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Unbinding nulls every bound view, which is why delayed callbacks check fields such as
     * mProgressTv and mSeekBar for null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
