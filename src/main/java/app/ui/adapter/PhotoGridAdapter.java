package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.view.ScalableImageView;

import c.b.a.h_2;
import c.b.a.i_2;
import c.b.a.m.w.c.l;
import c.b.a.m.w.c.q;
import c.b.a.s.j;

import java.util.ArrayList;

/**
 * Grid adapter with one thumbnail per entry of imagePaths. The field holds the caller's own list,
 * so later changes to it show after notifyDataSetChanged.
 */
public class PhotoGridAdapter extends BaseAdapter {

    public Context context;

    public ArrayList<String> imagePaths;

    public PhotoGridAdapter(ArrayList<String> imagePaths, Context context) {
        this.imagePaths = imagePaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        //Get the count of the images
        return imagePaths.size();
    }

    /**
     * Returns the position itself, not the path, so callers get a boxed Integer.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Ids equal positions, so they shift when paths are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Load each thumbnail
        ScalableImageView imageView;
        // Only views built here come back as convertView, so the cast below holds. Scale type,
        // size and padding are set once and kept when the view is reused.
        if (convertView == null) {
            imageView = new ScalableImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Padding is 3 raw pixels per side, not dp.
            imageView.setPadding(3, 3, 3, 3);
        } else {
            imageView = (ScalableImageView) convertView;
        }
        i_2 requestManager = c.b.a.b_2.d(context);
        String path = imagePaths.get(position);
        h_2 request = new h_2(requestManager.c_4, requestManager, Drawable.class, requestManager.d).v(path);
        j.a();
        // Pick the transformation from the view's scale type
        c.b.a.q.a_2 options = request;
        // Views built here are CENTER_CROP. CENTER and MATRIX fall through to default and keep the
        // request unchanged.
        if (!c.b.a.q.a_2.e(request.c_4, 2048) && request.p && imageView.getScaleType() != null) {
            switch (imageView.getScaleType()) {
                case CENTER_CROP:
                    options = request.clone().f(l.c_4, new c.b.a.m.w.c.i_2());
                    break;
                case CENTER_INSIDE:
                    options = request.clone().f(l.b, new c.b.a.m.w.c.j());
                    options.A = true;
                    break;
                // FIT_START and FIT_END share the FIT_CENTER transform, and FIT_XY below reuses
                // the CENTER_INSIDE one.
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    options = request.clone().f(l.a, new q());
                    options.A = true;
                    break;
                case FIT_XY:
                    options = request.clone().f(l.b, new c.b.a.m.w.c.j());
                    options.A = true;
                    break;
                default:
                    break;
            }
        }
        // Choose the view target for the transcode class
        Class transcodeClass = request.E;
        c.b.a.q.j.e_2 target;
        // Bitmap must match exactly. Any Drawable subclass takes the other target, and every other
        // class throws.
        if (Bitmap.class.equals(transcodeClass)) {
            target = new c.b.a.q.j.b_2(imageView);
        } else {
            if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            target = new c.b.a.q.j.d_2(imageView);
        }
        request.u(target, null, options, c.b.a.s.e_2.a);
        return imageView;
    }
}
