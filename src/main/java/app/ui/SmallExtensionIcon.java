package app.ui;

/**
 * The desktop's 16 pixel icon for files with an extension.
 */
public class SmallExtensionIcon extends ExtensionIcon {

    public SmallExtensionIcon(String extension) {
        super(extension);
    }

    @Override
    protected int getSize() {
        return 16;
    }
}
