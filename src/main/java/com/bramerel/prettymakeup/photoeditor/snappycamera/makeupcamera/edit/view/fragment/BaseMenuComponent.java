/*
 * Base for edit-menu components. Each one listens on the default EventBus between onCreate and
 * onDestroy and calls the subclass's updateFuncStatus when it resumes and whenever a RedDot event
 * arrives on the main thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.component.mvp.fragment.MTComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMenuComponent extends MTComponent {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy; without that the bus would keep a reference to this
        // component.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RedDot redDot) {
        updateFuncStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFuncStatus();
    }

    /**
     * 编辑页面的主菜单
     */
    enum EditMenuType {
        MagicEdit,
        MyKit
    }

    /**
     * Called on resume and on every RedDot event, so subclasses refresh their menu state here.
     */
    abstract void updateFuncStatus();
}
