package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Listener which disposes the close icon of the message bar when the
 * bar is disposed.
 */
class MessageBarDisposeListener implements DisposeListener {
  private final ImageHandle image;

  MessageBarDisposeListener(ThumbnailCell messageBar, ImageHandle image) {
    this.bar = messageBar;
    this.image = image;
  }

  /**
   * Runs when the bar is disposed, which ends its use of the close icon.
   */
  public void widgetDisposed(DisposeEvent e) {
    image.dispose();
  }

  final ThumbnailCell bar;
}
