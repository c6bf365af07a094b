package app.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Describes an image (a resource path, a thumbnail, a file type icon) without holding it. load()
 * gives a shared handle, counted per use, for equal descriptions; createHandle() a handle of its
 * own. Subclasses say how the image is made (createImage) and what stands in when that fails
 * (createPlaceholder). Equal descriptions have the same class and hash.
 */
public class CellValue {

    private static final Map<CellValue, ImageHandle> shared = new HashMap<CellValue, ImageHandle>();

    /** Subclasses mix their own fields into this, see equals. */
    protected int hash = getClass().getName().hashCode();

    /** A shared handle for this image; each call must be matched by one dispose of the handle. */
    public ImageHandle load() {
        synchronized (shared) {
            ImageHandle handle = shared.get(this);
            if (handle == null) {
                handle = new ImageHandle(this, true);
                shared.put(this, handle);
            }
            handle.retain();
            return handle;
        }
    }

    /** A handle of its own for this image, not shared with other callers. */
    public ImageHandle createHandle() {
        ImageHandle handle = new ImageHandle(this, false);
        handle.retain();
        return handle;
    }

    /** Called by a shared handle when its last user has disposed it. */
    void released(ImageHandle handle) {
        synchronized (shared) {
            if (shared.get(this) == handle) {
                shared.remove(this);
            }
        }
    }

    /** Makes the image; null or an exception makes the handle use createPlaceholder. */
    public Image createImage() {
        return createPlaceholder();
    }

    /** A blank, fully transparent 16x16 image. */
    protected Image createPlaceholder() {
        return blankImage(16, 16);
    }

    /** True for small icons, false for thumbnails and pictures. */
    public boolean isIcon() {
        return true;
    }

    static Image blankImage(int width, int height) {
        ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        data.transparentPixel = data.palette.getPixel(new RGB(255, 255, 255));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                data.setPixel(x, y, data.transparentPixel);
            }
        }
        return new Image(currentDisplay(), data);
    }

    static Display currentDisplay() {
        Display display = Display.getCurrent();
        return display != null ? display : Display.getDefault();
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && ((CellValue) obj).hash == hash;
    }
}
