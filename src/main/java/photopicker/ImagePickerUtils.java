/*
 * Launches the gallery, document and camera pickers, then turns their activity results into
 * app-owned files. Those files go to ImagePickerCallback together with a stored picker type. Each
 * start method first saves the caller's request code as that type in default SharedPreferences,
 * then starts the other app with its own fixed request code. handleActivityResult later routes on
 * that fixed code. Camera capture also shares state through preferences: createCameraImageUri
 * records the output uri and file path, and handleCameraResult reads them back and then clears
 * them. The rest are standalone helpers for Material drawables, theme attributes, tinting,
 * animators and bitmaps.
 */
package photopicker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.miroro.beachframephotoeditor.picker.ImagePickerCallback;
import com.miroro.beachframephotoeditor.picker.PickerSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class ImagePickerUtils {

    /**
     * Zero means the width has not been measured yet. getScreenWidth fills it once and returns it
     * unchanged on later calls while it stays nonzero.
     */
    public static int cachedScreenWidth;

    public static void startGallery(Activity activity, int requestCode) {
        // The caller's request code is stored as the picker type, because the intent below is sent
        // with the fixed code 4972 that handleActivityResult matches.
        savePickerType(activity, requestCode);

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // With multiple selection off, the result carries a single uri in getData(), which is all
        // that handleActivityResult reads.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        activity.startActivityForResult(intent, 4972);
    }

    /**
     * The caller gets a new file in the image cache named by a random UUID. Copy errors are
     * printed and thrown; a uri that gives no stream throws FileNotFoundException. The uri must
     * carry a scheme.
     */
    public static File copyUriToFile(Context context, Uri uri) throws IOException {
        InputStream is = context.getContentResolver().openInputStream(uri);
        // A null stream is turned into an exception here so that callers see it through the same
        // error path as a failed copy.
        if (is == null) throw new FileNotFoundException("No stream for " + uri);

        File cacheDir = getImageCacheDir(context);

        File cacheFile = new File(cacheDir, UUID.randomUUID().toString() + "." +
                (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT) ?
                        MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri)) :
                        MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString()))
        );

        cacheFile.createNewFile();

        // Both the input stream and the output stream are closed by this try block whether the
        // copy succeeds or fails.
        try (is; FileOutputStream fos = new FileOutputStream(cacheFile)) {
            byte[] inputBuffer = new byte[1024];
            int size;
            // Copies in 1 KB chunks until read reports end of stream.
            while ((size = is.read(inputBuffer)) > 0) {
                fos.write(inputBuffer, 0, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return cacheFile;
    }

    /**
     * Only MaterialShapeDrawable backgrounds are touched, and only when the value actually
     * changes.
     */
    public static void setInterpolation(View view, float interpolation) {
        Drawable bg = view.getBackground();
        if (bg instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable) bg;
            if (shapeDrawable.getInterpolation() != interpolation) {
                shapeDrawable.setInterpolation(interpolation);
            }
        }
    }

    /**
     * Does nothing unless the drawable's elevation overlay is enabled.
     */
    public static void updateParentElevation(View view, MaterialShapeDrawable materialShapeDrawable) {
        if (materialShapeDrawable.isElevationOverlayEnabled()) {
            float parentElevationSum = 0.0F;
            ViewParent parent = view.getParent();

            // Adds the elevation of every View ancestor; the walk stops at the first parent that
            // is not a View.
            while (parent instanceof View) {
                parentElevationSum += ViewCompat.getElevation((View) parent);
                parent = parent.getParent();
            }

            if (materialShapeDrawable.getParentAbsoluteElevation() != parentElevationSum) {
                materialShapeDrawable.setParentAbsoluteElevation(parentElevationSum);
            }
        }
    }

    public static boolean isGalleryAvailable(Context context) {
        // Uses the same intent as startGallery, so a true result means that call has an activity
        // to handle it.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static Uri createCameraImageUri(Context context) throws IOException {
        File photoFile = File.createTempFile(UUID.randomUUID().toString(), ".jpg", getImageCacheDir(context));
        Uri imageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".easyphotopicker.fileprovider", photoFile);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .putString("pl.aprilapps.easyphotopicker.photo_uri", imageUri.toString())
                .putString("pl.aprilapps.easyphotopicker.last_photo", photoFile.toString())
                .apply();

        return imageUri;
    }

    /**
     * Type 0 and every unknown type give rounded corners; only 1 gives cut corners.
     */
    public static CornerTreatment createStrategy(int type) {
        switch (type) {
            case 0:
                return new RoundedCornerTreatment();
            case 1:
                return new CutCornerTreatment();
            default:
                return new RoundedCornerTreatment();
        }
    }

    public static int resolveViewAttribute(View view, int idRes) {
        // The view's class name appears only in the exception message when the attribute is
        // missing from the theme.
        return resolveThemeAttrOrThrow(view.getContext(), idRes, view.getClass().getCanonicalName());
    }

    /**
     * A referenced resource wins; a literal value, or a reference that resolves to null, falls
     * back to the array's own color list.
     */
    public static ColorStateList getColorStateList(Context context, TintTypedArray tintTypedArray, int index)
    {
        if (tintTypedArray.hasValue(index)) {
            int resourceId = tintTypedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return tintTypedArray.getColorStateList(index);
    }

    public static int getScreenWidth(@Nullable Context context) {
        if (context == null) {
            return -1;
        }
        // The Activity cast only runs on the first measurement, so the first non-null context
        // passed must be an Activity.
        if (cachedScreenWidth == 0) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            cachedScreenWidth = outMetrics.widthPixels;
        }

        return cachedScreenWidth;
    }

    /**
     * Routes the result of any of the three picker requests. Files go to callback.onImagesPicked,
     * failures to onImagePickerError and non-OK results to onCanceled, each with the stored picker
     * type.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent intent, Activity activity, ImagePickerCallback callback) {
        PickerSource source = PickerSource.GALLERY;
        // Requests whose code shares no bit with 0x36c are ignored with no callback at all.
        if ((requestCode & 0x36c) > 0) {
            // 0x4000 marks the request; only the gallery, documents and camera codes are handled
            switch (requestCode & ~0x4000) {
                case 4972:
                    break;
                case 2924:
                    break;
                case 9068:
                    break;
                default:
                    // Unrecognised request codes return without calling the callback.
                    return;
            }

            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode & ~0x4000) {
                    case 4972:
                        // Without data the picture is read back from the camera file
                        if (ImagePickerUtils.hasNoData(intent)) {
                            break;
                        }

                        try {
                            ArrayList<File> files = new ArrayList<>();
                            // The gallery uri is copied into the image cache, so the callback
                            // receives a file the app owns rather than the original uri.
                            files.add(copyUriToFile(activity, intent.getData()));
                            callback.onImagesPicked(files, source, getPickerType(activity));
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onImagePickerError(e, source, getPickerType(activity));
                        }
                        // Returning here keeps a gallery result from also falling into the camera
                        // or document handling below.
                        return;
                }

                // The camera code, or any OK result without a uri, is resolved from the stored
                // camera file; only documents with a uri reach handleDocumentResult.
                if ((requestCode & ~0x4000) == 9068 || ImagePickerUtils.hasNoData(intent)) {
                    handleCameraResult(activity, callback);
                    return;
                }

                handleDocumentResult(intent, activity, callback);
            } else {

                // Only the three recognised codes can reach this point. A gallery cancel is
                // reported at once with the GALLERY source, while documents and camera set their
                // source and report below.
                switch (requestCode & ~0x4000) {
                    case 2924:
                        source = PickerSource.DOCUMENTS;
                        break;
                    case 4972:
                        callback.onCanceled(source, getPickerType(activity));
                        return;
                    case 9068:
                        source = PickerSource.CAMERA;
                        break;
                }
                callback.onCanceled(source, getPickerType(activity));
            }
        }
    }

    public static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static int compositeColorAlpha(@ColorInt int background, @ColorInt int color, float amount) {
        // The color's own alpha is scaled before compositing. For example, an opaque color with
        // amount 0.5 gets alpha round(127.5) = 128 and is then blended over the background.
        int opaque = ColorUtils.setAlphaComponent(color, Math.round((float) Color.alpha(color) * amount));
        return ColorUtils.compositeColors(opaque, background);
    }

    public static void handleCameraResult(Activity activity, ImagePickerCallback callback) {
        // Every callback from this method reports the CAMERA source, including errors.
        PickerSource source = PickerSource.CAMERA;

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String imageUrl = prefs.getString("pl.aprilapps.easyphotopicker.photo_uri", null);

            // Drops the write grant given to camera apps in startCamera once the photo has been
            // returned.
            if (!TextUtils.isEmpty(imageUrl)) {
                activity.revokeUriPermission(Uri.parse(imageUrl), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            String photoFile = PreferenceManager.getDefaultSharedPreferences(activity).getString("pl.aprilapps.easyphotopicker.last_photo", null);
            File imageFile = photoFile != null ? new File(photoFile) : null;
            ArrayList<File> files = new ArrayList<>();
            files.add(imageFile);
            // The photo path comes only from preferences; when no path was stored, an
            // IllegalStateException is reported instead of a file list.
            if (imageFile == null) {
                callback.onImagePickerError(new IllegalStateException("Unable to get the picture returned from camera"), source, getPickerType(activity));
            } else {
                callback.onImagesPicked(files, source, getPickerType(activity));
            }

            // Both camera keys are cleared after the callback returns, so a second call without a
            // new capture reports the missing-picture error.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .remove("pl.aprilapps.easyphotopicker.last_photo").remove("pl.aprilapps.easyphotopicker.photo_uri")
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onImagePickerError(e, source, getPickerType(activity));
        }

    }

    public static void handleDocumentResult(Intent data, Activity activity, ImagePickerCallback callback) {

        PickerSource source = PickerSource.DOCUMENTS;
        try {
            // Documents use the same cache copy as gallery results, so a null intent or a uri
            // without a stream ends in onImagePickerError.
            File file = copyUriToFile(activity, data.getData());
            ArrayList<File> files = new ArrayList<>();
            files.add(file);
            callback.onImagesPicked(files, source, getPickerType(activity));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onImagePickerError(e, source, getPickerType(activity));
        }

    }

    public static void startCamera(Activity activity, int requestCode) {
        savePickerType(activity, requestCode);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;

        try {
            // Creating the uri also stores it and the file path in preferences for
            // handleCameraResult.
            uri = createCameraImageUri(activity);
            Iterator<ResolveInfo> iterator = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER).iterator();

            // Every app that can handle the capture intent is granted write access to the output
            // uri, since the capturing app is not known in advance.
            while (iterator.hasNext()) {
                ResolveInfo resolvedIntentInfo = iterator.next();
                String packageName = resolvedIntentInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } catch (Exception e) {
            // A failure here is only printed, and the camera is still started, without
            // EXTRA_OUTPUT.
            e.printStackTrace();
        }

        activity.startActivityForResult(intent, 9068);
    }

    public static void startDocumentPicker(Activity activity, int requestCode) {
        savePickerType(activity, requestCode);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Limits the content chooser to image mime types.
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2924);
    }

    public static PorterDuff.Mode toPorterDuffMode(int index, PorterDuff.Mode defaultMode) {
        switch (index) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            // Every index not listed returns the caller's default mode.
            default:
                return defaultMode;
        }
    }

    /**
     * Mutates the given list, which must be modifiable: a no-op animator is inserted at index 0 to
     * span the whole set.
     */
    public static void playAnimatorsTogether(AnimatorSet animatorSet, List<Animator> animators) {
        int numAnimations = animators.size();
        long animDuration = 0L;

        for (int i = 0; i < numAnimations; ++i) {
            Animator apAnim = animators.get(i);
            // An animator's end time is its start delay plus its duration. For example, 100 + 200
            // and 0 + 250 give a span of 300 ms.
            long duration = apAnim.getStartDelay() + apAnim.getDuration();
            animDuration = Math.max(animDuration, duration);
        }

        ValueAnimator anim = ValueAnimator.ofInt(0, 0);
        anim.setDuration(animDuration);
        animators.add(0, anim);
        animatorSet.playTogether(animators);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        Bitmap resizedBitmap;
        try {
            // The new bitmap is always ARGB_8888 at exactly the requested size, so the aspect
            // ratio is not preserved.
            resizedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            Canvas canvas = new Canvas(resizedBitmap);
            // Drawing the whole source rect into the whole target rect is what scales the image;
            // the paint flags smooth the result.
            canvas.drawBitmap(bitmap,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect(0, 0, width, height),
                    paint);

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, such as a zero or negative size, the original bitmap is returned
            // unchanged.
            return bitmap;
        }
        return resizedBitmap;

    }

    public static TypedValue resolveThemeValue(Context context, int idRes) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so the returned value holds final data rather than a
        // reference id; null means the theme lacks the attribute.
        return context.getTheme().resolveAttribute(idRes, value, true) ? value : null;
    }

    public static boolean resolveThemeBoolean(Context context, int idRes, boolean defaultValue) {
        TypedValue value = resolveThemeValue(context, idRes);
        // Only a boolean-typed value counts; a missing attribute or one of another type yields the
        // default.
        return value != null && value.type == TypedValue.TYPE_INT_BOOLEAN ? value.data != 0 : defaultValue;
    }

    public static int resolveThemeAttrOrThrow(Context context, int idRes, String componentName) {
        TypedValue value = resolveThemeValue(context, idRes);
        if (value == null) {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    componentName, context.getResources().getResourceName(idRes)));
        } else {
            // Returns the raw data field, which for a color attribute is the resolved color int.
            return value.data;
        }
    }

    public static int getPickerType(Context context) {
        // Returns 0 when no start method has saved a type yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pl.aprilapps.easyphotopicker.type", 0);
    }

    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering is on, and the result's bounds grow to fit the rotation; for example, 90
        // degrees swaps width and height.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static void savePickerType(Context context, int requestCode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("pl.aprilapps.easyphotopicker.type", requestCode)
                .commit();
    }

    public static File getImageCacheDir(Context context) {
        // Both copyUriToFile and createCameraImageUri place their files in this same subfolder of
        // the app cache.
        File imageCacheDir = new File(context.getCacheDir(), "EasyImage");
        if (!imageCacheDir.exists()) {
            imageCacheDir.mkdirs();
        }

        return imageCacheDir;
    }

    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode) {
        if (tintList != null && tintMode != null) {
            // Picks the tint color for the drawable's current state, falling back to 0
            // (transparent) when no state matches.
            int color = tintList.getColorForState(drawable.getState(), 0);
            return new PorterDuffColorFilter(color, tintMode);
        } else {
            // Without both a tint list and a mode there is no filter, so callers get null.
            return null;
        }
    }

    /**
     * On API 21 and above, the reveal info must already be set; its radius is used as the start
     * radius of the circular reveal.
     */
    public static Animator createRevealAnimator(CircularRevealWidget revealView, float x, float y, float finalRadius) {
        Animator revealAnim = ObjectAnimator.ofObject(
                revealView,
                CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                new CircularRevealWidget.RevealInfo(x, y, finalRadius));
        // On API 21 and above the property animation is paired with a real circular clip of the
        // view so that both run together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CircularRevealWidget.RevealInfo revealInfo = revealView.getRevealInfo();
            if (revealInfo == null)
                throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
            float startRadius = revealInfo.radius;
            // The view-based reveal starts from the widget's current radius and grows to
            // finalRadius around (x, y).
            Animator circularReveal = ViewAnimationUtils.createCircularReveal((View) revealView, (int) x, (int) y, startRadius, finalRadius);
            AnimatorSet revealSet = new AnimatorSet();
            revealSet.playTogether(revealAnim, circularReveal);
            return revealSet;
        } else {
            // Below API 21 only the property animation runs, so the widget itself draws the
            // reveal.
            return revealAnim;
        }
    }

    public static int dpToPx(Context context, float dpValue) {
        if (context == null) return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static Bitmap flipBitmap(Bitmap source, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors that axis; with both flags false the matrix is identity and the
        // copy is unflipped.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static int resolveThemeDataOrDefault(Context context, int idRes, int defaultValue) {
        TypedValue value = resolveThemeValue(context, idRes);
        // Unlike resolveThemeAttrOrThrow, a missing attribute silently yields the default.
        return value != null ? value.data : defaultValue;
    }

    /**
     * A resource reference is loaded through AppCompatResources first; a literal or a null result falls back to
     * the array's own color list.
     */
    public static ColorStateList getTintColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getColorStateList(index);
    }

    /**
     * Follows the same order as getTintColorStateList: a drawable resource referenced by the
     * attribute wins, and any other case falls back to the array's own drawable.
     */
    public static Drawable getTintDrawable(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return  value;
                }
            }
        }

        return attributes.getDrawable(index);
    }

    @Nullable
    public static TextView findToolbarTextView(Toolbar toolbar, CharSequence text) {
        // Only direct children are searched, and the first TextView whose text equals the given
        // text wins.
        int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // TextUtils.equals compares content and treats two nulls as equal.
                if (TextUtils.equals(textView.getText(), text)) {
                    return textView;
                }
            }
        }

        return null;
    }

    public static boolean isLargeFont(@NonNull Context context) {
        // Font scales of 1.3 and above count as large; isExtraLargeFont needs 2.0 or more.
        return context.getResources().getConfiguration().fontScale >= 1.3F;
    }

    public static boolean isExtraLargeFont(@NonNull Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }

    public static boolean hasNoData(Intent intent) {
        // A null intent and an intent without a uri are treated alike, which is what routes them
        // to camera handling.
        return intent == null || intent.getData() == null;
    }

    public static File getLastPhotoFile(Context context) {
        String file = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pl.aprilapps.easyphotopicker.last_photo", null);

        if (file == null) {
            return null;
        }

        final File photoFile = new File(file);
        // Returns null both when no path is stored and when the stored file no longer exists.
        if (photoFile.exists()) {
            return photoFile;
        }

        return null;
    }

    public static float lerp(float startValue, float endValue, float amount) {
        // An amount of 0 gives startValue and 1 gives endValue. For example, from 10 to 20 at 0.25
        // gives 12.5; amounts outside 0 to 1 extrapolate.
        return amount * endValue + (1.0F - amount) * startValue;
    }
}
