package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog of a DropMetaDialogModel: a picture, the question, OK and Cancel, and the box to not be
 * asked again.
 */
public class DropMetaDialogPage extends AbstractDialog {

    public DropMetaDialogPage(Shell shell, DropMetaDialogModel model) {
        super(shell, model);
    }

    @Override
    protected void createBody(Composite parent, DialogFacade context) {
        DropMetaDialogModel model = (DropMetaDialogModel) context;
        parent.setLayout(new GridLayout(2, false));
        Label icon = new Label(parent, SWT.NONE);
        icon.setImage(parent.getDisplay().getSystemImage(model.isWarning() ? SWT.ICON_WARNING : SWT.ICON_QUESTION));
        icon.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        Label text = new Label(parent, SWT.WRAP);
        text.setText(WidgetFactory.escapeMnemonics(model.getMessage()));
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        data.widthHint = 400;
        text.setLayoutData(data);
    }

    /** Whether the user asked not to be asked again. */
    public Boolean getDontShowAgain() {
        return getButtonPanel() instanceof OptionalCheckPanel && ((OptionalCheckPanel) getButtonPanel()).isIgnore();
    }
}
