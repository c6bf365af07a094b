/*
 * Attached to the DMCA form's checkbox; each selection calls rebuildForm with a null type, which
 * keeps the form and queues the dialog's toggle task.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RatioRefreshListener extends SelectionAdapter{

  final InappropriateDialog dialog;

  @Override
  public void widgetSelected(SelectionEvent e){
    dialog.rebuildForm(dialog.getContentComposite(), (InappropriateReportDialog)dialog.getContext(), null);
  }

  RatioRefreshListener(InappropriateDialog dialog){
    this.dialog = dialog;
  }
}
