package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class CloseButtonListener extends SelectionAdapter {
  final ButtonPanel owner;
  private final Composite composite;

  /**
   * Constructor.
   * @param panel The button panel
   * @param composite The composite whose shell shows errors
   */
  CloseButtonListener(ButtonPanel panel, Composite composite) {
    this.owner = panel;
    this.composite = composite;
  }

  /**
   * Calls onCancel() and displays errors.
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
   */
  @Override
  public void widgetSelected(SelectionEvent e) {
    try {
      owner.onCancel();
    } catch (ErrorEvent fe) {
      // Errors from onCancel, including the dialog's beforeAction hook, are shown over the parent
      // composite's shell, and the close does not happen.
      new ErrorMessageDialog(composite.getShell(), fe).open();
    }
  }
}
