package app.ui;

/**
 * An image handle that arrives later; the attached owner is refreshed once it is there (reload()
 * when the owner is a Reloadable).
 */
public interface RefreshableImage {

    void attach(Object owner);
}
