package app.ui;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * The picture of a stored thumbnail record; with a size it is scaled to fit a square of that size.
 */
public class ThumbnailIcon extends CellValue {

    private final byte[] data;
    private final int size;

    public ThumbnailIcon(Thumbnail thumbnail) {
        this(thumbnail, 0);
    }

    public ThumbnailIcon(Thumbnail thumbnail, int size) {
        this.data = thumbnail == null ? null : thumbnail.getData();
        this.size = size;
        this.hash ^= Arrays.hashCode(data) ^ (size << 5);
    }

    @Override
    public Image createImage() {
        if (data == null || data.length == 0) {
            return null;
        }
        ImageData image = new ImageData(new ByteArrayInputStream(data));
        if (size > 0 && (image.width > size || image.height > size)) {
            double scale = Math.min((double) size / image.width, (double) size / image.height);
            image = image.scaledTo(Math.max(1, (int) (image.width * scale)), Math.max(1, (int) (image.height * scale)));
        }
        return new Image(currentDisplay(), image);
    }

    @Override
    protected Image createPlaceholder() {
        int side = size > 0 ? size : 96;
        return blankImage(side, side);
    }

    @Override
    public boolean isIcon() {
        return size > 0 && size <= 32;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && size == ((ThumbnailIcon) obj).size && Arrays.equals(data, ((ThumbnailIcon) obj).data);
    }
}
