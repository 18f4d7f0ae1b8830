package app.ui.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * A grid cell that is as high as the grid makes it wide.
 */
public class ScalableImageView extends ImageView {

    public ScalableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
