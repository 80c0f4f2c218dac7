/*
 * Runs the edit screen's bottom bar: tabs for effects, makeup, filter, MyKit and tools, plus
 * compare, undo and redo buttons. It switches between two menu modes recorded in currentMenu by
 * adding EditMenuComponent or MyKitMenuFragment to the container, and passes makeup, filter, undo
 * and redo actions to mPresenter. Compare, undo/redo state and the filter path all read the
 * EditImageManager handed to init, so init has to run before those paths. Tab highlights change on
 * touch down and are restored by resetBottomView after a drag past the touch slop. EventBus
 * carries the bar height, the bitmap to preview, red-dot refreshes and purchase events.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvaria.library.common.ui.BaseFragment;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.lanvaria.library.common.util.ClickUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.BottomBarHeightEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.GLRefreshEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.EditBottomView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.behavior.BackAndSaveBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.behavior.EditBottomBarBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.TipsPopupWindow;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener.OnAnimationEndListener;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.EditBottomPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.event.analytics.agent.StatisticsAgent;

public class EditBottomComponent extends BaseFragment implements View.OnClickListener, View.OnTouchListener, EditBottomBarBehavior, EditBottomView  {
    // 传给编辑菜单的选中下标key
    private static final String SELECT_INDEX = "index";
    /**
     * Set by EditBottomComponent$$PresenterBinder, which is why it is not private; initViews
     * already calls adjustHeight on it, so the binder must run before initWidgets.
     */
    EditBottomPresenter mPresenter;
    // 编辑控制器
    private EditImageManager mEditController;
    // 使用中的菜单类型
    private BaseMenuComponent.EditMenuType currentMenu;

    // 比较原图按钮
    private ImageButton btnOri;
    // 撤销按钮
    private ImageButton btnUndo;
    // 重做按钮
    private ImageButton btnRedo;
    /**
     * The bar whose height is posted once after its first layout, and which both fragment
     * animations run on.
     */
    private LinearLayout rlBottomBar;
    /**
     * Label filled by setTextSeekBar and hidden 500 ms after disMissTextSeekBar.
     */
    TextView mSeekbatTextView;
    // 手指移动是否超过触摸阈值
    private boolean hasRange = false;
    // 按下的时候坐标
    private float mX;
    /**
     * Together with mX, the ACTION_DOWN position that ACTION_MOVE compares against the touch slop
     * to set hasRange.
     */
    private float mY;

    // 效果按钮
    private RelativeLayout mEditBtn;
    // 覆妆按钮
    private RelativeLayout mMakeupBtn;
    // 滤镜按钮
    private RelativeLayout mFilterBtn;
    // MyKit按钮
    private RelativeLayout mMyKitBtn;
    // 工具按钮
    private RelativeLayout mBtnTools;

    // 美颜红点
    private ImageView mIvRedDotBeautify;
    // 工具红点
    private ImageView mIvRedDotTools;

    // 滤镜红点
    private ImageView mIvRedDotFilter;
    // 覆妆红点
    private ImageView mIvRedDotMakeup;
    // MyKit红点
    private ImageView mIvRedDotMyKit;

    /**
     * Created on the first tip and then reused; closed by dismissTipPopupWindow and onDestroy.
     */
    private TipsPopupWindow mTipsPopupWindow = null;

    /**
     * True only between an accepted compare press and its release, so an ACTION_UP whose press was
     * dropped as a fast click does not post the current bitmap.
     */
    private boolean isCompareOriDown = false;

    /**
     * Highlights effects, clears MyKit, records MagicEdit and adds EditMenuComponent with the
     * index under "index"; the tab click and updateMenuView pass -1, while showMagicEdit passes
     * the caller's module index.
     */
    private void gotoMagicEdit(int index) {
        mEditBtn.setSelected(true);
        mMyKitBtn.setSelected(false);
        currentMenu = BaseMenuComponent.EditMenuType.MagicEdit;
        Bundle bundle = new Bundle();
        bundle.putInt(SELECT_INDEX, index);
        getContainer().addComponent(EditMenuComponent.class, bundle);
    }

    private void gotoMyKit() {
        // Entering MyKit clears the TakePhotoSound dot, which is the dot updateRedDots shows on
        // the MyKit tab.
        RedDotManager.INSTANCE.removeRedDot(RedDot.TakePhotoSound.class.getName());
        mEditBtn.setSelected(false);
        mMyKitBtn.setSelected(true);
        currentMenu = BaseMenuComponent.EditMenuType.MyKit;
        getContainer().addComponent(MyKitMenuFragment.class);
        StatisticsAgent.onEvent("mykit_enter");
    }

    private void initViews() {
        mIvRedDotBeautify = findViewById(R.id.iv_red_dot_beautify);
        mIvRedDotTools = findViewById(R.id.iv_red_dot_tools);
        mIvRedDotFilter = findViewById(R.id.iv_red_dot_filter);
        mIvRedDotMakeup = findViewById(R.id.iv_red_dot_makeup);
        mIvRedDotMyKit = findViewById(R.id.iv_red_dot_mykit);
        btnOri = findViewById(R.id.btn_ori);
        // The compare button's touch area grows by 10dp, converted to pixels for this screen.
        int expandValue = DisplayUtil.dip2px(mActivity, 10.0F);
        AppTools.expandTouchArea(btnOri, expandValue);
        btnOri.setOnTouchListener(this);

        btnUndo = findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        btnRedo = findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(this);

        rlBottomBar = findViewById(R.id.rl_bottom_bar);
        // The height is only known after layout; the listener removes itself first so
        // BottomBarHeightEvent is posted once.
        rlBottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlBottomBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int bottomBarHeight = rlBottomBar.getHeight();
                EventBus.getDefault().post(new BottomBarHeightEvent(bottomBarHeight));
            }
        });

        mMakeupBtn = findViewById(R.id.btn_makeup);
        mFilterBtn = findViewById(R.id.btn_filter);
        mMyKitBtn = findViewById(R.id.btn_mykit);
        mEditBtn = findViewById(R.id.btn_edit);
        mBtnTools = findViewById(R.id.btn_tools);

        mBtnTools.setOnClickListener(this);
        mEditBtn.setOnClickListener(this);
        mFilterBtn.setOnClickListener(this);
        mMyKitBtn.setOnClickListener(this);
        mMakeupBtn.setOnClickListener(this);

        // Tabs get both listeners: onTouch adjusts highlights on press and restores them after a
        // drag, and onClick performs the action.
        mEditBtn.setOnTouchListener(this);
        mMakeupBtn.setOnTouchListener(this);
        mFilterBtn.setOnTouchListener(this);
        mMyKitBtn.setOnTouchListener(this);
        mBtnTools.setOnTouchListener(this);

        btnOri.setOnClickListener(this);

        mSeekbatTextView = findViewById(R.id.sb_text_view);

        // Compare, undo and redo start GONE; updateButtonStatus shows them once the controller
        // reports edit history.
        dismissCompareBar();
        mPresenter.adjustHeight(findViewById(R.id.fl_menu_layout));
        // Opens the menu that initMembers chose from the MyKit-default setting.
        updateMenuView();
    }

    private void showOri(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press shows the original bitmap unless it comes within 300 ms of a previous
                // click, as judged by ClickUtils; release puts the current bitmap back.
                if (!ClickUtils.isFastClick(300)) {
                    isCompareOriDown = true;
                    EventBus.getDefault().post(new GLRefreshEvent(mEditController.getOriginalBitmap()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isCompareOriDown) {
                    EventBus.getDefault().post(new GLRefreshEvent(mEditController.getCurrentBitmap()));
                    isCompareOriDown = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The popup is placed inside a posted runnable, after the current message, and only when
     * activityWithoutFinished() returns true.
     */
    private void showTipPopupWindow(boolean isUndo) {
        if (mTipsPopupWindow == null) {
            mTipsPopupWindow = new TipsPopupWindow(getActivity(), 1);
        }
        mHandler.post(() -> {
            if (activityWithoutFinished()) {
                // 弹窗位于撤销按钮上方4dp
                int windowHeight = mTipsPopupWindow.getContentHeight() + DisplayUtil.dip2pxDefault(4.0F);
                // Undo and redo tips differ only in x offset, 10dp or 65dp, and the last argument
                // passed to showTip, 0 or 1.
                int xOffset = DisplayUtil.dip2px(getActivity(), isUndo ? 10.0F : 65.0F);
                // The y passed to showTip is the undo button's window y minus windowHeight; e.g.
                // with the button at 1800 px, content 100 px and 4dp = 12 px on a 3x screen, the
                // tip goes at 1688.
                int[] locations = new int[2];
                btnUndo.getLocationInWindow(locations);
                mTipsPopupWindow.showTip(rlBottomBar, 0, xOffset,
                        locations[1] - windowHeight, !isUndo ? 1 : 0);
            }
        });
    }

    /**
     * Any value other than MyKit, MagicEdit included, opens the effects menu with index -1.
     */
    private void updateMenuView() {
        switch (currentMenu) {
            case MagicEdit:
            default:
                gotoMagicEdit(-1);
                break;

            case MyKit:
                gotoMyKit();
                break;
        }
    }

    private void updateRedDots() {
        // Each indicator mirrors RedDotManager's state for one RedDot class; any RedDot event
        // re-runs this method.
        ViewVisibilityUtil.setVisible(RedDotManager.INSTANCE.isShow(RedDot.DotBeauty.class),
                new View[]{mIvRedDotBeautify});
        ViewVisibilityUtil.setVisible(RedDotManager.INSTANCE.isShow(RedDot.DotTools.class),
                new View[]{mIvRedDotTools});
        ViewVisibilityUtil.setVisible(RedDotManager.INSTANCE.isShow(RedDot.Filter.class),
                new View[]{mIvRedDotFilter});
        ViewVisibilityUtil.setVisible(RedDotManager.INSTANCE.isShow(RedDot.Makeup.class),
                new View[]{mIvRedDotMakeup});
        ViewVisibilityUtil.setVisible(RedDotManager.INSTANCE.isShow(RedDot.TakePhotoSound.class),
                new View[]{mIvRedDotMyKit});
    }

    @Override
    public void disMissTextSeekBar() {
        // The hide runs 500 ms later and is never cancelled, so a setTextSeekBar call within that
        // delay is still hidden when it fires.
        mHandler.postDelayed(() -> ViewVisibilityUtil.setVisible(false, new View[]{mSeekbatTextView}), 500);
    }

    @Override
    public void dismissCompareBar() {
        btnOri.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);
        btnRedo.setVisibility(View.GONE);
    }

    @Override
    public void dismissTipPopupWindow() {
        if (mTipsPopupWindow != null && mTipsPopupWindow.isShowing()) {
            mTipsPopupWindow.dismiss();
        }
    }

    @Override
    public View getRootView() {

        return this.mRootView;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public void init(MTGLSurfaceView moePreviewGlSurfaceView, EditImageManager editController) {
        mEditController = editController;
        mPresenter.setModel(mEditController);
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        getRootView().setClickable(false);
        // 是否默认进入MyKit
        boolean isMyKitDefault = AppConfig.isMykitDefaultEditor(mActivity, false);

        // MyKit is the starting menu only when AppConfig says so, and that case is also logged as
        // its own event.
        currentMenu = isMyKitDefault ? BaseMenuComponent.EditMenuType.MyKit
                : BaseMenuComponent.EditMenuType.MagicEdit;
        if (isMyKitDefault) {
            StatisticsAgent.onEvent("mykit_default_enter");
        }
    }

    @Override
    protected void initWidgets() {
        initViews();
        updateRedDots();
    }

    @Override
    public void onClick(View view) {
        // Every button ignores a click that comes within 300 ms of the previous one, as judged by
        // ClickUtils.
        if (ClickUtils.isFastClick(300)) {
            return;
        }
        switch (view.getId()) {
            // 效果
            case R.id.btn_edit: {
                // Tapping the tab that is already active does nothing.
                if (currentMenu != BaseMenuComponent.EditMenuType.MagicEdit) {
                    gotoMagicEdit(-1);
                }
                break;
            }

            // 滤镜
            case R.id.btn_filter: {
                onClickFilterTab();
                break;
            }

            // 覆妆
            case R.id.btn_makeup: {
                mPresenter.openMakeup();
                break;
            }

            // 重做
            case R.id.btn_redo: {
                mPresenter.redo();
                break;
            }

            // 工具
            case R.id.btn_tools: {
                // Tools opens the routed "/ToolsFragment" page instead of a menu, so currentMenu
                // stays as it was.
                EditARouter.getInstance().newBuilder("/ToolsFragment").withNeedImg2OriAnim(true).navigate();
                StatisticsAgent.onEvent("tools_canvas_enter");
                break;
            }

            // 撤销
            case R.id.btn_undo: {
                mPresenter.undo();
                break;
            }

            // MyKit
            case R.id.btn_mykit: {
                if (currentMenu != BaseMenuComponent.EditMenuType.MyKit) {
                    gotoMyKit();
                }
                break;
            }

        }

    }

    /**
     * The path comes from the "EXTRA_PATH" argument; if there are no arguments or the value is
     * empty or null, the current bitmap is written to disk and that path used. BackAndSaveBehavior
     * receives the path before the presenter opens the filter.
     */
    public void onClickFilterTab() {

        String path = "";
        if (getArguments() != null) {
            path = getArguments().getString("EXTRA_PATH");
        }
        if (TextUtils.isEmpty(path)) {
            path = mEditController.saveToDisk(getActivity(), mEditController.getCurrentBitmap());
        }
        findBehavior(BackAndSaveBehavior.class).updateImagePath(path);
        mPresenter.openFilter(path);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits both @Subscribe methods to that
        // span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A tip that is still showing is closed before the fragment goes away.
        if (mTipsPopupWindow != null && mTipsPopupWindow.isShowing()) {
            mTipsPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it changes views; any RedDot event refreshes all five
     * indicators.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RedDot redDotEvent) {
        updateRedDots();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The compare button also passes through the tracking below, but its id matches no tab
        // case, so only mX, mY and hasRange change.
        if (view.getId() == R.id.btn_ori) {
            showOri(motionEvent);
        }
        switch (motionEvent.getAction()) {
            // A press on one tab clears the highlight of the effects and MyKit tabs it replaces:
            // makeup, filter and tools clear both, MyKit clears effects, effects clears MyKit.
            case MotionEvent.ACTION_DOWN: {
                mX = motionEvent.getX();
                mY = motionEvent.getY();

                switch (view.getId()) {
                    case R.id.btn_filter:
                    case R.id.btn_makeup: {
                        mEditBtn.setSelected(false);
                        mMyKitBtn.setSelected(false);
                        break;
                    }
                    case R.id.btn_mykit: {
                        mEditBtn.setSelected(false);
                        break;
                    }
                    case R.id.btn_edit: {
                        mMyKitBtn.setSelected(false);
                        break;
                    }
                    case R.id.btn_tools: {
                        mEditBtn.setSelected(false);
                        mMyKitBtn.setSelected(false);
                        break;
                    }

                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = motionEvent.getX();
                float moveY = motionEvent.getY();
                // Set when either axis has moved more than the system touch slop since the press;
                // e.g. with a slop of 24 px, a 30 px horizontal move sets it. It is recomputed on
                // each move, so coming back inside the slop clears it.
                hasRange = Math.abs(moveX - mX) > ViewConfiguration.get(getActivity()).getScaledTouchSlop();
                if (!hasRange) {
                    hasRange = Math.abs(moveY - mY) > ViewConfiguration.get(getActivity()).getScaledTouchSlop();
                }
                break;
            }
            // A release after a drag counts as cancelled, and resetBottomView restores highlights
            // to match currentMenu. For MyKit and effects this only happens when the press had
            // cleared the active tab's highlight: MyKit while in MagicEdit, or effects while in
            // MyKit.
            case MotionEvent.ACTION_UP: {
                switch (view.getId()) {
                    case R.id.btn_filter:
                    case R.id.btn_makeup:
                    case R.id.btn_tools: {
                        if (hasRange) {
                            resetBottomView();
                        }
                        break;
                    }
                    case R.id.btn_mykit: {
                        if (hasRange && currentMenu == BaseMenuComponent.EditMenuType.MagicEdit) {
                            resetBottomView();
                        }
                        break;
                    }
                    case R.id.btn_edit: {
                        if (hasRange && currentMenu == BaseMenuComponent.EditMenuType.MyKit) {
                            resetBottomView();
                        }
                        break;
                    }

                }
                break;
            }
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling and
        // onClick still run.
        return false;
    }

    /**
     * Plays the animation on the bar, then sets it INVISIBLE and calls endListener. With no
     * activity it hides the bar and calls the listener at once. With no bar, nothing happens and
     * the listener is never called.
     */
    @Override
    public void playFragmentInAnim(int mBottomInAnimId, OnAnimationEndListener
            endListener) {
        if (rlBottomBar == null) {
            return;
        }
        if (getActivity() == null) {
            rlBottomBar.setVisibility(View.INVISIBLE);
            if (endListener != null) {
                endListener.onAnimationEnd();
            }
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), mBottomInAnimId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlBottomBar.setVisibility(View.INVISIBLE);
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlBottomBar.startAnimation(animation);
    }

    /**
     * Plays the animation on the bar and sets it VISIBLE when the animation ends.
     */
    @Override
    public void playFragmentOutAnim(int id) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), id);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlBottomBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlBottomBar.startAnimation(animation);
    }

    @Override
    public void resetBottomView() {
        mBtnTools.setSelected(false);
        mMakeupBtn.setSelected(false);
        mFilterBtn.setSelected(false);

        switch (currentMenu) {
            default:
                mEditBtn.setSelected(true);
                mMyKitBtn.setSelected(false);
                break;

            // MyKit
            case MyKit:
                MyKitMenuFragment myKitMenuFragment = getContainer().getComponent(MyKitMenuFragment.class);
                if (myKitMenuFragment != null) {
                    myKitMenuFragment.reloadModel();
                }
                mEditBtn.setSelected(false);
                mMyKitBtn.setSelected(true);
                break;
        }
    }

    @Override
    public void setOnSubFunctionEventListener(BaseEditFragment.SubFunctionListener listener) {

    }

    @Override
    public void setTextSeekBar(String str) {
        mSeekbatTextView.setText(str);
        updateSeekBarVis(true);
    }

    @Override
    public void showMagicEdit(int moduleIndex) {
        gotoMagicEdit(moduleIndex);
    }

    @Override
    public void showMyKit() {
        gotoMyKit();
    }

    @Override
    public void showOriButton(boolean visibility) {
        // False means INVISIBLE, not GONE, so the button keeps its layout space, unlike in
        // updateButtonStatus and dismissCompareBar.
        btnOri.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateButtonStatus() {
        // 处理没有可以撤销的操作的时候，对比按钮的显示与否
        btnOri.setVisibility(mEditController.canUndo()
                ? View.VISIBLE : View.GONE);
        // Undo and redo appear once either is possible, each enabled by its own flag; when neither
        // is possible they keep their current visibility rather than being hidden.
        if (mEditController.canUndo() || mEditController.canRedo()) {
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);
            btnUndo.setEnabled(mEditController.canUndo());
            btnRedo.setEnabled(mEditController.canRedo());
        }

        // 撤销和重做的引导提醒只显示一次
        dismissTipPopupWindow();
        // Any open tip is closed first, then at most one is shown. The undo tip wins when its flag
        // is set and undo is possible, and each flag is cleared right after its tip is shown.
        if (AppConfig.isFlagEnabled(getActivity(), "NEED_SHOW_UNDO_TIP")
                && mEditController.canUndo()) {
            showTipPopupWindow(true);
            AppConfig.setFlag(getActivity(), "NEED_SHOW_UNDO_TIP", false);
        } else if (AppConfig.isFlagEnabled(getActivity(), "NEED_SHOW_REDO_TIP") &&
                mEditController.canRedo()) {
            showTipPopupWindow(false);
            AppConfig.setFlag(getActivity(), "NEED_SHOW_REDO_TIP", false);
        }
    }

    @Override
    public void updateFuncStatus() {
        // Forwards to whichever menu component currentMenu names, and only if the container
        // currently holds it.
        switch (currentMenu) {
            case MagicEdit:
                EditMenuComponent menuComponent = getContainer().getComponent(EditMenuComponent.class);
                if (menuComponent != null) {
                    menuComponent.updateFuncStatus();
                }
                break;

            case MyKit:
                MyKitMenuFragment myKitMenuFragment = getContainer().getComponent(MyKitMenuFragment.class);
                if (myKitMenuFragment != null) {
                    myKitMenuFragment.updateFuncStatus();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void updateSeekBarVis(boolean visibility) {
        if (visibility) {
            mSeekbatTextView.setVisibility(View.VISIBLE);
        } else {
            mSeekbatTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void attachARouterLevel(EditARouter.ARouterLevel arouterLevel, String aRouterPath) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_edit_layout;
    }

    @Override
    protected void initData(Bundle data, Bundle savedInstanceState) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PurchaseEvent puchaseEvent) {
        // Shows the filter dot directly, without going through RedDotManager, for a BOKEH purchase
        // event whose mode is 7. The next updateRedDots call sets the dot back to RedDotManager's
        // state.
        if (puchaseEvent.getPurchaseType() == PurchaseInfo.PurchaseType.BOKEH && puchaseEvent.getEventMode().intValue() == 7) {
            ViewVisibilityUtil.setVisible(true, new View[]{mIvRedDotFilter});
        }

    }
}
