/*
 * Chains effect groups built from the config, so that each group's result texture feeds the next
 * group and the last result becomes the output texture. The chaining runs as a task queued with
 * addLatestTask, and setInputTexture runs it through runLatestTask after storing the new input.
 * Setters that take a name forward a texture, intensity or uniform to every group whose effect
 * name matches. Show mode is passed on to all groups, and resetTuneGroup clears to the shared
 * background colour before passing the last output to textureTune.
 */
package com.renvozo.library.opengl.effect.tune;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.BaseTuneGroup;
import com.renvozo.library.opengl.tune.ShowModeTuneGroup;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class EffectGroupTune extends ShowModeTuneGroup {

    /**
     * Groups in config order; runGroups chains them in this same order.
     */
    private ArrayList<EffectTextureTuneGroup> groups = new ArrayList<EffectTextureTuneGroup>();
    /**
     * Texture id of the last group's result; createTune seeds it from textures[0], and each run of
     * the chain task overwrites it.
     */
    private int outputTextureId;

    public EffectGroupTune(Context ctx, MteDict config) {
        super(ctx);

        loadGroups(ctx, config);

        for (EffectTextureTuneGroup item : groups) {
            addChild(item);
        }
    }

    private void loadGroups(Context ctx, MteDict config) {
        // Entries that are null are skipped, so a group's position in the list need not match its
        // index in the config.
        for (int index = 0; index < config.size(); ++index) {
            MteDict item = (MteDict) config.objectForIndex(index);
            if (item != null) {
                EffectTextureTuneGroup group = new EffectTextureTuneGroup(ctx, item);
                groups.add(group);
            }
        }
    }

    private void runGroups() {
        // The task is only queued here; it runs when runLatestTask is called, as setInputTexture
        // does.
        addLatestTask(new Runnable() {
            public void run() {
                // Example with two groups: the input goes to group 0, group 0's isViewReady()[0]
                // goes to group 1, and group 1's value becomes the output. With no groups, the
                // output is the input texture itself.
                int oldTexture = inputTexture;
                for (int i = 0; i < groups.size(); ++i) {
                    EffectTextureTuneGroup group = groups.get(i);

                    group.scheduleDraw();
                    group.setInputTexture(oldTexture, vertices, texCoords);

                    oldTexture = group.isViewReady()[0];
                }

                outputTextureId = oldTexture;
            }
        });
    }

    /**
     * Only queues the chain task; nothing is drawn until that task is run.
     */
    public void render() {
        runGroups();
    }

    @Override
    protected void createTune()
    {
        super.createTune();

        // When textures is null, outputTextureId keeps its previous value, which is 0 before any
        // chain run.
        if (textures != null) {
            outputTextureId = textures[0];
        }
    }

    @Override
    protected void resetTuneGroup()
    {
        // The colour buffer is cleared to the shared background colour at full alpha before the
        // last chain output is handed to textureTune.
        showOriginal();

        GLES20.glClearColor(BackgroundSettings.clearRed, BackgroundSettings.clearGreen, BackgroundSettings.clearBlue, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        textureTune.setInputTexture(outputTextureId, vertices, texCoords);
    }

    public void setTexture(ShaderTextureTune.TextureSource texture, String groupName, int stageIndex) {
        // Every group whose name matches is updated, not just the first one; a group whose effect
        // name is null makes the equals call throw.
        for (EffectTextureTuneGroup group : groups) {
            if (group.getEffectName().equals(groupName)) {
                group.setTexture(texture, stageIndex);
            }
        }
    }

    public void setTextureIndices(int[] indices, String groupName, int stageIndex) {
        for (EffectTextureTuneGroup group : groups) {
            if (group.getEffectName().equals(groupName)) {
                group.setTextureIndices(indices, stageIndex);
            }
        }
    }

    public void setIntensity(String groupName, float intensity) {
        for (EffectTextureTuneGroup group : groups) {
            if (group.getEffectName().equals(groupName)) {
                group.setIntensity(intensity);
            }
        }
    }

    public void setIntUniform(ShaderTextureTune.IntUniform uniform, String groupName, int stageIndex)
    {
        for (EffectTextureTuneGroup group: groups) {
            if (group.getEffectName().equals(groupName)) {
                group.setIntUniform(uniform, stageIndex);
            }
        }
    }

    public void setFloatArrayUniform(ShaderTextureTune.FloatArrayUniform uniform, String groupName, int stageIndex)
    {
        for (EffectTextureTuneGroup group: groups) {
            if (group.getEffectName().equals(groupName)) {
                group.setFloatArrayUniform(uniform, stageIndex);
            }
        }
    }

    public void setFloatUniform(ShaderTextureTune.FloatUniform uniform, String groupName, int stageIndex)
    {
        for (EffectTextureTuneGroup group: groups) {
            if (group.getEffectName().equals(groupName)) {
                group.setFloatUniform(uniform, stageIndex);
            }
        }
    }

    @Override
    public void setInputTexture(int texture, FloatBuffer vertices, FloatBuffer texCoords) {
        // The input is stored before the queued chain task runs, so that task reads the new
        // inputTexture; a redraw is then requested.
        super.setInputTexture(texture, vertices, texCoords);
        runLatestTask();
        showRedraw();
    }

    @Override
    public void pushBitmap(NativeBitmap bitmap) {
        // A bitmap goes only to the last group, whose result becomes outputTextureId; with no
        // groups the bitmap is dropped.
        if (!groups.isEmpty()) {
            int last = groups.size() - 1;
            EffectTextureTuneGroup group = groups.get(last);
            group.pushBitmap(bitmap);
        }
    }

    @Override
    public void setShowMode(BaseTuneGroup.ShowMode mode) {
        super.setShowMode(mode);
        // Every group receives the same mode as this container.
        for (EffectTextureTuneGroup item: groups) {
            item.setShowMode(mode);
        }
    }

}  /* EffectGroupTune */
