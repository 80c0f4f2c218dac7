/*
 * Makes a new MakeUpFragment per call and gives it the caller's bundle as its arguments.
 */
package app.edit.fragments;

import android.os.Bundle;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.MakeUpFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;

public final class MakeUpFactory implements FragmentFactory<BaseEditFragment> {
    @Override
    public final BaseEditFragment create(Bundle bundle) {
        MakeUpFragment fragment = new MakeUpFragment();
        // Arguments must be set before the fragment is added; the fragment manager then restores
        // them on recreation.
        fragment.setArguments(bundle);
        return fragment;
    }
}
