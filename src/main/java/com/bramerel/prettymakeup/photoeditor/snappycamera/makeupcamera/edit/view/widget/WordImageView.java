/*
 * Both helpers are static so that WordImageButton can reuse them. When a content description is
 * already set, the constructor reserves a bottom padding one text line tall, so the picture is
 * laid out above the band. onDraw then paints a dark band and the centred word over the bottom of
 * the view. A word wider than the view is drawn smaller for that one draw, and the size is
 * restored afterwards, so the shared paint keeps its base size.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView that draws its content description as a word inside its own bounds, under its picture, so the word
 * goes, comes and greys out with the view when the code hides or disables it.
 */
public class WordImageView extends ImageView {
    private static final int WORD_BAND_COLOR = 0xB3000000;
    private static final int WORD_COLOR = 0xFFFFFFFF;
    private static final int WORD_DISABLED_COLOR = 0xFF9E9E9E;
    private static final float WORD_SIZE_SP = 9f;

    private final Paint mWordPaint;

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWordPaint = makeRoomForWord(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWord(this, canvas, mWordPaint);
    }

    /** Makes the paint of the word and keeps the bottom of the view for it, so the picture stands above it. */
    static Paint makeRoomForWord(ImageView view) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converted from sp, so the word follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, WORD_SIZE_SP,
                view.getResources().getDisplayMetrics()));
        if (view.getContentDescription() != null) {
            // Rounded up, so the padding is never shorter than a line of text.
            int band = (int) Math.ceil(paint.getFontSpacing());
            // max keeps any larger padding the view already has.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    Math.max(view.getPaddingBottom(), band));
        }
        return paint;
    }

    /** Draws the content description on a dark band along the bottom edge, white, or grey while disabled. */
    static void drawWord(ImageView view, Canvas canvas, Paint paint) {
        CharSequence word = view.getContentDescription();
        if (word == null || word.length() == 0) {
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        float textSize = paint.getTextSize();
        float wordWidth = paint.measureText(word, 0, word.length());
        // Shrinks the text to fit exactly: a 120 px word in an 80 px view is drawn at two thirds
        // of the size.
        if (wordWidth > width) {
            paint.setTextSize(textSize * width / wordWidth);
        }
        // Read after any shrink, so the band matches the size actually drawn.
        float band = paint.getFontSpacing();
        paint.setColor(WORD_BAND_COLOR);
        // Offset by the scroll, so the band stays on the visible bottom edge when the view is
        // scrolled.
        canvas.drawRect(view.getScrollX(), view.getScrollY() + height - band, view.getScrollX() + width,
                view.getScrollY() + height, paint);
        paint.setColor(view.isEnabled() ? WORD_COLOR : WORD_DISABLED_COLOR);
        // The baseline is lifted by the descent, so letters that reach below the line stay inside
        // the view.
        canvas.drawText(word, 0, word.length(), view.getScrollX() + width / 2f,
                view.getScrollY() + height - paint.descent(), paint);
        // Restores the base size, since the same paint is used on every draw.
        paint.setTextSize(textSize);
    }
}
