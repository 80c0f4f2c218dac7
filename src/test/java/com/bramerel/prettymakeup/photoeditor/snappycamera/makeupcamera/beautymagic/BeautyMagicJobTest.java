package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.SculptBeautyRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BeautyMagicAdapter;
import com.renvozo.core.openglEffect.MTTuneEffectParam;
import com.renvozo.core.types.FaceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * Job 5 (beauty magic): a magic item of the bundled defaults reaches the sculpt render by its
 * id, a new strength changes the face parameters, and the changed preset is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyMagicJobTest {

    @Test
    public void magicItemAppliesByItsIdAndItsStrengthChanges() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        BeautyMagicTools.init(app);
        BeautyMagicAdapter.BeautyMagicItem faceWidth = BeautyMagicTools.getItem(2);
        assertEquals(2, faceWidth.position);
        List<BeautyMagicAdapter.BeautyMagicItem> items = Collections.singletonList(faceWidth);
        assertFalse(BeautyMagicTools.hasChanges(items));

        FaceData faceData = new FaceData();
        faceData.addMTFaceFeatureToFaceData(faceData.nativeInstance(), 240, 320, 0, 0.25f, 0.2f, 0.5f, 0.4f,
                new float[0], 0, 0, 0, FaceData.MTGender.FEMALE.id, 25, FaceData.MTRace.YELLOW_SKIN_RACE.id);
        SculptBeautyRender sculpt = new SculptBeautyRender(app, null, faceData, null);
        faceWidth.enabled = true;
        faceWidth.level = 0.4f;
        sculpt.applyItem(faceWidth);
        assertEquals(-0.4f, forward(sculpt).faceParam[0], 1e-6f);
        faceWidth.level = 0.7f;
        sculpt.applyItem(faceWidth);
        assertEquals(-0.7f, forward(sculpt).faceParam[0], 1e-6f);

        assertTrue(BeautyMagicTools.hasChanges(items));
        BeautyMagicTools.updateCurrentParams(items);
        assertEquals(0.7f, BeautyMagicTools.getItem(2).level, 1e-6f);
    }

    private static MTTuneEffectParam forward(SculptBeautyRender render) throws Exception {
        Field field = SculptBeautyRender.class.getDeclaredField("forwardParams");
        field.setAccessible(true);
        return ((MTTuneEffectParam[]) field.get(render))[0];
    }
}
