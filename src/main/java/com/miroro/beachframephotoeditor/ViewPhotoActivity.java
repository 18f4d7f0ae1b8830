/*
 * Shows one photo, read from the file path in the launching intent's data URI, under a toolbar
 * styled from intent extras, with a banner ad at the bottom. onCreate styles the toolbar, starts
 * the banner request, and decodes the photo through BitmapLoader.loadOrientedBitmap into the image
 * view. Once the banner is first laid out, it is pinned to the bottom of the screen. onCreate also
 * requests an interstitial ad. The back key and the toolbar's close icon show that ad if
 * interstitialAd is set, and otherwise finish the activity.
 */
package com.miroro.beachframephotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.miroro.beachframephotoeditor.bitmap.BitmapLoader;

import java.io.File;

public class ViewPhotoActivity extends BaseActivity {

    public Intent intent;
    public int toolbarColor;
    public int toolbarWidgetColor;
    public String toolbarTitle;
    /**
     * This is the field that both back handlers check. This class never assigns it, so it is
     * non-null only if something outside these methods sets it.
     */
    public InterstitialAd interstitialAd;

    public String filePath;
    public ImageView imageView;
    /**
     * Holds the result of loadOrientedBitmap. It stays null if loading throws, and the image view
     * is then handed null.
     */
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewphoto);

        intent = getIntent();
        // Both colours fall back to the app's colour resources when the extra is absent. The
        // widget colour is reused for the title text and the tint of the close icon.
        this.toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        this.toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // A missing or empty title extra falls back to the viewphoto string resource.
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.viewphoto);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarWidgetColor);
        final TextView toolbarTitleTextView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleTextView.setTextColor(toolbarWidgetColor);
        toolbarTitleTextView.setText(toolbarTitle);
        toolbarTitleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Bold.ttf"));

        // mutate() gives this screen its own drawable state, so the colour filter below does not
        // also tint other users of the same cross resource.
        Drawable toolbarCancelDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();

        toolbarCancelDrawable.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(toolbarCancelDrawable);

        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is drawn by the custom toolbar_title text view, so the action bar's own
            // title is hidden to avoid showing it twice.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        final AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // The launching intent must carry a data URI whose path is a local file, because this path
        // is what BitmapLoader decodes.
        filePath = new File(intent.getData().getPath()).getAbsolutePath();

        try {
            bitmap = BitmapLoader.loadOrientedBitmap(this, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageView = findViewById(R.id.ivphoto);

        try {
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // The listener removes itself first, so the layout change below runs only once
                    // instead of on every later layout pass.
                    adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Gives the banner the full width and the smart-banner height for this screen,
                    // and pins it to the bottom centre of its RelativeLayout parent.
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AdSize.SMART_BANNER.getHeightInPixels(ViewPhotoActivity.this));
                    rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adView.setLayoutParams(rl);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The load callback is handed this activity. Nothing in this method stores the loaded ad;
        // it is only read later through interstitialAd.
        InterstitialAd.load(this, getString(R.string.interstitialads), new AdRequest.Builder().build(),
                new InterstitialLoadCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If an interstitial is present, Back shows it and returns true, which consumes the key,
        // so super never finishes the activity here. With no ad, the activity finishes and the key
        // still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the tinted close icon set as the toolbar's navigation icon. Unlike
        // the back key, the result here always comes from super, even after the ad is shown.
        if (item.getItemId() == android.R.id.home) {
            if (interstitialAd != null) {
                interstitialAd.show(ViewPhotoActivity.this);
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }


}
