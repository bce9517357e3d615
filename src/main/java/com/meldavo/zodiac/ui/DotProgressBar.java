/*
 * Draws max dots in a centred row, enlarging and colouring the one whose 1-based position equals
 * progress; each setter triggers a redraw.
 */
package com.meldavo.zodiac.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.meldavo.zodiac.R;

/**
 * A row of max dots; the dot of the current page (progress counts from 1) is larger and in the
 * primary colour.
 */
public class DotProgressBar extends View {
    private int max;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is a quarter of the height and centres are four radii apart. Height 40 and
        // max 3 give radius 10, step 40, and a first x of (width - 80) / 2, which centres the row.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (max - 1)) / 2f;
        for (int dot = 1; dot <= max; dot++) {
            // A progress of 0 or above max marks no dot.
            boolean current = dot == progress;
            paint.setColor(current ? getResources().getColor(R.color.colorPrimary) : Color.LTGRAY);
            canvas.drawCircle(x, getHeight() / 2f, current ? radius * 1.5f : radius, paint);
            x += step;
        }
    }
}
