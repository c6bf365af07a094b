package app.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PageHolder implements ControlListener2 {
	private WizardStep wizardModel;
	private Composite control;

	public PageHolder(Composite control, WizardStep wizardModel) {
		super();
		this.wizardModel = wizardModel;
		this.control = control;

		// This runs before any subclass constructor body, so the model gets the holder as listener before
		// subclass fields exist.
		this.wizardModel.setListener(this);
	}

	public WizardStep getWizardModel() {
		return wizardModel;
	}

	public Control getControl() {
		return control;
	}

	public boolean isDisposed() {
		return control.isDisposed();
	}

	/**
	 * Hook called by PagedWizard.goToStep after this page is shown; it does nothing by default.
	 */
	public void onChanged() {
	}
}
