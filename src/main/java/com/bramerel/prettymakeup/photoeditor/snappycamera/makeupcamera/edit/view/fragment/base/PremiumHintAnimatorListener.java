/*
 * Runs only when the animator reports its end, then hands control back to the fragment, which owns
 * the out-animation.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.lang.ref.WeakReference;

/**
 * Ends the premium hint's in-animation by starting its out-animation on the fragment. Holds the
 * fragment weakly, as the animator may outlive it.
 */
class PremiumHintAnimatorListener extends AnimatorListenerAdapter {

    private final WeakReference<BaseEditFragment> fragmentRef;

    PremiumHintAnimatorListener(BaseEditFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        BaseEditFragment fragment = fragmentRef.get();
        // A cleared reference gives null here, and isAdded skips a fragment that was detached
        // while the animation ran.
        if (fragment != null && fragment.isAdded()) {
            fragment.animatorOut();
        }
    }
}
