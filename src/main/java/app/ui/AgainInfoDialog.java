/*
 * Shows a ConfirmationDialog's message as a wrapped label above an initially unchecked checkbox,
 * and AgainInfoCheckboxListener writes each toggle back to the context. createBody casts the
 * facade to ConfirmationDialog and forwards it to layoutContent. beforeExecute marks the context
 * to remember the user's choice.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AgainInfoDialog extends AbstractDialog {

    public AgainInfoDialog(Shell parent, ConfirmationDialog context) {
        super(parent, context);
    }

    protected void layoutContent(Composite parent, ConfirmationDialog q) {
        parent.setLayout(new GridLayout(1, true));

        Label l = WidgetFactory.createLabel(parent, SWT.WRAP);
        l.setText(((ConfirmationDialog) getContext()).getMessage());
        GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        l.setLayoutData(gd);
        ((GridData) l.getLayoutData()).widthHint = ((GridData) parent.getLayoutData()).minimumWidth;

        Button b = WidgetFactory.createCheckbox(parent, SWT.CHECK);
        gd = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
        gd.verticalIndent = 5;
        b.setLayoutData(gd);
        b.setText(Messages2.getString("AgainInfoDialog.0"));
        // The box always starts unchecked, whatever checked state the context holds.
        b.setSelection(false);
        b.addSelectionListener(new AgainInfoCheckboxListener(this, b));
        
    }
    @Override
    protected void beforeExecute() {
        ConfirmationDialog context = (ConfirmationDialog) getContext();
        context.setRemember(true);
    }
    @Override
    protected void createBody(Composite parent, DialogFacade d) {
        layoutContent(parent, (ConfirmationDialog) d);        
    }
}
