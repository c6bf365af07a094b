package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog that shows the results of connection checks.
 */
public class ConnectionCheckDialog
extends AbstractDialog {
	/** The text widget showing the connection check results. */
	private Text text;
	
	/** The link to the router configuration. */
	private Link configureLink;

	/**
	 * Creates the dialog shell with a sensible minimum size.
	 * @param shell the parent shell
	 * @param model the associated model
	 * @param style the shell style
	 * @return the newly created shell
	 */
	protected Shell createShell(Shell shell, final ConnectionCheckTask model, int style) {
		shell = super.createShell(shell, model, style);
		// Shell minimum is 400x280, while the content area asks for at least 600x210.
		shell.setMinimumSize(400, 280);
		return shell;
	}


	/**
	 * Creates a new dialog with the given parent shell and model.
	 * @param context the parent shell
	 * @param model the connection check model with the content of the dialog
	 */
	public ConnectionCheckDialog(Shell context, ConnectionCheckTask model) {
		super(context, model);
	}

	/**
	 * Build the dialog contents.
	 * @param composite the composite to build into
	 * @param model the context model
	 */
	protected void buildContent(Composite composite, final ConnectionCheckTask model) {
		((GridData) composite.getLayoutData()).minimumHeight = 140 + 70;
		((GridData) composite.getLayoutData()).minimumWidth = 600;
		composite.setLayout(new GridLayout(1, true));
		// The progress indicator started here is stopped only by onChanged, once the model reports
		// completion.
		WidgetFactory.showBusyCursor(getControl().getShell());
		text = WidgetFactory.createText(composite, model.getText(), 1, SWT.WRAP | SWT.MULTI | SWT.READ_ONLY);
		((GridData) text.getLayoutData()).grabExcessVerticalSpace = true;
		((GridData) text.getLayoutData()).grabExcessHorizontalSpace = true;
		((GridData) text.getLayoutData()).horizontalAlignment = SWT.FILL;
		((GridData) text.getLayoutData()).verticalAlignment = SWT.FILL;
		configureLink = WidgetFactory.createLink(composite, Messages2.markExternalLinks(
			Messages2.getString("ConnectionCheckWindow.Configure",
				Messages2.createLink(LinkType.EXTERNAL, "configure"))));
		configureLink.addSelectionListener(new OpenConfigureUrlListener(this, model));
		// Applies the initial state. This sets link visibility and text, and stops the progress
		// indicator at once if the check has already completed.
		onChanged();
	}
	
	@Override
	public void onChanged() {
		ConnectionCheckTask model = (ConnectionCheckTask) getContext();
		String router = model.getRouterAddress();
		// The configure link is shown only while a router address is known, and it is re-evaluated
		// on every change.
		configureLink.setVisible(router != null);
		/*
		 * Updates the displayed data.
		 */
		text.setText(model.getText());
		if (model.isComplete()) {
			WidgetFactory.hideBusyCursor(getControl().getShell());
		}
	}
	
	/*
	 * Converting DialogFacade to specific type.
	 * @param shell {@inheritDoc}
	 * @param model {@inheritDoc}
	 * @param style {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	protected Shell createShell(Shell shell, final DialogFacade model, int style) {
		// The cast throws ClassCastException for any DialogFacade that is not a
		// ConnectionCheckTask.
		return createShell(shell, (ConnectionCheckTask) model, style);
	}

	/*
	 * Converting DialogFacade to specific type.
	 * @param composite {@inheritDoc}
	 * @param model {@inheritDoc}
	 */
	@Override
	protected void createBody(Composite composite, final DialogFacade model) {
		// Same cast rule as createShell: only ConnectionCheckTask models are accepted.
		buildContent(composite, (ConnectionCheckTask) model);
	}
}
