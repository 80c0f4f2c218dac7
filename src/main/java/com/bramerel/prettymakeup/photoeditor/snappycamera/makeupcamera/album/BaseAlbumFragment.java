/*
 * Tracks the host activity across attach and detach, and declares the reload hook that the album
 * screen calls on its visible page.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the album's bucket and image lists. activity is the host while the fragment is
 * attached and null after it is detached, so background loads check it before posting back.
 * The host calls refreshData when the device's images may have changed.
 */
public abstract class BaseAlbumFragment extends Fragment {

    protected FragmentActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // requireActivity cannot throw here, because super.onAttach has run and the fragment is
        // attached.
        activity = requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * MakeupAlbumActivity calls this on the container's current page after onRestart and after a
     * camera refresh event.
     */
    protected abstract void refreshData();
}
