/*
 * Registers EraserFragment with EditComponent, hosted in the edit_tools_eraser_layout container
 * with the config flag set to true, and builds a new fragment on each newComponent call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.eraser;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class EraserFragmentFactory extends BaseComponentWrapper<EraserFragment>
{
	public EraserFragmentFactory()
	{
		this.configs.put(EditComponent.class, new ComponentConfig(R.id.edit_tools_eraser_layout, true));
	}

	@Override
	public final EraserFragment newComponent()
	{
		return new EraserFragment();
	}
}
