/*
 * Robolectric tests for saving a framed photo and for the screens that show, list and share saved
 * photos. Each test builds activities with Robolectric and drives them with menu items, clicks and
 * key events. It then checks the files written, the MediaStore insert, the toasts and the intents
 * started. Saved photos go to a Beachphotoframes folder under the app's external files directory;
 * setUp computes its path and the tests fill it with JPEGs from TestImages. The ad stub posts its
 * loaded interstitial to the main looper, so a test idles that looper before it expects an ad.
 */
package com.miroro.beachframephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    /**
     * TemporaryFolder gives each test a fresh directory for the editor's input photo and deletes
     * it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The folder the app saves into; setUp only computes the path, so the folder exists only once
     * a test or a save creates it.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        // This must run before any share in the test, so that FileProvider builds its roots again
        // from this test's data folder.
        TestImages.forgetFileProviderRoots();
        // External storage is reported as mounted before folder is derived from
        // getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Grants the storage write permission to the application, so permission checks made while
        // saving pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Beachphotoframes");
    }

    /**
     * Runs the tasks queued on the main looper, such as the interstitial load callback that the ad
     * stub posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditActivity2 editor() throws Exception {
        // The editor gets a 600x400 input named CropImage.jpg as a file: Uri in the intent's data.
        File photo = TestImages.writeJpeg(tmp.newFile("CropImage.jpg"), 600, 400);
        EditActivity2 editor = Robolectric.buildActivity(EditActivity2.class, new Intent().setData(Uri.fromFile(photo))).setup().get();
        // Idling delivers the posted interstitial load, so interstitialAd is set before the test
        // goes on.
        idle();
        return editor;
    }

    /** Runs the save task to its end on the main looper. */
    private static void save(EditActivity2 editor) throws InterruptedException {
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crop));
        // Polls up to 200 times at 10 ms each (about 2 s), idling the looper each turn so that
        // posted results run, until savedPath is set; a failed save sets it to an empty string,
        // which also ends the loop.
        for (int i = 0; i < 200 && editor.savedPath == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Builds a fake share target: the save screen shows its label, and the direct share intent
     * aims at its package.
     */
    private static ResolveInfo app(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    /**
     * Checks that the action is ACTION_CHOOSER, then returns the EXTRA_STREAM Uri of the wrapped
     * EXTRA_INTENT; it throws a NullPointerException if no intent is wrapped.
     */
    private static Uri sharedUri(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Save writes photoLayout as a JPEG in Beachphotoframes, registers it, and goes on through the interstitial. */
    @Test
    public void saveWritesJpegAndOpensSaveScreenThroughInterstitial() throws Exception {
        EditActivity2 editor = editor();
        // The interstitial must have loaded before saving, because the test expects the save to go
        // on through it.
        assertNotNull(editor.interstitialAd);
        save(editor);

        File saved = new File(editor.savedPath);
        // The file must sit directly in folder, not in a subfolder.
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        assertTrue(saved.length() > 0);
        // The first insert that the shadow resolver records is the MediaStore registration, and
        // its DATA column holds the file path.
        ContentValues entry = shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(editor.savedPath, entry.getAsString(MediaStore.Images.ImageColumns.DATA));

        // The ad stub dismisses the ad as soon as it is shown, so the save screen has already been
        // started when save returns.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(editor.savedPath, next.getData().getPath());
        assertNull("the shown ad is cleared", editor.interstitialAd);
        // The editor stays open under the save screen.
        assertTrue(!editor.isFinishing());
    }

    /** A failed save: nothing is started and a toast tells. */
    @Test
    public void failedSaveToasts() throws Exception {
        EditActivity2 editor = editor();
        // A plain file placed where the folder belongs makes the save fail, which drives the error
        // path.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        save(editor);
        // An empty savedPath marks the failure.
        assertEquals("", editor.savedPath);
        assertEquals("Couldn't save photo, error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /** Thumbnail, three share targets with preferred apps first, share more; the thumbnail opens the viewer. */
    @Test
    public void saveScreenOrdersShareTargetsAndShares() throws Exception {
        // The photo is written straight into folder, and the screens get it as a bare path Uri
        // with no scheme.
        File photo = TestImages.writeJpeg(new File(folder, "20261218.jpg"), 300, 200);
        Intent query = new Intent(Intent.ACTION_SEND).setType("image/*");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The apps are registered as Mail, WhatsApp, Notes, Instagram, but the screen must show
        // Instagram, WhatsApp, Mail. The two preferred packages come first, the rest follow in
        // registration order, and Notes, the fourth, gets no slot.
        pm.addResolveInfoForIntent(query, app("com.example.mail", "Mail"));
        pm.addResolveInfoForIntent(query, app("com.whatsapp", "WhatsApp"));
        pm.addResolveInfoForIntent(query, app("com.example.notes", "Notes"));
        pm.addResolveInfoForIntent(query, app("com.instagram.android", "Instagram"));

        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, new Intent().setData(Uri.parse(photo.getPath()))).setup().get();
        ImageView thumbnail = save.findViewById(R.id.ivsharephoto);
        // 300 is the written width, so the thumbnail is decoded without downsampling.
        assertEquals(300, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        assertEquals("Instagram", ((TextView) save.findViewById(R.id.tvshare1)).getText().toString());
        assertEquals("WhatsApp", ((TextView) save.findViewById(R.id.tvshare2)).getText().toString());
        assertEquals("Mail", ((TextView) save.findViewById(R.id.tvshare3)).getText().toString());

        // ivshare2 is the second slot, WhatsApp; its chooser wraps an intent aimed at that package
        // that carries a content: Uri.
        save.findViewById(R.id.ivshare2).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        Intent direct = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", direct.getComponent().getPackageName());
        assertEquals("content", sharedUri(chooser).getScheme());

        // Share more also starts a chooser, and its Uri comes from the app's FileProvider
        // authority.
        save.findViewById(R.id.ivsharemore).performClick();
        Uri shared = sharedUri(shadowOf(save).getNextStartedActivity());
        assertEquals("com.miroro.beachframephotoeditor.fileprovider", shared.getAuthority());

        // The thumbnail opens the viewer with the same file path.
        thumbnail.performClick();
        Intent viewer = shadowOf(save).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(photo.getPath(), viewer.getData().getPath());
    }

    /** The viewer shows the photo; back goes through the interstitial and finishes. */
    @Test
    public void viewPhotoBackThroughInterstitial() throws Exception {
        File photo = TestImages.writeJpeg(new File(folder, "a.jpg"), 300, 200);
        // Idling after setup lets the stub's interstitial arrive.
        ViewPhotoActivity view = Robolectric.buildActivity(ViewPhotoActivity.class, new Intent().setData(Uri.parse(photo.getPath()))).setup().get();
        idle();
        assertEquals(200, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.ivphoto)).getDrawable()).getBitmap().getHeight());
        assertNotNull(view.interstitialAd);
        // Back is consumed, so onKeyDown returns true; the ad is shown and dismissed at once,
        // which clears interstitialAd and finishes the activity.
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(view.interstitialAd);
        assertTrue(view.isFinishing());
    }

    /** The saved photos in a grid through Glide; a tap opens the share viewer; home leaves through the ad. */
    @Test
    public void creationsListSavedPhotos() throws Exception {
        TestImages.writeJpeg(new File(folder, "1.jpg"), 80, 40);
        TestImages.writeJpeg(new File(folder, "2.jpg"), 80, 40);
        // The test expects the grid's first path to be the second entry in listFiles order.
        File[] listed = folder.listFiles();
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().get();
        // With photos present, the no-photo image is hidden.
        assertEquals(View.GONE, creations.findViewById(R.id.ivnophoto).getVisibility());
        GridView grid = creations.findViewById(R.id.gvalbum);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(listed[1].getAbsolutePath(), creations.photoPaths.get(0));

        idle();
        // Cell 0 is the first child of the laid-out grid, and Glide loads into it asynchronously.
        ImageView cell = (ImageView) grid.getChildAt(0);
        Drawable shown = null;
        // Polls up to 500 times at 10 ms each, idling each turn, until the cell shows a
        // BitmapDrawable.
        for (int i = 0; i < 500 && !(shown instanceof BitmapDrawable); i++) {
            idle();
            Thread.sleep(10);
            shown = cell.getDrawable();
        }
        assertTrue("Glide loads the thumbnail: " + shown, shown instanceof BitmapDrawable);

        // Position 1 and id 1 pick the second photo, so the started viewer must get photoPaths
        // entry 1.
        grid.performItemClick(cell, 1, 1);
        Intent next = shadowOf(creations).getNextStartedActivity();
        assertEquals(ViewSharePhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(creations.photoPaths.get(1), next.getData().getPath());

        // Home leaves through the ad; the stub dismisses it at once, so the activity is finishing
        // when this call returns.
        creations.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(creations.isFinishing());
    }

    /** My creations with nothing saved: the no-photo image. */
    @Test
    public void creationsWithoutPhotosShowNoPhotoImage() {
        // No photo is written in this test, so the creations screen finds none.
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.ivnophoto).getVisibility());
        // With no photos, no adapter is set on the grid.
        assertNull(((GridView) creations.findViewById(R.id.gvalbum)).getAdapter());
    }

    /** The creation's photo, and the share item's chooser with a content: Uri of the file. */
    @Test
    public void viewSharePhotoShares() throws Exception {
        File photo = TestImages.writeJpeg(new File(folder, "b.jpg"), 300, 200);
        ViewSharePhotoActivity view = Robolectric.buildActivity(ViewSharePhotoActivity.class, new Intent().setData(Uri.parse(photo.getPath()))).setup().get();
        assertNotNull(((ImageView) view.findViewById(R.id.ivphoto)).getDrawable());
        // The share item uses the menu_crop id.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crop));
        Intent chooser = shadowOf(view).getNextStartedActivity();
        Uri shared = sharedUri(chooser);
        assertEquals("content", shared.getScheme());
        // The chooser carries the read grant, so the receiving app can open the content: Uri.
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the shared Uri gives the file's own length, which shows that the Uri maps to
        // this file.
        assertEquals(photo.length(), view.getContentResolver().openAssetFileDescriptor(shared, "r").getLength());
    }
}
