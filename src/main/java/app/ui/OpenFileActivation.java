package app.ui;

import java.io.File;

import org.eclipse.swt.widgets.Display;

/**
 * This activation opens the given file.
 * 
 */
class OpenFileActivation extends Notification2 {
    final DownloadTask owner;

    private final Display display;

    private final File file;

    OpenFileActivation(final DownloadTask owner, final String title,
            final String text, final Display display, final File file) {
        super(title, text);
        this.owner = owner;
        this.display = display;
        this.file = file;
    }

    @Override
    public void activate() {
        // Opens the file by absolute path through the ExternalBrowser service, then waits one second. An
        // interrupt during the wait restores the thread's flag.
        final ExternalBrowser br = ServiceLocator.getService(ExternalBrowser.class);
        br.openPath(display, file.getAbsolutePath());
        try {
            Thread.sleep(1000L);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
