package app.ui;

/**
 * Refreshable download window; declares nothing of its own.
 */
public interface DownloadWindow extends Refreshable {}
