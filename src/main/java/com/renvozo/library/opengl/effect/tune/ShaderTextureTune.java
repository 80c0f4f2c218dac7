/*
 * A single shader pass that keeps named texture, float, float-array, fraction and integer uniforms
 * and uploads them to its GL program in the getViewWidth hook, binding textures from unit 1
 * upward. Each setter either appends a uniform or, when add is false, updates every stored uniform
 * with the same name and appends only if none matches. Texture setters are posted as runnables
 * because they create and delete GL textures, while the other setters change their lists at once.
 * getListener wraps the program handle in a ShaderProgram used for uniform lookups, and
 * getViewHeight deletes the stored texture ids.
 */
package com.renvozo.library.opengl.effect.tune;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.tune.TextureTune;
import com.renvozo.library.opengl.utils.GLTextureUtils;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class ShaderTextureTune extends TextureTune
{
    /**
     * Null until getListener runs; bindUniforms does nothing while this is null or its handle is
     * 0.
     */
    private ShaderProgram program = null;
    private ArrayList<TextureSource> textures = new ArrayList<TextureSource>();
    private ArrayList<FloatArrayUniform> floatArrayUniforms = new ArrayList<FloatArrayUniform>();
    private ArrayList<FloatUniform> floatUniforms = new ArrayList<FloatUniform>();
    private ArrayList<FractionUniform> fractionUniforms = new ArrayList<FractionUniform>();
    private ArrayList<IntUniform> intUniforms = new ArrayList<IntUniform>();
    /**
     * When set, only these positions in textures are bound, in this order; when null, every stored
     * texture is bound.
     */
    private int[] textureIndices = null;

    public ShaderTextureTune(Context ctx, String vs, String fs)
    {
        super(ctx, vs, fs);
    }

    public ShaderTextureTune(Context ctx) {
        super(ctx);
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();

        // Uniform upload starts at texture unit 1, so stored textures never take unit 0.
        bindUniforms(1);
    }

    @Override
    protected void getViewHeight() {
        super.getViewHeight();

        for (TextureSource item: textures)
        {
            // Every stored texture id is replaced by the result of deleteTexture (0), whatever the
            // previous id was.
            item.textureId = GLTextureUtils.deleteTexture(item.textureId);
        }
    }

    @Override
    protected void getListener() {
        super.getListener();

        // Wraps the program handle held by the base class; bindUniforms needs it to look up
        // uniform locations.
        program = new ShaderProgram(vertexShaderSource,
                fragmentShaderSource,
                programHandle);
    }

    @Override
    public void drawWithFlag(int inputTexture, FloatBuffer vertices, FloatBuffer texCoords, boolean keepBitnding) {

        super.drawWithFlag(inputTexture, vertices, texCoords, keepBitnding);
    }

    protected void bindUniforms(int textureStartBase)
    {
        if (program != null && program.program != 0) {

            int textureBase = textureStartBase;
            // Example: with three textures where the second has id 0, units 1 and 3 are bound, and
            // the entry with id 0 still uses up unit 2.
            if (textureIndices == null) {
                for (TextureSource item : textures) {
                    if (item.textureId != 0) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + (textureBase));
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, item.textureId);
                        GLES20.glUniform1i(program.uniformLocation(item.uniformName), textureBase);
                    }
                    ++textureBase;
                }
            }
            else if (textureIndices != null) {
                // An index at or past the list size is skipped without using a unit, and an id of
                // 0 is bound as given. Example: indices {2, 0} bind textures[2] to unit 1 and
                // textures[0] to unit 2.
                for (int index : textureIndices) {
                    if (index < textures.size()) {
                        TextureSource item = textures.get(index);
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + (textureBase));
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, item.textureId);
                        GLES20.glUniform1i(program.uniformLocation(item.uniformName), textureBase);
                        ++textureBase;
                    }
                }
            }

            for (FloatArrayUniform item : floatArrayUniforms) {
                // Lengths 1 to 4 use the scalar or vector call, so three values set a vec3; any
                // other length, including 0, is sent as a float array of that length.
                switch (item.values.length) {
                    case 1: {
                        GLES20.glUniform1f(
                                program.uniformLocation(item.uniformName),
                                item.values[0]);
                        break;
                    }
                    case 2: {
                        GLES20.glUniform2f(
                                program.uniformLocation(item.uniformName),
                                item.values[0],
                                item.values[1]);
                        break;
                    }
                    case 3: {
                        GLES20.glUniform3f(
                                program.uniformLocation(item.uniformName),
                                item.values[0],
                                item.values[1],
                                item.values[2]);
                        break;
                    }
                    case 4: {
                        GLES20.glUniform4f(
                                program.uniformLocation(item.uniformName),
                                item.values[0],
                                item.values[1],
                                item.values[2],
                                item.values[3]);
                        break;
                    }
                    default: {
                        GLES20.glUniform1fv(program.uniformLocation(item.uniformName), item.values.length, item.values, 0);
                        break;
                    }
                }
            }
            for (FloatUniform item : floatUniforms) {
                GLES20.glUniform1f(
                        program.uniformLocation(item.uniformName),
                        item.value);
            }

            // Example: a numerator of "imageWidth" with offsetX 720, over a number 2.0, uploads
            // 360.0; a zero denominator gives an infinite or NaN value.
            for (FractionUniform item : fractionUniforms) {
                GLES20.glUniform1f(
                        program.uniformLocation(item.uniformName),
                        readValue(item.molecule) / readValue(item.denominator)
                );
            }

            for (IntUniform item : intUniforms) {
                GLES20.glUniform1i(
                        program.uniformLocation(item.uniformName),
                        item.value);
            }
        }
    }

    /**
     * Holds the shader sources and a program handle that is used exactly as given; nothing is
     * compiled here.
     */
    public static class ShaderProgram {
        String vertexSource;
        String fragmentSource;
        int program;

        public ShaderProgram(String vio, String fio, int steps) {
            vertexSource = vio;
            fragmentSource = fio;
            program = steps;
        }

        public int attribLocation(String location) {
            return GLES20.glGetAttribLocation(program, location);
        }

        public int uniformLocation(String location) {
            return GLES20.glGetUniformLocation(program, location);
        }
    }

    public void setTextureIndices(int[] indices) {
        // The array is kept by reference and read on every call to bindUniforms.
        textureIndices = indices;
    }

    /**
     * Each constructor sets exactly one source; setTexture checks them in the order path,
     * nativeBitmap, bitmap, then texture id.
     */
    public static class TextureSource
    {
        String path;
        NativeBitmap nativeBitmap;
        Bitmap bitmap;
        String uniformName;
        int textureId;

        public TextureSource(String path, String uniformName)
        {
            this.path = null;
            this.nativeBitmap = null;
            this.bitmap = null;
            this.path = path;
            this.uniformName = uniformName;
        }

        public TextureSource(NativeBitmap nativeBitmap, String uniformName)
        {
            this.path = null;
            this.nativeBitmap = null;
            this.bitmap = null;
            this.nativeBitmap = nativeBitmap;
            this.uniformName = uniformName;
        }

        public TextureSource(Bitmap bitmap, String uniformName)
        {
            this.path = null;
            this.nativeBitmap = null;
            this.bitmap = null;
            this.bitmap = bitmap;
            this.uniformName = uniformName;
        }

        public TextureSource(int id, String uniformName)
        {
            this.path = null;
            this.nativeBitmap = null;
            this.bitmap = null;
            this.textureId = id;
            this.uniformName = uniformName;
        }
    }

    public void setTexture(final TextureSource uniform, final boolean add)
    {
        // The list changes only when the posted runnable runs, not when this method returns.
        postRunnable(new Runnable() {
            public void run() {
                boolean replace = add;
                // With add false, every stored entry with the same uniform name gets the new
                // texture, and the new source object is appended only if none matched.
                if (!add) {
                    replace = true;
                    for (TextureSource item: textures) {
                        if (item.uniformName.equals(uniform.uniformName)) {
                            int oldTextureId = item.textureId;
                            if (uniform.path != null) {
                                try {
                                    item.textureId = GLTextureUtils.loadTexture(uniform.path, context.getAssets());
                                }
                                catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            else if (uniform.nativeBitmap != null) {
                                item.textureId = GLTextureUtils.loadTexture(uniform.nativeBitmap.getImage(), true);
                                // The native bitmap is recycled after upload only on this update
                                // path; the append path below leaves it as it is.
                                uniform.nativeBitmap.recycle();
                            }
                            else if (uniform.bitmap != null) {
                                item.textureId = GLTextureUtils.loadTexture(uniform.bitmap, true);
                            }
                            else if (uniform.textureId != 0 && GLES20.glIsTexture(uniform.textureId)) {
                                item.textureId = uniform.textureId;
                            }

                            // The old texture is deleted only when a different id replaced it, so
                            // a failed load keeps the old texture and goes on using it.
                            if (oldTextureId != 0 && oldTextureId != item.textureId) {
                                GLTextureUtils.deleteTexture(oldTextureId);
                            }

                            replace = false;
                        }
                    }
                }

                // On the append path, a failed path load still adds the entry with id 0, which
                // bindUniforms skips when no index list is set. The bitmap branch here passes
                // false to loadTexture, while the update path passes true.
                if (replace) {
                    if (uniform.path != null) {
                        try {
                            uniform.textureId = GLTextureUtils.loadTexture(uniform.path, context.getAssets());
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    else if (uniform.nativeBitmap != null) {
                        uniform.textureId = GLTextureUtils.loadTexture(uniform.nativeBitmap.getImage(), true);
                    }
                    else if (uniform.bitmap != null) {
                        uniform.textureId = GLTextureUtils.loadTexture(uniform.bitmap, false);
                    }
                    textures.add(uniform);
                }
            }
        });
    }

    public static class IntUniform
    {
        String uniformName;
        int value;

        public IntUniform(int value, String uniformName) {
            this.value = value;
            this.uniformName = uniformName;
        }
    }

    public void setIntUniform(IntUniform uniform, boolean add)
    {
        // With add true, the uniform is appended even if its name already exists; with add false,
        // every entry with that name is updated, and the uniform is appended only when none
        // matches.
        boolean replace = add;
        if (!add) {
            replace = true;
            for (IntUniform item: intUniforms) {
                if (item.uniformName.equals(uniform.uniformName)) {
                    item.value = uniform.value;
                    replace = false;
                }
            }
        }

        if (replace) {
            intUniforms.add(uniform);
        }
    }

    public static class FractionUniform
    {
        String uniformName;
        MteDict molecule;
        MteDict denominator;

        public FractionUniform(MteDict molecule, MteDict denominator, String uniformName) {
            this.molecule = molecule;
            this.denominator = denominator;
            this.uniformName = uniformName;
        }
    }

    private float readValue(MteDict item)
    {
        // Returns the "value" number for DataType "number", offsetX for the string "imageWidth",
        // offsetY for "imageHeight", and 1.0 for any other type or string.
        float value = 1.0f;
        String type = item.stringValueForKey("DataType");

        if (type.equals("number")) {
            value = item.floatValueForKey("value");
        }
        else if (type.equals("string")) {
            String src = item.stringValueForKey("value");
            if (src.equals("imageWidth")) {
                value = offsetX;
            }
            else if (src.equals("imageHeight")) {
                value = offsetY;
            }
        }

        return value;
    }

    public void setFractionUniform(FractionUniform uniform, boolean add)
    {
        boolean replace = add;
        if (!add) {
            replace = true;
            for (FractionUniform item: fractionUniforms) {
                if (item.uniformName.equals(uniform.uniformName)) {
                    // The new dictionaries replace the old ones, and the fraction is worked out
                    // only in bindUniforms.
                    item.molecule = uniform.molecule;
                    item.denominator = uniform.denominator;
                    replace = false;
                }
            }
        }

        if (replace) {
            fractionUniforms.add(uniform);
        }
    }

    public static class FloatUniform
    {
        String uniformName;
        float value;

        public FloatUniform(float value, String uniformName) {
            this.value = value;
            this.uniformName = uniformName;
        }
    }

    public void setFloatUniform(FloatUniform uniform, boolean add)
    {
        boolean replace = add;
        if (!add) {
            replace = true;
            for (FloatUniform item: floatUniforms) {
                if (item.uniformName.equals(uniform.uniformName)) {
                    item.value = uniform.value;
                    replace = false;
                }
            }
        }

        if (replace) {
            floatUniforms.add(uniform);
        }
    }

    public static class FloatArrayUniform
    {
        String uniformName;
        float[] values;

        public FloatArrayUniform(float[] values, String uniformName) {
            this.values = values;
            this.uniformName = uniformName;
        }
    }

    public void setFloatArrayUniform(FloatArrayUniform uniform, boolean add)
    {
        boolean replace = add;
        if (!add) {
            replace = true;
            for (FloatArrayUniform item: floatArrayUniforms) {
                if (item.uniformName.equals(uniform.uniformName)) {
                    // The array is stored by reference, so later changes to it reach the next
                    // upload.
                    item.values = uniform.values;
                    replace = false;
                }
            }
        }

        if (replace) {
            floatArrayUniforms.add(uniform);
        }
    }

    public float getFloatUniform(String uniformName)
    {
        // Returns the value of the first entry with that name, or 0.0 when no entry matches.
        float value = 0.0f;
        for (FloatUniform item : floatUniforms) {
            if (item.uniformName.equals(uniformName)) {
                value = item.value;
                break;
            }
        }
        return value;
    }

}  /* ShaderTextureTune */
