/*
 * While the redeem code field has focus, makes the redeem button the shell's default button, so
 * Enter triggers redemption. The previous default button is put back when focus leaves.
 */
package app.ui;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Button;

class RedeemFocusListener2 implements FocusListener {
  /**
   * Holds the previous default button. It stays null if the redeem button was already the default,
   * and then focusLost leaves the default unchanged.
   */
  private Button defaultButton;

  final MyStoragePreferences page;

  /**
   * Constructs a RedeemFocusListener2.
   * 
   * @param myStoragePreferences
   */
  RedeemFocusListener2(MyStoragePreferences myStoragePreferences) {
    page = myStoragePreferences;
  }

  /*
   * (non-Javadoc )
   * 
   * @see
   * org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events
   * .FocusEvent)
   */
  public void focusGained(FocusEvent event) {
    // This guard stops repeated focus gains from overwriting the saved button with the redeem
    // button itself.
    if (page.getParent().getShell().getDefaultButton() != page.redeemButton) {
      defaultButton = page.getParent().getShell().getDefaultButton();
    }
    page.getParent().getShell().setDefaultButton(page.redeemButton);
  }

  /*
   * (non-Javadoc )
   * 
   * @see
   * org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events
   * .FocusEvent)
   */
  public void focusLost(FocusEvent event) {
    if (defaultButton != null) {
      page.getParent().getShell().setDefaultButton(defaultButton);
    }
  }
}
