/*
 * MVP view contract that lets a presenter show a dialog and hand back restored state as a Bundle.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview;

import android.app.Dialog;
import android.os.Bundle;

import com.android.component.mvp.view.MvpView;

public interface EditView extends MvpView {
    Dialog showDialog() ;
    void onRestoreFinish(Bundle bundle);
}
