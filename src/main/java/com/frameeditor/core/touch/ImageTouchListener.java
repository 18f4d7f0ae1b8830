package com.frameeditor.core.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.frameeditor.core.views.EditableImageView;

/**
 * One finger drags the photo; two fingers scale and turn it. Points are taken in the parent's
 * frame, which neither a drag nor a turn of the photo moves.
 */
public class ImageTouchListener implements View.OnTouchListener {

    private final EditableImageView.GestureCallback callback;
    private float lastX, lastY, lastSpan, lastAngle;

    /**
     * frameView is the frame the photo lies under.
     */
    public ImageTouchListener(EditableImageView.GestureCallback callback, ImageView frameView) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(view.getMatrix());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(e);
                lastAngle = angle(e);
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() == 1) {
                    callback.move(e.getX() - lastX, e.getY() - lastY);
                    lastX = e.getX();
                    lastY = e.getY();
                } else {
                    float span = span(e);
                    float angle = angle(e);
                    if (lastSpan > 0) {
                        callback.scale(span / lastSpan);
                    }
                    callback.rotate(angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on dragging from where it is
                int stays = e.getActionIndex() == 0 ? 1 : 0;
                lastX = e.getX(stays);
                lastY = e.getY(stays);
                break;
        }
        e.recycle();
        return true;
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
