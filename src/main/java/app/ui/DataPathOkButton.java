package app.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * Button panel whose cancel opens the directory picker instead of closing the dialog.
 */
class DataPathOkButton extends ButtonPanel{

  final DataPathDialog dialog;

  @Override
  public void onCancel() throws ErrorEvent{
    // super.onCancel is not called, so the dialog closes only once a directory is chosen.
    dialog.beforeAction();
  }

  DataPathOkButton(DataPathDialog datapathdialog, Composite composite, FooterPane footerpane){
    super(composite, footerpane);
    this.dialog = datapathdialog;
  }
}
