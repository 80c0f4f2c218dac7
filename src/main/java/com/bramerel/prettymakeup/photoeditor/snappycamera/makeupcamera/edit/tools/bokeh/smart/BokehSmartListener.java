/*
 * Callbacks for finishing a smart-bokeh edit: save passes the fragment and a bitmap, cancel passes
 * only the fragment.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.smart;

import androidx.fragment.app.Fragment;

import com.renvozo.core.types.NativeBitmap;

public interface BokehSmartListener {

    void onSaveBokehSmartL(Fragment fragment, NativeBitmap compareBitmap);

    void onCancelBokehSmart(Fragment fragment);
}
