/*
 * Base activity that wraps its base context with LanguageUtil before attachment, then in onCreate
 * initializes AppTools, applies the language, sets the layout unless told not to, binds
 * ButterKnife, and runs initMembers, initWidgets and initData in that order. The send helpers post
 * messages through a handler that holds the activity weakly and forwards them to handleMessage.
 * Lifecycle callbacks log their names under TAG.
 */
package com.lanvaria.library.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.android.component.mvp.MTActivity;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentActivity<T extends AbstractComponentContainer> extends MTActivity<T> {

    /**
     * Returned from getLayoutRes to skip setContentView; ButterKnife.bind and the init hooks still
     * run.
     */
    protected static final int NO_SETTING_CONTENTVIEW = -1;
    protected String TAG = getClass().getSimpleName();

    protected Activity mActivity;

    /**
     * Bound to the looper of the constructing thread; it reaches the activity only through a weak
     * reference, so pending messages do not keep it alive.
     */
    protected Handler mHandler = new ActivityHandler(this);

    private static class ActivityHandler extends Handler {

        private final WeakReference<BaseFragmentActivity> activityRef;

        public ActivityHandler(BaseFragmentActivity activity) {
            activityRef = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragmentActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before onCreate, makes the resources that every later step reads use the
        // wrapped context.
        super.attachBaseContext(LanguageUtil.wrapContext(newBase));
    }

    protected abstract int getLayoutRes();

    protected void handleMessage(Message msg) {
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected void initMembers() {
        // Subclasses that override this must call super, or mActivity stays null.
        mActivity = this;
    }

    protected abstract void initWidgets();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        AppTools.initLibrary(BaseApplication.getApplication());
        LanguageUtil.applyLanguage(this);
        // getLayoutRes is called twice here, so it must return the same value each time.
        if (getLayoutRes() != NO_SETTING_CONTENTVIEW) {
            setContentView(getLayoutRes()); //绑定布局文件
        }
        // Runs after setContentView so that bound fields are found in the inflated layout.
        ButterKnife.bind(this);
        initMembers();
        initWidgets();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        LogUtils.logErrorMessage(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogUtils.logErrorMessage(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtils.logErrorMessage(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtils.logErrorMessage(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtils.logErrorMessage(TAG, "onStop");
        super.onStop();
    }

    protected void sendEmptyMsg(int msgWid) {
        // A delay of 0 queues the message without waiting; it is still handled later, not during
        // this call.
        sendEmptyMsgDelayed(msgWid, 0);
    }

    protected void sendEmptyMsgDelayed(int msgWid, long delay) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(msgWid, delay);
        }
    }

    protected void sendMsg(Message msg) {
        // Delegates with no delay, so it shares the null-handler check of the delayed form.
        sendMsg(msg, 0);
    }

    protected void sendMsg(Message msg, long delayTime) {
        if (mHandler != null) {
            mHandler.sendMessageDelayed(msg, delayTime);
        }
    }

}
