package com.miroro.beachframephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import photopicker.ImagePickerUtils;
import rateprompt.RatePrompt;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    /** The gallery app's side: serves the picked JPEG under a content: Uri. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, not the test; null makes
         * openFile return null, and a file that does not exist makes ParcelFileDescriptor.open
         * throw FileNotFoundException.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is typed image/jpeg whatever its path.
            return "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return picture == null ? null : ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // No rows: query returns null, and insert, delete and update report nothing done.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // RatePrompt keeps its dialog in a static field, so it is cleared before each test builds
        // a new activity.
        RatePrompt.dialogRef = null;
        TestImages.forgetFileProviderRoots();
        // Adds the jpg-to-image/jpeg mapping to Robolectric's MimeTypeMap, which the tests need
        // for their .jpg files.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
    }

    private MainActivity home() {
        // Each call runs a fresh MainActivity through create, start and resume; the rate-prompt
        // tests count each call as one launch.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void registerActivity(Intent intent, String packageName) {
        // A ResolveInfo naming an activity "<package>.Main", so the package manager resolves the
        // intent to that package.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Runs the crop stand-in on the started request and hands its result back to the caller. */
    private static Intent crop(Activity caller) {
        Intent cropRequest = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, cropRequest).setup().get();
        shadowOf(caller).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // After the crop result, the next started activity should be the editor.
        return shadowOf(caller).getNextStartedActivity();
    }

    private static void assertEditorGetsCrop(Intent editor, int width, int height) {
        assertEquals(EditActivity2.class.getName(), editor.getComponent().getClassName());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size, so the cropped file is checked without decoding
        // its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(editor.getData().getPath(), bounds);
        assertEquals(width, bounds.outWidth);
        assertEquals(height, bounds.outHeight);
    }

    /** Permission, gallery pick, copy to the picker cache, crop, editor. */
    @Test
    public void galleryPhotoIsCroppedAndOpensEditor() throws Exception {
        // A 2000×1000 picture comes out of the crop as 1440×720: the longer side is 1440 and the
        // 2:1 shape is kept.
        GalleryProvider.picture = TestImages.writeJpeg(tmp.newFile("picked.jpg"), 2000, 1000);
        Robolectric.setupContentProvider(GalleryProvider.class, "test.gallery");
        registerActivity(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "test.gallery");
        MainActivity home = home();

        home.findViewById(R.id.ivgallery).performClick();
        // Without the permission, the first click only asks for it.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked[0]);
        // Drops anything started so far, so the next request read is the picker's.
        shadowOf(home).clearNextStartedActivities();

        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        home.findViewById(R.id.ivgallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/picked")));
        // The picked stream is copied into the picker's cache directory as one file.
        assertEquals(1, ImagePickerUtils.getImageCacheDir(home).listFiles().length);

        assertEditorGetsCrop(crop(home), 1440, 720);
    }

    /** The capture goes into the FileProvider file, then crop and editor. */
    @Test
    public void cameraPhotoIsCroppedAndOpensEditor() throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity home = home();
        home.findViewById(R.id.ivcamera).performClick();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is given a content: Uri to write into rather than a file path.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        File camera = TestImages.writeJpeg(tmp.newFile("camera.jpg"), 1000, 2000);
        // The test writes the JPEG through the content resolver, as a camera app would.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(camera.toPath()));
        }
        // RESULT_OK with no data, since the output location is already known; the 1000×2000
        // capture becomes 720×1440.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);

        assertEditorGetsCrop(crop(home), 720, 1440);
    }

    /** A cancelled capture deletes its file; a failed pick or crop leaves the home screen. */
    @Test
    public void cancelsLeaveHomeScreen() {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity home = home();
        home.findViewById(R.id.ivcamera).performClick();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        // The file exists as soon as the camera is started, and a cancel deletes it.
        File file = ImagePickerUtils.getLastPhotoFile(home);
        assertTrue(file.exists());
        shadowOf(home).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertFalse(file.exists());
        shadowOf(home).clearNextStartedActivities();

        GalleryProvider.picture = new File(tmp.getRoot(), "missing.jpg");
        Robolectric.setupContentProvider(GalleryProvider.class, "test.gallery");
        // A Uri whose file does not exist: no activity may start.
        home.onActivityResult(4972, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/missing")));
        assertNull("an unreadable pick goes to onImagePickerError", shadowOf(home).getNextStartedActivity());
        GalleryProvider.picture = null;
        home.onActivityResult(4972, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/none")));
        assertNull("a pick that gives no stream is no photo", shadowOf(home).getNextStartedActivity());
        // 69 and 96 are uCrop's crop request code and error result code, sent with an error in the
        // uCrop error extra.
        home.onActivityResult(69, 96, new Intent().putExtra("com.yalantis.ucrop.Error", new IllegalStateException("bad")));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    /** The prompt shows on the 10th launch; "Later" restarts the count, "No, thanks" ends it. */
    @Test
    public void ratePromptAfterTenLaunchesAndItsButtons() {
        // Launches one to nine show no dialog; the tenth shows it.
        for (int i = 0; i < 9; i++) {
            home();
            assertNull("launch " + (i + 1), ShadowDialog.getLatestDialog());
        }
        home();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // "Later" sets the launch count back to 0, so the next launch shows nothing.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, RatePrompt.launchTimes);
        ShadowDialog.reset();
        home();
        assertNull("later restarts the count", ShadowDialog.getLatestDialog());

        // Storing 9 launches makes the next launch the tenth.
        app.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE).edit().putInt("launch_times", 9).apply();
        RatePrompt.dialogRef = null; // the earlier dialog is gone
        home();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // "No, thanks" opts out, so even a count of 20 shows no dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
        app.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE).edit().putInt("launch_times", 20).apply();
        home();
        assertNull("opted out", ShadowDialog.getLatestDialog());
    }

    /** After 7 days since install and since the last "Later", "Rate now" opens the store. */
    @Test
    public void ratePromptAfterSevenDaysRateNowOpensStore() {
        long eightDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
        // Install eight days ago passes the seven-day rule, but a "Later" two days ago still holds
        // the prompt back.
        app.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE).edit()
                .putLong("install_date", eightDaysAgo).putLong("ask_later_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).apply();
        home();
        assertNull("a Later two days ago holds it back", ShadowDialog.getLatestDialog());

        // With "Later" also eight days ago, both periods have passed and the prompt shows.
        app.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE).edit().putLong("ask_later_date", eightDaysAgo).apply();
        MainActivity home = home();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.miroro.beachframephotoeditor", store.getDataString());
        // "Rate now" opens the store page for this package and opts out of further prompts.
        assertTrue(RatePrompt.optedOut);
    }

    /** More apps opens the store (the web page without a store app); share app offers the link. */
    @Test
    public void moreAppsAndShareApp() {
        MainActivity home = home();
        home.findViewById(R.id.ivmore).performClick();
        // Robolectric starts intents whether or not anything resolves them, so the market intent
        // is used first.
        assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());

        // From here unresolved intents fail; only the https page is registered, so "more apps"
        // falls back to the web address.
        shadowOf(app).checkActivities(true);
        registerActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=example")), "test.browser");
        home.findViewById(R.id.ivmore).performClick();
        assertEquals("https", shadowOf(home).getNextStartedActivity().getData().getScheme());
        shadowOf(app).checkActivities(false);

        home.findViewById(R.id.ivshareapp).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent arrives wrapped in a chooser, its text ending with this app's store
        // address.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.miroro.beachframephotoeditor"));
    }

    /** Offline shows the tap-to-retry image; a tap when online loads the page. */
    @Test
    public void moreScreenOfflineThenRetry() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the retry image shows and the WebView stays hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        View retry = more.findViewById(R.id.ivnointernet);
        WebView web = more.findViewById(R.id.wview);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(android.net.NetworkInfo.class.cast(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)));
        // Once a connected WiFi network is set, a tap shows the WebView and loads homeUrl.
        retry.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(more.homeUrl, shadowOf(web).getLastLoadedUrl());

        registerActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")), "com.android.vending");
        // A store web link is intercepted (returns true) and opened as an intent aimed at the
        // registered store package instead of inside the WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.example.app"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
    }
}
