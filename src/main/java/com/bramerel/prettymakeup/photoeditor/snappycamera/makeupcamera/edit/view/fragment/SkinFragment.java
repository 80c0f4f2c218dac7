/*
 * Applies a skin-tone effect by painting on the photo with a ratio-based scrawl renderer. Each of
 * seven adapter positions picks a colour for the preview circle and an asset name loaded into the
 * renderer in severe mode; choosing the eraser in the base class clears the tone selection through
 * clearIconStatus. A vertical seek bar sets the blend ratio as progress / 100 and is shown only
 * once the renderer has history. Saving with nothing painted or a strength of 0 acts as cancel;
 * otherwise the base save path runs.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.ui.dialog.VerticalSeekBar;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.opengl.base.RatioRenderer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.SkinItemAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.SkinUpShowView;

/**
 * 美肤
 */
public class SkinFragment extends BaseScrawlFragment<RatioRenderer> implements SeekBar.OnSeekBarChangeListener
        , SkinItemAdapter.SkinItemTouchListener {
    /**
     * 小麦肤色效果资源名称
     */
    private static final String SKIN_ASSETS_NAME_XIAOMAI = "skin_xiaomai";
    /**
     * 古铜色肤色效果资源名称
     */
    private static final String SKIN_ASSETS_NAME_GUTONG = "skin_gutong";
    /**
     * 焦糖色肤色效果资源名称
     */
    private static final String SKIN_ASSETS_NAME_JIAOTANG = "skin_jiaotang";
    /**
     * 蜜桃色肤色效果资源名称
     */
    private static final String SKIN_ASSETS_NAME_MITAO = "skin_mitao";
    /**
     * 粉嫩色肤色效果资源名称
     */
    private static final String SKIN_ASSETS_NAME_FENNEN = "skin_fennen";
    /**
     * 浅杏色肤色效果资源名称
     */
    private static final String SKIN_ASSETS_NAME_QIANXING = "skin_qianxing";
    /**
     * 清亮色肤色效果资源名称
     */
    private static final String SKIN_ASSETS_NAME_QINLIANG = "skin_qinliang";
    /**
     * Starting bar value, matching the 0.5 ratio set in initData.
     */
    private static final int DEFAULT_PROGRESS = 50;
    /**
     * Adapter position of the active tone; with mIsEraserSelected it decides whether a tap
     * reselects or switches tone.
     */
    private int mCurrentSkin = 0;
    /**
     * Set when the eraser takes over, so a tap on the previously active tone switches back to it
     * instead of playing the area animation.
     */
    private boolean mIsEraserSelected = false;
    private SkinItemAdapter mSkinAdapter;
    private VerticalSeekBar mSeekBar;
    private SkinUpShowView mSkinUpShowView;
    private TextView mTvSkinLevel;
    private RelativeLayout mRlVerticalSeekBar;

    public SkinFragment() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_skin;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        initData();
    }

    private void initData() {
        // The base class's overlay view is cast here, so the layout must supply a SkinUpShowView.
        mSkinUpShowView = (SkinUpShowView) mUpShowView;
        // Created before showSkinCircleTip and changeSkin below, which both call into it.
        mScrawlGLTool = new RatioRenderer(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);
        initGLTool();
        // Starts with position 0's colour and asset, with the circle at the centre of the GL
        // surface as computed from its current width and height.
        showSkinCircleTip(R.color.color_skin_xiaomai, mGLSurfaceView.getWidth()/2f, mGLSurfaceView.getHeight()/2f);
        changeSkin(SKIN_ASSETS_NAME_XIAOMAI);
        // Ratio 0.5 matches the bar's starting value of 50.
        mScrawlGLTool.setRatio(0.5f);
    }

    /**
     * The circle is placed only while nothing has been painted, so after the first stroke a tone
     * change recolours it without moving it.
     */
    private void showSkinCircleTip(int colorId, float x, float y) {
        mSkinUpShowView.setIsShowSkinCircle(true);
        mSkinUpShowView.setSkinContentColor(colorId);
        if (!mScrawlGLTool.hasHistory()) {
            mSkinUpShowView.showAt(x, y);
        }
    }

    /**
     * Every tone change forces the base mode to severe scrawl before loading the asset file.
     */
    private void changeSkin(String assetsName) {
        mCurrentMode = Mode.SCRAWL_SEVERE;
        mScrawlGLTool.setSevereMode();
        mScrawlGLTool.applyFile(assetsName);
    }

    /**
     * Same as the other overload but centred on the view instead of a given point.
     */
    private void showSkinCircleTip(int colorId) {
        mSkinUpShowView.setIsShowSkinCircle(true);
        mSkinUpShowView.setSkinContentColor(colorId);
        if (!mScrawlGLTool.hasHistory()) {
            mSkinUpShowView.showAtCenter();
        }
    }


    private void initViews(View view) {
        TextView mTvTitle = (TextView) view.findViewById(R.id.btn_title);
        mTvTitle.setText(R.string.edit_main_skin);

        RecyclerView rvSkin = (RecyclerView) view.findViewById(R.id.rv_skin);
        rvSkin.setHasFixedSize(true);
        rvSkin.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSkin.setLayoutManager(layoutManager);
        mSkinAdapter = new SkinItemAdapter();
        rvSkin.setAdapter(mSkinAdapter);
        mSkinAdapter.setOnSkinItemTouchListener(this);
        // Highlights position 0, the tone initData loads.
        mSkinAdapter.setSelectedIndex(0);

        mTvSkinLevel = (TextView) view.findViewById(R.id.tv_skin_level);
        mRlVerticalSeekBar = view.findViewById(R.id.rl_vertical_seek_bar);
        mSeekBar = view.findViewById(R.id.sb_change_skin);
        mSeekBar.setProgress(DEFAULT_PROGRESS);
        mSeekBar.setOnSeekBarChangeListener(this);
        // The strength bar starts hidden; updateButtonStatus shows it once there is history.
        dismissAlphaSeekBar();
        // First-visit guide; the flag is cleared right after so later visits skip it.
        if (AppConfig.isFlagEnabled(mActivity,
                "IS_FIRST_SKIN_TONE")) {
            showNewGuide(view, R.string.edit_main_skin, R.string.help_description_skin, R.drawable.ic_help_skin, R.drawable.beauty_help_skin, Uri.parse(BaseEditFragment.HEAD_STR + "2131623958"));
            AppConfig.setFlag(mActivity,
                    "IS_FIRST_SKIN_TONE", false);
        }
    }

    private void showAlphaSeekBar() {
        mRlVerticalSeekBar.setVisibility(View.VISIBLE);
        mTvSkinLevel.setVisibility(View.VISIBLE);
    }

    private void dismissAlphaSeekBar() {
        mRlVerticalSeekBar.setVisibility(View.GONE);
        mTvSkinLevel.setVisibility(View.GONE);
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
        // Opens the tutorial screen with EXTRA_FROM 2 as the source tag.
        intent.putExtra("EXTRA_FROM", 2);
        startActivity(intent);
        StatisticsAgent.logEvent("retouch_skin_tone_tutorial");
    }

    @Override
    public void ok() {
        // Nothing painted, or strength at 0, is treated as cancel; a second tap during a save is
        // ignored.
        if (!mScrawlGLTool.hasHistory() || mSeekBar.getProgress() == 0) {
            cancel();
            return;
        }

        if (isSaveing) {
            LogUtils.logInfoMessage(TAG, "isAsyDrawIng...");
            return;
        }
        statisticsProcessed();
        saveOperate();
    }

    @Override
    protected void onPreApply() {
        super.onPreApply();
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StatisticsAgent.logEvent("retouch_skin_tone_save");
        // The use event fires only when the history holds a step to undo or redo.
        if (mScrawlGLTool.canRedo() || mScrawlGLTool.canUndo()) {
            StatisticsAgent.logEvent("retouch_skin_tone_use");
        }
    }

    @Override
    protected void statisticsCancel() {
        StatisticsAgent.logEvent("retouch_skin_tone_discard");
        if (mScrawlGLTool.canRedo() || mScrawlGLTool.canUndo()) {
            StatisticsAgent.logEvent("retouch_skin_tone_use");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isTouchUp) {
        // Integer division gives the label tenths: progress 57 shows "5" and 100 shows "10", while
        // the renderer receives 57 / 100f = 0.57.
        mTvSkinLevel.setText(progress / 10 + "");
        mScrawlGLTool.setRatio(progress / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onSkinItemTouch(int position, MotionEvent event) {
        // Tapping the already active tone while the eraser is off passes the event to the base
        // area animation and returns its result; any other tap selects the tone and returns false.
        if (!mIsEraserSelected && mCurrentSkin == position) {
            return onTouchShowScrawlAreaAnim(event);
        }
        mIsEraserSelected = false;
        mCurrentSkin = position;
        // Positions 0 to 6 each map to one colour and asset pair; any other position still updates
        // the selection and eraser icon but loads nothing.
        switch (position) {
            case 0:
                showSkinCircleTip(R.color.color_skin_xiaomai);
                changeSkin(SKIN_ASSETS_NAME_XIAOMAI);
                break;
            case 1:
                showSkinCircleTip(R.color.color_skin_gutong);
                changeSkin(SKIN_ASSETS_NAME_GUTONG);
                break;
            case 2:
                showSkinCircleTip(R.color.color_skin_jiaotang);
                changeSkin(SKIN_ASSETS_NAME_JIAOTANG);
                break;
            case 3:
                showSkinCircleTip(R.color.color_skin_mitao);
                changeSkin(SKIN_ASSETS_NAME_MITAO);
                break;
            case 4:
                showSkinCircleTip(R.color.color_skin_fennen);
                changeSkin(SKIN_ASSETS_NAME_FENNEN);
                break;
            case 5:
                showSkinCircleTip(R.color.color_skin_qianxin);
                changeSkin(SKIN_ASSETS_NAME_QIANXING);
                break;
            case 6:
                showSkinCircleTip(R.color.color_skin_qingliang);
                changeSkin(SKIN_ASSETS_NAME_QINLIANG);
                break;
            default:
                break;
        }
        // A tone is active again, so the eraser icon and label go back to their unselected look.
        mIvEraser.setImageResource(R.drawable.selector_ic_eraser);
        mTvEraser.setTextColor(getResources().getColorStateList(R.color.color_sub_edit_bottom_menu_text));
        mSkinAdapter.setSelectedIndex(mCurrentSkin);
        return false;
    }

    @Override
    protected void refreshUIWhenTouchDown() {
        super.refreshUIWhenTouchDown();
        // Besides the base refresh, hides the strength bar on touch-down.
        dismissAlphaSeekBar();
    }

    @Override
    protected void clearIconStatus() {
        // Index -1 deselects every tone; the circle is hidden and redrawn, and the flag makes the
        // next tone tap a full switch.
        mSkinAdapter.setSelectedIndex(-1);
        mSkinUpShowView.setIsShowSkinCircle(false);
        mSkinUpShowView.postInvalidate();
        mIsEraserSelected = true;
    }

    @Override
    protected void updateButtonStatus() {
        super.updateButtonStatus();
        // The strength bar is visible only while the renderer has history.
        if (mScrawlGLTool.hasHistory()){
            showAlphaSeekBar();
        }else {
            dismissAlphaSeekBar();
        }
    }
}
