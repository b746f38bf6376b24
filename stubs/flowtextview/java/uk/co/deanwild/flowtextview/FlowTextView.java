/*
 * Stand-in for uk.co.deanwild.flowtextview.FlowTextView, which no package registry serves. Written
 * here from the app's own calls (TabletDetailsFragment and its layout), not from the library: a
 * RelativeLayout that lays out its children as usual and draws its text, line by line with its
 * TextPaint, in the room the visible children leave free.
 */
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FlowTextView extends RelativeLayout {

    private TextPaint textPaint;
    private CharSequence text = "";

    /** Laid-out lines: start, end, x and baseline of each. */
    private final List<int[]> lines = new ArrayList<>();
    private int textHeight;

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setTextPaint(TextPaint textPaint) {
        this.textPaint = textPaint;
        requestLayout();
        invalidate();
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Place the children now so that the text can be flowed around where they will be.
        super.onLayout(true, 0, 0, width, getMeasuredHeight());
        layoutText(width);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = Math.max(getMeasuredHeight(), textHeight + getPaddingBottom());
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutText(r - l);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int[] line : lines) {
            canvas.drawText(text, line[0], line[1], line[2], line[3], textPaint);
        }
    }

    /** Breaks the text into lines, each in the widest stretch of its row that no child covers. */
    private void layoutText(int width) {
        lines.clear();
        List<Rect> obstacles = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                obstacles.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
            }
        }

        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int lineHeight = fm.descent - fm.ascent;
        int left = getPaddingLeft();
        int right = width - getPaddingRight();
        int y = getPaddingTop();
        int pos = 0;
        int length = text.length();

        while (pos < length && lineHeight > 0) {
            // a paragraph break starts the next line
            if (text.charAt(pos) == '\n') {
                pos++;
                y += lineHeight;
                continue;
            }
            int[] free = widestFree(obstacles, left, right, y, y + lineHeight);
            int lineEnd = pos;
            while (lineEnd < length && text.charAt(lineEnd) != '\n') {
                lineEnd++;
            }
            int count = textPaint.breakText(text, pos, lineEnd, true, free[1] - free[0], null);
            if (count == 0 && free[1] - free[0] < right - left) {
                y += lineHeight; // too narrow beside a child: try the next row
                continue;
            }
            int end = pos + Math.max(count, 1);
            if (end < lineEnd) {
                // break after the last space that fits, unless a single word fills the line
                int space = end;
                while (space > pos && text.charAt(space) != ' ') {
                    space--;
                }
                if (space > pos) {
                    end = space;
                }
            }
            lines.add(new int[]{pos, end, free[0], y - fm.ascent});
            y += lineHeight;
            pos = end == lineEnd && end < length ? end + 1 : end; // the line took its paragraph's end
            while (pos < length && text.charAt(pos) == ' ') {
                pos++;
            }
        }
        textHeight = y;
    }

    private static int[] widestFree(List<Rect> obstacles, int left, int right, int top, int bottom) {
        int[] best = {left, left};
        int x = left;
        while (x < right) {
            int next = right;
            int skipTo = x;
            for (Rect r : obstacles) {
                if (r.top < bottom && r.bottom > top && r.right > x) {
                    if (r.left <= x) {
                        skipTo = Math.max(skipTo, r.right);
                    } else {
                        next = Math.min(next, r.left);
                    }
                }
            }
            if (skipTo > x) {
                x = skipTo;
                continue;
            }
            if (next - x > best[1] - best[0]) {
                best = new int[]{x, next};
            }
            x = next;
        }
        return best;
    }
}
