/*
 * Checks three start paths under Robolectric: the splash's timed hand-off to the home screen
 * through the interstitial, TestActivity3 showing a picture passed as intent data, and the home
 * screen's privacy link. Each test builds real activities with Robolectric.buildActivity and reads
 * the outcome back from views, from intents recorded by the shadows or from activity fields.
 */
package com.miroro.beachframephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The splash shows its name, then the home screen opens through the interstitial. */
    @Test
    public void splashOpensHomeThroughInterstitialAfterFiveSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling lets the posted load finish, so the ad is present before the timer runs out.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("interstitial loaded", splash.interstitialAd);
        TextView name = splash.findViewById(R.id.appname);
        assertEquals(splash.getString(R.string.app_name), name.getText().toString());
        assertNotNull(name.getTypeface());

        // After 4000 ms nothing has started yet; a further 1500 ms, 5500 in all, passes the five
        // seconds named in the test, so the timer has finished by the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The ad was loaded earlier, so a null field here means it was cleared on dismissal, which
        // SplashAdLoadCallback does before it starts the home screen.
        assertNull("the shown ad is dismissed and cleared", splash.interstitialAd);
        assertTrue(splash.isFinishing());
    }

    /** TestActivity3 shows the picture given as its data, at the picture's size. */
    @Test
    public void testScreenShowsGivenPhoto() throws Exception {
        // The width and height checks below must match the 200 by 120 written here.
        File jpg = TestImages.writeJpeg(tmp.newFile("beach.jpg"), 200, 120);
        TestActivity3 activity = Robolectric.buildActivity(TestActivity3.class,
                new Intent().setData(Uri.fromFile(jpg))).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(120, shown.getHeight());
    }

    /** Privacy: the home link opens the page shipped in assets. */
    @Test
    public void privacyLinkShowsBundledPage() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tvprivacy).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The started intent is handed to the new activity unchanged, so the test follows the
        // link's real target.
        Privacypolicy page = Robolectric.buildActivity(Privacypolicy.class, next).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/PrivacyPolicy.html", shadowOf(web).getLastLoadedUrl());
        // Reading the bundled asset itself checks that the page the WebView was pointed at exists
        // and is the policy.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("PrivacyPolicy.html")) {
            assertTrue(new String(in.readAllBytes()).contains("Privacy Policy"));
        }
    }
}
