package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Selection handler that can only clear the notification check mark and never sets it.
 */
class CheckToggleListener implements SelectionListener{

  final TrayNotifier notifier;

  public void widgetSelected(SelectionEvent selectionevent){
    // Only a visible notification is changed; a hidden one stays as it is.
    if(notifier.notification.isVisible()){
      notifier.notification.setVisible(false);
    }
  }

  public void widgetDefaultSelected(SelectionEvent selectionevent){
  }

  CheckToggleListener(TrayNotifier traynotifier){
    this.notifier = traynotifier;
  }
}
