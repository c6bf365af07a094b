/*
 * Handles the redeem button. It disables the code field and the button before passing the typed
 * code to the model, so a second request cannot start. MyStoragePreferences.refresh re-enables
 * both once the model reports that redemption has finished.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedeemSelectionListener2 extends SelectionAdapter {
  final MyStoragePreferences page;

  /**
   * The page's storage model, supplied by buildContent.
   */
  private final StoragePreferencesPage model;

  /**
   * Constructs a RedeemSelectionListener.
   * 
   * @param myStoragePreferences
   * @param _model
   */
  RedeemSelectionListener2(MyStoragePreferences myStoragePreferences, StoragePreferencesPage _model) {
    page = myStoragePreferences;
    model = _model;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
   * .events.SelectionEvent)
   */
  @Override
  public void widgetSelected(SelectionEvent evt) {
    page.codeText.setEnabled(false);
    page.redeemButton.setEnabled(false);
    model.redeemCode(page.codeText.getText());
  }
}
