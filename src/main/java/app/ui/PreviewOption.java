/*
 * Switch that picks ThumbnailTask's fallback when generation fails fatally.
 */
package app.ui;

public interface PreviewOption {
    boolean isEnabled();
}
