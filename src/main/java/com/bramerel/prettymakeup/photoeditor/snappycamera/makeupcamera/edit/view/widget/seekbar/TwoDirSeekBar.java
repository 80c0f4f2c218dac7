/*
 * Draws and drives a horizontal seek bar whose zero point can sit anywhere along the track, so
 * values extend to either side of it. An optional dead zone makes values near zero snap to exactly
 * zero. Attributes are read once in the constructor, and onMeasure fixes the track geometry.
 * onDraw maps the stored progress to a thumb position, while onTouchEvent does the reverse, moving
 * the thumb and converting its pixel position back to progress through syncProgressFromThumb.
 * normalizeRange must run after any change to min, max or fraction, because both mappings share
 * the range and baseValue it derives. Two short animators grow and shrink the thumb and value
 * label on press and release, and a listener hears of touches, value changes and touches while
 * disabled.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.math.app.ResourceUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class TwoDirSeekBar extends View {

    /**
     * Results of getDirection, switched on in drawProgress: 0 means progress is above the
     * reference value, so the filled segment runs from the zero point to a thumb on its right; 1
     * is the mirror case; 2 fills nothing.
     */
    private static final int DIRECTION_LEFT = 0;
    private static final int DIRECTION_RIGHT = 1;
    private static final int DIRECTION_NONE = 2;
    /**
     * Measured at maxTextSize to get one fixed label height, so the label's vertical position does
     * not shift with the digits or the animated text size.
     */
    private static final String SAMPLE_DIGITS = "j0123456789";
    /**
     * View alpha set by setEnabled(false); enabled views use 1.
     */
    private static final float DISABLED_ALPHA = 0.15F;
    private String tag = TwoDirSeekBar.class.getName();
    private static final String MINUS_SIGN = "-";
    // Dead zone around zero when snapping is enabled
    private static final float SNAP_OFFSET = 5.0F;
    /**
     * Added to trackStart to form the hit radius tested in isThumbHit.
     */
    private static final int TOUCH_RADIUS = DisplayUtil.dpToPx(8.0F);
    /**
     * Content height before padding; getViewHeight adds vertical padding and onMeasure uses that
     * sum whatever the parent's height spec says.
     */
    private static final int DEFAULT_HEIGHT = DisplayUtil.dpToPx(42.0F);
    public float min;
    public float max;
    public float progress;
    public int strokeWidth;
    public int trackWidth;
    public int baseThumbRadius;
    public int expandedThumbRadius;
    public int thumbRadius;
    public int trackColor;
    public int progressColor;
    public int thumbColor;
    public int textColor;
    private boolean showText;
    public boolean tapToSeek;
    public boolean dragging;
    public float viewHeight;
    /**
     * Pixel ends of the track, set in onMeasure; touch handling clamps thumbX between them.
     */
    public float trackStart;
    public float trackEnd;
    /**
     * trackEnd minus trackStart, set in onMeasure; every value-to-pixel and pixel-to-value
     * conversion scales by it.
     */
    public float trackLength;
    /**
     * Thumb centre in pixels; onDraw recomputes it from progress unless dragging, in which case
     * onTouchEvent owns it.
     */
    public float thumbX;
    /**
     * Value at the zero-point pixel, min + fraction × (max − min) before any dead zone is added;
     * for -50..50 with fraction 0.5 it is 0.
     */
    private float baseValue;
    /**
     * Value span used for the pixel conversions; with snapping it also includes the dead zone (see
     * normalizeRange), so it can exceed max − min.
     */
    public float range;
    public float contentTop;
    public Paint fillPaint;
    public Paint strokePaint;
    /**
     * Current, resting (min) and expanded (max) values for the label; the apply*Fraction methods
     * move each current value between its two ends, and the same pattern holds for the text size,
     * alpha and bubble fields below.
     */
    private int textOffset;
    private int maxTextOffset;
    private int minTextOffset;
    private int currentTextSize;
    private int maxTextSize;
    private int minTextSize;
    private int textAlpha;
    private int maxAlpha;
    private int minAlpha;
    private int bubbleWidth;
    private int maxBubbleWidth;
    private int minBubbleWidth;
    private int bubbleHeight;
    private int maxBubbleHeight;
    private int minBubbleHeight;
    /**
     * Gap between the track baseline and the bubble bottom, derived from bubble height through
     * bubbleRatio so it shrinks as the bubble grows.
     */
    private int bubbleOffsetY;
    private int bubbleBaseOffset;
    /**
     * bubbleBaseOffset divided by maxBubbleHeight, so a full-height bubble gives an offset of 0 up
     * to float rounding.
     */
    private float bubbleRatio;
    /**
     * Created lazily and reused by formatProgress for every label draw.
     */
    private StringBuilder progressTextBuilder;
    private Rect textBounds;
    private Rect textRect;
    private RectF rectF;
    /**
     * When set, track, tick, thumb, suggestion dot and label also get an outline drawn with
     * strokePaint.
     */
    private boolean hasStroke;
    private int strokeColor;
    public Path path;
    private static final int MIN_PADDING_LEFT = DisplayUtil.dpToPx(20.0F);
    private static final int MIN_PADDING_RIGHT = DisplayUtil.dpToPx(20.0F);
    private static final float STROKE_WIDTH = DisplayUtil.dpToPxFloat(2.0F);
    /**
     * A small dot is drawn above the track at suggestValue while showSuggest is true.
     */
    private boolean showSuggest;
    private int suggestValue;
    /**
     * Cached result of the last getDirection call.
     */
    private int direction;
    /**
     * Position of the zero point along the track, 0 at trackStart and 1 at trackEnd; it is changed
     * only through setFractionAndRange, which recomputes range and baseValue.
     */
    private float fraction = 0.0F;
    /**
     * Width and full height of the zero-point tick drawn by drawProgress.
     */
    private int tickStrokeWidth;
    private int tickLength;
    /**
     * Read from attributes; when false the grow and shrink animators never start, and each
     * resting/expanded pair of label and thumb values is equal.
     */
    protected boolean animationEnabled;
    /**
     * Label visibility flag, set by the animator listeners; with animation off it stays true from
     * initAttributes.
     */
    private boolean textShown;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * When haloRadius is above 0, a disc of haloColor is drawn over the thumb as the last layer.
     */
    private int haloColor;
    private int haloRadius;
    /**
     * Enables a dead zone of SNAP_OFFSET value units around zero and the vibration when a drag
     * lands on 0.
     */
    private boolean snapEnabled;
    private boolean gradientEnabled;
    /**
     * Colours and stops for the track gradient when gradientEnabled; gradientShader is rebuilt
     * from them on every size change.
     */
    private int[] gradientColors;
    private float[] gradientPositions;
    private LinearGradient gradientShader;
    private int lastDragValue;
    /**
     * May be null; vibratorAvailable caches hasVibrator() once so onTouchEvent can test a boolean.
     */
    private Vibrator vibrator;
    private boolean vibratorAvailable;
    /**
     * Thumb position minus finger X at ACTION_DOWN, added to later finger positions so a thumb
     * grabbed off-centre does not jump; thumb 300, finger 290 gives 10, and the finger moving to
     * 350 puts the thumb at 360.
     */
    private float touchOffset;
    /**
     * May be null; every call site checks before use.
     */
    public TwoDirSeekBar.OnProgressChangedListener progressListener;

    public TwoDirSeekBar(Context context) {
        this(context, (AttributeSet)null);
    }

    public TwoDirSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field defaults are set before initAttributes, and fraction is still 0 when it calls
     * normalizeRange, so baseValue starts at min. initPaints must come after initAttributes
     * because strokePaint takes strokeColor from it, and initAnimators only wires listeners onto
     * the animators created here.
     */
    public TwoDirSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.direction = DIRECTION_NONE;
        this.tickStrokeWidth = DisplayUtil.dpToPx(1.0F);
        this.tickLength = DisplayUtil.dpToPx(20.0F);
        this.animationEnabled = false;
        this.showAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        this.hideAnimator = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
        this.gradientColors = new int[]{-9707777, -1708303, -31651};
        this.gradientPositions = new float[]{0.0F, 0.5F, 1.0F};
        this.lastDragValue = -1000;
        this.vibratorAvailable = false;
        // The typed array is recycled at the end of initAttributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar, defStyleAttr, 0);
        this.initAttributes(context, typedArray);
        this.initPaints();
        this.initAnimators();
    }

    /**
     * Reads the styleable by index, derives thumb and label sizes for the chosen animation mode,
     * normalizes the range, then looks up the vibrator.
     */
    private void initAttributes(Context context, TypedArray array) {
        this.min = array.getFloat(9, 0.0F);
        this.max = array.getFloat(8, 100.0F);
        // Half the span, not the midpoint between min and max; 0..100 gives 50, but 20..100 gives
        // 40.
        this.suggestValue = (int)((this.max - this.min) / 2.0F);
        this.animationEnabled = array.getBoolean(26, false);
        this.progress = array.getFloat(10, this.min);
        this.strokeWidth = array.getDimensionPixelSize(38, DisplayUtil.dpToPx(2.0F));
        this.trackWidth = array.getDimensionPixelSize(24, DisplayUtil.dpToPx(9.5F));
        this.thumbRadius = (int)array.getDimensionPixelSize(25, DisplayUtil.dpToPx(9.5F));
        this.baseThumbRadius = this.thumbRadius;
        if (this.animationEnabled) {
            // Grows to 1.3 times the resting radius, truncated, so 25px becomes 32px.
            this.expandedThumbRadius = (int)((double)this.thumbRadius * 1.3D);
        } else {
            this.expandedThumbRadius = this.thumbRadius;
        }

        this.trackColor = array.getColor(34, ContextCompat.getColor(context, R.color.overlay_layer_60));
        this.progressColor = array.getColor(11, ContextCompat.getColor(context, R.color.overlay_layer_20));
        this.thumbColor = array.getColor(23, this.progressColor);
        this.tapToSeek = array.getBoolean(33, false);
        this.showText = array.getBoolean(20, true);
        this.maxTextSize = array.getDimensionPixelSize(32, DisplayUtil.dpToPx(13.0F));
        this.textColor = array.getColor(27, this.progressColor);
        this.maxTextOffset = array.getDimensionPixelSize(22, DisplayUtil.dpToPx(5.0F));
        this.gradientEnabled = array.getBoolean(35, false);
        this.snapEnabled = array.getBoolean(1, false);
        this.hasStroke = array.getBoolean(7, false);
        this.strokeColor = ContextCompat.getColor(context, R.color.overlay_layer_30);
        this.maxBubbleWidth = DisplayUtil.dpToPx(52.0F);
        this.maxBubbleHeight = DisplayUtil.dpToPx(63.0F);
        this.bubbleBaseOffset = DisplayUtil.dpToPx(17.0F);
        this.bubbleRatio = (float)((double)this.bubbleBaseOffset * 1.0D / (double)this.maxBubbleHeight);
        this.textRect = new Rect();
        this.textBounds = new Rect();
        this.rectF = new RectF();
        this.path = new Path();
        // With animation, every label and bubble value starts at its small or invisible end and
        // grows on press; without it, both ends of each pair are equal, so the apply*Fraction
        // methods never change anything.
        if (this.animationEnabled) {
            this.textShown = false;
            this.minTextSize = (int)((double)this.maxTextSize * 0.5D);
            this.currentTextSize = this.minTextSize;
            this.maxAlpha = 255;
            this.minAlpha = 0;
            this.textAlpha = this.minAlpha;
            this.minTextOffset = DisplayUtil.dpToPx(5.0F);
            this.textOffset = this.minTextOffset;
            this.minBubbleWidth = this.maxBubbleWidth / 2;
            this.minBubbleHeight = this.maxBubbleHeight / 2;
            this.bubbleWidth = this.minBubbleWidth;
            this.bubbleHeight = this.minBubbleHeight;
        } else {
            this.textShown = true;
            this.maxAlpha = 255;
            this.minAlpha = 255;
            this.textAlpha = 255;
            this.minTextSize = this.maxTextSize;
            this.currentTextSize = this.minTextSize;
            this.minTextOffset = this.maxTextOffset;
            this.textOffset = this.minTextOffset;
            this.minBubbleWidth = this.maxBubbleWidth;
            this.bubbleWidth = this.minBubbleWidth;
            this.minBubbleHeight = this.maxBubbleHeight;
            this.bubbleHeight = this.minBubbleHeight;
        }

        // Starting offset that matches the starting bubble height.
        this.bubbleOffsetY = (int)((float)this.bubbleBaseOffset - (float)this.minBubbleHeight * this.bubbleRatio);
        // Overrides both branches above, so the label alpha starts at 255 in either mode.
        this.textAlpha = 255;
        array.recycle();
        // Clamps progress and derives range and baseValue from the attributes just read.
        this.normalizeRange();
        // May yield null, so the availability flag below stays false in that case.
        this.vibrator = (Vibrator)this.getContext().getSystemService("vibrator");
        if (this.vibrator != null) {
            this.vibratorAvailable = this.vibrator.hasVibrator();
        }

    }

    /**
     * Compares the rounded progress with fraction × (max + min), truncated to int; for -50..50 the
     * reference is 0, so 12 gives DIRECTION_LEFT, -3 gives DIRECTION_RIGHT and 0 gives
     * DIRECTION_NONE. The result is also cached in direction.
     */
    private int getDirection() {
        int seekValue = (int)(this.fraction * (this.max + this.min));
        if (this.getProgress() > seekValue) {
            this.direction = DIRECTION_LEFT;
        } else if (this.getProgress() < seekValue) {
            this.direction = DIRECTION_RIGHT;
        } else {
            this.direction = DIRECTION_NONE;
        }

        return this.direction;
    }

    /**
     * Puts the thumb exactly on the zero-point pixel, then recomputes progress from it, which
     * yields 0 with snapping on; onTouchEvent calls it on release when the value snapped.
     */
    private void updateThumbX() {
        this.thumbX = this.trackLength * this.fraction + this.trackStart;
        this.syncProgressFromThumb();
    }

    /**
     * Both animators run for 100 ms. The show listener sets textShown at the start so the label is
     * visible while it grows, and the hide listener clears it only at the end so the label stays
     * visible while it shrinks. Update listeners invalidate only when a value actually moved.
     */
    private void initAnimators() {
        this.showAnimator.setDuration(100L);
        this.showAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                TwoDirSeekBar.this.showTextBubble();
                TwoDirSeekBar.this.invalidate();
            }
        });
        this.showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                if (TwoDirSeekBar.this.applyExpandFraction(value)) {
                    TwoDirSeekBar.this.invalidate();
                }

            }
        });
        this.hideAnimator.setDuration(100L);
        this.hideAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                TwoDirSeekBar.this.hideTextBubble();
                TwoDirSeekBar.this.invalidate();
            }
        });
        this.hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                if (TwoDirSeekBar.this.applyShrinkFraction(value)) {
                    TwoDirSeekBar.this.invalidate();
                }

            }
        });
    }

    /**
     * fillPaint is shared by track, segment, tick, thumb, dot, label and halo, so colour, shader,
     * width and alpha are set before each use; strokePaint draws only outlines. The round cap on
     * fillPaint also selects the rounded outline path in drawTick.
     */
    private void initPaints() {
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);
        this.fillPaint.setTextAlign(Paint.Align.CENTER);
        this.fillPaint.setTypeface(Typeface.defaultFromStyle(0));
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setTextAlign(Paint.Align.CENTER);
        this.strokePaint.setTypeface(Typeface.defaultFromStyle(0));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(STROKE_WIDTH);
        this.strokePaint.setColor(this.strokeColor);
    }

    /**
     * Refreshes progress from thumbX first, so the answer reflects where the thumb stands rather
     * than the last stored value; always false without snapping.
     */
    private boolean isSnappedToZero() {
        if (this.snapEnabled) {
            this.syncProgressFromThumb();
            return this.progress == 0.0F;
        } else {
            return false;
        }
    }

    /**
     * Interpolates thumb radius, label and bubble values between their resting and expanded ends
     * at the given fraction. It stores a value only if that moves it toward the expanded end, so
     * nothing shrinks while growing even after an interrupted hide. It returns whether anything
     * changed so callers can skip invalidate. Example: base radius 20, expanded 26, fraction 0.5
     * gives 23.
     */
    public boolean applyExpandFraction(float expandFraction) {
        boolean valueUpdated = false;
        int newThumbRadius = (int)((float)this.baseThumbRadius + (float)(this.expandedThumbRadius - this.baseThumbRadius) * expandFraction);
        if (newThumbRadius > this.thumbRadius) {
            valueUpdated = true;
            this.thumbRadius = newThumbRadius;
        }

        // Alpha reaches its target three times faster than the other values
        float alphaFraction = expandFraction * 3.0F;
        if (alphaFraction > 1.0F) {
            alphaFraction = 1.0F;
        }

        // At fraction 0.2 the alpha fraction is 0.6, so alpha is 0 + 255 × 0.6 = 153; from a
        // fraction of 1/3 upward, alpha is at its maximum.
        int alpha = (int)((float)this.minAlpha + (float)(this.maxAlpha - this.minAlpha) * alphaFraction);
        int textSize = (int)((float)this.minTextSize + (float)(this.maxTextSize - this.minTextSize) * expandFraction);
        int bubbleWidth = (int)((float)this.minBubbleWidth + (float)(this.maxBubbleWidth - this.minBubbleWidth) * expandFraction);
        int bubbleHeight = (int)((float)this.minBubbleHeight + (float)(this.maxBubbleHeight - this.minBubbleHeight) * expandFraction);
        int textOffset = (int)((float)this.minTextOffset + expandFraction * (float)(this.maxTextOffset - this.minTextOffset));
        // Shrinks as bubbleHeight grows, reaching about 0 at full height.
        int bubbleOffsetY = (int)((float)this.bubbleBaseOffset - (float)bubbleHeight * this.bubbleRatio);
        if (textOffset > this.textOffset) {
            valueUpdated = true;
            this.textOffset = textOffset;
        }

        if (alpha > this.textAlpha) {
            valueUpdated = true;
            this.textAlpha = alpha;
        }

        if (textSize > this.currentTextSize) {
            valueUpdated = true;
            this.currentTextSize = textSize;
        }

        if (bubbleWidth > this.bubbleWidth) {
            valueUpdated = true;
            this.bubbleWidth = bubbleWidth;
        }

        if (bubbleHeight > this.bubbleHeight) {
            valueUpdated = true;
            this.bubbleHeight = bubbleHeight;
        }

        if (bubbleOffsetY < this.bubbleOffsetY) {
            valueUpdated = true;
            this.bubbleOffsetY = bubbleOffsetY;
        }

        return valueUpdated;
    }

    /**
     * Mirror of applyExpandFraction for hideAnimator, whose fraction runs from 1 to 0; each value
     * is stored only if it moves toward its resting end, and the return value again tells whether
     * a redraw is needed.
     */
    public boolean applyShrinkFraction(float shrinkFraction) {
        boolean valueUpdated = false;
        int newThumbRadius = (int)((float)this.baseThumbRadius + (float)(this.expandedThumbRadius - this.baseThumbRadius) * shrinkFraction);
        if (newThumbRadius < this.thumbRadius) {
            valueUpdated = true;
            this.thumbRadius = newThumbRadius;
        }

        // Alpha reaches its target three times faster than the other values
        float alphaFraction = shrinkFraction * 3.0F;
        if (alphaFraction > 1.0F) {
            alphaFraction = 1.0F;
        }

        // Because of the triple rate, alpha stays at maxAlpha until the fraction drops below 1/3
        // and then fades; at 0.2 it is 153.
        int alpha = (int)((float)this.minAlpha + (float)(this.maxAlpha - this.minAlpha) * alphaFraction);
        int textSize = (int)((float)this.minTextSize + (float)(this.maxTextSize - this.minTextSize) * shrinkFraction);
        int bubbleWidth = (int)((float)this.minBubbleWidth + (float)(this.maxBubbleWidth - this.minBubbleWidth) * shrinkFraction);
        int bubbleHeight = (int)((float)this.minBubbleHeight + (float)(this.maxBubbleHeight - this.minBubbleHeight) * shrinkFraction);
        int textOffset = (int)((float)this.minTextOffset + shrinkFraction * (float)(this.maxTextOffset - this.minTextOffset));
        int bubbleOffsetY = (int)((float)this.bubbleBaseOffset - (float)bubbleHeight * this.bubbleRatio);
        if (textOffset < this.textOffset) {
            valueUpdated = true;
            this.textOffset = textOffset;
        }

        if (alpha < this.textAlpha) {
            valueUpdated = true;
            this.textAlpha = alpha;
        }

        if (textSize < this.currentTextSize) {
            valueUpdated = true;
            this.currentTextSize = textSize;
        }

        if (bubbleWidth < this.bubbleWidth) {
            valueUpdated = true;
            this.bubbleWidth = bubbleWidth;
        }

        if (bubbleHeight < this.bubbleHeight) {
            valueUpdated = true;
            this.bubbleHeight = bubbleHeight;
        }

        if (bubbleOffsetY > this.bubbleOffsetY) {
            valueUpdated = true;
            this.bubbleOffsetY = bubbleOffsetY;
        }

        return valueUpdated;
    }

    /**
     * Fixed height used by onMeasure: DEFAULT_HEIGHT plus top and bottom padding.
     */
    public int getViewHeight() {
        return DEFAULT_HEIGHT + this.getPaddingBottom() + this.getPaddingTop();
    }

    /**
     * Left padding with MIN_PADDING_LEFT as a floor, so a padding of 4dp still gives a 20dp start.
     */
    public float computeTrackStart() {
        return (float)(this.getPaddingLeft() < MIN_PADDING_LEFT ? MIN_PADDING_LEFT : this.getPaddingLeft());
    }

    /**
     * Width minus the larger of right padding and MIN_PADDING_RIGHT; it reads the measured width,
     * so it is only meaningful after setMeasuredDimension.
     */
    public float computeTrackEnd() {
        return (float)(this.getPaddingRight() < MIN_PADDING_RIGHT ? this.getMeasuredWidth() - MIN_PADDING_RIGHT : this.getMeasuredWidth() - this.getPaddingRight());
    }

    public void hideTextBubble() {
        this.textShown = false;
    }

    /**
     * Vertical centre of the track: the expanded thumb radius plus bottom padding above the view's
     * bottom, so a grown thumb still fits; height 126px, radius 32px, no padding gives 94px.
     */
    public float getBaseYline() {
        return this.viewHeight - (float)this.expandedThumbRadius - (float) this.getPaddingBottom();
    }

    public float getMax() {
        return this.max;
    }

    public float getMin() {
        return this.min;
    }

    public TwoDirSeekBar.OnProgressChangedListener getOnProgressChangedListener() {
        return this.progressListener;
    }

    /**
     * Rounded through roundValue; getProgressFloat returns the unrounded value.
     */
    public int getProgress() {
        return this.roundValue(this.progress);
    }

    public float getProgressFloat() {
        return this.progress;
    }

    public void showTextBubble() {
        this.textShown = true;
    }

    /**
     * Cancels a running hide first so the two animators do not both write the shared size and
     * alpha fields.
     */
    public void startGrowAnimation() {
        if (this.animationEnabled) {
            this.hideAnimator.cancel();
            this.showAnimator.start();
        }

    }

    /**
     * Layers are drawn in order: track, filled segment and tick, thumb, optional outline,
     * suggestion dot, label, halo, so each later layer covers the earlier ones.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startX = this.trackStart;
        float baseY = this.getBaseYline();
        this.drawTrack(canvas, baseY);
        // During a drag the touch handler places the thumb; otherwise it is derived here from
        // progress.
        if (!this.dragging) {
            if (this.snapEnabled && this.progress != 0.0F) {
                if (this.progress > 0.0F) {
                    // Inverse of syncProgressFromThumb, shifting non-zero values outward by the
                    // dead zone. With -50..50, fraction 0.5, range 110, trackLength 1100 and
                    // trackStart 20, progress 50 gives 1100/110 × (50 + 5 + 55) + 20 = 1120, the
                    // track end.
                    this.thumbX = this.trackLength / this.range * (this.progress + SNAP_OFFSET + this.range * this.fraction) + startX;
                } else {
                    this.thumbX = this.trackLength / this.range * (this.progress - SNAP_OFFSET + this.range * this.fraction) + startX;
                }
            } else {
                // Without snapping, or at 0: progress 0 with fraction 0.5 lands at trackStart +
                // trackLength/2, the zero point.
                this.thumbX = this.trackLength / this.range * (this.progress + this.range * this.fraction) + startX;
            }
        }

        this.drawProgress(canvas, baseY);
        // At zero the thumb is drawn as a ring, a fill of colour -1 with a thumbColor outline from
        // strokePaint; otherwise it is a solid thumbColor disc.
        if (this.progress == 0.0F) {
            this.fillPaint.setColor(-1);
            canvas.drawCircle(this.thumbX, baseY, (float)this.thumbRadius, this.fillPaint);
            this.strokePaint.setColor(this.thumbColor);
            canvas.drawCircle(this.thumbX, baseY, (float)this.thumbRadius, this.strokePaint);
        } else {
            this.fillPaint.setColor(this.thumbColor);
            canvas.drawCircle(this.thumbX, baseY, (float)this.thumbRadius, this.fillPaint);
        }


        if (this.hasStroke) {
            canvas.drawCircle(this.thumbX, baseY, (float)this.thumbRadius, this.strokePaint);
        }

        // Maps suggestValue linearly from min..max onto the track ends and truncates to a whole
        // pixel; 50 in 0..100 lands at the midpoint. The dot has a 2dp radius, sits 5dp above the
        // track, and uses whatever colour the thumb fill left on fillPaint.
        if (this.showSuggest) {
            float suggestPosition = ((float) this.suggestValue - this.min) / (this.max - this.min);
            float cx = (float) ((int) (this.trackStart + suggestPosition * (this.trackEnd - this.trackStart)));
            canvas.drawCircle(cx, baseY - (float) DisplayUtil.dpToPx(5.0F), (float) DisplayUtil.dpToPx(2.0F), this.fillPaint);
            if (this.hasStroke) {
                canvas.drawCircle(cx, baseY - (float) DisplayUtil.dpToPx(5.0F), (float) DisplayUtil.dpToPx(2.0F), this.strokePaint);
            }
        }

        this.drawProgressText(canvas);
        // Drawn last, so the halo covers the thumb and label beneath it.
        if (this.haloRadius > 0) {
            this.fillPaint.setColor(this.haloColor);
            canvas.drawCircle(this.thumbX, baseY, (float)this.haloRadius, this.fillPaint);
        }

    }

    /**
     * Height ignores the parent's spec, and width is resolved from the suggested minimum. It then
     * caches track ends, length and view height for onDraw and touch handling, so those values
     * change only on a new measure.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int expectHeight = this.getViewHeight();
        this.setMeasuredDimension(resolveSize(this.getSuggestedMinimumWidth(), widthMeasureSpec), expectHeight);
        this.trackStart = this.computeTrackStart();
        this.trackEnd = this.computeTrackEnd();
        this.contentTop = (float) this.getPaddingTop() + (float)this.expandedThumbRadius;
        this.viewHeight = (float)expectHeight;
        this.trackLength = this.trackEnd - this.trackStart;
    }

    /**
     * Reads the Bundle written by onSaveInstanceState and sets progress without notifying the
     * listener; any other Parcelable goes straight to super.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            this.progress = bundle.getFloat("progress");
            super.onRestoreInstanceState(bundle.getParcelable("save_instance"));
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    /**
     * Wraps super's state under "save_instance" and stores the float progress beside it.
     */
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", this.progress);
        return bundle;
    }

    /**
     * requestLayout is posted to run after the current pass rather than being called from inside
     * it. The gradient spans the full measured width, not just the track.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.post(new Runnable() {
            public void run() {
                TwoDirSeekBar.this.requestLayout();
            }
        });
        this.gradientShader = new LinearGradient(0.0F, 0.0F, (float)this.getMeasuredWidth(), 0.0F, this.gradientColors, this.gradientPositions, Shader.TileMode.CLAMP);
    }

    /**
     * Action codes: 0 down, 1 up, 2 move, 3 cancel. When disabled, every event is consumed, and
     * onProgressDisableTouch is called unless ClickUtils.isFastClick(1000L) returns true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isEnabled()) {
            int action = event.getActionMasked();
            switch(action) {
                case 0:
                    // A grab on the thumb leaves thumbX where it is; the offset recorded below
                    // keeps the grab point under the finger.
                    this.dragging = this.isThumbHit(event);
                    if (this.dragging) {
                        this.startGrowAnimation();
                        this.postInvalidate();
                    } else if (this.tapToSeek && this.isTouchOnThumb(event)) {
                        this.startGrowAnimation();
                        this.thumbX = event.getX();
                        if (this.thumbX < this.trackStart) {
                            this.thumbX = this.trackStart;
                        }

                        if (this.thumbX > this.trackEnd) {
                            this.thumbX = this.trackEnd;
                        }

                        this.syncProgressFromThumb();
                        this.dragging = true;
                        this.postInvalidate();
                    }

                    // Recorded on every down; after a tap jump it is 0 because thumbX already
                    // equals the finger X, unless clamping moved it.
                    this.touchOffset = this.thumbX - event.getX();
                    // Called on every down, even when no drag starts.
                    if (this.progressListener != null) {
                        this.progressListener.onStartTrackingTouch();
                    }
                    break;
                case 1:
                case 3:
                    // The shrink animation starts on every release or cancel, whether or not a
                    // drag was active.
                    this.startShrinkAnimation();
                    if (this.dragging) {
                        this.thumbX = event.getX() + this.touchOffset;
                        if (this.thumbX < this.trackStart) {
                            this.thumbX = this.trackStart;
                        }

                        if (this.thumbX > this.trackEnd) {
                            this.thumbX = this.trackEnd;
                        }

                        this.syncProgressFromThumb();
                    }

                    // A value that snapped to 0 has its thumb moved onto the zero point, so it
                    // rests there rather than anywhere inside the dead zone.
                    if (this.isSnappedToZero()) {
                        this.updateThumbX();
                        this.dragging = false;
                        this.postInvalidate();
                    } else if (this.dragging || this.tapToSeek) {
                        this.dragging = false;
                        this.postInvalidate();
                    }

                    // Both callbacks fire on every up or cancel, with isFromUser true, even if no
                    // drag happened.
                    if (this.progressListener != null) {
                        this.progressListener.onProgressChanged(true, this.getProgress(), this.getProgressFloat());
                        this.progressListener.getProgressOnActionUp(this.getProgress(), this.getProgressFloat());
                    }

                    break;
                case 2:
                    if (this.dragging) {
                        this.thumbX = event.getX() + this.touchOffset;
                        if (this.thumbX < this.trackStart) {
                            this.thumbX = this.trackStart;
                        }

                        if (this.thumbX > this.trackEnd) {
                            this.thumbX = this.trackEnd;
                        }

                        // Only changes of the rounded value notify, so the listener hears each
                        // whole step once; 12.2 to 12.4 is silent, while 12.4 to 12.6 reports 13.
                        int lastProgress = this.getProgress();
                        this.syncProgressFromThumb();
                        boolean progressChanged = lastProgress != this.getProgress();
                        this.syncProgressFromThumb();
                        if (progressChanged) {
                            if (this.progressListener != null) {
                                this.progressListener.onProgressChanged(true, this.getProgress(), this.getProgressFloat());
                            }

                            // Requires a rounded-value change, so a drag that stays inside the
                            // dead zone buzzes once on entering it; anything thrown by vibrate is
                            // logged and swallowed.
                            if (this.vibratorAvailable && this.snapEnabled && this.getProgress() == 0) {
                                try {
                                    this.vibrator.vibrate(100L);
                                } catch (Throwable throwable) {
                                    LogUtils.logThrowableOnly(tag, throwable);
                                }
                            }
                        }

                        this.postInvalidate();
                    }

                    // Consumed while dragging or when tapToSeek is set; otherwise View's default
                    // handling decides.
                    return this.dragging || this.tapToSeek || super.onTouchEvent(event);
                default:
                    return this.dragging || this.tapToSeek || super.onTouchEvent(event);
            }
        } else if (ClickUtils.isFastClick(1000L)) {
            return true;
        } else {
            if (this.getOnProgressChangedListener() != null) {
                this.getOnProgressChangedListener().onProgressDisableTouch();
            }
            return true;
        }

        return this.dragging || this.tapToSeek || super.onTouchEvent(event);
    }

    /**
     * Besides the enabled flag, dims the whole view to DISABLED_ALPHA or restores full opacity.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.setAlpha(enabled ? 1.0F : DISABLED_ALPHA);
    }

    public void setOnProgressChangedListener(TwoDirSeekBar.OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

    /**
     * Stores the value as given, without clamping to min..max, and returns early without callbacks
     * when it is unchanged. The listener then receives onProgressChanged with isFromUser false,
     * followed by getProgressOnFinally, both with the rounded and raw value.
     */
    public void setProgress(float progress) {
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        if (this.progressListener != null) {
            this.progressListener.onProgressChanged(false, this.roundValue(progress), progress);
            this.progressListener.getProgressOnFinally(this.roundValue(progress), progress);
        }

        this.invalidate();
    }

    /**
     * Same as setProgress, including the early return, but with no listener calls.
     */
    public void setProgressNoListener(float progress) {
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        this.invalidate();
    }

    public void setShowSuggest(boolean showSuggest) {
        this.showSuggest = showSuggest;
        this.invalidate();
    }

    /**
     * Setting a value also turns the marker on.
     */
    public void setSuggestValue(int suggestValue) {
        this.suggestValue = suggestValue;
        this.showSuggest = true;
        this.invalidate();
    }

    /**
     * Drawn only when showText and textShown are both true and either animation is on or a drag is
     * active; with animation off, textShown stays true, so the label then appears only while
     * dragging. Text is centred on thumbX and sits textOffset above the fixed sample height, and
     * textRect receives the bubble box at the current bubble size.
     */
    public void drawProgressText(Canvas canvas) {
        if (canvas != null) {
            if (this.showText && (this.animationEnabled || this.dragging) && this.textShown) {
                this.fillPaint.setColor(this.textColor);
                int oldAlpha = this.fillPaint.getAlpha();
                // The label alpha is applied to the shared fill paint and restored afterwards so
                // later draws, such as the halo, keep their own alpha.
                this.fillPaint.setAlpha(this.textAlpha);
                this.measureText(this.textBounds, SAMPLE_DIGITS);
                float textY = this.getBaseYline() - (float)this.textBounds.height() - (float)this.textOffset;
                this.textRect.bottom = (int) this.getBaseYline() - this.bubbleOffsetY;
                this.textRect.top = this.textRect.bottom - this.bubbleHeight;
                this.textRect.left = (int)(this.thumbX - (float)(this.bubbleWidth / 2));
                this.textRect.right = this.textRect.left + this.bubbleWidth;
                canvas.drawText(this.formatProgress(this.getProgress()), this.thumbX, textY, this.fillPaint);
                this.fillPaint.setAlpha(oldAlpha);
                if (this.hasStroke) {
                    // strokePaint has no text size set elsewhere, so it is set here before drawing
                    // the outlined label.
                    this.strokePaint.setTextSize((float)this.currentTextSize);
                    canvas.drawText(this.formatProgress(this.getProgress()), this.thumbX, textY, this.strokePaint);
                }
            }

        }
    }

    /**
     * Converts thumbX to a value: distance from the zero-point pixel, scaled by range/trackLength,
     * plus baseValue. With snapping, results within SNAP_OFFSET of 0 become 0 and all others move
     * toward zero by SNAP_OFFSET, removing the extra space range holds. Example: -50..50, fraction
     * 0.5, range 110, trackLength 1100, trackStart 20 puts zero at pixel 570; thumb 1120 gives 55,
     * then 50; thumb 600 gives 3, then 0.
     */
    protected void syncProgressFromThumb() {
        float startX = this.trackStart + this.fraction * this.trackLength;
        this.progress = (this.thumbX - startX) * this.range / this.trackLength + this.baseValue;
        if (this.snapEnabled) {
            if (Math.abs(this.progress) <= SNAP_OFFSET) {
                this.progress = 0.0F;
            } else if (this.thumbX > startX) {
                this.progress -= SNAP_OFFSET;
            } else {
                this.progress += SNAP_OFFSET;
            }
        }

    }

    /**
     * Draws the whole track as one line through baseY, then clears the shader so later fillPaint
     * draws use plain colours.
     */
    private void drawTrack(Canvas canvas, float baseY) {
        if (this.gradientEnabled) {
            this.fillPaint.setShader(this.gradientShader);
        } else {
            this.fillPaint.setColor(this.trackColor);
        }

        this.fillPaint.setStrokeWidth((float)this.strokeWidth);
        canvas.drawLine(this.trackStart, baseY, this.trackEnd, baseY, this.fillPaint);
        this.fillPaint.setShader(null);
        // Adds the outline around the track when hasStroke is set.
        this.drawTick(this.trackStart, baseY, this.trackEnd, baseY, this.fillPaint.getStrokeWidth(), canvas, false);
    }

    /**
     * Fills the segment between the zero-point pixel and the thumb on the side getDirection picks;
     * when min < 0 the segment stops 1dp short of the zero point. The zero-point tick is drawn
     * only when fraction lies strictly between 0 and 1, so a zero point at either end gets no
     * tick.
     */
    public void drawProgress(Canvas canvas, float baseY) {
        float fractionStart = this.trackLength * this.fraction + this.trackStart;
        this.fillPaint.setColor(this.progressColor);
        this.fillPaint.setStrokeWidth((float)this.strokeWidth);
        this.direction = this.getDirection();
        switch(this.direction) {
            case 1:
                canvas.drawLine(this.thumbX, baseY, this.min < 0.0F ? fractionStart - DisplayUtil.dpToPxFloat(1.0F) : fractionStart, baseY, this.fillPaint);
                break;
            case 2:
            default:
                break;
            case 0:
                canvas.drawLine(this.min < 0.0F ? fractionStart + DisplayUtil.dpToPxFloat(1.0F) : fractionStart, baseY, this.thumbX, baseY, this.fillPaint);
        }

        if (this.fraction > 0.0F && this.fraction < 1.0F) {
            this.fillPaint.setColor(ResourceUtils.getColor(R.color.color_787878));
            this.fillPaint.setStrokeWidth((float)this.tickStrokeWidth);
            canvas.drawLine(fractionStart, baseY - (float)(this.tickLength / 2), fractionStart, baseY + (float)(this.tickLength / 2), this.fillPaint);
            this.drawTick(fractionStart, baseY - (float)(this.tickLength / 2), fractionStart, baseY + (float)(this.tickLength / 2), (float)this.tickStrokeWidth, canvas, true);
        }

    }

    /**
     * Math.round on a float rounds halves upward: 2.5 gives 3, and -2.5 gives -2.
     */
    public int roundValue(float value) {
        return Math.round(value);
    }

    /**
     * Reuses one builder, writing the sign and then the absolute value, so -7 becomes "-7".
     */
    private String formatProgress(int progress) {
        if (this.progressTextBuilder == null) {
            this.progressTextBuilder = new StringBuilder();
        } else {
            this.progressTextBuilder.setLength(0);
        }

        if (progress < 0) {
            this.progressTextBuilder.append("-");
        }

        this.progressTextBuilder.append(Math.abs(progress));
        return this.progressTextBuilder.toString();
    }

    /**
     * Measures at maxTextSize and then restores currentTextSize, so the bounds do not depend on
     * the animation state and the paint is left at the size to draw with.
     */
    private void measureText(Rect bounds, String text) {
        this.fillPaint.setTextSize((float)this.maxTextSize);
        this.fillPaint.getTextBounds(text, 0, text.length(), bounds);
        this.fillPaint.setTextSize((float)this.currentTextSize);
    }

    /**
     * Order matters: equal bounds reset to 0..100, reversed bounds are swapped, progress is
     * clamped into them, and only then are range and baseValue derived.
     */
    protected void normalizeRange() {
        if (this.min == this.max) {
            this.min = 0.0F;
            this.max = 100.0F;
        }

        if (this.min > this.max) {
            float oldMin = this.min;
            this.min = this.max;
            this.max = oldMin;
        }

        if (this.progress < this.min) {
            this.progress = this.min;
        }

        if (this.progress > this.max) {
            this.progress = this.max;
        }

        // baseValue uses the span before the dead zone is added. The dead zone then adds
        // SNAP_OFFSET once when fraction is 0, since ceil gives 0 and there is one side, and twice
        // for any fraction in (0, 1], where ceil gives 1; -50..50 at 0.5 therefore gets a range of
        // 110.
        this.range = this.max - this.min;
        this.baseValue = this.min + this.fraction * this.range;
        // The pixel range must match the subtraction in syncProgressFromThumb and the addition in
        // onDraw, so all three use SNAP_OFFSET.
        if (this.snapEnabled) {
            // Reserve room for the dead zone around zero
            this.range = (float)((double)this.range + (Math.ceil(this.fraction) + 1.0D) * SNAP_OFFSET);
        }
    }

    /**
     * Fraction is stored before normalizeRange so range and baseValue reflect the new zero point;
     * the redraw is posted.
     */
    public void setFractionAndRange(float fraction, int min, int max) {
        this.fraction = fraction;
        this.min = (float)min;
        this.max = (float)max;
        this.normalizeRange();
        this.postInvalidate();
    }

    /**
     * Keeps the current fraction and, unlike setFractionAndRange, also requests a new layout.
     */
    public void setRange(int min, int max) {
        this.max = (float)max;
        this.min = (float)min;
        this.normalizeRange();
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Takes effect on the next draw; applyTheme later overwrites these same three colours.
     */
    public void setColors(int thumbColor, int progressColor, int trackColor) {
        this.thumbColor = thumbColor;
        this.progressColor = progressColor;
        this.trackColor = trackColor;
        this.invalidate();
    }

    /**
     * Cancels a running grow first so the two animators do not fight over the shared fields.
     */
    public void startShrinkAnimation() {
        if (this.animationEnabled) {
            this.showAnimator.cancel();
            this.hideAnimator.start();
        }

    }

    /**
     * Outlines a line drawn from start to stop at the given width, only when hasStroke is set. The
     * rectangle is padded by half the width plus STROKE_WIDTH across the line: along x for the
     * vertical tick (isForeground) and along y for the horizontal track. With round caps, it is
     * also extended along the line so the outline encloses the caps, and its corners are rounded.
     */
    public void drawTick(float startX, float startY, float stopX, float stopY, float tickStrokeWidth, Canvas canvas, boolean isForeground) {
        if (this.hasStroke) {
            float offset = STROKE_WIDTH;
            if (isForeground) {
                this.rectF.set(startX - tickStrokeWidth / 2.0F - offset, startY, stopX + tickStrokeWidth / 2.0F + offset, stopY);
            } else {
                this.rectF.set(startX, startY - tickStrokeWidth / 2.0F - offset, stopX, stopY + tickStrokeWidth / 2.0F + offset);
            }

            if (this.fillPaint.getStrokeCap() == Paint.Cap.ROUND) {
                this.path.reset();
                if (isForeground) {
                    this.rectF.set(this.rectF.left, this.rectF.top - tickStrokeWidth / 2.0F - offset, this.rectF.right, this.rectF.bottom + tickStrokeWidth / 2.0F + offset);
                } else {
                    this.rectF.set(this.rectF.left - tickStrokeWidth / 2.0F - offset, this.rectF.top, this.rectF.right + tickStrokeWidth / 2.0F + offset, this.rectF.bottom);
                }

                this.path.addRoundRect(this.rectF, tickStrokeWidth / 2.0F + offset / 2.0F, tickStrokeWidth / 2.0F + offset / 2.0F, Path.Direction.CW);
                canvas.drawPath(this.path, this.strokePaint);
            } else {
                canvas.drawRect(this.rectF, this.strokePaint);
            }
        }

    }

    /**
     * Places the thumb centre from (progress − min) scaled by trackLength/range, then compares
     * squared distances to avoid a square root; a hit lies within trackStart + TOUCH_RADIUS, so
     * 60px plus 24px gives an 84px radius.
     */
    private boolean isThumbHit(MotionEvent event) {
        if (!this.isEnabled()) {
            return false;
        } else {
            float thumbCX = this.trackLength / this.range * (this.progress - this.min) + this.trackStart;
            float baseY = this.getBaseYline();
            float distanceToThumb = (event.getX() - thumbCX) * (event.getX() - thumbCX) + (event.getY() - baseY) * (event.getY() - baseY);
            return distanceToThumb <= (this.trackStart + (float)TOUCH_RADIUS) * (this.trackStart + (float)TOUCH_RADIUS);
        }
    }

    /**
     * Accepts any touch within thumbRadius above or below the baseline and between the track ends,
     * wherever the thumb currently is.
     */
    private boolean isTouchOnThumb(MotionEvent event) {
        if (!this.isEnabled()) {
            return false;
        } else {
            float baseY = this.getBaseYline();
            return event.getY() >= baseY - (float)this.thumbRadius && event.getY() <= baseY + (float)this.thumbRadius && event.getX() >= this.trackStart && event.getX() <= this.trackEnd;
        }
    }

    /**
     * A radius of 0 or less leaves the halo undrawn.
     */
    public void setHalo(int haloColor, int haloRadius) {
        this.haloColor = haloColor;
        this.haloRadius = haloRadius;
        this.invalidate();
    }

    /**
     * Swaps track, progress and thumb colours for night or day from resources; the redraw is
     * posted.
     */
    public void applyTheme(boolean isNight) {
        if (isNight) {
            this.trackColor = this.getResources().getColor(R.color.white_15);
            this.progressColor = this.getResources().getColor(R.color.color_ffffff);
            this.thumbColor = this.getResources().getColor(R.color.color_ffffff);
        } else {
            this.trackColor = this.getResources().getColor(R.color.overlay_layer_15);
            this.progressColor = this.getResources().getColor(R.color.color_000000);
            this.thumbColor = this.getResources().getColor(R.color.color_000000);
        }

        this.postInvalidate();
    }

    /**
     * Empty defaults for four callbacks; onStartTrackingTouch stays abstract, so every subclass
     * must implement it.
     */
    public abstract static class ProgressListenerAdapter implements TwoDirSeekBar.OnProgressChangedListener {
        public ProgressListenerAdapter() {
        }

        public void onProgressChanged(boolean isFromUser, int progress, float progressFloat) {

        }

        public void onProgressDisableTouch() {

        }

        public void getProgressOnFinally(int progress, float progressFloat) {

        }

        public void getProgressOnActionUp(int progress, float progressFloat) {
        }
    }

    /**
     * During a drag the listener hears onStartTrackingTouch on down, onProgressChanged(true, ...)
     * for each whole-step change while moving, then onProgressChanged and getProgressOnActionUp on
     * release. setProgress sends onProgressChanged(false, ...) and then getProgressOnFinally, and
     * touches on a disabled view send onProgressDisableTouch.
     */
    public interface OnProgressChangedListener {
        void onStartTrackingTouch();

        void onProgressChanged(boolean isFromUser, int progress, float progressFloat);
        void onProgressDisableTouch();

        void getProgressOnFinally(int progress, float progressFloat);
        void getProgressOnActionUp(int progress, float progressFloat);
    }
}
