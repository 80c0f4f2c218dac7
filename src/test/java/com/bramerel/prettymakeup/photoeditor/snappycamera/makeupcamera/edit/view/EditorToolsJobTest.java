package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.awaitTool;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.drag;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.HairDyeFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.render.FilterTune;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack.BaseImgStack;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.glitter.GlitterFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte.MatteFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors.ColorsFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.enhance.EnhanceFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.enhance.EnhanceScrawlTool;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.eraser.EraserFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.*;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar.TwoDirSeekBar;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.EditMenuAdapter.EditFunc;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment.FilterFragment;
import com.renvozo.library.opengl.base.BaseController;
import com.renvozo.library.opengl.base.HeightenController;
import com.renvozo.library.opengl.base.ScrawlController;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.renvozo.parse.FilterData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Jobs of the editor's tools on a face photo, as a user runs them: each tool of the menu and of the
 * tools tab opens by a click, takes a stroke on the photo or a slider change, and OK pushes an undo
 * step, which the bottom bar's undo takes back; matte's and glitter's effect is made from the photo
 * before the stroke, and enhance's contrast reaches the picture with its sign turned; the filter
 * tab applies a built-in filter on a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What the user does in a tool. */
    private interface Edit {
        void on(BaseEditFragment tool) throws Exception;
    }

    /** A tool's screen and the edit the user makes in it. */
    private static final class Job {
        final Class<? extends BaseEditFragment> screen;
        final Edit edit;

        Job(Class<? extends BaseEditFragment> screen, Edit edit) {
            this.screen = screen;
            this.edit = edit;
        }
    }

    private static Edit dragOn(int id) {
        return tool -> drag(tool.getView().findViewById(id));
    }

    /** A finger drawn over the photo, through the activity's window as a user's finger comes. */
    private static Edit strokeOnPhoto() {
        return tool -> drag(tool.getView().getRootView());
    }

    /** A stroke once the brush's effect has been made from the photo. */
    private static Edit strokeWithEffect() {
        return tool -> {
            ScrawlController<?> brush = (ScrawlController<?>) field(tool, BaseScrawlFragment.class, "mScrawlGLTool");
            idleUntil(brush::isImageLoaded);
            assertTrue(tool + " makes its effect", brush.isImageLoaded());
            drag(tool.getView().getRootView());
        };
    }

    private static Edit tapOn(int list, int position) {
        return tool -> tapItem((RecyclerView) tool.getView().findViewById(list), position);
    }

    @Test
    public void menuToolsTakeAnEditAndOkPushesAStep() throws Exception {
        Map<EditFunc, Job> tools = new EnumMap<>(EditFunc.class);
        tools.put(EditFunc.BEAUTY_MAGIC, new Job(BeautyMagicFragment.class, dragOn(R.id.magic_recycler_detail_sb)));
        tools.put(EditFunc.SMOOTH, new Job(SmoothFragment.class, strokeOnPhoto()));
        tools.put(EditFunc.SCULPT, new Job(SculptFragment.class, dragOn(R.id.sb_scale)));
        tools.put(EditFunc.BLACK_EYE, new Job(BlackEyeFragment.class, strokeOnPhoto()));
        tools.put(EditFunc.SCALE, new Job(ScaleFragment.class, dragOn(R.id.sb_scale)));
        tools.put(EditFunc.HIGHLIGHTER, new Job(MatteFragment.class, strokeOnPhoto()));
        tools.put(EditFunc.HAIR_DYE, new Job(HairDyeFragment.class, tapOn(R.id.rv_hair_dye, 1)));
        tools.put(EditFunc.RESHAPE, new Job(ReshapeFragment.class, strokeOnPhoto()));
        tools.put(EditFunc.MATTE, new Job(MatteFragment.class, strokeWithEffect()));
        tools.put(EditFunc.GLITTER, new Job(GlitterFragment.class, strokeWithEffect()));
        tools.put(EditFunc.HEIGHTEN, new Job(HeightenFragment.class, tool -> {
            // Once the photo has shrunk and the lines are set, the tall button stretches it.
            idleUntil(() -> (Boolean) field(tool, HeightenFragment.class, "mIsInitialized"));
            HeightenController heighten = (HeightenController) field(tool, HeightenFragment.class, "mHeightenGLTool");
            float height = heighten.getRotation();
            click(tool.getView(), R.id.iv_heighten_tall);
            assertTrue("the stretch is taken", ((TwoDirSeekBar) tool.getView().findViewById(R.id.sb_heighten)).getProgress() > 0);
            assertTrue("the photo grows", heighten.getRotation() > height);
        }));
        tools.put(EditFunc.SKIN, new Job(SkinFragment.class, strokeOnPhoto()));

        MakeupEditActivity editor = openEditor(folder.getRoot());
        EditImageManager model = editor.mPresenter.getEditModel();
        // On the first run a guide covers the editor until the user taps it.
        View guide = editor.findViewById(R.id.layout_main_edit_new_guide);
        assertTrue(guide.isShown());
        drag(editor.getWindow().getDecorView(), 0.5f, 0.5f);
        assertFalse(guide.isShown());
        RecyclerView menu = editor.findViewById(R.id.rv_edit_menu);
        // The menu lists the functions in their declared order.
        assertEquals(tools.size(), menu.getAdapter().getItemCount());
        for (int position = 0; position < tools.size(); position++) {
            EditFunc func = EditFunc.values()[position];
            tapItem(menu, position);
            BaseEditFragment tool = awaitTool(editor, tools.get(func).screen);
            if (tool instanceof MatteFragment) {
                // Beauty glow is the matte screen in highlight mode.
                assertEquals(func == EditFunc.HIGHLIGHTER, tool.getArguments() != null
                        && tool.getArguments().getBoolean(MatteFragment.ARGS_HIGH_LIGHT_KEY));
            }
            // A tool's first visit shows its guide; the user closes it.
            if (tool.getView().findViewById(R.id.layout_edit_help) != null
                    && tool.getView().findViewById(R.id.layout_edit_help).isShown()) {
                click(tool.getView(), R.id.tv_user_tip_get);
            }
            tools.get(func).edit.on(tool);
            confirm(editor, tool, func.name());
            // The bottom bar's undo takes the step back.
            click(editor.getContainer().getComponent(EditBottomComponent.class).getView().findViewById(R.id.btn_undo));
            idleUntil(() -> !model.canUndo());
            assertFalse(func + " undone", model.canUndo());
        }
    }

    @Test
    public void toolsTabToolsTakeAnEditAndOkPushesAStep() throws Exception {
        Map<Integer, Job> tools = new LinkedHashMap<>();
        tools.put(R.id.rl_canvas_enchance, new Job(EnhanceFragment.class, tool -> {
            click(tool.getView().findViewById(R.id.rl_contrast));
            TwoDirSeekBar slider = tool.getView().findViewById(R.id.sb_scale);
            drag(slider);
            float[] values = (float[]) field(field(field(tool, BaseScrawlFragment.class, "mScrawlGLTool"),
                    BaseController.class, "tune"), EnhanceScrawlTool.EnhanceGroup.class, "values");
            assertEquals("contrast goes to the picture with its sign turned", -slider.getProgress() / 100f, values[1], 1e-6f);
        }));
        tools.put(R.id.rl_canvas_eraser, new Job(EraserFragment.class, dragOn(R.id.remove_wrinkle_view)));
        tools.put(R.id.rl_tools_color, new Job(ColorsFragment.class, tapOn(R.id.recyclerview, 1)));
        tools.put(R.id.rl_tools_prism, new Job(PrismFragment.class, dragOn(R.id.sb_prism_progress)));
        tools.put(R.id.rl_canvas_vign, new Job(VignetteFragment.class, dragOn(R.id.sb_vignette_alpha)));
        tools.put(R.id.rl_canvas_corp, new Job(CutFragment.class, tool -> click(tool.getView(), R.id.rl_canvas_1_1)));
        tools.put(R.id.rl_canvas_rotate, new Job(RotationFragment.class, tool -> click(tool.getView(), R.id.rl_canvas_rotate)));

        MakeupEditActivity editor = openEditor(folder.getRoot());
        EditBottomComponent bottom = editor.getContainer().getComponent(EditBottomComponent.class);
        click(bottom.getView().findViewById(R.id.btn_tools));
        ToolsFragment tab = awaitTool(editor, ToolsFragment.class);
        for (Map.Entry<Integer, Job> entry : tools.entrySet()) {
            click(tab.getView().findViewById(entry.getKey()));
            BaseEditFragment tool = awaitTool(editor, entry.getValue().screen);
            entry.getValue().edit.on(tool);
            confirm(editor, tool, tool.getClass().getSimpleName());
        }
    }

    /**
     * A smooth stroke whose first move leaves the photo (the finger rests on it, then goes off it) draws its piece
     * from the touch toward the edge: the point off the photo closes the stroke. A stroke that ends on the photo is
     * not joined to the next touch: a tap after it draws nothing.
     */
    @Test
    public void smoothStrokesDrawUpToTheEdgeAndAreNotJoined() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        drag(editor.getWindow().getDecorView(), 0.5f, 0.5f);
        tapItem(editor.findViewById(R.id.rv_edit_menu), EditFunc.SMOOTH.ordinal());
        BaseEditFragment tool = awaitTool(editor, SmoothFragment.class);
        View help = tool.getView().findViewById(R.id.layout_edit_help);
        if (help != null && help.isShown()) {
            click(tool.getView(), R.id.tv_user_tip_get);
        }
        ScrawlController<?> brush = (ScrawlController<?>) field(tool, BaseScrawlFragment.class, "mScrawlGLTool");
        idleUntil(brush::isImageLoaded);
        View photo = (View) field(brush, BaseController.class, "surfaceView");
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        View window = photo.getRootView();
        float x = at[0] + photo.getWidth() / 2f, y = at[1] + photo.getHeight() / 2f;
        stroke(window, x, y, at[0] + 1, at[1] + 1);
        Object brushTune = field(brush, BaseController.class, "tune");
        idleUntil(() -> field(brushTune, AbsBaseScrawlGroup.class, "strokeVertices") != null, 50);
        assertNotNull("the stroke is drawn", field(brushTune, AbsBaseScrawlGroup.class, "strokeVertices"));

        stroke(window, x, y, x + 20, y + 20);
        idleUntil(() -> false, 10);
        Object drawn = field(brushTune, AbsBaseScrawlGroup.class, "strokeVertices");
        long tap = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, x - 20, y - 20, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 16, MotionEvent.ACTION_UP, x - 20, y - 20, 0));
        idleUntil(() -> false, 10);
        assertSame("a tap after a stroke draws nothing", drawn, field(brushTune, AbsBaseScrawlGroup.class, "strokeVertices"));
    }

    /** Puts a finger down, rests it past a tap, moves it once and lifts it there. */
    private static void stroke(View window, float fromX, float fromY, float toX, float toY) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        Thread.sleep(200);
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, toX, toY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 216, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void filterTabAppliesABuiltInFilterOnAFreshInstall() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        click(editor.getContainer().getComponent(EditBottomComponent.class).getView().findViewById(R.id.btn_filter));
        EditFilterFragment filters = awaitTool(editor, EditFilterFragment.class);
        idleUntil(() -> filters.getChildFragmentManager().findFragmentByTag(FilterFragment.TAG) != null);
        // With no filter config from the server, the shipped packs are there: the original and a local filter.
        ViewPager pager = filters.getView().findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        drag(pager, 0.9f, 0.1f);
        idleUntil(() -> appliedFilter(filters) == 1001);
        assertEquals(1001, appliedFilter(filters));
        confirm(editor, filters, "filter");
    }

    /** The id of the filter the editor's filter tool renders with; 0 for none. */
    private static int appliedFilter(EditFilterFragment filters) {
        Object tool = field(filters, EditFilterFragment.class, "myKitFilterGLTool");
        FilterData data = tool == null ? null
                : (FilterData) field(field(tool, BaseController.class, "tune"), FilterTune.class, "filterData");
        return data == null ? 0 : data.getFilterID();
    }

    /** OK closes the tool with one new step of the photo. */
    private static void confirm(MakeupEditActivity editor, BaseEditFragment tool, String name) throws Exception {
        EditImageManager model = editor.mPresenter.getEditModel();
        int steps = steps(model);
        idleUntil(() -> false, 10);
        click(tool.getView().findViewById(R.id.btn_edit_ok));
        idleUntil(() -> !tool.isAdded() && steps(model) > steps);
        assertFalse(name + " still open", tool.isAdded());
        assertEquals(name + " pushes a step", steps + 1, steps(model));
    }

    private static int steps(EditImageManager model) {
        return (Integer) field(model.getStack(), BaseImgStack.class, "mCurrentStep");
    }
}
