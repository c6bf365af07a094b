/*
 * Builds a connection preferences page from the ConnectionPreferencesPage model returned by
 * getModel(): a bandwidth-guess button tied to the proxy body, then a titled proxy options table,
 * then a status summary panel. Saving writes the table first and then the model.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class BandwidthPropertiesPage extends OptionsPage {

	private ProxyOptionsPanel bandwidthTable;

	public BandwidthPropertiesPage(Composite parent, PreferencesPage model) {
		super(parent, model);
	}

	@Override
	public void buildContent(Composite content) {

		// getModel() must return a ConnectionPreferencesPage, or this cast throws
		// ClassCastException; the same body object is later handed to the guess listener.
		BandwidthPropertiesBody model = ((ConnectionPreferencesPage) getModel()).getProxyPage();
		addItem(model);

		GridData data;
		Button button = WidgetFactory.createButton(content, SWT.PUSH);
		data = new GridData(SWT.LEFT, SWT.TOP, false, false);
		data.minimumWidth = 76;
		button.setLayoutData(data);
		button.setText(Messages2.getString("BandwidthPropertiesFacade.GuessBandwidth"));
		button.addSelectionListener(new GuessBandwidthListener(this, button, model));
		// Runs right after the guess button is added to content and before the proxy table and
		// summary panel are created below.
		WidgetFactory.setEnabledAll(content, false);

		addSectionTitle(((ConnectionPreferencesPage) getModel()).getHeader());
		bandwidthTable = new ProxyOptionsPanel(content, ((ConnectionPreferencesPage) getModel()).getNatPage());
		bandwidthTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		addSectionTitle(Messages2.getString("StatusFacade.6"));
		new SummaryPanel2(content, ((ConnectionPreferencesPage) getModel()).getStatusPage());
	}

	@Override
	public void save() throws ErrorEvent {
		// If the table's save throws ErrorEvent, the model's save on the next line is never
		// reached.
		bandwidthTable.save();
		((ConnectionPreferencesPage) getModel()).save();
	}
}
