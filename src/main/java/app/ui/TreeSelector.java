package app.ui;

/**
 * The view of a folder chooser: it is told when the chooser's model changed.
 */
public interface TreeSelector {

    void onChanged();
}
