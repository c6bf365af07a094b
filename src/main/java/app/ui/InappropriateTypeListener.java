/*
 * Bound to one type's radio button; on selection it asks the dialog to rebuild its lower form for
 * that type, using the dialog's content composite and facade.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InappropriateTypeListener extends SelectionAdapter{

  @Override
  public void widgetSelected(SelectionEvent e){
    dialog.rebuildForm(dialog.getContentComposite(), (InappropriateReportDialog)dialog.getContext(), type);
  }

  InappropriateTypeListener(InappropriateDialog dialog, String type){
    this.dialog = dialog;
    this.type = type;
  }

  final InappropriateDialog dialog;
  private final String type;
}
