package app.ui;

import org.eclipse.swt.graphics.Image;

/**
 * An image from the program's resources, by its path under the images folder (e.g.
 * "misc/add.png"). Loaders of one path are equal and share one loaded image.
 */
public class ImageLoader extends CellValue {

    private final String path;

    public ImageLoader(String path) {
        this.path = path;
        this.hash ^= path == null ? 0 : path.hashCode();
    }

    public String getPath() {
        return path;
    }

    @Override
    public Image createImage() {
        return ImageLoader2.loadImage(path);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && java.util.Objects.equals(path, ((ImageLoader) obj).path);
    }

    @Override
    public String toString() {
        return path;
    }
}
