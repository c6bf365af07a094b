/*
 * Shows an AgainQuestionDialog in two columns: an information icon on the left beside the wrapped
 * message and, when the context supplies a checkbox label, a checkbox whose toggles
 * ConfirmCheckboxListener writes back. The overrides typed on DialogFacade cast the context to
 * AgainQuestionDialog and forward to the typed createShell and buildContent. The shell gets a
 * minimum size of 400 by 140, open centres it, and beforeExecute sets remember on the context
 * after the superclass step has run.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ConfirmDialog extends AbstractDialog {

    public ConfirmDialog(AgainQuestionDialog context, Shell parent) {
        super(parent, context);
    }

    protected Shell createShell(Shell parent, AgainQuestionDialog context, int shellStyle) {
        Shell shell = super.createShell(parent, context, shellStyle);
        shell.setMinimumSize(400, 140);
        return shell;
    }

    protected void buildContent(Composite parent, AgainQuestionDialog q) {
        GridLayout gl = new GridLayout(2, false);
        gl.horizontalSpacing = 15;
        gl.verticalSpacing = 15;
        parent.setLayout(gl);
        Label l = WidgetFactory.createImageLabel(parent, getDisplay().getSystemImage(SWT.ICON_INFORMATION));
        // The icon spans two rows, so it sits beside both the message in row one and the checkbox
        // in row two of the second column.
        GridData gd = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 2);
        l.setLayoutData(gd);
        l = WidgetFactory.createLabel(parent, SWT.WRAP);
        // Mnemonics are escaped so that an '&' in the message shows as written and does not mark
        // an underlined access key.
        l.setText(WidgetFactory.escapeMnemonics(((AgainQuestionDialog) getContext()).getMessage()));
        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        GC gc = new GC(l);
        // The label wraps at about 60 average-width characters.
        gd.widthHint = gc.getFontMetrics().getAverageCharWidth() * 60;
        gc.dispose();
        l.setLayoutData(gd);
        addOptionCheckbox(parent);

    }
    
    @Override
    protected void beforeExecute() throws InterruptedException, TaskAbortException, ErrorEvent {
        super.beforeExecute();
        AgainQuestionDialog context = (AgainQuestionDialog) getContext();
        context.setRemember(true);
    }

    @Override
    public void open() {
        super.open();
        // The shell is centred only after super.open has run.
        WidgetFactory.centerShell(getShell());
    }

    private void addOptionCheckbox(Composite parent) {
        String label = ((AgainQuestionDialog) getContext()).getCheckboxLabel();
        // With a null label no checkbox is added, and the context's checked state stays as it was.
        if (label != null) {
            Button b = WidgetFactory.createButton(parent, label, SWT.CHECK);
            // Unlike AgainInfoDialog, the checkbox starts with the context's current checked
            // state.
            b.setSelection(((AgainQuestionDialog) getContext()).isChecked());
            GridData gd = new GridData(SWT.LEFT, SWT.FILL, true, false);
            b.setLayoutData(gd);
            b.addSelectionListener(new ConfirmCheckboxListener(this, b));
        }
    }

    @Override
    protected Shell createShell(Shell parent, DialogFacade context, int shellStyle) {
        // A context of any other type fails here with a ClassCastException.
        return createShell(parent, (AgainQuestionDialog) context, shellStyle);
    }

    @Override
    protected void createBody(Composite parent, DialogFacade d) {
        buildContent(parent, (AgainQuestionDialog) d);
    }
}
