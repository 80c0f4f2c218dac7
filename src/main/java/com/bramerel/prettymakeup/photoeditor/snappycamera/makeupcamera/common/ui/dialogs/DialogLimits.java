/*
 * Three ascending integer limits, 2, 5 and 10, exposed as interface constants for the dialogs
 * package.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs;

public interface DialogLimits {
  int LIMIT_LOW = 2;
  int LIMIT_MID = 5;
  int LIMIT_HIGH = 10;
}
