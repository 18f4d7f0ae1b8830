/*
 * Feeds a grid-style AdapterView from a list of image paths. Each cell gets a new or recycled
 * image view, and the path at that position is handed to Glide to load into it. The list is held
 * by reference, so changes to it show only after the adapter is notified.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.view.ScalableImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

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

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the path, so callers wanting the path must
        // index imagePaths themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Load each thumbnail
        ScalableImageView imageView;
        // A new view is set up only when there is nothing to recycle, and a recycled view keeps
        // its scale type, size and padding, so only its image changes.
        if (convertView == null) {
            imageView = new ScalableImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // These are raw pixels, not dp, so the gap between cells looks smaller on denser
            // screens.
            imageView.setPadding(3, 3, 3, 3);
        } else {
            imageView = (ScalableImageView) convertView;
        }
        String path = imagePaths.get(position);
        // Glide loads asynchronously, and when a recycled view is reused it replaces that view's
        // earlier request, so an old image does not land in the wrong cell.
        Glide.with(context).load(path).into(imageView);
        return imageView;
    }
}
