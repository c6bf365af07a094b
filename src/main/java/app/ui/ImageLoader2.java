package app.ui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the program's images from the class path (folder /images) and turns SWT image data into
 * AWT images.
 */
public final class ImageLoader2 {

    private static final Logger log = LoggerFactory.getLogger(ImageLoader2.class);

    /** Folder of the image resources in the class path. */
    public static final String IMAGE_FOLDER = "/images/";

    private ImageLoader2() {
    }

    /** The image at path under the images folder, or null when there is none. */
    public static Image loadImage(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = ImageLoader2.class.getResourceAsStream(IMAGE_FOLDER + path);
        if (in == null) {
            log.warn("Image resource not found: {}", path);
            return null;
        }
        try {
            return new Image(CellValue.currentDisplay(), in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to do with this stream
            }
        }
    }

    /** Copies SWT image data into an ARGB BufferedImage, honouring alpha and transparency. */
    public static BufferedImage fromImageData(ImageData data) {
        BufferedImage out = new BufferedImage(data.width, data.height, BufferedImage.TYPE_INT_ARGB);
        PaletteData palette = data.palette;
        ImageData mask = data.getTransparencyType() == org.eclipse.swt.SWT.TRANSPARENCY_PIXEL
                || data.getTransparencyType() == org.eclipse.swt.SWT.TRANSPARENCY_MASK ? data.getTransparencyMask() : null;
        for (int y = 0; y < data.height; y++) {
            for (int x = 0; x < data.width; x++) {
                RGB rgb = palette.getRGB(data.getPixel(x, y));
                int alpha = data.alphaData != null || data.alpha != -1 ? data.getAlpha(x, y) : 255;
                if (mask != null && mask.getPixel(x, y) == 0) {
                    alpha = 0;
                }
                out.setRGB(x, y, (alpha << 24) | (rgb.red << 16) | (rgb.green << 8) | rgb.blue);
            }
        }
        return out;
    }
}
