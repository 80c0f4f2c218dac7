package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.event;

/**
 * Posted on the EventBus when the home banner adverts change, so the home screen refreshes its
 * banner.
 */
public class BannerDataRefreshEvent {
}
