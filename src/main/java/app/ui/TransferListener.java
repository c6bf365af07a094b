package app.ui;

/**
 * Event listener interface for file transfers.
 */
public interface TransferListener extends ControlListener2 {

}
