/*
 * Serializable description of a feature shown with a subscription offer: icon, title, video and
 * content strings, plus a subscription type.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent;

import java.io.Serializable;

public class SubscribeFeatureModel implements Serializable {
    public String icon;

    public String title;

    public String video;

    public String content;

    /**
     * Defaults to the twelve-month type; the constructor does not take it, so callers change the
     * field directly.
     */
    public SubscribeGroupComponent.SubscribeType subscribeType = SubscribeGroupComponent.SubscribeType.Subscribe_12;

    public SubscribeFeatureModel(String icon,String title, String video,String content) {
        this.icon = icon;
        this.title = title;
        this.video = video;
        this.content = content;
    }
}
