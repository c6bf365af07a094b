package app.ui;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class OptionalCheckPanel extends ButtonPanel {
	/**
	 * Set by createButtons while the superclass constructor runs; an initializer here would
	 * overwrite it with null afterwards.
	 */
	private Button ignoreCheckBox;

	public OptionalCheckPanel(Composite composite, FooterPane footer) {
		super(composite, footer);
	}

	/**
	 * Creates the ignore check box, then the buttons.
	 * @param composite The parent composite
	 * @param footer The footer configuration
	 * @see ButtonPanel#createButtons(Composite, FooterPane)
	 */
	@Override
	protected void createButtons(Composite composite, FooterPane footer) {
		// Only an AgainFooter gets the check box, so every later use checks for null. getConfig()
		// is already the footer here.
		if (getConfig() instanceof AgainFooter) {
			ignoreCheckBox = WidgetFactory.createCheckbox(composite, false,
					((AgainFooter) footer).getLabel(), 4);
			((GridData) ignoreCheckBox.getLayoutData()).horizontalIndent = 13;
			updateIgnoreVisibility();
		}

		super.createButtons(composite, footer);
	}

	/**
	 * Updates the ignore check box before refreshing the buttons.
	 */
	@Override
	public void refreshState() {
		if (!isDisposed()) {
			updateIgnoreVisibility();
		}
		super.refreshState();
	}

	private void updateIgnoreVisibility() {
		if (null != this.ignoreCheckBox) {
			// Hidden rows get heightHint 0 so they take no space; -1 is SWT.DEFAULT, which
			// restores normal height.
			boolean show = ((AgainFooter) getConfig()).isRetryable();
			ignoreCheckBox.setVisible(show);
			((GridData) ignoreCheckBox.getLayoutData()).heightHint = show ? -1
					: 0;
		}
	}

	/**
	 * Returns true if the ignore button is selected.
	 * @return true If the ignore button is selected, false otherwise
	 */
	public boolean isIgnore() {
		// A hidden box never counts, even if it was ticked before isRetryable() turned false.
		if (null != ignoreCheckBox && ignoreCheckBox.isVisible()
				&& ignoreCheckBox.getSelection()) {
			return true;
		} else {
			return false;
		}
	}
}
