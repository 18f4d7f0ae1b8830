/*
 * Runs a photo-frame editor screen. The photo from the launching intent is loaded into baseBitmap
 * and shown as a movable image inside endLayout, with a frame bitmap drawn in frameView; stickers,
 * caption text and cropped extra photos are added as StickerView children of photoLayout. A
 * thumbnail strip in selectList switches between asset folders, and a pick either adds an image
 * or, for effects, re-renders the photo through a GPU lookup filter. The mode field routes back
 * presses and menu taps: 0 is normal editing, 1 the text panel, 2 the gallery/camera chooser. A
 * new photo goes from the gallery or camera to uCrop and then to onCropResult, and saving renders
 * photoLayout to a JPEG and registers it with MediaStore; frame sizing waits for the first layout
 * pass because it needs backLayout's measured size.
 */
package com.miroro.beachframephotoeditor;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.EditActivityBridge;
import com.frameeditor.core.InterstitialCallback;
import app.ui.adapter.ColorAdapter;
import com.frameeditor.core.adapters.EffectAdapter;
import app.ui.adapter.FontAdapter;
import app.ui.adapter.GalleryColorAdapter;
import app.ui.adapter.ThumbnailAdapter;
import com.frameeditor.core.touch.ImageTouchListener;
import com.frameeditor.core.views.EditableImageView;
import com.frameeditor.core.views.EditorUtils;
import app.ui.view.StickerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.miroro.beachframephotoeditor.bitmap.BitmapLoader;
import com.miroro.beachframephotoeditor.picker.ImagePickerCallback;
import com.miroro.beachframephotoeditor.picker.PickerSource;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import me.grantland.widget.AutofitTextView;
import photopicker.ImagePickerUtils;

/**
 * Implements EditableImageView.BorderListener because addImage sets each new EditableImageView's
 * borderListener to this activity.
 */
public class EditActivity2 extends BaseActivity implements EditableImageView.BorderListener {

    /**
     * Name of the effect that shows the photo without a filter. applyEffect tests it with
     * contains, so any name that contains it resets the photo, and the flip button re-applies
     * whatever value this field holds.
     */
    public String currentEffect = "effect_00001";
    /**
     * Set to true when the save item starts a save, and to false when back or home leaves from
     * mode 0.
     */
    public boolean isSaving;

    /**
     * Asset folders for the strips. Each load method keeps only entries whose names contain
     * "thumb_", and removing that prefix from a path gives the full-size asset.
     */
    private static final String EFFECTS_ASSET_PATH = "effects";
    private static final String FRAME_ASSET_PATH = "frames2";
    private static final String STICKER_ASSET_PATH = "stickers2";
    private static final String RAINBOW_ASSET_PATH = "loves2";
    private static final String TEXT_ASSET_PATH = "texts2";
    private static final String SPARKLE_ASSET_PATH = "sparkles2";
    private static final String FONTS_ASSET_PATH = "fonts/";

    /**
     * Crop output in the cache directory under one fixed name, so each crop overwrites the file
     * from the previous one.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "CropImage.jpg";
    /**
     * One request code for the storage permission, shared by gallery, camera and save;
     * EditorUtils.pickAction tells onRequestPermissionsResult which of the three to resume.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 102;

    /**
     * Fallback toolbar colours, used when the intent carries no colour extras.
     */
    private static final int COLOR_DEFAULT = R.color.ucrop_color_toolbar;
    private static final int WIDGET_COLOR_DEFAULT = R.color.ucrop_color_toolbar_widget;
    /**
     * Last text, colour and font set through applyTextStyle or read when text is confirmed; they
     * are copied onto the text sticker when the panel is confirmed.
     */
    public String textValue;
    public String textColor;
    public String fontName;
    /**
     * Read by onPrepareOptionsMenu to choose between the save item and the loader; onCreate sets
     * it to false and SaveImageTask toggles it.
     */
    public boolean showLoader = true;
    public ImageView effectButton;
    /**
     * Panel state: 0 normal editing, 1 text panel open, 2 camera chooser shown. onKeyDown and
     * onOptionsItemSelected branch on this value.
     */
    public int mode = 0;
    public ImageView backgroundButton, stickerButton, sparkleButton, textButton, rainbowButton, captionButton, flipButton;
    public ImageView photoButton;
    public RelativeLayout backLayout, photoLayout, endLayout, cameraLayout, textLayout;
    /**
     * Built once in the first layout pass. setFrame reads its height, so setFrame cannot run
     * before that pass has set it.
     */
    public RelativeLayout.LayoutParams frameParams;
    /**
     * baseBitmap is the unfiltered photo; every filter starts from it and the flip button replaces
     * it.
     */
    public Bitmap frameBitmap, baseBitmap;
    public ImageView frameView;
    /**
     * Both buttons keep state in their tags: alignButton holds 1 for centre, 2 for left, 3 for
     * right; circleButton holds 0 for no outline and 1 for outline. Confirming text casts both
     * tags to Integer.
     */
    public ImageView circleButton, alignButton;
    public AutofitTextView overlayText;


    public RecyclerView selectList, textList;


    public EffectAdapter effectAdapter;
    /**
     * Serves the frame, sticker, sparkle, rainbow and caption strips. Each load method replaces
     * it, so initAdapterListener has to run after every replacement.
     */
    public ThumbnailAdapter adapter;
    public EditText textInput;


    public String savedPath;


    /**
     * Palette of 23 hex colours shared by the text colour list and the sticker recolour list.
     */
    public String[] colors = new String[]{"#000000", "#515A5A", "#AAB7B8", "#FFFFFF", "#873600", "#DC7633", "#9C640C", "#9A7D0A", "#0E6655",
            "#1D8348", "#52BE80", "#48C9B0", "#1A5276", "#2980B9", "#5DADE2", "#5B2C6F", "#A569BD", "#C39BD3", "#7B241C", "#C0392B", "#E74C3C", "#FA8072", "#F08080"};
    /**
     * assetList holds the full asset paths of the strip on screen; the thumbnail click handler
     * indexes it by adapter position, so it has to stay the same list the adapter was built from.
     */
    public String[] fontList, assetList;
    public String toolbarTitle;
    public int toolbarColor;
    public int widgetColor;

    public TextView titleView;

    public InterstitialAd interstitialAd;
    /**
     * Screen width in pixels, the base for image sizes in addImage, onCropResult and setFrame.
     */
    public int screenWidth;


    /**
     * Scales the bitmap so its longer side is three fifths of the screen width, keeping the aspect
     * ratio in integer maths. On a 1080-pixel screen the target is 648: a 1000x500 image becomes
     * 648x324 and a 500x1000 image becomes 324x648; a square takes the first branch.
     */
    public void addImage(Bitmap bitmap) {
        Bitmap tempBitmap = bitmap;
        if (tempBitmap.getWidth() >= tempBitmap.getHeight()) {

            tempBitmap = ImagePickerUtils.resizeBitmap(tempBitmap, screenWidth * 3 / 5, tempBitmap.getHeight() * (screenWidth * 3 / 5) / tempBitmap.getWidth());

        } else {

            tempBitmap = ImagePickerUtils.resizeBitmap(tempBitmap, tempBitmap.getWidth() * (screenWidth * 3 / 5) / tempBitmap.getHeight(), screenWidth * 3 / 5);
        }


        // Each added image is an EditableImageView in endLayout, so refreshImages later replaces
        // its content with baseBitmap or its filtered copy like every other EditableImageView
        // there.
        final EditableImageView iv = new EditableImageView(EditActivity2.this);

        iv.borderListener = this;
        // Drags and gestures go through ImageTouchListener, which is given the view's own gesture
        // callback and frameView.
        iv.setOnTouchListener(new ImageTouchListener(iv.new GestureCallback(null), frameView));

        iv.setImage(tempBitmap);
        iv.setLayoutParams(new RelativeLayout.LayoutParams(tempBitmap.getWidth(), tempBitmap.getHeight()));
        // Placed at the left edge, one sixth of the screen width from the top (180 pixels on a
        // 1080-pixel screen).
        int newy = screenWidth / 6;
        iv.setX(0);
        iv.setY(newy);
        endLayout.addView(iv);
        // The "isimage" tag is also given to cropped-photo stickers in onCropResult.
        iv.setTag("isimage");
    }

    /**
     * Turns a thumbnail path into its lookup image: "effects/thumb_effect_00002.jpg" becomes
     * "effects/effect_00002.png", loaded within 512x512 and passed to refreshImages. A name
     * containing the no-filter effect passes null instead, which restores the plain photo.
     */
    public void applyEffect(String effectName) {
        if (effectName.contains("effect_00001")) {
            refreshImages(null);
        } else {
            // replace swaps every "jpg" in the path for "png", not only the extension.
            Bitmap lookupImage = BitmapLoader.loadBitmapWithinBounds(this, new int[]{512, 512}, effectName.replace("thumb_", "").replace("jpg", "png"));
            refreshImages(lookupImage);
        }
    }

    /**
     * With null, every EditableImageView in endLayout gets baseBitmap back; otherwise each one
     * gets baseBitmap run through a GPUImageLookupFilter built from bmp. The source is always
     * baseBitmap, so effects never stack: a second effect replaces the first.
     */
    public final void refreshImages(Bitmap bmp) {
        for (int i = 0; i < endLayout.getChildCount(); i++) {
            try {


                if (endLayout.getChildAt(i) instanceof EditableImageView) {


                    if (bmp != null) {

                        EditableImageView imageView = (EditableImageView) endLayout.getChildAt(i);
                        // The filter is rebuilt and rerun for each child even though the source is
                        // the same bitmap each time.
                        Bitmap source = baseBitmap;
                        Bitmap filtered = source;
                        try {
                            // If GPUImage throws, filtered still points to baseBitmap and the
                            // child shows the plain photo.
                            GPUImage gpuImage = new GPUImage(this);

                            GPUImageLookupFilter myFilter = new GPUImageLookupFilter();
                            myFilter.setBitmap(bmp);

                            gpuImage.setFilter(myFilter);
                            gpuImage.setImage(source);
                            filtered = gpuImage.getBitmapWithFilterApplied();
                        } catch (Exception ex) {
                            // A failed filter leaves the photo unfiltered.
                            ex.printStackTrace();
                        }


                        imageView.setImage(filtered);
                    } else {

                        EditableImageView imageView = (EditableImageView) endLayout.getChildAt(i);

                        imageView.setImage(baseBitmap);
                    }
                }

            } catch (Exception ex) {
                // A failure on one child is logged and the loop goes on to the next one.
                Log.i("Photos to Collage", ex.getMessage());

            }
        }
    }

    /**
     * Handles sticker focus and the sticker edit button on each touch-down before the event
     * reaches the views. The touch point is moved into photoLayout coordinates by subtracting the
     * layout's offsets, the space the sticker hit tests use.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int topOffset = EditorUtils.getTopOffset(photoLayout);
        int leftOffset = EditorUtils.getLeftOffset(photoLayout);

        float xPos = ev.getX() - leftOffset;
        float yPos = ev.getY() - topOffset;

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Walks the children from the topmost, the last one, downward and stops before
                // index 0. The break inside the content-hit branch ends the walk at the first
                // sticker whose content is hit, so stickers below it are left as they are.
                for (int i = photoLayout.getChildCount() - 1; i > 0; i--) {
                    try {


                        if (photoLayout.getChildAt(i) instanceof StickerView) {
                            boolean touchCorner = (((StickerView) photoLayout.getChildAt(i)).getContentRect().contains(xPos, yPos));
                            boolean touchRemove = (((StickerView) photoLayout.getChildAt(i)).isOnRemoveButton(xPos, yPos));
                            boolean touchRotate = (((StickerView) photoLayout.getChildAt(i)).isOnRotateButton(xPos, yPos));
                            boolean touchFlip = (((StickerView) photoLayout.getChildAt(i)).isOnFlipButton(xPos, yPos));
                            boolean touchEdit = (((StickerView) photoLayout.getChildAt(i)).isOnEditButton(xPos, yPos));
                            final StickerView stickerView = (StickerView) photoLayout.getChildAt(i);
                            boolean isFocus = stickerView.isFocusable();


                            // A touch that misses a focused sticker's content and every one of its
                            // buttons takes focus away from it.
                            if (!touchCorner && !touchFlip && !touchRemove && !touchRotate && !touchEdit && isFocus) {
                                stickerView.setFocusable(false);
                            }

                            // A non-empty getText marks a text sticker: the text panel reopens
                            // with its text, colour and font, and setEdit(true) marks it so that
                            // confirming updates this sticker instead of adding a new one.
                            // Alignment and outline are reset to centre and off rather than read
                            // from the sticker.
                            if (touchEdit) {

                                String editText = ((StickerView) photoLayout.getChildAt(i)).getText();
                                if (!editText.equals("")) {

                                    String color = ((StickerView) photoLayout.getChildAt(i)).getColor();
                                    String font = ((StickerView) photoLayout.getChildAt(i)).getFont();

                                    ((StickerView) photoLayout.getChildAt(i)).setEdit(true);

                                    mode = 1;
                                    titleView.setText(getResources().getString(R.string.addtext));
                                    textLayout.setVisibility(View.VISIBLE);
                                    textList.setVisibility(View.GONE);
                                    textInput.setVisibility(View.VISIBLE);
                                    textInput.requestFocus();
                                    overlayText.setText(editText);
                                    textInput.setText(editText);
                                    alignButton.setTag(1);
                                    alignButton.setImageResource(R.drawable.iccentertextalignment);
                                    circleButton.setTag(0);
                                    circleButton.setImageResource(R.drawable.iccircle);
                                    overlayText.setShadowLayer(0f, 0f, 0f, Color.WHITE);
                                    setControlsClickable(false);
                                    applyTextStyle(color, font, "");
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);

                                }

                                // An empty text marks an image sticker: the strip switches to
                                // colour swatches sized to its height, and a picked colour tints
                                // this sticker. The strip keeps this adapter until a tool button
                                // loads another list.
                                if (editText.equals("")) {
                                    int heights = selectList.getHeight();

                                    GalleryColorAdapter adapter = new GalleryColorAdapter(colors, EditActivity2.this, heights);
                                    selectList.setAdapter(adapter);

                                    adapter.listener = new StickerColorHandler(stickerView) {
                                        public void onGalleryColorClick(int position, String color) {

                                            stickerView.setColor(color);

                                        }


                                    };


                                }
                            }


                            // On a content hit an unfocused sticker first clears focus from all
                            // stickers, so only this one ends up focused; either way the sticker
                            // is raised above the others.
                            if (touchCorner) {
                                if (!isFocus) {
                                    for (int j = 0; j < photoLayout.getChildCount(); j++) {
                                        try {
                                            if (photoLayout.getChildAt(j) instanceof StickerView) {
                                                photoLayout.getChildAt(j).setFocusable(false);
                                            }


                                        } catch (Exception ex) {
                                            Log.i("Photos to Collage", ex.getMessage());
                                        }
                                    }
                                    stickerView.setFocusable(true);
                                    stickerView.bringToFront();

                                }
                                if (isFocus) {

                                    stickerView.setFocusable(true);
                                    stickerView.bringToFront();
                                }


                                break;
                            }
                        }
                    } catch (Exception ex) {
                        Log.i("Photos to Collage", ex.getMessage());
                    }


                }
                break;
        }


        // Always passes the event on, so the stickers and their buttons still get it after the
        // checks above.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Picker results reach the picker helper whatever their result code, so that a cancel
        // reaches onCanceled.
        if (resultCode == RESULT_OK || requestCode != 69) {
            // 69 is the uCrop request code
            if (requestCode == 69) {
                // Request 69 only reaches here with RESULT_OK; crop failures are printed and no
                // sticker is added.
                try {
                    onCropResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImagePickerUtils.handleActivityResult(requestCode, resultCode, data, this, new ImagePickerCallback() {
                    @Override
                    public void onImagesPicked(List<File> imageFiles, PickerSource source, int type) {
                        // Only the first picked file is used. It goes to uCrop with aspect values
                        // 0 and 0, output capped at 1440x1440, JPEG compression, written to the
                        // fixed cache file; the result comes back under request code 69.
                        Uri sourceUri = Uri.fromFile(imageFiles.get(0));

                        File cropFile = new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME);

                        Uri destinationUri = Uri.fromFile(cropFile);

                        Intent starter = new Intent();
                        Bundle dataBundle = new Bundle();
                        dataBundle.putParcelable("com.yalantis.ucrop.InputUri", sourceUri);
                        dataBundle.putParcelable("com.yalantis.ucrop.OutputUri", destinationUri);
                        dataBundle.putFloat("com.yalantis.ucrop.AspectRatioX", 0);
                        dataBundle.putFloat("com.yalantis.ucrop.AspectRatioY", 0);
                        dataBundle.putInt("com.yalantis.ucrop.MaxSizeX", 1440);
                        dataBundle.putInt("com.yalantis.ucrop.MaxSizeY", 1440);
                        Bundle optionsBundle = new Bundle();
                        optionsBundle.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.JPEG.name());
                        dataBundle.putAll(optionsBundle);

                        starter.setClass(EditActivity2.this, UCropActivity.class);
                        starter.putExtras(dataBundle);

                        startActivityForResult(starter, 69);
                    }

                    @Override
                    public void onCanceled(PickerSource source, int type) {
                        // A cancelled camera capture can leave the file prepared for it, which is
                        // deleted here; cancels from other sources need no cleanup.
                        if (source == PickerSource.CAMERA) {
                            File photoFile = ImagePickerUtils.getLastPhotoFile(EditActivity2.this);
                            if (photoFile != null) {
                                photoFile.delete();
                            }
                        }
                    }

                    @Override
                    public void onImagePickerError(Exception e, PickerSource source, int type) {
                        e.printStackTrace();
                    }
                });
            }


        }
        // 96 is the uCrop error result code
        if (resultCode == 96) {
            // uCrop sends the error as a serializable extra; only its message is logged.
            Throwable cropError = (Throwable) data.getSerializableExtra("com.yalantis.ucrop.Error");
            Log.i("Photos to Collage", String.valueOf(cropError.getMessage()));

        }
    }

    /**
     * Loads the cropped file with its orientation applied, draws it onto a white canvas with a
     * margin of one sixtieth of the screen width on each side, then scales the longer side to half
     * the screen width and adds it as a sticker. On a 1080-pixel screen the margin is 18, so an
     * 800x600 crop becomes 836x636 and then 540x410.
     */
    public final void onCropResult(Intent result) {


        final Uri resultUri = result.getParcelableExtra("com.yalantis.ucrop.OutputUri");

        if (resultUri != null) {
            Bitmap croppedImage = null;
            String mCurrentPhotoPath = new File(resultUri.getPath()).getAbsolutePath();
            croppedImage = BitmapLoader.loadOrientedBitmap(EditActivity2.this, mCurrentPhotoPath);

            int margin = screenWidth / 60;

            Bitmap finalBitmap = Bitmap.createBitmap(croppedImage.getWidth() + margin * 2, croppedImage.getHeight() + margin * 2, croppedImage.getConfig());
            Canvas canvas = new Canvas(finalBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(croppedImage, margin, margin, null);
            // The cropped bitmap is recycled once it has been drawn into the padded copy; only
            // finalBitmap is used after this.
            croppedImage.recycle();
            croppedImage = null;
            // The sticker is added to photoLayout before its bitmap is set, with full-size params
            // aligned to the top and bottom of R.id.image, the same params text stickers get.
            final StickerView stickerView = new StickerView(EditActivity2.this, false);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
            params1.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
            photoLayout.addView(stickerView, params1);


            if (finalBitmap.getWidth() >= finalBitmap.getHeight()) {

                finalBitmap = ImagePickerUtils.resizeBitmap(finalBitmap, screenWidth / 2, finalBitmap.getHeight() * (screenWidth / 2) / finalBitmap.getWidth());

            } else {

                finalBitmap = ImagePickerUtils.resizeBitmap(finalBitmap, finalBitmap.getWidth() * (screenWidth / 2) / finalBitmap.getHeight(), screenWidth / 2);
            }


            stickerView.setEffect(true);


            stickerView.setStickerBitmap(finalBitmap, true);

            stickerView.setTag("isimage");


        }


    }

    /**
     * Layout-dependent work is put off to a global layout listener at the end, because frame sizes
     * need the measured size of backLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_edit2);

        final Intent intent = getIntent();
        // Toolbar colours and title come from uCrop-style extras when the caller sends them, and
        // from resources otherwise.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor",
                ContextCompat.getColor(this, COLOR_DEFAULT));
        widgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",
                ContextCompat.getColor(this, WIDGET_COLOR_DEFAULT));

        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle :
                getResources().getString(R.string.editphoto);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(widgetColor);

        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setTextColor(widgetColor);
        titleView.setText(toolbarTitle);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Bold.ttf"));
        Drawable cropDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross);
        // mutate gives this drawable its own state, so the tint does not change other users of the
        // same resource.
        cropDrawable = cropDrawable.mutate();
        cropDrawable.setColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(cropDrawable);


        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }


        // showLoader starts false so that the save item is shown instead of the loader.
        showLoader = false;
        isSaving = false;

        // Must be set before the layout listener calls addImage, which sizes images from it.
        screenWidth = ImagePickerUtils.getScreenWidth(this);


        try {


            // The photo path comes from the intent's data URI. If loading fails the error is only
            // printed and baseBitmap stays null.
            String mCurrentPhotoPath = new File(intent.getData().getPath()).getAbsolutePath();

            baseBitmap = BitmapLoader.loadOrientedBitmap(EditActivity2.this, mCurrentPhotoPath);
        } catch (Exception ex) {
            ex.printStackTrace();

        }


        backLayout = (RelativeLayout) findViewById(R.id.rlback);
        photoLayout = (RelativeLayout) findViewById(R.id.rlphoto);
        endLayout = (RelativeLayout) findViewById(R.id.rlend);


        frameView = (ImageView) findViewById(R.id.ivframe);


        selectList = (RecyclerView) findViewById(R.id.rvselect);


        selectList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));


        // The frames strip is the first list shown.
        loadFrames();

        final AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        backgroundButton = (ImageView) findViewById(R.id.icbackground);
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(getResources().getString(R.string.frames));
                loadFrames();


            }
        });

        rainbowButton = (ImageView) findViewById(R.id.icanimal);
        rainbowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(getResources().getString(R.string.rainbow));
                loadRainbow();


            }
        });

        effectButton = (ImageView) findViewById(R.id.iceffect);
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(getResources().getString(R.string.effects));
                loadEffects();


            }
        });


        stickerButton = (ImageView) findViewById(R.id.icsticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(getResources().getString(R.string.stickers));
                loadStickers();


            }
        });


        captionButton = (ImageView) findViewById(R.id.icabc);
        captionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(getResources().getString(R.string.captions));
                loadCaptions();


            }
        });

        sparkleButton = (ImageView) findViewById(R.id.icrainbow);
        sparkleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(getResources().getString(R.string.sparkle));
                loadSparkle();


            }
        });

        flipButton = (ImageView) findViewById(R.id.icflip);
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(getResources().getString(R.string.flip));
                try {


                    // Replaces baseBitmap with a flipped copy and re-applies currentEffect, so
                    // every image in endLayout is rebuilt from the flipped photo. Exceptions and
                    // OutOfMemoryError are caught and dropped without a message.
                    baseBitmap = ImagePickerUtils.flipBitmap(baseBitmap, true, false);


                    applyEffect(currentEffect);
                } catch (Exception ex) {


                } catch (OutOfMemoryError ex) {
                }
            }
        });

        textButton = (ImageView) findViewById(R.id.ictext);
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the text panel in mode 1 with empty text, centre alignment, no outline and
                // white Comfortaa, and locks the other tools until the panel closes.
                mode = 1;


                titleView.setText(getResources().getString(R.string.addtext));
                textLayout.setVisibility(View.VISIBLE);
                textList.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();
                overlayText.setText("");
                textInput.setText("");
                alignButton.setTag(1);
                alignButton.setImageResource(R.drawable.iccentertextalignment);
                circleButton.setTag(0);
                circleButton.setImageResource(R.drawable.iccircle);
                overlayText.setShadowLayer(0f, 0f, 0f, Color.WHITE);
                setControlsClickable(false);
                applyTextStyle("#ffffff", "fonts/Comfortaa-Bold.ttf", "");

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });


        cameraLayout = (RelativeLayout) findViewById(R.id.rlcamera);

        // Mode 2 shows the camera chooser; its own buttons, back and the menu close it.
        photoButton = (ImageView) findViewById(R.id.icphoto);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 2;
                titleView.setText(getResources().getString(R.string.addphoto));
                cameraLayout.setVisibility(View.VISIBLE);
                setControlsClickable(false);
            }
        });


        ImageView gallerySelect = (ImageView) findViewById(R.id.ivgallery);
        gallerySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both choices close the chooser and return to mode 0 before launching, so the
                // editor is back to normal when the picked image arrives.
                cameraLayout.setVisibility(View.GONE);
                mode = 0;


                titleView.setText(getResources().getString(R.string.editphoto));
                setControlsClickable(true);
                try {


                    // pickAction 1 records the gallery choice. Without the permission a request is
                    // made and the picker starts later from onRequestPermissionsResult.
                    EditorUtils.pickAction = 1;
                    if (ContextCompat.checkSelfPermission(EditActivity2.this, "android.permission.WRITE_EXTERNAL_STORAGE") !=
                            PackageManager.PERMISSION_GRANTED) {

                        requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.permission_write_storage_rationale),
                                PERMISSIONS_REQUEST_WRITE_STORAGE);
                    } else {

                        // Falls back to a document picker when no gallery app is available.
                        if (ImagePickerUtils.isGalleryAvailable(EditActivity2.this)) {
                            ImagePickerUtils.startGallery(EditActivity2.this, 0);
                        } else {
                            ImagePickerUtils.startDocumentPicker(EditActivity2.this, 0);

                        }
                    }
                } catch (Exception ex) {
                    Log.i("Photos to Collage", ex.getMessage());

                }


            }
        });


        ImageView cameraSelect = (ImageView) findViewById(R.id.ivcamera);
        cameraSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cameraLayout.setVisibility(View.GONE);
                mode = 0;

                titleView.setText(getResources().getString(R.string.editphoto));
                setControlsClickable(true);
                try {

                    // pickAction 2 records the camera choice for the same permission path.
                    EditorUtils.pickAction = 2;
                    if (ContextCompat.checkSelfPermission(EditActivity2.this, "android.permission.WRITE_EXTERNAL_STORAGE") !=
                            PackageManager.PERMISSION_GRANTED) {

                        requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.permission_write_storage_rationale),
                                PERMISSIONS_REQUEST_WRITE_STORAGE);
                    } else {


                        ImagePickerUtils.startCamera(EditActivity2.this, 0);

                    }
                } catch (Exception ex) {
                    Log.i("Photos to Collage", ex.getMessage());

                }

            }
        });


        textLayout = (RelativeLayout) findViewById(R.id.rltext);


        textList = (RecyclerView) findViewById(R.id.rvtext);
        overlayText = (AutofitTextView) findViewById(R.id.afltext);
        textInput = (EditText) findViewById(R.id.edtext);


        // Switches the panel from a list back to the text field and shows the keyboard.
        ImageView changeText = (ImageView) findViewById(R.id.ivchangetext);
        changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textList.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);


            }
        });

        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        textInput.setTypeface(face);


        // Each edit is copied into overlayText, the preview that is later captured as the sticker
        // bitmap.
        textInput.addTextChangedListener(new TextWatcher()

                                         {
                                             public void afterTextChanged(Editable s) {

                                             }


                                             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                             }

                                             public void onTextChanged(final CharSequence s, int start, int before, int count) {

                                                 overlayText.setText(s.toString());


                                             }
                                         }

        );


        // Shows the font list in place of the text field and hides the keyboard; the list is
        // rebuilt from the assets on each tap.
        ImageView changeFont = (ImageView) findViewById(R.id.ivchangefont);
        changeFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textList.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                hideKeyboard();
                textList.setLayoutManager(new LinearLayoutManager(EditActivity2.this, LinearLayoutManager.HORIZONTAL, false));
                loadFonts();


            }
        });


        // Shows the colour swatches in place of the text field.
        ImageView changeColor = (ImageView) findViewById(R.id.ivchangecolor);
        changeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textList.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                hideKeyboard();
                textList.setLayoutManager(new LinearLayoutManager(EditActivity2.this, RecyclerView.HORIZONTAL, false));
                loadColors();


            }
        });


        alignButton = (ImageView) findViewById(R.id.ivalign);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Tap cycles the alignment centre (1) → left (2) → right (3) → centre. The tag is
                // later passed to StickerView.setAlign.
                if (alignButton.getTag().equals(1)) {
                    overlayText.setGravity(Gravity.LEFT);
                    alignButton.setImageResource(R.drawable.icalignleft);
                    alignButton.setTag(2);
                } else if (alignButton.getTag().equals(2)) {
                    overlayText.setGravity(Gravity.RIGHT);
                    alignButton.setImageResource(R.drawable.icalignright);
                    alignButton.setTag(3);
                } else if (alignButton.getTag().equals(3)) {
                    overlayText.setGravity(Gravity.CENTER);
                    alignButton.setImageResource(R.drawable.iccentertextalignment);
                    alignButton.setTag(1);
                }


            }
        });

        circleButton = (ImageView) findViewById(R.id.ivcircle);
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Toggles a white shadow with radius 1.6 and offset 4,4 on the preview; the tag
                // later goes to setCircle on the sticker.
                if (circleButton.getTag().equals(0)) {
                    circleButton.setImageResource(R.drawable.iccirclepressed);
                    circleButton.setTag(1);
                    overlayText.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                } else if (circleButton.getTag().equals(1)) {
                    circleButton.setTag(0);
                    circleButton.setImageResource(R.drawable.iccircle);
                    overlayText.setShadowLayer(0f, 0f, 0f, Color.WHITE);
                }


            }
        });


        // Starts loading the interstitial ad; the result goes to InterstitialCallback, which is
        // given this activity.
        InterstitialAd.load(this, getString(R.string.interstitialads), new AdRequest.Builder().build(), new InterstitialCallback(this));

        backLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The listener removes itself first, so sizing, the default frame and
                            // the first image run only on the first layout pass.
                            backLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);

                            frameParams = new RelativeLayout.LayoutParams(backLayout.getMeasuredWidth(), backLayout.getMeasuredHeight());
                            int padding = ImagePickerUtils.dpToPx(EditActivity2.this, 10.0F);
                            int banner = AdSize.SMART_BANNER.getHeightInPixels(EditActivity2.this);

                            // Frame area height is the measured height minus a 10dp top margin,
                            // the smart-banner height and 125dp. At density 3 with a measured
                            // height of 1800 and a 150-pixel banner: 1800 − 30 − 150 − 375 = 1245.
                            // The params from the first assignment above are replaced here.
                            frameParams = new RelativeLayout.LayoutParams(backLayout.getMeasuredWidth(), backLayout.getMeasuredHeight() - padding - banner - ImagePickerUtils.dpToPx(EditActivity2.this, 125.0F));
                            frameParams.setMargins(0, padding, 0, 0);
                            frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            frameParams.addRule(RelativeLayout.BELOW, R.id.toolbar);

                            backLayout.setLayoutParams(frameParams);
                            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, banner);
                            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            p.addRule(RelativeLayout.CENTER_HORIZONTAL);

                            // Pins the banner to the bottom at the smart-banner height used in the
                            // sum above.
                            adView.setLayoutParams(p);

                            // Default frame, then the photo: setFrame needs frameParams from above
                            // and addImage needs baseBitmap from onCreate.
                            setFrame("frames2/thumb_frame_0008.dat");


                            addImage(baseBitmap);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

    }


    /**
     * Lists the "fonts" asset folder and prefixes each name with "fonts/", so "Roboto-Light.ttf"
     * becomes "fonts/Roboto-Light.ttf", a path FontAdapter can open. Font picks go through
     * EditActivityBridge.
     */
    private void loadFonts() {


        try {
            fontList = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontList != null) {
            for (int i = 0; i < fontList.length; i++) {
                fontList[i] = FONTS_ASSET_PATH + fontList[i];


            }

            final FontAdapter adapter = new FontAdapter(fontList, EditActivity2.this);
            textList.setAdapter(adapter);
            adapter.listener = new EditActivityBridge(EditActivity2.this);

        }


    }

    /**
     * An empty argument leaves that property as it is. A non-empty colour must be a string
     * Color.parseColor accepts, such as "#ffffff", and a font must be an asset path. Colour and
     * font are kept in textColor and fontName for the confirm step; setting textInput also reaches
     * the preview through the text watcher.
     */
    public void applyTextStyle(String color, String font, String text) {
        if (!text.equals("")) {
            overlayText.setText(text);
            textInput.setText(text);
            textValue = text;
        }

        if (!color.equals("")) {
            overlayText.setTextColor(Color.parseColor(color));
            textColor = color;
        }

        if (!font.equals("")) {
            overlayText.setTypeface(Typeface.createFromAsset(getAssets(), font));
            fontName = font;
        }

    }

    /**
     * Fills the text list with the shared palette; a pick changes only the preview colour.
     */
    private void loadColors() {


        ColorAdapter adapter = new ColorAdapter(colors, EditActivity2.this);
        textList.setAdapter(adapter);

        adapter.listener = new TextColorPanel().new ColorClickHandler() {
            public void onColorClick(int position, int color) {


                // ColorAdapter returns an ARGB int. For 0xFF873600, toHexString gives "ff873600"
                // and substring(2, 8) drops the alpha to give "#873600". This needs all eight hex
                // digits, which holds when the alpha byte is at least 0x10.
                applyTextStyle("#" + Integer.toHexString(color).substring(2, 8), "", "");


            }


        };


    }


    /**
     * Loads the full-size frame with "thumb_" removed from the name and sizes photoLayout to the
     * frame's shape. A portrait frame takes frameParams.height with a matching width: 1000x1500
     * with a height of 1200 gives 800x1200, centred across. Landscape and square frames span the
     * screen width: 1500x1000 on a 1080-pixel screen gives 1080x720, centred vertically.
     */
    public void setFrame(String frameName) {


        frameBitmap = BitmapLoader.loadEncryptedBitmap(EditActivity2.this, frameName.replace("thumb_", ""));


        if (frameBitmap.getWidth() < frameBitmap.getHeight()) {
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((frameBitmap.getWidth() * (frameParams.height) / frameBitmap.getHeight()), frameParams.height);
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            photoLayout.setLayoutParams(params1);
            Log.d("ContentValues", "addFrame: " + frameParams.height);

        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, frameBitmap.getHeight() * screenWidth / frameBitmap.getWidth());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            photoLayout.setLayoutParams(params);

        }
        // photoLayout now has the frame's aspect ratio, so stickers sit over the frame and a save
        // captures them at that shape.
        frameView.setImageBitmap(frameBitmap);
    }


    /**
     * Lists the frames folder, keeps the "thumb_" entries as full asset paths such as
     * "frames2/thumb_x.png", and shows them in the strip. If listing throws, assetList keeps its
     * earlier value.
     */
    public void loadFrames() {

        try {
            assetList = getAssets().list(FRAME_ASSET_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetList != null) {
            ArrayList<String> list = new ArrayList<>();

            for (String s : assetList) {
                if (s.contains("thumb_")) {
                    list.add(FRAME_ASSET_PATH + "/" + s);
                }

            }

            assetList = list.toArray(new String[list.size()]);


            // Frame thumbnails use the same click handler as stickers, so a picked frame is passed
            // to addImage.
            adapter = new ThumbnailAdapter(assetList, EditActivity2.this);
            selectList.setAdapter(adapter);
            initAdapterListener();
        }
    }

    /**
     * Same listing and filtering as loadFrames, for the sticker folder.
     */
    public void loadStickers() {


        try {
            assetList = getAssets().list(STICKER_ASSET_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetList != null) {
            ArrayList<String> list = new ArrayList<>();

            for (String s : assetList) {
                if (s.contains("thumb_")) {
                    list.add(STICKER_ASSET_PATH + "/" + s);
                }

            }

            assetList = list.toArray(new String[list.size()]);


            adapter = new ThumbnailAdapter(assetList, EditActivity2.this);
            selectList.setAdapter(adapter);
            initAdapterListener();
        }
    }

    /**
     * Same listing and filtering as loadFrames, for the sparkle folder.
     */
    public void loadSparkle() {


        try {
            assetList = getAssets().list(SPARKLE_ASSET_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetList != null) {
            ArrayList<String> list = new ArrayList<>();

            for (String s : assetList) {
                if (s.contains("thumb_")) {
                    list.add(SPARKLE_ASSET_PATH + "/" + s);
                }

            }

            assetList = list.toArray(new String[list.size()]);


            adapter = new ThumbnailAdapter(assetList, EditActivity2.this);
            selectList.setAdapter(adapter);
            initAdapterListener();
        }
    }


    /**
     * Sets the click handler on the adapter currently shown; it has to follow each new
     * ThumbnailAdapter. A click on "stickers2/thumb_x.png" loads "stickers2/x.png" within 512x512
     * and adds it through addImage.
     */
    public final void initAdapterListener() {
        // adapter click events

        adapter.listener = new ThumbnailClickHandler() {

            public void onThumbnailClick(int position) {

                // The position indexes the shared assetList, so it points to the right asset only
                // while assetList still matches this adapter.
                String currentPath = assetList[position];


                String path = currentPath.replace("thumb_", "");


                final Bitmap bitmap = BitmapLoader.loadBitmapWithinBounds(EditActivity2.this, new int[]{512, 512}, path);

                addImage(bitmap);

            }
        };
    }


    /**
     * Same listing and filtering as loadFrames, for the rainbow folder.
     */
    public void loadRainbow() {


        try {
            assetList = getAssets().list(RAINBOW_ASSET_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetList != null) {
            ArrayList<String> list = new ArrayList<>();

            for (String s : assetList) {
                if (s.contains("thumb_")) {
                    list.add(RAINBOW_ASSET_PATH + "/" + s);
                }

            }

            assetList = list.toArray(new String[list.size()]);


            adapter = new ThumbnailAdapter(assetList, EditActivity2.this);
            selectList.setAdapter(adapter);
            initAdapterListener();
        }

    }


    /**
     * Lists effect thumbnails the same way but uses an EffectAdapter sized to the strip height,
     * with clicks going through EditActivityBridge instead of initAdapterListener. It still
     * replaces the shared assetList.
     */
    public void loadEffects() {

        try {
            assetList = getAssets().list(EFFECTS_ASSET_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetList != null) {
            ArrayList<String> list = new ArrayList<>();

            for (String s : assetList) {
                if (s.contains("thumb_")) {
                    list.add(EFFECTS_ASSET_PATH + "/" + s);
                }

            }

            assetList = list.toArray(new String[list.size()]);
            effectAdapter = new EffectAdapter(assetList, EditActivity2.this, selectList.getHeight());
            selectList.setAdapter(effectAdapter);


            effectAdapter.listener = new EditActivityBridge(EditActivity2.this);
        }

    }

    /**
     * Same listing and filtering as loadFrames, for the caption folder.
     */
    public void loadCaptions() {


        try {

            assetList = getAssets().list(TEXT_ASSET_PATH);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetList != null) {
            ArrayList<String> list = new ArrayList<>();


            for (String s : assetList) {
                if (s.contains("thumb_")) {
                    list.add(TEXT_ASSET_PATH + "/" + s);
                }

            }

            assetList = list.toArray(new String[list.size()]);


            adapter = new ThumbnailAdapter(assetList, EditActivity2.this);
            selectList.setAdapter(adapter);
            initAdapterListener();
        }
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Tints the loader and save icons with widgetColor and starts the loader animation. The cast
     * needs the loader icon to be Animatable; a missing save icon returns early with the menu
     * still shown.
     */
    @Override
    @SuppressLint("PrivateResource")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);

        MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);

        Drawable menuItemLoaderIcon = menuItemLoader.getIcon();
        if (menuItemLoaderIcon != null) {
            try {
                menuItemLoaderIcon.mutate();
                menuItemLoaderIcon.setColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);
                menuItemLoader.setIcon(menuItemLoaderIcon);
            } catch (IllegalStateException e) {
                Log.i("Photos to Collage", e.getMessage());
            }
            ((Animatable) menuItemLoader.getIcon()).start();
        }

        MenuItem menuItemCrop = menu.findItem(R.id.menu_crop);
        Drawable menuItemCropIcon = menuItemCrop.getIcon();
        if (menuItemCropIcon == null) {
            return true;
        }

        menuItemCropIcon.mutate();
        menuItemCropIcon.setColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);
        menuItemCrop.setIcon(menuItemCropIcon);

        return true;
    }

    /**
     * Back in mode 0 shows the interstitial when one is loaded and consumes the key; otherwise it
     * calls finish and still passes the key to super. In mode 1 it drops the edit marks and closes
     * the text panel, and in mode 2 it closes the chooser; both return false without calling
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (mode == 0) {


                isSaving = false;
                if (interstitialAd != null) {
                    interstitialAd.show(EditActivity2.this);
                    return true;
                } else {
                    finish();
                }


            } else if (mode == 1) {
                // Clearing the marks keeps a sticker opened for editing unchanged, and the next
                // confirm adds a new sticker instead.
                clearEditing();

                mode = 0;
                textLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.editphoto));
                setControlsClickable(true);
                return false;

            } else if (mode == 2) {
                mode = 0;
                cameraLayout.setVisibility(View.GONE);
                setControlsClickable(true);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * menu_crop is save in mode 0 and confirm in mode 1; home is close in mode 0 and cancel in
     * mode 1. In mode 2 any item simply closes the chooser.
     */
    @Override
    @SuppressLint("WrongConstant")
    public boolean onOptionsItemSelected(MenuItem item) {


        if (mode == 0) {


            if (item.getItemId() == R.id.menu_crop) {


                isSaving = true;
                try {

                    // pickAction 3 lets a later permission grant start the save.
                    EditorUtils.pickAction = 3;
                    if (ContextCompat.checkSelfPermission(EditActivity2.this, "android.permission.WRITE_EXTERNAL_STORAGE") !=
                            PackageManager.PERMISSION_GRANTED) {

                        requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.permission_write_storage_rationale),
                                PERMISSIONS_REQUEST_WRITE_STORAGE);
                    } else {

                        new SaveImageTask().execute();
                    }
                } catch (Exception ex) {
                    Log.i("Photos to Collage", ex.getMessage());

                }
            } else if (item.getItemId() == android.R.id.home) {
                isSaving = false;
                if (interstitialAd != null) {
                    interstitialAd.show(EditActivity2.this);
                } else {
                    finish();
                }
            }


        } else if (mode == 1) {
            if (item.getItemId() == R.id.menu_crop) {
                // Confirm reads the preview text. Empty text adds nothing, but the panel still
                // closes below.
                textValue = overlayText.getText().toString();
                if (!textValue.equals("")) {


                    overlayText.setDrawingCacheEnabled(true);


                    overlayText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    // The preview is captured through its drawing cache, and that bitmap becomes
                    // the sticker image.
                    Bitmap textBitmap = Bitmap.createBitmap(overlayText.getDrawingCache());
                    overlayText.setDrawingCacheEnabled(false);

                    boolean isEdit = false;

                    // Looks for a sticker with its editing flag set by the edit button in
                    // dispatchTouchEvent. The first one found gets the new text, colour, font,
                    // alignment tag, outline tag and bitmap, and its flag is cleared.
                    for (int i = 0; i < photoLayout.getChildCount(); i++) {
                        try {
                            if (!(photoLayout.getChildAt(i) instanceof StickerView)) {
                                continue;
                            }

                            if (((StickerView) photoLayout.getChildAt(i)).editing == false) {
                                continue;
                            }
                        } catch (Exception ex) {
                            Log.i("Photos to Collage", ex.getMessage());
                            i++;
                            continue;
                        }

                        try {
                            ((StickerView) photoLayout.getChildAt(i)).setEdit(false);

                            ((StickerView) photoLayout.getChildAt(i)).setText(textValue);

                            ((StickerView) photoLayout.getChildAt(i)).setColor(textColor);

                            ((StickerView) photoLayout.getChildAt(i)).setFont(fontName);

                            ((StickerView) photoLayout.getChildAt(i)).setAlign((Integer) alignButton.getTag());

                            ((StickerView) photoLayout.getChildAt(i)).setCircle((Integer) circleButton.getTag());

                            ((StickerView) photoLayout.getChildAt(i)).setStickerBitmap(textBitmap, false);

                            isEdit = true;
                            break;
                        } catch (Exception ex) {
                        }
                    }

                    // No sticker was marked, so a new text sticker is added with the same
                    // full-size params as cropped photos, tagged "text", and given the current
                    // style values.
                    if (!isEdit) {


                        final StickerView stickerView = new StickerView(EditActivity2.this, true);
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
                        params1.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
                        photoLayout.addView(stickerView, params1);
                        stickerView.setStickerBitmap(textBitmap, true);
                        stickerView.setTag("text");


                        stickerView.setColor(textColor);
                        stickerView.setFont(fontName);
                        stickerView.setText(textValue);
                        stickerView.setAlign((Integer) alignButton.getTag());
                        stickerView.setCircle((Integer) circleButton.getTag());


                    }

                }


            } else if (item.getItemId() == android.R.id.home) {

                // Cancel drops the edit marks, so the sticker keeps its old content.
                clearEditing();

            }

            // Whichever item was tapped, mode 1 closes the panel, unlocks the tools and hides the
            // keyboard.
            textLayout.setVisibility(View.GONE);
            mode = 0;


            titleView.setText(getResources().getString(R.string.editphoto));
            setControlsClickable(true);
            hideKeyboard();

        } else if (mode == 2) {
            // Any item in mode 2 closes the chooser and unlocks the tools.
            cameraLayout.setVisibility(View.GONE);
            mode = 0;


            titleView.setText(getResources().getString(R.string.editphoto));
            setControlsClickable(true);

        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the editing flag on each StickerView in photoLayout, so no sticker is left marked for
     * the next confirm; other children are skipped.
     */
    public final void clearEditing() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if (!(photoLayout.getChildAt(i) instanceof StickerView)) {
                    continue;
                }

                ((StickerView) photoLayout.getChildAt(i)).setEdit(false);
            } catch (Exception ex) {
                Log.i("Photos to Collage", ex.getMessage());

            }
        }
    }

    /**
     * Exactly one of save and loader is visible, chosen by showLoader.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem menuItemOkay = menu.findItem(R.id.menu_crop);
        menuItemOkay.setVisible(!showLoader);

        MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);
        menuItemLoader.setVisible(showLoader);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Other request codes go to super. A denial does nothing. A grant resumes the action stored in
     * EditorUtils.pickAction: 1 opens the gallery or document picker, 2 the camera, 3 starts a
     * save.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_WRITE_STORAGE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        try {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) return;

            int which = EditorUtils.pickAction;

            if (which == 1) {
                if (ImagePickerUtils.isGalleryAvailable(this)) {
                    ImagePickerUtils.startGallery(this, 0);
                } else {
                    ImagePickerUtils.startDocumentPicker(this, 0);
                }
            } else if (which == 2) {
                ImagePickerUtils.startCamera(this, 0);
            } else if (which == 3) {
                new SaveImageTask().execute();
            }
        } catch (Exception ex) {
            // If checking the result throws, for example on an empty grantResults array, the same
            // stored action is run here.
            try {
                int which = EditorUtils.pickAction;

                if (which == 1) {
                    if (ImagePickerUtils.isGalleryAvailable(this)) {
                        ImagePickerUtils.startGallery(this, 0);
                    } else {
                        ImagePickerUtils.startDocumentPicker(this, 0);
                    }
                } else if (which == 2) {
                    ImagePickerUtils.startCamera(this, 0);
                } else if (which == 3) {
                    new SaveImageTask().execute();
                }
            } catch (Exception exx) {
                exx.printStackTrace();
            }

        }
    }

    /**
     * doInBackground returns an empty string, so the capture, file writing and MediaStore insert
     * all run in onPostExecute on the main thread.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {

        @Override
        public void onPreExecute() {

            // While showLoader is true, onPrepareOptionsMenu shows the loader instead of the save
            // item.
            showLoader = true;

        }


        @Override
        public String doInBackground(Void... unused) {
            return "";
        }


        @Override
        public void onPostExecute(String result) {
            // Captures photoLayout through its drawing cache, including every sticker drawn inside
            // it.
            photoLayout.setDrawingCacheEnabled(true);
            photoLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            Bitmap bitmapImage = photoLayout.getDrawingCache();
            String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
            // File name is the date in yyyyMMdd form followed by the current time in milliseconds
            // and ".jpg".
            String tstamp = timeStamp + System.currentTimeMillis() + ".jpg";
            String filepath;
            String storageState = Environment.getExternalStorageState();
            int version = Build.VERSION.SDK_INT;
            boolean state = Environment.MEDIA_MOUNTED.equals(storageState);
            // API 29 and later use the app's external files directory, or internal files when
            // storage is not mounted. Older versions use Pictures/Beachphotoframes on external
            // storage when mounted, and internal files otherwise.
            if (version >= 29) {
                filepath = state ? getExternalFilesDir(null).getAbsolutePath() : getFilesDir() + "";
                filepath += File.separator + "Beachphotoframes";

            } else if (state) {
                try {
                    filepath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Beachphotoframes";
                } catch (Exception e) {
                    filepath = Environment.getExternalStorageDirectory() + File.separator + "Beachphotoframes";
                }
            } else {
                filepath = getFilesDir() + File.separator + "Beachphotoframes";
            }


            File dir = new File(filepath);
            // The folder is created when missing.
            if (!dir.exists()) {
                dir.mkdirs();
            }


            String resultPath;
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Compressed at quality 100 into memory, then written to the file in one write.
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                File f = new File(dir.getAbsolutePath() + File.separator + tstamp);
                f.createNewFile();

                try (FileOutputStream fo = new FileOutputStream(f)) {
                    fo.write(bytes.toByteArray());
                    fo.flush();
                }

                // resultPath is set only after the file has been written, so MediaStore failures
                // below are logged without clearing it.
                resultPath = dir.getAbsolutePath() + File.separator + tstamp;
                try {
                    try {

                        ContentValues val = new ContentValues();
                        // Registers the file by its path in the DATA column so the media store can
                        // list it as a JPEG.
                        val.put(MediaStore.Images.ImageColumns.DATA, resultPath);
                        val.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, val);
                    } catch (Exception ex1) {
                        Log.i("Photos to Collage", ex1.getMessage());

                    }
                } catch (Exception ex2) {
                    // logging the failed gallery insert can itself fail
                    Log.i("Photos to Collage", ex2.getMessage());
                } finally {
                    photoLayout.setDrawingCacheEnabled(false);
                }
            } catch (Exception ex) {
                // An empty resultPath marks a failed write, which leads to the error toast below.
                resultPath = "";
                Log.i("Photos to Collage", ex.getMessage());

            }

            savedPath = resultPath;

            // Switches onPrepareOptionsMenu back to the save item.
            showLoader = false;

            if (savedPath.equals("")) {
                Toast.makeText(EditActivity2.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
            } else {
                // When an interstitial is loaded it is shown and SaveActivity is not started here;
                // otherwise SaveActivity opens with the saved path as its data URI.
                if (interstitialAd != null) {
                    interstitialAd.show(EditActivity2.this);
                } else {


                    Intent starter = new Intent();

                    starter.setClass(EditActivity2.this, SaveActivity.class);
                    starter.setData(Uri.parse(savedPath));

                    startActivity(starter);
                }
            }

        }

    }


    /**
     * This covers the tool buttons and photoLayout. They are disabled while the text panel is
     * open or the camera chooser is shown.
     */
    public void setControlsClickable(boolean yesno) {
        backgroundButton.setClickable(yesno);
        rainbowButton.setClickable(yesno);
        effectButton.setClickable(yesno);
        stickerButton.setClickable(yesno);
        textButton.setClickable(yesno);
        captionButton.setClickable(yesno);
        sparkleButton.setClickable(yesno);

        flipButton.setClickable(yesno);
        photoButton.setClickable(yesno);
        // photoLayout is locked too, along with the tool buttons.
        photoLayout.setClickable(yesno);
    }


    /**
     * The thumbnail strip's listener: ThumbnailAdapter acts on this editor.
     */
    public class ThumbnailClickHandler implements ThumbnailAdapter.OnThumbnailClickListener {
        public final EditActivity2 activity = EditActivity2.this;
    }

    /**
     * The text panel's colour list: ColorAdapter applies a picked colour to this editor's text.
     */
    public class TextColorPanel {
        public final EditActivity2 activity = EditActivity2.this;

        public class ColorClickHandler implements ColorAdapter.OnColorClickListener {
            public final TextColorPanel panel = TextColorPanel.this;
        }
    }

    /**
     * The recolour list's listener: GalleryColorAdapter tints this sticker.
     */
    public static class StickerColorHandler implements GalleryColorAdapter.OnGalleryColorClickListener {
        /**
         * The sticker a picked colour is applied to; it is fixed when the handler is built in
         * dispatchTouchEvent.
         */
        public final StickerView sticker;

        public StickerColorHandler(StickerView sticker) {
            this.sticker = sticker;
        }
    }

}
