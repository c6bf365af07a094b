/*
 * Shows the check model's explanation text beside a status icon panel, and registers itself as the
 * model's listener so the icon follows the quota state. Every call to onChanged sets the icon from
 * the model's sufficient-quota flag and warning text.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TradeExplanationComposite extends Composite implements ControlListener2 {
	private CheckPropertiesPage model;
	private StatusIconPanel statsView;

	public TradeExplanationComposite(Composite composite, CheckPropertiesPage model) {
		super(composite, SWT.NONE);

		this.model = model;
		// Registered before any widgets exist, so the model must not call onChanged before the
		// constructor has created statsView.
		this.model.setListener(this);

		setLayout(new GridLayout(4, false));
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));

		WidgetFactory.createLabel(this, model.getExplanation());
		// ShowInfoListener is given the outer composite, so its diagram dialog is parented to that
		// composite's shell.
		statsView = new StatusIconPanel(this, model.getNote(), new ShowInfoListener(this, composite, model));
		// Called once by hand so the icon shows the current quota state before the model reports
		// any change.
		onChanged();
	}

	public void onChanged() {
		statsView.setStatus(model.isSufficientQuota(), model.getWarning());
	}

	public Control getControl() {
		return this;
	}
}
