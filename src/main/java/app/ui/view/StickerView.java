package app.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;

import photopicker.ImagePickerUtils;

/**
 * A sticker over the photo: a full-size overlay that draws its bitmap through a matrix. While
 * focused it shows a border and four buttons at the corners of its content: remove (top left),
 * flip (top right), edit (bottom left) and rotate/scale (bottom right). It moves when its content
 * is dragged; touches outside its content and buttons are left to the views below.
 */
public class StickerView extends View {

    private static final int NONE = 0, MOVE = 1, ROTATE = 2;

    public Bitmap bitmap;
    /**
     * Marks the text sticker that the text panel's confirm updates.
     */
    public boolean editing;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float buttonRadius;
    private boolean centred;
    private int touchMode = NONE;
    /**
     * Set while the touch that gave this sticker its focus goes on: that touch only focuses.
     */
    private boolean focusedByThisTouch;
    private float lastX, lastY;

    private String text = "";
    private String color = "";
    private String font = "";
    private int align;
    private int circle;
    private boolean effect;

    /**
     * isText is true for a text sticker; both kinds draw and handle touches alike.
     */
    public StickerView(Context context, boolean isText) {
        super(context);
        buttonRadius = 14 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Shows the bitmap. A new sticker (reset) starts centred; otherwise it keeps its place, size
     * and turn.
     */
    public void setStickerBitmap(Bitmap bitmap, boolean reset) {
        this.bitmap = bitmap;
        if (reset) {
            matrix.reset();
            centred = false;
            centre();
        }
        invalidate();
    }

    private void centre() {
        if (!centred && bitmap != null && getWidth() > 0) {
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            centred = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    /**
     * The content's corners in this view's (and photoLayout's) coordinates: top left, top right,
     * bottom right, bottom left.
     */
    private float[] corners() {
        float w = bitmap == null ? 0 : bitmap.getWidth();
        float h = bitmap == null ? 0 : bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    public RectF getContentRect() {
        RectF rect = new RectF(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Buttons answer only while they were showing before the touch began.
     */
    private boolean isOnCorner(int corner, float x, float y) {
        if (!isFocusable() || focusedByThisTouch) {
            return false;
        }
        float[] points = corners();
        return Math.hypot(x - points[corner * 2], y - points[corner * 2 + 1]) <= buttonRadius;
    }

    public boolean isOnRemoveButton(float x, float y) {
        return isOnCorner(0, x, y);
    }

    public boolean isOnFlipButton(float x, float y) {
        return isOnCorner(1, x, y);
    }

    public boolean isOnRotateButton(float x, float y) {
        return isOnCorner(2, x, y);
    }

    public boolean isOnEditButton(float x, float y) {
        return isOnCorner(3, x, y);
    }

    @Override
    public void setFocusable(boolean focusable) {
        focusedByThisTouch = focusable && !isFocusable();
        super.setFocusable(focusable);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (isFocusable()) {
            float[] p = corners();
            for (int i = 0; i < 4; i++) {
                int next = (i + 1) % 4;
                canvas.drawLine(p[i * 2], p[i * 2 + 1], p[next * 2], p[next * 2 + 1], borderPaint);
            }
            int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.rgb(255, 152, 0)};
            for (int i = 0; i < 4; i++) {
                buttonPaint.setColor(colors[i]);
                canvas.drawCircle(p[i * 2], p[i * 2 + 1], buttonRadius, buttonPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnRemoveButton(x, y)) {
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                if (isOnFlipButton(x, y)) {
                    bitmap = ImagePickerUtils.flipBitmap(bitmap, true, false);
                    invalidate();
                    return true;
                }
                if (isOnEditButton(x, y)) {
                    return true;
                }
                if (isOnRotateButton(x, y)) {
                    touchMode = ROTATE;
                } else if (getContentRect().contains(x, y)) {
                    touchMode = MOVE;
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == ROTATE) {
                    // scale and turn about the content's centre, following the button
                    RectF rect = getContentRect();
                    float cx = rect.centerX(), cy = rect.centerY();
                    double before = Math.hypot(lastX - cx, lastY - cy);
                    double after = Math.hypot(x - cx, y - cy);
                    if (before > 0) {
                        float scale = (float) (after / before);
                        matrix.postScale(scale, scale, cx, cy);
                    }
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postRotate(degrees, cx, cy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return touchMode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                focusedByThisTouch = false;
                return true;
        }
        return touchMode != NONE;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }

    public void setEdit(boolean editing) {
        this.editing = editing;
    }

    /**
     * Marks a sticker made from a photo.
     */
    public void setEffect(boolean effect) {
        this.effect = effect;
    }
}
