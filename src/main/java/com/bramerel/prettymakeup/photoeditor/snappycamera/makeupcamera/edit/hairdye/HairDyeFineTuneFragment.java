/*
 * A scrawl fragment that edits the hair mask owned by HairDyeFragment. initWidgets creates the
 * HairDyeFineTuneView GL tool, then asks the HairDyeView behavior to load its mask and colour into
 * it. The hair button selects the SCRAWL_SEVERE brush, and the eraser switches the tool to
 * erasing. On confirm, the captured picture is posted back to HairDyeView.updateResultBitmap; on
 * cancel, resetOpenGLStatus restores the dye screen.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye;

import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl.HairDyeFineTuneView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.view.HairDyeView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;

import core.event.analytics.agent.StatisticsAgent;

/**
 * Fine-tune of the hair area: brushes add hair to the mask of HairDyeFragment (found as its
 * HairDyeView) or erase it; on confirm the new mask goes back to that fragment instead of becoming
 * an edit step.
 */
public class HairDyeFineTuneFragment extends BaseScrawlFragment<HairDyeFineTuneView> {

    private HairDyeView mHairDyeView;
    private ImageView mIvHair;
    private TextView mTvHair;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_hair_dye_fine_tune;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mRootView.findViewById(R.id.rl_btn_hair).setOnTouchListener(this);
        mIvHair = mRootView.findViewById(R.id.ic_hair);
        mTvHair = mRootView.findViewById(R.id.tv_hair);
        addPenSizeAdjustFunction(mRootView, (TextView) mRootView.findViewById(R.id.sb_text_view));

        // When no HairDyeView is found, the tool gets no mask, and neither confirm nor cancel
        // reaches the dye screen.
        mHairDyeView = findBehavior(HairDyeView.class);
        mScrawlGLTool = new HairDyeFineTuneView(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);
        // The GL tool must exist and be initialised before the dye view loads its mask into it and
        // before hairBtnSelected calls it.
        initGLTool();
        if (mHairDyeView != null) {
            mHairDyeView.initHairDyeFineTuneGLTools(mScrawlGLTool);
        }
        hairBtnSelected();
    }

    HairDyeView getHairDyeView() {
        return mHairDyeView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.rl_btn_hair) {
            // The brush is selected only on the press and only when it is not already active, so
            // repeated touches don't reset the icon state.
            if (event.getAction() == MotionEvent.ACTION_DOWN && mCurrentMode != Mode.SCRAWL_SEVERE) {
                hairBtnSelected();
            }
            // The touch then goes to the scrawl-area animation, whose result decides whether the
            // event is consumed.
            return onTouchShowScrawlAreaAnim(event);
        }
        return super.onTouch(v, event);
    }

    void hairBtnSelected() {
        // clearIconStatus runs before the mode changes, so it still sees the previous mode and
        // resets that button's look.
        clearIconStatus();
        mCurrentMode = Mode.SCRAWL_SEVERE;
        mScrawlGLTool.setErasing(false);
        mScrawlGLTool.setSevereMode();
        mIvHair.setImageResource(R.drawable.ic_main_hair_dye_normal);
        mTvHair.setTextColor(getResources().getColor(R.color.color_ff813c));
    }

    @Override
    protected void eraserBtnSelected() {
        super.eraserBtnSelected();
        mScrawlGLTool.setErasing(true);
    }

    @Override
    protected void clearIconStatus() {
        super.clearIconStatus();
        // Only the hair label's colour is reset; the hair icon keeps the image that
        // hairBtnSelected set.
        if (mCurrentMode == Mode.SCRAWL_SEVERE) {
            ColorStateList colorStateList = getResources().getColorStateList(R.color.color_sub_edit_bottom_menu_text);
            mTvHair.setTextColor(colorStateList);
        }
    }

    @Override
    protected void selectLastMode() {
        super.selectLastMode();
        // When the last mode was SCRAWL_SEVERE, the hair brush is selected again, because the base
        // class does not handle that mode.
        if (mLastMode == Mode.SCRAWL_SEVERE) {
            hairBtnSelected();
        }
    }

    /**
     * The captured picture is the retouched hair mask; it replaces HairDyeFragment's mask.
     */
    @Override
    protected boolean onInterceptSaveImg(NativeBitmap nBitmap) {
        if (mHairDyeView != null && nBitmap != null && !nBitmap.isRecycled()) {
            final HairDyeView hairDyeView = mHairDyeView;
            // The update runs later on mHandler's thread, which reads the image of the bitmap
            // checked above.
            mHandler.post(() -> hairDyeView.updateResultBitmap(nBitmap.getImage()));
        }
        // Returns true even when nothing was posted, so a missing dye view or a recycled bitmap
        // still ends without storing the capture.
        return true;
    }

    @Override
    protected void cancel() {
        if (mHairDyeView != null) {
            // Runs before super.cancel, so the dye screen becomes visible and redraws its own mask
            // while this fragment closes.
            mHairDyeView.resetOpenGLStatus();
        }
        super.cancel();
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StatisticsAgent.onEvent("retouch_hairdye_finetune_save");
    }

    @Override
    protected void statisticsCancel() {
        StatisticsAgent.onEvent("retouch_hairdye_finetune_discard");
    }
}
