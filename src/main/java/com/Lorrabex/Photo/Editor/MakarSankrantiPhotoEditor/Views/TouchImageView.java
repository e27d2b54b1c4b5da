/*
 * Keeps the whole view-to-bitmap transform in one Matrix, which fitToView resets and onTouchEvent
 * composes onto. A new bitmap or a new view size refits the image, discarding any pan or zoom.
 * Between touch events, last and lastSpan carry the previous finger point and the previous finger
 * distance, so each MOVE applies only the change since the event before it.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows its bitmap through an image matrix, fitted and centred; one finger drags it and two fingers
 * pinch-zoom it. getCurrentZoom and getTransForm give that matrix's scale and translation, so a view
 * point (x, y) lies over bitmap pixel ((x - transform.x) / zoom, (y - transform.y) / zoom).
 */
public class TouchImageView extends ImageView {
    public Matrix matrix = new Matrix();
    public float[] values = new float[9];
    public PointF last = new PointF();
    public float lastSpan;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, ImageView ignores setImageMatrix and lays the image out
        // itself.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    public void fitToView() {
        Drawable drawable = getDrawable();
        // Before layout the size is 0; onSizeChanged calls this again once the size is known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio makes the whole image fit. A 200 x 100 image in a 400 x 300 view gets
        // min(2, 3) = 2, is drawn at 400 x 200, and is shifted by (0, 50) to centre it.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2, (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Recording the span when the second finger lands keeps the first pinch MOVE from
                // scaling by a stale distance.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    float factor = span / lastSpan;
                    // Scaling about the midpoint of the first two fingers keeps the point between
                    // them still; a span going from 200 to 220 zooms by 1.1.
                    matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpan = span;
                } else {
                    // Only the change since the previous event is applied. For example, a finger
                    // moving from (100, 100) to (164, 148) pans the image by (64, 48).
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                }
                setImageMatrix(matrix);
                break;
        }
        // Returning true for every action keeps the later MOVE and UP events of the gesture coming
        // to this view.
        return true;
    }

    public float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public float getCurrentZoom() {
        matrix.getValues(values);
        // Only uniform scales and translations are ever applied, so the X scale is the zoom on
        // both axes.
        return values[Matrix.MSCALE_X];
    }

    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }
}
