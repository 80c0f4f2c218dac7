/*
 * Base fragment that inflates its layout once and keeps the root view when the view is destroyed,
 * rebinding ButterKnife fields to it each time the view is created again. On first creation,
 * onCreateView calls getLayoutRes, then initMembers, initWidgets and initData in that order, so
 * bound views are ready in initWidgets and set-up widgets are ready in initData. Messages passed
 * to the send helpers go through a handler that holds the fragment only weakly and forwards them
 * to handleMessage. Lifecycle callbacks log their names under TAG.
 */
package com.lanvaria.library.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.component.mvp.fragment.MTComponent;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends MTComponent {
    /**
     * Has no initial value; it is filled on each onCreateView call.
     */
    protected String TAG;
    /**
     * Kept after onDestroyView, so a later onCreateView reuses this view instead of inflating
     * again.
     */
    protected View mRootView;
    protected LayoutInflater mInflater;

    protected boolean isDestroyView;
    Unbinder unbinder;

    /**
     * The no-argument Handler constructor uses the looper of the thread that constructs the
     * fragment, so messages are handled on that thread.
     */
    protected Handler mHandler = new FragmentHandler(this);

    private static class FragmentHandler extends Handler {

        /**
         * A weak reference lets queued messages outlive the fragment without keeping it reachable;
         * once it is cleared, messages are dropped.
         */
        private final WeakReference<BaseFragment> fragmentRef;

        public FragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment baseFragment = fragmentRef.get();
            if (baseFragment != null) {
                baseFragment.handleMessage(msg);
            }
        }
    }

    /**
     * Returns false when detached, as activityWithoutFinished also does, so the two are not
     * opposites when getActivity() is null.
     */
    protected boolean activityIsFinish() {
        if (getActivity() != null && getActivity().isFinishing()) {
            return true;
        }
        return false;
    }

    protected boolean activityWithoutFinished() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * Searches only inside the kept root view, so it returns null before the first onCreateView.
     */
    @Override
    @Nullable
    protected <V extends View> V findViewById(int viewId) {
        if (mRootView != null) {
            return mRootView.findViewById(viewId);
        } else {
            return null;
        }
    }

    protected abstract int getLayoutRes();

    protected abstract void initData(Bundle arguments, Bundle savedInstanceState);

    /**
     * A clickable root consumes touches on its empty areas, so they do not reach views underneath
     * the fragment.
     */
    protected void initMembers() {
        mRootView.setClickable(true);
        AppTools.initLibrary(BaseApplication.getApplication());
    }

    protected abstract void initWidgets();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();

        mInflater = inflater;
        View view = null;
        // First creation path: inflate, bind, then run the three init hooks exactly once for this
        // root view.
        if (mRootView == null) {
            view = inflater.inflate(getLayoutRes(), container, false);
            mRootView = view;
            unbinder = ButterKnife.bind(this, mRootView);
            initMembers();
            initWidgets();
            initData(getArguments(), savedInstanceState);
        } else {
            // A reused root may still be attached to its old container, and a View with a parent
            // cannot be added again, so it is detached first.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null)
                parent.removeView(mRootView);
            // Bindings were released in onDestroyView, so they must be restored on the reused
            // root.
            unbinder = ButterKnife.bind(this, mRootView);
        }

        return mRootView;
    }


    @Override
    public void onDestroy() {
        LogUtils.logVerbose(TAG, "onDestroy");
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the field bindings so the root view can be kept; onCreateView binds them again.
        unbinder.unbind();
        isDestroyView = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logVerbose(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logVerbose(TAG, "onResume");
    }

    @Override
    public void onStart() {
        LogUtils.logVerbose(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtils.logVerbose(TAG, "onStop");
        super.onStop();
    }

    protected void sendEmptyMsg(int msgWid) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(msgWid);
        }
    }

    /**
     * Without a handler the message is handled at once on the calling thread instead of being
     * queued.
     */
    public void sendMsg(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    protected void sendMsg(Message msg, long delayTime) {
        if (mHandler != null) {
            mHandler.sendMessageDelayed(msg, delayTime);
        }
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected int ofLayoutId() {
        return 0;
    }

    /**
     * Ignores every message unless a subclass overrides it.
     */
    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
