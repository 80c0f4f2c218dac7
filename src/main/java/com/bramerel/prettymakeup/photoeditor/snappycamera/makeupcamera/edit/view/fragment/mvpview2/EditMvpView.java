/*
 * Marker view interface that adds nothing beyond the Behavior contract it extends.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview2;

import com.android.component.mvp.fragment.Behavior;

public interface EditMvpView extends Behavior {
}
