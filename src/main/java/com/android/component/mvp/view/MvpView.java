package com.android.component.mvp.view;

/**
 *
 * mvp中的V（view）
 */

public interface MvpView{
}
