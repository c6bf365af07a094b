package app.ui;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * A picture read from an image file on disk.
 */
public class FileThumbnail extends CellValue {

    private final File file;

    public FileThumbnail(File file) {
        this.file = file;
        this.hash ^= file.hashCode();
    }

    @Override
    public Image createImage() {
        return file.isFile() ? new Image(currentDisplay(), file.getAbsolutePath()) : null;
    }

    @Override
    protected Image createPlaceholder() {
        return blankImage(96, 96);
    }

    @Override
    public boolean isIcon() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && file.equals(((FileThumbnail) obj).file);
    }
}
