package app.ui;

/**
 * Window driven by a transfer facade: refresh, focus and close.
 */
public interface TransferWindow extends Refreshable {

    /**
     * Show window and set focus.
     */
    public void grabFocus();

    /**
     * Close window.
     */
    public void close();
}
