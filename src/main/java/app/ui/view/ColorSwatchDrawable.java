package app.ui.view;

import android.graphics.drawable.ColorDrawable;

/**
 * A swatch: fills its bounds with the colour.
 */
public class ColorSwatchDrawable extends ColorDrawable {

    public ColorSwatchDrawable(int color) {
        super(color);
    }
}
