/*
 * Forwards clicks on the footer help link to ButtonPanel.openHelp, which opens the footer's
 * details location in an external browser. Default selection is ignored.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class HelpLinkListener2 implements SelectionListener {
  final ButtonPanel owner;

  /**
   * Constructor.
   *
   * @param panel The button panel
   */
  HelpLinkListener2(ButtonPanel panel) {
    this.owner = panel;
  }

  /**
   * Opens the help.
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetSelected(SelectionEvent e) {
    owner.openHelp();
  }

  /**
   * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetDefaultSelected(SelectionEvent e) {
  }
}
