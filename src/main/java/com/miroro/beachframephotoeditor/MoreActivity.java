/*
 * Shows the page at homeUrl in a WebView under a themed toolbar, with a banner ad at the bottom.
 * onCreate styles the toolbar from optional intent extras, sets up the WebView and its client, and
 * sizes the offline placeholder. onResume then loads homeUrl if isOnline reports a network, or
 * shows the placeholder instead. Tapping the placeholder repeats that check, so it works as a
 * retry. Links starting with "http" are never loaded inside the WebView: the client hands them to
 * the com.android.vending store activity when one resolves, and otherwise to whatever activity
 * handles the plain link.
 */
package com.miroro.beachframephotoeditor;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Objects;

import photopicker.ImagePickerUtils;

public class MoreActivity extends BaseActivity {

    /**
     * Assigned inside onCreate's try block; onResume and the placeholder's click handler both use
     * it to switch visibility and load homeUrl.
     */
    public WebView webView;
    public ImageView noInternetView;
    /**
     * Loaded on every resume and on every retry tap made while online; links clicked on this page
     * are sent out of the WebView.
     */
    public String homeUrl = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
    public int toolbarColor;
    public int toolbarIconColor;
    public String toolbarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        Intent intent = getIntent();

        // Toolbar colours come from uCrop-style extra keys and fall back to the app's ucrop colour
        // resources when the launching intent leaves them out.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        toolbarIconColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // A missing title extra and a zero-length one both fall back to the moreapps string,
        // because TextUtils.isEmpty is true for null and for length zero.
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.moreapps);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarIconColor);

        final TextView toolbarTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTextView.setTextColor(toolbarIconColor);
        toolbarTextView.setText(toolbarTitle);
        toolbarTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Bold.ttf"));

        // mutate() gives this drawable its own state, so the colour filter tints only this copy of
        // the cross icon and not others loaded from the same resource.
        final Drawable cancelDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        cancelDrawable.setColorFilter(toolbarIconColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(cancelDrawable);

        // The toolbar becomes the action bar, but its built-in title is hidden because
        // toolbar_title shows the text in the asset font instead.
        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }


        try {
            webView = (WebView) findViewById(R.id.wview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollbarFadingEnabled(false);
            webView.setVerticalScrollBarEnabled(false);


            // The client decides which navigations leave the WebView and clears the cache after
            // each load.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Clearing both disk and memory cache after every finished page means later
                    // loads of homeUrl are fetched again rather than served from the WebView
                    // cache.
                    view.clearCache(true);
                }

                @SuppressLint("WrongConstant")

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Both http and https links match this prefix, and returning true means the
                    // WebView never loads them itself. Links with any other scheme return false
                    // and load in place.
                    if (url != null && url.startsWith("http")) {
                        try {
                            boolean foundApp = false;
                            // The id is the link's "id" parameter; "details?id=com.example.app&hl=en"
                            // gives "com.example.app". A URL without one throws here and falls
                            // through to the catch below.
                            String id = Objects.requireNonNull(Uri.parse(url).getQueryParameter("id"));

                            // Rewrites the link as a market details URI for the same id, so a
                            // store activity can open it directly.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
                            PackageManager pm = view.getContext().getPackageManager();
                            // Lists every activity that can handle the market URI; the loop takes
                            // the first one whose application package is com.android.vending.
                            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
                            for (ResolveInfo info : list) {
                                if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                                    ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                                    // The flags start the store activity in its own task and clear
                                    // activities above an existing instance. setComponent makes
                                    // the intent go straight to that activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setComponent(name);
                                    view.getContext().startActivity(intent);
                                    foundApp = true;
                                    break;
                                }
                            }
                            // With no com.android.vending activity among the results, the original
                            // http link is opened by whatever activity handles it.
                            if (!foundApp) {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                view.getContext().startActivity(intent);
                            }

                        } catch (Exception e) {
                            // Reached when the link has no id parameter or when starting the store
                            // activity throws; the raw link is opened instead.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }catch(Exception ex){

        }


        // The placeholder is a centred square half the screen width wide: on a 1080 px wide screen
        // that is 540 by 540 px.
        int screenwidth = ImagePickerUtils.getScreenWidth(this);
        noInternetView=(ImageView)findViewById(R.id.ivnointernet);
        RelativeLayout.LayoutParams paramsnointernetView = new RelativeLayout.LayoutParams(screenwidth / 2, screenwidth / 2);
        paramsnointernetView.addRule(RelativeLayout.CENTER_IN_PARENT);
        noInternetView.setLayoutParams(paramsnointernetView);

        noInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as onResume, so a tap after the network returns shows the WebView and
                // loads homeUrl.
                if(isOnline()) {
                    noInternetView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(homeUrl);
                }
                else{
                    noInternetView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }
        });

        // Banner ad loaded with a default request, independent of the connectivity check.
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation icon (the tinted cross) arrives as android.R.id.home and closes the
        // screen; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on first start and on every return to the screen, so homeUrl is loaded again each
        // time and any page opened inside the WebView is replaced.
        if(isOnline()) {
            noInternetView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(homeUrl);
        }
        else{
            noInternetView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * A connecting network counts as online. No active network, or any exception while querying
     * the ConnectivityManager, counts as offline.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
