package app.ui;

/**
 * Window driven by a transfer facade: change notice (onChanged), focus and close.
 */
public interface TransferWindow extends ControlListener2 {

    /**
     * Show window and set focus.
     */
    public void grabFocus();

    /**
     * Close window.
     */
    public void close();
}
