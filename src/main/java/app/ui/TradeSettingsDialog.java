/*
 * Shows a dialog with a detail diagram above a comment line and a hint line, all taken from an
 * AdvancedTradePage. The DialogFacade overrides cast the context and forward to the typed methods,
 * where the minimum size and layout are set.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class TradeSettingsDialog extends AbstractDialog {
	public TradeSettingsDialog(Shell shell, AdvancedTradePage context) {
		super(shell, context);
	}

	protected Shell createShell(Shell parent, AdvancedTradePage context, int style) {
		Shell shell = super.createShell(parent, context, style);
		// The shell cannot be shrunk below 480 by 320 pixels, the same minimum the body composite
		// asks for.
		shell.setMinimumSize(480, 320);
		return shell;
	}

	protected void buildLayout(Composite composite, AdvancedTradePage context) {
		((GridData)composite.getLayoutData()).minimumHeight = 320;
		((GridData)composite.getLayoutData()).minimumWidth = 480;

		// Four columns; each of the three rows below spans all four, so they stack as full-width
		// lines.
		composite.setLayout(new GridLayout(4, false));

		AdvancedTradePage page = context;

		// The diagram grabs the free space in both directions, so any extra room goes to it rather
		// than to the text lines.
		SimpleDiagramComposite widget = new SimpleDiagramComposite(composite, page.createDetailsBody());
		widget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));

		// The span is changed by casting the label's layout data, so createLabel must attach a
		// GridData, or the cast throws ClassCastException.
		Label comment = WidgetFactory.createLabel(composite, WidgetFactory.escapeMnemonics(page.getUserComment()));
		((GridData)comment.getLayoutData()).horizontalSpan = 4;

		Label hint = WidgetFactory.createLabel(composite, WidgetFactory.escapeMnemonics(page.getHint()));
		((GridData)hint.getLayoutData()).horizontalSpan = 4;
	}

	/**
	 * Narrows the generic context to AdvancedTradePage and forwards; a context of another type
	 * throws ClassCastException.
	 */
	@Override
	protected Shell createShell(Shell aParent, DialogFacade context, int aStyle) {
		return createShell(aParent, (AdvancedTradePage) context, aStyle);
	}

	@Override
	protected void createBody(Composite aShell, DialogFacade context) {
		buildLayout(aShell, (AdvancedTradePage) context);
	}
}
