/*
 * Shares its word drawing with WordImageView through two static helpers. The constructor reserves
 * bottom padding and gets the paint, and onDraw paints the word after the button's own drawing, so
 * the word lies on top.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton that draws its content description as a word inside its own bounds, under its picture, as
 * {@link WordImageView} does, so the word goes, comes and greys out with the button.
 */
public class WordImageButton extends ImageButton {
    private final Paint mWordPaint;

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs only once, so a content description set later gets no reserved padding.
        mWordPaint = WordImageView.makeRoomForWord(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WordImageView.drawWord(this, canvas, mWordPaint);
    }
}
