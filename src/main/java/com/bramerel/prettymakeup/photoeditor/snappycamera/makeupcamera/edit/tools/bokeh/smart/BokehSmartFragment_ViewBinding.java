/*
 * Connects each view field of BokehSmartFragment to its view in the inflated layout by resource
 * id, then sets all of them back to null on unbind. Every lookup is required:
 * findRequiredViewAsType throws if an id is missing or the view has the wrong type, using the
 * quoted field description in its message. One instance serves one binding, and its target
 * reference doubles as the marker that unbind has already run.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.smart;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.library.opengl.widget.MagnifierFrameView;
import com.renvozo.library.opengl.widget.UpShowView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.BokehSmartSurfaceView;

import me.grantland.widget.AutofitTextView;

public class BokehSmartFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields are filled in, and is set to null on unbind so that a second
   * unbind can be detected.
   */
  private BokehSmartFragment target;

  @UiThread
  public BokehSmartFragment_ViewBinding(BokehSmartFragment target, View source) {
    this.target = target;

    // If any id is absent from the layout, the whole binding fails right here, so a layout edit
    // that removes one of these views breaks onCreateView.
    target.glsurfaceview = Utils.findRequiredViewAsType(source, R.id.glsurfaceview, "field 'glsurfaceview'", BokehSmartSurfaceView.class);
    target.upShowView = Utils.findRequiredViewAsType(source, R.id.up_show_view, "field 'upShowView'", UpShowView.class);
    target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btn_undo, "field 'btnUndo'", ImageButton.class);
    target.btnRedo = Utils.findRequiredViewAsType(source, R.id.btn_redo, "field 'btnRedo'", ImageButton.class);
    target.btnOri = Utils.findRequiredViewAsType(source, R.id.btn_ori, "field 'btnOri'", ImageButton.class);
    target.sbScale = Utils.findRequiredViewAsType(source, R.id.sb_scale, "field 'sbScale'", SeekBar.class);
    target.rlSb = Utils.findRequiredViewAsType(source, R.id.rl_sb, "field 'rlSb'", PercentRelativeLayout.class);
    target.icAuto = Utils.findRequiredViewAsType(source, R.id.ic_auto, "field 'icAuto'", ImageView.class);
    target.tvAuto = Utils.findRequiredViewAsType(source, R.id.tv_auto, "field 'tvAuto'", AutofitTextView.class);
    target.rlBtnAuto = Utils.findRequiredViewAsType(source, R.id.rl_btn_auto, "field 'rlBtnAuto'", RelativeLayout.class);
    target.mIvSmart = Utils.findRequiredViewAsType(source, R.id.ic_smart, "field 'mIvSmart'", ImageView.class);
    target.mTvSmart = Utils.findRequiredViewAsType(source, R.id.tv_smart, "field 'mTvSmart'", AutofitTextView.class);
    target.rlBtnSmart = Utils.findRequiredViewAsType(source, R.id.rl_btn_smart, "field 'rlBtnSmart'", RelativeLayout.class);
    target.icEraser = Utils.findRequiredViewAsType(source, R.id.ic_eraser, "field 'icEraser'", ImageView.class);
    target.tvEraser = Utils.findRequiredViewAsType(source, R.id.tv_eraser, "field 'tvEraser'", AutofitTextView.class);
    target.rlBtnEraser = Utils.findRequiredViewAsType(source, R.id.rl_btn_eraser, "field 'rlBtnEraser'", RelativeLayout.class);
    target.rlItemEditMenu = Utils.findRequiredViewAsType(source, R.id.rl_item_edit_menu, "field 'rlItemEditMenu'", RelativeLayout.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", RelativeLayout.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", RelativeLayout.class);
    target.rlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'rlBottomBar'", LinearLayout.class);
    target.tvProgressPercent = Utils.findRequiredViewAsType(source, R.id.sb_text_view, "field 'tvProgressPercent'", TextView.class);
    target.magnifierFrameView = Utils.findRequiredViewAsType(source, R.id.magnifierFrameView, "field 'magnifierFrameView'", MagnifierFrameView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BokehSmartFragment target = this.target;
    // A repeated unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so even a partial run marks this binding as spent.
    this.target = null;

    // Setting the fields to null drops the fragment's references to the view tree once the view is
    // destroyed, and the fragment's @BindView list must match these lines.
    target.glsurfaceview = null;
    target.upShowView = null;
    target.btnUndo = null;
    target.btnRedo = null;
    target.btnOri = null;
    target.sbScale = null;
    target.rlSb = null;
    target.icAuto = null;
    target.tvAuto = null;
    target.rlBtnAuto = null;
    target.mIvSmart = null;
    target.mTvSmart = null;
    target.rlBtnSmart = null;
    target.icEraser = null;
    target.tvEraser = null;
    target.rlBtnEraser = null;
    target.rlItemEditMenu = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.rlBottomBar = null;
    target.tvProgressPercent = null;
    target.magnifierFrameView = null;
  }
}
