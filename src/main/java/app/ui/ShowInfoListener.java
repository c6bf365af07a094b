/*
 * Opens a diagram dialog about the quota when the info control in TradeExplanationComposite is
 * selected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ShowInfoListener extends SelectionAdapter {

	final TradeExplanationComposite outer;
	private final CheckPropertiesPage model;
	private final Composite parent;

	ShowInfoListener(TradeExplanationComposite outer, Composite parent, CheckPropertiesPage model) {
		this.outer = outer;
		this.parent = parent;
		this.model = model;
	}

	public void widgetSelected(SelectionEvent evt) {
		// A new quota body is created by the model on every click, so the diagram reflects the
		// model's state at the time of the click.
		SimpleDiagramComposite.openDialog(parent.getShell(), model.createQuotaBody(), Messages2.getString("TradeProperties.11"));
	}
}
