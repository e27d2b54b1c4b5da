package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The brush cursor over the eraser's image: a circle of the given radius where the brush works,
 * offset above the finger at (fingerX, fingerY), a marker at the finger, and the lasso outline.
 * Activity_EraseImage sets the fields itself and invalidates.
 */
public class Erase_BrushView extends View {
    public float fingerX, fingerY, offset, radius;
    public Path lassoPath = new Path();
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
    public void lassoLineTo(float x, float y) {
        // The offset is subtracted so the outline follows the brush point above the finger, not
        // the finger itself.
        lassoPath.lineTo(x, y - offset);
    }

    /** Starts the lasso outline at a touch, at the brush point above it. */
    public void lassoMoveTo(float x, float y) {
        lassoPath.moveTo(x, y - offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lasso outline is drawn in every mode; only the brush circle and the finger marker
        // depend on mode.
        canvas.drawPath(lassoPath, paint);
        if (mode == 1) {
            // The brush circle is centred offset px above the finger. The 10 px circle below marks
            // the finger itself.
            canvas.drawCircle(fingerX, fingerY - offset, radius, paint);
            canvas.drawCircle(fingerX, fingerY, 10, paint);
        }
    }
}
