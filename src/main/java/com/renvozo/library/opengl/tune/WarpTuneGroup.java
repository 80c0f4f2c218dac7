/*
 * Deforms the input image with a triangle mesh. setGridSize sizes the grid, and buildMesh fills
 * its texture coordinates and triangle indices. MeshWarper moves the grid points for warpAt and
 * setStrength, and updateVertices turns those points into clip-space vertices. Once vertices are
 * pending, setInputTexture draws through WarpRenderer instead of textureTune. setGridSize must
 * come before any method that touches warpMesh or vertexBuffer2, and setTransform must come before
 * setBrushRadius, which divides by baseWidth or baseHeight.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;

import com.renvozo.library.opengl.stack.ReshapeVertexModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class WarpTuneGroup extends BaseTuneGroup {

    /**
     * Point count along the longer side of the image; the shorter side is scaled to match it.
     */
    private static final int MAX_GRID_SIZE = 121;

    private float brushRadius = 10f; // 画笔半径

    private WarpRenderer warpRenderer;

    private int gridRows;                   // 网格行数
    private int gridColumns;                // 网格列数

    private float[] vertexCoords;           // 网格化后的格点坐标值
    private float[] texCoords2;

    private short[] indices;

    private MeshWarper warpMesh;

    private float scaleFactor = 1f;

    private FloatBuffer vertexBuffer2;
    private FloatBuffer texCoordBuffer2;

    private boolean hasPendingWarp = false;
    private boolean warpRequested = false;

    private int baseWidth;
    private int baseHeight;

    public WarpTuneGroup(Context context) {
        super(context, "texture_v", "texture_f", 1);
        warpRenderer = new WarpRenderer(this.context);
        addChild(warpRenderer);
    }

    private static final int DEFAULT_SCALE = 1;

    private void buildMesh() {
        // 初始化
        warpMesh = new MeshWarper();
        warpMesh.initGrid(gridColumns, gridRows);
        warpMesh.radius = brushRadius;

        // 生成关键点对应的 纹理坐标
        float meshX[] = warpMesh.getMeshX();
        float meshY[] = warpMesh.getMeshY();

        for (int i = 0; i < meshX.length; ++i) {
            texCoords2[2 * i] = meshX[i];
            // Texture y is flipped with 1 - meshY, so a mesh point at y 0 samples the texture at v
            // = 1.
            texCoords2[2 * i + 1] = (1 - meshY[i]);
        }

        // 生成网格对应的顶点索引
        int triangleNum = indices.length / 3;
        int squareColNum = gridColumns - 1;
        // Each grid square gives two triangles, so triangles 2k and 2k+1 share a square. With
        // gridColumns 3, i = 4 gives startPoint 3 and triangle (3, 4, 6), while i = 5 gives
        // startPoint 4 and triangle (4, 7, 6).
        for (int i = 0; i < triangleNum; i++) {
            int squareRow = i / (squareColNum * 2);
            int squareCol = (i % (2 * squareColNum)) / 2;

            short startPoint = (short) (squareRow * (gridColumns) + squareCol);

            // 偶数：左下三角形
            if (i % 2 == 0) {
                indices[i * 3] = startPoint;
                indices[i * 3 + 1] = (short) (startPoint + 1);
                indices[i * 3 + 2] = (short) (startPoint + gridColumns);
            }
            // 奇数：右上三角形
            else {
                startPoint += 1;
                indices[i * 3] = startPoint;
                indices[i * 3 + 1] = (short) (startPoint + gridColumns);
                indices[i * 3 + 2] = (short) (startPoint + gridColumns - 1);
            }
        }

        // Only allocated here, and updateVertices fills it; texCoordBuffer2 is filled at once and
        // rewound.
        vertexBuffer2 = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        texCoordBuffer2 = ByteBuffer.allocateDirect(texCoords2.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer2.put(texCoords2).position(0);

        warpRenderer.setIndices(indices);
    }

    /**
     * 获取当前正在处理的网格
     */
    public MeshWarper getWarpMesh() {
        return warpMesh;
    }

    /**
     * The next setInputTexture draws the warp result into target 0, once.
     */
    public void requestWarp() {
        warpRequested = true;
    }

    @Override
    public void setTransform(int viewWidth, int viewHeight, float scaleX, float scaleY) {
        super.setTransform(viewWidth, viewHeight, scaleX, scaleY);
        baseWidth = (int) (width / scaleX);
        baseHeight = (int) (height / scaleY);
    }

    public void setBrushRadius(float brushRadius) {
        // Converts the radius from pixels to grid cells along the side with fewer points. For
        // example, 50 px on a 1080-wide image with 68 columns gives 50 / 1080 * 68 ≈ 3.15 cells,
        // which the mesh then receives divided by scaleFactor.
        if (gridColumns < gridRows) {
            this.brushRadius = (brushRadius / baseWidth) * gridColumns;
        } else {
            this.brushRadius = (brushRadius / baseHeight) * gridRows;
        }
        warpMesh.radius = this.brushRadius / scaleFactor;
    }

    public void setGridSize(int width, int height) {
        if (width < height) {
            gridRows = MAX_GRID_SIZE;
            // For 1080 x 1920 this gives 121 rows and (int)(1080 * 121 / 1920 + 0.5) = (int)68.56
            // = 68 columns; the floor of 2 keeps at least one square in each direction.
            gridColumns = (int) (width * (float) MAX_GRID_SIZE / height + 0.5f);
            if (gridColumns < 2) {
                gridColumns = 2;
            }
        } else {
            gridColumns = MAX_GRID_SIZE;
            gridRows = (int) (height * (float) MAX_GRID_SIZE / width + 0.5f);
            if (gridRows < 2) {
                gridRows = 2;
            }
        }
        vertexCoords = new float[2 * gridColumns * gridRows];
        texCoords2 = new float[2 * gridColumns * gridRows];
        // Six indices per square: 68 x 121 points give 67 * 120 * 6 = 48240 indices, and the
        // largest point index, 8227, fits in a short.
        indices = new short[(gridColumns - 1) * 6 * (gridRows - 1)];
        buildMesh();
    }

    @Override
    public void setInputTexture(int lastTexture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        // The group keeps the frame's input, which resetTuneGroup draws the warped target with.
        super.setInputTexture(lastTexture, vertexBuffer, texCoordBuffer);
        // The input is shown unchanged in SHOW_ORI mode or before any updateVertices call;
        // otherwise it is routed through warpRenderer with the mesh buffers.
        if (showMode == ShowMode.SHOW_ORI || !hasPendingWarp) {
            textureTune.setInputTexture(lastTexture, vertexBuffer, texCoordBuffer);
        } else {
            warpRenderer.setInputTexture(lastTexture, vertexBuffer2, texCoordBuffer2);
        }
        if (warpRequested) {
            // One draw per request: the scale is applied in place onto vertexCoords, so a second
            // pass would compound it.
            warpRequested = false;
            for(int i = 0; i < vertexCoords.length; i++) {
                if(i % 2 == 0) {
                    // Multiplying by scaleX undoes the division in updateVertices, and y is also
                    // negated; x = 0.75 is stored as (1.5 - 1) / scaleX and becomes 0.5 here.
                    vertexCoords[i] *= scaleX;
                } else {
                    vertexCoords[i] *= -scaleY;
                }
            }
            vertexBuffer2.put(vertexCoords).position(0);
            bindTarget(0);
            warpRenderer.drawWithFlag(lastTexture, vertexBuffer2, texCoordBuffer2, true);
            resetTuneGroup();
        }
    }

    @Override
    public void setMatrix(float[] matrix) {
        super.setMatrix(matrix);
        // Passes the same matrix to the renderer, so both draw with the same transform.
        warpRenderer.setMatrix(matrix);
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        warpMesh.radius = this.brushRadius / this.scaleFactor;
    }

    public void updateVertices(float[] x, float[] y) {
        for (int i = 0; i < x.length; ++i) {
            // Maps mesh coordinates from [0, 1] to [-1, 1] and divides by the scale; x and y must
            // have equal lengths, no larger than gridColumns * gridRows.
            vertexCoords[2 * i] = (x[i] * 2 - 1) / scaleX;
            vertexCoords[2 * i + 1] = (y[i] * 2 - 1) / scaleY;
        }
        vertexBuffer2.put(vertexCoords).position(0);
        hasPendingWarp = true;
    }

    public void warpAt(float px, float py) {
        // Converts a normalized touch into grid units; px 0.5 with 68 columns gives 33.5.
        warpMesh.beginTouch(px * (gridColumns - 1), py * (gridRows - 1));
    }

    public void setStrength(float factor) {
        warpMesh.swirl(factor);
        updateVertices(warpMesh.getMeshX(), warpMesh.getMeshY());
    }

    public void applyReshapeModel(ReshapeVertexModel model) {
        if (model != null) {
            updateVertices(model.getX(), model.getY());
            // The mesh is reset to the model's points so later setStrength calls start from them.
            warpMesh.resetMeshX(model.getX());
            warpMesh.resetMeshY(model.getY());
        }
    }
}
