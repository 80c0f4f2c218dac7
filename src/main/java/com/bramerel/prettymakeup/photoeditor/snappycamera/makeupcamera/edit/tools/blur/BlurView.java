package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur;

import com.renvozo.core.types.NativeBitmap;
import com.android.component.mvp.view.MvpView;

/**
 * View of the blur tool, told by BlurPresenter about its strength slider and blurred images.
 */
public interface BlurView extends MvpView {

    /** The strength slider finished hiding. */
    void onSeekbarDismiss();

    /** The user let go of the strength slider at progress (0 to 100). */
    void onSeekbarChanged(int progress);

    /**
     * Called on a background thread with the body mask and the photo blurred a little and a lot.
     */
    void onProcessResultBitmap(NativeBitmap mask, NativeBitmap smallBlur, NativeBitmap largeBlur);
}
