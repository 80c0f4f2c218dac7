/*
 * Event wrapping one EditFragmentArgs in a public, mutable field named fragment; it holds
 * arguments, not a fragment instance.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.args.EditFragmentArgs;

public class FragmentChangeEvent {

    public EditFragmentArgs fragment;

    public FragmentChangeEvent(EditFragmentArgs fragment) {
        this.fragment = fragment;
    }

}
