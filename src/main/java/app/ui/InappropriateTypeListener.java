package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Radio handler that switches the report form to its type.
 */
class InappropriateTypeListener extends SelectionAdapter{

  @Override
  public void widgetSelected(SelectionEvent selectionevent){
    // rebuildForm rebuilds only when the type moves between the DMCA and message forms.
    dialog.rebuildForm(dialog.getContentComposite(), (InappropriateReportDialog)dialog.getContext(), type);
  }

  InappropriateTypeListener(InappropriateDialog inappropriatedialog, String s){
    this.dialog = inappropriatedialog;
    type = s;
  }

  final InappropriateDialog dialog;
  private final String type;
}
