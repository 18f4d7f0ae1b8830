package com.miroro.beachframephotoeditor.picker;

import java.io.File;
import java.util.List;

/**
 * Receives what ImagePickerUtils.handleActivityResult makes of a picker result. type is the
 * request code the picker was started with.
 */
public interface ImagePickerCallback {

    void onImagesPicked(List<File> files, PickerSource source, int type);

    void onImagePickerError(Exception e, PickerSource source, int type);

    void onCanceled(PickerSource source, int type);
}
