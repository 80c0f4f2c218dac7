package com.renvozo.library.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.stack.FboStack;
import com.renvozo.library.opengl.stack.HeightenUndoRedoStack;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.renvozo.library.opengl.tune.BaseTuneGroup;
import com.renvozo.library.opengl.tune.HeightenTuneGroup;
import com.renvozo.library.opengl.tune.HighlightTuneGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TuneGroupPipelineTest {

    @Test
    public void highlightGroupRendersImageThroughRenderer() {
        HighlightTuneGroup group = new HighlightTuneGroup(RuntimeEnvironment.getApplication());
        MTGLRenderer renderer = new MTGLRenderer(group);
        final List<String> events = new ArrayList<>();
        renderer.setCallback(new MTGLRenderer.RenderCallback() {
            @Override
            public void onFilterChanged() {
                events.add("filter");
            }

            @Override
            public void onBitmapLoaded() {
                events.add("loaded");
            }

            @Override
            public void onDrawn() {
                events.add("drawn");
            }
        });

        // The GL thread's calls, in the order GLSurfaceView makes them.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 400, 200);
        group.loadResources(RuntimeEnvironment.getApplication());
        group.setHighlight(0.5f);
        renderer.setBitmap(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888), false);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);

        assertEquals(List.of("loaded", "drawn"), events);
        // The group built its result target at the image size when the image arrived.
        int[] targets = group.isViewReady();
        assertNotNull(targets);
        assertEquals(1, targets.length);
        assertEquals(new RectF(0, 0, 400, 200), renderer.getImageRect());

        // Holding the original shows the input; the group keeps rendering either way.
        group.setShowMode(BaseTuneGroup.ShowMode.SHOW_ORI);
        renderer.onDrawFrame(null);
        assertTrue(group.notifyDrawFrame());
    }

    @Test
    public void scrawlHistoryReusesTargetsInARingAndStopsUndoAtOldestKeptStep() {
        // Two undo steps, history targets from 3, the original not restorable: targets 3, 4, 5.
        FboStack stack = new FboStack(2, 3, false);
        for (int i = 0; i < 4; i++) {
            stack.addSteps(AbsBaseScrawlGroup.ScrawlMode.SCRAWL_MILD);
        }
        assertEquals(3, stack.getCurrentFboIndex());
        assertTrue(stack.undo());
        assertTrue(stack.undo());
        assertFalse(stack.undo());
        assertEquals(4, stack.getCurrentFboIndex());
        assertTrue(stack.hasProcess());
    }

    @Test
    public void layoutBackgroundColorReachesClearColor() {
        new MTGLSurfaceView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.background_color, "#ff0000").build());
        assertEquals(1f, BackgroundSettings.clearRed, 0f);
        assertEquals(0f, BackgroundSettings.clearGreen, 0f);
        BackgroundSettings.setClearColor(240, 240, 240);
    }

    @Test
    public void heightenCommitsStretchAndUndoRestoresOriginalHeight() {
        HeightenTuneGroup group = new HeightenTuneGroup(RuntimeEnvironment.getApplication());
        group.setExtraCount(2);
        group.setUndoRedoStack(new HeightenUndoRedoStack(2, group.getPassCount(), true));
        MTGLRenderer renderer = new MTGLRenderer(group);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 400, 200);
        renderer.setBitmap(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888), false);
        renderer.onDrawFrame(null);

        // The image fills the view height; the band between the lines grows by half a view.
        group.setUpperSplit(0.25f);
        group.setLowerSplit(0.75f);
        group.setPendingScale(0.5f);
        assertEquals(1.25f, group.getVerticalExtent(), 1e-6f);
        assertEquals(0.8f, group.getInverseScale(), 1e-6f);

        group.commitPending();
        renderer.onDrawFrame(null);
        assertEquals(1.25f, group.getCurrentHeight(), 1e-6f);
        assertEquals(50, group.getTextureHeight());

        group.undoHeighten();
        renderer.onDrawFrame(null);
        assertEquals(1f, group.getCurrentHeight(), 1e-6f);
        assertEquals(40, group.getTextureHeight());
    }
}
