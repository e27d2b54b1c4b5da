package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The brush cursor over the eraser's image: a circle of radius q where the brush works, n above the
 * finger at (j, k), a marker at the finger, and the lasso outline m. Activity_EraseImage sets the
 * fields itself and invalidates.
 */
public class Erase_BrushView extends View {
    public float j, k, n, q;
    public Path m = new Path();
    public int mode = 1;
    public Paint paint = new Paint();

    public Erase_BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    /** 1 shows the brush, 0 (zoom mode and the tap modes) hides it. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Extends the lasso outline to a touch, at the brush point above it. */
    public void a(float x, float y) {
        m.lineTo(x, y - n);
    }

    /** Starts the lasso outline at a touch, at the brush point above it. */
    public void b(float x, float y) {
        m.moveTo(x, y - n);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(m, paint);
        if (mode == 1) {
            canvas.drawCircle(j, k - n, q, paint);
            canvas.drawCircle(j, k, 10, paint);
        }
    }
}
