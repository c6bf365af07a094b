/*
 * Builds a wizard footer of a help area, a stretching spacer, a back and next button pair and a
 * cancel button, with next as the shell's default button. Its button listeners call the
 * WizardNavigation held as config. refreshState re-reads that object to update the enabled states
 * and labels.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A footer pane containing a help area, back and next buttons and a cancel button.
 */
public class NavigationPane extends ButtonPanel {
	private Button backButton;
	/**
	 * Package-visible so NextButtonListener can reach its shell and close it.
	 */
	Button nextButton;

	public NavigationPane(Composite composite, WizardNavigation footerPane) {
		super(composite, footerPane);
	}

	/**
	 * Returns the object describing the button pane's state
	 */
	public WizardNavigation getPage() {
		return (WizardNavigation) getConfig();
	}

	@Override
	protected void createButtons(Composite composite, FooterPane footerPane) {
		// adjust parent layout
		((GridLayout) composite.getLayout()).numColumns += 1;
		// create widgets
		WizardNavigation pane = (WizardNavigation) footerPane;
		createHelpArea(composite, pane);
		
		// The spacer grabs the free horizontal space, which pushes the navigation and cancel
		// buttons to the right.
		WidgetFactory.createSpacer(composite, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		createNavigationButtons(composite, pane);
		
		createCancelButton(composite, pane);
	}

	private Composite createNavigationButtons(Composite composite, WizardNavigation pane) {
		Composite buttonComposite = new Composite(composite, SWT.NONE);
		buttonComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// Two equal columns with no margins or spacing, so the back and next buttons sit flush and
		// match in width.
		GridLayout laytout = new GridLayout(2, true);
		laytout.marginWidth = 0;
		laytout.marginHeight = 0;
		laytout.horizontalSpacing = 0;
		laytout.verticalSpacing = 0;
		buttonComposite.setLayout(laytout);

		// back
		backButton = WidgetFactory.createButton(buttonComposite, SWT.PUSH);
		backButton.setText(pane.getBackLabel());
		GridData gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		gridData.widthHint = WidgetFactory.getButtonWidth(backButton);
		backButton.setLayoutData(gridData);
		backButton.addSelectionListener(new BackButtonListener(this, buttonComposite, pane));

		// next
		nextButton = WidgetFactory.createButton(buttonComposite, SWT.PUSH);
		nextButton.setText(pane.getNextLabel());
		
		gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		gridData.widthHint = WidgetFactory.getButtonWidth(nextButton);
		nextButton.setLayoutData(gridData);
		nextButton.addSelectionListener(new NextButtonListener(this, buttonComposite, pane));

		// default
		composite.getShell().setDefaultButton(nextButton);
		buttonComposite.layout();
		buttonComposite.pack();
		return buttonComposite;
	}

	@Override
	public void refreshState() {
		super.refreshState();
		backButton.setEnabled(getPage().isBackEnabled());
		backButton.setText(getPage().getBackLabel());
		nextButton.setEnabled(getPage().canGoNext());
		nextButton.setText(getPage().getNextLabel());
	}
	
	@Override
	public FooterPane getConfig() {
		// The cast fails at once if the config is not a WizardNavigation.
		return (WizardNavigation) super.getConfig();
	}
}
