/*
 * Lets the user stretch or shrink a horizontal band of a photo drawn by an OpenGL controller. Two
 * draggable line views mark the band, and the region view between them can be dragged as a whole;
 * on release their positions become fractional offsets within the image, which are handed to the
 * controller. A two-direction seek bar (-100..100) or the short and tall icons (steps of 10) scale
 * that band by progress times the controller's step size. The lines move outward or inward to
 * match, and progress is clamped to limits taken from the controller's current scale and the band
 * size. Nothing responds until mIsInitialized is set, which happens after the controller reports a
 * filter change and a delayed layout pass runs on the UI thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.opengl.MTGLRenderer;
import com.renvozo.library.opengl.base.HeightenController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseOpenGlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar.TwoDirSeekBar;
import core.event.analytics.agent.StatisticsAgent;

/**
 * @des 拉伸
 */
public class HeightenFragment extends BaseOpenGlFragment implements View.OnTouchListener, TwoDirSeekBar.OnProgressChangedListener {

    /**
     * Seek bar range; clickIcon clamps to these ends, and a progress of 0 means the band is not
     * being stretched.
     */
    private static final int SEEK_BAR_MIN_VALUE = -100;
    private static final int SEEK_BAR_MAX_VALUE = 100;
    private static final int SEEK_BAR_MIDDLE_VALUE = 0;
    /**
     * Thickness of a drawn line, 1dp in pixels; half of it separates the line's centre from the
     * region view's edge.
     */
    private static final int LINE_HEIGHT = DisplayUtil.dp2px(1.0F);
    /**
     * Amount one tap on the short or tall icon adds to or removes from mLastProgress.
     */
    private static final int CLICK_ICON_HEIGHTEN_VALUE = 10;

    // 宽和高的变化大小比例
    private float mRatioWidth = 1;
    /**
     * Filled in onFilterChanged from the controller's getScaleX(), while mRatioWidth takes
     * getScaleY(); both only pick the starting band size in initHeightenWidget.
     */
    private float mRatioHeight = 1;
    /**
     * Cleared on the first progress change, which is the only time heightenProgressChanged pushes
     * the band offsets before applying a scale.
     */
    private boolean isFirstHeighten = true;

    private TwoDirSeekBar mMiddleSeekBar;
    private TextView mTv_progress_percent;
    private RelativeLayout rlHeighten;
    private RelativeLayout rlLine1;
    private RelativeLayout rlLine2;
    private RelativeLayout rlArea;
    private ImageView ivLineBtn1;
    private ImageView ivLineBtn2;

    /**
     * Grab points in the touched view's own coordinates, recorded on ACTION_DOWN; getY() of later
     * events is relative to the view as it has since moved, so the difference is the finger's
     * movement since the last layout.
     */
    private float line1DownY;
    private float line2DownY;
    private float areaDownY;
    /**
     * Half the measured height of a line view; a line's centre sits at topMargin plus this value,
     * which is how margins convert to positions in the GL view.
     */
    private int mWidgetHalfHeight;

    /**
     * Clamp bounds shared by the area and line handlers and by checkWidgetPosition; each
     * recomputes them before use, so they only hold for the gesture or check that set them.
     */
    private int minMargin;
    private int maxMargin;
    /**
     * The views' own layout params, kept and mutated in place; all stay null until
     * initHeightenWidget runs, and checkWidgetPosition relies on that null check.
     */
    private RelativeLayout.LayoutParams line1Params;
    private RelativeLayout.LayoutParams line2Params;
    private RelativeLayout.LayoutParams areaParams;
    // 上边线的顶部边距
    private int upLineMargin;
    // 下边线的顶部边距
    private int downLineMargin;

    private HeightenController mHeightenGLTool;
    // 持有ToolGLSurfaceView的高度
    private int mGLViewHeight;

    // 中线拖拉百分比的最小限制值
    private float mLimitMinHeight;

    // 最大值的进度限制
    private int mLimitMaxProgress;

    // 最小值的进度限制
    private int mLimitMinProgress;

    /**
     * Time when a seek bar drag started; 0 means no drag, so programmatic setProgress calls never
     * hide the overlay in onProgressChanged.
     */
    private long downTimes;
    /**
     * Last committed progress; getProgressOnActionUp calls setTuneMode only when the released
     * value differs from it, and clickIcon steps from it.
     */
    private int mLastProgress = 0;
    /**
     * Set on any line or area event and cleared only on that view's ACTION_UP, so while one kind
     * of widget is being dragged the other kind refuses touches.
     */
    private boolean isLineTouching = false;
    private boolean isAreaTouching = false;

    /**
     * Set at the end of initHeightenWidget; gates seek bar handling, progress application, back
     * handling and the attach animation callback.
     */
    private boolean mIsInitialized = false;
    private boolean isEmptyProgress;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_heighten;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // The views must exist before initData, because the controller's callback eventually lays
        // out the line views found here.
        initViews(mRootView);
        initData();
    }

    private void initViews(View rootView) {
        // 底部条初始化
        ((TextView) rootView.findViewById(R.id.tv_tab_name)).setText(R.string.edit_main_heighten);
        rootView.findViewById(R.id.iv_heighten_short).setOnClickListener(this);
        rootView.findViewById(R.id.iv_heighten_tall).setOnClickListener(this);
        mMiddleSeekBar = (TwoDirSeekBar) rootView.findViewById(R.id.sb_heighten);
        mMiddleSeekBar.setFractionAndRange(0.5f, SEEK_BAR_MIN_VALUE, SEEK_BAR_MAX_VALUE);
        mMiddleSeekBar.setOnProgressChangedListener(this);

        rlLine1 = (RelativeLayout) rootView.findViewById(R.id.rl_line_1);
        rlLine1.setOnTouchListener(this);
        rlLine2 = (RelativeLayout) rootView.findViewById(R.id.rl_line_2);
        rlLine2.setOnTouchListener(this);
        rlArea = (RelativeLayout) rootView.findViewById(R.id.rl_heighten_area);
        rlArea.setOnTouchListener(this);

        ivLineBtn1 = (ImageView) rootView.findViewById(R.id.iv_line_btn_1);
        ivLineBtn2 = (ImageView) rootView.findViewById(R.id.iv_line_btn_2);
        rlHeighten = (RelativeLayout) rootView.findViewById(R.id.rl_heighten);
        mTv_progress_percent = (TextView) rootView.findViewById(R.id.sb_text_view);
        // The overlay stays hidden until initHeightenWidget has placed the lines and the region.
        rlHeighten.setVisibility(View.INVISIBLE);

        // 测量线控件的高度，取其一半
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measures with an unspecified spec because layout has not happened yet, so getHeight()
        // would still be 0.
        rlLine1.measure(w, w);
        mWidgetHalfHeight = rlLine1.getMeasuredHeight() / 2;

        // 新功能时显示帮助
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_HEIGHTEN")) {
            // Shows the help guide only while the stored flag is set, then clears the flag so the
            // guide appears once per install state.
            showNewGuide(
                rootView,
                R.string.edit_main_heighten,
                R.string.help_description_heighten,
                R.drawable.ic_help_heighten,
                R.drawable.beauty_help_heighten,
                Uri.parse(BaseEditFragment.HEAD_STR + "2131623950")
            );
            AppConfig.setFlag(mActivity, "IS_FIRST_HEIGHTEN", false);
        }
    }

    private void initData() {
        // The controller draws into the base fragment's GL surface view; its scale, view height,
        // rotation, step size and undo history drive every calculation below.
        mHeightenGLTool = new HeightenController(mActivity, mGLSurfaceView);
        mHeightenGLTool.setMaxSize(ScreenUtils.getQualitySize(mActivity));
        mHeightenGLTool.updateTuneProjection();
        mHeightenGLTool.applyRenderConfig(new MTGLRenderer.RenderCallback() {
            @Override
            public void onBitmapLoaded() {

            }

            @Override
            public void onFilterChanged() {
                // Runs after the controller has loaded the image; the ratios and view height are
                // copied here because initHeightenWidget needs them to place the lines.
                mRatioWidth = mHeightenGLTool.getScaleY();
                mRatioHeight = mHeightenGLTool.getScaleX();
                // 持有ToolGLSurfaceView的高度
                mGLViewHeight = mHeightenGLTool.getViewHeight();
                // The widget setup waits 300 ms through the controller, then hops to the UI
                // thread, since the callbacks may arrive on the GL thread and views can only be
                // changed on the UI thread.
                mHeightenGLTool.resetAfterDelay(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initHeightenWidget();
                            }
                        });
                    }
                }, 300);
            }

            @Override
            public void onDrawn() {
                // nothing to do
            }
        });
        // Starts the first render, which leads to onFilterChanged and then to widget
        // initialization.
        mHeightenGLTool.requestRender();
    }


    /**
     * 主要是tool加载图片后，并在MTGLSurfaceView中计算好实际大小后再调用此方法，进行按钮和拉伸区域的初始化
     */
    private void initHeightenWidget() {
        // 拉抻按钮初始化
        RelativeLayout.LayoutParams rlHeightenParams = (RelativeLayout.LayoutParams) rlHeighten.getLayoutParams();
        // A negative bottom margin of half a line widget lets a line centred on the image's bottom
        // edge stay fully inside the overlay.
        rlHeightenParams.bottomMargin = -mWidgetHalfHeight;
        rlHeighten.setLayoutParams(rlHeightenParams);

        // 线初始化
        float realWidthPercent = 1f;
        // A wider image gets a starting width share of 5/6; otherwise, when mRatioHeight is below
        // 1.2, the share becomes 5/6 times mRatioHeight.
        if (mRatioWidth >= mRatioHeight) {
            realWidthPercent = 5f / 6;
        } else if (realWidthPercent / mRatioHeight > 5f / 6) {
            realWidthPercent = 5f / 6 * mRatioHeight;
        }
        // Example: both ratios 1 gives a width share of 5/6 and a height share of 5/6, so
        // mLimitMinHeight is 1/12.
        float realHeightPercent = realWidthPercent * (1 / mRatioHeight);
        mLimitMinHeight = realHeightPercent / 10;
        line1Params = (RelativeLayout.LayoutParams) rlLine1.getLayoutParams();
        // The lines sit symmetrically around the vertical centre, one third of the height share
        // apart. With a GL height of 1800 and a share of 5/6, the line centres fall at 650 and
        // 1150, 500 px apart, and each margin has half a widget height subtracted.
        line1Params.topMargin = (int) (mGLViewHeight * (1 - realHeightPercent / 3) / 2) - mWidgetHalfHeight;
        rlLine1.setLayoutParams(line1Params);
        line2Params = (RelativeLayout.LayoutParams) rlLine2.getLayoutParams();
        line2Params.topMargin = (int) (mGLViewHeight * (1 + realHeightPercent / 3) / 2) - mWidgetHalfHeight;
        rlLine2.setLayoutParams(line2Params);
        setUpDownMargin();

        // 区域初始化
        areaParams = (RelativeLayout.LayoutParams) rlArea.getLayoutParams();
        setHeightenAreaViewPosition();

        // 直到以上步骤完成后才显示所有UI
        rlHeighten.setVisibility(View.VISIBLE);
        mIsInitialized = true;

        onFragmentAttachAnimEnd();
    }

    /**
     * 拉伸区域触摸事件
     */
    private boolean onTouchHeightenArea(View v, MotionEvent event) {
        // A line drag in progress owns the touch stream; returning false here leaves this event
        // unconsumed.
        if (isLineTouching) {
            return false;
        }
        isAreaTouching = true;

        // ACTION_MASK strips the pointer index so multi-touch events still match DOWN, MOVE and
        // UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The region's allowed range is the band of height rotation×H centred in the GL
                // view, kept half a line inside it. With H=1800 and rotation 0.8, the top margin
                // ranges from 180 plus half a line up to 1620 minus half a line minus the region's
                // height.
                areaDownY = event.getY();
                minMargin = (int) ((1 - mHeightenGLTool.getRotation()) * mGLViewHeight / 2) + LINE_HEIGHT / 2;
                maxMargin = (int) ((1 + mHeightenGLTool.getRotation()) * mGLViewHeight / 2) - LINE_HEIGHT / 2 - areaParams.height;
                break;
            case MotionEvent.ACTION_MOVE:
                // Clamps the new top margin rather than rejecting the move, so a fast drag past an
                // edge parks the region at that edge.
                if (areaParams.topMargin + event.getY() - areaDownY < minMargin) {
                    areaParams.topMargin = minMargin;
                } else if (areaParams.topMargin + event.getY() - areaDownY > maxMargin) {
                    areaParams.topMargin = maxMargin;
                } else {
                    areaParams.topMargin += event.getY() - areaDownY;
                }
                v.setLayoutParams(areaParams);
                // Inverts setHeightenAreaViewPosition so the two lines follow the region: the
                // upper line's centre sits half a line above the region and the lower one a full
                // line below its bottom.
                upLineMargin = areaParams.topMargin - mWidgetHalfHeight - LINE_HEIGHT / 2;
                downLineMargin = areaParams.height + upLineMargin + LINE_HEIGHT;
                line1Params.topMargin = upLineMargin;
                line2Params.topMargin = downLineMargin;
                rlLine1.setLayoutParams(line1Params);
                rlLine2.setLayoutParams(line2Params);
                break;
            case MotionEvent.ACTION_UP:
                isAreaTouching = false;
                // Moving the band after a stretch drops the pending stretch through undo2Reset and
                // zeroes the seek bar, so the next stretch starts from the new band.
                if (mMiddleSeekBar.getProgress() != 0) {
                    mHeightenGLTool.undo2Reset();
                    updateButtonStatus();
                    resetSeekBar();
                }
                // The ordered margins and the fractional offsets are pushed to the controller only
                // on release, not on every move.
                setUpDownMargin();
                setHeightenArea();
                break;
        }

        return true;
    }

    /**
     * 上下两条线的触摸事件
     */
    private boolean onTouchLine(View v, MotionEvent event) {
        // Mirrors the area guard: while the region is being dragged, line views ignore touches.
        if (isAreaTouching) {
            return false;
        }
        isLineTouching = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.rl_line_1) {
                    line1DownY = event.getY();
                    ivLineBtn1.setImageResource(R.drawable.ic_heighten_line_btn_p);
                } else {
                    line2DownY = event.getY();
                    ivLineBtn2.setImageResource(R.drawable.ic_heighten_line_btn_p);
                }

                // The bounds for a line keep its centre (topMargin plus half a widget height)
                // within the centred image band of height rotation×H.
                minMargin = (int) ((1 - mHeightenGLTool.getRotation()) * mGLViewHeight / 2) - mWidgetHalfHeight;
                maxMargin = (int) ((1 + mHeightenGLTool.getRotation()) * mGLViewHeight / 2) - mWidgetHalfHeight;
                break;
            case MotionEvent.ACTION_MOVE:
                if (v.getId() == R.id.rl_line_1) {
                    if (line1Params.topMargin + event.getY() - line1DownY < minMargin) {
                        line1Params.topMargin = minMargin;
                    } else if (line1Params.topMargin + event.getY() - line1DownY > maxMargin) {
                        line1Params.topMargin = maxMargin;
                    } else {
                        line1Params.topMargin += event.getY() - line1DownY;
                    }
                    v.setLayoutParams(line1Params);

                } else {
                    if (line2Params.topMargin + event.getY() - line2DownY < minMargin) {
                        line2Params.topMargin = minMargin;
                    } else if (line2Params.topMargin + event.getY() - line2DownY > maxMargin) {
                        line2Params.topMargin = maxMargin;
                    } else {
                        line2Params.topMargin += event.getY() - line2DownY;
                    }
                    v.setLayoutParams(line2Params);
                }

                // The lines may cross while being dragged; the ordering and the region are
                // recomputed on each move so the region always spans the gap between them.
                setUpDownMargin();
                setHeightenAreaViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                isLineTouching = false;
                if (v.getId() == R.id.rl_line_1) {
                    ivLineBtn1.setImageResource(R.drawable.ic_heighten_line_btn_n);
                } else {
                    ivLineBtn2.setImageResource(R.drawable.ic_heighten_line_btn_n);
                }

                // Same reset as releasing the region: any nonzero stretch is dropped before the
                // new band offsets are applied.
                if (mMiddleSeekBar.getProgress() != 0) {
                    mHeightenGLTool.undo2Reset();
                    updateButtonStatus();
                    resetSeekBar();
                }
                setUpDownMargin();
                setHeightenArea();
                break;
        }
        return true;
    }

    /**
     * 根据两条线的位置确定上下边距
     */
    private void setUpDownMargin() {
        // Works whichever line is on top, so the upper and lower margins are always ordered after
        // a drag that crossed them.
        if (line1Params.topMargin < line2Params.topMargin) {
            upLineMargin = line1Params.topMargin;
            downLineMargin = line2Params.topMargin;
        } else {
            upLineMargin = line2Params.topMargin;
            downLineMargin = line1Params.topMargin;
        }
    }

    /**
     * 设置中间拉伸区域的位置
     */
    private void setHeightenAreaViewPosition() {
        int upMargin;
        int downMargin;
        if (line1Params.topMargin < line2Params.topMargin) {
            upMargin = line1Params.topMargin;
            downMargin = line2Params.topMargin;
        } else {
            upMargin = line2Params.topMargin;
            downMargin = line1Params.topMargin;
        }
        // Region top is the upper line's centre plus half a line, and its height is the gap
        // between the line centres minus one line. Lines at 640 and 1140 with a 1 px line give a
        // height of 499.
        areaParams.topMargin = upMargin + mWidgetHalfHeight + LINE_HEIGHT / 2;
        areaParams.height = downMargin - upMargin - LINE_HEIGHT;
        // Lines that touch or cross leave no room, so the region is hidden instead of being given
        // a zero or negative height.
        if (areaParams.height <= 0) {
            rlArea.setVisibility(View.GONE);
        } else {
            rlArea.setVisibility(View.VISIBLE);
            rlArea.setLayoutParams(areaParams);
        }
    }

    /**
     * 限制线、区域的位置
     */
    private void checkWidgetPosition() {
        // Called from undo, redo and the seek bar before initialization may have run; without the
        // params there is nothing to clamp.
        if (line1Params == null) {
            return;
        }
        // Recomputed because undo, redo or a stretch may have changed the controller's rotation,
        // which changes the image band the lines must stay inside.
        minMargin = (int) ((1 - mHeightenGLTool.getRotation()) * mGLViewHeight / 2) - mWidgetHalfHeight;
        maxMargin = (int) ((1 + mHeightenGLTool.getRotation()) * mGLViewHeight / 2) - mWidgetHalfHeight;
        if (line1Params.topMargin < minMargin) {
            line1Params.topMargin = minMargin;
        } else if (line1Params.topMargin > maxMargin) {
            line1Params.topMargin = maxMargin;
        }
        rlLine1.setLayoutParams(line1Params);
        if (line2Params.topMargin < minMargin) {
            line2Params.topMargin = minMargin;
        } else if (line2Params.topMargin > maxMargin) {
            line2Params.topMargin = maxMargin;
        }
        rlLine2.setLayoutParams(line2Params);
        setHeightenAreaViewPosition();
    }

    private void refreshLimitProgress() {
        // The upper limit is whatever remains of 1 after the controller's touch scale. The lower
        // limit is the larger of the negative band height as a fraction of H and mLimitMinHeight
        // minus that scale.
        float maxHeightGL = 1 - mHeightenGLTool.getTouchScale();
        float maxHeightMin = mLimitMinHeight - mHeightenGLTool.getTouchScale();
        float heightenLine = (float) (upLineMargin - downLineMargin) / mGLViewHeight;
        if (maxHeightMin > heightenLine) {
            heightenLine = maxHeightMin;
        }
        // Fractions become progress steps by dividing by the controller's step size; the int cast
        // truncates toward zero.
        mLimitMaxProgress = (int) (maxHeightGL / mHeightenGLTool.getStepSize());
        mLimitMinProgress = (int) (heightenLine / mHeightenGLTool.getStepSize());
    }

    private void setHeightenArea() {
        // Maps each line centre to a fraction of the image band. With H=1800 and rotation 0.8 the
        // band is 1440 px starting at 180, so a line centred at 540 gives (540-180)/1440 = 0.25.
        float heightGL = mHeightenGLTool.getRotation() * mGLViewHeight;
        float offsetPercentUp = (upLineMargin + mWidgetHalfHeight - (mGLViewHeight - heightGL) / 2) / heightGL;
        float offsetPercentDown = (downLineMargin + mWidgetHalfHeight - (mGLViewHeight - heightGL) / 2) / heightGL;
        mHeightenGLTool.setOffset(offsetPercentUp, offsetPercentDown);
    }

    private void resetSeekBar() {
        // Zeroing mLastProgress along with the bar keeps the next icon tap and action-up
        // comparison relative to the new base.
        mMiddleSeekBar.setProgress(0f);
        mLastProgress = 0;
    }

    private void clickIcon(boolean isAdd) {
        if (isAdd) {
            // Already at an end: return without touching the controller, so no toast or redraw
            // happens.
            if (mLastProgress == SEEK_BAR_MAX_VALUE) {
                return;
            }
            // Example: 95 plus 10 is 105, clamped to 100; the limit check below may lower it
            // further.
            mLastProgress += CLICK_ICON_HEIGHTEN_VALUE;
            if (mLastProgress > SEEK_BAR_MAX_VALUE) {
                mLastProgress = SEEK_BAR_MAX_VALUE;
            }
        } else {
            if (mLastProgress == SEEK_BAR_MIN_VALUE) {
                return;
            }
            mLastProgress -= CLICK_ICON_HEIGHTEN_VALUE;
            if (mLastProgress < SEEK_BAR_MIN_VALUE) {
                mLastProgress = SEEK_BAR_MIN_VALUE;
            }
        }
        // 刷新最大最小处理进度
        refreshLimitProgress();
        // 检测是否超越最大值或最小值
        mLastProgress = checkLimitProgress(mLastProgress);
        heightenProgressChanged(mLastProgress);
        mMiddleSeekBar.setProgress(mLastProgress);
        // The tap commits immediately through setTuneMode with the direction flag, unlike a drag,
        // which only commits on action up.
        mHeightenGLTool.setTuneMode(mLastProgress, mLastProgress > 0);
        updateButtonStatus();
        checkWidgetPosition();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_heighten_short:
                clickIcon(false);
                break;
            case R.id.iv_heighten_tall:
                clickIcon(true);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both line views share one handler, which tells them apart by id; any other view falls
        // through to the base class.
        switch (v.getId()) {
            case R.id.rl_heighten_area:
                return onTouchHeightenArea(v, event);
            case R.id.rl_line_1:
                return onTouchLine(v, event);
            case R.id.rl_line_2:
                return onTouchLine(v, event);
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onStartTrackingTouch() {
        // Limits are refreshed at drag start because the touch scale and line positions may have
        // changed since the last drag; only the toast and seek bar snap of the check matter here.
        downTimes = System.currentTimeMillis();
        refreshLimitProgress();
        checkLimitProgress(mMiddleSeekBar.getProgress());
        ViewVisibilityUtil.setVisibility(true, new View[]{mTv_progress_percent});
    }

    private int checkLimitProgress(int progress) {
        int limitProgress = progress;
        if (progress > mLimitMaxProgress) {
            limitProgress = mLimitMaxProgress;
            ToastUtils.showToastRes2(mActivity, R.string.stretch_max_tips);
            mMiddleSeekBar.setProgress(mLimitMaxProgress);
        }
        if (limitProgress < mLimitMinProgress) {
            limitProgress = mLimitMinProgress;
            ToastUtils.showToastRes2(mActivity, R.string.stretch_min_tips);
            mMiddleSeekBar.setProgress(mLimitMinProgress);
        }

        return limitProgress;
    }

    @Override
    public void onProgressChanged(boolean fromUser, int progress, float fraction) {
        // The overlay and compare bar are hidden only once a drag has lasted over 200 ms, so a
        // quick tap on the bar does not flash them.
        if (downTimes > 0 && System.currentTimeMillis() - downTimes > 200) {
            dismissCompareBar();
            rlHeighten.setVisibility(View.INVISIBLE);
        }
        // The clamped value both drives the preview and is shown as text: "+N" when positive,
        // plain "N" for zero or negative.
        int limitProgress = checkLimitProgress(progress);
        heightenProgressChanged(limitProgress);
        mTv_progress_percent.setText(((limitProgress > 0) ? "+" : "") + limitProgress);
    }

    @Override
    public void getProgressOnFinally(int progress, float fraction) {
    }

    @Override
    public void getProgressOnActionUp(int progress, float fraction) {
        // Before initialization the controller has no layout to work with, so releases are
        // ignored.
        if (!mIsInitialized) {
            return;
        }

        // Releasing at the already committed value skips setTuneMode, so a drag that ends where it
        // started has no effect on the controller.
        if (progress != mLastProgress) {
            mHeightenGLTool.setTuneMode(progress, progress > 0);
        }
        mLastProgress = progress;
        checkWidgetPosition();
        updateButtonStatus();
        rlHeighten.setVisibility(View.VISIBLE);
        // 隐藏进度百分比
        ViewVisibilityUtil.setVisibility(false, new View[]{mTv_progress_percent});
        // Resetting the start time stops later programmatic progress changes from hiding the
        // overlay.
        downTimes = 0;
    }

    @Override
    public void onProgressDisableTouch() {
    }

    /**
     * 初始化完成后才执行
     */
    @Override
    protected void onFragmentAttachAnimEnd() {
        // initHeightenWidget calls this again at its end, so the base behaviour runs only once the
        // widgets are laid out.
        if (mIsInitialized) {
            super.onFragmentAttachAnimEnd();
        }
    }

    private void heightenProgressChanged(int progress) {
        if (!mIsInitialized) {
            return;
        }
        // Before the first scale, the controller needs the band offsets, which otherwise are only
        // sent after a line or region drag.
        if (isFirstHeighten) {
            isFirstHeighten = false;
            // 首次拉伸时设置拉伸区域
            setHeightenArea();
        }

        // The lines move from the stored upper and lower margins, which are not changed here, so
        // each call recomputes the lines from the pre-drag band rather than adding up. With a
        // percent of 0.1 and H=1800, each line moves 90 px outward; a negative percent moves them
        // inward.
        float heightenPercent = progress * mHeightenGLTool.getStepSize();
        mHeightenGLTool.setScale(heightenPercent);
        line1Params.topMargin = upLineMargin - (int) (mGLViewHeight * heightenPercent / 2);
        rlLine1.setLayoutParams(line1Params);
        line2Params.topMargin = downLineMargin + (int) (heightenPercent * mGLViewHeight / 2);
        rlLine2.setLayoutParams(line2Params);
        setHeightenAreaViewPosition();
    }

    /**
     * 对比原图按钮的触摸处理
     */
    @Override
    protected void onTouchOri(MotionEvent event) {
        // Holding the compare button shows the unedited image and hides the overlay; releasing
        // redraws the edit and brings the overlay back.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                rlHeighten.setVisibility(View.INVISIBLE);
                mHeightenGLTool.showOriginal();
                break;
            // 抬起
            case MotionEvent.ACTION_UP:
                rlHeighten.setVisibility(View.VISIBLE);
                mHeightenGLTool.showRedraw();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false before initialization leaves the back press unconsumed.
        if (!mIsInitialized) {
            return false;
        }

        return super.onBackPressed();
    }

    @Override
    protected void redo() {
        // After a history step, the lines are clamped into the new image band, the offsets are
        // resent, and the bar is zeroed, since progress is relative to the current image.
        mHeightenGLTool.redo();
        updateButtonStatus();
        checkWidgetPosition();
        setUpDownMargin();
        setHeightenArea();
        // Same order as redo, so the controller and the widgets agree on the band after stepping
        // back.
        resetSeekBar();
    }

    @Override
    protected void undo() {
        mHeightenGLTool.undo();
        updateButtonStatus();
        checkWidgetPosition();
        setUpDownMargin();
        setHeightenArea();
        resetSeekBar();
    }

    @Override
    protected void cancel() {
        // The overlay is hidden before restore so it is not left over the image while the
        // controller resets.
        rlHeighten.setVisibility(View.INVISIBLE);
        mHeightenGLTool.restore(false, new Runnable() {
            @Override
            public void run() {
                // The base cancel is posted through mHandler because the restore callback may
                // arrive off that handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HeightenFragment.super.cancel();
                    }
                });
            }
        });
    }

    @Override
    protected void statisticsCancel() {
        StatisticsAgent.logEvent("retouch_stretch_discard");
        // The discard event is always logged; the use event is logged only if any stretch was
        // made.
        if (mHeightenGLTool.canUndo() || mHeightenGLTool.canRedo()) {
            StatisticsAgent.logEvent("retouch_stretch_use");
        }
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();

        Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
        // Tells the help screen which tutorial to open.
        intent.putExtra("EXTRA_FROM", 3);
        startActivity(intent);
        StatisticsAgent.logEvent("retouch_stretch_tutorial");
    }

    @Override
    protected void ok() {
        // With no history, there is nothing to save, so confirming behaves like cancel.
        if (!mHeightenGLTool.canUndo()) {
            cancel();
            return;
        }

        // Guards against a second confirm while a save is still running in the background.
        if (isSaveing) {
            LogUtils.logInfoMessage(TAG, "isAsyDrawIng...");
            return;
        }

        statisticsProcessed();
        rlHeighten.setVisibility(View.INVISIBLE);
        isSaveing = true;
        // Capture, push to the edit controller, release and restore run off the UI thread; only
        // the final super.ok is posted back through mHandler.
        ThreadUtil.runInBackground(() -> {
            mEditController.pushEdit(mHeightenGLTool.captureBitmap());
            mHeightenGLTool.release();
            mHeightenGLTool.restore(true, () -> mHandler.post(() -> {
                HeightenFragment.super.ok();
            }));
        });
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StatisticsAgent.logEvent("retouch_stretch_save");
        if (mHeightenGLTool.canUndo() || mHeightenGLTool.canRedo()) {
            StatisticsAgent.logEvent("retouch_stretch_use");
        }
    }

    /**
     * Refreshes the compare, undo and redo buttons after each change to the controller's history.
     */
    protected void updateButtonStatus() {
        // 撤销、重做、原图按钮的更新
        btnOri.setVisibility(mHeightenGLTool.canUndo() ? View.VISIBLE : View.GONE);
        // Undo and redo appear together when either is possible, and each is enabled only when its
        // own step exists.
        if (mHeightenGLTool.canUndo() || mHeightenGLTool.canRedo()) {
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);
            btnUndo.setEnabled(mHeightenGLTool.canUndo());
            btnRedo.setEnabled(mHeightenGLTool.canRedo());
        } else {
            btnUndo.setVisibility(View.GONE);
            btnRedo.setVisibility(View.GONE);
        }

        // popupWindow的引导，有undo才显示引导
        if (mHeightenGLTool.canUndo()) {
            // The compare tip is offered only while an undo exists, that is, when there is an edit
            // to compare against.
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }
}
