package app.ui;

import org.eclipse.swt.widgets.Composite;

/** A wizard page: its root composite, a title, and a reset hook. */
public interface Page {
    Composite getComposite();
    /**
     * Puts the page back in its idle state.
     */
    void reset();

    String getTitle();
}
