/*
 * Confirmation dialog for uninstalling, made of a message label and a checkbox. beforeExecute
 * calls the facade's uninstall with the checkbox state, and beforeAction calls its cancel.
 */
package app.ui;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class UninstallerDialog extends AbstractDialog {

    private Button confirmCheckbox;

    public UninstallerDialog(Shell parent, UninstallerFacade facade) {
        super(parent, facade);
    }

    protected void createContent(Composite body, UninstallerFacade context) {
        GridLayout layout = new GridLayout(3, false);

        body.setLayout(layout);

        Label label = WidgetFactory.createLabel(body, Messages2.getString("UninstallerDialog.0"));
        // Relies on WidgetFactory having given the label GridData; otherwise the cast throws.
        GridData data = (GridData) label.getLayoutData();
        data.widthHint = 266;
        // The label spans all three columns at a width hint of 266.
        data.horizontalSpan = 3;

        confirmCheckbox = WidgetFactory.createCheckbox(body, false, Messages2.getString("UninstallerDialog.1"), 3);

        data = (GridData) confirmCheckbox.getLayoutData();
        data.verticalIndent = 3;

    }

    /**
     * The checkbox is read only here, so uninstall receives its state at this moment.
     */
    @Override
    protected void beforeExecute() {
        ((UninstallerFacade) getContext()).uninstall(confirmCheckbox.getSelection());
    }

    @Override
    protected void beforeAction() {
        ((UninstallerFacade) getContext()).cancel();
    }

    @Override
    protected void createBody(Composite body, DialogFacade context) {
        // Casts the generic facade; a facade of another type throws ClassCastException.
        createContent(body, (UninstallerFacade) context);
    }
}
