package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.opengl.MTGLRenderer;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl.HairDyeFineTuneView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl.HairDyeMaskView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.manager.HairDyeManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model.HairDyeBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model.HairDyeParam;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model.HairRenderEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditMenuComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.EditMenuAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Job 4: a colour of the bundled list is unpacked into render parameters and drawn through the
 * hair mask; a new strength reaches the renderer on the next frame. The fine-tune dyes the mask
 * it is handed with the colour and strength of the hair dye.
 */
@RunWith(RobolectricTestRunner.class)
public class HairDyeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private int renders;

    @Subscribe
    public void onMessageEvent(HairRenderEvent event) {
        renders++;
    }

    @Test
    public void colourAppliesThroughMaskAndStrengthChanges() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        assertNull(HairDyeManager.getInstance().toHairDyeParam(app, bean(app, 0)));
        HairDyeParam param = HairDyeManager.getInstance().toHairDyeParam(app, bean(app, 1));
        assertNotNull(param);
        assertEquals(50, param.getIntensity());
        assertTrue(new File(param.getEyelashPlistPath()).isFile());

        MTGLSurfaceView surface = new MTGLSurfaceView(app);
        HairDyeMaskView maskView = new HairDyeMaskView(app, surface);
        maskView.initTuneGroup();
        MTGLRenderer renderer = startRenderer(surface);
        maskView.setHairMask(new MTFaceData(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        maskView.applyParam(param);

        EventBus.getDefault().register(this);
        try {
            renderer.onDrawFrame(null);
            renderer.onDrawFrame(null);
            assertTrue(renders > 0);
            // As HairDyeFragment does on the first frame with the mask: the colour now reaches
            // the hair kernel.
            maskView.applyParam(param);
            renderer.onDrawFrame(null);
            assertNotNull(field(field(tuneObject(maskView), "hairDyeProcessor"), "hairPlistData"));

            maskView.setIntensity(30);
            renderer.onDrawFrame(null);
            // The tune takes the strength on the GL thread, at the next frame.
            assertEquals(0.3f, (Float) field(tuneObject(maskView), "intensity"), 1e-6f);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void fineTuneDyesTheMaskItIsHanded() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        HairDyeParam param = HairDyeManager.getInstance().toHairDyeParam(app, bean(app, 1));
        MTGLSurfaceView surface = new MTGLSurfaceView(app);
        HairDyeFineTuneView view = new HairDyeFineTuneView(app, surface, null, null);
        MTGLRenderer renderer = startRenderer(surface);
        // As HairDyeFragment hands over its mask, colour and strength.
        view.setHairMask(new MTFaceData(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888),
                param.getHairPlistPath(), param.getEyelashPlistPath(), 0.3f);
        renderer.onDrawFrame(null);
        Object processor = field(tuneObject(view), "hairDyeProcessor");
        assertNotNull(field(processor, "hairPlistData"));
        assertEquals(0.3f, (Float) field(processor, "hairAlpha"), 1e-6f);
    }

    /** In the editor, hair dye opened from the menu lists its colours side by side. */
    @Test
    public void menuOpensHairDyeWithItsColoursSideBySide() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        RecyclerView menu = editor.getContainer().getComponent(EditMenuComponent.class).getView()
                .findViewById(R.id.rv_edit_menu);
        int position = EditMenuAdapter.EditFunc.HAIR_DYE.ordinal();
        menu.scrollToPosition(position);
        idleUntil(() -> menu.findViewHolderForAdapterPosition(position) != null);
        click(menu.findViewHolderForAdapterPosition(position).itemView);
        idleUntil(() -> editor.getContainer().getComponent(HairDyeFragment.class) != null);
        RecyclerView colours = editor.getContainer().getComponent(HairDyeFragment.class).getView()
                .findViewById(R.id.rv_hair_dye);
        idleUntil(() -> colours.getChildCount() > 2);
        assertTrue(colours.getChildCount() > 2);
        for (int i = 1; i < colours.getChildCount(); i++) {
            View left = colours.getChildAt(i - 1);
            View right = colours.getChildAt(i);
            assertTrue(left.getWidth() > 0 && right.getLeft() >= left.getRight());
            assertEquals(left.getTop(), right.getTop());
        }
    }

    private static HairDyeBean bean(Context app, int index) throws Exception {
        List<HairDyeBean> list = new Gson().fromJson(
                new InputStreamReader(app.getAssets().open("hairdye/hair_dye_list.json"), "UTF-8"),
                new TypeToken<List<HairDyeBean>>() { }.getType());
        return list.get(index);
    }

    private static MTGLRenderer startRenderer(MTGLSurfaceView surface) {
        MTGLRenderer renderer = surface.getGLRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 200, 200);
        renderer.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), false);
        return renderer;
    }

    private static Object tuneObject(Object view) throws Exception {
        Field tune = com.renvozo.library.opengl.base.BaseController.class.getDeclaredField("tune");
        tune.setAccessible(true);
        return tune.get(view);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
