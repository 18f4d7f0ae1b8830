/*
 * Shows a scrollable list of color swatches built from an array of color strings and turns a tap
 * into a text color change. Each row's swatch is made by parsing its string, and the same string
 * is stored as the row's tag. The one click handler shared by all rows reads that tag back and
 * passes it to the activity reached through the listener, so taps do nothing until listener is
 * assigned.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.view.ColorSwatchDrawable;

import com.miroro.beachframephotoeditor.EditActivity2;
import com.miroro.beachframephotoeditor.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> implements View.OnClickListener {

    public String[] colors;
    public OnColorClickListener listener = null;

    public ColorAdapter(String[] colors, Context context) {

        this.colors = colors;

    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_color, viewGroup, false);
        ColorViewHolder holder = new ColorViewHolder(view);
        // The adapter itself handles clicks for every row, so the clicked row is told apart only
        // by the tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // entry in colors must be a valid color string such as "#FF0000".
        holder.imageView.setBackground(new ColorSwatchDrawable(Color.parseColor(colors[position])));
        // The tag must be set on every bind, because a recycled row would otherwise report the
        // color of its previous position.
        holder.itemView.setTag(colors[position]);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ColorViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener must be a ColorClickHandler, since it is cast to that type to reach the
            // activity, and any other implementation throws ClassCastException.
            String color = (String) v.getTag();
            // Apply the picked color to the text, leaving font and third style value empty
            ((EditActivity2.TextColorPanel.ColorClickHandler) listener).panel.activity.applyTextStyle(color, "", "");
        }
    }

    public interface OnColorClickListener {
    }
}
