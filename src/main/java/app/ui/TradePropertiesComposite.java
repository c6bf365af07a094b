/*
 * Builds the quota controls on a preferences page and keeps them consistent with TradeStorage. The
 * constructor lays out a checkbox and a spinner for the limit, an info pane, rows of quota labels
 * and buttons, an optional storage-error row and a warning pane, then calls updateState once.
 * Listeners call updateState again after each checkbox or spinner change: it pushes the two values
 * into TradeStorage and then sets enabled state, label texts and pane visibility from what the
 * storage reports. save applies the same two values to the storage.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Spinner;

public class TradePropertiesComposite implements DisposeListener {

	/**
	 * Package-visible; the listener classes receive it through their own constructors.
	 */
	final TradeStorage props;
	private final Button enableButton;
	private final Button overviewsButton;
	private final Spinner limitSpinner;
	private final Label limitLabel;
	private final Label infoLabel;
	private final Label quotaLabel;
	private final Label amountLabel;
	private Link infoLink;
	/**
	 * Package-visible so ShowFaqListener can read it to get the shell for the FAQ action.
	 */
	Link faqLink;
	/**
	 * Controls whose enabled state follows the checkbox together with the trading flag; setEnabled
	 * walks this list.
	 */
	private final ArrayList enabledControls;
	/**
	 * Created in the constructor's parent rather than in panel, and shown or hidden by
	 * updateState.
	 */
	private Composite warningComposite;
	
	public TradePropertiesComposite(Composite parent, TradeStorage props) {
		this.props = props;
		enabledControls = new ArrayList();

		// Every row of the four-column grid below adds up to four cells, so each group of controls
		// occupies one line.
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		panel.setLayout(new GridLayout(4, false));

		// A nested four-column row without margins that holds the checkbox, spinner and label and
		// spans the whole width of panel.
		Composite limit = new Composite(panel, SWT.NONE);
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		limit.setLayout(layout);
		limit.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 4, 1));

		enableButton = WidgetFactory.createButton(limit, SWT.LEFT | SWT.CHECK);
		GridData enableData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		enableData.horizontalSpan = 1;
		enableButton.setLayoutData(enableData);
		enableButton.setText(Messages2.getString("TradeProperties.0")); //$NON-NLS-1$
		enableButton.setSelection(props.hasExtraVolumes());
		enableButton.addSelectionListener(new RefreshOnSelectListener(this));
		// Usable only when trading is enabled and quota is left; updateState repeats the same test
		// after every change.
		enableButton.setEnabled(props.isTradingEnabled() && props.hasQuotaLeft());

		limitSpinner = new Spinner(limit, SWT.BORDER);
		limitSpinner.setFont(FontCache.getInstance().getSystemFont());
		limitSpinner.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		// The lower bound comes from the storage and the upper bound is fixed at 100; arrows step
		// by 5 and page keys by 10.
		limitSpinner.setMinimum(props.minimumGigabytes());
		limitSpinner.setIncrement(5);
		limitSpinner.setPageIncrement(10);
		limitSpinner.setMaximum(100);

		// Set after the bounds so the spinner keeps the stored limit within minimum and 100.
		limitSpinner.setSelection(props.getLimit());
		limitSpinner.addModifyListener(new RefreshOnModifyListener(this));

		limitLabel = WidgetFactory.createLabel(limit, SWT.NONE);
		limitLabel.setText(Messages2.getString("TradeProperties.1")); //$NON-NLS-1$
		limit.addDisposeListener(this);

		// Created here so the info pane takes the grid row above the quota rows.
		createInfoPane(panel);

		Label usedCaption = WidgetFactory.createLabel(panel, SWT.NONE);
		usedCaption.setText(Messages2.getString("QuotaPrefsBodyFacade.16")); //$NON-NLS-1$
		usedCaption.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		enabledControls.add(usedCaption);

		// Caption 1 cell, this label 2 cells and the settings button 1 cell make the 4 cells of
		// this row.
		infoLabel = WidgetFactory.createLabel(panel, SWT.NONE);
		infoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		infoLabel.setText(props.formatUsedQuota());
		enabledControls.add(infoLabel);

		Button button = WidgetFactory.createButton(panel, SWT.PUSH);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		button.setText(Messages2.getString("CheckPropertiesFacade.6")); //$NON-NLS-1$
		button.addSelectionListener(new OpenTradeSettingsListener(this, props, parent));
		enabledControls.add(button);

		Label totalCaption = WidgetFactory.createLabel(panel, SWT.NONE);
		totalCaption.setText(Messages2.getString("QuotaPrefsBodyFacade.15")); //$NON-NLS-1$
		totalCaption.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		enabledControls.add(totalCaption);

		// Caption 1 cell plus this label spanning 3 cells fill the four-column row.
		Label totalLabel = WidgetFactory.createLabel(panel, SWT.NONE);
		totalLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 3, 1));
		totalLabel.setText(props.formatTotalQuota());
		enabledControls.add(totalLabel);

		Label quotaCaption = WidgetFactory.createLabel(panel, SWT.NONE);
		quotaCaption.setText(Messages2.getString("QuotaPrefsBodyFacade.17")); //$NON-NLS-1$
		quotaCaption.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		enabledControls.add(quotaCaption);

		// Left empty here; setEnabled fills it with the estimated size or a dash during the
		// updateState at the end of the constructor.
		quotaLabel = WidgetFactory.createLabel(panel, SWT.NONE);
		quotaLabel.setText(""); //$NON-NLS-1$

		GridData gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1);
		gridData.widthHint = 50;
		quotaLabel.setLayoutData(gridData);
		enabledControls.add(quotaLabel);

		// Caption, quota label, this label and the overviews button take one cell each, so this
		// row also comes to 4.
		amountLabel = WidgetFactory.createLabel(panel, SWT.NONE);
		amountLabel.setText(WidgetFactory.escapeMnemonics(props.formatQuotaLabel(limitSpinner.getSelection())));
		amountLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		enabledControls.add(amountLabel);

		// Kept out of enabledControls, because updateState enables it only when the storage
		// reports volumes.
		overviewsButton = WidgetFactory.createButton(panel, SWT.PUSH);
		overviewsButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		overviewsButton.setText(Messages2.getString("TradePropertiesComposite.Overviews")); //$NON-NLS-1$
		overviewsButton.addSelectionListener(new OpenTradeDetailsListener(this, props, parent));

		// The error row exists only when the storage reports an error, with a heading of 1 cell
		// and the message spanning 3; both are then included in enabledControls.
		if (props.getStorageError() != null) {
			Label errorHeading = WidgetFactory.createLabel(panel, SWT.NONE);
			errorHeading.setText(WidgetFactory.escapeMnemonics(Messages2.getString("TradeProperties.5"))); //$NON-NLS-1$
			GridData headingData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
			headingData.verticalIndent = 3;
			errorHeading.setLayoutData(headingData);
			Label errorComposite = WidgetFactory.createLabel(panel, SWT.NONE);
			errorComposite.setText(WidgetFactory.escapeMnemonics(props.getStorageError()));
			GridData errorData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 3, 1);
			errorData.verticalIndent = 3;
			errorComposite.setLayoutData(errorData);
			enabledControls.add(errorHeading);
			enabledControls.add(errorComposite);
		}

		// Built in parent as a sibling of panel, so its visibility is switched outside the quota
		// grid.
		createWarningPane(parent, props);

		// Must come last: updateState reads every control, warningComposite and infoLink, and
		// would throw NullPointerException if any were still unset.
		updateState();
	}

	private void createWarningPane(Composite parent, TradeStorage props) {

		// Two columns, one holding the warning icon and the other the wrapping FAQ link text.
		warningComposite = new Composite(parent, SWT.NONE);
		warningComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		warningComposite.setLayout(layout);

		Label canvas;
		canvas = WidgetFactory.createLabel(warningComposite, SWT.NONE);
		// A new image is loaded for each composite; DisposeImageListener releases it when the icon
		// label is disposed.
		ImageHandle image = new ImageLoader("misc/warning.png").load(); //$NON-NLS-1$
		canvas.addDisposeListener(new DisposeImageListener(this, image));
		canvas.setImage(image.getImage());
		canvas.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		faqLink = WidgetFactory.createLink(warningComposite, SWT.MULTI | SWT.WRAP);

		GridData infoLabelGridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		// Gives the wrapping link a preferred width of 609 pixels, so its text wraps at that width
		// instead of forming one long line.
		infoLabelGridData.widthHint = 609;
		faqLink.setLayoutData(infoLabelGridData);
		faqLink.setText(Messages2.getString("TradeProperties.2") + " " //$NON-NLS-1$ //$NON-NLS-2$
				+ Messages2.markExternalLinks(Messages2.getString("ProblemsPane.SeeFAQ", //$NON-NLS-1$ //$NON-NLS-2$
						Messages2.createLink(LinkType.EXTERNAL, "faq"))));
		faqLink.addSelectionListener(new ShowFaqListener(this, props, parent));
	}

	/**
	 * Builds a bordered box in the system info colors that holds a wrapping link; updateState sets
	 * its text and shows or hides the box.
	 */
	private Composite createInfoPane(Composite composite) {
		Composite infoComposite = new Composite(composite, SWT.BORDER);
		infoComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		infoComposite.setBackground(infoComposite.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		infoComposite.setForeground(infoComposite.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		// Forces the info background onto the children, so the link is painted on the same color
		// as the box.
		infoComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		infoComposite.setLayout(layout);

		infoLink = WidgetFactory.createLink(infoComposite, SWT.MULTI | SWT.WRAP);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 620;
		// The foreground is copied onto the link explicitly so its text uses the info color.
		infoLink.setForeground(infoComposite.getForeground());
		infoLink.setLayoutData(data);
		infoLink.addSelectionListener(new OpenLinkListener(this, infoComposite, composite));
		return infoComposite;
	}

	/**
	 * Recomputes the whole view from the checkbox and spinner; it runs once in the constructor and
	 * again from both refresh listeners.
	 */
	final void updateState() {
		// Runs first so the flags and messages read below already reflect the current checkbox and
		// spinner values.
		props.updateMessages(enableButton.getSelection(), limitSpinner.getSelection());

		enableButton.setEnabled(props.isTradingEnabled() && props.hasQuotaLeft());
		limitLabel.setEnabled(props.isTradingEnabled());
		limitSpinner.setEnabled(props.isTradingEnabled());
		overviewsButton.setEnabled(props.hasVolumes());

		// Example: checkbox ticked but trading disabled gives false, so every control in
		// enabledControls is disabled and the quota label shows a dash.
		setEnabled(enableButton.getSelection() && props.isTradingEnabled());

		if (props.getTradingMessage() != null) {
			warningComposite.setVisible(true);
			((GridData)warningComposite.getLayoutData()).exclude = false;
		} else {
			warningComposite.setVisible(false);
			((GridData)warningComposite.getLayoutData()).exclude = true;
		}

		String infoMessage = props.getInfo();

		// An empty info string hides the whole info box; getInfo must not return null, or length()
		// throws.
		if (infoMessage.length() > 0) {
			infoLink.getParent().setVisible(true);
			((GridData)infoLink.getParent().getLayoutData()).exclude = false;
			infoLink.setText(infoMessage);
			// Lays out the link again so the new text is wrapped to the box width.
			infoLink.getParent().layout(new Control[] { infoLink });
		} else {
			infoLink.getParent().setVisible(false);
			((GridData)infoLink.getParent().getLayoutData()).exclude = true;
		}

		// Lays out the composite that holds the warning pane, so the changes to its exclude flag
		// take effect.
		warningComposite.getParent().layout();
	}

	/**
	 * Sets every listed control to the given state and refreshes the two labels that depend on the
	 * spinner value.
	 */
	private void setEnabled(boolean enabled) {
		for (Iterator iterator = enabledControls.iterator(); iterator.hasNext();) {
			Control object = (Control)iterator.next();
			object.setEnabled(enabled);
		}

		// When disabled the estimate is replaced by a dash; when enabled it is formatted from the
		// current spinner value.
		quotaLabel.setText(enabled ? props.formatEstimatedSize(limitSpinner.getSelection()) : "-"); //$NON-NLS-1$
		// The amount text is refreshed in both states but stays visible only when the controls are
		// enabled.
		amountLabel.setText(WidgetFactory.escapeMnemonics(props.formatQuotaLabel(limitSpinner.getSelection())));
		amountLabel.setVisible(enabled);
	}

	public void save() throws ErrorEvent, InterruptedException {
		// Applies the current checkbox and spinner values; a ErrorEvent goes to the caller.
		props.applyQuota(enableButton.getSelection(), limitSpinner.getSelection());
	}

	public void widgetDisposed(DisposeEvent e) {
	}
}
