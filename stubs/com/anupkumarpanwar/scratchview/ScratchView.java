// Small working replacement for the ScratchView library, which no registry here serves: a card
// covered by a plain mask, kept as a grid of cells, that the finger scratches away.
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public class ScratchView extends View {
    private static final int CELLS = 20;
    private static final float REVEAL_AT = 0.7f;
    private final boolean[][] scratched = new boolean[CELLS][CELLS];
    private final Paint paint = new Paint();
    private IRevealListener listener;
    private float revealed;

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The mask here is always plain gray cells, and no overlay image is read from attrs,
        // unlike the library, which covers the card with an overlay image.
        paint.setColor(Color.GRAY);
    }

    public void setRevealListener(IRevealListener listener) {
        this.listener = listener;
    }

    public void mask() {
        for (boolean[] row : scratched) Arrays.fill(row, false);
        revealed = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float w = getWidth() / (float) CELLS, h = getHeight() / (float) CELLS;
        float brush = Math.min(getWidth(), getHeight()) / 8f;
        int count = 0;
        for (int i = 0; i < CELLS; i++) {
            for (int j = 0; j < CELLS; j++) {
                float dx = (i + 0.5f) * w - event.getX(), dy = (j + 0.5f) * h - event.getY();
                scratched[i][j] |= dx * dx + dy * dy <= brush * brush;
                if (scratched[i][j]) count++;
            }
        }
        float fraction = count / (float) (CELLS * CELLS);
        if (fraction > REVEAL_AT) {
            // past the threshold the whole card is uncovered
            for (boolean[] row : scratched) Arrays.fill(row, true);
            fraction = 1;
        }
        if (fraction > revealed) {
            revealed = fraction;
            invalidate();
            if (listener != null) listener.onRevealPercentChangedListener(this, fraction);
            if (listener != null && fraction == 1) listener.onRevealed(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) CELLS, h = getHeight() / (float) CELLS;
        for (int i = 0; i < CELLS; i++) {
            for (int j = 0; j < CELLS; j++) {
                if (!scratched[i][j]) canvas.drawRect(i * w, j * h, (i + 1) * w, (j + 1) * h, paint);
            }
        }
    }
}
