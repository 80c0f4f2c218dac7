/*
 * Base class for one GL program that draws textured geometry. A constructor loads the vertex and
 * fragment shader sources, and setProgramFactory supplies the cache that builds the program.
 * onInit looks up the program and attribute handles and enables drawing. Each draw then uses the
 * program, runs queued tasks, binds x,y positions and texture coordinates, calls getViewWidth for
 * subclass uniforms, draws via detachGesture and unbinds via notifySurfaceCreated. Three
 * synchronized task queues let callers on any thread queue GL work, which runs inside draw or the
 * run methods.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.core.util.CryptUtil;
import com.renvozo.library.opengl.cache.ProgramCache;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * gl混合滤镜的基类
 */
public class GlShaderFilter {
    /**
     * Each vertex position and each texture coordinate is two floats, read tightly packed with
     * stride 0.
     */
    protected static final int POSITION_COMPONENTS = 2;
    protected static final int TEXCOORD_COMPONENTS = 2;
    /**
     * runOnDrawTasks are drained in draw. postDrawTasks and latestTasks drain only when a subclass
     * calls runPostDrawTasks or runLatestTask.
     */
    private final LinkedList<Runnable> runOnDrawTasks, postDrawTasks, latestTasks;

    private ProgramCache programFactory;

    protected String vertexShaderSource;
    protected String fragmentShaderSource;
    protected int programHandle;
    protected int positionHandle;
    protected int texcoordHandle;

    protected int width = 0, height = 0;
    protected Context context;

    protected int offsetX = 0, offsetY = 0;
    protected float scaleY = 1.0f, scaleX = 1.0f;

    /**
     * False until onInit and again after reset. While false, draw still runs queued tasks but
     * draws nothing.
     */
    private boolean enabled = false;

    public GlShaderFilter(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
        runOnDrawTasks = new LinkedList<>();
        postDrawTasks = new LinkedList<>();
        latestTasks = new LinkedList<>();
        this.context = context;
        // Sources are read from raw resources by id; unlike the other constructor, nothing is
        // logged when a source comes back empty.
        vertexShaderSource =
                com.renvozo.library.opengl.utils.ResourceReader.readRawResource(context, vertexShaderResourceId);
        fragmentShaderSource =
                com.renvozo.library.opengl.utils.ResourceReader.readRawResource(context, fragmentShaderResourceId);
    }

    public GlShaderFilter(Context context, String vertexShaderName, String fragmentShaderName) {
        runOnDrawTasks = new LinkedList<>();
        postDrawTasks = new LinkedList<>();
        latestTasks = new LinkedList<>();
        this.context = context;
        // If either name is null, both sources stay null. An empty source is only logged, and the
        // object is still built.
        if (vertexShaderName != null && fragmentShaderName != null) {
            // Both names are resolved under the openglimagelib_shader asset folder through
            // CryptUtil.
            vertexShaderSource = CryptUtil.deCryptFile2StringFromAssets("openglimagelib_shader/" + vertexShaderName,
                                                                        true,
                                                                        context.getAssets());
            fragmentShaderSource = CryptUtil.deCryptFile2StringFromAssets("openglimagelib_shader/" + fragmentShaderName,
                                                                          true,
                                                                          context.getAssets());
            if (TextUtils.isEmpty(vertexShaderSource)) {
                Log.e("openglimagelib", "shader not found: " + vertexShaderName);
            }
            if (TextUtils.isEmpty(fragmentShaderSource)) {
                Log.e("openglimagelib", "shader not found: " + fragmentShaderName);
            }
        }
    }

    public void setProgramFactory(ProgramCache programFactory) {
        this.programFactory = programFactory;
    }

    protected void bindPosition(FloatBuffer vertexBuffer) {
        // Rewinding makes GL read from the first vertex, whatever earlier reads or writes did to
        // the buffer position.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle,
                                     POSITION_COMPONENTS,
                                     GLES20.GL_FLOAT,
                                     false,
                                     0,
                                     vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
    }

    /**
     * setProgramFactory must be called first, because getListener asks the factory for the
     * program. getProjectionMatrix runs after enabled is set.
     */
    public final void onInit() {
        getListener();
        enabled = true;
        getProjectionMatrix();
    }

    /**
     * Disables drawing, then calls the getViewHeight hook.
     */
    public final void reset() {
        enabled = false;
        getViewHeight();
    }

    protected void notifySurfaceCreated() {
        // Runs after each draw call to undo the attribute and texture bindings, so the next
        // program does not inherit them.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texcoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void detachGesture() {
        // Default geometry is four vertices drawn as a triangle strip, which forms a quad;
        // subclasses override this to draw differently.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public int notifySurfaceChanged() {
        return offsetY;
    }

    public int notifySurfaceDestroyed() {
        return offsetX;
    }

    public int attachGesture() {
        return programHandle;
    }

    public boolean notifyDrawFrame() {
        return enabled;
    }

    protected void getListener() {
        // Handles are looked up by the attribute names position and texcoord; a name the shader
        // lacks yields -1.
        programHandle = programFactory.getProgram(vertexShaderSource, fragmentShaderSource);
        positionHandle = GLES20.glGetAttribLocation(programHandle, "position");
        texcoordHandle = GLES20.glGetAttribLocation(programHandle, "texcoord");
    }

    protected void getProjectionMatrix() {
    }

    protected void getViewWidth() {
    }

    protected void getViewHeight() {
    }

    protected void runPostDrawTasks() {
        runAll(postDrawTasks);
    }

    protected void runLatestTask() {
        runLatest(latestTasks);
    }

    protected void runPendingOnDraw() {
        runAll(runOnDrawTasks);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setProjectionMatrix(float[] projectMatrix) {
    }

    public void setMatrix(float[] matrix) {
    }

    public void setTransform(int offsetX, int offsetY, float scaleX, float scaleY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setInputTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
    }

    protected void bindTexCoord(FloatBuffer texCoordBuffer) {
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texcoordHandle,
                                     TEXCOORD_COMPONENTS,
                                     GLES20.GL_FLOAT,
                                     false,
                                     0,
                                     texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texcoordHandle);
    }

    protected void draw(FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        // Queued glUniform calls apply to the program in use, so glUseProgram must come before the
        // queued tasks.
        GLES20.glUseProgram(programHandle);
        runPendingOnDraw();

        // Tasks are consumed even while disabled, so they are not replayed on a later draw.
        if (!enabled) {
            return;
        }
        bindPosition(vertexBuffer);
        bindTexCoord(texCoordBuffer);
        // Runs after the attributes are bound and before the draw, so subclass uniforms and
        // textures are in place for detachGesture.
        getViewWidth();
        detachGesture();
        notifySurfaceCreated();
    }

    protected void postRunnable(Runnable runnable) {
        // Each queue is locked on itself, so producers and the draining run methods never see it
        // half-changed.
        synchronized (runOnDrawTasks) {
            runOnDrawTasks.addLast(runnable);
        }
    }

    protected void addPostDrawTask(Runnable runnable) {
        synchronized (postDrawTasks) {
            postDrawTasks.addLast(runnable);
        }
    }

    protected void addLatestTask(Runnable runnable) {
        synchronized (latestTasks) {
            latestTasks.addLast(runnable);
        }
    }

    protected void queueUniform1i(final int location, final int i0) {
        // The values are captured now but applied at the next draw, after glUseProgram.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1i(location, i0);
            }
        });
    }

    protected void queueUniform1f(final int location, final float i0) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, i0);
            }
        });
    }

    protected void queueUniform1fv(final int location, final float[] array) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // Uploads array.length floats as an array uniform. The array is read when the task
                // runs, so changes made before the draw are included.
                GLES20.glUniform1fv(location, array.length, FloatBuffer.wrap(array));
            }
        });
    }

    protected void queueUniformPoint(final int location, final PointF point) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // The point's x and y are read when the task runs, not when it is queued, so
                // moving the PointF in between changes the uploaded value.
                float[] array = new float[2];
                array[0] = point.x;
                array[1] = point.y;
                GLES20.glUniform2fv(location, 1, array, 0);
            }
        });
    }

    protected void queueUniformVec2(final int location, final float[] array) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(array));
            }
        });
    }

    protected void queueUniformVec3(final int location, final float[] array) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(array));
            }
        });
    }

    protected void queueUniformVec4(final int location, final float[] array) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(array));
            }
        });
    }

    protected void queueUniformMatrix3(final int location, final float[] matrix) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
            }
        });
    }

    protected void queueUniformMatrix4(final int location, final float[] array) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix4fv(location, 1, false, array, 0);
            }
        });
    }

    private void runAll(LinkedList<Runnable> queue) {
        // Tasks are moved out under the lock and run after it is released, so a task can queue
        // more work without blocking. That new work waits for the next drain.
        LinkedList<Runnable> runnables = new LinkedList<>();
        synchronized (queue) {
            while (!queue.isEmpty()) {
                runnables.add(queue.removeFirst());
            }
        }
        while (!runnables.isEmpty()) {
            Runnable runnable = runnables.removeFirst();
            runnable.run();
        }
    }

    // Only the most recently queued task runs; older ones are discarded.
    private void runLatest(LinkedList<Runnable> queue) {
        // Example: if tasks A, B and C are queued, only C runs and the queue ends empty. The lock
        // is released before C runs.
        LinkedList<Runnable> runnables = new LinkedList<>();
        synchronized (queue) {
            if (!queue.isEmpty()) {
                runnables.add(queue.removeLast());
                queue.clear();
            }
        }
        while (!runnables.isEmpty()) {
            Runnable runnable = runnables.removeFirst();
            runnable.run();
        }
    }
}
