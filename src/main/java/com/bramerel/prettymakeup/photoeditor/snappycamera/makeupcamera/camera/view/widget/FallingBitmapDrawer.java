/*
 * Draws a set of small tiles cut from a sprite-sheet bitmap across a bounds rectangle, with their
 * placement driven by a progress ratio. The constructor sizes the tile set from the area of the
 * bounds. It gives each tile a random vertical position, a random starting x offset left of the
 * origin and a fixed sprite row. On each draw(canvas, ratio), the ratio picks the sprite column
 * for every tile and slides every tile to the right. The two shared Rects are refilled for each
 * tile just before it is drawn.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.library.math.locale.DisplayUtil;

import java.util.Random;

public class FallingBitmapDrawer {
    public static final int ITEM_WIDTH  = DisplayUtil.dpToPx(12);
    public static final int ITEM_HEIGHT = DisplayUtil.dpToPx(12);
    public static final int ROWS        = 5;
    public static final int COLUMNS     = 23;

    private RectF  bounds;
    private Bitmap bitmap;
    private int    count   = 20;

    /**
     * Parallel arrays indexed by tile, all of length count and filled once in the constructor.
     */
    private int[] yPositions;
    private int[] rowIndices;
    private int[] xOffsets;
    private Rect  srcRect;
    private Rect  dstRect;

    public FallingBitmapDrawer(Bitmap bitmap, RectF bounds) {
        this.srcRect = new Rect();
        this.dstRect = new Rect();
        this.bitmap = bitmap;
        this.bounds = bounds;

        float fullWidth = bounds.left + bounds.right;
        // Tile count grows with the area of the bounds. With density 2 (tile 24 px), height 400,
        // left 0 and right 600, the count is 400*600/2/24/24/20 = 10.4, giving 10.
        count = (int) ((bounds.height() * fullWidth / DisplayUtil.getDensity() / ITEM_WIDTH / ITEM_HEIGHT) / 20);
        // A tiny area can round down to 0, so at least one tile is always drawn.
        count = count <= 0 ? 1 : count;

        yPositions = new int[count];
        rowIndices = new int[count];
        xOffsets = new int[count];
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            // The y range is top to top+height-ITEM_HEIGHT-1, so each tile lies fully inside the
            // bounds vertically. nextInt throws unless the bounds are taller than ITEM_HEIGHT.
            yPositions[i] = random.nextInt((int) (bounds.height() - ITEM_HEIGHT)) + (int) this.bounds.top;
            // Start offsets fall in [-fullWidth, -1], so at ratio 0 every tile begins left of x =
            // 0.
            xOffsets[i] = random.nextInt((int) fullWidth) - (int) fullWidth;
            rowIndices[i] = random.nextInt(ROWS);
        }
    }

    private void computeDestRect(int index, float ratio) {
        // The tile slides right by 2*fullWidth over ratio 0 to 1. With fullWidth 600, offset -300
        // and ratio 0.5, left = -300 + 600 = 300.
        dstRect.left = xOffsets[index] + (int) (ratio * 2 * (bounds.left + bounds.right));
        dstRect.right = dstRect.left + ITEM_WIDTH;
        dstRect.top = yPositions[index];
        dstRect.bottom = dstRect.top + ITEM_HEIGHT;
    }

    private void computeSrcRect(int index, float ratio) {
        // The column comes from the ratio. Ratio 0.5 gives (int)11.5 = 11, so left =
        // 11*ITEM_WIDTH. Ratios in [0,1) give columns 0 to 22.
        srcRect.left = (int) (ratio * COLUMNS) * ITEM_WIDTH;
        srcRect.right = srcRect.left + ITEM_WIDTH;
        // The row stays fixed for each tile, so tiles differ in sprite row while all of them share
        // the same column at a given ratio.
        srcRect.top = rowIndices[index] * ITEM_HEIGHT;
        srcRect.bottom = srcRect.top + ITEM_HEIGHT;
    }

    public void draw(Canvas canvas, float ratio) {
        for (int index = 0; index < count; index++) {
            // Both Rects are shared fields, so each tile's source and destination must be computed
            // right before its drawBitmap call.
            computeSrcRect(index, ratio);
            computeDestRect(index, ratio);
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        }
    }
}
