/*
 * Serializable entry for one new feature: an index, a key, display texts, an icon, a video and a
 * router string.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import java.io.Serializable;

public class NewFeatureModel implements Serializable {

    public int index;

    public String key;

    public String name;

    public String icon;

    public String title;

    public String content;

    public String video;

    public String router;
}
