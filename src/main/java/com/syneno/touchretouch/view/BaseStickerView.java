package com.syneno.touchretouch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture that the user moves, scales and turns on a view that fills the editor's canvas. It
 * starts in the middle of the view at its own size. In edit mode a frame is drawn round it, with a
 * delete handle at its top-left corner and a resize-and-turn handle at its bottom-right corner.
 * Touches outside the picture and its handles are not taken, so they reach the views below.
 */
public abstract class BaseStickerView extends View {
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_TURN = 2;
    private static final int TOUCH_DELETE = 3;

    Bitmap bitmap;
    /**
     * Maps the picture's own pixels onto the view.
     */
    final Matrix matrix = new Matrix();
    boolean inEdit;
    /**
     * False until the picture has been put in the middle of a laid-out view.
     */
    private boolean placed;
    private int touchMode = TOUCH_NONE;
    private float lastX, lastY;
    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint turnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseStickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        deletePaint.setColor(Color.RED);
        turnPaint.setColor(Color.BLUE);
    }

    /**
     * Shows the given picture in the middle of the view. A null picture draws nothing and takes
     * no touches.
     */
    protected void setPicture(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Called for a tap on the delete handle.
     */
    protected abstract void notifyDelete();

    /**
     * Called for a touch on the picture, before the view is brought to the front.
     */
    protected abstract void notifySelect();

    /**
     * Called for a touch on the picture, after the view was brought to the front.
     */
    protected abstract void notifyBringToFront();

    private void place() {
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * The picture's corners, clockwise from the top-left, then its centre, as x, y pairs on the
     * view.
     */
    float[] framePoints() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        if (!inEdit) {
            return;
        }
        float[] p = framePoints();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
        }
        canvas.drawCircle(p[0], p[1], handleRadius, deletePaint);
        float cross = handleRadius / 2;
        canvas.drawLine(p[0] - cross, p[1] - cross, p[0] + cross, p[1] + cross, framePaint);
        canvas.drawLine(p[0] - cross, p[1] + cross, p[0] + cross, p[1] - cross, framePaint);
        canvas.drawCircle(p[4], p[5], handleRadius, turnPaint);
        canvas.drawCircle(p[4], p[5], cross, framePaint);
    }

    private boolean onHandle(float[] p, int i, float x, float y) {
        return Math.hypot(x - p[i], y - p[i + 1]) <= handleRadius;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] p = framePoints();
                if (inEdit && onHandle(p, 0, x, y)) {
                    touchMode = TOUCH_DELETE;
                } else if (inEdit && onHandle(p, 4, x, y)) {
                    touchMode = TOUCH_TURN;
                } else if (onPicture(x, y)) {
                    touchMode = TOUCH_MOVE;
                    notifySelect();
                    bringToFront();
                    notifyBringToFront();
                } else {
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchMode == TOUCH_MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                } else if (touchMode == TOUCH_TURN) {
                    turn(x, y);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touchMode == TOUCH_DELETE && onHandle(framePoints(), 0, x, y)) {
                    notifyDelete();
                }
                touchMode = TOUCH_NONE;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                touchMode = TOUCH_NONE;
                break;
            }
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Scales and turns the picture about its centre by as much as the handle moved from the last
     * point to (x, y), seen from the centre. A move that would bring the handle closer to the
     * centre than its own radius is not scaled, so the picture never shrinks out of reach.
     */
    private void turn(float x, float y) {
        float[] p = framePoints();
        float cx = p[8];
        float cy = p[9];
        double lastDistance = Math.hypot(lastX - cx, lastY - cy);
        double distance = Math.hypot(x - cx, y - cy);
        if (lastDistance > 0 && distance >= handleRadius) {
            float scale = (float) (distance / lastDistance);
            matrix.postScale(scale, scale, cx, cy);
        }
        double degrees = Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
        matrix.postRotate((float) degrees, cx, cy);
        invalidate();
    }
}
