package com.welbevik.customviews;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Speech bubble for a map label, its left half in one colour and its right half in another, with
 * a pointer under it.
 */
public class BubbleDrawable extends Drawable {

    private static final int LEFT = 0;
    private static final int CENTER = 1;
    private static final int RIGHT = 2;

    /**
     * Pixels. This is both the pointer's height and half the width of its base, so the base is 24
     * wide.
     */
    private static final int POINTER_SIZE = 12;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int miLeftColor;
    private final int miRightColor;
    private float mfCornerRadius;
    /**
     * Any value other than LEFT or RIGHT draws the pointer centred.
     */
    private int miPointerAlignment = CENTER;
    private final Rect mPadding = new Rect();

    /**
     * @param strokeWidth width in pixels of the white outline
     * @param leftColor   "#RRGGBB" of the left half
     * @param rightColor  "#RRGGBB" of the right half
     */
    public BubbleDrawable(int strokeWidth, String leftColor, String rightColor) {
        // Color.parseColor throws IllegalArgumentException on a malformed colour. trim lets
        // surrounding spaces through.
        miLeftColor = Color.parseColor(leftColor.trim());
        miRightColor = Color.parseColor(rightColor.trim());
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(strokeWidth);
        mStrokePaint.setColor(Color.WHITE);
    }

    /**
     * Defaults to 0, which gives square corners.
     */
    public void setCornerRadius(float cornerRadius) {
        mfCornerRadius = cornerRadius;
    }

    /**
     * @param pointerAlignment LEFT, CENTER or RIGHT
     */
    public void setPointerAlignment(int pointerAlignment) {
        miPointerAlignment = pointerAlignment;
    }

    /**
     * Padding of the label inside the bubble; the pointer's height is added at the bottom.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Adding the pointer's height keeps the label from being drawn over the pointer. For
        // example, a bottom padding of 6 reports 18.
        padding.set(mPadding.left, mPadding.top, mPadding.right, mPadding.bottom + POINTER_SIZE);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF body = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom - POINTER_SIZE);
        float pointerX;
        if (miPointerAlignment == LEFT) {
            // Offset by the radius plus half the base, so the base starts where the rounded corner
            // ends. With radius 8 and left 0, pointerX is 20 and the base spans 8 to 32.
            pointerX = body.left + mfCornerRadius + POINTER_SIZE;
        } else if (miPointerAlignment == RIGHT) {
            pointerX = body.right - mfCornerRadius - POINTER_SIZE;
        } else {
            pointerX = body.centerX();
        }
        Path path = new Path();
        path.addRoundRect(body, mfCornerRadius, mfCornerRadius, Path.Direction.CW);
        Path pointer = new Path();
        pointer.moveTo(pointerX - POINTER_SIZE, body.bottom);
        pointer.lineTo(pointerX, bounds.bottom);
        pointer.lineTo(pointerX + POINTER_SIZE, body.bottom);
        pointer.close();
        // Merging the two shapes means the outline goes around the pointer instead of crossing its
        // base.
        path.op(pointer, Path.Op.UNION);

        // The stops 0.5 and 0.5 repeat each colour, which gives a hard split at the centre instead
        // of a blend. The shader is rebuilt on every draw because the bounds can change.
        mFillPaint.setShader(new LinearGradient(body.left, 0, body.right, 0,
                new int[]{miLeftColor, miLeftColor, miRightColor, miRightColor},
                new float[]{0f, 0.5f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        // Fill first, so the outline is drawn on top of it.
        canvas.drawPath(path, mFillPaint);
        canvas.drawPath(path, mStrokePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mFillPaint.setAlpha(alpha);
        mStrokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the fill takes the filter, so the outline stays white.
        mFillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The corners and the area beside the pointer are transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
