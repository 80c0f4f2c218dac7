/*
 * Empty MVP view marker for MyKit effect screens that more specific views extend.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

public interface MyKitEffectView extends MvpView {

}
