package com.bradetro.statussaver.whats.story.downloader.Stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A FrameLayout that draws its children and then the stickers added to it, the last added on top.
 * One finger moves the touched sticker, two fingers scale and rotate it around their midpoint.
 * The sticker touched last gets a border. Locked: no border and touches are ignored.
 * Constrained: a sticker is pushed back inside the view after each move.
 */
public class StickerView extends FrameLayout {

    public ArrayList<DrawableSticker> stickers = new ArrayList<>();
    public DrawableSticker current;
    public boolean locked, constrained;
    /**
     * The current sticker's matrix when the gesture started; each move is applied to a copy of it.
     */
    public Matrix startMatrix = new Matrix();
    public float downX, downY, startDistance, startAngle, midX, midY;
    /**
     * 0: no gesture, 1: moving with one finger, 2: scaling and rotating with two.
     */
    public int mode;
    public Paint borderPaint = new Paint();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * Places the sticker in the middle of the view, scaled to half of the view's shorter side.
     */
    public void addSticker(DrawableSticker sticker) {
        float width = sticker.drawable.getBounds().width(), height = sticker.drawable.getBounds().height();
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(width, height);
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.drawable.draw(canvas);
            if (sticker == current && !locked) {
                // The canvas is scaled with the sticker, so the stroke is divided by that scale.
                borderPaint.setStrokeWidth(4 / sticker.matrix.mapRadius(1));
                canvas.drawRect(sticker.drawable.getBounds(), borderPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = findSticker(event.getX(), event.getY());
                invalidate();
                if (current == null) {
                    return false;
                }
                startMatrix.set(current.matrix);
                downX = event.getX();
                downY = event.getY();
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                startAngle = angle(event);
                midX = (event.getX(0) + event.getX(1)) / 2;
                midY = (event.getY(0) + event.getY(1)) / 2;
                startMatrix.set(current.matrix);
                mode = 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    current.matrix.set(startMatrix);
                    current.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                } else if (mode == 2 && event.getPointerCount() > 1) {
                    float scale = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) / startDistance;
                    current.matrix.set(startMatrix);
                    current.matrix.postScale(scale, scale, midX, midY);
                    current.matrix.postRotate(angle(event) - startAngle, midX, midY);
                }
                if (constrained) {
                    constrain(current);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger does not go on moving the sticker.
                mode = 0;
                break;
        }
        return true;
    }

    /**
     * The topmost sticker under the point, or null.
     */
    public DrawableSticker findSticker(float x, float y) {
        Matrix inverse = new Matrix();
        for (int i = stickers.size() - 1; i >= 0; i--) {
            float[] point = {x, y};
            stickers.get(i).matrix.invert(inverse);
            inverse.mapPoints(point);
            if (stickers.get(i).drawable.getBounds().contains((int) point[0], (int) point[1])) {
                return stickers.get(i);
            }
        }
        return null;
    }

    public float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * Shifts the sticker so that its bounding box lies inside the view; a sticker larger than the
     * view is aligned to the left and top edges.
     */
    public void constrain(DrawableSticker sticker) {
        RectF rect = new RectF(sticker.drawable.getBounds());
        sticker.matrix.mapRect(rect);
        float dx = rect.right > getWidth() ? getWidth() - rect.right : 0;
        float dy = rect.bottom > getHeight() ? getHeight() - rect.bottom : 0;
        sticker.matrix.postTranslate(rect.left + dx < 0 ? -rect.left : dx, rect.top + dy < 0 ? -rect.top : dy);
    }
}
