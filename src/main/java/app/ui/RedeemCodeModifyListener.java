package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Enables/disables the redeem button with redeem code text changes.
 */
class RedeemCodeModifyListener implements ModifyListener {
  final MyStoragePreferences page;

  /**
   * Constructs a RedeemCodeModifyListener.
   * 
   * @param myStoragePreferences
   */
  RedeemCodeModifyListener(MyStoragePreferences myStoragePreferences) {
    page = myStoragePreferences;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events
   * .ModifyEvent)
   */
  public void modifyText(ModifyEvent e) {
    // Fires on every text change, including setText calls from code, so the button tracks the
    // field's content.
    page.updateRedeemButton();
  }
}
