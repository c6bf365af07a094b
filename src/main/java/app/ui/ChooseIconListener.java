package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ChooseIconListener extends SelectionAdapter {
  final FileInfoSection section;
  private final Button button;

  ChooseIconListener(FileInfoSection section, Button button) {
    this.section = section;
    this.button = button;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // A ErrorEvent from refresh is shown in an error dialog over the button's shell instead
    // of being thrown.
    try {
      section.model.refresh();
    } catch (ErrorEvent e) {
      new ErrorMessageDialog(button.getShell(), e).open();
    }
  }
}
