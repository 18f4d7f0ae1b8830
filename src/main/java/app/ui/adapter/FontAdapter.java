/*
 * Lists font asset paths and previews each row's text in its own typeface, then turns a tap into a
 * font change for the edited text. Binding stores the asset path as the row's tag. The click
 * handler shared by all rows reads that tag and passes it to applyTextStyle on the activity held
 * by the listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.EditActivityBridge;

import com.miroro.beachframephotoeditor.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> implements View.OnClickListener {

    public String[] fonts;
    public Context context;
    public OnFontClickListener listener = null;

    public FontAdapter(String[] fonts, Context context) {

        this.fonts = fonts;
        this.context = context;

    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_font, viewGroup, false);
        FontViewHolder holder = new FontViewHolder(view);
        // One handler, the adapter, serves all rows, and the tag alone identifies which font was
        // tapped.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        // Each entry must name a font file under the app's assets, because createFromAsset throws
        // when the asset cannot be found, and a new Typeface is created on every bind, including
        // binds of recycled rows.
        holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        // onClick reads this tag, so it has to be refreshed on each bind or reused rows would send
        // a stale font.
        holder.itemView.setTag(fonts[position]);
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public FontViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener must be an EditActivityBridge, since the cast below throws
            // ClassCastException for any other implementation.
            String font = (String) v.getTag();
            // Apply the picked font to the text, leaving color and third style value empty
            ((EditActivityBridge) listener).activity.applyTextStyle("", font, "");
        }
    }

    public interface OnFontClickListener {
    }
}
