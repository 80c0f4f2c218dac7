/*
 * Looks up the dynamic layout and the face-select button by id in the source view and stores them
 * on the target's fields; unbind sets those fields back to null and drops the target.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class BaseMyKitEffectComponent_ViewBinding implements Unbinder {
    private BaseMyKitEffectComponent target;

    @UiThread
    public BaseMyKitEffectComponent_ViewBinding(BaseMyKitEffectComponent target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view is not of the requested
        // type, naming the field in its message.
        target.mDynamicLayout = Utils.findRequiredViewAsType(source, R.id.dynamic_layout, "field 'mDynamicLayout'", FrameLayout.class);
        target.mMultipleFaceBtn = Utils.findRequiredViewAsType(source, R.id.ibtn_selfie_select_face, "field 'mMultipleFaceBtn'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseMyKitEffectComponent target = this.target;
        // unbind works only once: the target is cleared first, so a second call throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDynamicLayout = null;
        target.mMultipleFaceBtn = null;
    }
}
