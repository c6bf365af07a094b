package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;

/**
 * The desktop's icon for files with an extension, at 32 pixels; SmallExtensionIcon gives 16.
 */
public class ExtensionIcon extends CellValue {

    private final String extension;

    public ExtensionIcon(String extension) {
        this.extension = extension == null ? "" : extension.toLowerCase(java.util.Locale.ROOT);
        this.hash ^= this.extension.hashCode();
    }

    protected int getSize() {
        return 32;
    }

    @Override
    public Image createImage() {
        Program program = extension.length() == 0 ? null : Program.findProgram("." + extension);
        ImageData data = program == null ? null : program.getImageData();
        if (data == null) {
            return null;
        }
        int size = getSize();
        if (data.width != size || data.height != size) {
            data = data.scaledTo(size, size);
        }
        return new Image(currentDisplay(), data);
    }

    @Override
    protected Image createPlaceholder() {
        return blankImage(getSize(), getSize());
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && extension.equals(((ExtensionIcon) obj).extension);
    }
}
