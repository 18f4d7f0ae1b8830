/*
 * Shows color swatches sized to a given cell and, on a tap, recolors a sticker's bitmap in place
 * with the picked color. Binding lays out each swatch as a square inset by a fixed padding and
 * stores the color string as the row's tag. The click handler shared by all rows reads that tag,
 * reaches the sticker through the listener, and paints the color over the sticker's own pixels
 * before asking it to redraw.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.view.ColorSwatchDrawable;
import app.ui.view.StickerView;

import com.miroro.beachframephotoeditor.EditActivity2;
import com.miroro.beachframephotoeditor.R;

import photopicker.ImagePickerUtils;

public class GalleryColorAdapter extends RecyclerView.Adapter<GalleryColorAdapter.GalleryViewHolder> implements View.OnClickListener {

    public String[] colors;
    public Context context;

    public OnGalleryColorClickListener listener = null;

    public int itemSize;

    public int padding;

    public GalleryColorAdapter(String[] colors, Context context, int itemSize) {

        this.colors = colors;
        this.context = context;
        this.itemSize = itemSize;
        // The result is used as a pixel count in onBindViewHolder, alongside itemSize, which goes
        // straight into LayoutParams.
        this.padding = ImagePickerUtils.dpToPx(context, 10.0F);
    }

    @Override
    public GalleryColorAdapter.GalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_gallery, viewGroup, false);
        GalleryViewHolder holder = new GalleryViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {

        // With itemSize 200 and padding 20, the swatch is 160 by 160 with 20 px margins on the
        // left, top and bottom and none on the right, so a positive size needs itemSize greater
        // than twice padding.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemSize - padding * 2, itemSize - padding * 2);
        layoutParams.setMargins(padding, padding, 0, padding);
        holder.imageView.setLayoutParams(layoutParams);
        // Color.parseColor throws for an unparsable string, so every entry must be a valid color
        // string.
        holder.imageView.setBackground(new ColorSwatchDrawable(Color.parseColor(colors[position])));
        holder.itemView.setTag(colors[position]);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public GalleryViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.item_sticker);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            String color = (String) v.getTag();
            // The listener must be a StickerColorHandler, because the cast throws
            // ClassCastException for any other type.
            StickerView sticker = ((EditActivity2.StickerColorHandler) listener).sticker;
            int parsedColor = Color.parseColor(color);
            // Tint the sticker bitmap in place with the picked color
            Paint paint = new Paint();
            // SRC_IN keeps each pixel's alpha but replaces its color, so fully opaque pixels
            // become the picked color and the sticker's shape survives. The result overwrites the
            // bitmap, so the original colors are lost and later picks tint the already tinted
            // image.
            paint.setColorFilter(new PorterDuffColorFilter(parsedColor, PorterDuff.Mode.SRC_IN));
            // A Canvas can only wrap a mutable bitmap, otherwise its constructor throws
            // IllegalStateException, and drawing at 0,0 lays the tinted copy exactly over itself.
            new Canvas(sticker.bitmap).drawBitmap(sticker.bitmap, 0.0F, 0.0F, paint);
            // The pixels changed without the view being told, so it must be asked to redraw, and
            // postInvalidate queues that redraw on the UI thread.
            sticker.postInvalidate();
        }
    }

    public interface OnGalleryColorClickListener {
    }
}
