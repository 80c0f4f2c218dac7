/*
 * Exercises EditImageManager's undo and redo stack directly, without opening the editor. Bitmap
 * widths mark which step is current: 8 for the loaded image, 6 and 4 for the pushed edits, and 5
 * for the edit that replaces the redo branch.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.renvozo.core.types.NativeBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor's image stack steps back and forth over two edits,
 * each step read back from the stack's cache files, and compare shows the first image.
 */
@RunWith(RobolectricTestRunner.class)
public class EditImageStackJobTest {

    @Test
    public void undoRedoAndCompareOverTwoEdits() {
        EditImageManager manager = new EditImageManager(ApplicationProvider.getApplicationContext());
        // setBitmapFromImage starts the stack at the 8x8 image; with nothing pushed yet there is
        // nothing to undo.
        assertTrue(manager.setBitmapFromImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertFalse(manager.canUndo());

        assertTrue(manager.pushEdit(NativeBitmap.createBitmap(6, 6)));
        assertTrue(manager.pushEdit(NativeBitmap.createBitmap(4, 4)));
        assertTrue(manager.canUndo());
        assertFalse(manager.canRedo());

        // Undo from the 4-wide step shows the 6-wide one, then the 8-wide original; a third undo
        // returns false and leaves the original shown.
        assertTrue(manager.undo());
        assertEquals(6, manager.getWidth());
        assertTrue(manager.undo());
        assertEquals(8, manager.getWidth());
        assertFalse(manager.canUndo());
        assertFalse(manager.undo());

        assertTrue(manager.redo());
        assertEquals(6, manager.getWidth());
        assertTrue(manager.canRedo());

        // Compare: the first image, whatever step is shown.
        NativeBitmap original = manager.getOriginalBitmap();
        assertEquals(8, original.getWidth());

        // A new edit after an undo drops the step that could have been redone.
        assertTrue(manager.pushEdit(NativeBitmap.createBitmap(5, 5)));
        assertFalse(manager.canRedo());
        assertTrue(manager.undo());
        assertEquals(6, manager.getWidth());
    }
}
