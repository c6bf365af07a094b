package app.ui;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class SetupProgressDialog extends AbstractDialog implements ProgressView {
	/**
	 * progress bar
	 */
	private ProgressBar progressBar;

	/**
	 * background task
	 */
	private ProgressTask task;

	/**
	 * step label
	 */
	private Label stepLabel;

	/**
	 * display captured when the contents are created
	 */
	private Display display;

	public SetupProgressDialog(Shell parentShell, OverlaySetupDialog context) {
		super(parentShell, context);
	}

	protected void createContents(Composite parent, OverlaySetupDialog context) {
		// The getDisplay override returns this field, so it is null until createContents runs.
		// super.getDisplay() is needed here.
		display = super.getDisplay();

		GridLayout clGl = new GridLayout(2, false);
		parent.setLayout(clGl);

		Image image = context.getImage();
		clGl.marginWidth = 0;
		clGl.marginHeight = 0;

		parent.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
		WidgetFactory.createImageLabel(parent, image);

		Composite text = new Composite(parent, SWT.NONE);
		GridLayout glCl = new GridLayout(1, false);
		glCl.marginWidth = 10;
		glCl.marginHeight = 10;
		glCl.horizontalSpacing = 4;
		glCl.verticalSpacing = 4;
		text.setLayout(glCl);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label label = WidgetFactory.createLabel(text, getInstaller().getDialogTitle());
		label.setFont(FontCache.getInstance().getLargeBoldFont());


		Label messageLabel = WidgetFactory.createWrappedLabel(text, getInstaller().getMessage());
		GridData messageLabelData = (GridData) messageLabel.getLayoutData();
		// The message wraps at twice the image width.
		messageLabelData.widthHint = image.getBounds().width * 2;

		WidgetFactory.setCompositeShown(text, true);

		stepLabel = WidgetFactory.createLabel(text, Messages2.getString("SetupFacade.Step1", context.getComponentName()));
		// The step label and the bar stay hidden until the task reports progress above zero.
		stepLabel.setVisible(false);

		progressBar = new ProgressBar(text, SWT.HORIZONTAL);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		progressBar.setVisible(false);
	}

	@Override
	protected ButtonPanel createButtonPanel(Shell parent, FooterPane footerPane) {
		ButtonPanel buttonPanel = new ManageGroupTask(this, parent, footerPane);
		buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return buttonPanel;
	}

	/**
	 * Updates the progress widgets from the task state.
	 */
	@Override
	public void onChanged() {
		// task is created in beforeExecute and must exist before this runs. While progress is above
		// zero the first branch wins, so the finished state is applied only when progress is 0 or
		// below.
		if (!isDisposed() && task.getProgress() > 0) {
			stepLabel.setVisible(true);
			progressBar.setVisible(true);
			progressBar.setMinimum(0);
			// The task values are cast to int because ProgressBar takes int.
			progressBar.setMaximum((int) task.getMax());
			progressBar.setSelection((int) task.getProgress());

			// disable the OK button
			getButtonPanel().getOkButton().setEnabled(false);
		} else if (!isDisposed() && task.isFinished()) {
			progressBar.setSelection((int) task.getMax());
			progressBar.setEnabled(false);
			stepLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
			getButtonPanel().getOkButton().setText(DialogMessages.getCloseLabel());
		}
	}

	@Override
	protected void applyMargins(Composite body) {
	}

	@Override
	protected void beforeExecute() throws InterruptedException, TaskAbortException, ErrorEvent {
		super.beforeExecute();

		// disable the OK button while the setup runs
		getButtonPanel().getOkButton().setEnabled(false);

		// A new task is created on every beforeExecute, with this dialog as its callback, so progress
		// reports reach onChanged.
		task = new ProgressTask("", "");
		task.setCallback(this);

		try {
			getInstaller().runSetup(task);
		} catch (IOException iox) {
			// The IOException is wrapped so the failure reaches the caller as an ErrorEvent.
			throw new ErrorEvent("Could not install the shell integration", iox);
		}

		// Applies the task state once runSetup has returned.
		onChanged();
	}

	@Override
	protected void beforeAction() throws ErrorEvent {
		super.beforeAction();
		// task is null if beforeExecute has not run. A running task is marked done before the
		// installer's onShow.
		if (task != null) {
			task.done();
		}

		getInstaller().onShow();
	}

	/**
	 * @return the installer
	 */
	public OverlaySetupDialog getInstaller() {
		return (OverlaySetupDialog) super.getContext();
	}

	public void onTaskFinished() {
		/* close the dialog if it is still open */
		if (!getShell().isDisposed())
			getShell().close();
	}

	@Override
	public Display getDisplay() {
		return display;
	}

	@Override
	protected int getStyle() {
		// Swaps primary modality for application modality, so every window of the application is
		// blocked, not only the parent.
		return (super.getStyle() & ~SWT.PRIMARY_MODAL) | SWT.APPLICATION_MODAL; // $codepro.audit.disable unnecessaryUnbox.custom
	}

	@Override
	protected void createBody(Composite composite, DialogFacade context) {
		createContents(composite, (OverlaySetupDialog) context);
	}

	/**
	 * Returns the same object as getInstaller, through the base context.
	 */
	@Override
	public DialogFacade getContext() {
		return this.getInstaller();
	}
}
