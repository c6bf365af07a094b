package app.ui;

/**
 * Download window view (ControlListener2); declares nothing of its own.
 */
public interface DownloadWindow extends ControlListener2 {}
