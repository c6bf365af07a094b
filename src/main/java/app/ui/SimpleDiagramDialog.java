/*
 * Fills the dialog body with a SimpleDiagramComposite drawing the model, in a one-column grid,
 * with an optional wrapped caption below it.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

class SimpleDiagramDialog extends AbstractDialog {

	private final ChartModel model;
	private final String title;

	SimpleDiagramDialog(Shell shell, DialogFacade desc,
			ChartModel chartModel, String title) {
		super(shell, desc);
		this.model = chartModel;
		this.title = title;
	}

	@Override
	protected void createBody(Composite parent, DialogFacade facade) {

		final SimpleDiagramComposite comp = new SimpleDiagramComposite(parent,
				this.model);

		parent.setLayout(new GridLayout(1, true));

		// FILL alignment and grab let the chart grow with the dialog. The hints only set its
		// starting size of 400 x 250.
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 250;
		data.widthHint = 400;
		comp.setLayoutData(data);

		// A null title adds no caption. Otherwise the caption gets the same 400-pixel width hint
		// as the chart, so its text wraps to the chart's width.
		if (this.title != null) {
			((GridData) WidgetFactory.createWrappedLabel(parent, this.title)
					.getLayoutData()).widthHint = 400;
		}

		WidgetFactory.finishLayout(parent, true);
	}

	@Override
	public void onChanged() {
	}
}
