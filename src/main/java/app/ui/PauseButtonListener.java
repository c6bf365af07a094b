/*
 * Toggles the app monitor between paused and running on each click and relabels the button with
 * the action that is now available.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class PauseButtonListener extends SelectionAdapter {

  private final Button button;

  final PauseBackupButtonPane owner;

  PauseButtonListener(PauseBackupButtonPane pane, Button pauseButton) {
    super();
    owner = pane;
    button = pauseButton;
  }

  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    final BackupSyncManager manager = App.getInstance().getMonitor();
    // The paused state is read from the monitor at click time rather than cached, so each click
    // acts on the monitor's current state.
    if (manager.isPaused()) {
      manager.resume();
      button.setText(Messages2.getString("PauseBackupAndSyncButton.Pause")); //$NON-NLS-1$
    } else {
      manager.pause();
      button.setText(Messages2.getString("PauseBackupAndSyncButton.Resume")); //$NON-NLS-1$
    }
  }
}
