/*
 * Starts the lab activity, follows the intent its try button starts into the edit activity, and
 * drives the muscle sticker fragment there with raw touch events. The file's own idleUntil polls
 * up to 250 times with 20 ms sleeps between main-looper idles, about five seconds in all. It
 * returns silently when time runs out, so the assertion after each wait reports the failure. The
 * sticker view's alpha is the visible sign of the touch: 0.5 while the finger is down, and 0.01
 * once the release has been handled and the compare button shows.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupFeatureLabActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.muscle.MuscleStickerFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.musclesticker.widget.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The lab offers the muscle sticker and opens its editor; there the model
 * photo loads, a sticker is chosen, dragged and let go, and it is drawn into the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureLabJobTest {

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds returns at once
        // without idling.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the event goes through
        // dispatchTouchEvent so the view's touch routing applies.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void labOpensTheStickerEditorWhichDrawsTheStickerIntoThePhoto() throws Exception {
        MakeupFeatureLabActivity lab = Robolectric.buildActivity(MakeupFeatureLabActivity.class).setup().get();
        assertEquals(View.VISIBLE, lab.findViewById(R.id.tvNotNow).getVisibility());
        lab.findViewById(R.id.tvTry).performClick();
        // The consumed intent is reused to build the edit activity, so the edit screen receives
        // exactly the extras the lab sent.
        Intent next = shadowOf(lab).getNextStartedActivity();
        assertEquals(MakeupFeatureLabEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lab.isFinishing());

        MakeupFeatureLabEditActivity edit = Robolectric.buildActivity(MakeupFeatureLabEditActivity.class, next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MuscleStickerFragment fragment = (MuscleStickerFragment) edit.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_featurelab);
        assertNotNull(fragment);
        // The getter may throw while the photo is still loading, so a runtime exception counts as
        // not loaded yet.
        idleUntil(() -> {
            try {
                return fragment.getMOriNativeBitmap() != null;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        // The loaded bitmap must be 64 pixels wide.
        assertEquals(64, fragment.getMOriNativeBitmap().getWidth());

        View root = fragment.requireView();
        assertTrue(root.findViewById(R.id.iv_sticker1).isShown());
        root.findViewById(R.id.iv_sticker1).performClick();
        // Choosing the first sticker shows its highlight background.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_sticker_bg1).getVisibility());
        StickerView stickers = fragment.getStickerView();
        // Coordinates are in the sticker view's own space, so its centre is half its width and
        // half its height.
        float x = stickers.getWidth() / 2f;
        float y = stickers.getHeight() / 2f;
        touch(stickers, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(0.5f, stickers.getAlpha(), 1e-6f);
        touch(stickers, MotionEvent.ACTION_MOVE, x + 10, y + 10);
        touch(stickers, MotionEvent.ACTION_UP, x + 10, y + 10);

        View compare = root.findViewById(R.id.btn_showori);
        // The compare button appears only after the release is handled asynchronously, so the
        // alpha check waits for it.
        idleUntil(() -> compare.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, compare.getVisibility());
        assertEquals(0.01f, stickers.getAlpha(), 1e-6f);
    }
}
