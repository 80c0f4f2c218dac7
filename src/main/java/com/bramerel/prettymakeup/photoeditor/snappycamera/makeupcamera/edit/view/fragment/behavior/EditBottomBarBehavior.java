/*
 * Extends the edit fragment contract with the calls a bottom bar view must answer: exposing its
 * root view, refreshing button and function state, showing or hiding seek bars, compare and
 * original controls and tip popups, and playing enter and exit animations keyed by a level, where
 * the enter animation reports its end through a listener.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.behavior;

import android.view.View;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener.OnAnimationEndListener;

public interface EditBottomBarBehavior extends EditFragmentContract {

    View getRootView();

    void updateButtonStatus();

    void updateFuncStatus();

    void dismissCompareBar();

    void updateSeekBarVis(boolean mark);

    void playFragmentInAnim(int currentARouterLevel, OnAnimationEndListener onAnimationEndListener);

    void playFragmentOutAnim(int currentARouterLevel);

    void resetBottomView();

    void showMagicEdit(int currentARouterLevel);

    void showMyKit();

    void dismissTipPopupWindow();

    void showOriButton(boolean show);

    void setTextSeekBar(String mAgent);

    void disMissTextSeekBar();
}
