package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A loaded image of a CellValue. The image is made on the first getImage, on the UI thread. A
 * shared handle (from CellValue.load) counts its users and frees the image when the last one
 * disposes it; a handle of its own (CellValue.createHandle) frees it on dispose.
 */
public class ImageHandle {

    private static final Logger log = LoggerFactory.getLogger(ImageHandle.class);

    private final CellValue source;
    private final boolean shared;
    private int users;
    private Image image;
    private Image placeholder;
    private Image overlayImage;
    private boolean disposed;

    ImageHandle(CellValue source, boolean shared) {
        this.source = source;
        this.shared = shared;
    }

    synchronized void retain() {
        users++;
        disposed = false;
    }

    public CellValue getSource() {
        return source;
    }

    /**
     * Gives the handle of source in place of old: the same handle when it already shows source,
     * else old is disposed and source loaded. A null source disposes old and gives null.
     */
    public static ImageHandle update(ImageHandle old, CellValue source) {
        if (old != null && source != null && !old.disposed && old.source.equals(source)) {
            return old;
        }
        if (old != null) {
            old.dispose();
        }
        return source == null ? null : source.load();
    }

    /** As update, for a resource image path; null disposes old and gives null. */
    public static ImageHandle update(ImageHandle old, String path) {
        return update(old, path == null ? null : new ImageLoader(path));
    }

    /** Keeps handle when it is set, else loads the resource image at path. */
    public static ImageHandle ensure(ImageHandle handle, String path) {
        return handle != null ? handle : new ImageLoader(path).load();
    }

    /** The image, made on first use; the placeholder when it cannot be made, null once disposed. */
    public synchronized Image getImage() {
        if (disposed) {
            return null;
        }
        if (image == null || image.isDisposed()) {
            try {
                image = source.createImage();
            } catch (RuntimeException e) {
                log.warn("Image of {} could not be made", source, e);
                image = null;
            }
            if (image == null) {
                image = getFallbackImage();
            }
        }
        return image;
    }

    /** The image that stands in for this one (the source's placeholder). */
    public synchronized Image getFallbackImage() {
        if (disposed) {
            return null;
        }
        if (placeholder == null || placeholder.isDisposed()) {
            placeholder = source.createPlaceholder();
        }
        return placeholder;
    }

    /** A grayed copy of the image, marking it as inherited or inactive. */
    public synchronized Image getImageWithOverlay() {
        Image base = getImage();
        if (base == null) {
            return null;
        }
        if (overlayImage == null || overlayImage.isDisposed()) {
            overlayImage = new Image(base.getDevice(), base, SWT.IMAGE_GRAY);
        }
        return overlayImage;
    }

    /** True once the image has been made (and not disposed). */
    public synchronized boolean isLoaded() {
        return image != null && !image.isDisposed();
    }

    public boolean isIcon() {
        return source.isIcon();
    }

    public synchronized boolean isDisposed() {
        return disposed;
    }

    /** Ends one use; the images are freed when no use is left. */
    public void dispose() {
        synchronized (this) {
            if (disposed) {
                return;
            }
            if (--users > 0) {
                return;
            }
            disposed = true;
            free(overlayImage);
            if (placeholder != image) {
                free(placeholder);
            }
            free(image);
            image = null;
            placeholder = null;
            overlayImage = null;
        }
        if (shared) {
            source.released(this);
        }
    }

    private static void free(Image img) {
        if (img != null && !img.isDisposed()) {
            img.dispose();
        }
    }
}
