/*
 * Sizes an EditText's text to the largest whole pixel size, between minTextSize and maxTextSize,
 * at which each word fits the width and the wrapped text fits the height. Changes to the text, the
 * box size or either limit run adjustTextSize. adjustTextSize binary-searches with fits as the
 * test and can keep the result for each text string in sizeCache. onDraw adds an outline by
 * drawing the text twice, stroked then filled, and invalidate is held back while the colour is
 * swapped between the two passes.
 */
package com.lanlevio.Custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.HashMap;

// An editable text whose size is the largest, between the minimum and the size set, at which it fits its box.
public class AutoResizeTextView extends EditText {
    /**
     * Maps a text string to its fitted size. It is cleared whenever the box or the limits change,
     * since those make the old sizes wrong.
     */
    private final HashMap<String, Float> sizeCache = new HashMap<>();
    private final TextPaint testPaint = new TextPaint();
    /**
     * Upper bound of the search, in pixels. It starts as the size from the attributes and is
     * replaced by setTextSize.
     */
    private float maxTextSize;
    private float minTextSize;
    private boolean enableSizeCache;
    private float strokeWidth;
    private int strokeColor;
    private boolean drawingStroke;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    /**
     * The value becomes the search's upper bound only; the size actually drawn is the one the
     * search picks, set in pixels.
     */
    @Override
    public void setTextSize(float size) {
        maxTextSize = size;
        reAdjust();
    }

    public void setMinTextSize(float size) {
        minTextSize = size;
        reAdjust();
    }

    /**
     * Toggling empties the cache, so entries made under the other setting are never read.
     */
    public void setEnableSizeCache(boolean enable) {
        enableSizeCache = enable;
        sizeCache.clear();
    }

    public void reAdjust() {
        sizeCache.clear();
        adjustTextSize();
    }

    public void addOuterShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    public void alpha(float alpha) {
        setAlpha(alpha);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reAdjust();
    }

    private void adjustTextSize() {
        // the outline and the shadow are drawn round the text, inside the box
        int room = (int) (strokeWidth + 2 * getShadowRadius());
        // Width left for the text. For example, a 200 px box with no padding, a stroke of 3 and a
        // shadow radius of 5 leaves 200 − 13 = 187.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - room;
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom() - room;
        // Before layout the box measures 0, so nothing is set; onSizeChanged calls this again once
        // a size is known.
        if (width <= 0 || height <= 0) {
            return;
        }
        String text = getText().toString();
        Float size = enableSizeCache ? sizeCache.get(text) : null;
        if (size == null) {
            size = fittingSize(text, width, height);
            if (enableSizeCache) {
                sizeCache.put(text, size);
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private float fittingSize(String text, int width, int height) {
        // Both bounds are truncated to int. If no size fits, the loop ends at low, the minimum.
        int low = (int) minTextSize;
        int high = (int) maxTextSize;
        while (low < high) {
            // mid is rounded up so that low = mid always shrinks the range. For example, low 8 and
            // high 9 give mid 9; a fit ends the loop at 9, a miss sets high to 8.
            int mid = (low + high + 1) / 2;
            if (fits(text, mid, width, height)) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    private boolean fits(String text, float size, int width, int height) {
        // Measures with a copy so that the view's own paint is not changed during the search.
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        // A word wider than the width would be broken mid-word by the layout, so any such word
        // rejects the size outright.
        for (String word : text.split("\\s+")) {
            if (testPaint.measureText(word) > width) {
                return false;
            }
        }
        // Uses the view's line spacing and font padding so that the measured height matches the
        // drawn one.
        StaticLayout layout = new StaticLayout(text, testPaint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight() <= height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // the outline first, in the stroke colour, then the text's own fill over it
            drawingStroke = true;
            ColorStateList fill = getTextColors();
            TextPaint paint = getPaint();
            // The stroke pass uses the view's text colour; the saved ColorStateList is restored
            // afterwards, so colours that depend on state survive.
            setTextColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(fill);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // changing the colour for the outline asks for another draw: not while drawing
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
