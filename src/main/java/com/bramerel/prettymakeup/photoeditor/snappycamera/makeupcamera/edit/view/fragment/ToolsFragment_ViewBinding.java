/*
 * Connects a ToolsFragment to its inflated layout with ButterKnife. The constructor looks up each
 * required view in the source view and stores it in a fragment field. Ten of the views also get a
 * click listener that forwards to the fragment's single onClick, which tells the tools apart by
 * view id. The binding keeps its own references to those ten clickable views, so that unbind can
 * detach their listeners later and clear every fragment field it filled. Call unbind at most once
 * per binding.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class ToolsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released, which is how unbind detects a second call.
   */
  private ToolsFragment target;

  /**
   * Each of these fields holds a view that received a click listener, so that unbind can remove
   * that listener. The eraser and prism views are kept only here, because the fragment has no
   * field for them.
   */
  private View bokehView;

  private View corpView;

  private View blurView;

  private View vignetteView;

  private View relightView;

  private View rotateView;

  private View enhanceView;

  private View colorView;

  private View eraserView;

  private View prismView;

  @UiThread
  public ToolsFragment_ViewBinding(final ToolsFragment target, View source) {
    this.target = target;

    View view;
    // This lookup serves both a field and a click handler, so the raw View is kept in a local for
    // the listener, and castView then narrows it to RelativeLayout for the fragment field.
    view = Utils.findRequiredView(source, R.id.rl_canvas_bokeh, "field 'rlCanvasBokeh' and method 'onClick'");
    target.rlCanvasBokeh = Utils.castView(view, R.id.rl_canvas_bokeh, "field 'rlCanvasBokeh'", RelativeLayout.class);
    bokehView = view;
    // The DebouncingOnClickListener drops a click that arrives before the main thread has handled
    // the previous one, so a quick double tap on any tool reaches onClick only once.
    bokehView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These badge views only need a typed lookup, with no listener, so findRequiredViewAsType
    // finds and casts them in one step.
    target.ivPurchaseBokeh = Utils.findRequiredViewAsType(source, R.id.iv_purchase_bokeh_identify, "field 'ivPurchaseBokeh'", ImageView.class);
    target.ivPurchaseRelight = Utils.findRequiredViewAsType(source, R.id.iv_purchase_relight_identify, "field 'ivPurchaseRelight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_canvas_corp, "field 'mRlCropBtn' and method 'onClick'");
    target.mRlCropBtn = Utils.castView(view, R.id.rl_canvas_corp, "field 'mRlCropBtn'", RelativeLayout.class);
    corpView = view;
    corpView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_canvas_blur, "field 'mRlBlurBtn' and method 'onClick'");
    target.mRlBlurBtn = Utils.castView(view, R.id.rl_canvas_blur, "field 'mRlBlurBtn'", RelativeLayout.class);
    blurView = view;
    blurView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_canvas_vign, "field 'mRlVignBtn' and method 'onClick'");
    target.mRlVignBtn = Utils.castView(view, R.id.rl_canvas_vign, "field 'mRlVignBtn'", RelativeLayout.class);
    vignetteView = view;
    vignetteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_canvas_relight, "field 'mRlRelight' and method 'onClick'");
    target.mRlRelight = Utils.castView(view, R.id.rl_canvas_relight, "field 'mRlRelight'", RelativeLayout.class);
    relightView = view;
    relightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_canvas_rotate, "field 'mRlRotate' and method 'onClick'");
    target.mRlRotate = Utils.castView(view, R.id.rl_canvas_rotate, "field 'mRlRotate'", RelativeLayout.class);
    rotateView = view;
    rotateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivRedDotEnchance = Utils.findRequiredViewAsType(source, R.id.iv_red_dot_enchance, "field 'ivRedDotEnchance'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_canvas_enchance, "field 'mRlEnhance' and method 'onClick'");
    target.mRlEnhance = Utils.castView(view, R.id.rl_canvas_enchance, "field 'mRlEnhance'", RelativeLayout.class);
    enhanceView = view;
    enhanceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivPurchaseColor = Utils.findRequiredViewAsType(source, R.id.iv_purchase_color_identify, "field 'ivPurchaseColor'", ImageView.class);
    target.ivPurchaseEraser = Utils.findRequiredViewAsType(source, R.id.iv_purchase_eraser_identify, "field 'ivPurchaseEraser'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_tools_color, "field 'mRlColor' and method 'onClick'");
    target.mRlColor = Utils.castView(view, R.id.rl_tools_color, "field 'mRlColor'", RelativeLayout.class);
    colorView = view;
    colorView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivRedDot = Utils.findRequiredViewAsType(source, R.id.iv_red_dot, "field 'ivRedDot'", ImageView.class);
    target.ivRedDotBokeh = Utils.findRequiredViewAsType(source, R.id.iv_red_dot_bokeh, "field 'ivRedDotBokeh'", ImageView.class);
    target.ivRedDotPrism = Utils.findRequiredViewAsType(source, R.id.iv_red_dot_prism, "field 'ivRedDotPrism'", ImageView.class);
    target.ivRedDotCrop = Utils.findRequiredViewAsType(source, R.id.iv_red_dot_crop, "field 'ivRedDotCrop'", ImageView.class);
    // Eraser and prism are bound only for clicks: no cast and no fragment field, just the stored
    // view and the forwarding listener.
    view = Utils.findRequiredView(source, R.id.rl_canvas_eraser, "method 'onClick'");
    eraserView = view;
    eraserView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tools_prism, "method 'onClick'");
    prismView = view;
    prismView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolsFragment target = this.target;
    // A second unbind finds target already null and throws instead of dereferencing the cleared
    // view fields below.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rlCanvasBokeh = null;
    target.ivPurchaseBokeh = null;
    target.ivPurchaseRelight = null;
    target.mRlCropBtn = null;
    target.mRlBlurBtn = null;
    target.mRlVignBtn = null;
    target.mRlRelight = null;
    target.mRlRotate = null;
    target.ivRedDotEnchance = null;
    target.mRlEnhance = null;
    target.ivPurchaseColor = null;
    target.ivPurchaseEraser = null;
    target.mRlColor = null;
    target.ivRedDot = null;
    target.ivRedDotBokeh = null;
    target.ivRedDotPrism = null;
    target.ivRedDotCrop = null;

    // Setting each listener to null stops a click delivered after unbind from calling onClick on a
    // fragment whose fields are now null.
    bokehView.setOnClickListener(null);
    bokehView = null;
    corpView.setOnClickListener(null);
    corpView = null;
    blurView.setOnClickListener(null);
    blurView = null;
    vignetteView.setOnClickListener(null);
    vignetteView = null;
    relightView.setOnClickListener(null);
    relightView = null;
    rotateView.setOnClickListener(null);
    rotateView = null;
    enhanceView.setOnClickListener(null);
    enhanceView = null;
    colorView.setOnClickListener(null);
    colorView = null;
    eraserView.setOnClickListener(null);
    eraserView = null;
    prismView.setOnClickListener(null);
    prismView = null;
  }
}
