/*
 * Shows the model's link in the link field while the secret-link checkbox is ticked, and clears
 * the field when it is unticked.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecretlinkToggleListener extends SelectionAdapter {
  final GroupAccessPane pane;

  SecretlinkToggleListener(GroupAccessPane groupPane) {
    pane = groupPane;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    pane.linkText.setText(pane.secretlinkCheckbox.getSelection()
        ? pane.getModel().getLink() : "");
  }
}
