/*
 * Shows one bitmap placed by a Matrix that maps bitmap pixels to view pixels; every drag, scale
 * and rotation is post-applied to that matrix. On the first layout that has a size, the bitmap is
 * centred and shrunk to fit. ACTION_DOWN picks a mode, trying the delete, duplicate and scale
 * handles before the bitmap body, and ACTION_MOVE applies that mode until up or cancel. Corner
 * positions are recomputed from the matrix before each draw and hit test, and delete, duplicate
 * and select are only reported through OperationListener, leaving the removal or copy to its
 * owner.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap that can be dragged, and in edit mode deleted, duplicated, scaled and rotated through
 * handles at its corners. Touches off the bitmap are not consumed, so views below receive them.
 */
public class TransStickerView extends View {
    /**
     * Handle size in dp, scaled by density in the constructor: 36 px at density 3.
     */
    private static final float HANDLE_RADIUS_DP = 12;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;
    // Indexes into corners: x of top-left, top-right and bottom-right (y follows each).
    private static final int DELETE_CORNER = 0;
    private static final int DUPLICATE_CORNER = 2;
    private static final int SCALE_CORNER = 4;

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /**
     * The four mapped corners as x,y pairs, clockwise from top-left; refreshed by updateCorners.
     */
    private final float[] corners = new float[8];
    private final Path borderPath = new Path();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private Bitmap bitmap;
    /**
     * False until placeBitmap has run for the current bitmap.
     */
    private boolean placed;
    private boolean inEdit;
    /**
     * Set on ACTION_DOWN, applied on each ACTION_MOVE, reset on up or cancel.
     */
    private int mode = MODE_NONE;
    /**
     * Previous touch point; drag and rotation work on the change since it.
     */
    private float lastX;
    private float lastY;
    private OperationListener operationListener;

    public interface OperationListener {
        void remove();

        void duplicate(TransStickerView view);

        void select(TransStickerView view);
    }

    public TransStickerView(Context context) {
        super(context);
        float density = this.getResources().getDisplayMetrics().density;
        this.handleRadius = HANDLE_RADIUS_DP * density;
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2 * density);
        this.borderPaint.setColor(Color.WHITE);
        this.letterPaint.setColor(Color.WHITE);
        this.letterPaint.setTextSize(this.handleRadius);
        this.letterPaint.setTextAlign(Paint.Align.CENTER);
        this.letterPaint.setFakeBoldText(true);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Cleared so a new bitmap is centred again instead of keeping the old transform.
        this.placed = false;
        this.placeBitmap();
        this.invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        this.invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.placeBitmap();
    }

    /**
     * Centres the bitmap, shrunk to fit if larger than the view. Waits until the view has a size,
     * and runs once per bitmap so a later resize keeps the user's placement.
     */
    private void placeBitmap() {
        if (this.placed || this.bitmap == null || this.getWidth() == 0 || this.getHeight() == 0) {
            return;
        }
        // Example: a 2160x1080 bitmap in a 1080x1920 view gives min(1, 0.5, 1.78) = 0.5, drawn
        // 1080x540 and moved down (1920 - 540) / 2 = 690 px; the outer min with 1 means small
        // bitmaps are never enlarged.
        float scale = Math.min(1f, Math.min((float) this.getWidth() / this.bitmap.getWidth(),
                (float) this.getHeight() / this.bitmap.getHeight()));
        // setScale replaces any earlier transform, so placement starts from scratch.
        this.matrix.setScale(scale, scale);
        this.matrix.postTranslate((this.getWidth() - this.bitmap.getWidth() * scale) / 2,
                (this.getHeight() - this.bitmap.getHeight() * scale) / 2);
        this.placed = true;
    }

    private void updateCorners() {
        float w = this.bitmap.getWidth();
        float h = this.bitmap.getHeight();
        // Maps the bitmap's own corners through the matrix, so handle positions follow rotation
        // and scale.
        this.matrix.mapPoints(this.corners, new float[]{0, 0, w, 0, w, h, 0, h});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap == null) {
            return;
        }
        canvas.drawBitmap(this.bitmap, this.matrix, this.bitmapPaint);
        // Outside edit mode no border or handles are drawn, and onDown ignores the handles as
        // well.
        if (!this.inEdit) {
            return;
        }
        this.updateCorners();
        this.borderPath.reset();
        this.borderPath.moveTo(this.corners[0], this.corners[1]);
        for (int i = 2; i < 8; i += 2) {
            this.borderPath.lineTo(this.corners[i], this.corners[i + 1]);
        }
        this.borderPath.close();
        canvas.drawPath(this.borderPath, this.borderPaint);
        this.drawHandle(canvas, DELETE_CORNER, Color.rgb(229, 57, 53), "X");
        this.drawHandle(canvas, DUPLICATE_CORNER, Color.rgb(30, 136, 229), "D");
        this.drawHandle(canvas, SCALE_CORNER, Color.rgb(67, 160, 71), "S");
    }

    private void drawHandle(Canvas canvas, int corner, int color, String letter) {
        float x = this.corners[corner];
        float y = this.corners[corner + 1];
        this.handlePaint.setColor(color);
        canvas.drawCircle(x, y, this.handleRadius, this.handlePaint);
        // Baseline offset that centres the letter vertically on the circle.
        canvas.drawText(letter, x, y - (this.letterPaint.descent() + this.letterPaint.ascent()) / 2, this.letterPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap no touch is consumed.
        if (this.bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return this.onDown(x, y);
            case MotionEvent.ACTION_MOVE:
                if (this.mode == MODE_DRAG) {
                    // Adds the finger's change since the last event, so the bitmap keeps its
                    // offset from the finger.
                    this.matrix.postTranslate(x - this.lastX, y - this.lastY);
                } else if (this.mode == MODE_SCALE_ROTATE) {
                    this.scaleAndRotate(x, y);
                }
                // Updated in every mode so the next move measures from here.
                this.lastX = x;
                this.lastY = y;
                this.invalidate();
                return this.mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = this.mode != MODE_NONE;
                this.mode = MODE_NONE;
                return handled;
            default:
                // Other actions, such as extra pointers, are consumed only during a gesture; a
                // second finger starts no pinch.
                return this.mode != MODE_NONE;
        }
    }

    /**
     * Handles win over the bitmap where they overlap, and act only in edit mode.
     */
    private boolean onDown(float x, float y) {
        // Handle positions must match the current matrix before hit testing.
        this.updateCorners();
        if (this.inEdit && this.isOnHandle(DELETE_CORNER, x, y)) {
            if (this.operationListener != null) {
                // The listener decides what removal means; the view does not remove itself.
                this.operationListener.remove();
            }
            // Consumed with mode left at none, so the rest of this gesture neither drags nor
            // scales.
            return true;
        }
        if (this.inEdit && this.isOnHandle(DUPLICATE_CORNER, x, y)) {
            if (this.operationListener != null) {
                this.operationListener.duplicate(this);
            }
            return true;
        }
        if (this.inEdit && this.isOnHandle(SCALE_CORNER, x, y)) {
            this.mode = MODE_SCALE_ROTATE;
        } else if (this.isOnBitmap(x, y)) {
            this.mode = MODE_DRAG;
            if (this.operationListener != null) {
                this.operationListener.select(this);
            }
        } else {
            // Returning false on down tells Android this view does not want the gesture, so views
            // beneath receive it.
            return false;
        }
        this.lastX = x;
        this.lastY = y;
        return true;
    }

    private boolean isOnHandle(int corner, float x, float y) {
        // A hit area larger than the drawn circle, for fingers.
        return Math.hypot(x - this.corners[corner], y - this.corners[corner + 1]) <= this.handleRadius * 1.5f;
    }

    private boolean isOnBitmap(float x, float y) {
        // A matrix that cannot be inverted, such as one with zero scale, counts as no hit.
        if (!this.matrix.invert(this.inverse)) {
            return false;
        }
        float[] point = {x, y};
        this.inverse.mapPoints(point);
        // The point is tested in bitmap pixels, so the test follows rotation and scale.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= this.bitmap.getWidth() && point[1] <= this.bitmap.getHeight();
    }

    /**
     * Scales by the change in the finger's distance from the bitmap's centre and rotates by the
     * change in its angle. Shrinking stops once the shorter side would drop below four handle
     * radii, so the handles stay apart.
     */
    private void scaleAndRotate(float x, float y) {
        this.updateCorners();
        // Midpoint of the top-left and bottom-right corners, which stays the centre under any
        // rotation or scale.
        float cx = (this.corners[0] + this.corners[4]) / 2;
        float cy = (this.corners[1] + this.corners[5]) / 2;
        float lastDistance = (float) Math.hypot(this.lastX - cx, this.lastY - cy);
        float distance = (float) Math.hypot(x - cx, y - cy);
        // Skips moves within a pixel of the centre, where the ratio would divide by almost zero
        // and the angle would jump.
        if (lastDistance < 1 || distance < 1) {
            return;
        }
        // Example: a finger moving from 100 to 120 px from the centre gives scale 1.2.
        float scale = distance / lastDistance;
        // Lengths of the top and left edges as drawn on screen.
        float shortSide = (float) Math.min(Math.hypot(this.corners[2] - this.corners[0], this.corners[3] - this.corners[1]),
                Math.hypot(this.corners[6] - this.corners[0], this.corners[7] - this.corners[1]));
        // Only shrinking is blocked: with a 36 px radius the limit is 144 px, so a 150 px short
        // side refuses scale 0.9 (135 px), while growth is always allowed.
        if (scale < 1 && shortSide * scale < this.handleRadius * 4) {
            scale = 1;
        }
        // Change of the finger's angle around the centre: moving from 0 to 10 degrees turns the
        // bitmap 10 degrees with the finger.
        float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(this.lastY - cy, this.lastX - cx));
        // Both are applied about the centre, so it stays in place while the corners move.
        this.matrix.postScale(scale, scale, cx, cy);
        this.matrix.postRotate(degrees, cx, cy);
    }
}
