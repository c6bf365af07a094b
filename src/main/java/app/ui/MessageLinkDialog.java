/*
 * Shows a program suggestion as text that can contain links, and marks the suggestion accepted
 * when the dialog executes.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class MessageLinkDialog extends AbstractDialog<ProgramSuggestion> {

    public MessageLinkDialog(final Shell shell, final ProgramSuggestion info) {
	super(shell, info);
    }

    @Override
    protected void createBody(final Composite composite, final ProgramSuggestion suggestion) {
	final GridLayout gridLayout = new GridLayout(1, true);
	gridLayout.makeColumnsEqualWidth = true;
	composite.setLayout(gridLayout);
	final Link label = WidgetFactory.createLink(composite, SWT.NONE);
	label.setText(suggestion.buildMessage());
	final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
	final GC gc = new GC(label);
	// Makes the label about 60 characters wide: with an average character width of 7 pixels the
	// hint is 420. The GC is disposed at once because it holds a native graphics context.
	gridData.widthHint = gc.getFontMetrics().getAverageCharWidth() * 60;
	gc.dispose();
	label.setLayoutData(gridData);
    }

    @Override
    protected void beforeExecute() {
	final ProgramSuggestion context = getContext();
	context.accept();
    }

}
