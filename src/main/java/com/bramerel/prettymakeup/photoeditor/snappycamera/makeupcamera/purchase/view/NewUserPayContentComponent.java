/*
 * Reuses SubscribeGroupComponent's plan picker unchanged on the new-user pay screen. Both handlers
 * pass the event straight to the parent, so the overrides add only the subscription annotations
 * that deliver load-state and subscribe-state events on the main thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.SubscribeStateChangeEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.LoadStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The plan picker of the new-user pay screen. It declares its own event methods because the
 * subscriber index looks them up on this class.
 */
public class NewUserPayContentComponent extends SubscribeGroupComponent {

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadStateEvent event) {
        super.onMessageEvent(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeStateChangeEvent event) {
        super.onMessageEvent(event);
    }
}
