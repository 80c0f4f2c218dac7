/*
 * Warps a gridWidth by gridHeight grid of control points whose positions are stored as normalized
 * 0 to 1 coordinates in meshX and meshY, with rest copies in originX and originY. initGrid must
 * run first, and beginTouch or updateTouch then arms a touch. After that, moveTouch drags points
 * along the finger and swirl pulls them toward the touch point. Each warp samples a source mesh
 * (startX, startY) bilinearly into tempX and tempY inside a window around the touch, then copies
 * that window into the mesh. Touch position and radius are compared with grid indices, so they are
 * in grid cells.
 */
package com.renvozo.library.opengl.tune;

public class MeshWarper {
    private int gridWidth;
    private int gridHeight;
    private boolean active;
    private float touchX;
    private float touchY;
    public float radius;
    public float strength;
    private int falloffSize = 1000;
    private float[] falloffTable;
    public float[] originX;
    public float[] originY;
    public float[] meshX;
    public float[] meshY;
    private float[] tempX;
    private float[] tempY;
    private float[] startX;
    private float[] startY;
    private boolean initialized;

    public MeshWarper() {
        this.falloffTable = new float[this.falloffSize];

        // Falloff weights indexed by the normalized squared distance from the touch point.
        for(int i = 0; i < this.falloffSize; ++i) {
            // Weight falls from 1 at the center to 0 at the radius. For x 0.25, sqrt gives 0.5,
            // cos of half pi is 0, and 0.5 to the power 0.7 is about 0.62.
            float x = (float)i / (float)(this.falloffSize - 1);
            this.falloffTable[i] = (float)Math.pow((Math.cos(Math.sqrt((double)x) * 3.1415927410125732D) + 1.0D) / 2.0D, 0.699999988079071D);
        }

        this.active = false;
        this.radius = 100.0F;
        this.strength = 0.3F;
        this.initialized = false;
    }

    public float[] getMeshX() {
        return this.meshX;
    }

    public float[] getMeshY() {
        return this.meshY;
    }

    /**
     * Makes the current mesh the new rest mesh, so the next drag starts from this result.
     */
    public void commitMesh() {
        if (this.active) {
            this.active = false;
        }

        int index = 0;

        for(int y = 0; y < this.gridHeight; ++y) {
            for(int x = 0; x < this.gridWidth; ++x) {
                this.originX[index] = this.meshX[index];
                this.originY[index] = this.meshY[index];
                ++index;
            }
        }

    }

    /**
     * Ends the touch without committing; the mesh keeps its warped positions.
     */
    public void stopTouch() {
        if (this.active) {
            this.active = false;
        }

    }

    /**
     * Copies into both the mesh and the rest arrays; an array longer than the grid is ignored.
     */
    public void resetMeshX(float[] xPoints) {
        this.copyArray(xPoints, this.meshX);
        this.copyArray(xPoints, this.originX);
    }

    public void resetMeshY(float[] yPoints) {
        this.copyArray(yPoints, this.meshY);
        this.copyArray(yPoints, this.originY);
    }

    public void moveTouch(float x, float y) {
        if (this.active) {
            // The delta runs from the current point back to the touch-down point, which stays
            // fixed. Mode 0 warps from the rest mesh, so each move sets the displacement afresh
            // instead of adding to the last one.
            this.warpRegion(this.touchX, this.touchY, this.touchX - x, this.touchY - y, this.radius, this.strength, 0);
        }

    }

    public void beginTouch(float x, float y) {
        if (this.initialized) {
            this.active = true;
            this.touchX = x;
            this.touchY = y;
            int index = 0;

            // Snapshots the mesh as the source that swirl samples.
            for(int y2 = 0; y2 < this.gridHeight; ++y2) {
                for(int x2 = 0; x2 < this.gridWidth; ++x2) {
                    this.startX[index] = this.meshX[index];
                    this.startY[index] = this.meshY[index];
                    ++index;
                }
            }
        }

    }

    /**
     * Moves the touch center without taking a new snapshot.
     */
    public void updateTouch(float x, float y) {
        if (this.initialized) {
            this.active = true;
            this.touchX = x;
            this.touchY = y;
        }

    }

    public void swirl(float amount) {
        if (this.active) {
            this.warpRegion(this.touchX, this.touchY, 0.0F, 0.0F, this.radius, amount, 1);
        }

    }

    // Mode 0 pushes points along (dx, dy); mode 1 pulls them toward the center.
    private void warpRegion(float ox, float oy, float dx, float dy, float radius, float strength, int mode) {
        if (mode == 0) {
            // In mode 0, startX and startY come to refer to the same arrays as originX and
            // originY.
            this.startX = this.originX;
            this.startY = this.originY;
        }

        // The window skips the outer row and column. With gridWidth 50, ox 10 and radius 5 it
        // covers columns 3 through 17, and offset 35 steps from column 17 to column 3 of the next
        // row.
        int startX = (int)Math.max(1.0F, ox - radius - 2.0F);
        int endX = (int)Math.min((float)(this.gridWidth - 1), ox + radius + 3.0F);
        int startY = (int)Math.max(1.0F, oy - radius - 2.0F);
        int endY = (int)Math.min((float)(this.gridHeight - 1), oy + radius + 3.0F);
        float radiusSquared = radius * radius;
        int offset = this.gridWidth - (endX - startX);
        int index = startY * this.gridWidth + startX;

        int x2;
        for(int y = startY; y < endY; ++y) {
            for(x2 = startX; x2 < endX; ++x2) {
                float yDistance = (float)y - oy;
                float xDistance = (float)x2 - ox;
                float distanceSquared = xDistance * xDistance + yDistance * yDistance;
                float scale;
                if (distanceSquared < radiusSquared) {
                    // Example: distance squared at a quarter of radius squared gives table index
                    // 249 and a weight of about 0.62; with strength 0.3 the scale is near 1.85.
                    scale = this.falloffTable[(int)((float)(this.falloffSize - 1) * (distanceSquared / radiusSquared))] * strength * 10.0F;
                    if (mode == 0) {
                        // Sampling the source behind the point by the drag times scale moves the
                        // point along the drag; dx of -1 samples about 1.85 cells to the right.
                        this.interpolateAt((float)x2 - dx * scale, (float)y - dy * scale, index);
                    } else if (mode == 1) {
                        // A negative amount samples farther from the center and pushes points
                        // outward.
                        this.interpolateAt((float)x2 - scale * xDistance, (float)y - scale * yDistance, index);
                    }
                } else {
                    // Points inside the window but outside the radius keep their source positions.
                    this.tempX[index] = this.startX[index];
                    this.tempY[index] = this.startY[index];
                }

                ++index;
            }

            index += offset;
        }

        index = startY * this.gridWidth + startX;

        // Only the window is written back; points outside it keep their current mesh values.
        for(int y = startY; y < endY; ++y) {
            for(x2 = startX; x2 < endX; ++x2) {
                this.meshX[index] = this.tempX[index];
                this.meshY[index] = this.tempY[index];
                ++index;
            }

            index += offset;
        }

    }

    // Bilinear sample of the start mesh at (x, y), clamped to the grid.
    private void interpolateAt(float x, float y, int index) {
        // Clamping just below the last index keeps posX + 1 inside the row. With gridWidth 50, x
        // 49 becomes 48.9999, so posX is 48 and its right neighbor is 49.
        if (x >= (float)(this.gridWidth - 1)) {
            x = (float)this.gridWidth - 1.0001F;
        } else if (x < 0.0F) {
            x = 0.0F;
        }

        if (y >= (float)(this.gridHeight - 1)) {
            y = (float)this.gridHeight - 1.0001F;
        } else if (y < 0.0F) {
            y = 0.0F;
        }

        int posX = (int)x;
        float decimalX = x - (float)posX;
        int posY = (int)y;
        float decimalY = y - (float)posY;
        int topLeftIndex = posY * this.gridWidth + posX;
        int topRightIndex = topLeftIndex + 1;
        int bottomLeftIndex = topLeftIndex + this.gridWidth;
        int bottomRightIndex = bottomLeftIndex + 1;
        float x1 = this.startX[topLeftIndex] + (this.startX[topRightIndex] - this.startX[topLeftIndex]) * decimalX;
        float x2 = this.startX[bottomLeftIndex] + (this.startX[bottomRightIndex] - this.startX[bottomLeftIndex]) * decimalX;
        this.tempX[index] = x1 + (x2 - x1) * decimalY;
        float y1 = this.startY[topLeftIndex] + (this.startY[topRightIndex] - this.startY[topLeftIndex]) * decimalX;
        float y2 = this.startY[bottomLeftIndex] + (this.startY[bottomRightIndex] - this.startY[bottomLeftIndex]) * decimalX;
        this.tempY[index] = y1 + (y2 - y1) * decimalY;
    }

    private void copyArray(float[] src, float[] dest) {
        if (src != null && dest != null) {
            // A null array, or a destination shorter than the source, leaves the destination
            // unchanged.
            if (dest.length < src.length) {
                return;
            }

            System.arraycopy(src, 0, dest, 0, src.length);
        }

    }

    public void initGrid(int width, int height) {
        this.gridWidth = width;
        this.gridHeight = height;
        this.meshX = new float[width * height];
        this.meshY = new float[width * height];
        this.originX = new float[width * height];
        this.originY = new float[width * height];
        this.tempX = new float[width * height];
        this.tempY = new float[width * height];
        this.startX = new float[width * height];
        this.startY = new float[width * height];
        int counter = 0;

        for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
                // Width and height must be at least 2 for finite coordinates; width 5 gives 0,
                // 0.25, 0.5, 0.75 and 1.
                this.meshX[counter] = (float)x / (float)(width - 1);
                this.meshY[counter] = (float)y / (float)(height - 1);
                this.originX[counter] = this.meshX[counter];
                this.originY[counter] = this.meshY[counter];
                ++counter;
            }
        }

        this.initialized = true;
    }
}
