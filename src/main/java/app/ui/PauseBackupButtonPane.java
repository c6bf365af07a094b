/*
 * Supplies a help area that holds one pause/resume push button for the backup and sync monitor.
 * The button's starting caption follows the monitor's current paused state, and
 * PauseButtonListener flips the state and the caption on each click.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class PauseBackupButtonPane extends OptionalCheckPanel {

  public PauseBackupButtonPane(final Composite parent, final FooterPane buttonListener) {
    super(parent, buttonListener);
  }

  @Override
  protected void createHelpArea(final Composite parent, final FooterPane buttonListener) {
    final Composite resultComposite = new Composite(parent, SWT.NONE);
    resultComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    resultComposite.setLayout(new GridLayout(1, false));

    final Button pauseButton = WidgetFactory.createButton(resultComposite, SWT.PUSH);
    pauseButton.setText(Messages2.getString("PauseBackupAndSyncButton.Resume")); //$NON-NLS-1$
    final GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
    // Example: if the Resume caption measures 60 pixels and Pause measures 90, the minimum becomes
    // 76 and the width hint becomes 90.
    int minimumWidth = Math.max(76, pauseButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    // make sure the button is wide enough for both labels
    pauseButton.setText(Messages2.getString("PauseBackupAndSyncButton.Pause")); //$NON-NLS-1$
    gridData.widthHint = Math.max(minimumWidth, pauseButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    // set real label
    pauseButton.setLayoutData(gridData);
    pauseButton
            .setText(App.getInstance().getMonitor().isPaused() ? Messages2.getString("PauseBackupAndSyncButton.Resume") : Messages2.getString("PauseBackupAndSyncButton.Pause")); //$NON-NLS-1$ //$NON-NLS-2$

    pauseButton.addSelectionListener(new PauseButtonListener(this, pauseButton));
  }
}
