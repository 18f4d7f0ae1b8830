/*
 * Shows the user's saved frame photos in a grid and opens one in a viewer when it is tapped.
 * onCreate styles the toolbar from intent extras, falling back to defaults, and loads a banner ad.
 * It then gathers image paths, either by listing an app-specific folder (Android 10 and up) or by
 * asking MediaStore for paths inside that folder, and shows either the grid or an empty-state
 * image. An interstitial ad is requested at the end; the back key and the toolbar home button show
 * it when interstitialAd is set, and otherwise finish.
 */
package com.miroro.beachframephotoeditor;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ui.adapter.PhotoGridAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class CreationActivity extends BaseActivity{
    /**
     * Filled once in onCreate. The grid adapter and the click listener both read this same list,
     * so its order is the grid's order.
     */
    public ArrayList<String> photoPaths;
    public ImageView noPhotoImageView;
    public String toolbarTitle;
    public int toolbarColor;
    public InterstitialAd interstitialAd;
    /**
     * Used for the toolbar title text, the custom title view and the tint of the close icon.
     */
    public int toolbarWidgetColor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        Intent intent = getIntent();
        // The extras use uCrop's key names; a caller that sends none gets the colors from
        // resources.
        this.toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        this.toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        String stringExtra = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        this.toolbarTitle = stringExtra;
        // Null and empty titles both fall back to the mycreation string.
        if (TextUtils.isEmpty(stringExtra)) {
            stringExtra = getResources().getString(R.string.mycreation);
        }
        this.toolbarTitle = stringExtra;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(this.toolbarColor);
        toolbar.setTitleTextColor(this.toolbarWidgetColor);
        TextView toolbarTitleView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleView.setTextColor(this.toolbarWidgetColor);
        toolbarTitleView.setText(this.toolbarTitle);
        toolbarTitleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Bold.ttf"));
        Drawable toolbarCancelDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross);
        Objects.requireNonNull(toolbarCancelDrawable);
        // mutate gives this activity its own drawable state, so the color filter does not tint
        // other places that load the same resource.
        Drawable tintedCancelDrawable = toolbarCancelDrawable.mutate();
        tintedCancelDrawable.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(tintedCancelDrawable);
        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is drawn by the custom toolbar_title view, so the action bar's own title
            // is hidden to avoid showing it twice.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        ArrayList<String> fullPhotoPaths = new ArrayList<>();
        int currentapiVersion = Build.VERSION.SDK_INT;
        try {
            // From Android 10 the folder is read directly from app-specific storage. Older
            // versions ask MediaStore for images whose path contains the folder name.
            if (currentapiVersion>= Build.VERSION_CODES.Q) {
                File[] listFiles = new File(getExternalFilesDir(null).getAbsolutePath()+ File.separator + "Beachphotoframes").listFiles();
                // A missing or unreadable folder gives null here and the exception lands in the
                // outer catch. The list then stays empty, so the empty-state image is shown; a
                // null from getExternalFilesDir ends the same way.
                Objects.requireNonNull(listFiles);
                for (File file : listFiles) {
                    try {
                        // Subdirectories are skipped; only regular files become grid entries.
                        if(file.isFile()) {
                            fullPhotoPaths.add(file.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reverses whatever order listFiles returned, since File.listFiles guarantees no
                // particular order.
                Collections.reverse(fullPhotoPaths);
            }else {
                // The LIKE pattern matches any path with a Beachphotoframes directory segment,
                // e.g. /storage/emulated/0/Pictures/Beachphotoframes/a.jpg. Sorting on date_added
                // DESC puts the newest images first.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name"}, "_data like ? ", new String[]{"%/Beachphotoframes/%"}, "date_added DESC");
                try {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                    while (cursor.moveToNext()) {
                        fullPhotoPaths.add(cursor.getString(columnIndexOrThrow));
                    }
                } finally {
                    // Closing in finally releases the cursor even when reading a row throws.
                    cursor.close();
                }
            }
        } catch (Exception e2) {
            // An exception part way through keeps the paths gathered so far in the list, and they
            // are still shown.
            e2.printStackTrace();
        }
        this.photoPaths = fullPhotoPaths;

        noPhotoImageView = findViewById(R.id.ivnophoto);

        // With no paths, the grid never gets an adapter or a click listener.
        if (this.photoPaths.isEmpty()){
            noPhotoImageView.setVisibility(View.VISIBLE);
        }else{
            noPhotoImageView.setVisibility(View.GONE);

            GridView gvalbum =  findViewById(R.id.gvalbum);

            gvalbum.setAdapter(new PhotoGridAdapter(this.photoPaths, this));
            gvalbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (photoPaths != null && !photoPaths.isEmpty()) {
                        Intent intent2 = new Intent().setClass(CreationActivity.this, ViewSharePhotoActivity.class);
                        // The position indexes photoPaths directly because the adapter was built
                        // from the same list.
                        intent2.setData(Uri.parse(photoPaths.get(position)));
                        startActivity(intent2);
                    }
                }
            });

        }

        // The loaded ad is not stored by this line. interstitialAd stays null until it is
        // assigned, and while it is null the back key simply finishes.
        InterstitialAd.load(this, getString(R.string.interstitialads), new AdRequest.Builder().build(), new InterstitialLoadCallback(this));


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interstitialAd != null) {
                // Returning true consumes the back press, so the activity stays open behind the ad
                // instead of finishing here.
                interstitialAd.show(CreationActivity.this);
                return true;
            } else {
                // After finish, the event still passes to super below.
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         int id = item.getItemId();
         if (id == android.R.id.home) {

             // Unlike onKeyDown, this method still calls super after showing the ad.
             if (interstitialAd != null) {
                 interstitialAd.show(CreationActivity.this);
             } else {
                 finish();
             }
         }
        return super.onOptionsItemSelected(item);
    }
}
