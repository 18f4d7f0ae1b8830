/*
 * Lists thumbnails loaded from asset names and, on a tap, decides by substrings in the name
 * whether to swap the photo frame or add a movable text or sticker layer. Binding decodes each
 * thumbnail and stores its name as the row's tag. The shared click handler reads that tag, reaches
 * the editing activity through the listener, and loads the full-size bitmap by removing "thumb_"
 * from the name. It scales that bitmap so its longer side is half the screen width.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.view.StickerView;

import com.miroro.beachframephotoeditor.EditActivity2;
import com.miroro.beachframephotoeditor.R;
import com.miroro.beachframephotoeditor.bitmap.BitmapLoader;

import photopicker.ImagePickerUtils;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> implements View.OnClickListener {

    public String[] paths;
    public Context context;
    public OnThumbnailClickListener listener = null;

    public ThumbnailAdapter(String[] paths, Context context) {

        this.paths = paths;
        this.context = context;

    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_gallery, viewGroup, false);
        ThumbnailViewHolder holder = new ThumbnailViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        // The bitmap is decoded synchronously on every bind, on the thread running
        // onBindViewHolder, and this includes binds of recycled rows.
        Bitmap bitmap = BitmapLoader.loadEncryptedBitmap(context, paths[position]);
        holder.imageView.setImageBitmap(bitmap);
        // onClick relies on this tag, so it is refreshed on each bind.
        holder.itemView.setTag(paths[position]);
    }

    @Override
    public int getItemCount() {
        return paths.length;
    }

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ThumbnailViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.item_sticker);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            String name = (String) v.getTag();
            // The listener must be a ThumbnailClickHandler, since the cast throws
            // ClassCastException for any other type.
            EditActivity2 activity = ((EditActivity2.ThumbnailClickHandler) listener).activity;
            // Frames replace the current frame; stickers and texts are added as movable views
            if (name.contains("thumb_frame_")) {
                activity.setFrame(name);
            } else if (!name.contains("sticker_") && !name.contains("sparkle_") && !name.contains("rainbow_")
                    && !name.contains("animal_")) {
                if (name.contains("text_")) {
                    // Text items pass true to the StickerView constructor and sticker items pass
                    // false, and the two branches are otherwise identical.
                    StickerView sticker = new StickerView(activity, true);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Aligning top and bottom to the view with id image makes the layer span the
                    // photo's height, while MATCH_PARENT width spans the layout.
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
                    activity.photoLayout.addView(sticker, params);
                    // replace removes every "thumb_", so "thumb_text_2" becomes "text_2", the
                    // full-size asset.
                    Bitmap bitmap = BitmapLoader.loadEncryptedBitmap(activity, name.replace("thumb_", ""));
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // With a 1080 px screen width, size is 540.
                    int size = activity.screenWidth / 2;
                    // A landscape 800x400 bitmap becomes 540 by 400*540/800 = 270, and a portrait
                    // 300x600 one becomes 300*540/600 = 270 by 540, with integer division
                    // truncating.
                    sticker.setStickerBitmap(width >= height ? ImagePickerUtils.resizeBitmap(bitmap, size, bitmap.getHeight() * size / bitmap.getWidth())
                            : ImagePickerUtils.resizeBitmap(bitmap, bitmap.getWidth() * size / bitmap.getHeight(), size), true);
                    // The tag keeps the thumbnail name on the added layer.
                    sticker.setTag(name);
                }
            } else {
                // This branch handles names containing "sticker_", "sparkle_", "rainbow_" or
                // "animal_", and applies the same placement and half-screen sizing as text items.
                StickerView sticker = new StickerView(activity, false);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
                activity.photoLayout.addView(sticker, params);
                Bitmap bitmap = BitmapLoader.loadEncryptedBitmap(activity, name.replace("thumb_", ""));
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int size = activity.screenWidth / 2;
                sticker.setStickerBitmap(width >= height ? ImagePickerUtils.resizeBitmap(bitmap, size, bitmap.getHeight() * size / bitmap.getWidth())
                        : ImagePickerUtils.resizeBitmap(bitmap, bitmap.getWidth() * size / bitmap.getHeight(), size), true);
                sticker.setTag(name);
            }
        }
    }

    public interface OnThumbnailClickListener {
    }
}
