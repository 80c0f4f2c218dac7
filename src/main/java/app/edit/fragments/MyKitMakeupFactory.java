/*
 * Makes a new MyKitMakeupComponent per call and gives it the caller's bundle as its arguments.
 */
package app.edit.fragments;

import android.os.Bundle;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MyKitMakeupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;

public final class MyKitMakeupFactory implements FragmentFactory<BaseEditFragment> {
    @Override
    public final BaseEditFragment create(Bundle bundle) {
        MyKitMakeupComponent fragment = new MyKitMakeupComponent();
        // Arguments must be set before the fragment is added; the fragment manager then restores
        // them on recreation.
        fragment.setArguments(bundle);
        return fragment;
    }
}
