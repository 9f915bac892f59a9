/*
 * Custom view that draws a wheel of equal slices, one per LuckyItem, rotated by the angle field.
 * setData stores the items and resolves their icons into a parallel list.
 * startLuckyWheelWithTargetIndex animates angle and notifies the listener when it stops. onDraw
 * paints a background disc, then each slice with its icon and label, then the center image and the
 * cursor at the top.
 */
package com.weltevan.earningapp.customwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheelView extends View {
    List<LuckyItem> items = new ArrayList<>();
    List<Drawable> icons = new ArrayList<>();
    /**
     * Number of full turns added before the wheel settles; 3 unless setRound changes it.
     */
    int round = 3;
    int backgroundColor, textColor;
    Drawable centerImage, cursorImage;
    /**
     * Current rotation in degrees; the animator writes it and onDraw reads it.
     */
    float angle;
    LuckyRoundItemSelectedListener listener;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<LuckyItem> data) {
        items = data;
        icons.clear();
        for (LuckyItem item : data) {
            // icons stays index-aligned with items, holding null where the item has no icon.
            icons.add(item.icon != 0 ? getContext().getDrawable(item.icon) : null);
        }
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyWheelBackgrouldColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setLuckyWheelTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setLuckyWheelCenterImage(Drawable drawable) {
        centerImage = drawable;
        invalidate();
    }

    public void setLuckyWheelCursorImage(int drawable) {
        cursorImage = getContext().getDrawable(drawable);
        invalidate();
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    // turns the set number of rounds and stops with slot index (the first item is 1) under the cursor at the top
    public void startLuckyWheelWithTargetIndex(final int index) {
        float sweep = 360f / items.size();
        // Slot k is centred at angle + k*sweep - 90 degrees, and -90 points up, so this end angle
        // brings slot index-1 under the cursor. Example: 10 items give sweep 36, and index 3 gives
        // (360-72)%360 = 288; with 3 rounds the end is 1368. Starting from angle % 360 keeps the
        // value from growing across spins.
        ValueAnimator animator = ValueAnimator.ofFloat(angle % 360, round * 360 + (360 - (index - 1) * sweep) % 360);
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reports the same 1-based index that was requested.
                if (listener != null) listener.LuckyRoundItemSelected(index);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.85f;
        paint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, Math.min(cx, cy) * 0.92f, paint);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // Math.max avoids dividing by zero when there are no items; the loop then draws no slices.
        float sweep = 360f / Math.max(1, items.size());
        for (int k = 0; k < items.size(); k++) {
            LuckyItem item = items.get(k);
            // Canvas arc angles start at 3 o'clock and run clockwise. Subtracting 90 turns slot
            // 0's centre to the top, and subtracting half a sweep centres the slice on that line.
            float start = angle + k * sweep - 90 - sweep / 2;
            paint.setColor(item.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            // The icon sits at 65% of the radius along the slice's middle line, and the label is
            // drawn a quarter radius below it.
            int x = (int) (cx + radius * 0.65 * Math.cos(middle));
            int y = (int) (cy + radius * 0.65 * Math.sin(middle));
            drawAt(canvas, icons.get(k), x, y, radius / 6);
            if (item.text != null && !item.text.isEmpty()) {
                paint.setColor(textColor);
                paint.setTextSize(radius / 10);
                canvas.drawText(item.text, x, y + radius / 4, paint);
            }
        }
        drawAt(canvas, centerImage, cx, cy, radius / 4);
        // The cursor sits on the top edge of the slices, the spot where the target slot stops.
        drawAt(canvas, cursorImage, cx, cy - radius, radius / 6);
    }

    /**
     * Bounds are a square of side 2*half centred on (x, y); a null drawable is skipped, so an
     * unset image or an item without an icon draws nothing.
     */
    void drawAt(Canvas canvas, Drawable drawable, float x, float y, float half) {
        if (drawable == null) return;
        drawable.setBounds((int) (x - half), (int) (y - half), (int) (x + half), (int) (y + half));
        drawable.draw(canvas);
    }
}
