package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * A window that follows a ProgressTask: its title, message, detail and progress. The button
 * cancels the task while it runs and closes the window once it is done; a task that closes by
 * itself (isAutoClose) closes the window when it finishes. Closing the window cancels a task that
 * is still running. As a Runnable it closes the window.
 */
public class ProgressDialog2 implements ProgressView, DisposeListener, Runnable {

    final ProgressTask task;
    private final Shell parent;
    Shell shell;
    private Label message;
    private Label detail;
    private ProgressBar bar;
    private Button button;

    public ProgressDialog2(Shell parent, ProgressTask task) {
        this.parent = parent;
        this.task = task;
        // The window is made here and follows the task at once, so the end of work started before
        // open (AppLauncher's migration) reaches it; open fills and shows it.
        shell = parent == null ? new Shell(CellValue.currentDisplay(), getStyle()) : new Shell(parent, getStyle());
        task.setListener(this);
    }

    protected int getStyle() {
        return SWT.DIALOG_TRIM;
    }

    public void open() {
        if (isDisposed()) {
            return;
        }
        shell.setText(WidgetFactory.escapeMnemonics(task.getTitle()));
        shell.setLayout(new GridLayout(1, false));
        Checks.setDefaultImage(shell);
        message = new Label(shell, SWT.WRAP);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 400;
        message.setLayoutData(data);
        bar = new ProgressBar(shell, SWT.HORIZONTAL | SWT.SMOOTH);
        bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        detail = new Label(shell, SWT.WRAP);
        detail.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button = new Button(shell, SWT.PUSH);
        button.setText(Messages2.getString("ProgressDialog.Cancel"));
        GridData buttonData = new GridData(SWT.END, SWT.CENTER, false, false);
        buttonData.widthHint = WidgetFactory.getButtonWidth(button);
        button.setLayoutData(buttonData);
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (task.isFinished()) {
                    shell.dispose();
                } else {
                    task.cancel();
                }
            }
        });
        shell.addDisposeListener(this);
        onChanged();
        shell.pack();
        center();
        shell.open();
        task.open();
        if (task.isFinished()) {
            onTaskFinished();
        }
    }

    public void center() {
        if (!isDisposed()) {
            WidgetFactory.centerShell(shell);
        }
    }

    public void onChanged() {
        if (isDisposed() || bar == null) {
            return;
        }
        message.setText(WidgetFactory.escapeMnemonics(task.getMessage()));
        detail.setText(WidgetFactory.escapeMnemonics(task.getDetail()));
        long max = task.getMax();
        if (max > 0) {
            // The bar counts in thousandths so that totals beyond the int range still fit.
            bar.setMaximum(1000);
            bar.setSelection((int) Math.min(1000, task.getProgress() * 1000 / max));
        }
    }

    /** The task is done: the window closes, or offers to be closed when the task keeps it open. */
    public void onTaskFinished() {
        if (isDisposed()) {
            return;
        }
        if (task.isAutoClose()) {
            shell.dispose();
            return;
        }
        if (bar == null) {
            // not open yet: open shows the end
            return;
        }
        bar.setSelection(bar.getMaximum());
        button.setText(task.getButtonText());
        shell.layout(true, true);
    }

    public void showError(ErrorEvent e) {
        ErrorMessageDialog dialog = new ErrorMessageDialog(isDisposed() ? parent : shell, e);
        dialog.open();
        dialog.onFinish();
    }

    public boolean isDisposed() {
        return shell == null || shell.isDisposed();
    }

    public Control getControl() {
        return shell;
    }

    public void widgetDisposed(DisposeEvent event) {
        if (!task.isFinished()) {
            task.cancel();
        }
        task.clearListener();
    }

    /** Closes the window. */
    public void run() {
        if (!isDisposed()) {
            shell.dispose();
        }
    }
}
