/*
 * Releases the login panel's error icon and banner image when the panel is disposed. Each field is
 * set to null after disposal, so a repeated event skips it rather than disposing twice.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Disposes of the error icon and the banner image on close.
 */
class DisposeFieldsListener implements DisposeListener {
  final LoginPanel owner;

  DisposeFieldsListener(LoginPanel loginPanel) {
    super();
    this.owner = loginPanel;
  }

  @Override
  public void widgetDisposed(DisposeEvent event) {
    if (owner.errorIcon != null) {
      owner.errorIcon.dispose();
      owner.errorIcon = null;
    }
    if (owner.bannerImage != null) {
      owner.bannerImage.dispose();
      owner.bannerImage = null;
    }
  }
}
