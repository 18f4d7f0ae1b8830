package com.frameeditor.core.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * A photo in the editor, moved, scaled and turned by touch through its GestureCallback.
 */
public class EditableImageView extends ImageView {

    public BorderListener borderListener;

    public EditableImageView(Context context) {
        super(context);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Told of the photo's border.
     */
    public interface BorderListener {
    }

    /**
     * Applies gestures to the target view, or to this photo when the target is null.
     */
    public class GestureCallback {

        private final View target;

        public GestureCallback(View target) {
            this.target = target != null ? target : EditableImageView.this;
        }

        public void move(float dx, float dy) {
            target.setX(target.getX() + dx);
            target.setY(target.getY() + dy);
        }

        public void scale(float factor) {
            target.setScaleX(target.getScaleX() * factor);
            target.setScaleY(target.getScaleY() * factor);
        }

        public void rotate(float degrees) {
            target.setRotation(target.getRotation() + degrees);
        }
    }
}
