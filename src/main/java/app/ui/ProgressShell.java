package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * A small window over a parent shell showing an icon, a message and a running progress bar while
 * a task works; close() takes it away. It opens when made.
 */
public class ProgressShell {

    private final Shell shell;
    private final ImageHandle icon;

    public ProgressShell(Shell parent, CellValue iconSource, String message) {
        this(parent, iconSource, message, SWT.NONE);
    }

    /** style adds shell styles such as SWT.APPLICATION_MODAL. */
    public ProgressShell(Shell parent, CellValue iconSource, String message, int style) {
        shell = new Shell(parent, SWT.TOOL | SWT.BORDER | style);
        shell.setLayout(new GridLayout(2, false));
        icon = iconSource == null ? null : iconSource.load();
        Label iconLabel = new Label(shell, SWT.NONE);
        if (icon != null) {
            iconLabel.setImage(icon.getImage());
        }
        iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 2));
        Label text = new Label(shell, SWT.WRAP);
        text.setText(WidgetFactory.escapeMnemonics(message));
        GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        textData.widthHint = 280;
        text.setLayoutData(textData);
        ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL | SWT.INDETERMINATE);
        bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        shell.pack();
        WidgetFactory.centerShell(shell);
        shell.open();
    }

    public Shell getShell() {
        return shell;
    }

    /** Closes the window; safe to call more than once and from any thread. */
    public void close() {
        if (shell.isDisposed()) {
            return;
        }
        if (shell.getDisplay().getThread() != Thread.currentThread()) {
            shell.getDisplay().asyncExec(this::close);
            return;
        }
        shell.dispose();
        if (icon != null) {
            icon.dispose();
        }
    }
}
