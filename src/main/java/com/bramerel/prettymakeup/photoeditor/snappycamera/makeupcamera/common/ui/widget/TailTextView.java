/*
 * After TextView measures, cuts text that runs past getMaxLines. It shortens the last visible line
 * with TextUtils.ellipsize, appends ELLIPSIS and sets the shortened text. The truncated flag stops
 * the next measure pass from cutting the already cut text again. The setText override clears that
 * flag whenever new text arrives, so each new text is cut at most once.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.renvozo.library.math.locale.DisplayUtil;

/**
 * TextView that cuts text exceeding the max lines and appends an ellipsis tail.
 */

public class TailTextView extends AppCompatTextView {

    private boolean showTail = true;
    private boolean truncated = false;
    public static final String ELLIPSIS = "\u2026\u2026";
    private static final String LINE_BREAK = "\n";

    public TailTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!showTail || truncated) {
            return;
        }

        int lineCount = getLineCount();
        Layout layout = getLayout();
        int maxLines = getMaxLines();

        if (maxLines == 0 || lineCount <= maxLines || TextUtils.isEmpty(getText())) {
            return;
        }

        // The end of the last visible line; when it reaches the text length, nothing is hidden.
        int startOffset = layout.getLineEnd(maxLines - 1);
        int lineStart = layout.getLineStart(maxLines - 1);

        if (startOffset >= getText().length()) {
            return;
        }

        CharSequence head = getText().subSequence(0, lineStart);

        getPaint().measureText(ELLIPSIS);
        int screenWidth = DisplayUtil.getScreenWidth(getContext());

        final CharSequence lastLine;
        // A line that ends in a newline drops it, so the tail stays on that line.
        if (LINE_BREAK
                .equals(String.valueOf(getText().charAt(startOffset - 1)))) {
            lastLine = getText().subSequence(lineStart, startOffset - 1);
        } else {
            lastLine = getText().subSequence(lineStart, startOffset);
        }
        // The ellipsize limit is 0.6 of the larger of 60% of the screen width and the measured
        // width: screen 1080 and measured 900 give 900 * 0.6 = 540 px.
        float budgetWidth = Math.max(screenWidth * 0.6f, getMeasuredWidth());

        final CharSequence caretLine = TextUtils.ellipsize(lastLine, getPaint(), budgetWidth * 0.6f, TextUtils.TruncateAt.END);
        final CharSequence displayLine;
        // This is a reference comparison, so the trim applies only when ellipsize returned a new
        // sequence. It drops that sequence's last character so ELLIPSIS takes the place of
        // ellipsize's own end mark.
        if (caretLine.length() > 2 && caretLine != lastLine) {
            displayLine = caretLine.subSequence(0, caretLine.length() - 1);
        } else {
            displayLine = lastLine;
        }
        SpannableStringBuilder content = new SpannableStringBuilder(head);
        content.append(displayLine);
        content.append(ELLIPSIS);

        // super.setText(CharSequence) goes through the overridden setText(CharSequence,
        // BufferType), which clears truncated, so the flag must be set after this call.
        super.setText(content);
        truncated = true;
    }

    /**
     * Sets whether the ellipsis tail is shown.
     *
     * @param showTail whether to append the ellipsis tail
     */
    public void setShowTail(boolean showTail) {
        // Only a real change triggers requestLayout, which re-runs onMeasure with the new setting.
        if (showTail != this.showTail) {
            this.showTail = showTail;
            requestLayout();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // New text from outside resets the flag so the next measure can cut it.
        truncated = false;
        super.setText(text, type);
    }

    public TailTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TailTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
