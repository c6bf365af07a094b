package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Selection handler that can only clear the notification check mark and never sets it.
 */
class CheckToggleListener implements SelectionListener{

  final TrayNotifier notifier;

  public void widgetSelected(SelectionEvent selectionevent){
    // Only a checked state is changed; an unchecked notification stays as it is.
    if(notifier.notification.isChecked()){
      notifier.notification.setChecked(false);
    }
  }

  public void widgetDefaultSelected(SelectionEvent selectionevent){
  }

  CheckToggleListener(TrayNotifier traynotifier){
    this.notifier = traynotifier;
  }
}
