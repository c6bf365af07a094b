/*
 * Replaces the text of each verify event with its uppercase form, so typed or pasted input enters
 * the field uppercased.
 */
package app.ui;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class UppercaseVerifyListener implements VerifyListener {

  final CreateGroupDialog panel;

  UppercaseVerifyListener(CreateGroupDialog panel) {
    this.panel = panel;
  }

  /** For fields outside a group dialog. */
  UppercaseVerifyListener() {
    this.panel = null;
  }

  public void verifyText(VerifyEvent e) {
    e.text = e.text.toUpperCase();
  }
}
