package app.ui;

/**
 * The icon a contact names itself, a resource image path under the images folder.
 */
public class NamedIcon extends ImageLoader {

    public NamedIcon(String name) {
        super(name);
    }
}
