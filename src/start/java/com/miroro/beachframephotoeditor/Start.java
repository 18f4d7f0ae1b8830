/*
 * Drives the app as a user's launch would, inside a Robolectric run. start builds the first
 * intent, then loops: it drains the main looper, takes the next activity that the current activity
 * or the application started, and opens it through launch; when nothing starts, it moves the clock
 * on to the next scheduled task so that timers such as a countdown fire. print then walks the
 * final content view tree depth first.
 */
package com.miroro.beachframephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here (not a test of the suite): it starts the
 * manifest's launcher activity, or -Dstart.activity=ClassName with -Dstart.data=FILE as the
 * intent's data, runs the main looper and follows each activity the app starts, until the app
 * waits for the user. Then it prints the screen that shows, and with native graphics writes a PNG
 * of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent;
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The first activity that answers MAIN with the launcher category in the app's package
            // is used.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            intent = main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        } else {
            // A name without a dot is taken as a class of the app's package: SplashActivity
            // becomes com.miroro.beachframephotoeditor.SplashActivity.
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    name.contains(".") ? name : "com.miroro.beachframephotoeditor." + name);
        }
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            // The path is passed as a file: URI.
            intent.setData(Uri.fromFile(new File(data)));
        }
        // The device's part: a phone's memory class (Robolectric reports 16 MB).
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
        Activity activity = launch(intent);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long waited = 0;
        while (true) {
            looper.idle();
            // Both the activity and the application are checked, since a start may come from
            // either context.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                System.out.println("started: " + next);
                // An intent with no component, or for another package, is printed but not
                // followed, and it ends the run.
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(activity.getPackageName())) {
                    break;
                }
                activity = launch(next);
            } else if (looper.getNextScheduledTaskTime().toMillis() > 0 && waited < 60_000) {
                // wait is the gap from now to that task; a task already due gives a negative gap,
                // which is idled as zero.
                Duration wait = looper.getNextScheduledTaskTime().minusMillis(android.os.SystemClock.uptimeMillis());
                waited += Math.max(1, wait.toMillis());
                looper.idleFor(wait.isNegative() ? Duration.ZERO : wait);
            } else {
                break;
            }
        }
        // The last activity opened is the screen reported, even if it is finishing.
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        print(root, "  ");
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            // Named after the activity's simple class name, so a later run ending on the same
            // screen writes over it.
            File png = new File("target", activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png.getAbsolutePath());
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("opening: " + intent.getComponent().getClassName() + (intent.getData() != null ? " with " + intent.getData() : ""));
        // The class is loaded by name and must be an Activity; setup takes it through create,
        // start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // The id is shown by its resource name where one resolves, and as the bare number where it
        // does not.
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Nothing is added for a visible view; gone or invisible is written out, then width x
        // height, so a visible 720 by 1280 view ends in 720x1280.
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible");
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        System.out.println(line);
        // Children of a gone group are skipped, while an invisible group is still walked.
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
