package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.glitter.GlitterFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte.MatteFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte.MatteRenderView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte.MatteRenderer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;
import com.renvozo.library.opengl.base.BaseController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4 (matte and glitter): in the editor each brush's effect image is made from the photo and
 * loaded into the brush tool, and the strength slider sets the mix.
 */
@RunWith(RobolectricTestRunner.class)
public class RetouchJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static float applyAndAdjust(BaseScrawlFragment<MatteRenderView> fragment) throws Exception {
        MatteRenderView tool = (MatteRenderView) field(fragment, BaseScrawlFragment.class, "mScrawlGLTool");
        idleUntil(tool::isImageLoaded);
        assertTrue("the brush effect is loaded", tool.isImageLoaded());
        View root = fragment.getView();
        SeekBar strength = root.findViewById(R.id.seek_bar_skin);
        strength.setProgress(40);
        assertEquals("4", ((TextView) root.findViewById(R.id.tv_skin_level)).getText().toString());
        return ((MatteRenderer) field(tool, BaseController.class, "tune")).getIntensity();
    }

    @Test
    public void matteEffectAppliesAndItsStrengthChanges() throws Exception {
        assertEquals(0.4f, applyAndAdjust(openTool(folder.getRoot(), "/MatteFragment", MatteFragment.class)), 1e-6f);
    }

    @Test
    public void glitterEffectAppliesAndItsStrengthChanges() throws Exception {
        assertEquals(0.4f, applyAndAdjust(openTool(folder.getRoot(), "/GlitterFragment", GlitterFragment.class)), 1e-6f);
    }
}
