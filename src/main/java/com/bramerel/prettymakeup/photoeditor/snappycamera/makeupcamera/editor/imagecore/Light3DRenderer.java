/*
 * Renders a relighting effect on top of the inherited show-mode pipeline. setupLight queues a
 * one-time setup that runs after a draw: it downscales the photo, starts the native light
 * processor, points it at the model directory, gives it a body mask from segmentation, and then
 * the photo with its face data. updateLightPosition queues light moves, which take effect only
 * after setup has succeeded and while not paused. A failed setup leaves the processor null so that
 * a later call can retry.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.core.Light3DJNIConfig;
import com.renvozo.core.processor.Light3DProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.tune.ShowModeTuneGroup;
import com.renvozo.library.storage.AssetCopier;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.ImageSegmentExecutor;

import java.nio.FloatBuffer;

public class Light3DRenderer extends ShowModeTuneGroup {
    private static final float LIGHT_SCALE = 0.95294f;
    private Light3DProcessor light3dProcessor = null;
    /**
     * Set by pause and resume in the render controller and read inside queued draw tasks; volatile
     * makes a write from another thread visible to those tasks.
     */
    volatile boolean paused = false;

    public Light3DRenderer(Context context) {
        this(context, 2);
    }

    public Light3DRenderer(Context context, int showMode) {
        super(context, showMode);
        initLight();
    }

    private void initLight() {
        // Runs on a later draw: copies the input texture into target 1, then calls createTune.
        postRunnable(() -> {
            bindTarget(1);
            textureTune.drawWithFlag(inputTexture, vertexBuffer, texCoordBuffer, true);

            createTune();
        });
    }

    public void setupLight(NativeBitmap bitmap, FaceData face, int alpha) {
        addPostDrawTask(() -> {
            NativeBitmap source = bitmap;
            // Setup runs only while no processor exists. Once it has succeeded, later calls change
            // nothing, so a new bitmap, face or alpha is ignored.
            if (light3dProcessor == null) {
                String path = ModelPaths.getModelDir() + "MTLight3D";
                if (!AssetCopier.isFileExist(path)) {
                    return;
                }
                if (source == null || source.isRecycled()) {
                    return;
                }
                // The light effect works on a downscaled copy, longest side limited to 300px
                int maxTexture3DSize = 300;
                // Example: 1200x900 becomes 300x225. 600x1000 fails this test because width <
                // height, so the branch below makes it 180x300. 300x200 stays as it is.
                if (source.getWidth() > maxTexture3DSize && source.getWidth() >= source.getHeight()) {
                    source = source.scale(maxTexture3DSize, (int) (source.getHeight() * maxTexture3DSize * 1.0f / source.getWidth()));
                } else if (source.getHeight() > maxTexture3DSize) {
                    source = source.scale((int) (source.getWidth() * maxTexture3DSize * 1.0f / source.getHeight()), maxTexture3DSize);
                }

                boolean ret = true;
                Light3DJNIConfig.instance();
                Light3DJNIConfig.ndkInit(context, context.getCacheDir().getAbsolutePath());
                light3dProcessor = Light3DProcessor.instance();
                // Each step runs only if the previous one returned true; the first false skips the
                // rest.
                if (ret) {
                    ret = light3dProcessor.light3dInit();
                }
                if (ret) {
                    ret = light3dProcessor.light3dSetPath(path, "relight_shaders");
                }
                if (ret) {
                    Bitmap maskBmp = ImageSegmentExecutor.segment(source, true, 0);
                    ret = light3dProcessor.light3dSetBodyMask(maskBmp);
                }
                if (ret) {
                    ret = light3dProcessor.light3dSetPicture(source.getImage(), face.nativeInstance(), alpha);
                }

                // On any failure the native state is released and the field cleared, so the next
                // setupLight call tries the whole setup again.
                if (!ret) {
                    light3dProcessor.light3dRelease();
                    light3dProcessor = null;
                    return;
                }
                light3dProcessor.light3dChangeNumber(0.6f, 0.7f, 0.55f);
            }
        });

    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertexCoord, FloatBuffer textureCoord) {
        super.setInputTexture(textureId, vertexCoord, textureCoord);
        runPendingOnDraw();
        showRedraw();
    }

    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        if (light3dProcessor != null) {
            light3dProcessor.light3dRelease();
        }
    }

    public void updateLightPosition(float x, float y, float alpha) {
        addPostDrawTask(() -> {
            // When paused or not yet set up, the change is dropped, not deferred. Otherwise
            // position and mix are set before the light is drawn.
            if (!paused && light3dProcessor != null) {
                light3dProcessor.light3dChangeLightPos(x, y);
                light3dProcessor.light3dChangeMixParam(alpha);
                light3dProcessor.light3dDrawLight();
            }
        });
    }

    @Override
    protected void isBlocking() {
        createTune();
        super.isBlocking();
    }
}
