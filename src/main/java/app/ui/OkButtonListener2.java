package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkButtonListener2 extends SelectionAdapter {
  final ButtonPanel owner;

  /**
   * Constructor.
   *
   * @param panel The button panel
   */
  OkButtonListener2(ButtonPanel panel) {
    this.owner = panel;
  }

  /**
   * Execute the button.
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
   */
  @Override
  public void widgetSelected(SelectionEvent event) {
    // onOk checks closability and shows its own errors, so nothing is caught here.
    owner.onOk();
  }
}
