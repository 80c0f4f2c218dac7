/*
 * Fills EraserFragment's view fields from the inflated layout and clears them again. The
 * constructor looks up each id with findRequiredViewAsType, which fails and names the field when a
 * view is missing or of the wrong type. unbind nulls every bound field and drops the target, and
 * works only once. initViews reassigns btnOri, btnUndo and btnRedo by findViewById with the same
 * ids, so those fields are set twice.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.eraser;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.RemoveWrinkleView;

public class EraserFragment_ViewBinding implements Unbinder
{
	/**
	 * Becomes null after unbind and serves as the marker that the bindings have been cleared.
	 */
	private EraserFragment target;

	@UiThread
	public EraserFragment_ViewBinding(EraserFragment target, View source)
	{
		this.target = target;

		target.sbScale = Utils.findRequiredViewAsType(source, R.id.sb_scale, "field 'sbScale'", SeekBar.class);
		target.rlItemEditMenu = Utils.findRequiredViewAsType(source, R.id.rl_item_edit_menu, "field 'rlItemEditMenu'", RelativeLayout.class);
		target.btnCancel = Utils.findRequiredViewAsType(source, 2131296401, "field 'btnCancel'", RelativeLayout.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, 2131297576, "field 'tvTitle'", TextView.class);
		target.ivHelp = Utils.findRequiredViewAsType(source, R.id.iv_help, "field 'ivHelp'", ImageView.class);
		target.btnHelp = Utils.findRequiredViewAsType(source, 2131296419, "field 'btnHelp'", RelativeLayout.class);
		target.btnOk = Utils.findRequiredViewAsType(source, 2131296433, "field 'btnOk'", RelativeLayout.class);
		target.rlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'rlBottomBar'", LinearLayout.class);
		target.removeWrinkleView = Utils.findRequiredViewAsType(source, R.id.remove_wrinkle_view, "field 'removeWrinkleView'", RemoveWrinkleView.class);
		target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btn_undo, "field 'btnUndo'", ImageButton.class);
		target.btnRedo = Utils.findRequiredViewAsType(source, R.id.btn_redo, "field 'btnRedo'", ImageButton.class);
		target.btnOri = Utils.findRequiredViewAsType(source, R.id.btn_ori, "field 'btnOri'", ImageButton.class);
		target.sbTextView = Utils.findRequiredViewAsType(source, R.id.sb_text_view, "field 'sbTextView'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		EraserFragment target = this.target;
		// A second unbind finds the target already null and throws IllegalStateException.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		// The target reference is dropped before the fields are nulled, so any later unbind call
		// fails at the check above.
		this.target = null;
		target.sbScale = null;
		target.rlItemEditMenu = null;
		target.btnCancel = null;
		target.tvTitle = null;
		target.ivHelp = null;
		target.btnHelp = null;
		target.btnOk = null;
		target.rlBottomBar = null;
		target.removeWrinkleView = null;
		target.btnUndo = null;
		target.btnRedo = null;
		target.btnOri = null;
		target.sbTextView = null;
	}
}
