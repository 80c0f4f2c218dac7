/*
 * Lets the user pick a colour filter and its strength for the photo being edited, choosing either
 * by swiping a ViewPager of filter names or through an embedded FilterFragment list, with a seek
 * bar for opacity. Both paths update the shared selection fields (mSelectFilterPosition,
 * mSelectFilterId) and call processFilter. processFilter creates the FilterGLTool on its first
 * call and detects face data on a background thread. It then sets the filter data and alpha and
 * returns to the main thread in onProcessFilterSuccess, which refreshes the seek bar, the compare
 * button and the name labels and closes the progress dialog. initWidgets must run before anything
 * else, and the first render starts only when the attach animation ends. ok captures the rendered
 * bitmap off the main thread, pushes it to the edit controller, and closes the editor now or, if
 * the fragment is not resumed, in onResume.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.parse.MtePlistParser;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.render.FilterGLTool;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack.FilterImgStack;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment.FilterFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterSelectEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterUpdateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edit screen for filters; it acts as the touch listener for the compare button and as the
 * listener for the opacity seek bar.
 */
public class EditFilterFragment extends BaseEditFragment implements View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener
{
    private static final String TAG = "EditFilterFragment";
    /**
     * Null until the first processFilter call creates it; ok and the compare-button handler both
     * check for null before use.
     */
    private FilterGLTool myKitFilterGLTool;
    /**
     * Passed to updateFilterNameVisible: STATE_DRAGGING shows the name labels fully opaque, and
     * STATE_DRAG_DONE fades out the label of the selected filter.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_DRAG_DONE = 2;
    private ViewPager mViewPager;
    private TextView mTvAlpha;
    private ImageButton mBtnOri;
    private SeekBar mSbFilter;
    private RelativeLayout mRlSeekBar;
    private String mImagePath;
    private Animation mFilterNameTextDismissAnim;
    /**
     * Set when opacity changes from the seek bar or the FilterFragment; onProcessFilterSuccess
     * reads it to choose between a delayed hide of the opacity number and the name fade, then
     * resets it.
     */
    private boolean mIsAlphaChanged = false;
    /**
     * Flat list of filters across all groups; its indexes match the pager page indexes because the
     * adapter builds one page per entry. Position 0 is handled as the unfiltered state: it hides
     * the seek bar and compare button, and ok treats it as a cancel.
     */
    private ArrayList<FilterBean> mFilterEntities = new ArrayList<>();
    private ArrayList<FilterGroupBean> mFilterGroupList;
    private ProgressDialog2 mFilterProcessDialog;
    /**
     * Index into mFilterEntities and the pager; mSelectFilterId is the matching filter id, and
     * mLastSelectFilterPosition is the pager item recorded when a drag starts.
     */
    private int mSelectFilterPosition = 0;
    private int mSelectFilterId = 0;
    private int mLastSelectFilterPosition = 0;
    private FilterPagerAdapter mViewPagerAdapter;
    /**
     * True from the start of a drag until the pager settles, so that reaching idle after a drag
     * that never settled still fades the names.
     */
    private boolean mHasStateChange = false;
    private boolean mIsProcessing = false;
    /**
     * Detected once, on the first processFilter call, and reused for every later filter.
     */
    private FaceData mFaceData;
    private FilterImgStack mFilterImgStack = null;
    /**
     * Parallel lists holding one page view and its name label per filter; setFilterList rebuilds
     * both together, so they stay the same size as the list they were built from.
     */
    private ArrayList<View> mPagerViews = new ArrayList<>();
    private ArrayList<TextView> mPagerTextViews = new ArrayList<>();
    private FilterFragment mFilterFragment;
    /**
     * Set when the edit is saved while the fragment is not resumed; onResume then finishes the
     * close.
     */
    private boolean isWaitDismissForResume = false;
    /**
     * Keeps initFilter from creating and attaching the FilterFragment a second time when a
     * FilterUpdateEvent calls initFilter again.
     */
    private boolean hasInitFilterFragment = false;
    /**
     * Set to false by initViews when the first-run guide is shown, so the FilterFragment's
     * more-popup waits until dismissHelpLayout.
     */
    private boolean isShowFilterMorePop = true;

    /**
     * Syncs the UI to the current selection and renders it; it runs after the attach animation and
     * after a filter list update.
     */
    private void applyFilterEffect()
    {
        doChangeEffect(mFilterEntities.get(mSelectFilterPosition));
        processFilter(mFilterEntities.get(mSelectFilterPosition));
    }

    private void dismissAlphaTextAndClearAnim()
    {
        // Clearing the animation stops any running fade before the number is hidden.
        mTvAlpha.clearAnimation();
        mTvAlpha.setVisibility(View.GONE);
    }

    private void dismissFilterDialog()
    {
        if (mFilterProcessDialog != null && mFilterProcessDialog.isShowing())
        {
            mFilterProcessDialog.dismiss();
        }
    }

    /**
     * Hides the label of the current selection; it runs when the fade animation ends and when
     * opacity begins to change.
     */
    private void dismissFilterNameText()
    {
        mPagerTextViews.get(mSelectFilterPosition).clearAnimation();
        mPagerTextViews.get(mSelectFilterPosition).setVisibility(View.GONE);
    }

    private void doActionDrag(int pos)
    {
        dismissAlphaTextAndClearAnim();
        // Stops any running fade on this label, then shows it at full opacity.
        mPagerTextViews.get(pos).clearAnimation();
        mPagerTextViews.get(pos).setVisibility(View.VISIBLE);
        mPagerTextViews.get(pos).setAlpha(1);
    }

    private void doChangeEffect(FilterBean bean)
    {
        // Filter id 0 is the default filter, so only other filters are counted as applied.
        if (bean.getFilterId() != 0)
        {
            StatisticsAgent.logEvent("filter_apply");
        }

        mTvAlpha.setText(FilterFragment.getAlphaTextValue(bean.getFilterAlpha()));
        // Moves the pager without a scroll animation, so it lands directly on the selected page.
        mViewPager.setCurrentItem(mSelectFilterPosition, false);

        updateFilterNameVisible(mSelectFilterPosition, STATE_DRAGGING);

    }

    private void initData()
    {
        LogUtils.logErrorMessage(TAG, "initData...");
        mFilterImgStack = new FilterImgStack();
        mViewPagerAdapter = new FilterPagerAdapter();
        // initFilter must fill mFilterEntities before setFilterList builds the pages from it.
        initFilter();
        mViewPagerAdapter.setFilterList(mFilterEntities);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    private void initDialog()
    {
        // Centred and shifted 50dp down; it is shown at once and closed by onProcessFilterSuccess
        // after the first render.
        mFilterProcessDialog = new ProgressDialog2.Builder(mActivity).setPosition(Gravity.CENTER, 0, DisplayUtil.dip2px(50F)).create();
        showFilterDialog();
    }

    private void initEvent()
    {
        if (mVipIcon != null)
        {
            mVipIcon.setOnClickListener(v ->
            {
                // Rapid repeated taps are ignored; the purchase dialog opens only when the
                // FilterFragment blocks saving the selected filter.
                if (!ClickUtils.isFastClick())
                {
                    FilterBean filterBean = mFilterEntities.get(mSelectFilterPosition);
                    if (mFilterFragment != null && mFilterFragment.isSaveIntercepted(filterBean))
                    {
                        mFilterFragment.showPurchaseDialog(true);
                    }
                }
            });
        }
    }

    /**
     * Reloads the groups and the flat list on every call. Only on the first call, and only when
     * online groups exist, does it resolve the saved filter, set the selection, create or reuse
     * the child FilterFragment, connect its callbacks and attach it.
     */
    private void initFilter()
    {
        mFilterGroupList = FilterManager.getDisplayGroups();
        mFilterEntities = FilterManager.extractFilters(mFilterGroupList);

        if (FilterManager.hasOnlineGroups() && !hasInitFilterFragment)
        {
            // 把选中的滤镜设置到FilterFragment
            int selectFilterId = BeautySettings.getFilterId(getActivity());
            FilterBean selectBean;

            // 如果无法在列表中获取到该滤镜或者滤镜不可用时，设为默认滤镜
            if (!((selectBean = FilterManager.findFilterById(selectFilterId)) != null))
            {
                selectFilterId = 0;
                BeautySettings.setFilterId(getActivity(), selectFilterId);
            } else if (!FilterManager.isFilterAvailable(selectBean))
            {
                selectFilterId = 0;
            }

            // If the id is not in the list, the selection position keeps its previous value,
            // because initFilterPosition assigns only on a match.
            initFilterPosition(selectFilterId);
            LogUtils.logErrorMessage(TAG, "filterId :" + selectFilterId + ", mSelectFilterPosition :" + mSelectFilterPosition);


            // A FilterFragment that the child fragment manager restored, for example after
            // recreation, is found by its tag and reused instead of being built again.
            mFilterFragment =
                    (FilterFragment) getChildFragmentManager().findFragmentByTag(FilterFragment.TAG);
            if (mFilterFragment == null)
            {
                FilterFragment.FilterFragmentBuilder builder =
                        new FilterFragment.FilterFragmentBuilder(selectFilterId, mFilterGroupList)
                                .setFromTag(2)
                        ;
                builder.setImagePath(mImagePath);
                // The builder hides the FilterFragment's own seek bar and applies the more-popup
                // flag that initViews may have cleared.
                builder.setShowSeekBar(false);
                builder.setRecyclerBackground(R.color.color_00000000);
                builder.setShowMorePop(isShowFilterMorePop);
                mFilterFragment = builder.build();
            }

            // onFilterChanged persists and applies a new selection at once; onAlphaChanged only
            // updates the text and the bean while dragging, and rendering waits for
            // onTrackingStopped.
            mFilterFragment.setBeautyEffectChangeListener(new FilterFragment.BeautyFilterChangeListener()
            {
                @Override
                public void onFilterChanged(FilterBean filterBean)
                {
                    if (filterBean != null)
                    {
                        LogUtils.logDebug(TAG, "doChangeFilter " + filterBean.toString());
                        // The position must be updated before doChangeEffect so that the pager
                        // moves to the right page.
                        initFilterPosition(filterBean.getFilterId());

                        BeautySettings.setFilterId(getActivity(), filterBean.getFilterId());

                        doChangeEffect(filterBean);
                        processFilter(filterBean);
                    }
                }

                @Override
                public void onAlphaChanged(int alpha)
                {
                    dismissFilterNameText();
                    mIsAlphaChanged = true;
                    mTvAlpha.setVisibility(View.VISIBLE);
                    mTvAlpha.setText(FilterFragment.getAlphaTextValue(alpha));
                    // Writing the alpha to the bean is what lets processFilter pick up the new
                    // strength.
                    mFilterEntities.get(mSelectFilterPosition).setFilterAlpha(alpha);
                }

                @Override
                public void onTrackingStopped()
                {
                    FilterBean filterEntity = mFilterEntities.get(mSelectFilterPosition);
                    BeautySettings.setFilter(filterEntity.getFilterId(), getActivity(), filterEntity.getFilterAlpha());
                    processFilter(filterEntity);
                    StatisticsAgent.logEvent("filter_adjust");
                }
            });

            // Set before the commit so that any later call skips this block.
            hasInitFilterFragment = true;
            // A fragment that is not yet added replaces the container's content; one that is
            // already added is only shown again.
            if (!mFilterFragment.isAdded())
            {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.rl_filter_layout, mFilterFragment, FilterFragment.TAG)
                        .commitAllowingStateLoss();
            } else
            {
                getChildFragmentManager().beginTransaction().show(mFilterFragment).commitAllowingStateLoss();
            }
        } else
        {
            LogUtils.logDebug(TAG, "hasDowloadedFilter is false...");
        }
    }

    private void initViews(View view)
    {
        // Compare button gets a touch area enlarged by 10dp; the opacity row stays hidden until a
        // non-default filter is processed.
        TextView tvTitle = view.findViewById(R.id.prompt_txt);
        tvTitle.setText(R.string.edit_main_filter);
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(new FilterPageChangeListener());
        mTvAlpha = view.findViewById(R.id.tv_filter_alpha);

        mBtnOri = view.findViewById(R.id.btn_ori);
        int padding = DisplayUtil.dip2px(mActivity, 10f);
        AppTools.expandTouchArea(mBtnOri, padding);
        mBtnOri.setOnTouchListener(this);
        // 默认隐藏滤镜透明度滚动条
        mSbFilter = view.findViewById(R.id.sb_filter);
        mSbFilter.setOnSeekBarChangeListener(this);
        mRlSeekBar = view.findViewById(R.id.rl_sb);
        mRlSeekBar.setVisibility(View.GONE);

        // The first-run guide is shown only once, because the flag is cleared right after.
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_FILTER"))
        {
            showNewGuide(view, R.string.edit_main_filter, R.string.help_description_filter, R.drawable.ic_help_filter,
                    R.drawable.beauty_help_filter, Uri.parse(HEAD_STR + R.raw.filter_help_11));

            AppConfig.setFlag(mActivity, "IS_FIRST_FILTER", false);
            isShowFilterMorePop = false;

        }
    }

    /**
     * 处理滤镜操作成功
     */
    private void onProcessFilterSuccess(FilterBean filterBean)
    {
        // Runs from a task posted by a background thread, so it returns if the view was destroyed
        // or the fragment was detached meanwhile.
        if (isDestroyView || !isAdded())
        {
            return;
        }

        // Filters from paid groups show the premium hint; any other filter hides the VIP icon.
        if (filterBean.getGroup() != null && filterBean.getGroup().isPaid())
        {
            showPremiumFeatureHintAnimator();
        } else
        {
            hideVipIcon();
        }


        updateSeekBarUI();
        updateButtonStatus();

        // After an opacity change, the number hides itself after a delay; otherwise the
        // neighbouring names fade out.
        if (!mIsAlphaChanged)
        {
            updateFilterNameVisible(mSelectFilterPosition, STATE_DRAG_DONE);
        } else
        {
            playAlphaTextDismiss();
        }
        mIsAlphaChanged = false;
        dismissFilterDialog();
    }


    private void onTouchOri(MotionEvent event)
    {
        // Holding the button shows the unfiltered image, and releasing it redraws the filtered
        // one.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                if (myKitFilterGLTool != null)
                {
                    myKitFilterGLTool.showOriginal();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (myKitFilterGLTool != null)
                {
                    myKitFilterGLTool.showRedraw();
                }
                break;
            default:
                break;
        }
    }

    private void playAlphaTextDismiss()
    {
        // Hides the opacity number 500 ms later on the fragment's handler.
        mHandler.postDelayed(() -> mTvAlpha.setVisibility(View.GONE), 500);
    }

    private void playFilterNameTextDismissAnim()
    {
        // The animation is loaded once and reused; its end callback hides the label at whatever
        // position is selected when it ends.
        if (mFilterNameTextDismissAnim == null)
        {
            mFilterNameTextDismissAnim = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_filter_name_out);
            mFilterNameTextDismissAnim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    dismissFilterNameText();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
        }
        mPagerTextViews.get(mSelectFilterPosition).startAnimation(mFilterNameTextDismissAnim);
    }

    /**
     * Shows the progress dialog and renders the filter off the main thread, then hands back to
     * onProcessFilterSuccess on the main thread.
     */
    private void processFilter(FilterBean filterBean)
    {
        if (filterBean == null)
        {
            return;
        }

        showFilterDialog();
        // 加载滤镜效果
        LogUtils.logErrorMessage(TAG, "filterBean :" + filterBean + ", mIsProcessing :" + mIsProcessing);
        if (myKitFilterGLTool == null)
        {
            // The first call creates the GL tool on the main thread, then runs face detection on
            // the current bitmap in the background.
            myKitFilterGLTool = new FilterGLTool(mActivity, mGLSurfaceView);

            ThreadUtil.runInBackground(() ->
            {
                mFaceData = FaceDataConverter.convertFaceData(
                        FaceDetectHelper.getInstance().detectMTFaceData(mEditController.getCurrentBitmap()));
                if (mFaceData == null)
                {
                    // Without face data the editor is cancelled; cancel runs on the main thread
                    // because it touches the UI.
                    ThreadUtil.runOnMainThread(this::cancel);
                    return;
                }
                myKitFilterGLTool.setData(mFaceData, toFilterData(filterBean));
                // Alpha is stored as a percentage and the tool takes a fraction, so 70 becomes
                // 0.7f.
                myKitFilterGLTool.setAlpha(filterBean.getFilterAlpha() / 100f);
                ThreadUtil.runOnMainThread(() -> onProcessFilterSuccess(filterBean));
            });
        } else
        {
            ThreadUtil.runInBackground(() ->
            {
                // Later calls reuse the face data that the first call detected.
                myKitFilterGLTool.setData(mFaceData, toFilterData(filterBean));
                myKitFilterGLTool.setAlpha(filterBean.getFilterAlpha() / 100f);
                ThreadUtil.runOnMainThread(() -> onProcessFilterSuccess(filterBean));
            });
        }
    }

    private void showFilterDialog()
    {
        // Shows the dialog only if it exists, is not already open and the activity is not
        // finishing.
        if (mFilterProcessDialog != null && !mFilterProcessDialog.isShowing() && !activityIsFinish())
        {
            mFilterProcessDialog.show();
        }
    }

    /**
     * Returns null for filter id 0 or an empty config. Otherwise the config is parsed first, and
     * only a non-null result leads to the FilterData built from the filter's path, config and id.
     */
    private FilterData toFilterData(FilterBean filterBean)
    {
        // 设置滤镜
        if (filterBean.getFilterId() != 0
                && !TextUtils.isEmpty(filterBean.getFilterConfig()))
        {
            Object plist = new MtePlistParser().parse(filterBean.getFilterConfig(),
                    BaseApplication.getApplication().getResources().getAssets());
            if (plist != null)
            {
                return FilterDataHelper.parserFilterData(filterBean.getFilterPath(), filterBean.getFilterConfig(),
                        filterBean.getFilterId(), 0);
            }
        }
        return null;
    }

    private void updateButtonStatus()
    {
        //更新显示原图控件的状态
        mBtnOri.setVisibility(mSelectFilterPosition == 0 ? View.GONE : View.VISIBLE);
        // Compare button and its tip appear only for a non-default selection; the tip is skipped
        // while the guide is on screen.
        if (mSelectFilterPosition != 0)
        {
            if (!isGuideShown())
            {
                showCompareTipPopupWindow(mBtnOri);
            }
        } else
        {
            dismissCompareTipPopupWindow();
        }
    }

    private void updateFilterNameAlpha(int index, float alpha)
    {
        // The index comes from pager callbacks and must lie inside mPagerTextViews.
        mPagerTextViews.get(index).setAlpha(alpha);
    }

    /**
     * Applies the state to centerPos and its two neighbours, clipped to the list; with centerPos 0
     * and 5 filters, index -1 is skipped and only 0 and 1 are updated.
     */
    private void updateFilterNameVisible(int centerPos, int state)
    {
        for (int i = centerPos - 1; i <= centerPos + 1; i++)
        {
            if (i >= 0 && i <= mFilterEntities.size() - 1)
            {
                updateTextVisible(state, i);
            }
        }
    }

    /**
     * 更新滤镜精细度的控件显示
     */
    private void updateSeekBarUI()
    {

        if (mSelectFilterPosition == 0)
        {
            mRlSeekBar.setVisibility(View.GONE);
        } else
        {
            mRlSeekBar.setVisibility(View.VISIBLE);
            if (mSelectFilterPosition > 0)
            {
                FilterBean filterBean = mFilterEntities.get(mSelectFilterPosition);
                // 获取缓存透明度
                int alpha = BeautySettings.getFilter(filterBean.getFilterId(), getActivity());

                if (alpha == 0)
                {
                    // 滤镜透明度设置
                    BeautySettings.setFilter(filterBean.getFilterId(), getActivity(), filterBean.getFilterAlpha());
                    alpha = filterBean.getFilterAlpha();
                }

                // A saved alpha overrides the bean's default, so the filter reopens at the
                // strength the user last picked.
                if (alpha != filterBean.getFilterAlpha())
                {
                    filterBean.setFilterAlpha(alpha);
                }

                // Seek-bar progress is stored apart from alpha because onProgressChanged clamps
                // alpha to at least 5 while the raw progress can be lower.
                int progress = BeautySettings.getFilterSb(filterBean.getFilterId(), getActivity());
                LogUtils.logDebug(TAG, "progress=" + progress + " filterEntity.getFilterAlpha()="
                        + filterBean.getFilterAlpha());
                if (progress == -1)
                {
                    BeautySettings.setFilterSb(filterBean.getFilterId(), getActivity(), filterBean.getFilterAlpha());
                    progress = filterBean.getFilterAlpha();
                }
                mSbFilter.setProgress(progress);
            }
        }

    }

    private void updateTextVisible(int state, int pos)
    {
        // STATE_DRAGGING shows every label it is given, while STATE_DRAG_DONE fades only the
        // selected one and leaves its neighbours as they are.
        if (state == STATE_DRAGGING)
        {
            doActionDrag(pos);
        } else if (state == STATE_DRAG_DONE)
        {
            if (mSelectFilterPosition == pos)
            {
                playFilterNameTextDismissAnim();
            }
        }
    }

    @Override
    protected void cancel()
    {
        super.cancel();
    }

    @Override
    protected void dismissHelpLayout()
    {
        super.dismissHelpLayout();
        // Shows the more-popup that was held back while the first-run guide was open, once only.
        if (!isShowFilterMorePop && mFilterFragment != null)
        {
            isShowFilterMorePop = true;
            mFilterFragment.showFilterMorePopWindow();
        }
    }

    @Override
    protected void go2VideoHelp()
    {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
        // Opens the video help screen with EXTRA_FROM set to 0 and logs the event.
        intent.putExtra("EXTRA_FROM", 0);
        startActivity(intent);
        StatisticsAgent.logEvent("filter_tutorial");
    }

    /**
     * Linear search that takes the first filter with the given id; on no match, or on an empty
     * list, both selection fields keep their old values.
     */
    public void initFilterPosition(int selectFilterId)
    {
        if (mFilterEntities.isEmpty())
        {
            return;
        }

        for (int i = 0; i < mFilterEntities.size(); i++)
        {
            if (mFilterEntities.get(i).getFilterId() == selectFilterId)
            {
                mSelectFilterPosition = i;
                mSelectFilterId = selectFilterId;
                break;
            }
        }
    }

    @Override
    protected void initWidgets()
    {
        // Order matters: initViews sets mViewPager and the more-popup flag that initData reads
        // through initFilter; the dialog is created after that, and the VIP listener is connected
        // last.
        super.initWidgets();
        initViews(mRootView);
        initData();
        initDialog();
        initEvent();
    }

    @Override
    protected void ok()
    {
        if (mIsProcessing)
        {
            return;
        }

        // Without a GL tool no filter has been rendered, so there is nothing to save.
        if (myKitFilterGLTool == null)
        {
            return;
        }


        // Saving the unfiltered state is handled as a cancel.
        if (mSelectFilterPosition == 0)
        {
            cancel();
            return;
        }
        statisticsProcessed();

        FilterBean filterBean = mFilterEntities.get(mSelectFilterPosition);
        // Filters that need a purchase open the purchase dialog instead of being saved.
        if (mFilterFragment != null && mFilterFragment.isSaveIntercepted(filterBean))
        {
            mFilterFragment.showPurchaseDialog(false);
        } else
        {
            ProgressDialog2 dialog = new ProgressDialog2.Builder(mActivity).create();
            dialog.show();

            ThreadUtil.runInBackground(() ->
            {
                NativeBitmap nb = myKitFilterGLTool.captureBitmap();
                // If the capture fails, only the dialog closes and the editor stays open.
                if (nb == null)
                {
                    ThreadUtil.runOnMainThread(dialog::dismiss);
                    return;
                }
                mEditController.pushEdit(nb);
                ThreadUtil.runOnMainThread(() ->
                {
                    if (isResumed())
                    {
                        // Calls super.ok directly because this class's ok would start another
                        // capture; when the fragment is not resumed the close waits for onResume.
                        super.ok();
                        isWaitDismissForResume = false;
                    } else
                    {
                        isWaitDismissForResume = true;
                    }
                    dialog.dismiss();
                });
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFilterFragment != null)
        {
            // Activity results are passed on to the child FilterFragment.
            mFilterFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needs a "path" argument, which the FilterFragment builder later receives; the EventBus
        // registration here is paired with the unregister in onDestroy.
        mImagePath = getArguments().getString("path");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        // Closes the filter dialog before the fragment goes away.
        dismissFilterDialog();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        mFilterImgStack.clear();
        ThreadUtil.init();
    }

    @Override
    protected void onFragmentAttachAnimEnd()
    {
        super.onFragmentAttachAnimEnd();
        LogUtils.logErrorMessage(TAG, "onFragmentAttachAnimEnd applyFilterEffect...");
        // The first render starts here rather than in initWidgets.
        applyFilterEffect();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterSelectEvent event)
    {
        // A select event from the filter list confirms the edit the same way the OK button does.
        ok();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterUpdateEvent event)
    {
        // Rebuilds the list and the pager pages. Because the FilterFragment is already set up,
        // initFilter only reloads the data here.
        initFilter();
        mViewPagerAdapter.setFilterList(mFilterEntities);

        // Looks up the position again by id only when a non-default filter was selected; otherwise
        // the old position is kept.
        if (mSelectFilterId > 0 && mSelectFilterPosition > 0)
        {
            initFilterPosition(mSelectFilterId);
        }

        mViewPager.setCurrentItem(mSelectFilterPosition, false);
        LogUtils.logErrorMessage(TAG, "onMessageEvent applyFilterEffect...");
        applyFilterEffect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PurchaseEvent event)
    {
        // Hides the VIP icon once the purchase state shows free access is enabled.
        if (PurchaseEntitlementKt.isFreeEnabled())
        {
            hideVipIcon();
        }
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_edit_filter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only user drags count; values below 5 are clamped, so progress 3 shows and stores 5.
        // Rendering waits for onStopTrackingTouch.
        if (fromUser)
        {
            dismissFilterNameText();
            mIsAlphaChanged = true;
            mTvAlpha.setVisibility(View.VISIBLE);
            if (progress <= 5)
            {
                progress = 5;
            }
            mTvAlpha.setText(String.valueOf(progress));
            int alpha = progress;
            mFilterEntities.get(mSelectFilterPosition).setFilterAlpha(alpha);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Finishes a save that completed while the fragment was paused.
        if (isWaitDismissForResume)
        {
            super.ok();
            isWaitDismissForResume = false;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        FilterBean filterEntity = mFilterEntities.get(mSelectFilterPosition);

        // Renders with the clamped alpha, then stores that alpha and the raw seek-bar progress
        // under separate keys.
        processFilter(filterEntity);
        BeautySettings.setFilter(filterEntity.getFilterId(), getActivity(), filterEntity.getFilterAlpha());
        BeautySettings.setFilterSb(filterEntity.getFilterId(), getActivity(), seekBar.getProgress());

        StatisticsAgent.logEvent("filter_adjust");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int viewId = v.getId();
        if (viewId == R.id.btn_ori)
        {
            onTouchOri(event);
        }
        // Returning false leaves the event to the button's own touch handling.
        return false;
    }

    @Override
    protected void statisticsCancel()
    {
        StatisticsAgent.logEvent("filter_discard");
    }

    @Override
    protected void statisticsOk()
    {
        // Index is checked so that an out-of-range selection skips the log instead of throwing.
        if (mSelectFilterPosition < mFilterEntities.size())
        {
            StatisticsAgent.logEvent("filter_save", "filter_id", String.valueOf
                    (mFilterEntities.get(mSelectFilterPosition).getFilterId()));
        }
    }

    /**
     * Keeps the name labels in step with pager scrolling: a drag shows them, a settle back to the
     * starting page fades them, and reaching idle after a drag without a settle fades them too.
     */
    private class FilterPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {
            if (state == ViewPager.SCROLL_STATE_DRAGGING)
            {
                mHasStateChange = true;
                // Records the page at drag start so that the settle step can tell whether the drag
                // returned to the same page.
                mLastSelectFilterPosition = mViewPager.getCurrentItem();
                updateFilterNameVisible(mSelectFilterPosition, STATE_DRAGGING);
            } else if (state == ViewPager.SCROLL_STATE_SETTLING)
            {
                mHasStateChange = false;
                if (mLastSelectFilterPosition == mViewPager.getCurrentItem())
                {
                    updateFilterNameVisible(mSelectFilterPosition, STATE_DRAG_DONE);
                }
            }
            if (state == ViewPager.SCROLL_STATE_IDLE)
            {
                if (mHasStateChange)
                {
                    updateFilterNameVisible(mSelectFilterPosition, STATE_DRAG_DONE);
                }
                mHasStateChange = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // At either end of the pager, a zero offset means the scroll rests on that page, so
            // its label is hidden.
            if (position == 0 || position == mViewPagerAdapter.getCount() - 1)
            {
                if (positionOffset == 0f && positionOffsetPixels == 0)
                {
                    updateFilterNameAlpha(position, 0f);
                    return;
                }
            }

            // Crossfades the labels: with offset 0.3, the selected page's label goes to 0.7 and
            // the next page's to 0.3.
            if (mSelectFilterPosition == position)
            {
                updateFilterNameAlpha(position, (1 - positionOffset));
            } else
            {
                updateFilterNameAlpha(position + 1, (positionOffset));
            }
        }

        @Override
        public void onPageSelected(int pos)
        {
            // While the FilterFragment is visible it is kept in step and applies the filter;
            // otherwise the newly selected filter is saved and processed here.
            mSelectFilterPosition = pos;
            if (mFilterFragment != null && mFilterFragment.isVisible())
            {
                mFilterFragment.changeSelectFilter(mFilterEntities.get(mSelectFilterPosition).getFilterId());
            } else if (mFilterEntities.get(mSelectFilterPosition).getFilterId() != mSelectFilterId)
            {
                FilterBean bean = mFilterEntities.get(mSelectFilterPosition);
                mSelectFilterId = bean.getFilterId();
                BeautySettings.setFilterId(getActivity(), bean.getFilterId());
                processFilter(bean);
            }
        }
    }


    /**
     * Pages are built ahead of time, one per filter, and each view serves as its own key;
     * instantiateItem adds the stored view and destroyItem removes it.
     */
    private class FilterPagerAdapter extends PagerAdapter
    {
        public void setFilterList(ArrayList<FilterBean> list)
        {
            mPagerViews.clear();
            mPagerTextViews.clear();

            for (FilterBean entity : list)
            {
                // Inflated without a parent; the pager attaches it in instantiateItem.
                View view = mActivity.getLayoutInflater().inflate(R.layout.view_filter_scroll, null);
                TextView tv = view.findViewById(R.id.tv_filter_name);
                tv.setText(entity.getDisplayName());
                mPagerViews.add(view);
                mPagerTextViews.add(tv);
            }

            // Tells the pager that the page count has changed.
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            return mPagerViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            container.addView(mPagerViews.get(position));
            return mPagerViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }
    }
}
