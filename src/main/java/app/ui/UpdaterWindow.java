/*
 * Untrimmed window that tracks an updater task's progress. It shows a title, a logo spanning three
 * rows, a 0–100 progress bar, and either a restart button or a status label. A display timer polls
 * the task every 100 ms through run and onChanged. When the task succeeds the shell is disposed,
 * which ends the polling and, through widgetDisposed, frees the logo. open registers this window
 * as the task's listener and, unless the task has already succeeded, shows it near the
 * bottom-right corner.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class UpdaterWindow implements Runnable, ControlListener2, DisposeListener, SelectionListener {
    private final Shell shell;

    private final app.ui.UpdaterDialog task;

    private final ImageHandle logo;

    private final ProgressBar progressBar;

    /**
     * Only one of actionButton and statusLabel is created, depending on canRestart; onChanged
     * tells which by checking actionButton for null.
     */
    private Button actionButton;

    private Label statusLabel;

    public UpdaterWindow(Display display, UpdaterDialog dialog) {
        super();
        task = dialog;
        shell = new Shell(display, SWT.NONE);
        shell.addDisposeListener(this);
        shell.setText(Messages2.getString("Updater.name")); //$NON-NLS-1$
        shell.setLayout(new GridLayout(2, false));
        logo = new ImageLoader("logo/lanladex_48.png").load();
        Checks.setDefaultImage(shell);

        Label titleLabel = WidgetFactory.createLabel(shell, dialog.getTitle());
        titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        titleLabel.setText(dialog.getTitle());
        ((GridData) titleLabel.getLayoutData()).horizontalIndent = 3;

        Label imageComposite = WidgetFactory.createLabel(shell, SWT.NONE);
        imageComposite.setImage(logo.getImage());
        // In the two-column grid the logo takes column 2 across three rows, so the title, progress
        // bar and button or label stack in column 1.
        imageComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 3));

        progressBar = new ProgressBar(shell, SWT.NONE);
        progressBar.setMaximum(100);
        GridData barLayout = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        barLayout.widthHint = 320;
        progressBar.setLayoutData(barLayout);

        if (dialog.canRestart()) {
            actionButton = WidgetFactory.createButton(shell, dialog.isVisible(), dialog.getFinishText(), 1);
            ((GridData) actionButton.getLayoutData()).horizontalAlignment = GridData.VERTICAL_ALIGN_CENTER;
            ((GridData) actionButton.getLayoutData()).grabExcessHorizontalSpace = true;
            actionButton.addSelectionListener(this);
            actionButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
            ((GridData) actionButton.getLayoutData()).horizontalIndent = 3;
        } else {
            statusLabel = WidgetFactory.createLabel(shell, dialog.getStatusText());
            statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
            ((GridData) statusLabel.getLayoutData()).horizontalIndent = 3;
        }

        shell.pack();
        // Starts polling 100 ms after construction; run then reschedules itself.
        shell.getDisplay().timerExec(100, this);
    }

    public void run() {
        onChanged();
        // Rescheduling stops once onChanged has disposed the shell, so the timer loop ends with
        // the window.
        if (!shell.isDisposed()) {
            shell.getDisplay().timerExec(100, this);
        }
    }

    public void widgetDisposed(DisposeEvent e) {
        logo.dispose();
    }

    public boolean isDisposed() {
        return shell.isDisposed();
    }

    public void onChanged() {
        if (task.isSucceeded()) {
            shell.dispose();
        } else if (!progressBar.isDisposed()) {
            progressBar.setSelection(task.getProgress());
            if (actionButton == null) {
                statusLabel.setText(task.getStatusText());
            } else {
                actionButton.setText(task.getFinishText());
            }
            // Re-layout is needed because the status or button text can change length.
            shell.layout();
        }

    }

    public void open() {
        task.setListener(this);
        if (!task.isSucceeded()) {
            onChanged();
            // place the window near the bottom right corner of the primary monitor
            final Point shellSize = shell.getSize();
            Rectangle primaryClientArea = shell.getDisplay().getPrimaryMonitor().getClientArea();
            // For example, a client area at x 0 with width 1920 and a shell 400 wide gives x = 0 +
            // 1920 - 400 - 50 = 1470.
            int locationX = primaryClientArea.x + primaryClientArea.width - shellSize.x - 50;
            int locationY = primaryClientArea.y + primaryClientArea.height - shellSize.y - 50;
            shell.setLocation(locationX, locationY);
            shell.open();
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        // Passes the button's current selection state to the task.
        task.applyChoice(actionButton.getSelection());
    }

    public Control getControl() {
        return shell;
    }
}
