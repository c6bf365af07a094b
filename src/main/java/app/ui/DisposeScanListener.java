/*
 * When the properties panel's shell is disposed, this cancels the background scanner's progress
 * task if the scan has not yet finished.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeScanListener implements DisposeListener {
  final PropertiesPanel owner;

  DisposeScanListener(PropertiesPanel panel) {
    super();
    this.owner = panel;
  }

  @Override
  public void widgetDisposed(DisposeEvent event) {
    if (!owner.scanner.isFinished()) {
      owner.scanner.getProgress().cancel();
    }
  }
}
