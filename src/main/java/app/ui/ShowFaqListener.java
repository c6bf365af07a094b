/*
 * Passes the target of a selected link in the composite's warning text to TradeStorage.openAction
 * and reports any ErrorEvent in an error dialog.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ShowFaqListener extends SelectionAdapter {

	final TradePropertiesComposite outer;
	private final TradeStorage props;
	private final Composite parent;

	ShowFaqListener(TradePropertiesComposite outer, TradeStorage props, Composite parent) {
		this.outer = outer;
		this.props = props;
		this.parent = parent;
	}

	public void widgetSelected(SelectionEvent event) {
		try {
			// event.text carries the link's target; failures are shown in an error dialog, not
			// thrown.
			props.openAction(outer.faqLink.getShell(), event.text);
		} catch (ErrorEvent e) {
			// The error dialog is parented to the shell of the composite that was passed in, while
			// the action itself runs against the FAQ link's shell.
			new ErrorMessageDialog(parent.getShell(), e).open();
		}
	}
}
