package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * The overlay pictures that mark the program's task bar button while it synchronizes, has a
 * problem or is paused, and the tray logos (plain, paused, warning: the logo with that overlay in
 * its lower right quarter), at the given size in pixels. Each is made on first use.
 */
public class StatusIcons {

    private final int size;
    private Image sync;
    private Image warning;
    private Image paused;
    private Image logo;
    private Image pausedLogo;
    private Image warningLogo;

    public StatusIcons(int size) {
        this.size = size;
    }

    private Image load(String path) {
        Image source = ImageLoader2.loadImage(path);
        if (source == null) {
            return CellValue.blankImage(size, size);
        }
        ImageData data = source.getImageData();
        Image image = data.width == size && data.height == size ? source
                : new Image(source.getDevice(), data.scaledTo(size, size));
        if (image != source) {
            source.dispose();
        }
        return image;
    }

    public synchronized Image getSyncOverlay() {
        if (sync == null || sync.isDisposed()) {
            sync = load("folder/Sync_overlay.png");
        }
        return sync;
    }

    public synchronized Image getWarningOverlay() {
        if (warning == null || warning.isDisposed()) {
            warning = load("misc/warning.png");
        }
        return warning;
    }

    public synchronized Image getPausedOverlay() {
        if (paused == null || paused.isDisposed()) {
            paused = load("download/control_pause.png");
        }
        return paused;
    }

    public synchronized Image getLogo() {
        if (logo == null || logo.isDisposed()) {
            logo = load("logo/lanladex_48.png");
        }
        return logo;
    }

    public synchronized Image getPausedLogo() {
        if (pausedLogo == null || pausedLogo.isDisposed()) {
            pausedLogo = withOverlay(getPausedOverlay());
        }
        return pausedLogo;
    }

    public synchronized Image getWarningLogo() {
        if (warningLogo == null || warningLogo.isDisposed()) {
            warningLogo = withOverlay(getWarningOverlay());
        }
        return warningLogo;
    }

    private Image withOverlay(Image overlay) {
        Image base = getLogo();
        Image image = new Image(base.getDevice(), base.getImageData());
        GC gc = new GC(image);
        try {
            int half = size / 2;
            org.eclipse.swt.graphics.Rectangle r = overlay.getBounds();
            gc.drawImage(overlay, 0, 0, r.width, r.height, size - half, size - half, half, half);
        } finally {
            gc.dispose();
        }
        return image;
    }

    /** Frees every picture made so far; later getters make them anew. */
    public synchronized void dispose() {
        for (Image image : new Image[] { sync, warning, paused, logo, pausedLogo, warningLogo }) {
            if (image != null && !image.isDisposed()) {
                image.dispose();
            }
        }
    }
}
