/*
 * Shows a just-captured camera photo, first as a scaled original and then cross-fading into a
 * beauty-rendered and filtered version, and lets the user change filters, save to the gallery,
 * share, or move on to the editor. initData(Bundle, Bundle) takes the full-size capture from a
 * camera behavior and shows a scaled copy. It then starts three background jobs: beauty rendering
 * for the preview, a temp JPEG for the filter-list fragment, and a size-capped cache copy on disk.
 * Filter changes arrive from a ViewPager swipe, the child FilterFragment or EventBus events, and
 * end in doSwitchFilter, which re-filters a copy of the beauty-only preview off the main thread.
 * Saving re-renders at full size, uses SaveFilterInfo to skip repeated work, and turns the OK
 * button into a retouch entry; onDestroy recycles the four held native bitmaps and removes temp
 * files and any save that was not put in the gallery.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.ui.BaseFragment;
import com.lanvaria.library.common.ui.CustomViewPager;
import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.FileNameUtil;
import com.lanvaria.library.common.util.FileUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.MediaUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.core.imageloader.ImageInfo;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.camera.MTCamera;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.data.PictureEntity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.OriBitmapView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraBottomBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraOpenBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraZoomerView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.CaptureCleanup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupSaveAndShareActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.HoloAnimationView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.ShareAction;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ExifHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.FilterEffectApplier;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.effect.EffectProcessor;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment.FilterFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterFreeUseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterPacketUseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterSelectEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterUpdateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拍照编辑界面
 *
 */
public class CheckPhotoComponent extends BaseFragment implements View.OnClickListener, OriBitmapView {
    private static final String TAG = "CheckPhotoComponent";
    /**
     * Bundle key for the PictureEntity, read from the fragment arguments in initData and written
     * again in onSaveInstanceState.
     */
    public final static String EXTRA_PICTURE_ENTITY = "EXTRA_PICTURE_ENTITY";

    /**
     * 操作管理菜单列表的显示
     */
    @BindView(R.id.fl_filters_container)
    FrameLayout filtersContainer;
    @BindView(R.id.iv_show)
    ImageView mIvShow;

    /**
     * Set to true after a save or a save-before-share; while it is false, onBackPressed logs a
     * discard event.
     */
    private boolean mIsSaved = false;
    /**
     * 是否已将图片插入到图库
     */
    private boolean mHasInsertImage = false;
    /**
     * 是否已经走了destroy
     */
    private boolean mHasDestroy = false;

    /**
     * 最大的图片大小
     */
    private int mMaxPictureSize;

    /**
     * Assigned on a background thread by initFilterData before the filter fragment is built,
     * passed to that fragment as its image, and deleted in onDestroy if the file exists.
     */
    private String mOrgImageTempPath;
    /**
     * 未应用美颜效果，显示的Bitmap图片
     */
    private NativeBitmap mShowOrgBitmap;
    /**
     * 应用美颜效果，显示的Bitmap图片
     */
    private NativeBitmap mShowEffectBitmap;
    /**
     * 未应用效果，缩放后的原图
     */
    private NativeBitmap mShowBitmapWithoutEffect;
    /**
     * 图片的缓存路径
     */
    private String mImageCachePath;

    /**
     * Supplies the aspect ratio, margins, bottom bar height, screen orientation, original save
     * path and photo signature; read from the arguments in initData.
     */
    private PictureEntity mPictureEntity;

    /**
     * Filter id and alpha of the last effect image written to disk; it stays null until the first
     * save, so isNeedSave returns true until then.
     */
    private SaveFilterInfo mSaveFilterInfo;

    /**
     * 标记正在处理图像
     */
    private boolean mIsProcesing = false;

    /**
     * Loaded once and reused; playFilterInfoDismissAnim sets its end listener again on every play.
     */
    private Animation mFilterInfoDismissAnim;

    /**
     * Assigned inside the saveEffectImage render callback; used by insertImage, the share intent
     * and the editor launch, and deleted in onDestroy unless it was inserted into the gallery.
     */
    private String mSavedPicPath; //保存的效果图的路径
    private String mSavedOrgPicPath; //保存的原图路径
    private HoloAnimationView mHoloAnimationView;

    private TextView mTvFilterInfo;
    @BindView(R.id.iv_cancel)
    ImageView mBackImageView;
    @BindView(R.id.iv_camera_ok)
    ImageView mOkayButton;
    @BindView(R.id.rl_bottom_bar)
    RelativeLayout mRlBottomBar;
    @BindView(R.id.iv_btn_filter)
    ImageView mFilterImageView;
    @BindView(R.id.root_rl_check)
    RelativeLayout mRootView;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.tv_camera_ok)
    TextView tvCameraOk;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.iv_share)
    ImageView mShareImageView;
    @BindView(R.id.rl_btn_filter)
    LinearLayout rlBtnFilter;
    @BindView(R.id.rl_share)
    LinearLayout rlShare;
    /**
     * Each pager page is a blank inflated view that only catches swipes and taps; page i of
     * mPagerViews matches filter i of mFilterEntities.
     */
    private CustomViewPager mViewPager;
    private FilterPagerAdapter mViewPagerAdapter;
    private ArrayList<View> mPagerViews = new ArrayList<View>();
    private ArrayList<FilterBean> mFilterEntities = new ArrayList<FilterBean>();
    /**
     * 当前是否可以进入编辑
     */
    private boolean isCanRetouch;

    /**
     * savePhoto replaces this dialog with a new one on each call; the other paths reuse whichever
     * instance is current.
     */
    private ProgressDialog2 mProcessDialog;
    /**
     * 当前滤镜的alpha
     */
    private int mCurrentAlpha;
    private FilterBean mSelectedFilterBean; //当前选中的滤镜类型
    private ArrayList<FilterGroupBean> mFilterTypeList;
    /**
     * 用于展示滤镜列表的fragment
     */
    private FilterFragment mCameraFilterFragment;
    /**
     * Full-size capture from CameraBottomBehavior or bindOriBitmap, or reloaded from the cache
     * file after recreation; every scaled or rendered bitmap here is derived from it.
     */
    private NativeBitmap oriBitmap;

    /**
     * Records whether the filter "more" popup was open when the panel was last hidden, so
     * initFilterFragment can reopen it.
     */
    private boolean isShowFilterMore = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_check_photo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result both to share handling and to the child filter fragment.
        ShareAction.onActivityResult(requestCode, resultCode, data);
        PurchaseBaseEditFragment fragment = mCameraFilterFragment;
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Linear search by filter id that also points mSelectedFilterBean at the matching entity of
     * the current list; when nothing matches it returns 0 and leaves the bean unchanged, e.g. ids
     * [0, 5, 9] with id 9 give 2, and id 7 gives 0.
     */
    public int getSelectedPosition(int id) {
        for (int i = 0; i < mFilterEntities.size(); i++) {
            if (mFilterEntities.get(i).getFilterId() == id) {
                mSelectedFilterBean = mFilterEntities.get(i);
                return i;
            }
        }
        return 0;
    }

    //滤镜更新完成以后，需要变更viewpager的数据
    @SuppressWarnings("UnusedDeclaration")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterUpdateEvent event) {
        // The id is read before the list is rebuilt because mSelectedFilterBean still refers to an
        // entity of the old list; getSelectedPosition then rebinds it to the new entity.
        int selectId = mSelectedFilterBean.getFilterId();
        mFilterTypeList = FilterManager.getDisplayGroups();
        mFilterEntities = FilterManager.extractFilters(mFilterTypeList);

        // mFilterEntities is already replaced here, so the adapter's getCount and the new page
        // views agree in size before notifyDataSetChanged.
        mViewPagerAdapter.setFilterList(mFilterEntities);
        mViewPager.setCurrentItem(getSelectedPosition(selectId));
    }

    private void initFilter() {
        mFilterTypeList = FilterManager.getDisplayGroups();
        // Falls back to filter id 0 when the entity's stored id is not found; if that also misses,
        // the bean stays null and mCurrentAlpha stays 0, and null-guarded callers such as
        // setViewPagerIndex then do nothing.
        mSelectedFilterBean = FilterManager.findFilterById(
                mPictureEntity.getFilterId());
        if (mSelectedFilterBean == null) {
            mSelectedFilterBean = FilterManager.findFilterById(0);
        }
        if (mSelectedFilterBean != null) {
            mCurrentAlpha = mSelectedFilterBean.getAlpha();
        }
        // Flattens the display groups into the single ordered list that drives the pager pages.
        mFilterEntities = FilterManager.extractFilters(mFilterTypeList);
    }

    /**
     * 点击viewpager页面进行切滤镜的监听事件
     */
    private class FilterPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int getint) {
            if (mCameraFilterFragment != null) {
                mCameraFilterFragment.changeSelectFilter(
                        mFilterEntities.get(getint).getFilterId());
            } else {
                applyChangeEffect(mFilterEntities.get(getint));
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * 切换滤镜，更换滤镜
     */
    private void applyChangeEffect(FilterBean event) {
        // A null bean and a re-selection of the current filter id both return early, so no render
        // is started for them.
        if (event == null) {
            return;
        }

        if (mSelectedFilterBean.getFilterId() == event.getFilterId()) {
            return;
        }
        this.mSelectedFilterBean = event;
        // The alpha comes from the new bean, so onTrackingStopped compares later slider changes
        // against this value.
        mCurrentAlpha = mSelectedFilterBean.getAlpha();

        // The filter name label fades out through playFilterInfoDismissAnim before the new render
        // starts.
        mTvFilterInfo.setVisibility(View.VISIBLE);
        mTvFilterInfo.setText(mSelectedFilterBean.getName());
        playFilterInfoDismissAnim();

        doSwitchFilter();
    }

    private void playFilterInfoDismissAnim() {
        if (mFilterInfoDismissAnim == null) {
            mFilterInfoDismissAnim = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_filter_name_out);
        }
        mFilterInfoDismissAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation before hiding keeps the label from snapping back to its
                // animated state at the next show.
                mTvFilterInfo.clearAnimation();
                mTvFilterInfo.setVisibility(View.GONE);
            }
        });
        mTvFilterInfo.startAnimation(mFilterInfoDismissAnim);
    }

    /**
     * viewpager适配器
     */
    private class FilterPagerAdapter extends PagerAdapter {

        /**
         * Inflates one fresh page per entity with no parent and replaces all old pages; the
         * argument only sets the page count, while getCount reads mFilterEntities, so callers
         * assign that field to the same list first.
         */
        public void setFilterList(ArrayList<FilterBean> effectEntities) {
            mPagerViews.clear();
            for (int i = 0; i < effectEntities.size(); i++) {
                View view = getLayoutInflater().inflate(
                        R.layout.view_filter_scroll, null);
                mPagerViews.add(view);
            }
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager only; it stays in mPagerViews so instantiateItem can
            // add it again.
            container.removeView(mPagerViews.get(position));

        }

        @Override
        public int getCount() {
            return mFilterEntities.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Tapping a page closes an open filter panel; in full screen changeUIColor runs first
            // and hideFilterFragment then applies the light-on-transparent look for portrait.
            mPagerViews.get(position).setOnClickListener(v -> {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (mCameraFilterFragment != null && mCameraFilterFragment.isVisible()) {
                    if (mPictureEntity.getCurrentRatio() == MTCamera.AspectRatio.FULL_SCREEN) {
                        changeUIColor(MTCamera.AspectRatio.FULL_SCREEN);
                    }
                    hideFilterFragment();
                }
            });
            // The view itself serves as the page key object, which isViewFromObject compares by
            // identity.
            container.addView(mPagerViews.get(position));
            return mPagerViews.get(position);
        }

        //判断出去的view是否等于进来的view 如果为true直接复用
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    @Override
    public boolean onBackPressed() {
        // While the holo sweep is running, back is consumed and does nothing else.
        if (mHoloAnimationView.isAnimating()) {
            return true;
        }

        // The current filter id is posted on every back press that passes the animation check,
        // saved or not.
        onFilterChange();
        if (!mIsSaved) {
            StatisticsAgent.onEvent("camera_preview_discard");
        }

        // When already hidden the base class handles back; otherwise the page hides and resumes
        // the camera.
        if (isHidden()) {
            return super.onBackPressed();
        }

        hideSelf();

        return true;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Taps are ignored during the holo sweep, as well as within the double-click window.
        if (mHoloAnimationView.isAnimating()) {
            return;
        }
        switch (v.getId()) {
        case R.id.rl_cancel:
            // Cancel hides the page with a camera resume before posting the current filter id.
            hideSelf();
            onFilterChange();
            break;
        case R.id.rl_camera_ok:
            // After a save, OK opens the editor on the saved effect image; before a save it checks
            // the purchase gate and then saves.
            if (isCanRetouch) {
                IntentNavigator.startEdit(mActivity, mSavedPicPath, true);
                StatisticsAgent.onEvent("camera_preview_enter_edit");
                // Hides without resuming the camera preview, 300 ms later, so the page stays shown
                // while the editor starts.
                ThreadUtil.runOnMainThreadDelayed(() -> hideSelf(false), 300L);
            } else {
                if (isFilterSaveIntercepted()) {
                    return;
                }
                savePhoto();
            }
            break;
        case R.id.rl_share:
            toSaveAndShare();
            break;
        case R.id.rl_btn_filter:
            // The panel counts as open only when the fragment and its container are both visible;
            // otherwise it is opened.
            if (mCameraFilterFragment != null && mCameraFilterFragment.isVisible()
                    && (filtersContainer.getVisibility() == View.VISIBLE)) {
                if (mPictureEntity.getCurrentRatio() == MTCamera.AspectRatio.FULL_SCREEN) {
                    changeUIColor(MTCamera.AspectRatio.FULL_SCREEN);
                }
                hideFilterFragment();
            } else {
                if (mPictureEntity.getCurrentRatio() == MTCamera.AspectRatio.FULL_SCREEN) {
                    // Opening the panel in full screen uses the RATIO_1_1 look, which skips the
                    // fill-parent layout branch of changeUIColor and sets dark icons on the solid
                    // background.
                    changeUIColor(MTCamera.AspectRatio.RATIO_1_1);
                }
                showFilterFragment();
                ViewVisibilityUtil.setVisible(true, filtersContainer);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 检查当前保存的滤镜数据是否发生变化，需要重新保存文件
     */
    private boolean isNeedSave() {
        // For example, with a last save of (id 5, alpha 80), dragging alpha to 60 returns true;
        // returning to 80 returns false, and the existing file is reused.
        if (mSaveFilterInfo == null ||
                mSaveFilterInfo.getFilterId() != mSelectedFilterBean.getFilterId() ||
                mSaveFilterInfo.getAlpha() != mSelectedFilterBean.getAlpha()) {
            return true;
        }
        return false;
    }

    private class SaveFilterInfo {
        private int filterId;
        private int alpha;

        public int getAlpha() {
            return alpha;
        }

        public int getFilterId() {
            return filterId;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setFilterId(int filterId) {
            this.filterId = filterId;
        }
    }

    /**
     * Posted to the main thread because most callers run on background threads; it shows a toast
     * and hides the page with a camera resume.
     */
    private void processFailFinish() {
        ThreadUtil.runOnMainThread(() -> {
            ToastUtils.showToastRes(mActivity, R.string.initialize_failed);
            hideSelf();
        });
    }

    /**
     * 显示原图和处理后的图（带美妆效果的图片），执行动画
     */
    private void initDataAndShowEffectBitmap() {
        // Runs the preview render on the background executor; the main-thread part dismisses the
        // progress dialog whether or not rendering succeeded.
        BackgroundExecutor.getExecutor().execute(() -> {
            initData();
            ThreadUtil.runOnMainThread(() -> {
                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                    mProcessDialog.dismiss();
                }
                CaptureCleanup.clear();
                // Both bitmaps are needed for the cross-fade; if either is missing, the scaled
                // original shown earlier stays on screen.
                if (mShowOrgBitmap != null && mShowEffectBitmap != null) {
                    // The holo sweep and the cross-fade both last 1200 ms, so they finish
                    // together.
                    mHoloAnimationView.startAnimation(1200, 100, 1f);
                    try {
                        // Wraps the native bitmaps for a two-layer TransitionDrawable that fades
                        // from the original to the effect image; an OutOfMemoryError here ends
                        // with a toast and a hide.
                        BitmapDrawable originDrawable = new BitmapDrawable(getResources(), mShowOrgBitmap.getImage());
                        BitmapDrawable effectDrawable = new BitmapDrawable(getResources(), mShowEffectBitmap.getImage());
                        TransitionDrawable mTransitionDrawable =
                                new TransitionDrawable(new BitmapDrawable[] { originDrawable, effectDrawable });
                        mIvShow.setImageDrawable(mTransitionDrawable);
                        mTransitionDrawable.startTransition(1200);
                    } catch (OutOfMemoryError e) {
                        ToastUtils.showToastRes(mActivity, R.string.out_of_memory);
                        hideSelf();
                    }
                }
            });
        });
    }

    /**
     * Renders the preview from a copy of the scaled original, so the bitmap on screen is not
     * altered while it renders.
     */
    private void initData() {
        try {
            if (mShowOrgBitmap == null) {
                processFailFinish();
                return;
            }
            CameraOpenBehavior behavior = findBehavior(CameraOpenBehavior.class);
            NativeBitmap copyBmp = mShowOrgBitmap.copy();

            if (behavior == null) {
                processFailFinish();
                return;
            }
            // The callback stores the beauty-only result as the unfiltered base for doSwitchFilter
            // and the full result as the effect preview; the filter step below reads
            // mShowEffectBitmap right after this call, so it relies on the callback having run by
            // then.
            behavior.beautyRender(copyBmp,
                    (arr, smooth, blusher) -> {
                        mShowBitmapWithoutEffect = smooth;
                        mShowEffectBitmap = blusher;
                    }
            );

            // Filter id 0 or alpha 0 means no filter, so the beauty result is shown as is;
            // otherwise the filter is applied in place, with no face data.
            if (mSelectedFilterBean != null && mSelectedFilterBean.getFilterId() > 0 && mSelectedFilterBean.getAlpha() > 0) {
                EffectProcessor.applyFilter(mShowEffectBitmap, null, mSelectedFilterBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            processFailFinish();
        }
    }

    /**
     * 显示原图
     * 在初始化获取到原图后，先显示原图
     */
    private void initAndShowOrgBitmap() {
        // Scales the longer side to the display maximum and the other side in proportion, e.g.
        // 3000x4000 with max 1920 gives 1440x1920, and 4000x3000 gives 1920x1440; a square takes
        // the else branch, max by max.
        int max = getMaxShowSize();
        if (oriBitmap.getHeight() > oriBitmap.getWidth()) {
            mShowOrgBitmap =
                    NativeBitmap.createBitmap((int) (max * ((float) oriBitmap.getWidth() / oriBitmap.getHeight())), max);
        } else {
            mShowOrgBitmap =
                    NativeBitmap.createBitmap(max, (int) (max * ((float) oriBitmap.getHeight() / oriBitmap.getWidth())));
        }

        NativeBitmap.drawBitmap(oriBitmap, mShowOrgBitmap);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvShow.getLayoutParams();
        // The top and bottom margins from the entity place the image between the camera top area
        // and the bottom bar.
        params.setMargins(0, mPictureEntity.getTopMargin(), 0, mPictureEntity.getBottomMargin());

        // For 4:3 the scale type is chosen after layout, when the view size is known; a bitmap
        // relatively taller than the view is centred, otherwise it is top-aligned, e.g. 1440x1920
        // in a 1080x1200 view gives 1.33 < 1.6, so FIT_CENTER.
        if (mPictureEntity.getCurrentRatio() == MTCamera.AspectRatio.RATIO_4_3) {
            mIvShow.post(() -> {
                // The posted block can run after the view is destroyed, so it returns early in
                // that case.
                if (isDestroyView) {
                    return;
                }
                if (mIvShow.getHeight() > 0 && mIvShow.getWidth() > 0
                        && ((float) mShowOrgBitmap.getWidth()) / mIvShow.getWidth() < ((float) mShowOrgBitmap
                                .getHeight()) / mIvShow.getHeight()) {
                    mIvShow.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    mIvShow.setScaleType(ImageView.ScaleType.FIT_START);
                }
            });
        } else {
            mIvShow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        mIvShow.setLayoutParams(params);
        if (mShowOrgBitmap == null) {
            processFailFinish();
            return;
        }
        try {
            mIvShow.setImageBitmap(mShowOrgBitmap.getImage());
        } catch (OutOfMemoryError e) {
            ToastUtils.showToastRes(mActivity, R.string.out_of_memory);
            hideSelf();
        }
    }

    /**
     * Takes the larger of the screen width and the height left between the margins and the bottom
     * bar, capped by the quality size, e.g. 1080 wide, 2340 high, with 200 top, 300 bar and 100
     * bottom, gives max(1080, 1740) = 1740, then min(1740, 1920) = 1740.
     */
    private int getMaxShowSize() {
        return Math.min(Math.max(com.renvozo.library.math.locale.DisplayUtil.getScreenWidth(),
                com.renvozo.library.math.locale.DisplayUtil.getScreenHeight() - mPictureEntity.getTopMargin() - mPictureEntity.getBottomBarHeight()
                        - mPictureEntity.getBottomMargin()), mMaxPictureSize);
    }

    /**
     * Writes a capped copy of the original to the cache path only if none exists; the cache is
     * deleted on a fresh start, so the new capture is written then, and it is kept after
     * recreation.
     */
    private void saveCacheImage() {
        BackgroundExecutor.getExecutor().execute(() -> {
            if (!FileUtils.exists2(mImageCachePath)) {
                NativeBitmap oriBitmap = this.oriBitmap;
                // Equals the smaller of the quality size and the longer side of the original, so
                // the cache copy is never larger than the capture.
                int max = mMaxPictureSize <= Math.max(oriBitmap.getWidth(), oriBitmap.getHeight()) ?
                        mMaxPictureSize :
                        Math.max(oriBitmap.getWidth(), oriBitmap.getHeight());
                NativeBitmap bitmap;
                // A square-ratio capture is drawn onto a square canvas; other ratios keep the
                // aspect ratio with the same longer-side rule as initAndShowOrgBitmap.
                if (mPictureEntity.getCurrentRatio() == PictureEntity.PICTURE_RATIO_1_1) {
                    bitmap = NativeBitmap.createBitmap(max, max);
                } else {
                    if (oriBitmap.getHeight() > oriBitmap.getWidth()) {
                        bitmap = NativeBitmap.createBitmap(
                                (int) (max * ((float) oriBitmap.getWidth() / oriBitmap.getHeight())),
                                max);
                    } else {
                        bitmap = NativeBitmap.createBitmap(max,
                                (int) (max * ((float) oriBitmap.getHeight() / oriBitmap.getWidth())));
                    }
                }
                NativeBitmap.drawBitmap(oriBitmap, bitmap);
                MteImageLoader.saveImageToDisk(bitmap, mImageCachePath, 100);
                bitmap.recycle();
            }
        });
    }

    /**
     * 隐藏当前页面，resume为true时恢复相机预览
     */
    public void hideSelf(boolean resume) {
        // When resume is true, both the zoom popup and the camera preview are restored; without a
        // CameraOpenBehavior neither is restored.
        super.hideSelf();
        if (resume) {
            CameraOpenBehavior behavior = findBehavior(CameraOpenBehavior.class);
            if (behavior == null) {
                return;
            }

            // 恢复拍照底部预览条
            CameraZoomerView zoom_behavior = findBehavior(CameraZoomerView.class);
            if (zoom_behavior != null) {
                zoom_behavior.showFilterMorePopWindow();
            }

            // 恢复视频预览
            behavior.resumeManual();
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("unused")
    private int getNavigationBarHeight(Context context) {
        // Without a permanent menu key or back key the device is treated as having a navigation
        // bar, and the system dimension is returned; otherwise 0.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey && !hasBackKey) {
            //The device has a navigation bar
            Resources resources = getResources();
            int resourceId =
                    resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void bindOriBitmap(NativeBitmap oriBitmap) {
        // The fragment takes the bitmap over and recycles it in onDestroy; a previously held
        // bitmap is not recycled here.
        this.oriBitmap = oriBitmap;
    }

    @Override
    protected void initWidgets() {
    }

    /**
     * initFilter must run before the adapter is filled, because setFilterList and getCount both
     * read mFilterEntities; setViewPagerIndex then shows the selected filter's page.
     */
    private void initViews() {
        findViewById(R.id.rl_cancel).setOnClickListener(this);
        findViewById(R.id.rl_camera_ok).setOnClickListener(this);
        findViewById(R.id.rl_share).setOnClickListener(this);
        findViewById(R.id.rl_btn_filter).setOnClickListener(this);
        LogUtils.logVerbose("margin", mPictureEntity.getTopMargin() + " " + mPictureEntity.getBottomMargin());
        mTvFilterInfo = (TextView) findViewById(R.id.tv_filter_info);

        changeUIColor(mPictureEntity.getCurrentRatio());

        mHoloAnimationView = (HoloAnimationView) findViewById(R.id.holo_animation_view);
        // The holo view is visible only between the start and end callbacks of its animation.
        mHoloAnimationView.setImageResources(R.drawable.shader_1, R.drawable.shader_2);
        mHoloAnimationView.setHoloAnimationListener(new HoloAnimationView.HoloAnimationListener() {
            @Override
            public void onAnimationStart2(int duration) {
                mHoloAnimationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd2() {
                mHoloAnimationView.setVisibility(View.GONE);
            }
        });

        // Creates the adapter and pager only after the filter list exists.
        initFilter();
        mViewPager = (CustomViewPager) findViewById(R.id.view_pager);
        mViewPagerAdapter = new FilterPagerAdapter();
        mViewPagerAdapter.setFilterList(mFilterEntities);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(new FilterPageChangeListener());
        setViewPagerIndex();
    }

    /**
     * Only full-screen portrait, orientation 0, makes the image fill the parent, which replaces
     * the margins set in initAndShowOrgBitmap; every ratio gets dark icons and text on the common
     * camera background.
     */
    private void changeUIColor(MTCamera.CameraAspectRatio currentRatio) {
        if (currentRatio == MTCamera.AspectRatio.FULL_SCREEN && mPictureEntity.getScreenOrientation() == 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            mIvShow.setLayoutParams(params);
        }
        mBackImageView.setImageResource(R.drawable.ic_back_dark);
        mFilterImageView.setImageResource(R.drawable.ic_camera_filter);

        tvCancel.setTextColor(getResources().getColor(R.color.color_common_text));
        tvFilter.setTextColor(getResources().getColor(R.color.color_common_text));
        tvShare.setTextColor(getResources().getColor(R.color.color_common_text));

        mShareImageView.setImageResource(R.drawable.ic_share_dark);
        mRlBottomBar.setBackgroundColor(getResources().getColor(R.color.camera_common_bg));
        mRootView.setBackgroundColor(getResources().getColor(R.color.camera_common_bg));
    }

    /**
     * On recreation the original is reloaded from the cache file; a missing cache file or missing
     * saved state ends the page.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (FileUtils.exists2(mImageCachePath)) {
                // Loaded capped at getMaxShowSize, so after recreation oriBitmap is only
                // display-sized.
                oriBitmap = MteImageLoader.loadImageFromFileToNativeBitmap(mImageCachePath, getMaxShowSize());
                initAndShowOrgBitmap();
            } else {
                processFailFinish();
            }
        } else {
            processFailFinish();
        }
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        StatisticsAgent.onEvent("camera_preview_enter");
    }

    @Override
    public void hideSelf() {
        // The no-argument form always resumes the camera preview.
        hideSelf(true);
    }

    @Override
    protected void initData(Bundle bundle, Bundle savedInstanceState) {
        // The capture comes from the bottom behavior before anything else that reads oriBitmap
        // runs.
        CameraBottomBehavior behavior = findBehavior(CameraBottomBehavior.class);
        if (behavior != null) {
            oriBitmap = behavior.getResultBitmap();
        }

        // Registered here and unregistered in onDestroy, so the filter update and filter select
        // handlers only fire while the page exists.
        EventBus.getDefault().register(this);
        mMaxPictureSize = ScreenUtils.getQualitySize(this.mActivity);
        mImageCachePath = FileNameUtil.getImageCachePath(this.mActivity);
        mPictureEntity = (PictureEntity) bundle.getSerializable(EXTRA_PICTURE_ENTITY);
        if (mPictureEntity == null) {
            processFailFinish();
        }
        // This dialog stays up until the preview render finishes in initDataAndShowEffectBitmap.
        mProcessDialog = new ProgressDialog2.Builder(this.mActivity).create();
        mProcessDialog.show();
        initViews();
        if (savedInstanceState == null) {
            // On a fresh start the old cache file is removed so saveCacheImage writes one for this
            // capture.
            FileUtils.deleteFile(mImageCachePath);
            initAndShowOrgBitmap();
        } else {
            restoreInstanceState(savedInstanceState);
        }

        // The three jobs run in parallel; the catch sees only exceptions thrown while scheduling
        // them, not those inside the jobs.
        try {
            initDataAndShowEffectBitmap();
            initFilterData();
            saveCacheImage();
        } catch (Exception e) {
            processFailFinish();
        }

        AppConfig.setFirstSaveShare(mActivity, true);
    }

    /**
     * 后台保存滤镜列表使用的临时原图，完成后显示滤镜列表
     */
    private void initFilterData() {
        // The temp path is assigned before showFilterFragment is posted, so initFilterFragment
        // hands the fragment a path whose JPEG is already written.
        BackgroundExecutor.getExecutor().execute(() -> {
            mOrgImageTempPath = FileNameUtil.getOrgImageTempPath(mActivity);
            MteImageLoader.saveImageToDisk(oriBitmap, mOrgImageTempPath, 100, ImageInfo.ImageFormat.JPEG);
            ThreadUtil.runOnMainThread(() -> showFilterFragment());
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Pauses the camera preview while this page is open; hideSelf(true) resumes it.
        super.onCreate(savedInstanceState);
        //暂停摄像头预览
        CameraOpenBehavior behavior = findBehavior(CameraOpenBehavior.class);
        if (behavior == null) {
            return;
        }
        behavior.stopManual();
    }

    @Override
    public void onDestroy() {
        // Set first so that a save callback still running afterwards deletes the file it just
        // wrote.
        mHasDestroy = true;
        EventBus.getDefault().unregister(this);
        // Each native bitmap is recycled and set to null, so a later null check sees it as gone.
        if (mShowOrgBitmap != null) {
            mShowOrgBitmap.recycle();
            mShowOrgBitmap = null;
        }
        if (mShowEffectBitmap != null) {
            mShowEffectBitmap.recycle();
            mShowEffectBitmap = null;
        }
        if (mShowBitmapWithoutEffect != null) {
            mShowBitmapWithoutEffect.recycle();
            mShowBitmapWithoutEffect = null;
        }
        if (oriBitmap != null) {
            oriBitmap.recycle();
            oriBitmap = null;
        }
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }

        // A rendered effect image that never reached the gallery is removed.
        if (!mHasInsertImage) {
            FileUtils.deleteFile(mSavedPicPath);
        }

        if (FileUtils.exists2(mOrgImageTempPath)) {
            FileUtils.deleteFile(mOrgImageTempPath);
        }
        super.onDestroy();
    }

    /**
     * 滤镜选择后事件
     *
     * @param filterSelectEvent
     */
    @SuppressWarnings("UnusedDeclaration")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterSelectEvent filterSelectEvent) {
        // When the event reports no selection, the free count for the current filter group's
        // product is set to max - 1 if enabled, else 0, e.g. max 3 gives 2, and a free-use event
        // is posted; a save follows in every case.
        if (!filterSelectEvent.isSelected()) {
            FilterGroupBean filterGroupBean = mSelectedFilterBean.getFilterGroup();
            PurchaseEntitlementKt.setFreeCount(filterGroupBean.productId,
                    filterSelectEvent.isEnabled() ?
                            PurchaseEntitlementKt.getMaxFreeCount() - 1 :
                            0);
            EventBus.getDefault().post(
                    new FilterFreeUseEvent(filterGroupBean.groupId,
                            PurchaseEntitlementKt.getMaxFreeCount() - 1));
        }

        savePhoto();
    }

    private void savePhoto() {
        // A new dialog is made on each call and dismissed from the background job when saving
        // ends.
        mProcessDialog = new ProgressDialog2.Builder(mActivity).create();
        mProcessDialog.show();
        ThreadUtil.runInBackground(() -> {
            //保存
            if (ScreenUtils.isSaveOriginal(mActivity)) {
                // The original is written at most once per path, and only when the save-original
                // setting is on and some beauty is applied, either through the no-beauty check or
                // a non-zero smooth level.
                if (!FileUtils.exists2(mSavedOrgPicPath) && (!FilterEffectApplier.isNoBeautyApplied(mActivity) ||
                        BeautySettings.getSmoothLevel(mActivity) != 0)) {
                    saveCameraOrgImage();
                }
            }
            // The effect image is re-rendered only when the filter or alpha changed; otherwise a
            // rendered file that is not yet in the gallery is just inserted.
            if (isNeedSave()) {
                // Reset so that insertImage inserts the newly rendered file.
                mHasInsertImage = false;
                saveEffectImage();
                insertImage();
            } else if (!mHasInsertImage) {
                insertImage();
            }

            mProcessDialog.dismiss();
            ThreadUtil.runOnMainThread(() -> {
                // The UI update runs only while the bound views still exist.
                if (filtersContainer != null) {
                    changeUIColor(mPictureEntity.getCurrentRatio());
                    hideFilterFragment();
                    ToastUtils.showToastAtBottomRes(mActivity, R.string.save_success);
                    mIsSaved = true;
                    StatisticsAgent.onEvent("camera_preview_save");

                    // After a save, OK becomes the retouch entry, the filter button is replaced by
                    // share, and isCanRetouch routes the next OK tap to the editor.
                    mOkayButton.setImageResource(R.drawable.ic_retouch_in_cam);
                    tvCameraOk.setText(R.string.retouch);
                    ViewVisibilityUtil.setVisible(false, rlBtnFilter);
                    ViewVisibilityUtil.setVisible(true, rlShare);
                    isCanRetouch = true;
                    // Swiping is locked, so the page can no longer change the filter of the photo
                    // just saved.
                    mViewPager.setNoScroll(true);
                }
            });
        });

    }

    /**
     * 保存原图
     */
    private void saveCameraOrgImage() {
        // Writes the full original to the entity's save path; the EXIF tags, gallery insert and
        // media scan run only when the write reports success, and exceptions are only logged so
        // the effect save still runs.
        try {
            if (oriBitmap == null) {
                return;
            }
            mSavedOrgPicPath = mPictureEntity.getOriSavePath();
            if (MteImageLoader.saveImageToDisk(oriBitmap, mSavedOrgPicPath, 100)) {
                ExifHelper.setOrientation(mSavedOrgPicPath, 0);
                ExifHelper.writeSoftwareTag(mSavedOrgPicPath);
                MediaUtils.insertImageFromPath(mSavedOrgPicPath, mActivity);
                MediaUtils.scanFile(mSavedOrgPicPath, mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存美妆后的图片
     * 点击保存和分享时，执行该方法
     */
    private void saveEffectImage() {
        // The filter id and alpha are recorded before rendering, so isNeedSave compares later
        // changes against this save.
        if (mSaveFilterInfo == null) {
            mSaveFilterInfo = new SaveFilterInfo();
        }
        mSaveFilterInfo.setAlpha(mSelectedFilterBean.getAlpha());
        mSaveFilterInfo.setFilterId(mSelectedFilterBean.getFilterId());
        NativeBitmap saveOrgBitmap;
        // Source priority for the full-size save: the cached scaled copy on disk first, then a
        // freshly scaled copy when the entity has a non-zero top or bottom, else a copy of the
        // original bitmap.
        if (FileUtils.exists2(mImageCachePath)) {
            saveOrgBitmap = MteImageLoader.loadImageFromFileToNativeBitmap(mImageCachePath, -1);
        } else if (mPictureEntity.getTop() != 0f || mPictureEntity.getBottom() != 0f) {
            if (oriBitmap.getHeight() > oriBitmap.getWidth()) {
                saveOrgBitmap = NativeBitmap.createBitmap(
                        (int) (mMaxPictureSize * ((float) oriBitmap.getWidth() / oriBitmap.getHeight())),
                        mMaxPictureSize);
            } else {
                saveOrgBitmap = NativeBitmap.createBitmap(mMaxPictureSize,
                        (int) (mMaxPictureSize * ((float) oriBitmap.getHeight() / oriBitmap.getWidth())));
            }
            NativeBitmap.drawBitmap(oriBitmap, saveOrgBitmap);
        } else {
            saveOrgBitmap = oriBitmap.copy();
        }


        // A failed decode or allocation ends the page rather than rendering nothing.
        if (saveOrgBitmap == null) {
            processFailFinish();
            return;
        }

        CameraOpenBehavior behavior = findBehavior(CameraOpenBehavior.class);
        if (behavior == null) {
            processFailFinish();
            return;
        }
        NativeBitmap finalSaveOrgBitmap = saveOrgBitmap;
        behavior.beautyRender(saveOrgBitmap,
                (arr, smooth, blusher) -> {
                    // Only the full result is saved, so the beauty-only bitmap is recycled at
                    // once.
                    if (smooth != null) {
                        smooth.recycle();
                    }

                    // Without a full result no file is written and mSavedPicPath keeps its
                    // previous value.
                    if (blusher == null) {
                        return;
                    }

                    // At full size the filter is given the converted face data, unlike the preview
                    // filter.
                    if (mSelectedFilterBean != null && mSelectedFilterBean.getFilterId() > 0 && mSelectedFilterBean.getAlpha() > 0) {
                        EffectProcessor.applyFilter(blusher, FaceDataConverter.convertFaceData(arr),
                                mSelectedFilterBean);
                    }
                    // Each save gets a fresh path.
                    mSavedPicPath = FileNameUtil.getSavePicturePath();
                    MteImageLoader.saveImageToDisk(blusher, mSavedPicPath, 100);
                    // saveOrgBitmap is always a separate bitmap, so recycling it leaves oriBitmap
                    // intact.
                    finalSaveOrgBitmap.recycle();
                    blusher.recycle();
                    // If the page was destroyed while this ran, the new file is removed again.
                    if (mHasDestroy) {
                        FileUtils.deleteFile(mSavedPicPath);
                    }
                }
        );
    }

    /**
     * 插入图片到系统和直接显示到系统
     */
    private void insertImage() {
        // A no-op once inserted; otherwise it sets the orientation tag to 0 and a software tag,
        // then inserts the file into the gallery and scans it.
        if (!mHasInsertImage) {
            ExifHelper.setOrientation(mSavedPicPath, 0);
            ExifHelper.writeSoftwareTag(mSavedPicPath);
            MediaUtils.insertImageFromPath(mSavedPicPath, mActivity);
            MediaUtils.scanFile(mSavedPicPath, mActivity);
            mHasInsertImage = true;
        }
    }

    /**
     * 界面回收时要退出时，进行滤镜数据切换
     */
    private void onFilterChange() {
        // Posts the current filter id as a FilterPacketUseEvent for EventBus subscribers when the
        // page is left.
        int noImageFilterId = mSelectedFilterBean.getFilterId();
        EventBus.getDefault()
                .post(new FilterPacketUseEvent(
                        noImageFilterId));
    }

    private void initFilterFragment() {
        // Can be reached from a posted main-thread task after the fragment has been detached, so
        // it returns early in that case.
        if (!isAdded()) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // An existing child fragment is found again by its class-name tag; only if none exists is
        // a new one built with the selected filter id, the groups, the temp image and source tag
        // 3.
        mCameraFilterFragment =
                (FilterFragment) getChildFragmentManager().findFragmentByTag(FilterFragment.class.getName());
        if (mCameraFilterFragment == null) {
            FilterFragment.FilterFragmentBuilder mFilterFragmentBuilder =
                    new FilterFragment.FilterFragmentBuilder(mSelectedFilterBean.getFilterId(), mFilterTypeList);
            mFilterFragmentBuilder.setImagePath(mOrgImageTempPath);
            mFilterFragmentBuilder.setFromTag(3);
            mCameraFilterFragment = mFilterFragmentBuilder.build();
        }
        // The listener is attached on every call, and every filter change, slider label and slider
        // release from the fragment goes through it.
        mCameraFilterFragment.setBeautyEffectChangeListener(new FilterFragment.BeautyFilterChangeListener() {
            @Override
            public void onFilterChanged(FilterBean event) {
                applyChangeEffect(event);
                // Moves the pager to the page of the filter picked in the list.
                setViewPagerIndex();
            }

            @Override
            public void onAlphaChanged(int progress) {
                mTvFilterInfo.setVisibility(View.VISIBLE);
                mTvFilterInfo.setText(FilterFragment.getAlphaTextValue(progress));
            }

            @Override
            public void onTrackingStopped() {
                playFilterInfoDismissAnim();
                if (mSelectedFilterBean != null) {
                    // Looks the bean up again by id to pick up the alpha stored by the slider, and
                    // re-renders only when that alpha differs from mCurrentAlpha.
                    mSelectedFilterBean = FilterManager.findFilterById(mSelectedFilterBean.getFilterId());
                    if (mCurrentAlpha != mSelectedFilterBean.getAlpha()) {
                        mCurrentAlpha = mSelectedFilterBean.getAlpha();
                        doSwitchFilter();
                    }
                }
            }
        });
        // An already added fragment is just shown again, with its "more" popup reopened if it was
        // open when hidden; otherwise it is placed into the container.
        if (mCameraFilterFragment.isAdded()) {
            // commitAllowingStateLoss lets these calls, which may arrive from posted tasks, run
            // after the state has been saved.
            ft.show(mCameraFilterFragment).commitAllowingStateLoss();
            mCameraFilterFragment.setShowMorePop(true);
            if (isShowFilterMore) {
                mCameraFilterFragment.showFilterMorePopWindow();
            }
        } else {
            ft.replace(R.id.fl_filters_container, mCameraFilterFragment,
                    FilterFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    /**
     * 加载滤镜处理图片
     */
    private void doSwitchFilter() {
        // Re-filters a fresh copy of the beauty-only base so filters never stack; with no base,
        // the current effect bitmap is shown again.
        if (mProcessDialog != null) {
            mProcessDialog.show();
        }
        ThreadUtil.runInBackground(() -> {
            if (mShowBitmapWithoutEffect != null) {
                NativeBitmap bmp = mShowBitmapWithoutEffect.copy();
                // The same no-filter rule as initData applies: id 0 or alpha 0 leaves the copy
                // unfiltered.
                if (mSelectedFilterBean != null && mSelectedFilterBean.getFilterId() > 0 && mSelectedFilterBean.getAlpha() > 0) {
                    EffectProcessor.applyFilter(bmp, null, mSelectedFilterBean);
                }
                if (mShowEffectBitmap != bmp) {
                    // mIsProcesing is true only while the main-thread block below runs, so the old
                    // bitmap is not recycled while that block is putting it on the view.
                    if (!mIsProcesing && mShowEffectBitmap != null) {
                        mShowEffectBitmap.recycle();
                    }
                    mShowEffectBitmap = bmp;
                }
            }
            ThreadUtil.runOnMainThread(() -> {
                mIsProcesing = true;
                if (mShowEffectBitmap != null) {
                    try {
                        mIvShow.setImageBitmap(mShowEffectBitmap.getImage());
                    } catch (OutOfMemoryError e) {
                        ToastUtils.showToastRes(mActivity,
                                R.string.out_of_memory);
                        hideSelf();
                    }
                    // Stores the filter id in settings each time an effect bitmap is shown.
                    BeautySettings.setFilterId(mActivity, mSelectedFilterBean.getFilterId());
                }
                mProcessDialog.dismiss();
                mIsProcesing = false;
            });

        });
    }

    /**
     * Asks the filter fragment whether the current filter may be saved; if not, it shows the
     * purchase dialog and stops the save.
     */
    private boolean isFilterSaveIntercepted() {
        if (mCameraFilterFragment != null) {
            boolean isIntercepted = mCameraFilterFragment.isSaveIntercepted(mSelectedFilterBean);
            if (isIntercepted) {
                mCameraFilterFragment.showPurchaseDialog(false);
                return true;
            }
        }
        return false;
    }

    private void showFilterFragment() {
        // In full-screen portrait this calls showFullBg(true) before the panel opens.
        if (mPictureEntity.getCurrentRatio() == MTCamera.AspectRatio.FULL_SCREEN && mPictureEntity.getScreenOrientation() == 0) {
            showFullBg(true);
        }
        initFilterFragment();
    }

    private void hideFilterFragment() {
        if (mPictureEntity.getCurrentRatio() == MTCamera.AspectRatio.FULL_SCREEN && mPictureEntity.getScreenOrientation() == 0) {
            showFullBg(false);
        }

        // The container slides down first; the child fragment is hidden only when the animation
        // ends, and whether its "more" popup was open is kept for the next show.
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.down_300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Skips the hide transaction when the fragment is already hidden.
                if (mCameraFilterFragment != null && !mCameraFilterFragment.isHidden()) {
                    getChildFragmentManager().beginTransaction().hide(mCameraFilterFragment).commitAllowingStateLoss();
                    isShowFilterMore = mCameraFilterFragment.removeFilterMorePopWindow();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        filtersContainer.startAnimation(animation);
    }

    /**
     * 设置viewpager页面
     */
    private void setViewPagerIndex() {
        // Moves the pager to the page whose id matches the selected bean; with no match the pager
        // stays where it is.
        if (mSelectedFilterBean == null) {
            return;
        }
        for (int i = 0; i < mFilterEntities.size(); i++) {
            if (mFilterEntities.get(i).getFilterId() == mSelectedFilterBean.getFilterId()) {
                mViewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * 分享
     */
    private void toSaveAndShare() {
        // If the current filter and alpha are not saved yet, it renders and inserts in the
        // background and then opens the share screen; otherwise it opens that screen with the
        // existing file.
        if (isNeedSave()) {
            //没保存就先保存再分享
            mProcessDialog.show();
            // Reset so that insertImage inserts the newly rendered file.
            mHasInsertImage = false;
            BackgroundExecutor.execute(() -> {
                saveEffectImage();
                insertImage();
                ThreadUtil.runOnMainThread(() -> {
                    hideFilterFragment();
                    mOkayButton.setImageResource(R.drawable.ic_retouch_in_cam);
                    tvCameraOk.setText(R.string.retouch);
                    mIsSaved = true;
                    StatisticsAgent.onEvent("camera_preview_save");
                    // The share screen gets the effect image, the photo signature and the cache
                    // path of the original.
                    Intent intent = new Intent(mActivity, MakeupSaveAndShareActivity.class);
                    intent.putExtra("EXTRA_IMAGE_PATH", mSavedPicPath);
                    intent.putExtra("EXTRA_PHOTO_SIGNATURE", mPictureEntity.getPhotoSignature());
                    intent.putExtra("ORIGINAL_IMAGE_PATH", mImageCachePath);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mProcessDialog.dismiss();
                    startActivity(intent);
                    StatisticsAgent.onEvent("camera_preview_share");
                });
            });
        } else {
            Intent intent = new Intent(mActivity, MakeupSaveAndShareActivity.class);
            intent.putExtra("EXTRA_IMAGE_PATH", mSavedPicPath);
            intent.putExtra("EXTRA_PHOTO_SIGNATURE", mPictureEntity.getPhotoSignature());
            intent.putExtra("ORIGINAL_IMAGE_PATH", mImageCachePath);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            StatisticsAgent.onEvent("camera_preview_share");
        }
    }

    /**
     * Only the false case changes anything: light icons and white text on a transparent bottom bar
     * and root, used for full-screen portrait when the panel closes.
     */
    private void showFullBg(boolean isShow) {
        if (!isShow) {
            mBackImageView.setImageResource(R.drawable.ic_back_light);
            mFilterImageView.setImageResource(R.drawable.ic_filters_light);

            tvCancel.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvFilter.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvShare.setTextColor(getResources().getColor(R.color.color_ffffff));

            mShareImageView.setImageResource(R.drawable.ic_share_light);
            mRlBottomBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mRootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The entity is stored under the same key the arguments use.
        outState.putSerializable(EXTRA_PICTURE_ENTITY, mPictureEntity);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shared toast state when the view is destroyed.
        ToastUtils.resetToast();
    }
}
