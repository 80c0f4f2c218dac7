/*
 * Names three filter categories as string constants for other code to compare against.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

public interface FilterCategory {
    String CATEGORY_EVERYDAY = "EVERYDAY";
    String CATEGORY_CELESTIAL = "CELESTIAL";
    String CATEGORY_CINEMA = "CINEMA";
}
