package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * The overlay pictures that mark the program's task bar button while it synchronizes, has a
 * problem or is paused, at the given size in pixels. Each is made on first use.
 */
public class StatusIcons {

    private final int size;
    private Image sync;
    private Image warning;
    private Image paused;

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
}
