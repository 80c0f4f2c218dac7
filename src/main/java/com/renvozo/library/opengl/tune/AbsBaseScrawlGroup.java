/*
 * Base for brush-style editing on an OpenGL image: touch moves become smoothed quadratic Bezier
 * segments, which are split into small brush quads for subclasses to draw into the FBO chosen by a
 * shared FboStack. Stroke geometry is built on the calling thread, and its GL buffers are filled
 * later on the GL thread through queueEvent. Drawing work goes through postRunnable or
 * addPostDrawTask. A magnifier view follows the finger: its screen side comes from layout margins,
 * and a square window of textures[0] around the touch is drawn into it. setFboStack must be called
 * before any FBO operation, and setMagnifierView before any magnifier geometry is built.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.widget.RelativeLayout;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.listener.TouchPoint;
import com.renvozo.library.opengl.stack.FboStack;
import com.renvozo.library.opengl.utils.GLTextureUtils;
import com.renvozo.library.opengl.widget.MagnifierFrameView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 涂抹类
 */
public abstract class AbsBaseScrawlGroup extends BaseTuneGroup {
    public static final float DEFAULT_BRUSH_RATIO = 0.026666667f;
    /**
     * Number of brush quads laid per brushHalfSize of travel in buildStroke; a larger value gives
     * denser, smoother strokes and more vertices.
     */
    public static final int STEP_SCALE = 5;
    protected static final int FLAG_ONE = 1;
    protected static final int FLAG_TWO = 2;
    /**
     * Extra factor applied in setBrushWidth, so the GL brush is 1.25 times the requested pixel
     * width.
     */
    private static final float BRUSH_SCALE = 1.25f;
    protected ScrawlMode scrawlMode = ScrawlMode.SCRAWL_SEVERE;

    protected MixProgressFilter mixFilter;
    protected ShowScrawlAreaFilter areaFilter;
    protected int coverTextureId = 0;
    protected int maskTextureId = 0;
    protected FboStack fboStack;
    /**
     * Stroke quad buffers are replaced on the GL thread each time buildStroke runs, and they hold
     * only the latest segment.
     */
    protected FloatBuffer strokeVertices;
    protected FloatBuffer strokeTexCoords;
    //mask
    protected FloatBuffer maskVertices;
    protected FloatBuffer maskTexCoords;
    // 传入的点记录
    private List<PointF> touchPoints = new ArrayList<>(3);
    private int scrawlId = 0;
    /**
     * brush width in GL coordinates system (-1, 1)
     */
    private float brushWidth = 0.06666667f;
    //默认为1
    private float zoomScale = 1.0f;
    /**
     * brush width in GL coordinates system (-1, 1) after compensation
     */
    private float brushHalfSize = brushWidth;

    /**
     * 放大镜是否是左边,默认生成的时候在左边
     */
    private boolean magnifierAtLeft = true;
    private MagnifierFrameView magnifierView;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * The four frame metrics are fractions of the screen width, set by setFrameMetrics;
     * placeMagnifier multiplies them back to pixels, and the GL math uses them directly.
     */
    private float frameWidth;
    private float framePaddingTop;
    private float framePaddingLeft;
    private float frameStrokeWidth;
    /**
     * Amount by which the magnifier window ran past the texture edge in updateMaskRect, converted
     * to view pixels and passed to magnifierView.showAt.
     */
    private float overflowX;
    private float overflowY;
    private float[] maskVertexData = new float[8];
    private float[] maskTexCoordData = new float[8];

    /**
     * False until placeMagnifierSide first runs, which then forces the magnifier onto the left
     * side once.
     */
    private boolean magnifierPlaced = false;

    public AbsBaseScrawlGroup(Context context, int width, int height, int scrawlId) {
        super(context, "texture_v", "texture_f", width, height);
        this.scrawlId = scrawlId;
        captureBitmap();
    }

    /**
     * 判断放大镜是否需要显示
     */
    private boolean isWithinBounds() {
        return !(computeWidthRatio() > 1) && !(computeHeightRatio() > 1);
    }

    /**
     * Converts the width fraction into a height fraction with the offsetX/offsetY aspect, so the
     * window is square in image pixels; for example, a width ratio of 0.28 with a 3:4 image gives
     * 0.28 * 0.75 = 0.21.
     */
    private float computeHeightRatio() {
        return this.computeWidthRatio() * offsetX / offsetY;
    }

    /**
     * 比例
     */
    private float computeWidthRatio() {
        return (frameWidth - frameStrokeWidth * 2) * scaleX / zoomScale;
    }

    /**
     * Dispatches on showMode: the scrawl modes draw and then refresh the magnifier, SHOW_ORI
     * redraws the input, SHOW_BLUR_AREA draws the area overlay, and any other mode resets the
     * group.
     */
    protected void applyShowMode() {
        if (showMode == ShowMode.SHOW_SCRAWL || showMode == ShowMode.SHOW_BLUR_AREA_AND_SCRAWL) {
            drawScrawl();
            updateMask();
        } else if (showMode == ShowMode.SHOW_ORI) {
            requestRender();
        } else if (showMode == ShowMode.SHOW_BLUR_AREA) {
            drawAreaBlur();
        } else {
            resetTuneGroup();
        }
    }

    public FboStack getFboStack() {
        return fboStack;
    }

    public int getScrawlId() {
        return scrawlId;
    }

    public void createMixFilter() {
        mixFilter = new MixProgressFilter(context);
        addChild(mixFilter);
    }

    public void createAreaFilter() {
        areaFilter = new ShowScrawlAreaFilter(context);
        addChild(areaFilter);
    }

    /**
     * Call this between strokes; otherwise the next onTouchMove joins the new points to the
     * previous stroke's last ones.
     */
    public void clearTouchPoints() {
        touchPoints.clear();
    }

    protected void drawAreaBlur() {
        if (areaFilter == null) {
            return;
        }
        // Compares the original textures[0] with the current FBO's texture; when that FBO has no
        // target, the group resets instead.
        int key = fboStack.getCurrentFboIndex();
        if (hasTarget(key)) {
            showOriginal();
            areaFilter.setTextures(textures[0], textures[key], vertices, texCoords);
        } else {
            resetTuneGroup();
        }
    }

    protected void drawBlurAreaAndScrawl() {
        if (showMode == ShowMode.SHOW_BLUR_AREA_AND_SCRAWL) {
            drawAreaBlur();
        } else {
            resetTuneGroup();
        }
    }

    /**
     * Draws the mask texture into target 1, the texture that updateMixAlpha later mixes with the
     * input.
     */
    protected void drawMask() {
        bindTarget(1);
        textureTune.drawWithFlag(maskTextureId, vertexBuffer, texCoordBuffer, true);
    }

    /**
     * 当前 FBO 有效时，在 GL 线程中绘制该 FBO 上的笔画
     */
    public void scheduleStroke() {
        // The FBO index is read on the calling thread, so the posted draw uses the index that was
        // current at scheduling time.
        final int fboIndex = fboStack.getCurrentFboIndex();
        if (!hasTarget(fboIndex)) {
            return;
        }
        postRunnable(new Runnable() {
            @Override
            public void run() {
                drawStroke(fboIndex);
            }
        });
    }

    /**
     * 在 GL 线程中把输入纹理绘制到 0 号目标
     */
    public void commitStroke() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // Writes the input texture into target 0 with no stroke mixing.
                bindTarget(0);
                textureTune.drawWithFlag(inputTexture, vertexBuffer, texCoordBuffer, true);
            }
        });
    }

    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        // The texture ids are replaced with whatever deleteTexture returns, so later calls do not
        // reuse the old ids.
        maskTextureId = GLTextureUtils.deleteTexture(maskTextureId);
        coverTextureId = GLTextureUtils.deleteTexture(coverTextureId);
    }

    @Override
    protected void requestRender() {
        showOriginal();
        textureTune.setInputTexture(inputTexture, vertices, texCoords);
    }

    @Override
    public void setMatrix(float[] matrix) {
        super.setMatrix(matrix);
        // areaFilter may not exist yet, because it is created only by createAreaFilter.
        if (areaFilter != null) {
            areaFilter.setMatrix(matrix);
        }
    }

    /**
     * 设置缩放系数
     */
    public void setZoom(float zoomScale) {
        // Keeps brushHalfSize in step with zoom; for example, brushWidth 0.125 at zoom 2 gives
        // 0.0625, so strokes stay the same size on the image.
        this.zoomScale = zoomScale;
        this.brushHalfSize = brushWidth / zoomScale;
    }

    public void setAreaAnimAlpha(float progress) {
        if (areaFilter != null) {
            areaFilter.setAnimAlpha(progress);
        }
    }

    /**
     * 设置叠加模式进度
     */
    public void setMixAlpha(float mixAlpha) {
        if (mixFilter != null) {
            updateMixAlpha(mixAlpha);
        }
    }

    private void updateMixAlpha(final float alpha) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // Without target 1 there is nothing to mix, so the alpha is not applied and
                // nothing is drawn.
                if (!hasTarget(1)) {
                    return;
                }
                mixFilter.setAlpha(alpha);
                // Mixes the input with the target 1 texture at the given alpha into target 0, so
                // target 0 is overwritten on each call.
                bindTarget(0);
                mixFilter.setTextures(inputTexture,
                        textures[1],
                        vertexBuffer,
                        texCoordBuffer);
            }
        });
    }

    private void updateMask() {
        // Draws textures[0] into the magnifier quad, using the texture window and position set by
        // the last onTouchStart.
        if (magnifierView == null || !isWithinBounds()) {
            return;
        }
        showOriginal();
        textureTune.drawWithFlag(textures[0], maskVertices, maskTexCoords, true);
    }

    /**
     * 置于左边或者右边
     */
    private void placeMagnifier(boolean left) {
        if (magnifierView == null) {
            return;
        }
        // Metrics are stored as screen fractions, so they are multiplied by the screen width here
        // to get pixel margins; the frame is square, with width equal to height.
        int screenWidth = DisplayUtil.getScreenWidth();
        if (layoutParams == null) {
            layoutParams = (RelativeLayout.LayoutParams) magnifierView.getLayoutParams();
        }
        int frameWidth = (int) (AbsBaseScrawlGroup.this.frameWidth * screenWidth);
        int frameMarginLeft = (int) (AbsBaseScrawlGroup.this.framePaddingLeft * screenWidth);
        int frameMarginTop = (int) (AbsBaseScrawlGroup.this.framePaddingTop * screenWidth);
        if (left) {
            layoutParams.topMargin = frameMarginTop;
            layoutParams.leftMargin = frameMarginLeft;
        } else {
            layoutParams.topMargin = frameMarginTop;
            // The right placement mirrors the left padding: for example, screen 1080, frame 324
            // and padding 32 give a left margin of 1080 - 324 - 32 = 724.
            layoutParams.leftMargin = screenWidth - frameWidth - frameMarginLeft;
        }
        layoutParams.width = frameWidth;
        layoutParams.height = frameWidth;
        magnifierView.setLayoutParams(layoutParams);
    }

    public void setFboStack(FboStack fboStack) {
        this.fboStack = fboStack;
    }

    /**
     * 把像素宽度换算为 GL 坐标系中的画笔宽度
     */
    public void setBrushWidth(float width) {
        this.brushWidth = width / DisplayUtil.getScreenWidth() * 2.0f * BRUSH_SCALE;
        this.brushHalfSize = brushWidth / zoomScale;
    }

    public void setScrawlMode(ScrawlMode scrawlMode) {
        this.scrawlMode = scrawlMode;
    }

    /**
     * 切换到下一个 FBO
     *
     * @param clearNext true  进行清除下一步
     *                  false 复制上一步结果
     */
    public void switchFbo(final boolean clearNext) {
        // Both indices are read before posting, so the GL task copies or clears the pair as it was
        // at call time.
        final int nextFboIndex = fboStack.getNextFboIndex();
        final int src = fboStack.getCurrentFboIndex();
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // A current index of -1 means no FBO is active; the subclass handles that in
                // onNoActiveFbo, and the next FBO is left untouched.
                if (-1 == src) {
                    onNoActiveFbo();
                    return;
                }
                if (clearNext) {
                    clearFbos(nextFboIndex);
                } else {
                    // Copies the current FBO's texture into the next one, so the new step starts
                    // from the previous result instead of a cleared black target.
                    bindTarget(nextFboIndex);
                    textureTune.drawWithFlag(textures[src], vertexBuffer, texCoordBuffer, true);
                }
            }
        });
    }

    public void onTouchStart(final TouchPoint touch, GLSurfaceView surfaceView) {
        // Shows the magnifier only in plain SHOW_SCRAWL mode, and only when its window fits the
        // image.
        if (surfaceView == null || magnifierView == null ||
            !isWithinBounds() ||
            showMode != BaseTuneGroup.ShowMode.SHOW_SCRAWL) {
            return;
        }
        // Side selection changes layout params on the calling thread, while the mask geometry that
        // reads GL state is queued to the GL thread.
        placeMagnifierSide(touch.getX(), touch.getY());
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                updateMaskRect(touch.getNormalizedX(), touch.getNormalizedY());
                updateMaskVertices(magnifierAtLeft);
                magnifierView.showAt(overflowX, overflowY);
            }
        });
    }

    /**
     * 把放大镜移动到左边或者右边去
     */
    private void placeMagnifierSide(float x, float y) {
        if (magnifierView == null) {
            return;
        }
        if (layoutParams == null) {
            layoutParams = (RelativeLayout.LayoutParams) magnifierView.getLayoutParams();
        }
        // On first use the frame is put on the left so that its margins exist before the hit test
        // below.
        if (!magnifierPlaced) {
            magnifierAtLeft = true;
            placeMagnifier(true);
            magnifierPlaced = true;
        }
        int l, r, b;
        l = layoutParams.leftMargin;
        r = layoutParams.leftMargin + layoutParams.width;
        b = layoutParams.topMargin + layoutParams.height;
        // Moves the frame to the other side when the touch lies horizontally before its right edge
        // (or after its left edge) and above its bottom edge, so the finger does not cover it.
        if (magnifierAtLeft && x < r && y < b) {
            magnifierAtLeft = false;
            placeMagnifier(false);
        } else if (!magnifierAtLeft && x > l && y < b) {
            magnifierAtLeft = true;
            placeMagnifier(true);
        }
    }

    public void onTouchMove(final TouchPoint touch, GLSurfaceView surfaceView) {
        // Drops the oldest point once three are held, so the window always holds the latest one to
        // three points.
        PointF current = new PointF(touch.getNormalizedX(), touch.getNormalizedY());
        if (touchPoints.size() == 3) {
            touchPoints.remove(0);
        }
        touchPoints.add(current);
        // With two points the segment runs straight from the first point to their midpoint, with
        // the control point on that line; this starts the stroke without a curve.
        if (touchPoints.size() == 2) {
            PointF strokeStart = touchPoints.get(0);
            PointF strokeEnd = midpoint(touchPoints.get(0), touchPoints.get(1));
            PointF controlPoint = midpoint(strokeStart, strokeEnd);
            buildStroke(strokeStart, strokeEnd, controlPoint, surfaceView);
        } else if (touchPoints.size() > 2) {
            // From three points, the curve runs from midpoint(p0,p1) to midpoint(p1,p2) bent
            // toward p1; each start equals the previous segment's end, so segments join without
            // gaps.
            PointF strokeStart = midpoint(touchPoints.get(0), touchPoints.get(1));
            PointF controlPoint = touchPoints.get(1);
            PointF strokeEnd = midpoint(touchPoints.get(1), touchPoints.get(2));
            buildStroke(strokeStart, strokeEnd, controlPoint, surfaceView);
        }
    }

    private PointF midpoint(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    /**
     * 沿二次贝塞尔曲线生成画笔四边形，每个四边形的索引为
     * {4i, 4i+1, 4i+2, 4i+1, 4i+3, 4i+2}
     */
    private void buildStroke(final PointF strokeStart, final PointF strokeEnd, final PointF controlPoint, GLSurfaceView surfaceView) {
        // Quad count scales with travel measured in brush half-sizes; for example, dx 0.5 with
        // brushHalfSize 0.125 gives 0.5 / 0.125 * 5 = 20 quads. The y term is rescaled by
        // offsetY/offsetX, so it counts in x units.
        float dx = strokeEnd.x - strokeStart.x;
        float dy = strokeEnd.y - strokeStart.y;
        int stepX = (int) (dx / this.brushHalfSize * STEP_SCALE);
        int stepY = (int) (dy / this.brushHalfSize * offsetY / offsetX * STEP_SCALE);
        int step = Math.max(Math.abs(stepX), Math.abs(stepY));
        // A segment of zero or tiny length still gets one quad, so each move stamps the brush at
        // least once.
        step = Math.max(step, 1);
        final float[] vertexData = new float[step * 8];
        final float[] texCoordsData = new float[step * 8];
        float t;
        for (int i = 0; i < step; i++) {
            // t runs from 0 up to but not including 1, so the end point is left for the next
            // segment's first quad.
            t = i * 1.0f / step;
            float nT = 1 - t;
            float x = nT * nT * strokeStart.x + 2.0f * nT * t * controlPoint.x + t * t * strokeEnd.x;
            float y = nT * nT * strokeStart.y + (2 * nT * t * controlPoint.y) + t * t * strokeEnd.y;

            fillQuad(vertexData, texCoordsData, x, y, i * 8);
        }
        //generate indices data
        short[] indices = new short[6 * step];
        for (int i = 0; i < indices.length / 6; i++) {
            indices[i * 6] = (short) (i * 4);
            indices[i * 6 + 1] = (short) (i * 4 + 1);
            indices[i * 6 + 2] = (short) (i * 4 + 2);

            indices[i * 6 + 3] = (short) (i * 4 + 1);
            indices[i * 6 + 4] = (short) (i * 4 + 3);
            indices[i * 6 + 5] = (short) (i * 4 + 2);
        }
        // Without a surface view the geometry is discarded, and setIndices is not called.
        if (surfaceView != null) {
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The buffers are built on the GL thread from the final arrays captured above,
                    // so the caller's thread never writes to GL-owned buffers.
                    strokeVertices = ByteBuffer.allocateDirect(vertexData.length * 4)
                            .order(ByteOrder.nativeOrder()).
                                    asFloatBuffer();
                    strokeVertices.put(vertexData).position(0);

                    strokeTexCoords = ByteBuffer.allocateDirect(texCoordsData.length * 4)
                            .order(ByteOrder.nativeOrder()).asFloatBuffer();
                    strokeTexCoords.put(texCoordsData).position(0);
                    setIndices(indices);
                }
            });
        }
    }

    /**
     * 创建放大镜的顶点
     */
    public void updateMaskVertices(boolean l) {
        // Converts screen-width fractions to GL units (a span of 2) and stretches the vertical
        // values by width/height, so the quad is square on screen; the stroke width is inset on
        // each side.
        float M_WIDTH = frameWidth * 2;
        float M_HEIGHT = width * M_WIDTH / height;
        float MARGIN_LEFT = framePaddingLeft * 2;
        float MARGIN_TOP = framePaddingTop * 2 * width / height;
        float S_WIDTH = frameStrokeWidth * width / height;
        if (l) {
            // Vertices are ordered bottom-left, bottom-right, top-left, top-right. The left layout
            // starts at -1 + margin, and the right layout mirrors it from +1.
            maskVertexData[0] = -1 + MARGIN_LEFT + frameStrokeWidth;
            maskVertexData[1] = 1 - M_HEIGHT - MARGIN_TOP + S_WIDTH;

            maskVertexData[2] = -1 + M_WIDTH + MARGIN_LEFT - frameStrokeWidth;
            maskVertexData[3] = 1 - M_HEIGHT - MARGIN_TOP + S_WIDTH;

            maskVertexData[4] = -1 + MARGIN_LEFT + frameStrokeWidth;
            maskVertexData[5] = 1 - MARGIN_TOP - S_WIDTH;

            maskVertexData[6] = -1 + M_WIDTH + MARGIN_LEFT - frameStrokeWidth;
            maskVertexData[7] = 1 - MARGIN_TOP - S_WIDTH;
        } else {
            maskVertexData[0] = 1 - M_WIDTH - MARGIN_LEFT + frameStrokeWidth;
            maskVertexData[1] = 1 - M_HEIGHT - MARGIN_TOP + S_WIDTH;

            maskVertexData[2] = 1 - MARGIN_LEFT - frameStrokeWidth;
            maskVertexData[3] = 1 - M_HEIGHT - MARGIN_TOP + S_WIDTH;

            maskVertexData[4] = 1 - M_WIDTH - MARGIN_LEFT + frameStrokeWidth;
            maskVertexData[5] = 1 - MARGIN_TOP - S_WIDTH;

            maskVertexData[6] = 1 - MARGIN_LEFT - frameStrokeWidth;
            maskVertexData[7] = 1 - MARGIN_TOP - S_WIDTH;
        }
        // maskVertices must already exist, so setMagnifierView has to be called first.
        maskVertices.clear();
        maskVertices.put(maskVertexData).position(0);

        this.magnifierAtLeft = l;
    }

    private void fillQuad(float[] vertices, float[] texCoords, float x, float y, int v0Index) {
        // The touch point is scaled into view space. y is negated to flip touch-down into GL-up,
        // and the vertical half extent is multiplied by offsetX/offsetY, so the quad covers a
        // square area of the image.
        x *= scaleX;
        y *= scaleY;
        float half = this.brushHalfSize;
        int width = this.offsetX;
        int height = this.offsetY;
        vertices[v0Index] = x - half;
        vertices[v0Index + 1] = half * width / height - y;
        vertices[v0Index + 2] = x + half;
        vertices[v0Index + 3] = half * width / height - y;
        vertices[v0Index + 4] = x - half;
        vertices[v0Index + 5] = -y - half * width / height;
        vertices[v0Index + 6] = x + half;
        vertices[v0Index + 7] = -y - half * width / height;
        // Texture coordinates match the vertex order: (0,1), (1,1), (0,0), (1,0), one full brush
        // texture per quad.
        texCoords[v0Index] = 0;
        texCoords[v0Index + 1] = 1;
        texCoords[v0Index + 2] = 1;
        texCoords[v0Index + 3] = 1;
        texCoords[v0Index + 4] = 0;
        texCoords[v0Index + 5] = 0;
        texCoords[v0Index + 6] = 1;
        texCoords[v0Index + 7] = 0;
    }

    public void readBitmap(NativeBitmap bitmap) {
        // Returns without reading when the bitmap, stack or FBO size is missing, or when the
        // current FBO has no target.
        if (bitmap == null || fboStack == null || fboWidth == 0 || fboHeight == 0) {
            return;
        }
        int fboIndex = fboStack.getCurrentFboIndex();
        if (!hasTarget(fboIndex)) {
            return;
        }
        bindTarget(fboIndex);
        // One int per pixel receives the four RGBA bytes. glReadPixels returns rows starting from
        // the bottom, and as a direct GLES20 call it needs the thread that holds the GL context.
        IntBuffer buffer = IntBuffer.allocate(fboWidth * fboHeight);
        GLES20.glReadPixels(0, 0, fboWidth, fboHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        showOriginal();
        bitmap.setPixels(buffer.array(), fboWidth, fboHeight, 0);
    }

    public void hideMagnifier(GLSurfaceView surfaceView) {
        if (magnifierView != null) {
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    magnifierView.hide();
                }
            });
        }
    }

    /**
     * 这里的 normalizedX 范围是 -1,1
     *
     * 需要转成 0, 0  1,1
     */
    private void updateMaskRect(float normalizedX, float normalizedY) {
        // Maps normalized -1..1 touch coordinates, after scaling, to 0..1 texture space. y is
        // flipped with 1 - ..., so the rectangle is built top-first to match the vertex order.
        float x = (normalizedX * scaleX + 1) / 2;
        float y = (normalizedY * scaleY + 1) / 2;
        float widthRatio = this.computeWidthRatio();
        float heightRatio = this.computeHeightRatio();
        //计算矩形
        maskTexCoordData[0] = x - widthRatio / 2;
        maskTexCoordData[1] = 1 - (y - heightRatio / 2);

        maskTexCoordData[2] = x + widthRatio / 2;
        maskTexCoordData[3] = 1 - (y - heightRatio / 2);

        maskTexCoordData[4] = x - widthRatio / 2;
        maskTexCoordData[5] = 1 - (y + heightRatio / 2);

        maskTexCoordData[6] = x + widthRatio / 2;
        maskTexCoordData[7] = 1 - (y + heightRatio / 2);

        overflowX = 0;
        overflowY = 0;

        // Each edge check slides the window back inside [0,1] at full size and records how far it
        // ran past that edge; for example, x 0.02 with width 0.1 gives left -0.03, so overflowX is
        // -0.03 and the window becomes 0..0.1.
        if (maskTexCoordData[0] < 0) {
            this.overflowX = maskTexCoordData[0];
            maskTexCoordData[0] = 0;
            maskTexCoordData[4] = 0;
            maskTexCoordData[2] = widthRatio;
            maskTexCoordData[6] = widthRatio;
        }
        if (maskTexCoordData[1] > 1) {
            this.overflowY = maskTexCoordData[1] - 1;
            maskTexCoordData[1] = 1;
            maskTexCoordData[3] = 1;
            maskTexCoordData[5] = 1 - heightRatio;
            maskTexCoordData[7] = maskTexCoordData[5];
        }
        if (maskTexCoordData[6] > 1) {
            this.overflowX = maskTexCoordData[6] - 1;
            maskTexCoordData[6] = 1;
            maskTexCoordData[2] = 1;
            maskTexCoordData[4] = 1 - widthRatio;
            maskTexCoordData[0] = maskTexCoordData[4];
        }
        if (maskTexCoordData[7] < 0) {
            this.overflowY = maskTexCoordData[7];
            maskTexCoordData[7] = 0;
            maskTexCoordData[5] = 0;
            maskTexCoordData[1] = heightRatio;
            maskTexCoordData[3] = heightRatio;
        }
        float _i = (float) offsetX / offsetY;
        float _o = (float) width / height;
        // When the image is wider than the view, it spans the view width, so overflow is scaled by
        // width (and y by width / image aspect); otherwise it is scaled by height. Both results
        // are then multiplied by zoomScale.
        if (_i > _o) { //超出宽靠宽对齐
            this.overflowX = this.overflowX * width;
            this.overflowY = this.overflowY * width / _i;
            this.overflowX = this.overflowX * zoomScale;
            this.overflowY = this.overflowY * zoomScale;
        } else {
            this.overflowX = this.overflowX * height * _i;
            this.overflowY = this.overflowY * height;

            this.overflowX = overflowX * zoomScale;
            this.overflowY = overflowY * zoomScale;
        }
        maskTexCoords.clear();
        maskTexCoords.put(maskTexCoordData).position(0);
    }

    public void setMagnifierView(MagnifierFrameView magnifierView) {
        this.magnifierView = magnifierView;
        if (this.magnifierView != null) {
            // 32 bytes hold 8 floats, one x,y pair for each of the four magnifier corners.
            maskVertices = ByteBuffer.allocateDirect(32)
                    .order(ByteOrder.nativeOrder()).
                            asFloatBuffer();

            maskTexCoords = ByteBuffer.allocateDirect(32)
                    .order(ByteOrder.nativeOrder()).
                            asFloatBuffer();
            setFrameMetrics(this.magnifierView.getFrameWidth(),
                    this.magnifierView.getFramePaddingLeft(),
                    this.magnifierView.getFramePaddingTop(),
                    this.magnifierView.getFrameStrokeWidth());
        }
    }

    public void setFrameMetrics(float frameWidth, float framePaddingLeft, float framePaddingTop, float frameStrokeWidth) {
        // Each pixel metric is divided by the screen width; for example, a 324 px frame on a 1080
        // px screen is stored as 0.3.
        this.frameWidth = frameWidth / DisplayUtil.getScreenWidth();
        this.framePaddingLeft = framePaddingLeft / DisplayUtil.getScreenWidth();
        this.framePaddingTop = framePaddingTop / DisplayUtil.getScreenWidth();
        this.frameStrokeWidth = frameStrokeWidth / DisplayUtil.getScreenWidth();
    }

    protected void clearFbos(int... indices) {
        // A null array changes nothing, and an empty one leaves the clear color as it was.
        if (indices == null) {
            return;
        }
        for (int index : indices) {
            bindTarget(index);
            // Each listed FBO is cleared to opaque black. The shared clear color is then restored
            // from BackgroundSettings, so later clears of other targets use the background color.
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        if (indices.length != 0) {
            GLES20.glClearColor(BackgroundSettings.clearRed, BackgroundSettings.clearGreen,
                    BackgroundSettings.clearBlue, 1f);
        }
    }

    public void loadCoverTexture(final Context context) {
        addPostDrawTask(new Runnable() {
            @Override
            public void run() {
                // The old cover texture is freed first. If loading from assets throws IOException,
                // the id stays at the value deleteTexture returned.
                coverTextureId = GLTextureUtils.deleteTexture(coverTextureId);
                try {
                    coverTextureId = GLTextureUtils.
                            loadTexture("openglimagelib_texture/cover",
                                    context.getAssets());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setMaskBitmap(final Bitmap bitmap, final boolean initOptions) {
        // A null or recycled bitmap is ignored. Otherwise the upload is deferred to a post-draw
        // task, and it ends by drawing the mask into target 1.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        addPostDrawTask(new Runnable() {
            @Override
            public void run() {
                maskTextureId = GLTextureUtils.deleteTexture(maskTextureId);
                maskTextureId = GLTextureUtils.loadTexture(bitmap, initOptions);
                drawMask();
            }
        });
    }

    public void onMatrix(float[] matrix) {

    }

    /**
     * Receives the index list from buildStroke on the GL thread, after strokeVertices and
     * strokeTexCoords have been refilled.
     */
    protected abstract void setIndices(short[] indices);

    protected abstract void drawScrawl();

    /**
     * Runs on the GL thread via scheduleStroke, with the FBO index that was current when the
     * stroke was scheduled.
     */
    protected abstract void drawStroke(int key);

    public void onProgress(float progressX, int progressY) {

    }

    public void onIndexChanged(int selectedIndex) {

    }

    /**
     * Called from switchFbo's GL task when the stack reports -1 as the current index; no FBO is
     * copied or cleared in that case.
     */
    protected abstract void onNoActiveFbo();

    public enum ScrawlMode {
        NONE,
        //橡皮擦
        ERASER,
        //轻度
        SCRAWL_MILD,
        //重度
        SCRAWL_SEVERE,
        //r通道
        R_CHANNEL_SCRAWL,
        //g通道
        G_CHANNEL_SCRAWL
    }
}
