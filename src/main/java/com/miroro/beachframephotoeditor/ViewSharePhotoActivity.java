/*
 * Shows a saved photo, read from the file path in the intent's data URI, and offers a toolbar
 * action that shares that file with other apps. The toolbar styling, the banner ad and its
 * one-time pinning to the bottom work as in the plain photo viewer. The difference is the share
 * icon, tinted in onCreate, which must exist before onCreateOptionsMenu assigns it to the menu
 * item. Selecting that item builds a send intent for the file through a FileProvider URI. The
 * close icon simply finishes the activity.
 */
package com.miroro.beachframephotoeditor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.miroro.beachframephotoeditor.bitmap.BitmapLoader;

import java.io.File;

public class ViewSharePhotoActivity extends BaseActivity {

    public int toolbarColor;
    public int toolbarWidgetColor;
    public String toolbarTitle;

    public String filePath;
    public ImageView imageView;
    /**
     * Created and tinted in onCreate, then handed to the menu. onCreate runs before the options
     * menu is created, so the icon is already set when onCreateOptionsMenu reads it.
     */
    public Drawable shareIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewsharephoto);

        final Intent intent = getIntent();
        this.toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        // Each colour falls back to a colour resource when its extra is missing. The widget colour
        // tints the title, the close icon and the share icon.
        this.toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // An absent or empty title extra is replaced by the viewphoto string resource.
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.viewphoto);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarWidgetColor);
        final TextView toolbarTitleTextView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleTextView.setTextColor(toolbarWidgetColor);
        toolbarTitleTextView.setText(toolbarTitle);
        toolbarTitleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Bold.ttf"));

        // The drawable is mutated before filtering, so the tint applies only to this copy and not
        // to other users of the resource.
        Drawable toolbarCancelDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();

        toolbarCancelDrawable.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(toolbarCancelDrawable);

        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The custom toolbar_title view already shows the title, so the action bar's own title
            // is turned off.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        final AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        shareIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_share);
        // The icon is mutated before the filter so the tint stays on this instance and does not
        // reach other users of the share drawable.
        shareIcon.mutate();
        shareIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);

        // The intent must carry a data URI whose path names a local file. The same path is used
        // both to display the image and to share it.
        filePath = new File(intent.getData().getPath()).getAbsolutePath();

        imageView = findViewById(R.id.ivphoto);

        try {
            // Load or display failures are only printed, which leaves the image view empty while
            // the share action still refers to the same file.
            imageView.setImageBitmap(BitmapLoader.loadOrientedBitmap(this, filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // The listener unregisters itself before doing its work, so the banner layout
                    // is applied once, after the first layout pass.
                    adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Sets the banner to full width and the smart-banner pixel height for this
                    // screen, anchored to the bottom centre of its RelativeLayout parent.
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AdSize.SMART_BANNER.getHeightInPixels(ViewSharePhotoActivity.this));
                    rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adView.setLayoutParams(rl);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("PrivateResource")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The crop menu resource is reused. Its menu_crop item becomes the share action by taking
        // the tinted share icon.
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_crop);
        menuItem.setIcon(shareIcon);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_crop).setVisible(true);
        // The menu also has a loader item. It is hidden here so that only the share action
        // appears.
        menu.findItem(R.id.menu_loader).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Unlike the plain photo viewer, the close icon finishes at once, with no interstitial
            // ad.
            finish();
        } else if (item.getItemId() == R.id.menu_crop) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The authority comes from the provider string resource. FileProvider throws
                // IllegalArgumentException if the file is outside the paths configured for that
                // provider, and the catch below then only prints it.
                Uri uri = FileProvider.getUriForFile(this, getResources().getString(R.string.provider), new File(filePath));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                Intent chooserIntent = Intent.createChooser(shareIntent, "Share");
                // The flag is set on the chooser intent so the app picked from the chooser can
                // read the content URI without holding storage permission.
                chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(chooserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
