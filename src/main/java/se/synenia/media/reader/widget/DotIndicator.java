/*
 * Draws a horizontally centred row of equal dots whose darkness marks the current page, and
 * cross-fades between the previous and the current dot on request. setNumberOfDots changes the
 * measured width and redraws. setCurrentDot records the old dot as previousDot, then either runs a
 * ValueAnimator that moves progress from 0 to 1 or jumps straight to 1. onDraw reads currentDot,
 * previousDot and progress to set each dot's alpha.
 */
package se.synenia.media.reader.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A row of dots, one per page, with the current page's dot filled. Moving to another dot can be
 * animated: the fill then fades from the old dot to the new one.
 */
public class DotIndicator extends View {

    private static final long ANIMATION_DURATION_MS = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    private int numberOfDots = 0;
    private int currentDot = 0;
    private int previousDot = 0;
    /** 1 when the fill sits fully on currentDot. */
    private float progress = 1f;
    private ValueAnimator animator;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The 4 dp radius and 12 dp gap are converted to pixels; at density 2 they become 8 px and
        // 24 px.
        radius = 4 * density;
        spacing = 12 * density;
    }

    public void setNumberOfDots(int numberOfDots) {
        this.numberOfDots = numberOfDots;
        requestLayout();
        invalidate();
    }

    public void setCurrentDot(int dot, boolean animate) {
        // Cancelling first stops an older animation from writing progress while the new one runs
        // from 0.
        if (animator != null) {
            animator.cancel();
        }
        // previousDot changes even without animation, but with progress at 1 its fill is 0, so it
        // draws as an empty dot.
        previousDot = currentDot;
        currentDot = dot;
        if (animate && previousDot != currentDot) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(ANIMATION_DURATION_MS);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = 1f;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots plus the gaps between them: 3 dots of radius 8 with spacing 24 give 3*16 + 2*24 =
        // 96 px before padding; zero dots give 0 because the gap count is clamped.
        int width = (int) Math.ceil(numberOfDots * 2 * radius + Math.max(0, numberOfDots - 1) * spacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float contentWidth = numberOfDots * 2 * radius + Math.max(0, numberOfDots - 1) * spacing;
        float x = (getWidth() - contentWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < numberOfDots; i++) {
            float fill = 0f;
            if (i == currentDot) {
                fill = progress;
            } else if (i == previousDot) {
                fill = 1f - progress;
            }
            // Alpha runs from 80 for an empty dot to 255 for a full one; halfway through a fade
            // both dots get 80 + 87 = 167.
            paint.setColor(Color.argb((int) (80 + 175 * fill), 0, 0, 0));
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
