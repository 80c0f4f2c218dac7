/*
 * Registers EnhanceFragment as a component of EditComponent, placed in the
 * edit_tools_enhance_layout container. It returns a new fragment instance each time newComponent
 * is called.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.enhance;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class EnhanceFragmentComponent extends BaseComponentWrapper<EnhanceFragment> {

    public EnhanceFragmentComponent() {
        configs.put(EditComponent.class, new ComponentConfig(R.id.edit_tools_enhance_layout, true));
    }

    @Override
    public EnhanceFragment newComponent() {
        return new EnhanceFragment();
    }
}
