/*
 * Runs a brush editor that builds a selection mask for the bokeh tool. Views are bound on
 * creation, then a BokehSmartTool is built over the surface view with the editor's current bitmap
 * and the body mask handed in earlier. The bottom buttons switch the tool between severe (smart)
 * mode and eraser mode, and the seek bar sets the pen size. When a stroke ends, the scrawl is
 * rendered and a one-time tip may appear. On OK the tool's mask is fetched through a callback and
 * passed to the listener, and a null mask is reported as a cancel.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.smart;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.opengl.widget.MagnifierFrameView;
import com.renvozo.library.opengl.widget.UpShowView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.BokehSmartSurfaceView;

import me.grantland.widget.AutofitTextView;

public class BokehSmartFragment extends BaseScrawlFragment<BokehSmartTool> implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.glsurfaceview)
    BokehSmartSurfaceView glsurfaceview;

    @BindView(R.id.up_show_view)
    UpShowView upShowView;

    @BindView(R.id.btn_undo)
    ImageButton btnUndo;
    @BindView(R.id.btn_redo)
    ImageButton btnRedo;
    @BindView(R.id.btn_ori)
    ImageButton btnOri;

    @BindView(R.id.sb_scale)
    SeekBar sbScale;
    @BindView(R.id.rl_sb)
    PercentRelativeLayout rlSb;

    @BindView(R.id.ic_auto)
    ImageView icAuto;
    @BindView(R.id.tv_auto)
    AutofitTextView tvAuto;
    @BindView(R.id.rl_btn_auto)
    RelativeLayout rlBtnAuto;

    @BindView(R.id.ic_smart)
    ImageView mIvSmart;
    @BindView(R.id.tv_smart)
    AutofitTextView mTvSmart;
    @BindView(R.id.rl_btn_smart)
    RelativeLayout rlBtnSmart;

    @BindView(R.id.ic_eraser)
    ImageView icEraser;
    @BindView(R.id.tv_eraser)
    AutofitTextView tvEraser;
    @BindView(R.id.rl_btn_eraser)
    RelativeLayout rlBtnEraser;

    @BindView(R.id.rl_item_edit_menu)
    RelativeLayout rlItemEditMenu;

    @BindView(R.id.btn_cancel)
    RelativeLayout btnCancel;

    @BindView(R.id.btn_ok)
    RelativeLayout btnOk;

    @BindView(R.id.rl_bottom_bar)
    LinearLayout rlBottomBar;

    @BindView(R.id.sb_text_view)
    TextView tvProgressPercent;
    @BindView(R.id.magnifierFrameView)
    MagnifierFrameView magnifierFrameView;

    /**
     * Kept so onDestroyView can release the bound view references.
     */
    Unbinder unbinder;

    /**
     * Stays null until setBokehBitmapProcessorListener runs, and is read once when the tool is
     * built in initData.
     */
    private NativeBitmap mBodyMask;
    /**
     * True while the zero-progress thumb is showing, so the thumb drawable is replaced only when
     * progress moves to or away from zero.
     */
    private boolean isEmptyProgress;
    /**
     * The done tip shown after a stroke; it is null until showDonePopUp gets past its flag check.
     */
    private PopupWindow mPopupWindow;
    /**
     * True only in the session that showed the first-use guide, and while true it keeps the
     * compare tip from appearing.
     */
    private boolean mFirstEdit;
    private BokehSmartListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must follow super.onCreateView, which supplies the view, because initData reads
        // the bound fields straight away.
        unbinder = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {

        //GL相关的初始化
        glsurfaceview.setZOrderMediaOverlay(true);
        // The body mask is taken at construction, so the fragment's setter has to be called before
        // the view is created.
        mScrawlGLTool = new BokehSmartTool(mActivity, glsurfaceview, upShowView, mGLConfig,mEditController.getCurrentBitmap(),mBodyMask);

        init(glsurfaceview, this.mEditController);

        initGLTool();

        // Starts in severe mode to match the smart button, which initViews marks as selected.
        mCurrentMode = Mode.SCRAWL_SEVERE;
        mScrawlGLTool.setSevereMode();
        mScrawlGLTool.setMagnifier(magnifierFrameView);
        // Pen sizes scale with screen width; for a 1080 px screen the magnifier pen is 3*1080/75 =
        // 43.2 px and the range is 21.6 to 129.6 px.
        magnifierFrameView.setPenSize(3f * DisplayUtil.getScreenWidth() / 75);
        setDefaultPenRange(3 * DisplayUtil.getScreenWidth() / 150f, 9 * DisplayUtil.getScreenWidth() / 75f);

        mScrawlGLTool.setMatrix(glsurfaceview.getProjectionMatrix());
        mScrawlGLTool.requestRender();

        updateButtonStatus();
        //  设置默认的画笔尺寸

        sbScale.setProgress(10);
        flashCircle();
    }

    // Blinks the pen circle twice so the user notices the brush
    private void flashCircle() {
        // All four delays count from the same call, so the circle is hidden at 500 ms, reset at
        // 800 ms, hidden at 1000 ms and reset at 1500 ms.
        mHandler.postDelayed(() -> showCircle(), 500);
        mHandler.postDelayed(() -> mScrawlGLTool.resetUpShow(), 800);
        mHandler.postDelayed(() -> showCircle(), 1000);
        mHandler.postDelayed(() -> mScrawlGLTool.resetUpShow(), 1500);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_edit_bokeh_smart;
    }

    @Override
    protected void initMembers() {
        super.initMembers();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
    }

    private void initViews(View view) {

        rlBtnSmart.setSelected(true);
        rlBtnSmart.setOnClickListener(this);
        rlBtnAuto.setOnClickListener(this);

        sbScale.setOnSeekBarChangeListener(this);

        ViewVisibilityUtil.setVisible(false,tvProgressPercent);
        initHelpTip(view);


    }

    private void initHelpTip(View view) {

        // The flag is cleared right after the guide is shown, so only the first entry gets the
        // guide and later entries get a toast instead.
        mFirstEdit = AppConfig.isFlagEnabled(mActivity, "IS_FIRST_SMART_SELECT");
        if (mFirstEdit) {
            showNewGuide(view, R.string.edit_bokeh_smart_select_1line, R.string.edit_bokeh_smart_select_toast,
                    R.drawable.ic_help_bokeh, R.drawable.beauty_help_smart_select,
                    Uri.parse(BaseEditFragment.HEAD_STR + "2131623959"));
            AppConfig.setFlag(mActivity, "IS_FIRST_SMART_SELECT", false);
        } else {
            ToastUtils.showToastRes(mActivity, R.string.edit_bokeh_smart_select_toast);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Commits what the tool holds so far, then returns to smart mode.
            case R.id.rl_btn_auto:
                mScrawlGLTool.commit();
                smartBtnSelected();
                break;
            case R.id.rl_btn_smart:
                // A tap on smart while already in severe mode changes nothing.
                if(mCurrentMode != Mode.SCRAWL_SEVERE){
                    smartBtnSelected();
                } 
                break;         

        }

    }

    private void smartBtnSelected() {
        clearIconStatus();
        // setSevereMode is called only on a real mode change, while the button selection states
        // are reset either way.
        if(mCurrentMode != Mode.SCRAWL_SEVERE){
            mCurrentMode = Mode.SCRAWL_SEVERE;
            mScrawlGLTool.setSevereMode();  
        }
        rlBtnEraser.setSelected(false);
        rlBtnSmart.setSelected(true);
    }

    @Override
    protected void eraserBtnSelected() {
        clearIconStatus();
        mCurrentMode = Mode.ERASER;
        mScrawlGLTool.setEraserMode();
        rlBtnSmart.setSelected(false);
        rlBtnEraser.setSelected(true);
    }


    @Override
    protected void cancel() {
        // Open tip popups are closed before control passes to the listener, which may remove this
        // fragment.
        dismissCompareTipPopupWindow();
        mListener.onCancelBokehSmart(this);
    }

    @Override
    protected void dismissCompareTipPopupWindow() {
        // mPopupWindow may be null if the done tip was never allowed by its flag.
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        super.dismissCompareTipPopupWindow();
    }

    @Override
    protected void ok() {
        StatisticsAgent.onEvent("tools_bokeh_select_done");
        // The mask arrives through a callback, and a null bitmap is treated as a cancel rather
        // than a save.
        mScrawlGLTool.fetchMask(bitmap -> {
            if (bitmap != null) {
                mListener.onSaveBokehSmartL(this, bitmap);
            } else {
                mListener.onCancelBokehSmart(this);
            }
        });

    }

    @Override
    protected void go2VideoHelp() {
        AdvertNavigator.openVideoHelp(mActivity, 21);
    }

    @Override
    protected void showOrDismissCompareTip() {
        // The compare tip appears only once there is a stroke to undo, and never during the
        // first-use guide session.
        if(mScrawlGLTool.canUndo() && !mFirstEdit){
            showCompareTipPopupWindow(btnOri);
        }else{
            dismissCompareTipPopupWindow();
        }
    }

    @Override
    protected void onScrawlUp() {
        showDonePopUp();
        mScrawlGLTool.renderScrawl();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The surface view follows the fragment's visibility, and the pen circle flashes again
        // each time the fragment is shown.
        ViewVisibilityUtil.setVisible(!hidden,glsurfaceview);
        if(!hidden){
            flashCircle();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setPenSize(progress);

        tvProgressPercent.setText(String.valueOf(progress));

        // For example, a move from 5 to 0 swaps in the zero thumb, and the next change after that
        // restores the normal thumb.
        if (progress == 0 && !isEmptyProgress) {
            isEmptyProgress = true;
            seekBar.setThumb(getResources().getDrawable(R.drawable.sb_zero_thumb));
        } else if (isEmptyProgress) {
            isEmptyProgress = false;
            seekBar.setThumb(getResources().getDrawable(R.drawable.sb_thumb));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ViewVisibilityUtil.setVisible(true, tvProgressPercent);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mScrawlGLTool.resetUpShow();
        // The value label stays visible for 500 ms after the drag ends.
        mHandler.postDelayed(() -> ViewVisibilityUtil.setVisible(false, tvProgressPercent), 500);
    }

    /**
     * Must run before onCreateView, because initData reads the mask and ok and cancel call the
     * listener without a null check.
     */
    public void setBokehBitmapProcessorListener(NativeBitmap bodyMask, BokehSmartListener listener) {
        this.mBodyMask = bodyMask;
        mListener = listener;
    }

    private void showCircle(){
        mScrawlGLTool.hideUpShow();
    }

    private void showDonePopUp() {
        // The tip is shown only while this flag is set, and the flag is cleared once the tip has
        // been shown.
        if(!AppConfig.isFlagEnabled(mActivity, "NEED_SHOW_SMART_SELECT_TIP")){
            return;
        }
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mActivity);
        }
        if(mPopupWindow.isShowing()){
          return;
        }
        mPopupWindow = new PopupWindow(mActivity);
        View notePop = LayoutInflater.from(mActivity).inflate(R.layout.bokeh_pop_window_tips, null);
        mPopupWindow.setContentView(notePop);

        int[] location = new int[2];
        btnOk.getLocationInWindow(location);
        // With TOP|END gravity, x is a 10 dp inset from the end edge and y places the tip 30 dp
        // above the top of the OK button in window coordinates.
        int x = DisplayUtil.dip2px(mActivity, 10);

        int y = location[1] - DisplayUtil.dip2px(mActivity, 30);
        // A background drawable is set here; ColorDrawable(0) is fully transparent.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

        mPopupWindow.showAtLocation(rlBottomBar, Gravity.TOP | Gravity.END, x, y);
        AppConfig.setFlag(mActivity, "NEED_SHOW_SMART_SELECT_TIP", false);

    }
}
