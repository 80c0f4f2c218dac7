/*
 * Fills the two presenter fields of PVCameraComponent: it creates a TakePhotoPresenter and a
 * PVCameraPresenter, attaches the component as the view of each, and stores them. The component
 * uses both fields without null checks in onCreate and onDestroy, so binding has to come first.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.PVCameraPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.TakePhotoPresenter;

public final class PVCameraComponent$$PresenterBinder implements PresenterInjector<PVCameraComponent>
{
	@Override
	public void bindPresenter(PVCameraComponent instance)
	{
		TakePhotoPresenter value$ = new TakePhotoPresenter();
		value$.attachView(instance);
		instance.mTakePhotoPresenter  = value$;

		PVCameraPresenter value$1 = new PVCameraPresenter();
		value$1.attachView(instance);
		instance.mPVCameraPresenter  = value$1;

	}
}
