/*
 * Builds a four-column preferences page with a titled explanation of the quota check and the quota
 * controls, both taken from a TradePropertiesPage model; saving hands off to the quota controls.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

public class TradePropertiesPage2 extends OptionsPage {
	
	private TradePropertiesComposite propertiesComposite;

	public TradePropertiesPage2(Composite parent, PreferencesPage model) {
		super(parent, model);
	}

	@Override
	public void buildContent(Composite content) {
		// Four columns, the same number used by the explanation and quota composites.
		setColumns(4);
		CheckPropertiesPage model = ((TradePropertiesPage)getModel()).getCheckPage();
		addSectionTitle(model.getTitle());
		new TradeExplanationComposite(content, model);
		
		// Kept in a field because save needs it; save called before buildContent would throw
		// NullPointerException.
		propertiesComposite = new TradePropertiesComposite(content, ((TradePropertiesPage)getModel()).getQuotaPage());
	}
	
	@Override
	public void save() throws ErrorEvent, InterruptedException {
		// Only the quota composite is saved; a ErrorEvent from it goes to the caller.
		propertiesComposite.save();
	}
}
