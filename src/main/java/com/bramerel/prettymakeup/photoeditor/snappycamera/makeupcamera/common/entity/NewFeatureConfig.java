/*
 * Serializable holder pairing a version string with a list of new-feature entries.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import java.io.Serializable;
import java.util.List;

public class NewFeatureConfig implements Serializable {

    public String version;

    public List<NewFeatureModel> newFeatures;

}
