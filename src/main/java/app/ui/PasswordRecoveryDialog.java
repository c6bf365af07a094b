package app.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard that asks for the user name and e-mail address of a forgotten password (step 0) and,
 * on going on, sends the recovery request and confirms it (step 1).
 */
public class PasswordRecoveryDialog extends PagedWizard {

    public PasswordRecoveryDialog(Shell parent, PasswordRecoveryFacade facade) {
        super(parent, facade);
    }

    @Override
    protected PageHolder createPageView(Composite parent, WizardStep step) {
        return new TextFieldPage(parent, (PasswordRecoveryStep) step);
    }

    @Override
    protected PageHolder createPageAt(WizardFacade facade, Composite parent, int step) throws ErrorEvent {
        switch (step) {
        case 0:
            return createPageView(parent, facade.getCurrentStep());
        case 1:
            // Reaching the confirmation page sends the request.
            return new ActionPage(parent, ((PasswordRecoveryFacade) facade).submit());
        default:
            throw new ErrorEvent(Messages2.getString("PasswordRecoveryDialog.NoPage", Integer.valueOf(step)));
        }
    }
}
