package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.facelift;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.renvozo.core.types.FaceData;
import com.renvozo.library.opengl.MTGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: face lift values are set per detected face and read back as set; face and nose values,
 * which the processor takes negated, come back with their own sign.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLiftJobTest {

    @Test
    public void tuneChangesFaceShapeParametersOfTheDetectedFace() {
        Context app = ApplicationProvider.getApplicationContext();
        FaceLiftRenderer renderer = new FaceLiftRenderer(app, new MTGLSurfaceView(app));
        // Before any face is known nothing is kept.
        renderer.setFaceParam(2, 40, 0);
        assertEquals(0, renderer.getFaceParam(2, 0));

        // One face, as the detector hands it over.
        FaceData faceData = new FaceData();
        faceData.addMTFaceFeatureToFaceData(faceData.nativeInstance(), 240, 320, 0, 0.25f, 0.2f, 0.5f, 0.4f,
                new float[0], 0, 0, 0, FaceData.MTGender.FEMALE.id, 25, FaceData.MTRace.YELLOW_SKIN_RACE.id);
        assertEquals(1, faceData.getFaceCount());
        renderer.updateFaceData(faceData);

        renderer.setFaceParam(2, 40, 0);   // face
        renderer.setFaceParam(7, -25, 0);  // nose
        renderer.setFaceParam(23, 60, 0);  // mouth
        assertEquals(40, renderer.getFaceParam(2, 0));
        assertEquals(-25, renderer.getFaceParam(7, 0));
        assertEquals(60, renderer.getFaceParam(23, 0));
        assertEquals(0, renderer.getFaceParam(3, 0));

        // New face data starts every face over.
        renderer.updateFaceData(faceData);
        assertEquals(0, renderer.getFaceParam(2, 0));
    }
}
