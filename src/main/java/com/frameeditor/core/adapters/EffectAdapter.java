/*
 * Shows effect thumbnails in a RecyclerView and turns a tap on one into the editor's effect. Each
 * bound cell gets a square image sized from itemSize less its padding, loaded from that cell's
 * asset path, and the cell's root view carries the path as its tag. The one adapter is the click
 * listener of every cell, so onClick reads the tag back and hands the path to the activity behind
 * the listener, setting currentEffect before applyEffect.
 */
package com.frameeditor.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.EditActivityBridge;

import com.miroro.beachframephotoeditor.EditActivity2;
import com.miroro.beachframephotoeditor.R;
import com.miroro.beachframephotoeditor.bitmap.BitmapLoader;

import photopicker.ImagePickerUtils;

/**
 * Effect thumbnails, each an asset path. itemSize is the cell size in pixels.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> implements View.OnClickListener {

    public String[] paths;
    public Context context;
    public OnEffectClickListener listener = null;
    public int itemSize;
    public int padding;

    public EffectAdapter(String[] paths, Context context, int itemSize) {
        this.paths = paths;
        this.context = context;
        this.itemSize = itemSize;
        // Padding is 10 dp in pixels, worked out once here and shared by every bound cell.
        this.padding = ImagePickerUtils.dpToPx(context, 10.0F);
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_gallery, viewGroup, false);
        view.setOnClickListener(this);
        return new EffectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        // side is the cell less padding on both sides: with itemSize 200 and padding 30 it is 140.
        int side = itemSize - padding * 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(side, side);
        layoutParams.setMargins(padding, padding, 0, padding);
        holder.imageView.setLayoutParams(layoutParams);
        // The bitmap is loaded again on each bind, bounded to side by side.
        holder.imageView.setImageBitmap(BitmapLoader.loadBitmapWithinBounds(context, new int[]{side, side}, paths[position]));
        // The tag is how onClick learns which path the tapped cell shows; it is set on each bind
        // because holders are reused for other positions.
        holder.itemView.setTag(paths[position]);
    }

    @Override
    public int getItemCount() {
        return paths.length;
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public EffectViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.item_sticker);
        }
    }

    /**
     * Clicks are ignored until listener is set; it must be an EditActivityBridge.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag holds the asset path put there in onBindViewHolder.
            String path = (String) v.getTag();
            EditActivity2 activity = ((EditActivityBridge) listener).activity;
            activity.currentEffect = path;
            activity.applyEffect(path);
        }
    }

    /**
     * It has no methods, so it only marks which objects may be set as the listener.
     */
    public interface OnEffectClickListener {
    }
}
