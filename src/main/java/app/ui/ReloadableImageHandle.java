package app.ui;

/**
 * A handle whose image arrives later; the Reloadable is asked to reload once it is there.
 */
public interface ReloadableImageHandle {

    void setReloadable(Reloadable reloadable);
}
