/*
 * Button panel for the data path dialog; its cancel action only runs the dialog's beforeAction,
 * which opens the directory picker.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class DataPathOkButton extends ButtonPanel{

  final DataPathDialog dialog;

  @Override
  public void onCancel() throws ErrorEvent{
    dialog.beforeAction();
  }

  DataPathOkButton(DataPathDialog dialog, Composite composite, FooterPane footer){
    super(composite, footer);
    this.dialog = dialog;
  }
}
