package app.ui;

/**
 * Two upload modes, FAMILY2 and UPLOAD2, with no fields or methods.
 */
public enum UploadMode {
    FAMILY2, UPLOAD2;
}
