package com.miroro.beachframephotoeditor;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The home screen's gallery button: asks for storage under request code 0, or goes on as
 * MainActivity.onRequestPermissionsResult does for a grant of it.
 */
public class GalleryClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public GalleryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        requestOrGo(activity, 0);
    }

    static void requestOrGo(MainActivity activity, int requestCode) {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermission(permission, activity.getString(R.string.permission_write_storage_rationale), requestCode);
        } else {
            activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }
}
