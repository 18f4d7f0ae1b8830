package com.frameeditor.core.views;

import android.view.View;

/**
 * Editor helpers.
 */
public class EditorUtils {

    /**
     * The action waiting for the storage permission: 1 gallery, 2 camera, 3 save.
     */
    public static int pickAction;

    /**
     * The view's top in the window, which the activity's touch coordinates are measured from.
     */
    public static int getTopOffset(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    public static int getLeftOffset(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }
}
