/*
 * Serves as the home screen. It may show a rate-this-app dialog, loads a banner ad, and wires
 * buttons for gallery, camera, more apps, privacy policy, saved creations and sharing. A picked or
 * captured image comes back through onActivityResult to the picker helper, which hands the first
 * file to startCropActivity; uCrop then returns under request code 69, and its output URI is
 * opened in EditActivity2. onRequestPermissionsResult restarts the gallery or camera once the
 * matching permission is granted. RatePrompt is used through static fields, so onDestroy clears
 * the callback set in onCreate and also empties the picker's image cache.
 */
package com.miroro.beachframephotoeditor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miroro.beachframephotoeditor.picker.ImagePickerCallback;
import com.miroro.beachframephotoeditor.picker.PickerSource;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.yalantis.ucrop.UCropActivity;

import rateprompt.CancelListener;
import rateprompt.LaterListener;
import rateprompt.NoThanksListener;
import rateprompt.RateNowListener;
import rateprompt.RatePrompt;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import photopicker.ImagePickerUtils;

public class MainActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RatePrompt appRater = new RatePrompt(this);
        // The anonymous body is empty, so no callback method is overridden here.
        RatePrompt.callback = new RatePrompt.Callback() {
        };

        // Rate dialog is shown unless opted out, and only after 10 launches or once 7 days have passed
        // both since install and since the last "later"
        boolean showRateDialog = true;
        if (!RatePrompt.optedOut) {
            if (RatePrompt.launchTimes < 10) {
                long threshold = TimeUnit.DAYS.toMillis(7);
                // Example: with 3 launches, an install 10 days ago and a later tap 2 days ago, the
                // second test (2 < 7 days) hides the dialog. At 10 launches, neither date is
                // checked.
                if (new Date().getTime() - RatePrompt.installDate.getTime() < threshold
                        || new Date().getTime() - RatePrompt.askLaterDate.getTime() < threshold) {
                    showRateDialog = false;
                }
            }
        } else {
            showRateDialog = false;
        }
        if (showRateDialog) {
            Context context = appRater.context;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            WeakReference<AlertDialog> dialogRef = RatePrompt.dialogRef;
            // The weak reference detects a dialog that is still alive, e.g. from an earlier
            // onCreate, so a second copy is not stacked. Once that dialog is collected, get()
            // returns null and a new one may be built.
            if (dialogRef == null || dialogRef.get() == null) {
                dialogBuilder.setTitle(appRater.title);
                dialogBuilder.setMessage(appRater.message);
                // The dialog cannot be dismissed with back or an outside touch, so the user must
                // pick one of the three buttons; the cancel listener is still attached.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(appRater.rateNowText, new RateNowListener(appRater));
                dialogBuilder.setNeutralButton(appRater.laterText, new LaterListener(appRater));
                dialogBuilder.setNegativeButton(appRater.noThanksText, new NoThanksListener(appRater));
                dialogBuilder.setOnCancelListener(new CancelListener(appRater));
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
                RatePrompt.dialogRef = new WeakReference<>(dialog);
            }
        }


        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        TextView tvappname = findViewById(R.id.appname);
        tvappname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Bold.ttf"));


        ImageView ivgallery = findViewById(R.id.ivgallery);
        ivgallery.setOnClickListener(new GalleryClickListener(this));
                                         ImageView ivcamera = findViewById(R.id.ivcamera);
        ivcamera.setOnClickListener(new CameraClickListener(this));

        ImageView ivmore = findViewById(R.id.ivmore);
        ivmore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The market scheme opens the store app. If no app handles it,
                    // ActivityNotFoundException switches to a web store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=1234567890123456789")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=example")));
                }
            }
        });

        TextView privacy =  findViewById(R.id.tvprivacy);
        privacy.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Any failure to open the policy screen is ignored silently.
                try
                {
                    startActivity(new Intent().setClass(MainActivity.this, Privacypolicy.class));
                }catch (Exception e){}
            }
        });

        ImageView ivmycreation = findViewById(R.id.ivmycreation);
        ivmycreation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try
                {
                    startActivity(new Intent().setClass(MainActivity.this, CreationActivity.class));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        ImageView ivshareapp = findViewById(R.id.ivshareapp);
        ivshareapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The app id comes from the provider string with .fileprovider removed, e.g.
                    // a.b.c.fileprovider becomes a.b.c, and is appended to the store link.
                    intent.putExtra(Intent.EXTRA_TEXT, "Hey guys, look at this awesome app --> https://play.google.com/store/apps/details?id="+getResources().getString(R.string.provider).replace(".fileprovider",""));
                    Intent shareIntent = Intent.createChooser(intent, "Share");
                    startActivity(shareIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 0 and 1 both start the gallery, but only 0 first checks that a gallery is
        // available; 2 starts the camera. A denial, or an empty grantResults (which Android
        // delivers when the request is interrupted), does nothing.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!ImagePickerUtils.isGalleryAvailable(this)) {
                return;
            }
            ImagePickerUtils.startGallery(this, 0);
        } else if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImagePickerUtils.startGallery(this, 0);
            return;
        } else if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImagePickerUtils.startCamera(this, 0);
            return;
        } else {
            return;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results reach the picker helper whatever their result code, so that a cancel
        // reaches onCanceled.
        if (resultCode == RESULT_OK || requestCode != 69) {
            // 69 is the crop request code set in startCropActivity, and for it only a successful
            // crop reaches this branch.
            if (requestCode == 69) {
                // A null output URI opens nothing.
                Uri resultUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
                if (resultUri != null) {
                    Intent  intent = new Intent( this, EditActivity2.class);
                    intent.setData(resultUri);
                    startActivity(intent);

                }
            } else {
                ImagePickerUtils.handleActivityResult(requestCode, resultCode, data, this, new ImagePickerCallback() {
                    @Override
                    public void onCanceled(PickerSource source, int type) {
                        // For a cancelled camera capture, the file that getLastPhotoFile returns
                        // is deleted; a cancelled gallery pick deletes nothing.
                        if (source == PickerSource.CAMERA) {
                            File originalFile = ImagePickerUtils.getLastPhotoFile(MainActivity.this);
                            if(originalFile != null){
                                originalFile.delete();
                            }
                        }
                    }

                    @Override
                    public void onImagesPicked(List<File> files, PickerSource source, int type) {
                        // Only the first picked file is cropped; any others are ignored.
                        startCropActivity(Uri.fromFile(files.get(0)));
                    }

                    @Override
                    public void onImagePickerError(Exception e, PickerSource source, int type) {
                        e.printStackTrace();
                    }
                });
            }
        }

        // This check runs for any request code. Result code 96 is read as carrying a Throwable
        // under the uCrop error extra, and that Throwable's message is logged.
        if (resultCode == 96) {
            Log.i("Photos to Collage", String.valueOf(((Throwable) data.getSerializableExtra("com.yalantis.ucrop.Error")).getMessage()));
        }
    }
    private void startCropActivity(Uri uri) {
        // Every crop writes to the same cache file, so each result overwrites the previous one.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "CropImage.jpg"));

        Intent intent = new Intent();

        Bundle optionBundle = new Bundle();
        optionBundle.putParcelable("com.yalantis.ucrop.InputUri", uri);
        optionBundle.putParcelable("com.yalantis.ucrop.OutputUri", destinationUri);

        // Both ratios are zero and are passed to uCrop as they are.
        float aspectRatioX = 0.0F;
        float aspectRatioY = 0.0F;

        Bundle aspectRatioBundle = new Bundle();
        aspectRatioBundle.putFloat("com.yalantis.ucrop.AspectRatioX", aspectRatioX);
        aspectRatioBundle.putFloat("com.yalantis.ucrop.AspectRatioY", aspectRatioY);
        optionBundle.putAll(aspectRatioBundle);

        // Caps the cropped output at 1440 by 1440 pixels.
        int maxSizeX = 1440;
        int maxSizeY = 1440;

        Bundle maxSizeBundle = new Bundle();
        maxSizeBundle.putInt("com.yalantis.ucrop.MaxSizeX", maxSizeX);
        maxSizeBundle.putInt("com.yalantis.ucrop.MaxSizeY", maxSizeY);
        optionBundle.putAll(maxSizeBundle);

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        Bundle bundle = new Bundle();
        // The enum name, here JPEG, is sent as a string.
        bundle.putString("com.yalantis.ucrop.CompressionFormatName", format.name());
        optionBundle.putAll(bundle);

        intent.setClass(this, UCropActivity.class);
        intent.putExtras(optionBundle);

        // 69 must match the request code checked in onActivityResult.
        startActivityForResult(intent, 69);
    }


    @Override
    public void onDestroy() {
        try {
            ArrayList<File> imageFiles = new ArrayList<File>();
            // listFiles returns null for a missing directory, and the resulting exception is
            // caught with nothing deleted. Only top-level entries are deleted, and File.delete
            // fails on a non-empty subdirectory without throwing.
            imageFiles.addAll(Arrays.asList(ImagePickerUtils.getImageCacheDir(this).listFiles()));
            for (File f : imageFiles)
                f.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rate prompt's callback refers to this activity, so the static field lets it go.
        RatePrompt.callback = null;
        super.onDestroy();
    }

}
