/*
 * Prompts for one text value described by a TextInputDialog context and validates it on every
 * edit. createBody builds a message link, an input field and an error label. The constructor then
 * fills in the default text and validates it once. Each edit runs updateValidation again, which
 * shows the context's error message and enables OK only when there is no error. beforeExecute
 * hands the final text back to the context.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextInputDialog2 extends AbstractDialog<TextInputDialog> implements ModifyListener {

    private Text text;
    private Label messageLabel;
    private Button checkbox;

    public TextInputDialog2(final Shell shell, final TextInputDialog info) {
        super(shell, info);
        final String value = info.getDefaultText();
        // text is assigned only in createBody, which must have run inside the super
        // constructor.
        text.setText(value);
        // A non-empty default is preselected so that typing replaces it.
        if (!"".equals(value)) {
            text.selectAll();
        }
        // Validates the default text explicitly so that the OK state and the error label match it
        // when construction ends.
        updateValidation(value);
    }

    @Override
    protected Shell createShell(final Shell shell, final TextInputDialog info, final int style) {
        final Shell s = super.createShell(shell, info, style);
        // Keeps the shell at least 400 by 200 pixels.
        s.setMinimumSize(400, 200);
        return s;
    }

    @Override
    protected void createBody(final Composite composite, final TextInputDialog info) {
	composite.setLayout(new GridLayout());
	final Link link = WidgetFactory.createLink(composite, 0);
	link.setText(info.getMessage());
        final GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // width derived from the font's average character width
        GC gc = new GC(link);
        layoutData.widthHint = gc.getFontMetrics().getAverageCharWidth() * 50;
        gc.dispose();
	link.setLayoutData(layoutData);

        int style = SWT.BORDER;
        if (info.isMultiline()) {
            // Multiline input accepts and wraps several lines. The single-line form only has a
            // border.
            style = SWT.BORDER | SWT.MULTI | SWT.WRAP;
        }
	text = WidgetFactory.createText(composite, style);
	final GridData textLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        // size derived from the font metrics
        gc = new GC(text);
	// About 100 average characters wide, for example 600 pixels at 6 pixels per character. A
	// multiline box is also five font lines tall.
	textLayoutData.widthHint = gc.getFontMetrics().getAverageCharWidth() * 100;
        if (info.isMultiline()) {
            textLayoutData.heightHint = gc.getFontMetrics().getHeight() * 5;
        }
        gc.dispose();

	text.setLayoutData(textLayoutData);
	text.addModifyListener(this);

        messageLabel = WidgetFactory.createLabel(composite, 0);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

    }

    @Override
    public void open() {
        super.open();
        // Focus moves to the field once the shell is open, so the user can start typing at once.
        text.setFocus();
    }

    public void modifyText(final ModifyEvent e) {
        updateValidation(text.getText());
    }


    @Override
    protected void beforeExecute() throws TaskAbortException {
	final TextInputDialog input = getContext();
	// A checkbox that was never created counts as unchecked.
	input.setValue(text.getText(), checkbox != null && checkbox.getSelection());
    }

    private void updateValidation(final String value) {
        final String error = getContext().formatValue(value);
        // A null result from formatValue means the value is valid: the label is cleared and OK is
        // enabled. Any message is shown as given and disables OK.
        messageLabel.setText(error == null ? "" : error);
        final Button ok = getButtonPanel().getOkButton();
        ok.setEnabled(error == null);
    }

}
