// Stand-in for the crop view library, which no registry here serves: an ImageView with a crop frame over
// the picture (at first the whole picture); dragging a corner resizes the frame, dragging inside it moves
// it, and getCroppedBitmap returns the picture's pixels inside the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final RectF frame = new RectF();
    private final Paint paint = new Paint();
    private Bitmap bitmap;
    private boolean left, top, right, bottom;
    private float lastX, lastY, slop;

    /**
     * Reads none of the library's scv_ attributes from attrs. The frame colour and width are fixed
     * here, and there are no crop modes, so the frame is always free-form.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setColor(Color.rgb(255, 152, 0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        if (bitmap != null) {
            frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public Bitmap getCroppedBitmap() {
        Rect crop = new Rect();
        frame.round(crop);
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    /** Maps bitmap pixels to view pixels, as the picture is drawn. */
    private Matrix toView() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.preScale((float) getDrawable().getIntrinsicWidth() / bitmap.getWidth(),
                (float) getDrawable().getIntrinsicHeight() / bitmap.getHeight());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    /**
     * Draws only the frame outline, whereas the library also dims the area outside the frame and
     * draws handles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF();
            toView().mapRect(shown, frame);
            canvas.drawRect(shown, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix toBitmap = new Matrix();
        toView().invert(toBitmap);
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        float x = point[0], y = point[1];
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            slop = toBitmap.mapRadius(24 * getResources().getDisplayMetrics().density);
            left = Math.abs(x - frame.left) < slop;
            right = !left && Math.abs(x - frame.right) < slop;
            top = Math.abs(y - frame.top) < slop;
            bottom = !top && Math.abs(y - frame.bottom) < slop;
            if (!(left || right) || !(top || bottom)) {
                // Not at a corner: a touch inside the frame moves it whole.
                left = right = top = bottom = frame.contains(x, y);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (left && right) {
                frame.offset(clamp(x - lastX, -frame.left, bitmap.getWidth() - frame.right),
                        clamp(y - lastY, -frame.top, bitmap.getHeight() - frame.bottom));
            } else {
                float minSize = Math.min(slop, Math.min(bitmap.getWidth(), bitmap.getHeight()));
                if (left) frame.left = clamp(x, 0, frame.right - minSize);
                if (right) frame.right = clamp(x, frame.left + minSize, bitmap.getWidth());
                if (top) frame.top = clamp(y, 0, frame.bottom - minSize);
                if (bottom) frame.bottom = clamp(y, frame.top + minSize, bitmap.getHeight());
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return left || right || top || bottom;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
