package com.miroro.beachframephotoeditor;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.miroro.beachframephotoeditor.bitmap.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photopicker.ImagePickerUtils;

public class SaveActivity extends AppCompatActivity {

    /**
     * Absolute path of the photo, set once in onCreate; the thumbnail, the viewer link and both
     * share paths read it.
     */
    public String photoPath;
    /**
     * Every image share target, reordered during onCreate so targets matching the preferred
     * fragments come first.
     */
    public List<ResolveInfo> shareTargets;
    /**
     * Scratch lists used only while onCreate reorders shareTargets. Both are set to null
     * afterwards, so collectPackageTargets can only run inside that window.
     */
    public List<String> excludedPackages;
    public List<ResolveInfo> otherTargets;
    public int toolbarColor;
    public int toolbarIconColor;
    public String toolbarTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        final Intent intent = getIntent();

        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        toolbarIconColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // A missing or zero-length title extra falls back to the savephoto string.
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.savephoto);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarIconColor);


        final TextView toolbarTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTextView.setTextColor(toolbarIconColor);
        toolbarTextView.setText(toolbarTitle);
        toolbarTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Bold.ttf"));

        // mutate() keeps the tint on this copy of the cross icon only.
        final Drawable cancelDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        cancelDrawable.setColorFilter(toolbarIconColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(cancelDrawable);

        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        //Banner Ads
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Bold.ttf");

        int screenwidth = ImagePickerUtils.getScreenWidth(this);
        // 10 dp converted to pixels, used as the thumbnail's top margin.
        int margin = ImagePickerUtils.dpToPx(this, 10.0F);

        ImageView photoImageView=(ImageView)findViewById(R.id.ivsharephoto);
        // Square thumbnail a third of the screen width, placed below the tvviewlager view: a 1080
        // px screen gives 360 by 360 px.
        RelativeLayout.LayoutParams paramsphotoImageView = new RelativeLayout.LayoutParams(screenwidth / 3, screenwidth / 3);
        paramsphotoImageView.addRule(RelativeLayout.BELOW,R.id.tvviewlager);
        paramsphotoImageView.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        paramsphotoImageView.setMargins(0,margin,0,0);
        photoImageView.setLayoutParams(paramsphotoImageView);

        // Requires the launching intent to carry a data Uri. Only its path part is used, and it is
        // treated as a file path.
        File file = new File(intent.getData().getPath());
        photoPath = file.getAbsolutePath();
        try {
            // If loading throws, the stack trace is printed and the thumbnail stays empty, but the
            // rest of the screen is still built.
            Bitmap bitmap=BitmapLoader.loadOrientedBitmap(this, photoPath);
            photoImageView.setImageBitmap(bitmap);
        }catch(Exception e){
            e.printStackTrace();
        }
        photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent photoIntent = new Intent().setClass(SaveActivity.this, ViewPhotoActivity.class);
                    // The viewer receives the absolute path parsed as a Uri, not the original
                    // intent data.
                    photoIntent.setData(Uri.parse(photoPath));
                    startActivity(photoIntent);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        TextView shareTextView = (TextView) findViewById(R.id.tvshare);
        shareTextView.setTypeface(typeface);
        PackageManager packageManager = getPackageManager();

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("image/*");
        // This intent is used only to find which activities accept an image share; the actual
        // shares build new intents that carry a FileProvider URI.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoPath)));
        shareTargets=packageManager.queryIntentActivities(shareIntent, 0);

        excludedPackages = new ArrayList<>();
        otherTargets = new ArrayList<ResolveInfo>();

        // Preferred apps first, then every other share target
        collectPackageTargets("facebook.katana");
        collectPackageTargets("instagram.android");
        collectPackageTargets("facebook.orca");
        collectPackageTargets("snapchat.android");
        collectPackageTargets("whatsapp");
        collectPackageTargets("pinterest");
        collectPackageTargets("twitter.android");
        collectPackageTargets("naver.line.android");
        collectPackageTargets("viber.voip");
        collectPackageTargets("linkedin.android");
        collectPackageTargets("android.imoim");

        // Appends every target not already claimed by a fragment, keeping query order. For
        // example, results [A, B, C], where B matches the fifth fragment and C the first, end as
        // [C, B, A].
        for(int i=0;i<shareTargets.size();i++) {

            ResolveInfo info = shareTargets.get(i);
            String packageName = info.activityInfo.packageName;
            if(!excludedPackages.contains(packageName)){
                otherTargets.add(info);
            }
        }
        // The reordered list replaces the query result in place, and the scratch lists are then
        // emptied and dropped.
        shareTargets.clear();
        shareTargets.addAll(otherTargets);

        excludedPackages.clear();
        otherTargets.clear();

        excludedPackages = null;
        otherTargets = null;


        // Each slot is filled only if a target exists for it. With fewer than three targets the
        // remaining slots keep their layout defaults and get no click handler.
        if(shareTargets.size()>0) {
            final ResolveInfo info1 = shareTargets.get(0);
            ImageView shareImageView1 = (ImageView) findViewById(R.id.ivshare1);
            TextView shareAppTextView1 = (TextView) findViewById(R.id.tvshare1);
            // Icon and label are resolved through PackageManager from the target's ResolveInfo, so
            // each slot shows the receiving app's own branding.
            shareImageView1.setImageDrawable(info1.loadIcon(packageManager));
            shareAppTextView1.setText(info1.loadLabel(packageManager));
            shareAppTextView1.setTypeface(typeface);
            shareImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVia(info1);
                }
            });
        }
            if(shareTargets.size()>1) {
            final ResolveInfo info2 = shareTargets.get(1);
            ImageView shareImageView2 = (ImageView) findViewById(R.id.ivshare2);
            TextView shareAppTextView2 = (TextView) findViewById(R.id.tvshare2);
            shareImageView2.setImageDrawable(info2.loadIcon(packageManager));
            shareAppTextView2.setText(info2.loadLabel(packageManager));
            shareAppTextView2.setTypeface(typeface);
            shareImageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVia(info2);
                }
            });
        }
            if(shareTargets.size()>2) {

            final ResolveInfo info3 = shareTargets.get(2);
            ImageView shareImageView3 = (ImageView) findViewById(R.id.ivshare3);
            TextView shareAppTextView3 = (TextView) findViewById(R.id.tvshare3);
            shareImageView3.setImageDrawable(info3.loadIcon(packageManager));
            shareAppTextView3.setText(info3.loadLabel(packageManager));
            shareAppTextView3.setTypeface(typeface);
            shareImageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVia(info3);
                }
            });
        }

        TextView shareMoreTextView = (TextView) findViewById(R.id.tvsharemore);
        shareMoreTextView.setTypeface(typeface);
        // Unlike the three slots, this button lets the user pick from every installed share target
        // through the system chooser.
        ImageView shareMoreImageView = (ImageView) findViewById(R.id.ivsharemore);
        shareMoreImageView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // The authority comes from the provider string resource. If it, or the file's
                    // location, is not configured for a FileProvider, getUriForFile throws and the
                    // error is only printed.
                    Uri photoURI = FileProvider.getUriForFile(SaveActivity.this, getResources().getString(R.string.provider), new File(photoPath));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    Intent pickerIntent = Intent.createChooser(shareIntent, "Share");
                    // NEW_TASK starts the chooser in its own task.
                    pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(pickerIntent);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tinted cross arrives as android.R.id.home and closes the screen; super still
        // receives the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the matches for one fragment toward the front: each target whose package name contains
     * packageName is appended to otherTargets, and its package is recorded in excludedPackages so
     * the final pass in onCreate skips it. Matching is by substring, so a fragment matches any
     * package that includes it.
     */
    public final void collectPackageTargets(String packageName){
        for(int i=0;i<shareTargets.size();i++) {

            ResolveInfo info = shareTargets.get(i);
            String targetPackageName = info.activityInfo.packageName;
            if(targetPackageName.contains(packageName)){
                excludedPackages.add(targetPackageName);
                otherTargets.add(info);
            }
        }

    }

    /**
     * Shares the photo to one chosen activity. Any failure is only printed.
     */
    public void shareVia(ResolveInfo app){
        try {
            ActivityInfo activityInfo = app.activityInfo;
            // The component is built from the application's package and the activity's name, which
            // makes the share intent explicit for that one activity.
            ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setClassName(activityInfo.packageName, activityInfo.name);
            // Same provider authority as the share-more button, so both paths give the receiving
            // app a content URI instead of a file path.
            Uri photoURI = FileProvider.getUriForFile(this, getResources().getString(R.string.provider), new File(photoPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            shareIntent.setComponent(name);
            // The explicit intent is still wrapped in a chooser before it is started.
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
