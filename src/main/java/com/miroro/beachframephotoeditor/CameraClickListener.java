package com.miroro.beachframephotoeditor;

import android.view.View;

/**
 * The home screen's camera button: as the gallery button, under request code 2.
 */
public class CameraClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public CameraClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GalleryClickListener.requestOrGo(activity, 2);
    }
}
