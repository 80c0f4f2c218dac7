/*
 * Shows the filter store as a full-screen dialog with three category tabs, each a
 * FilterStorePagerFragment page. FilterDownloadManager drives the loading of the store config: a
 * delayed check opens a progress dialog while it reports loading, and FilterConfigReadyEvent or
 * FilterLoadFailedEvent close that dialog and hide or show the try-again view. Tapping try-again
 * restarts the load and repeats the delayed check, and onDestroy drops any checks still pending on
 * the handler.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lanvaria.library.common.ui.RVPIndicator;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.imageloader.ImageLoader;
import com.lanvaria.library.common.net.NetworkUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterDownloadManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterConfigReadyEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterLoadFailedEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget.FilterStorePagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterStoreFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "FilterStoreComponent";
    private FilterStorePagerAdapter pagerAdapter;
    private RVPIndicator indicator;
    private ViewPager pager;
    private ImageView backIv;
    private View tryAgainView;
    /**
     * Runs the delayed loading checks on the looper of the thread that creates the fragment; its
     * callbacks are cleared in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * The one progress dialog shown while loading; both load events dismiss it and set it to null.
     */
    private Dialog loadingDialog;

    /**
     * Needs no data, unlike the card: it adds the fragment under its tag after the same reflection
     * step and returns it.
     */
    public static FilterStoreFragment show(FragmentManager manager) {
        FilterStoreFragment fragment = new FilterStoreFragment();
        // set the state DialogFragment keeps when shown, since the fragment is added directly
        try {
            // Reads both fields from DialogFragment through the class literal; a failure is only
            // printed and the fragment is still added.
            Field mDismissed = FilterStoreFragment.class.getSuperclass()
                    .getDeclaredField("mDismissed");
            Field mShownByMe = FilterStoreFragment.class.getSuperclass()
                    .getDeclaredField("mShownByMe");
            mDismissed.setAccessible(true);
            mShownByMe.setAccessible(true);
            mDismissed.setBoolean(fragment, false);
            mShownByMe.setBoolean(fragment, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(fragment, "FilterStoreComponent");
        ft.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup,
                             @Nullable Bundle savedInstanceState) {
        // remove a Dialog's title bar
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_filter_store_layout, viewGroup, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending showLoadingDialogDelayed check so it cannot run against a destroyed
        // fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_store_back_fl:
                dismissAllowingStateLoss();
                break;
            case R.id.filter_store_try_again_fl:
                // Starts the config load again, then schedules the check that shows the loading
                // dialog while it runs.
                FilterDownloadManager.INSTANCE.refreshFilterList();
                showLoadingDialogDelayed();
                // The toast is only a hint; the refresh and the delayed check run whether or not a
                // network is available.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showToastRes(getContext(), R.string.unable_network);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterConfigReadyEvent event) {
        // Dismissing and clearing the dialog lets the next delayed check create a fresh one; the
        // null checks cover events that arrive before any dialog or view exists.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (tryAgainView != null) {
            tryAgainView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterLoadFailedEvent event) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (tryAgainView != null) {
            // After a failed load the try-again view stays visible until a retry's loading check
            // or a ready event hides it.
            tryAgainView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCancelable(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Unlike the card, the height is also MATCH_PARENT so the store covers the whole screen.
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData(Bundle savedInstanceState) {
        // The first check is scheduled here, before any view exists; it reads tryAgainView only
        // when it runs 300 ms later.
        showLoadingDialogDelayed();
    }

    private List<FilterStorePagerFragment> createPages() {
        List<FilterStorePagerFragment> pages = new ArrayList<>();
        // Page order must match getCategoryTitles: arguments 1, 2 and 4 go to the VIP, free and
        // downloaded tabs in that order.
        pages.add(FilterStorePagerFragment.newInstance(1));
        pages.add(FilterStorePagerFragment.newInstance(2));
        pages.add(FilterStorePagerFragment.newInstance(4));
        return pages;
    }

    private String[] getCategoryTitles() {
        String[] titles;
        // One title per page of createPages, in the same order.
        titles = new String[3];
        titles[0] = getResources().getString(R.string.filter_store_category_name_vip);
        titles[1] = getResources().getString(R.string.filter_store_category_name_free);
        titles[2] = getResources().getString(R.string.filter_store_category_name_downloaded);
        return titles;
    }

    protected void initViews(View root) {
        backIv = root.findViewById(R.id.filter_store_back_iv);
        ImageLoader.getInstance().displayFade(getActivity(), backIv,
                R.drawable.ic_back_light);
        ((FrameLayout) root.findViewById(R.id.filter_store_back_fl))
                .setOnClickListener(this);
        indicator = (RVPIndicator) root.findViewById(R.id.filter_store_indicator);
        pager = (ViewPager) root.findViewById(R.id.filter_store_pager);
        tryAgainView = root.findViewById(R.id.filter_store_try_again_fl);
        tryAgainView.setOnClickListener(this);
        // Restores the failed state at creation, since a FilterLoadFailedEvent posted before this
        // fragment registered is not delivered to it.
        if (FilterDownloadManager.INSTANCE.hasLoadFailed()) {
            tryAgainView.setVisibility(View.VISIBLE);
        }
        indicator.setTitleList(Arrays.asList(getCategoryTitles()));
        // Binds the indicator to the pager with tab 0, the VIP page, selected first.
        indicator.setViewPager(pager, 0);
        pagerAdapter = new FilterStorePagerAdapter(getChildFragmentManager(), createPages());
        pager.setAdapter(pagerAdapter);
    }

    private void showLoadingDialogDelayed() {
        // If loading has finished within the 300 ms, nothing happens, so a fast load shows no
        // dialog.
        handler.postDelayed(() -> {
            if (FilterDownloadManager.INSTANCE.isLoading()) {
                try {
                    // Reuses a dialog that is still showing, so the load events dismiss the only
                    // dialog on screen.
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog = new ProgressDialog2.Builder(getContext()).create();
                        loadingDialog.show();
                    }
                } catch (Throwable throwable) {
                    LogUtils.logDebug(TAG, throwable.toString());
                }
                // Hidden while a load is in progress, so the retry option does not show next to
                // the progress dialog.
                tryAgainView.setVisibility(View.GONE);
            }
        }, 300);
    }
}
