/*
 * Empty class with no fields or methods.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager;

public class FilterModelPlaceholder {
}
