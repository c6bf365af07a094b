/*
 * Runs a setup task behind a progress bar in two steps, tracked by state. The first OK calls
 * beforeExecute, which creates a ProgressTask with this dialog as its callback, passes it to the
 * context's handleResult, then sets state to CLOSE and refreshes. onChanged is the progress
 * callback. While the state is INIT it shows and updates the bar and disables Cancel. Once the
 * state is CLOSE it fills the bar, greys the status and renames OK to Close, and a second OK then
 * takes the base execute path.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class ProgressDialog extends AbstractDialog<MacFuseSetupFacade> implements ProgressView {

	private SetupState state = SetupState.INIT;

	private ProgressBar progressBar;

	/**
	 * Null until beforeExecute runs, and onChanged relies on that having happened.
	 */
	private ProgressTask task;

	private Label statusLabel;

	private Label doneLabel;

	public ProgressDialog(final Shell shell, final MacFuseSetupFacade info){
		super(shell, info);
	}

	@Override
	protected void createBody(final Composite composite, final MacFuseSetupFacade info) {
		composite.setLayout(new GridLayout(1, false));
		((GridData) composite.getLayoutData()).minimumHeight = 200;
		((GridData) composite.getLayoutData()).minimumWidth = 500;

		final Label message = WidgetFactory.createLabel(composite, getDialogInfo().getMessage());
		((GridData) message.getLayoutData()).widthHint = composite.getBounds().width - 50;
		WidgetFactory.createSeparator(composite, false);

		statusLabel = WidgetFactory.createLabel(composite, Messages2.getString("MacFuseSetupDialog.1"));
		statusLabel.setVisible(false);
		progressBar = new ProgressBar(composite, SWT.HORIZONTAL);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The status text and the bar stay hidden until the first progress report above zero.
		progressBar.setVisible(false);
		WidgetFactory.createSeparator(composite, false);

		doneLabel = WidgetFactory.createLabel(composite, Messages2.getString("MacFuseSetupDialog.2"));
		doneLabel.setVisible(false);
	}

	@Override
	public void onChanged() {
		if (!isDisposed()) {

			// A progress of zero or less changes nothing, even after the state has become CLOSE.
			if (task.getProgress() > 0) {
				if (state == SetupState.INIT) {
					statusLabel.setVisible(true);
					progressBar.setVisible(true);
					progressBar.setMinimum(0);
					progressBar.setMaximum((int) task.getMax());
					progressBar.setSelection((int) task.getProgress());
					getButtonPanel().getCancelButton().setEnabled(false);
				} else {
					progressBar.setSelection((int) task.getMax());
					progressBar.setEnabled(false);
					statusLabel.setForeground(getDisplay().getSystemColor(
							SWT.COLOR_GRAY));
					doneLabel.setVisible(true);
					getButtonPanel().getOkButton().setText(DialogMessages.getCloseLabel());
					getButtonPanel().getOkButton().pack();
				}
				
			}

		}
	}

	@Override
	protected ButtonPanel createButtonPanel(Shell shell,FooterPane fp) {
		final ButtonPanel buttons = new ProgressButtons(this,shell,fp);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return buttons;
	}

	@Override
	protected void beforeExecute() throws InterruptedException, TaskAbortException, ErrorEvent {
		super.beforeExecute();
		task = new ProgressTask("", "");
		task.setCallback(this);
		getDialogInfo().handleResult(task);
		// Set only after handleResult returns, so callbacks that arrive during that call still
		// take the INIT branch.
		state = SetupState.CLOSE;
		onChanged();
	}

	@Override
	protected void beforeAction() throws ErrorEvent {
		super.beforeAction();
		// ProgressButtons calls this on cancel, before the base cancel, so that the context is
		// dismissed.
		getDialogInfo().dismiss();
	}

	public MacFuseSetupFacade getDialogInfo() {
		return super.getContext();
	}

	public void onTaskFinished() {
	}

	final SetupState getState() {
		return state;
	}

}
