/*
 * Binds the compare, reset, undo and redo buttons of an edit screen and routes their events to
 * overridable hooks. initWidgets finds the four buttons in mRootView, widens the compare button's
 * touch area, registers this fragment as its touch listener and as the click listener of the other
 * three, then hides the compare bar. onTouch forwards compare-button events to onTouchOri, and
 * onClick dispatches to reset, undo or redo, which do nothing here until a subclass overrides
 * them. No purchase info or unlock presenter is supplied; both return null.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter;

public abstract class BaseOpenGlFragment extends PurchaseBaseEditFragment implements View.OnTouchListener
        , View.OnClickListener {

    /**
     * Set by subclasses while a save is in progress so repeated confirm actions can be ignored.
     */
    protected boolean isSaveing;

    protected ImageButton btnOri;
    protected ImageButton btnReset;
    protected ImageButton btnUndo;
    protected ImageButton btnRedo;

    @Override
    protected PurchaseInfo createPurchaseInfo() {
        return null;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        btnOri = (ImageButton) mRootView.findViewById(R.id.btn_ori);
        // 10 dp converted to pixels, so the extra touch margin scales with screen density.
        int dimen10 = DisplayUtil.dip2px(mActivity,10f);
        AppTools.expandTouchArea(btnOri,dimen10);
        btnOri.setOnTouchListener(BaseOpenGlFragment.this);

        btnReset = (ImageButton) mRootView.findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(BaseOpenGlFragment.this);

        btnUndo = (ImageButton) mRootView.findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(BaseOpenGlFragment.this);

        btnRedo = (ImageButton) mRootView.findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(BaseOpenGlFragment.this);

        // Compare, undo and redo start hidden; the reset button stays visible.
        dismissCompareBar();
    }

    protected void dismissCompareBar() {
        // Guards against calls made before initWidgets has looked up the buttons; btnReset is
        // neither checked nor hidden.
        if (btnOri != null && btnUndo != null && btnRedo != null) {
            btnOri.setVisibility(View.GONE);
            btnUndo.setVisibility(View.GONE);
            btnRedo.setVisibility(View.GONE);

            dismissCompareTipPopupWindow();
        }
    }

    /**
     * 重置
     */
    protected void reset() {
    }

    protected void undo() {

    }

    protected void redo() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_ori) {
            onTouchOri(event);
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    protected void onTouchOri(MotionEvent event) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_reset:
                reset();
                break;
            case R.id.btn_undo:
                undo();
                break;
            case R.id.btn_redo:
                redo();
                break;
        }
    }


    @Override
    protected UnlockPresenter.UnlockPresenterImpl getUnlockPresenterImpl() {
        return null;
    }
}
