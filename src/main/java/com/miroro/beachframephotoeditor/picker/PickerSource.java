package com.miroro.beachframephotoeditor.picker;

/**
 * Where a picked image came from.
 */
public enum PickerSource {
    GALLERY, DOCUMENTS, CAMERA
}
