/*
 * Builds and opens a modal window with a read-only multi-line text area, an open-log button and an
 * OK button. The constructor lays out and shows the shell, so setText and setLogFilePath act on an
 * already visible window. The log path and the shell are package-private so OpenLogListener and
 * CloseLogListener can read them.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Window showing log text, with a button to open the log file.
 */
public class LogWindow {

	final Shell shell;
	private final Text text;

	/** Opens a log file. */
	private final Button openLogButton;

	/**
	 * Null means there is no file to open; OpenLogListener checks it again before opening.
	 */
	String logFilePath;

	/**
	 * Creates the window.
	 * @param parent parent shell.
	 * @param title window title.
	 */
	public LogWindow(Shell parent, String title) {
		int version = ServiceLocator.getService(PlatformInfo.class).getVersion();
		// Platform version 1 gets application-modal trim; every other version gets primary-modal
		// trim.
		int trim = (version == 1 ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL);
		shell = new Shell(parent, SWT.TITLE | SWT.CLOSE | SWT.BORDER | SWT.RESIZE | trim);
		shell.setLayout(new FillLayout());
		shell.setMinimumSize(550, 270);

		Composite interior = new Composite(shell, SWT.NONE);
		interior.setLayout(new GridLayout(2, false));

		text = WidgetFactory.createText(interior, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
		// The text spans both columns and grabs all spare space, with a minimum of 500 by 200
		// pixels.
		GridData textLayout = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		textLayout.minimumHeight = 200;
		textLayout.minimumWidth = 500;
		text.setLayoutData(textLayout);

		openLogButton = WidgetFactory.createButton(interior, SWT.PUSH);
		openLogButton.setText(Messages2.getString("LogWindow.OpenLogfile"));
		// This button grabs the spare horizontal space, which pushes the OK button to the right
		// edge.
		GridData buttonLayout = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		buttonLayout.widthHint = WidgetFactory.getButtonWidth(openLogButton);
		openLogButton.setLayoutData(buttonLayout);
		// Disabled until setLogFilePath supplies a non-null path.
		openLogButton.setEnabled(false);
		openLogButton.addSelectionListener(new OpenLogListener(this));

		Button closeButton = WidgetFactory.createButton(interior, SWT.PUSH);
		closeButton.setText(DialogMessages.getOkLabel());
		buttonLayout = new GridData(SWT.END, SWT.CENTER, false, false);
		buttonLayout.widthHint = WidgetFactory.getButtonWidth(closeButton);
		closeButton.setLayoutData(buttonLayout);
		closeButton.addSelectionListener(new CloseLogListener(this));

		shell.setText(title);
		// pack fixes the size before positionOver places the shell over its parent, and only then
		// is it shown.
		shell.pack();
		WidgetFactory.positionOver(parent, shell);
		shell.open();
	}

	/**
	 * Sets log text.
	 * @param value text.
	 */
	public void setText(String value) {
		text.setText(value);
	}

	/**
	 * Sets the path to the log file.
	 * @param value path or null.
	 */
	public void setLogFilePath(String value) throws PayloadException {
		logFilePath = value;
		// Passing null disables the button again.
		openLogButton.setEnabled(logFilePath != null);
	}
}
